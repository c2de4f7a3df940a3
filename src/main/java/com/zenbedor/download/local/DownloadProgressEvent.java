package com.zenbedor.download.local;

import com.zenbedor.listener.ComicPartListener;
import com.zenbedor.core.message.EventBus;

/**
 * Dispatch reads the manager's current fields when it runs, not when it is posted, so by then
 * currentTask may have changed or may be null.
 */
class DownloadProgressEvent
		extends EventBus.EventHandler<ComicPartListener> {
	final LocalComicManagerImpl owner;

	DownloadProgressEvent(LocalComicManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void dispatch() {
		observer.notifyPartProgress(owner.currentComic,
				owner.currentTask,
				owner.currentTask.curDownPercent);
	}

}
