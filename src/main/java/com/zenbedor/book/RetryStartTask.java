/*
 * EventBus task that starts the manager's retry timer; onLaunch posts it.
 */
package com.zenbedor.book;

import com.zenbedor.core.message.EventBus;

class RetryStartTask extends EventBus.SimpleTask {

	final LaunchManager manager;

	RetryStartTask(LaunchManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.retryTimer.start();
	}
}
