/*
 * Dialog button handler that empties the recent-reading list by deleting its first entry through
 * the list manager, again and again.
 */
package com.zenbedor.ui.download;

import android.content.DialogInterface;

import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;

class ClearHistoryListener implements DialogInterface.OnClickListener {
	final HistoryFragment fragment;

	ClearHistoryListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Process until empty
		int count = ModuleRegistry.getListManager().getList(ListType.LIST_RECENT)
				.size();

		for (int n = 0; n < count; n++) {
			ModuleRegistry.getListManager().deleteComic(ListType.LIST_RECENT, 0);
		}
	}
}
