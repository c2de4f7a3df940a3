/*
 * Keeps three ad icons cached on local storage and replaces them when the server reports a newer
 * resource version. checkUpdate sends the stored version to the server, and VersionCheckCallback
 * passes the reply to updateIfNewer. If the remote version is higher, updateIfNewer empties the
 * cache and requests each icon. Each loaded icon returns through IconDownloadCallback to
 * saveStream, and the third successful save writes the remote version to disk.
 */
package com.baidu.ads.core;

import com.baidu.ads.net.ServerApi;
import com.baidu.ads.util.ImageLoader;
import com.baidu.ads.util.ImageUtils;
import com.baidu.ads.util.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class AdSdk {

	/**
	 * Counts the icons saved during the current update; saveStream stores the version when it
	 * reaches 3.
	 */
	private static int downloadCount = 0;

	private static class InstanceHolder {
		static final AdSdk instance = new AdSdk();
	}

	public static AdSdk getInstance() {
		return InstanceHolder.instance;
	}

	private final String versionFileName = "ResourceVersion";

	private final String downloadIconName = "DownloadIcon";
	private final String closeIconName = "CloseIcon";
	private final String cornerIconName = "CornerIcon";

	private final String gifSuffix = ".gif";
	private final String jpgSuffix = ".jpg";
	private final String pngSuffix = ".png";

	private String localVersion;
	private String remoteVersion;

	private AdSdk() {
		// Yields "0" when no version file exists, so any positive remote version counts as newer.
		this.localVersion = readLocalVersion();
		Logger.log("local resouce version:" + localVersion);
	}

	public void checkUpdate() {
		ServerApi.fetchResource(localVersion, new VersionCheckCallback(this));
	}

	/**
	 * Deletes the files directly inside the cache directory, the version file included, so the
	 * re-read version becomes "0".
	 */
	public void clearLocalCache() {
		// clear old resource
		File cacheDir = new File(getImageCacheDir());
		if (cacheDir.exists() && cacheDir.isDirectory()) {
			File[] children = cacheDir.listFiles();
			for (int i = 0; i < children.length; i++) {
				children[i].delete();
			}
		}

		localVersion = readLocalVersion();
		Logger.log("clean local resource");
	}

	/**
	 * Falls back to the fixed name "appx_download" when there is no cache directory or no file
	 * name containing DownloadIcon; the other two getters work the same way.
	 */
	public String getDownloadIconPath() {
		String path = "appx_download";
		String imageLocalDir = getImageCacheDir();
		if (imageLocalDir != null) {
			String downloadIconFileName = findFileContaining(imageLocalDir,
					downloadIconName);
			if (downloadIconFileName != null) {
				path = imageLocalDir + File.separator + downloadIconFileName;
			}
		}
		return path;
	}

	public String getCloseIconPath() {
		String path = "appx_close";
		String imageLocalDir = getImageCacheDir();
		if (imageLocalDir != null) {
			String closeIconFileName = findFileContaining(imageLocalDir,
					closeIconName);
			if (closeIconFileName != null) {
				path = imageLocalDir + File.separator + closeIconFileName;
			}
		}
		return path;
	}

	public String getCornerIconPath() {
		String path = "appx_logo";
		String imageLocalDir = getImageCacheDir();
		if (imageLocalDir != null) {
			String cornerIconFileName = findFileContaining(imageLocalDir,
					cornerIconName);
			if (cornerIconFileName != null) {
				path = imageLocalDir + File.separator + cornerIconFileName;
			}
		}
		return path;
	}

	/**
	 * Returns the last listed name that contains str, e.g. DownloadIcon.gif for str DownloadIcon,
	 * or null when none matches or dir is not a directory.
	 */
	private String findFileContaining(String dir, String str) {
		String result = null;
		File dirFile = new File(dir);
		if (dirFile.exists() && dirFile.isDirectory()) {
			String[] children = dirFile.list();
			for (int i = 0; i < children.length; i++) {
				if (children[i].contains(str)) {
					result = children[i];
				}
			}
		}
		return result;
	}

	/**
	 * Versions are compared as floats, so "2" is newer than "1.5". A non-numeric version throws
	 * NumberFormatException to the caller, and an equal or older one leaves the cache untouched.
	 */
	void updateIfNewer(HashMap<String, String> data) {
		this.remoteVersion = data.get("Version");
		if (Float.parseFloat(localVersion) < Float.parseFloat(remoteVersion)) {
			clearLocalCache();
			downloadIcons(data);
		}
	}

	private void downloadIcons(HashMap<String, String> data) {
		// each update counts its own three icons
		downloadCount = 0;
		// download downloadIcon
		String downIconUrl = data.get("downIconUrl");
		downloadIcon(downIconUrl, downloadIconName);
		// download closeIcon
		String closeIconUrl = data.get("closeIconUrl");
		downloadIcon(closeIconUrl, closeIconName);
		// download cornerIcon
		String cornerIconUrl = data.get("cornerIconUrl");
		downloadIcon(cornerIconUrl, cornerIconName);
	}

	private void downloadIcon(String url, String name) {
		ImageLoader.getInstance().load(url, new IconDownloadCallback(this, name));
	}

	/**
	 * A URL ending in .png gives ".png"; any ending other than the three suffixes gives "", so the
	 * icon is saved without an extension.
	 */
	String getExtension(String url) {
		String extension = "";
		if (url.endsWith(gifSuffix)) {
			extension = gifSuffix;
		} else if (url.endsWith(jpgSuffix)) {
			extension = jpgSuffix;
		} else if (url.endsWith(pngSuffix)) {
			extension = pngSuffix;
		}
		return extension;
	}

	/**
	 * Overwrites the file at path with the stream's bytes, creating missing directories.
	 * Exceptions are swallowed and the count only rises after a complete write, so one failed icon
	 * leaves the version file unchanged and localVersion at "0", and the next checkUpdate repeats
	 * the update.
	 */
	void saveStream(InputStream inStream, String path) {
		BufferedOutputStream bufferedOutputStream = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				File parentDir = new File(file.getParent());
				parentDir.mkdirs();
				file.createNewFile();
			}
			bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(file));
			byte[] bytes = new byte[1024];
			int length = -1;
			while ((length = inStream.read(bytes)) != -1) {
				bufferedOutputStream.write(bytes, 0, length);
			}
			bufferedOutputStream.flush();

			// the version is stored once all three icons are saved
			downloadCount++;
			if (downloadCount == 3) {
				writeLocalVersion(this.remoteVersion);
			}
		} catch (Exception e) {
		} finally {
			// the streams are closed whether or not the save succeeded
			try {
				inStream.close();
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}
			} catch (Exception e1) {
			}
		}
	}

	private String readLocalVersion() {
		String path = getImageCacheDir() + File.separator + versionFileName;
		String versionString = "0";
		try {
			File file = new File(path);
			if (file.exists()) {
				FileInputStream inStream = new FileInputStream(file);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				versionString = outputStream.toString();
				outputStream.close();
				inStream.close();
			}
		} catch (Exception e) {
		}

		return versionString;
	}

	/**
	 * Adopts version as localVersion only after the file write succeeds; on failure the old value
	 * stays.
	 */
	private void writeLocalVersion(String version) {
		AdSdk.downloadCount = 0;

		String path = getImageCacheDir() + File.separator + versionFileName;
		try {
			File file = new File(path);
			if (!file.exists()) {
				File parentDir = new File(file.getParent());
				parentDir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(version.getBytes());
			outStream.close();

			this.localVersion = version;
			Logger.log("local resouce version update to:" + this.localVersion);
		} catch (Exception e) {
		}
	}

	/**
	 * Null when ImageUtils reports no storage directory; otherwise its ImageCache subdirectory.
	 */
	final String getImageCacheDir() {
		String cacheDir = ImageUtils.getStorageDir();
		return cacheDir == null ? null : cacheDir + File.separator
				+ "ImageCache";
	}
}
