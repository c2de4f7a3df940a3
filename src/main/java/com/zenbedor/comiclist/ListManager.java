/*
 * Lifecycle-managed access to the comic lists by type: look up a list, add a comic to it, or
 * delete entries from it by index.
 */
package com.zenbedor.comiclist;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.manager.Lifecycle;

import java.util.Collection;

public interface ListManager extends Lifecycle {
	ComicList getList(ListType id);

	ComicInfoBase addComic(ListType list, ComicInfoBase com);

	boolean deleteComic(ListType list, int index);

	boolean deleteComics(ListType list, Collection<Integer> indexs);
}
