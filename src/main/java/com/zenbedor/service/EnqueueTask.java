/*
 * When run, appends the task to the end of the owner's queue, which getQueue selects by the task's
 * priority.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;

class EnqueueTask extends SimpleTask {
	final DownloadManager owner;
	final DownloadTask task;

	EnqueueTask(DownloadManager dl, DownloadTask t) {
		owner = dl;
		task = t;
	}

	@Override
	public void run() {
		owner.getQueue(task.priority).add(task);
	}
}
