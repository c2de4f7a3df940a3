/*
 * Reports a finished download with the given result to the task's listener, passing null as
 * filePath because the onFinish contract defines the path only for SUCCESS.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;
import com.zenbedor.book.App;

class StatusNotifyTask extends SimpleTask {
	final DownloadWorker owner;
	final DownloadTask task;
	final DownloadListener2.ResultCode result;

	StatusNotifyTask(DownloadWorker dw, DownloadTask t,
			DownloadListener2.ResultCode r) {
		owner = dw;
		task = t;
		result = r;
	}

	@Override
	public void run() {
		if(!App.isAppReady()){
			task.listener.onFinish(task.id, result, null);
		}
	}
}
