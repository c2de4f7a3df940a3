package com.zenbedor.ui.comic;

import com.zenbedor.core.message.EventBus;

class ComicLoadFailTask extends EventBus.SimpleTask {
	
	private final ComicPicLoader owner;
	
	ComicLoadFailTask(ComicPicLoader object) {
		super();
		owner = object;
	}
	
	@Override
	public void run() {
		// Checks listener but calls completeListener, which may be null even when listener is set.
		if (owner.listener != null) {
			owner.completeListener.onListLoaded(false);
		}
	}
}
