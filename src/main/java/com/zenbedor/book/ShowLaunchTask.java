/*
 * EventBus task that FirstDrawListener posts; it calls startLaunch on the listener's activity.
 */
package com.zenbedor.book;

import com.zenbedor.core.message.EventBus;

class ShowLaunchTask extends EventBus.SimpleTask {
	
	final FirstDrawListener listener;
	
	ShowLaunchTask(FirstDrawListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.startLaunch();
	}
}
