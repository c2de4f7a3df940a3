/*
 * Event-bus handler sent at the end of loadLists; on delivery it calls the observer's onBegin.
 */
package com.zenbedor.comiclist;

import com.zenbedor.core.listener.Callback;
import com.zenbedor.core.message.EventBus;

class ListObserver extends EventBus.EventHandler<Callback> {

	final ListManagerImpl owner;

	ListObserver(ListManagerImpl _owner) {
		owner = _owner;
	}

	@Override
	public void call() {
		observer.onBegin();
	}
}
