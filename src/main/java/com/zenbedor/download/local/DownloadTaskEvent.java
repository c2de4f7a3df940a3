package com.zenbedor.download.local;

import com.zenbedor.listener.ComicPartListener;
import com.zenbedor.core.message.EventBus;

/**
 * Reports a pause using the manager's current comic and task at dispatch time. pausePart clears
 * currentTask before dispatch can run.
 */
class DownloadTaskEvent
		extends EventBus.EventHandler<ComicPartListener> {
	final LocalComicManagerImpl owner;

	DownloadTaskEvent(LocalComicManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void dispatch() {
		observer.notifyPartPaused(owner.currentComic, owner.currentTask);
	}

}
