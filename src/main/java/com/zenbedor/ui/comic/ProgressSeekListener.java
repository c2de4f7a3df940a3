package com.zenbedor.ui.comic;

import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbedor.book.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ComicReadFragment fragment;
	
	ProgressSeekListener(ComicReadFragment f) {
		fragment = f;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Only the label is updated while dragging; the page jump waits until the touch is
			// released.
			int currentPage = fragment.pageCount * progress / 100;
			TextView progressTx = (TextView) fragment.rootView.findViewById(R.id.textprogress);
			progressTx.setText("" + currentPage + " | " + fragment.pageCount);
			fragment.setPanelVisible(true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar != null) {
			// Maps the percentage back to a 0-based page; e.g. 50% of 8 pages gives page 4, and
			// 100% counts as 99% so it gives the last page, not one past it.
			int page = Math.min(seekBar.getProgress(), 99) * fragment.pageCount / 100;
			fragment.onPageSelected(page);
			ViewPager pager = (ViewPager) fragment.rootView.findViewById(R.id.comic_viewpager);
			pager.setCurrentItem(page, false);
			fragment.setPanelVisible(true);
		}
	}
}
