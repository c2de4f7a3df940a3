/*
 * Passes each download that the in-app browser's WebView starts to the system DownloadManager,
 * after logging its URL. When external storage is writable, the file goes to the public Downloads
 * directory under one fixed name. The Context supplied at construction provides the download
 * service.
 */
package com.baidu.ad.banner;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.baidu.ads.util.ImageUtils;
import com.baidu.ads.util.Logger;

import java.io.File;

class BrowserDownloadListener implements DownloadListener {
	
	final BrowserView owner;
	
	private final Context context;

	BrowserDownloadListener(BrowserView browserView,
			Context context) {
		this.owner = browserView;
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Logger.log("innerBrower download apk start:" + url);
		DownloadManager dm = (DownloadManager) this.context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		if (ImageUtils.isExternalStorageWritable()) {
			// 仅在可以写入外部存储器的手机上设置
			File files = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// Creates the Downloads directory when it is missing; the result of mkdir is not
			// checked, so the request is still queued if creation fails.
			if (!files.exists() || !files.isDirectory()) {
				files.mkdir();
			}
			// 传入目录类型，而不是绝对路径
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
					"downloadfile.apk");
		}

		// Without writable storage no destination is set, so DownloadManager uses its default
		// location.
		dm.enqueue(request);

	}

}
