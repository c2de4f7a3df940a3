/*
 * Builds the page list of a finished local chapter, one item per page whose url is the chapter
 * directory plus the page index, then reports success to completeListener.
 */
package com.zenbedor.ui.comic;

import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.core.message.EventBus;

import java.io.File;

class LocalPageLoadTask extends EventBus.SimpleTask {
	
	LocalPageLoadTask(ComicPicLoader object) {
		super();
		owner = object;
	}
	
	final ComicPicLoader owner;
	
	@Override
	public void run() {
		// Nothing is built or reported without a listener or when the chapter is not finished.
		if (owner.completeListener != null) {
			LocalPartTask task = (LocalPartTask) owner.part;
			if (task.status == LocalPartTask.LocalStatus.Status_DownFinish) {
				owner.pageItems.clear();
				String dirpath = task.path + File.separator;
				for (int i = 0; i < task.pageSum; ++i) {
					ComicPicItem item = new ComicPicItem();
					// With pageSum 3 the urls are dir/0, dir/1 and dir/2.
					item.url = dirpath + i;
					item.page = i;
					owner.pageItems.add(item);
				}
				owner.completeListener.onListLoaded(true);
			}
		}
	}
}
