/*
 * Redraws the download list when any part of a comic loads, fails, is cancelled, paused or
 * finishes, so each row's downloading status text stays current. Progress events are left to the
 * base class, so the list is not redrawn on each progress report.
 */
package com.zenbedor.ui.download;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.listener.stub.NoOpComicPartListener;

class DownloadObserver extends NoOpComicPartListener {
    final ComicDownListAdapter adapter;

	DownloadObserver(ComicDownListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onPartLoaded(ComicInfoBase cartoonInfo, ComicPart part) 
	{
	    adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPartError(ComicInfoBase cartoonInfo, ComicPart part) 
	{
	    adapter.notifyDataSetChanged();
	}

	@Override
	public void onPartCancelled(ComicInfoBase cartoonInfo, ComicPart part) {
	    adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPartPaused(ComicInfoBase cartoonInfo, ComicPart part) {
	    adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPartFinished(ComicInfoBase cartoonInfo,
			ComicPart part, boolean success) 
	{
	    adapter.notifyDataSetChanged();
	}
}
