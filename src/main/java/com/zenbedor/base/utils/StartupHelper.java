package com.zenbedor.base.utils;

import java.io.File;

/**
 * Readies the app's folder on the storage card, where the database may live.
 */
public final class StartupHelper {

	private StartupHelper() {
	}

	/** True when the card is mounted and the app's folder is there. */
	public static boolean prepare() {
		// false both when the card is not mounted and when the folder cannot be made; callers
		// cannot tell which.
		if (!SdcardUtils.isMounted()) {
			return false;
		}
		File dir = new File(PathUtils.getDir(PathUtils.SDCARD) + StorageConfig.APP_DIR);
		// mkdirs also creates missing parents; a plain file with that name makes both checks
		// false.
		return dir.isDirectory() || dir.mkdirs();
	}
}
