package com.zenbedor.base.utils;

/**
 * Where the app keeps files on the storage card.
 */
public final class StorageConfig {

	/** The app's folder below the card directory (PathUtils.SDCARD); ends in a separator. */
	public static final String APP_DIR = "biquge/";

	private StorageConfig() {
	}
}
