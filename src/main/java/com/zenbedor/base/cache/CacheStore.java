package com.zenbedor.base.cache;

import com.zenbedor.base.utils.CacheEntry;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Files of the CacheManager: each entry is the raw data in "&lt;category&gt;/&lt;key&gt;" under
 * the cache directory, and its expiry time (ms) is in ".expiry/&lt;category&gt;/&lt;key&gt;".
 * An entry lives unitSeconds x count seconds from when it was written; after that it reads as
 * absent.
 */
class CacheStore {

	private static final String EXPIRY_DIR = ".expiry";

	private File root() {
		return new File(PathUtils.getDir(PathUtils.CACHE_STORE));
	}

	private File dataFile(String category, String key) {
		// key is used as a file name, so a key that contains a separator lands in a subfolder.
		return new File(new File(root(), category), key);
	}

	private File expiryFile(String category, String key) {
		return new File(new File(new File(root(), EXPIRY_DIR), category), key);
	}

	String getFilePath(String category, String key) {
		return dataFile(category, key).getAbsolutePath();
	}

	void putString(String category, int unitSeconds, int count, String key, String data) {
		try {
			putBytes(category, unitSeconds, count, key, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	void putBytes(String category, int unitSeconds, int count, String key, byte[] data) {
		// The long cast comes before multiplying, so long spans do not overflow int: 86400 s x 30
		// x 1000 = 2,592,000,000 ms, above the int maximum.
		long expiry = System.currentTimeMillis() + unitSeconds * (long) count * 1000L;
		// The expiry file is written only when the data write succeeds.
		if (FileUtils.write(dataFile(category, key).getPath(), data)) {
			FileUtils.write(expiryFile(category, key).getPath(), String.valueOf(expiry).getBytes());
		}
	}

	/** The entry's text when it was written less than unitSeconds x count seconds ago, else def. */
	String getString(String category, int unitSeconds, int count, String key, String def) {
		File file = dataFile(category, key);
		// getString judges age by the data file's modification time, not by the expiry file, so
		// the span it is given may differ from the one used at write time.
		long age = System.currentTimeMillis() - file.lastModified();
		// A missing file reports lastModified 0, which makes age huge; the isFile check returns
		// def first anyway.
		if (!file.isFile() || age >= unitSeconds * (long) count * 1000L) {
			return def;
		}
		String text = FileUtils.read(file.getPath());
		return text != null ? text : def;
	}

	/** The entry's text, or null when it is absent or expired. */
	String readString(String category, String key) {
		return hasEntry(category, key) ? FileUtils.read(dataFile(category, key).getPath()) : null;
	}

	/** The entry's bytes, or null when it is absent or expired. */
	byte[] readBytes(String category, String key) {
		return hasEntry(category, key) ? FileUtils.readBytes(dataFile(category, key).getPath()) : null;
	}

	/** True when the entry is there and not expired. */
	boolean hasEntry(String category, String key) {
		if (!dataFile(category, key).isFile()) {
			return false;
		}
		String expiry = FileUtils.read(expiryFile(category, key).getPath());
		try {
			// A missing, empty or malformed expiry text counts as expired.
			return expiry != null && System.currentTimeMillis() < Long.parseLong(expiry.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** True when the entry is absent or expired. */
	boolean isExpired(String category, String key) {
		return !hasEntry(category, key);
	}

	/** When the entry was written, or null when there is none. */
	CacheEntry getEntryInfo(String category, String key) {
		File file = dataFile(category, key);
		// Depends only on the data file being there; the entry may already have expired.
		return file.isFile() ? new CacheEntry(file.lastModified()) : null;
	}

	void removeEntry(String category, String key) {
		dataFile(category, key).delete();
		// Either delete may fail without notice, for example when the file is absent.
		expiryFile(category, key).delete();
	}

	void clearAll() {
		// Also removes the expiry files, since they live under the same root.
		FileUtils.deleteDir(root().getPath());
	}

	void clearCategory(String category) {
		FileUtils.deleteDir(new File(root(), category).getPath());
		FileUtils.deleteDir(new File(new File(root(), EXPIRY_DIR), category).getPath());
	}

	/** Bytes held by the category's entries. */
	long getCategorySize(String category) {
		// Counts only the files directly in the category folder; expiry files are not included.
		File[] files = new File(root(), category).listFiles();
		long size = 0;
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}
}
