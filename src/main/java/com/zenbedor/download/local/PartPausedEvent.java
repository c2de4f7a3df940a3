package com.zenbedor.download.local;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.listener.ComicPartListener;
import com.zenbedor.core.message.EventBus;

/**
 * Reports the pause of the comic and part given when the event is posted.
 */
class PartPausedEvent
		extends EventBus.EventHandler<ComicPartListener> {
	final LocalComicManagerImpl owner;
	final ComicInfoBase comic;
	final LocalPartTask part;

	PartPausedEvent(LocalComicManagerImpl owner, ComicInfoBase comic, LocalPartTask part) {
		this.owner = owner;
		this.comic = comic;
		this.part = part;
	}

	/**
	 * Only observers that implement ComicPartListener receive it; EventBus reads that type from
	 * the extends clause.
	 */
	@Override
	public void call() {
		observer.onPartPaused(comic, part);
	}

}
