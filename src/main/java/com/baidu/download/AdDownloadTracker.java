/*
 * Reacts to system broadcasts about downloads started through AppDownloader. A finished download
 * is looked up in DownloadManager for its local URI and opened with the package installer if
 * AppDownloader tracks its id. A click on the download notification opens the system downloads
 * list. A newly installed package that AppDownloader tracks is launched.
 */
package com.baidu.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.ads.util.ImageUtils;

import java.io.File;

public class AdDownloadTracker extends BroadcastReceiver {
	private DownloadManager downloadManager;

	/**
	 * AppDownloader invokes these with the token passed to startDownload: onDownloaded on
	 * completion, then onInstalled and onOpened together when the package is added.
	 */
	public interface DownloadCallback {
		public void onDownloaded(Object token);

		public void onInstalled(Object token);

		public void onOpened(Object token);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);

			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cur = downloadManager.query(query);

			int columns = cur.getColumnCount();

			String localUri = null;

			// walk the cursor
			while (cur.moveToNext()) {
				for (int inx = 0; inx < columns; ++inx) {
					String columnName = cur.getColumnName(inx);
					String columnString = cur.getString(inx);

					// Every column is printed to standard output; only local_uri is kept for the
					// install step.
					if (columnName.equals("local_uri")) {
						localUri = columnString;
					}

					if (columnString != null) {
						System.out.println(columnName + ": " + columnString);
					} else {
						System.out.println(columnName + ": null");
					}
				}

			}
			cur.close();

			if (localUri != null) {
				if (AppDownloader.getInstance().onDownloadComplete(downloadId)) {
					// Without writable external storage the download went to DownloadManager's
					// default location, so its URI is resolved to a file path and passed as a file
					// URI.
					if (!ImageUtils.isExternalStorageWritable()) {
						String strFilePath = ImageUtils.resolvePath(context,
								Uri.parse(localUri));
						Intent appIntent = new Intent(Intent.ACTION_VIEW);
						appIntent.setDataAndType(
								Uri.fromFile(new File(strFilePath)),
								"application/vnd.android.package-archive");
						// NEW_TASK is required because a receiver has no activity task to start
						// into.
						appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(appIntent);
						return;
					}

					Intent appIntent = new Intent(Intent.ACTION_VIEW);
					appIntent.setDataAndType(Uri.parse(localUri),
							"application/vnd.android.package-archive");
					appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(appIntent);
				}
			}
		} else if (action
				.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			Intent appIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(appIntent);
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			String dataString = intent.getDataString();
			// strip the "package:" prefix
			String packageName = dataString.substring(8);

			if (AppDownloader.getInstance().onPackageAdded(packageName)) {
				// auto open활성시
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				// getLaunchIntentForPackage returns null for a package without a launcher
				// activity, in which case nothing is started.
				if (launchIntent != null) {
					launchIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(launchIntent);
				}
			}

		}

	}
}
