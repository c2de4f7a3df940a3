/*
 * Runs the parse step of a server config download away from the HTTP callback. An invalid response
 * posts false, and a valid one posts whatever parseUpdateResult returns. Then pendingRequest is
 * cleared so isServerConfigCached goes back to checking the cache.
 */
package com.zenbedor.base.config;

import com.zenbedor.base.net.ResponseBody;
import com.zenbedor.base.log.Logger;

class ConfigUpdateTask implements Runnable {

    final ConfigManagerImpl manager;
    final ResponseBody result;

    ConfigUpdateTask(ConfigManagerImpl manager, ResponseBody result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        boolean flag = false;
        if (!result.isValid()) {
            Logger.logError("ConfigMgrImpl", String.format("[IHttpNotifyFinish] update finish but failed:  %s", result.name));
        } else {
            flag = manager.parseUpdateResult(result.getText());
        }
        manager.postUpdateResult(flag);
        manager.pendingRequest = null;
    }
}
