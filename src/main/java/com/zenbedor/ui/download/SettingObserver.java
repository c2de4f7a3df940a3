/*
 * Listens for list changes and asks SettingFragment to update its cache size only when the changed
 * list is of type LIST_DOWNLOAD; other list types are ignored.
 */
package com.zenbedor.ui.download;

import com.zenbedor.listener.stub.NoOpCallback;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;

class SettingObserver extends NoOpCallback {

    final SettingFragment fragment;

    SettingObserver(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListChanged(ComicList list) {
        if (list.getType() == ListType.LIST_DOWNLOAD) {
            this.fragment.updateCacheSize();
        }
    }
}
