package com.zenbedor.download.local;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.listener.ComicPartListener;

class LoginFailNotifier extends EventBus.EventHandler<ComicPartListener> {
    final LocalComicManagerImpl manager;

    LoginFailNotifier(LocalComicManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        observer.onFailed(this.manager.currentComic, this.manager.currentTask);
    }
}
