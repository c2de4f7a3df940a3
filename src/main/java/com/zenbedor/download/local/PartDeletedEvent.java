/*
 * Event delivered through EventBus to ComicPartListener observers. When the bus invokes call, it
 * reports the stored comic and part to the observer's onPartLoaded method. Each call passes the
 * same comic and part references given at construction.
 */
package com.zenbedor.download.local;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.listener.ComicPartListener;

class PartDeletedEvent extends EventBus.EventHandler<ComicPartListener> {
    final LocalComicManagerImpl manager;
    final ComicInfoBase comic;
    final LocalPartTask part;

    PartDeletedEvent(LocalComicManagerImpl manager, ComicInfoBase comic, LocalPartTask part) {
        this.manager = manager;
        this.comic = comic;
        this.part = part;
    }

    @Override
    public void call() {
        observer.onPartLoaded(this.comic, this.part);
    }
}
