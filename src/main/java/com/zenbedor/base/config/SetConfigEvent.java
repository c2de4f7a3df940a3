/*
 * Event handler queued by a setter called with fire true. When the bus runs call(), it passes the
 * changed category and key to the handler's observer.
 */
package com.zenbedor.base.config;

import com.zenbedor.core.observer.Event;
import com.zenbedor.core.message.EventBus;

class SetConfigEvent extends EventBus.EventHandler<Event> {

    final ConfigManagerImpl manager;
    final String category;
    final String key;

    SetConfigEvent(ConfigManagerImpl manager, String category, String key) {
        this.manager = manager;
        this.category = category;
        this.key = key;
    }

    @Override
    public void call() {
        observer.notifyConfigChanged(category, key);
    }
}
