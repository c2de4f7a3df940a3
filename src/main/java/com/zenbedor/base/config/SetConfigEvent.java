package com.zenbedor.base.config;

import com.zenbedor.core.observer.Event;
import com.zenbedor.core.message.EventBus;

/**
 * Event bus job that tells config observers which category/key changed.
 */
class SetConfigEvent extends EventBus.EventHandler<Event> {

    final ConfigManagerImpl manager;
    final String category;
    final String key;

    SetConfigEvent(ConfigManagerImpl manager0, String category0, String key0) {
        super();
        manager = manager0;
        category = category0;
        key = key0;
    }

    @Override
    public void call() {
        // The observer field comes from EventBus.EventHandler; the manager field is not used here.
        observer.notifyConfigChanged(category, key);
    }
}
