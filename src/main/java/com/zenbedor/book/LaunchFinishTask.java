/*
 * Final launch step, posted by LaunchRunnable. It connects MainService if needed, touches the list
 * manager, creates the home shortcut and starts the manager's retry timer.
 */
package com.zenbedor.book;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.service.MainService;

class LaunchFinishTask extends EventBus.SimpleTask {

	final LaunchRunnable runnable;

	LaunchFinishTask(LaunchRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (!MainService.isConnected()) {
			MainService.connect();
		}
		ModuleRegistry.getListManager();
		LaunchManager.createShortcut(runnable.activity);
		runnable.manager.retryTimer.start();
	}
}
