package com.zenbedor.ui.download;

import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.listener.stub.NoOpCallback;

/**
 * Refills the history adapter when the recent list changes, and ignores changes to any other list
 * type. The adapter is redrawn right after its items are replaced.
 */
class HistoryObserver extends NoOpCallback {
	final HistoryFragment fragment;

	HistoryObserver(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onListChanged(ComicList list) {
		if (list.getType() == ListType.LIST_RECENT) {
			fragment.adapter.setItemsReversed(list);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
