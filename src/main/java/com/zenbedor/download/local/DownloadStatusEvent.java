package com.zenbedor.download.local;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.listener.ComicPartListener;
import com.zenbedor.core.message.EventBus;

/**
 * The finished task is reported using currentComic and currentTask as they stand when the event is
 * posted, before onFinish clears the task or moves to the next one.
 */
class DownloadStatusEvent
		extends EventBus.EventHandler<ComicPartListener> {
	final LocalComicManagerImpl owner;
	final boolean success;
	final ComicInfoBase comic;
	final LocalPartTask part;

	DownloadStatusEvent(LocalComicManagerImpl owner, boolean success) {
		this.owner = owner;
		this.success = success;
		comic = owner.currentComic;
		part = owner.currentTask;
	}

	@Override
	public void call() {
		observer.onPartFinished(comic,
				part, success);
	}

}
