/*
 * Observer event sent by UserManager.onFailure. Each LifecycleListener it is called with receives
 * onLoginFail, and the stored user is left unchanged.
 */
package com.zenbedor.user.login;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.listener.LifecycleListener;

class NotifyLogoutTask extends EventBus.EventHandler<LifecycleListener> {
    final UserManager manager;

    NotifyLogoutTask(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        observer.onLoginFail();
    }
}
