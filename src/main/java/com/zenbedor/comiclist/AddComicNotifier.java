/*
 * Event-bus handler queued after an add; when delivered it passes the changed list to the
 * observer's onListChanged.
 */
package com.zenbedor.comiclist;

import com.zenbedor.core.listener.Callback;
import com.zenbedor.core.message.EventBus;

class AddComicNotifier extends EventBus.EventHandler<Callback> {

	final ListManagerImpl owner;
	final ComicList list;

	AddComicNotifier(ListManagerImpl _owner, ComicList _list) {
		owner = _owner;
		list = _list;
	}

	@Override
	public void call() {
		observer.onListChanged(list);
	}
}
