/*
 * Turns off a ListViewBase's scrolling drawing cache after caching has started, keeping the child
 * caches when the persistent scrolling-cache flag is set.
 */
package com.ui.widget.list.base;

import android.view.ViewGroup;

class DrawingCacheResetTask implements Runnable {
    final ListViewBase host;

    DrawingCacheResetTask(ListViewBase listView) {
        this.host = listView;
    }

    @Override
    public void run() {
        // Does nothing if caching never started or a previous run already reset it.
        if (this.host.cachingStarted) {
            this.host.cachingStarted = false;
            this.host.setChildrenDrawnWithCacheEnabled(false);
            // Keep the per-child cache enabled when the persistent scrolling cache flag is set.
            if ((this.host.getPersistentDrawingCache() & ViewGroup.PERSISTENT_SCROLLING_CACHE) == 0) {
                this.host.setChildrenDrawingCacheEnabled(false);
            }

            // When the host always draws with its cache, no redraw is requested.
            if (!this.host.isAlwaysDrawnWithCacheEnabled()) {
                this.host.invalidate();
            }
        }

    }
}
