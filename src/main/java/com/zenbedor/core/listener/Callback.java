package com.zenbedor.core.listener;

import com.zenbedor.comiclist.ComicList;

/**
 * Observer of the list channel (OBSERVER_LIST).
 */
public interface Callback extends com.zenbedor.core.message.Listener {
	/** The lists have been loaded. */
	void onBegin();

	void onEnd();

	void onMessage(String msg);

	void onError(String msg);

	void onListChanged(ComicList list);
}
