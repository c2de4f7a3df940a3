/*
 * Confirm button of the delete dialog: it deletes the download at the position the delete listener
 * stored, then redraws the list so the removed row disappears.
 */
package com.zenbedor.ui.download;

import android.content.DialogInterface;

import com.zenbedor.manager.ModuleRegistry;

class DeleteConfirmListener implements DialogInterface.OnClickListener 
{
    final ComicDownListAdapter adapter;

	DeleteConfirmListener(ComicDownListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		ModuleRegistry.getDownloadManager().deleteComic(adapter.selectedPosition);
		adapter.notifyDataSetChanged();
	}
}
