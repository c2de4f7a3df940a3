/*
 * Shows the downloaded parts of one comic. newInstance puts the comic in the arguments, and
 * onCreateView reads it back and hands it to a new DownPartAdapter; every button shares one
 * DownPartClickListener. Edit mode, tracked in operateVisible, shows the bulk-operation panel and
 * the rows' delete buttons, and back closes it first. The adapter's observer is registered in
 * onPageShow and removed in onPageHide.
 */
package com.zenbedor.ui.download;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.SwipeBackFragment;

import java.io.Serializable;

public class DownPartFragment extends SwipeBackFragment {

	public static final String TAG = "DwonPartFragment";

	public static final DownPartFragment newInstance(ComicInfoBase info) {
		DownPartFragment f = new DownPartFragment();
		if (info != null) {
			Bundle bundle = new Bundle(1);
			bundle.putSerializable("comicInfo", info);
			f.setArguments(bundle);
		}
		return f;
	}

	/**
	 * Created in onCreateView; toggleEditMode, the click listener and the page hooks all use it,
	 * so they need the view built first.
	 */
	DownPartAdapter adapter;
	ComicInfoBase comicInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// This key must match the one used in newInstance.
			Serializable value = bundle.getSerializable("comicInfo");
			if (value != null)
				setComicInfo((ComicInfoBase) value);
		}

		View rootView = inflater.inflate(R.layout.downpart_fragment, container,
				false);
		ListView lv = (ListView) rootView.findViewById(R.id.downpart_list);
		adapter = new DownPartAdapter();
		adapter.setComicInfo(comicInfo);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(adapter);

		TextView textButton = (TextView) rootView.findViewById(R.id.btnstartall);
		textButton.setOnClickListener(clickListener);
		textButton = (TextView) rootView.findViewById(R.id.btnpauseall);
		textButton.setOnClickListener(clickListener);
		textButton = (TextView) rootView.findViewById(R.id.btndeleteall);
		textButton.setOnClickListener(clickListener);

		TextView textTitle = (TextView) rootView.findViewById(R.id.tv_Title);
		textTitle.setText(comicInfo.name);
		TextView textRight = (TextView) rootView.findViewById(R.id.tv_Right);
		textRight.setText("编辑");
		textRight.setVisibility(View.VISIBLE);
		textRight.setOnClickListener(clickListener);

		View returnBtn = rootView.findViewById(R.id.returnbtn);
		returnBtn.setOnClickListener(clickListener);

		TextView text = (TextView) rootView.findViewById(R.id.comicname);
		text.setText(comicInfo.name);

		View view = rootView.findViewById(R.id.detail_panel);
		view.setOnClickListener(clickListener);

		return rootView;
	}

	/**
	 * Mirrors the panel's visibility and the adapter's edit mode; toggleEditMode keeps all three
	 * in step.
	 */
	private boolean operateVisible = false;

	/**
	 * A field initializer, so the listener exists before onCreateView attaches it to the buttons.
	 */
	private View.OnClickListener clickListener = new DownPartClickListener(this);


	protected void toggleEditMode() {
		View panel = getView()
				.findViewById(R.id.operate_panel);

		TextView textRight = (TextView) getView().findViewById(R.id.tv_Right);
		if (operateVisible) {
			panel.setVisibility(View.GONE);
			textRight.setText("编辑");
			adapter.setEditMode(false);
		} else {
			panel.setVisibility(View.VISIBLE);
			textRight.setText("完成");
			adapter.setEditMode(true);
		}

		// Flipped last, because the branch above reads the old value.
		operateVisible = !operateVisible;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes back to close edit mode; false leaves back to the default
			// handling.
			if (operateVisible) {
				toggleEditMode();
				handled = true;
			}
		}

		return handled;
	}

	private void setComicInfo(ComicInfoBase info) {
		comicInfo = info;

	}

	@Override
	public void onPageShow() {
		// The observer lives only while the page is shown; registerObserver also redraws the rows.
		adapter.registerObserver();
	}

	@Override
	public void onPageHide() {
		adapter.unregisterObserver();
	}
}
