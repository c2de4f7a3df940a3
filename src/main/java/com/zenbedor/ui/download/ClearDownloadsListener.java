package com.zenbedor.ui.download;

import android.content.DialogInterface;

import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;

/**
 * Clears the download list (LIST_DOWNLOAD) one comic at a time, with its downloaded files.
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
		int count = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD).size();
		
		for(int n=0; n<count; n++)
		{
			ModuleRegistry.getDownloadManager().deleteComic(0);
		}
	}
}
