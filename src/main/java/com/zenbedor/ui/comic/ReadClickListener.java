/*
 * Handles clicks on the reader's buttons by view id: closing the reader, switching night mode,
 * reporting the current picture, and the end panel's return and previous/next chapter buttons. It
 * reads and drives ComicReadFragment's package-private state directly.
 */
package com.zenbedor.ui.comic;

import android.view.View;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.book.App;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.fragment.FragmentControl;

class ReadClickListener implements View.OnClickListener {
	private final ComicReadFragment fragment;

	ReadClickListener(ComicReadFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnback:
				FragmentControl.getInstance().closeFragment();
			break;
			case R.id.nightMode:
				TextView btn = (TextView) v;
				// The label changes together with the mode, following the same App.nightMode rule
				// onCreateView uses to set the first label.
				if (!App.nightMode) {
					btn.setText("白天");
					MainActivity.getInstance().enableNightMode();
				} else {
					btn.setText("夜晚");
					MainActivity.getInstance().disableNightMode();
				}
			break;
			case R.id.reportbtn:
				// Reports only when the current position exists in the adapter's list, so an empty
				// or still-loading list sends nothing.
				if (fragment.pageLoader != null && fragment.currentPage < fragment.adapter.getPages().size()) {
					ComicPicItem item = fragment.adapter.getPages().get(fragment.currentPage);
					StatsReporter.reportPicReport(item.id, item.url, fragment.comicPart.id);
				}
			break;
			case R.id.lasttop:
				// Closing the end panel brings the normal panels back, which restarts their hide
				// timer.
				fragment.setPanelVisible(true);
				fragment.setLastPanelVisible(false);
			break;
			case R.id.lastbottomleft:
				// Chapters are looked up by index in arrComicParts, so the first chapter has no
				// previous one and the last has no next; the end panel closes either way.
				if (fragment.comicInfo != null && fragment.comicInfo.arrComicParts != null) {
					if (fragment.comicPart.index > 0) {
						ComicPart part = fragment.comicInfo.arrComicParts.get(fragment.comicPart.index - 1);
						fragment.jumpToPart(part);
					}
				}
				fragment.setLastPanelVisible(false);
			break;
			case R.id.lastbottomright:
				if (fragment.comicInfo != null && fragment.comicInfo.arrComicParts != null) {
					if (fragment.comicPart.index < fragment.comicInfo.arrComicParts.size() - 1) {
						ComicPart part = fragment.comicInfo.arrComicParts.get(fragment.comicPart.index + 1);
						fragment.jumpToPart(part);
					}
				}
				fragment.setLastPanelVisible(false);
			break;
		}
	}
}
