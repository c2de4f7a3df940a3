/*
 * LRU memory cache of bitmaps keyed by string, whose capacity is counted by BitmapUtils.sizeOf for
 * each entry rather than by the number of entries.
 */
package com.zenbedor.ui.comic;

import android.graphics.Bitmap;

import com.zenbedor.base.utils.BitmapUtils;

class BitmapMemCache  extends android.support.v4.util.LruCache<String, Bitmap> {
	
	final ComicBitmapCache owner;
	
	BitmapMemCache(ComicBitmapCache object, int max) {
		super(max);
		owner = object;
	}
	
	// 条目大小
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmapSize(key, bitmap);
	}
	
	protected int bitmapSize(String key, Bitmap bmp){
		int s = BitmapUtils.sizeOf(bmp);
		// A size of 0 is replaced by 2048 so every entry still counts toward the limit and can be
		// evicted.
		if(s == 0){
			s = 2048;
		}
		return s;
	}
}
