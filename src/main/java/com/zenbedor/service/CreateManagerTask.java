package com.zenbedor.service;

import com.zenbedor.core.event.EventBus.SimpleTask;

final class CreateManagerTask extends SimpleTask {
	@Override
	public void execute() {
		// Replaces any existing manager without cancelling its runner or queues.
		DownloadManager.instance = new DownloadManager();
	}
}
