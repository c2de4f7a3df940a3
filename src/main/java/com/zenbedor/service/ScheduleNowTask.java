package com.zenbedor.service;

import com.zenbedor.core.event.EventBus.SimpleTask;

class ScheduleNowTask extends SimpleTask {
	final DownloadManager owner;

	ScheduleNowTask(DownloadManager dl) {
		owner = dl;
	}

	@Override
	public void execute() {
		// Zero delay requests scheduling without waiting.
		owner.scheduleTask(0);
	}
}
