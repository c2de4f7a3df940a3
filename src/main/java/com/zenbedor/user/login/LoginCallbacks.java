/*
 * Entry points for a one-shot login lookup: fetchLoginInfo parses the URL's reply on a
 * TaskExecutor thread. The notify helpers then deliver the outcome by posting a task to EventBus
 * rather than calling the callback directly.
 */
package com.zenbedor.user.login;

import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.core.message.EventBus;

public final class LoginCallbacks {
    public static void fetchLoginInfo(int type, String url, LoginCallback callback) {
        TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY, new ParseLoginTask(url, callback, type));
    }

    public static void notifyFailure(LoginCallback callback) {
        EventBus.getInstance().post(new NotifyFailTask(callback));
    }

    static void notifySuccess(int type, LoginCallback callback, int userId, String userPic, String userName) {
        EventBus.getInstance().post(new NotifySuccessTask(callback, type, userId, userPic, userName));
    }
}
