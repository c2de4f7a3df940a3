package com.zenbedor.book;

import com.zenbedor.core.listener.Listener;
import com.zenbedor.core.message.EventBus;

/**
 * Forwards onLowMemory to each app observer.
 */
class LowMemoryObserver extends EventBus.EventHandler<Listener> {
	
	final App app;
	
	LowMemoryObserver(App app) {
		this.app = app;
	}
	
	@Override
	public void onEvent() {
		observer.onLowMemory();
	}
}
