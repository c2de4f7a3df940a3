/*
 * Wraps a bitmap with two reference counts, one for caches and one for views, and recycles the
 * bitmap once both reach zero after it has been shown at least once. Callers report each add and
 * each remove through the two update methods.
 */
package com.zenbedor.base.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenbedor.base.log.Logger;

/**
 * A fork of BitmapDrawable which allows recycling of bitmap. 当没有被缓存或者被imageview加载时，就将其回收。
 * <p/>
 * 实现的方式是记录显示计数和缓存计数，都为0时就可以回收该图片。
 *
 */
@SuppressWarnings("deprecation")
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private static final String TAG = "ImageLoader";

	private int cacheRefCount = 0; // 缓存计数
	private int displayRefCount = 0; // 显示计数
	protected boolean isDisplayed; // 是否至少显示过一次

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * 更新显示计数 该Bitmap被加载入ImageView时，该计数+1
	 *
	 */
	public void updateDisplayCount(boolean add) {
		synchronized (this) {
			if (add) {
				displayRefCount++;
				isDisplayed = true;
			} else {
				displayRefCount--;
			}
		}
		// Called outside the counter lock, but recycleIfUnused is itself synchronized on this, so
		// the check sees both counts consistently.
		this.recycleIfUnused();
	}

	/**
	 * 更新缓存计数 该Bitmap被加载入缓存时，该计数+1
	 *
	 */
	public void updateCacheCount(boolean add) {
		synchronized (this) {
			if (add) {
				cacheRefCount++;
			} else {
				cacheRefCount--;
			}
		}
		this.recycleIfUnused();
	}

	/**
	 * 如果该Bitmap没有被使用 则回收掉。
	 *
	 * 至于isDisplayed这个变量，即至少有一次set true
	 * 否则永远不会回收。
	 *
	 */
	private synchronized void recycleIfUnused() {
		// 增加一个回收成功的条件，必须有一次加载到imageview
		if (cacheRefCount <= 0 && displayRefCount <= 0 && isDisplayed && hasValidBitmap()) {
			Logger.logDebug(TAG, "No longer being used or cached so recycling ");
			// A bitmap that is cached and evicted without ever being displayed is never recycled
			// here; hasValidBitmap stops a second drop to zero from recycling twice.
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
