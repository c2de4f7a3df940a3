/*
 * Runs on the Handler chosen in loadSizes and passes the original key array and the computed sizes
 * to the listener.
 */
package com.zenbedor.base.cache;

import com.zenbedor.core.message.EventBus;

class SizeResultTask extends EventBus.SimpleTask {
    final SizeQueryTask owner;
    final long[] sizes;

    SizeResultTask(SizeQueryTask query, long[] sizes) {
        this.owner = query;
        this.sizes = sizes;
    }

    @Override
    public void run() {
        this.owner.listener.onResult(this.owner.cacheKeys, this.sizes);
    }
}
