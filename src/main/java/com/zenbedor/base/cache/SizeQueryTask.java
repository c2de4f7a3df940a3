/*
 * Background half of CacheManager.loadSizes: it measures each requested category from the owner's
 * store, then hands the results to EventBus to run a SizeResultTask on the caller's Handler.
 */
package com.zenbedor.base.cache;

import android.os.Handler;

import com.zenbedor.core.message.EventBus;

class SizeQueryTask implements Runnable {
    final String[] cacheKeys;
    final Handler handler;
    final CacheManager.SizeListener listener;
    final CacheManager owner;

    SizeQueryTask(CacheManager manager, String[] cacheKeys, Handler msgHandler, CacheManager.SizeListener listener) {
        this.owner = manager;
        this.cacheKeys = cacheKeys;
        this.handler = msgHandler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // One slot per key, so sizes[i] always belongs to cacheKeys[i].
        long[] sizes = new long[this.cacheKeys.length];
        for (int i = 0; i < this.cacheKeys.length; i++) {
            sizes[i] = this.owner.store.getCategorySize(this.cacheKeys[i]);
        }
        EventBus.getInstance().runOnHandler(this.handler, new SizeResultTask(this, sizes));
    }
}
