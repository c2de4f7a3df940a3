/*
 * Static helpers for the .info side file kept beside a cached download: they find it, delete it,
 * or delete it and then copy or move the cache to its final path.
 */
package com.zenbedor.service;

import com.zenbedor.base.utils.FileUtils;

import java.io.File;

/**
 * 下载缓存管理类
 */
public final class DownCacheManager {
	private static final String TAG = "DownCacheMgr";

	public static final String SONG_TYPE = "song";
	public static final String DAT_TYPE = "dat";
	public static final String INFO_TYPE = "info";

	private static DownCacheManager INSTANCE = new DownCacheManager();

	public static DownCacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Looks in filePath's directory for names built from its base name, a dot, any middle part and
	 * .info; if the data file no longer exists, the first match is deleted and null is returned.
	 */
	public static File getCacheFile(String filePath) {
		// info文件名中间部分不固定，这里用通配符查找
		File[] infoFiles = FileUtils
				.listFiles(FileUtils.getDir(filePath), FileUtils
						.getBaseName(filePath) + ".*.info");
		if (infoFiles != null) {
			if (!FileUtils.exists(filePath)) {
				infoFiles[0].delete();
			} else {
				return infoFiles[0];
			}
		}
		return null;
	}

	public static void deleteCache(String filePath) {
		File infoFile = getCacheFile(filePath);
		if (infoFile != null) {
			infoFile.delete();
		}
	}

	/**
	 * 删除cachePath对应的缓存信息，并把cachePath复制到destFilePath。
	 */
	public static boolean replaceCache(String cachePath, String destFilePath) {
		deleteCache(cachePath);
		return cachePath.equals(destFilePath) ? true : FileUtils.copyFile(
				cachePath, destFilePath, true);
	}

	/**
	 * 删除cachePath对应的缓存信息，删除destFilePath原有文件后把cachePath移动到destFilePath。
	 */
	public static boolean renameCache(String cachePath, String destFilePath) {
		deleteCache(cachePath);
		// With the same path, the info file is already gone and nothing needs moving.
		if (cachePath.equals(destFilePath)) {
			return true;
		}
		FileUtils.deleteFile(destFilePath);
		return FileUtils.moveFile(cachePath, destFilePath);
	}

}
