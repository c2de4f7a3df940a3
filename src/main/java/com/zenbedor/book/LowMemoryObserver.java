/*
 * Event handler that App.onLowMemory sends; it calls onLowMemory on each app-channel observer.
 */
package com.zenbedor.book;

import com.zenbedor.core.listener.Listener;
import com.zenbedor.core.message.EventBus;

public class LowMemoryObserver extends EventBus.EventHandler<Listener> {
	
	final App app;
	
	public LowMemoryObserver(App app) {
		this.app = app;
	}
	
	@Override
	public void call() {
		observer.onLowMemory();
	}
}
