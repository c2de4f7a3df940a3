/*
 * Carries the parsed login type, user id, picture and name to wherever EventBus runs it, then
 * passes them unchanged to LoginCallback.onSuccess. Picture and name may be null when the reply
 * lacked them.
 */
package com.zenbedor.user.login;

import com.zenbedor.core.message.EventBus;

final class NotifySuccessTask extends EventBus.SimpleTask {
    final LoginCallback callback;
    final String name;
    final String pic;
    final int type;
    final int userId;

    NotifySuccessTask(LoginCallback callback, int type, int userId, String pic, String name) {
        this.callback = callback;
        this.type = type;
        this.userId = userId;
        this.pic = pic;
        this.name = name;
    }

    @Override
    public void run() {
        this.callback.onSuccess(this.type, this.userId, this.pic, this.name);
    }
}
