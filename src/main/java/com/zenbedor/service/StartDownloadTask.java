package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;
import com.zenbedor.book.App;

class StartDownloadTask extends SimpleTask {
	final DownloadWorker owner;
	final DownloadTask task;
	/**
	 * These are passed into the listener's rangeStart and rangeEnd parameters of onStart, in that
	 * order.
	 */
	final int rangeStart, rangeEnd;
	final DownloadListener2.SourceType sourceType;
	final DownloadListener2.HttpInfo info;

	StartDownloadTask(DownloadWorker dw, DownloadTask t, int s, int e,
			DownloadListener2.SourceType sourceType,
			DownloadListener2.HttpInfo httpInfo) {
		owner = dw;
		task = t;
		rangeStart = s;
		rangeEnd = e;
		this.sourceType = sourceType;
		info = httpInfo;
	}

	@Override
	public void run() {
		// Reports the cache path, where the body is written before it is copied to the final path.
		if(!App.isAppReady()){
			task.listener.onStart(task.id, task.url, task.cachePath,
					rangeStart, rangeEnd, sourceType, info);
		}
	}
}
