/*
 * EventBus task that calls resetLaunch on the callback's manager.
 */
package com.zenbedor.book;

import com.zenbedor.core.message.EventBus;

class ResetLaunchTask extends EventBus.SimpleTask {

	final RetryCallback callback;

	ResetLaunchTask(RetryCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.manager.resetLaunch();
	}
}
