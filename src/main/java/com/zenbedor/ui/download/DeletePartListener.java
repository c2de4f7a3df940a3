/*
 * Delete-button handler for part rows. The button tag holds the row position, which goes with the
 * adapter's comic to the download manager before the list is redrawn.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.book.R;
import com.zenbedor.manager.ModuleRegistry;

class DeletePartListener implements View.OnClickListener {
	final DownPartAdapter adapter;

	DeletePartListener(DownPartAdapter partAdapter) {
		adapter = partAdapter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_part) {
			Integer pos = (Integer) v.getTag();
			ModuleRegistry.getDownloadManager().deletePart(adapter.comicInfo, pos.intValue());
			adapter.notifyDataSetChanged();
		}
	}
}
