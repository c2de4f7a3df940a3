/*
 * Shutdown step: it drains the EventBus queue and releases all modules, reporting any failure
 * through Assert2. Then it schedules ExitTask after a delay of 500.
 */
package com.zenbedor.book;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.manager.ModuleRegistry;

class ExitPrepTask extends EventBus.SimpleTask {

	final AppReadyTask readyTask;
	
	ExitPrepTask(AppReadyTask readyTask) {
		this.readyTask = readyTask;
	}
	
	@Override
	public void run() {
		EventBus.getInstance().flush();
		try {
			// A failure here is only reported, so the exit is still scheduled.
			ModuleRegistry.releaseAll();
		} catch (Throwable e) {
			Assert2.check(false, e);
		}
		EventBus.getInstance().postDelayed(500, new ExitTask(this));
	}
}
