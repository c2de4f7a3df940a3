/*
 * Restores the cache-clearing panel after ClearCacheTask finishes: the panel's label is set back,
 * the panel is re-enabled, and a completion toast is shown.
 */
package com.zenbedor.ui.download;

import android.widget.TextView;

import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.book.R;
import com.zenbedor.core.message.EventBus;

class ClearCacheDoneTask extends EventBus.SimpleTask {

    private final ClearCacheTask task;

    ClearCacheDoneTask(ClearCacheTask clearCacheTask) {
        task = clearCacheTask;
    }

    @Override
    public void run() {

        ((TextView) task.view.findViewById(R.id.setting2)).setText("清除缓存");
        task.view.setEnabled(true);
        ToastUtil.show("缓存清除完成");
    }
}
