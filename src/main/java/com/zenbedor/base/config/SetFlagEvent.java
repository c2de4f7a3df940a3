/*
 * Event handler carrying the outcome of a server config update. call() hands that true or false to
 * the handler's observer.
 */
package com.zenbedor.base.config;

import com.zenbedor.core.observer.Event;
import com.zenbedor.core.message.EventBus;

class SetFlagEvent extends EventBus.EventHandler<Event> {

    final ConfigManagerImpl manager;
    final boolean flag;

    SetFlagEvent(ConfigManagerImpl manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public void call() {
        observer.notifyUpdateResult(flag);
    }
}
