/*
 * Event-bus task that, when run, starts DownloadTasks on the MainService worker.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus;

final class ServiceStartTask extends EventBus.SimpleTask {
    @Override
    public void run() {
        DownloadTasks.start(MainService.worker);
    }
}
