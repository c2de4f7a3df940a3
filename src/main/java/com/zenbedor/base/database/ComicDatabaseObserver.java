package com.zenbedor.base.database;

import com.zenbedor.core.event.EventBus;
import com.zenbedor.core.listener.AppListener;

/**
 * Reacts to every app event on OBSERVER_APP by calling UserNotifier.notifyDataChanged; the
 * database reference it holds is not read.
 */
class ComicDatabaseObserver extends EventBus.EventHandler<AppListener> {

	final ComicDatabase database;
	ComicDatabaseObserver(ComicDatabase database) {
		this.database = database;
	}

	@Override
	public void onEvent() {
		UserNotifier.notifyDataChanged();
	}

}
