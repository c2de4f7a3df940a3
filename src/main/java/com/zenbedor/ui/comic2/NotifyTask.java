/*
 * When the EventBus runs it, passes the fetched text to the originating FetchTask's callback,
 * skipping delivery when that callback is null.
 */
package com.zenbedor.ui.comic2;

import com.zenbedor.core.message.EventBus;

class NotifyTask extends EventBus.SimpleTask {

    final FetchTask task;
    final String text;

    NotifyTask(FetchTask task, String text) {
        super();
        this.task = task;
        this.text = text;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onTextLoaded(text);
        }
    }

}
