/*
 * Process-wide singleton around one BitmapMemCache whose budget is one fifth of the heap limit; it
 * ignores empty keys, null bitmaps and keys that are already present.
 */
package com.zenbedor.ui.comic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 图片缓存
 *
 */
@SuppressLint("NewApi")
public class ComicBitmapCache {
	private static ComicBitmapCache INSTANCE = new ComicBitmapCache();
	public static ComicBitmapCache getInstance(){
		return INSTANCE;
	}
	
	private ComicBitmapCache(){
		int maxMemory = (int)Runtime.getRuntime().maxMemory();
		// Example: a 256 MB heap limit gives 268435456 / 5 = 53687091 units of sizeOf.
		int cacheSize = maxMemory / 5;
		cache = new BitmapMemCache(this, cacheSize);
	}
	
	/**
	 * MEMB_cache 内存缓存
	 */
	private android.support.v4.util.LruCache<String,Bitmap> cache;
	

	/**
	 * 存入内存缓存
	 * @param key	标签
	 * @param bitmap	图片
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (TextUtils.isEmpty(key) || bitmap == null) {
			return ;
		}
		
		// An existing entry wins: the new bitmap is dropped, and this get also marks the old one
		// as most recently used.
		if (getBitmap(key) != null) {
			return ;
		}
		cache.put(key, bitmap);
	}
	
	public Bitmap getBitmap(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return cache.get(key);
	}
}
