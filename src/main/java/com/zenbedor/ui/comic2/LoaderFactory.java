/*
 * Builds a ChapterLoader for a LoaderType by picking the matching PagedUrlSource and handing it,
 * with the text-cache callback, to the loader. It also detaches a loader's callback and wipes the
 * cache manager plus the images, text-cache and pages directories. The three static methods share
 * no state and need no call order.
 */
package com.zenbedor.ui.comic2;

import com.zenbedor.base.cache.CacheManager;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.ui.list.source.BiqugeCategoryUrlSource;
import com.zenbedor.ui.list.source.BiqugeUrlSource;
import com.zenbedor.ui.list.source.CustomUrlSource;
import com.zenbedor.ui.list.source.FupicMainUrlSource;
import com.zenbedor.ui.list.source.HotPicsUrlSource;
import com.zenbedor.ui.list.source.PagedUrlSource;
import com.zenbedor.ui.list.source.YoukuCategoryUrlSource;
import com.zenbedor.ui.list.source.YoukuRelateUrlSource;

public class LoaderFactory {
	public enum LoaderType {
		TYPE_NULL,
		COMIC_LIB,
		COMIC_INFO,
		COMIC_SEARCH,
		PIC_LIB,
		PIC_CHANNEL_LIB,
		YOUKU_VIDEO,
		YOUKU_VIDEO_RELATIVE
	}

	/**
	 * TYPE_NULL yields null instead of a loader, so callers must check the result. COMIC_SEARCH
	 * and PIC_CHANNEL_LIB build their sources without strurl, so the argument is ignored for them.
	 */
	public static ChapterLoader createLoader(LoaderType ltype, String strurl, CachedTextLoader.TextCacheCallback cacheCallback) {
		PagedUrlSource source = null;
		switch (ltype) {
		case TYPE_NULL:
			return null;
		case COMIC_LIB:
			source = new BiqugeUrlSource(strurl);
			break;
		case COMIC_SEARCH:
			source = new BiqugeCategoryUrlSource();
			break;
		case COMIC_INFO:
			source = new CustomUrlSource(strurl);
			break;
		case YOUKU_VIDEO:
			source = new YoukuCategoryUrlSource(strurl);
			break;
		case YOUKU_VIDEO_RELATIVE:
			source = new YoukuRelateUrlSource(strurl);
			break;
		case PIC_LIB:
			source = new HotPicsUrlSource(strurl);
			break;
		case PIC_CHANNEL_LIB:
			source = new FupicMainUrlSource();
			break;
		// Every current constant has its own case, so this branch runs only for a constant added
		// later; it flags that through Assert2 and then falls back to a BiqugeUrlSource.
		default:
			Assert2.check(false);
			source = new BiqugeUrlSource(strurl);
		}

		return new ChapterLoader(source, cacheCallback);
	}

	/**
	 * Only the loader's callback is cleared, so later results are no longer delivered to the
	 * caller; a null aloader throws NullPointerException.
	 */
	public static void cancelLoad(ChapterLoader aloader) {
		aloader.setCallback(null);
	}

	/**
	 * Clears the CacheManager with a null argument, then removes each on-disk cache directory,
	 * calling both deleteDir and deleteFile on the same path.
	 */
	public static void clearCaches() {
		CacheManager.getInstance().clearCache(null);

		String cdir = PathUtils.getDir(PathUtils.IMAGES);
		FileUtils.deleteDir(cdir);
		FileUtils.deleteFile(cdir);

		cdir = PathUtils.getDir(PathUtils.TEXT_CACHE);
		FileUtils.deleteDir(cdir);
		FileUtils.deleteFile(cdir);

		cdir = PathUtils.getDir(PathUtils.PAGES);
		FileUtils.deleteDir(cdir);
		FileUtils.deleteFile(cdir);

	}
}
