/*
 * Final shutdown step. It kills the current process by pid, with System.exit(0) following it.
 */
package com.zenbedor.book;

import com.zenbedor.core.message.EventBus;

class ExitTask extends EventBus.SimpleTask {

	final ExitPrepTask prepTask;
	
	ExitTask(ExitPrepTask prepTask) {
		this.prepTask = prepTask;
	}
	
	@Override
	public void run() {
		android.os.Process.killProcess(android.os.Process.myPid());  
		System.exit(0);
	}
}
