/*
 * Runs the owner's scheduleTask with argument 0, the counterpart of the scheduleTask(1000) call in
 * RemoveTaskTask.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;

class ScheduleNowTask extends SimpleTask {
	final DownloadManager owner;

	ScheduleNowTask(DownloadManager dl) {
		owner = dl;
	}

	@Override
	public void run() {
		owner.scheduleTask(0);
	}
}
