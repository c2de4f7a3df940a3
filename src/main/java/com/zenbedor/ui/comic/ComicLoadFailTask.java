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
		// Only the list listener is told; the page listener may be set without it.
		if (owner.completeListener != null) {
			owner.completeListener.onListLoaded(false);
		}
	}
}
