/*
 * Marks the app ready, then posts ExitPrepTask, which starts the shutdown chain.
 */
package com.zenbedor.book;

import com.zenbedor.core.message.EventBus;

final class AppReadyTask extends EventBus.SimpleTask {
	
	@Override
	public void run() {
		App.appReady = true;
		EventBus.getInstance().post(new ExitPrepTask(this));
	}
}
