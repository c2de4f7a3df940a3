package com.zenbedor.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding and size.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/** Decodes a file at full size; a mutable bitmap when asked. Null when it cannot be decoded. */
	public static Bitmap decodeFile(String path, boolean mutable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = mutable;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes a file sampled down by a power of two while both sides stay at least the requested
	 * size. Null when it cannot be decoded.
	 */
	public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// An unreadable file or a non-positive request leaves sample 1.
		if (options.outWidth > 0 && options.outHeight > 0 && reqWidth > 0 && reqHeight > 0) {
			// 4000x3000 asked for 1000x700 gives sample 4 (1000x750); 8 would drop the width below
			// 1000.
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		// The options are reused, so this must be reset before the real decode.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Decodes a drawable resource; null when it is not a bitmap. */
	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** The bytes the bitmap's pixels use; 0 for null. */
	public static int sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}
}
