/*
 * Reports SUCCESS to the task's listener along with the task's filePath, the path that onFinish
 * defines for a successful download.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;
import com.zenbedor.book.App;

class SuccessNotifyTask extends SimpleTask {
	final DownloadWorker owner;
	final DownloadTask task;

	SuccessNotifyTask(DownloadWorker dw, DownloadTask t) {
		owner = dw;
		task = t;
	}

	@Override
	public void run() {
		if(!App.isAppReady()){
			task.listener.onFinish(task.id, DownloadListener2.ResultCode.SUCCESS, task.filePath);
		}
	}
}
