package com.zenbedor.base.utils;

import android.os.Environment;

/**
 * The state of the storage card.
 */
public final class SdcardUtils {

	private SdcardUtils() {
	}

	public static boolean isMounted() {
		// A card mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
