/*
 * Observer event for the user-manager channel, sent after UserManager stores a successful login.
 * Each LifecycleListener it is called with receives onLoginSuccess.
 */
package com.zenbedor.user.login;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.listener.LifecycleListener;

class NotifyLoginTask extends EventBus.EventHandler<LifecycleListener> {
    final UserManager manager;

    NotifyLoginTask(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        observer.onLoginSuccess();
    }
}
