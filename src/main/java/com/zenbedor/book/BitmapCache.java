/*
 * Bitmap cache keyed by string that keeps the first bitmap stored under each key. Entries are held
 * in an LRU cache whose size is measured by SizedBitmapCache.
 */
package com.zenbedor.book;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

@SuppressLint("NewApi")
public class BitmapCache {
	
	/**
	 * The limit is 3 * 1024 * 1024 = 3,145,728 units, as counted by SizedBitmapCache.sizeOf.
	 */
	private android.support.v4.util.LruCache<String, Bitmap> cache = new SizedBitmapCache(this, 3 * 1024 * 1024);
	
	public void putBitmap(String key, Bitmap bitmap) {
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			// An existing entry is never replaced, and this lookup also marks that entry as most
			// recently used.
			if (getBitmap(key) == null) {				
				cache.put(key, bitmap);
			}
		}
	}

	public Bitmap getBitmap(String key) {
		if (!TextUtils.isEmpty(key)) {
			return cache.get(key);
		}
		return null;
	}
}
