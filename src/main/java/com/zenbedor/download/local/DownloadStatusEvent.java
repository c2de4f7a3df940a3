package com.zenbedor.download.local;

import com.zenbedor.listener.ComicPartListener;
import com.zenbedor.core.message.EventBus;

/**
 * The finished task is reported using currentComic and currentTask as they stand at dispatch time.
 * By then onFinish may have already cleared the task or moved to the next one.
 */
class DownloadStatusEvent
		extends EventBus.EventHandler<ComicPartListener> {
	final LocalComicManagerImpl owner;
	final boolean notifyAllowed;

	DownloadStatusEvent(LocalComicManagerImpl owner, boolean allowed) {
		this.owner = owner;
		this.notifyAllowed = allowed;
	}

	@Override
	public void dispatch() {
		observer.notifyPartFinished(owner.currentComic,
				owner.currentTask, notifyAllowed);
	}

}
