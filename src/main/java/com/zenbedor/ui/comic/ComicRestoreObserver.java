/*
 * Refreshes MyComicFragment's adapter from the restore list. onBegin reloads the list from the
 * list manager, and onListChanged copies in a changed list only when its type is LIST_RESTORE.
 */
package com.zenbedor.ui.comic;

import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.listener.stub.NoOpCallback;
import com.zenbedor.manager.ModuleRegistry;

class ComicRestoreObserver extends NoOpCallback {
	final MyComicFragment fragment;

	ComicRestoreObserver(MyComicFragment fragment) {
		this.fragment = fragment;
	}	

	@Override
	public void onListChanged(ComicList list) {
		if (list.getType() == ListType.LIST_RESTORE) {
			fragment.adapter.replaceFromCollection(list);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBegin() {
		ComicList list = ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE);
		fragment.adapter.replaceFromCollection(list);
		fragment.adapter.notifyDataSetChanged();
	}
}
