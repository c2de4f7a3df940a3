package com.zenbedor.ui.download;

import android.content.DialogInterface;

import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;

/**
 * Clears the recent list (LIST_RECENT) one item at a time.
 */
class ClearDownloadsListener implements DialogInterface.OnClickListener 
{
    final DownloadFragment fragment;

	ClearDownloadsListener(DownloadFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// Process until empty
		int count = ModuleRegistry.getListManager().getList(ListType.LIST_RECENT).size();
		
		for(int n=0; n<count; n++)
		{
			ModuleRegistry.getListManager().deleteComic(ListType.LIST_RECENT, 0);
		}
	}
}
