/*
 * Passes local-manager download events on to a ComicPartAdapter. When a part loads or finishes,
 * successfully or not, and the event's rid matches the adapter's comic, the adapter reloads its
 * download state.
 */
package com.zenbedor.ui.comic;

import com.zenbedor.listener.stub.NoOpComicPartListener;

class ComicPartObserver extends NoOpComicPartListener {
    final ComicPartAdapter adapter;

    ComicPartObserver(ComicPartAdapter adapter2) {
        adapter = adapter2;
    }

    @Override
    public void onPartLoaded(com.zenbedor.base.bean.ComicInfoBase info, com.zenbedor.base.bean.ComicPart part) {
        // adapter.info must already be set, because its rid is read for every event that carries a
        // non-null info.
        if (info != null && adapter.info.rid.equals(info.rid)) {
            adapter.refreshDownloads();
        }
    }

    @Override
    public void onPartFinished(com.zenbedor.base.bean.ComicInfoBase info, com.zenbedor.base.bean.ComicPart part, boolean bsuccess) {
        if (info != null && adapter.info.rid.equals(info.rid)) {
            adapter.refreshDownloads();
        }
    }
}
