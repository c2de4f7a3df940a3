/*
 * Lists the downloaded parts of one comic, taken from its localPartList, and shows the download
 * state of each part. Row clicks act on that state: running or waiting parts pause, paused or
 * failed ones resume, and finished ones open the reader. setComicInfo must run before the list is
 * shown, since getCount and getView read comicInfo directly. While registered on the local-manager
 * channel, an observer redraws the rows on every part event.
 */
package com.zenbedor.ui.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.book.R;
import com.zenbedor.listener.stub.NoOpComicPartListener;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.comic.ComicReadFragment;
import com.zenbedor.ui.fragment.FragmentControl;

public class DownPartAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {


	ComicInfoBase comicInfo;
	/**
	 * When true, each row's delete button is shown; when false, it is hidden but keeps its space.
	 */
	private boolean editMode;

	public void setEditMode(boolean value) {
		editMode = value;
		notifyDataSetChanged();
	}
	/**
	 * @param comicInfo
	 *            The comicInfo to set.
	 */
	public void setComicInfo(ComicInfoBase comicInfo) {
		this.comicInfo = comicInfo;
	}

	private NoOpComicPartListener observer = new DownPartObserver(this);

	public void registerObserver() {
		EventBus.getInstance()
				.register(
						EventChannel.OBSERVER_LOCALMGR,
						observer);
		// Redraws at once, so state changes made while the observer was unregistered show up.
		notifyDataSetChanged();
	}

	public void unregisterObserver() {
		EventBus.getInstance()
				.unregister(
						EventChannel.OBSERVER_LOCALMGR,
						observer);
	}

	@Override
	public int getCount() {
		// No part list means zero rows, so getView never runs for that comic.
		if (comicInfo.localPartList != null) {
			return comicInfo.localPartList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.downpart_list_item, null);
		}

		LocalPartTask task = comicInfo.localPartList.get(position);
		if (task != null) {
			TextView tv = (TextView) convertView.findViewById(R.id.part_name);
			tv.setText(task.name);

			View view = convertView.findViewById(R.id.delete_part);
			view.setTag(Integer.valueOf(position));
			// A new delete listener is made on each bind; it reads the position from the tag set
			// above.
			view.setOnClickListener(new DeletePartListener(this));
			if (editMode) {
				view.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same in both modes.
				view.setVisibility(View.INVISIBLE);
			}

			bindStatus(task, convertView);
		}

		return convertView;
	}

	private void bindStatus(LocalPartTask task, View view) {
		BaseImageView down_status = (BaseImageView) view
				.findViewById(R.id.down_status);
		TextView down_percent = (TextView) view.findViewById(R.id.down_percent);
		ProgressBar downloading_progress = (ProgressBar) view
				.findViewById(R.id.downloading_progress);

		// Rows without the status icon skip all status binding.
		if (down_status != null) {
			if (task.status == LocalPartTask.LocalStatus.Status_Waiting) {
				// The percent is truncated: a getDownPercent of 0.456 shows 45.
				down_percent.setText((int) (task.getDownPercent() * 100.0) + "% 等待下载");
				down_status.setBkImage("list_item_downloading_waitting");
			} else if (task.status == LocalPartTask.LocalStatus.Status_Downing) {

				down_percent.setText((int) (task.getDownPercent() * 100.0) + "% 正在下载");
				down_status.setBkImage("list_item_downloading_dwonloading");
			} else if (task.status == LocalPartTask.LocalStatus.Status_Pause) {
				down_percent.setText("点击继续下载");
				down_status.setBkImage("list_item_downloading_paused");
			} else if (task.status == LocalPartTask.LocalStatus.Status_DownFailed) {
				down_percent.setText("下载失败");
				down_status.setBkImage("list_item_downloading_failed");
			}

			// Percent text is shown first for every state; a finished part then hides it and sets
			// its own icon, overriding the branches above.
			down_percent.setVisibility(View.VISIBLE);
			downloading_progress.setProgress((int) (task.getDownPercent() * 100.0));
			if (task.status == LocalPartTask.LocalStatus.Status_DownFinish) {
				down_percent.setVisibility(View.GONE);
				down_status.setBkImage("list_item_downloading_finish");
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Statuses other than the ones tested below make the click do nothing.
		if (comicInfo.localPartList != null) {
			LocalPartTask task = comicInfo.localPartList.get(position);
			if (task != null) {
				if (task.status == LocalPartTask.LocalStatus.Status_Downing
						|| task.status == LocalPartTask.LocalStatus.Status_Waiting) {
					// The row position is passed as the part index, matching the order of
					// localPartList.
					ModuleRegistry.getDownloadManager().pausePart(comicInfo, position);
				} else if (task.status == LocalPartTask.LocalStatus.Status_Pause
						|| task.status == LocalPartTask.LocalStatus.Status_DownFailed) {
					ModuleRegistry.getDownloadManager().resumePart(comicInfo, position);
				} else if (task.status == LocalPartTask.LocalStatus.Status_DownFinish) {
					FragmentControl.getInstance().showMainFragment(
							ComicReadFragment.newInstance(comicInfo, task),
							"ReadComicFragment");
				}
			}
		}
	}
}
