/*
 * Replaces the shared DownloadManager.instance with a newly constructed manager whenever it runs.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;

final class CreateManagerTask extends SimpleTask {
	@Override
	public void run() {
		DownloadManager.instance = new DownloadManager();
	}
}
