package com.zenbedor.download.local;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.listener.ComicPartListener;

class LoginSuccessNotifier extends EventBus.EventHandler<ComicPartListener> {
    final LocalComicManagerImpl manager;

    LoginSuccessNotifier(LocalComicManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        observer.onSucceeded(this.manager.currentComic, this.manager.currentTask);
    }
}
