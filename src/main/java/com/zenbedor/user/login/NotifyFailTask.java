/*
 * Wraps a LoginCallback so EventBus can deliver onFailure when it runs the task.
 */
package com.zenbedor.user.login;

import com.zenbedor.core.message.EventBus;

final class NotifyFailTask extends EventBus.SimpleTask {
    final LoginCallback callback;

    NotifyFailTask(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onFailure();
    }
}
