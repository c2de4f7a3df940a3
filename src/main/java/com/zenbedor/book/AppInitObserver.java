/*
 * Event handler that calls initialize on each app-channel observer that EventBus hands it. It
 * catches any Throwable from initialize and reports it through Assert2.check, so the error does
 * not escape call().
 */
package com.zenbedor.book;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.core.listener.Listener;
import com.zenbedor.core.message.EventBus;

final class AppInitObserver extends EventBus.EventHandler<Listener> {
	
	@Override
	public void call() {
		try {
			observer.initialize();
		} catch (Throwable e) {
			Assert2.check(false, e);
		}
	}

}
