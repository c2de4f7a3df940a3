/*
 * Redraws the part list on each part event: load, error, cancel, pause, finish and progress.
 * Progress is included so the percent text and progress bar move during a download.
 */
package com.zenbedor.ui.download;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.listener.stub.NoOpComicPartListener;

class DownPartObserver extends NoOpComicPartListener {
	final DownPartAdapter adapter;

	DownPartObserver(DownPartAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPartLoaded(ComicInfoBase cartoonInfo, ComicPart part) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPartError(ComicInfoBase cartoonInfo, ComicPart part) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPartCancelled(ComicInfoBase cartoonInfo,
			ComicPart part) {
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void onPartPaused(ComicInfoBase cartoonInfo,
			ComicPart part) {
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onPartFinished(ComicInfoBase cartoonInfo,
			ComicPart part, boolean success) {
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPartProgress(ComicInfoBase cartoonInfo,
							   ComicPart part, double progress) {
		// Runs on each progress report, so the list redraws as often as progress is reported.
		adapter.notifyDataSetChanged();
	}
}
