package com.zenbedor.base.database;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.listener.Listener;

/**
 * Sent on OBSERVER_APP after a database upgrade; calls UserNotifier.notifyDataChanged per app observer; the
 * database reference it holds is not read.
 */
class ComicDatabaseObserver extends EventBus.EventHandler<Listener> {

	final ComicDatabase database;
	ComicDatabaseObserver(ComicDatabase database) {
		this.database = database;
	}

	@Override
	public void call() {
		UserNotifier.notifyDataChanged();
	}

}
