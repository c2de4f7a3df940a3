/*
 * Clears the loader caches and then posts ClearCacheDoneTask on EventBus, passing itself so that
 * the follow-up task can reach the panel view that was clicked.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.ui.comic2.LoaderFactory;

class ClearCacheTask extends EventBus.SimpleTask {

    final SettingClickListener listener;

    final View view;

    ClearCacheTask(SettingClickListener settingClickListener, View view) {
        this.listener = settingClickListener;
        this.view = view;
    }


    @Override
    public void run() {
        LoaderFactory.clearCaches();
        // Posted only after clearCaches returns, so the panel stays disabled for the whole clear.
        EventBus
                .getInstance().post(new ClearCacheDoneTask(this));

    }
}
