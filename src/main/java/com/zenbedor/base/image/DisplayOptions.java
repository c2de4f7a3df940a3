package com.zenbedor.base.image;

/**
 * How a loader shows one image: the drawable shown while loading and on failure, whether decoded
 * bitmaps are kept in memory, and a fixed target size for views whose size is not known.
 */
public class DisplayOptions {

	/** Drawable resource shown while loading and when the load fails; 0 for none. */
	public int imageRes;
	/** Keep decoded bitmaps in the loaders' memory cache. */
	public boolean cacheInMemory;
	/**
	 * Defaults to 0, like fixedHeight.
	 */
	public int fixedWidth;
	public int fixedHeight;

	public static DisplayOptions create(int resId) {
		DisplayOptions options = new DisplayOptions();
		options.imageRes = resId;
		return options;
	}

	/**
	 * Same as create, plus keeping decoded bitmaps in memory.
	 */
	public static DisplayOptions createCached(int resId) {
		DisplayOptions options = create(resId);
		options.cacheInMemory = true;
		return options;
	}
}
