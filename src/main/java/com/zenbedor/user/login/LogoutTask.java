/*
 * Sends the logout request built by UserManager.logout on a background thread; the response is not
 * read.
 */
package com.zenbedor.user.login;

import com.zenbedor.base.net.HttpClient2;

class LogoutTask implements Runnable {
    final UserManager manager;
    final String url;

    LogoutTask(UserManager mgr, String url) {
        this.manager = mgr;
        this.url = url;
    }

    @Override
    public void run() {
        new HttpClient2().sendRequest(this.url);
    }
}
