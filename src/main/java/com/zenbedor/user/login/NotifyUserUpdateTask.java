/*
 * Event posted by AutoLoginTask after it saves a changed picture or name. Each LifecycleListener
 * it is called with receives onUserInfoUpdate.
 */
package com.zenbedor.user.login;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.listener.LifecycleListener;

class NotifyUserUpdateTask extends EventBus.EventHandler<LifecycleListener> {
    final AutoLoginTask task;

    NotifyUserUpdateTask(AutoLoginTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        observer.onUserInfoUpdate();
    }
}
