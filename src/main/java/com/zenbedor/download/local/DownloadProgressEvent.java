package com.zenbedor.download.local;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.listener.ComicPartListener;
import com.zenbedor.core.message.EventBus;

/**
 * The comic, part and progress are taken from the manager when the event is posted, so later
 * changes of currentTask do not alter what is reported.
 */
class DownloadProgressEvent
		extends EventBus.EventHandler<ComicPartListener> {
	final LocalComicManagerImpl owner;
	final ComicInfoBase comic;
	final LocalPartTask part;
	final double percent;

	DownloadProgressEvent(LocalComicManagerImpl owner) {
		this.owner = owner;
		comic = owner.currentComic;
		part = owner.currentTask;
		percent = owner.currentTask.curDownPercent;
	}

	@Override
	public void call() {
		observer.onPartProgress(comic,
				part,
				percent);
	}

}
