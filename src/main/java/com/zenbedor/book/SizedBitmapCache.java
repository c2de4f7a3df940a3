/*
 * LRU cache that measures each bitmap through BitmapUtils.sizeOf.
 */
package com.zenbedor.book;

import android.graphics.Bitmap;

import com.zenbedor.base.utils.BitmapUtils;

class SizedBitmapCache extends android.support.v4.util.LruCache<String, Bitmap> {
	
	final BitmapCache owner;
	
	SizedBitmapCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}
	
	protected int sizeOfBitmap(String key, Bitmap bitmap) {
		int sz = BitmapUtils.sizeOf(bitmap);
		if (sz == 0) {
			// A size of zero is counted as 2048, so every entry counts toward the limit; at the
			// 3,145,728 cap, this allows at most 1536 such entries.
			sz = 2048;
		}
		return sz;
	}
}
