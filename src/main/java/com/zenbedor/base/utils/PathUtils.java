package com.zenbedor.base.utils;

import android.content.Context;

import com.zenbedor.book.App;

import java.io.File;

/**
 * The app's directories by id, under the application's files and cache directories. Every path
 * ends in a separator, and the directory exists once it has been asked for.
 */
public final class PathUtils {

	/** Copies of the database. */
	public static final int BACKUP = 0;
	/** Downloaded chapters, one folder per part. */
	public static final int DOWNLOADS = 3;
	/** Cached chapter and list text. */
	public static final int TEXT_CACHE = 4;
	/** Entries of the CacheManager. */
	public static final int CACHE_STORE = 5;
	/** Log files. */
	public static final int LOGS = 7;
	/** Settings files (default.config). */
	public static final int CONFIG = 9;
	/** Cached page pictures of the picture reader. */
	public static final int PAGES = 10;
	/** The storage card root for the app (the app's external files directory). */
	public static final int SDCARD = 16;
	/** Cached list images. */
	public static final int IMAGES = 17;

	private PathUtils() {
	}

	public static String getDir(int id) {
		Context c = App.getInstance().getApplicationContext();
		File dir;
		switch (id) {
		case BACKUP:
			dir = new File(c.getFilesDir(), "backup");
			break;
		case DOWNLOADS:
			dir = new File(c.getFilesDir(), "download");
			break;
		case TEXT_CACHE:
			dir = new File(c.getCacheDir(), "text");
			break;
		case CACHE_STORE:
			dir = new File(c.getCacheDir(), "store");
			break;
		case LOGS:
			dir = new File(c.getFilesDir(), "log");
			break;
		case CONFIG:
			dir = new File(c.getFilesDir(), "config");
			break;
		case PAGES:
			dir = new File(c.getCacheDir(), "pages");
			break;
		case SDCARD:
			// Null when external storage is unavailable; the internal files directory stands in.
			dir = c.getExternalFilesDir(null);
			if (dir == null) {
				dir = c.getFilesDir();
			}
			break;
		case IMAGES:
			dir = new File(c.getCacheDir(), "images");
			break;
		default:
			// Ids without a case, such as 1 or 2, are rejected.
			throw new IllegalArgumentException("no directory " + id);
		}
		// The result is not checked, so a path is returned even when the directory could not be
		// made.
		dir.mkdirs();
		// Ends in a separator, so callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
