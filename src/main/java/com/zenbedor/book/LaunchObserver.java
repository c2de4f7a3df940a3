/*
 * Event handler that calls onLaunchEvent on each app-channel observer; LaunchManager.resetLaunch
 * sends it.
 */
package com.zenbedor.book;

import com.zenbedor.core.listener.Listener;
import com.zenbedor.core.message.EventBus;

class LaunchObserver extends EventBus.EventHandler<Listener> {

	final LaunchManager manager;

	LaunchObserver(LaunchManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void call() {
		observer.onLaunchEvent();
	}
}
