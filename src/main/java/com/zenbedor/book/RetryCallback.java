/*
 * Retry timer callback; each retry posts ResetLaunchTask, so resetLaunch runs as an EventBus task.
 */
package com.zenbedor.book;

import com.zenbedor.base.utils.RetryTimer;
import com.zenbedor.core.message.EventBus;

class RetryCallback implements RetryTimer.Callback {

	final LaunchManager manager;

	RetryCallback(LaunchManager manager) {
		this.manager = manager;
	}

	@Override
	public void onRetry() {
		EventBus.getInstance().post(new ResetLaunchTask(this));
	}
}
