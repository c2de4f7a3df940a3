/*
 * Receives an icon loaded by ImageLoader and copies the file at the reported path into the cache
 * under its icon name plus the URL's suffix, e.g. CloseIcon.png.
 */
package com.baidu.ads.core;

import com.baidu.ads.util.ImageLoader;
import com.baidu.ads.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class IconDownloadCallback implements ImageLoader.ImageLoadListener {

	final AdSdk sdk;
	private final String iconName;

	/* package */IconDownloadCallback(AdSdk sdk, String name) {
		this.sdk = sdk;
		iconName = name;
	}

	@Override
	public void onImageLoaded(Error e, String url, String path) {
		// The error argument is not consulted; a null path or missing file saves nothing, so that
		// update's icon count never reaches three.
		FileInputStream inputStream = null;
		try {
			if (path != null) {
				inputStream = new FileInputStream(new File(path));
			}
		} catch (FileNotFoundException e1) {
			Logger.log(e1);
		}

		if (inputStream != null) {
			String imageLocalPath = sdk.getImageCacheDir()
					+ File.separator + iconName
					+ sdk.getExtension(url);
			sdk.saveStream(inputStream, imageLocalPath);
		}

	}

}
