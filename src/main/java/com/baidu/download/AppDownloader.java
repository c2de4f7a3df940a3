/*
 * Starts APK downloads through DownloadManager and records each one as a map holding its download
 * id, package name, callback and token. AdDownloadTracker reports completion and installation back
 * here. The matching entry's callback is invoked, and the boolean result tells the receiver
 * whether to open the installer or launch the app. An entry is removed only when its package is
 * installed.
 */
package com.baidu.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.baidu.ads.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppDownloader {
	/**
	 * Created on first use by getPendingList; every access goes through that getter.
	 */
	private ArrayList<HashMap<String, Object>> pendingDownloads;

	private static class InstanceHolder {
		private static AppDownloader instance = new AppDownloader();
	}

	private AppDownloader() {

	}

	public static AppDownloader getInstance() {
		return InstanceHolder.instance;
	}

	public void startDownload(Context context, String url, String packageName,
			AdDownloadTracker.DownloadCallback callback, Object token) {
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));

		// Saves as packageName.apk in the public directory appX.DownloadApp.hiyo only when
		// external storage is writable and that directory exists or can be created; otherwise
		// DownloadManager picks its default location.
		if (ImageUtils.isExternalStorageWritable() && ensureDirectory("appX.DownloadApp.hiyo")) {
			req.setDestinationInExternalPublicDir("appX.DownloadApp.hiyo", packageName
					+ ".apk");
		}
		req.setVisibleInDownloadsUi(true);
		long downloadId = downloadManager.enqueue(req);

		addPending(downloadId, packageName, callback, token);
	}

	/**
	 * Matches the first entry with this id and calls onDownloaded with its token, but keeps the
	 * entry so onPackageAdded can still find it. Returns false for ids not started here.
	 */
	public boolean onDownloadComplete(long downloadId) {
		boolean isAutoTaken = false;

		for (int i = 0; i < getPendingList().size(); i++) {
			HashMap<String, Object> item = getPendingList().get(i);
			// The id was autoboxed to Long in addPending, so this cast holds.
			if (((Long) item.get("KEY_DOWNLOAD_ID")).longValue() == downloadId) {
				AdDownloadTracker.DownloadCallback callback = (AdDownloadTracker.DownloadCallback) item
						.get("KEY_CALLBACK");
				if (callback != null) {
					callback.onDownloaded(item.get("KEY_EXTEND"));
				}
				isAutoTaken = true;
				break;
			}
		}

		return isAutoTaken;
	}

	public boolean onPackageAdded(String packageName) {
		boolean autoClick = false;
		HashMap<String, Object> item = null;

		// After the loop, item is the last entry even without a match, so removal is guarded by
		// autoClick.
		for (int i = 0; i < getPendingList().size(); i++) {
			item = getPendingList().get(i);
			if (item.get("KEY_PACKAGE_NAME")
					.equals(packageName)) {
				AdDownloadTracker.DownloadCallback callback = (AdDownloadTracker.DownloadCallback) item
						.get("KEY_CALLBACK");
				if (callback != null) {
					Object token = item.get("KEY_EXTEND");
					callback.onInstalled(token);
					callback.onOpened(token);
				}
				autoClick = true;
				break;
			}
		}

		if (autoClick) {
			removePending(item);
		}

		return autoClick;
	}

	/**
	 * True when the directory already exists or mkdirs creates it; false when a non-directory file
	 * has that name or creation fails.
	 */
	private boolean ensureDirectory(String type) {

		File file = Environment.getExternalStoragePublicDirectory(type);

		boolean result = false;

		if (!file.exists()) {
			result = file.mkdirs();
		} else if (file.isDirectory()) {
			result = true;
		}

		return result;
	}

	private ArrayList<HashMap<String, Object>> getPendingList() {
		if (pendingDownloads == null) {
			pendingDownloads = new ArrayList<HashMap<String, Object>>();
		}
		return pendingDownloads;
	}

	private void addPending(long downloadId, String packageName,
			AdDownloadTracker.DownloadCallback callback, Object token) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("KEY_DOWNLOAD_ID", downloadId);
		item.put("KEY_PACKAGE_NAME", packageName);
		item.put("KEY_CALLBACK", callback);
		item.put("KEY_EXTEND", token);

		getPendingList().add(item);
	}

	private void removePending(HashMap<String, Object> item) {
		getPendingList().remove(item);
	}

}
