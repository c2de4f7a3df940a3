package com.zenbedor.base.image;

import android.widget.ImageView;

/**
 * Callbacks for one load, each given the url and the view the load was aimed at.
 */
public interface ImageLoadListener {

	/**
	 * Is called when image loading task was started
	 *
	 */
	void onLoadingStarted(final String imageUri, final ImageView imageView);

	/**
	 * Is called when an error was occurred during image loading
	 *
	 */
	void onLoadingFailed(final String imageUri, final ImageView imageView);

	/**
	 * Is called when image is loaded successfully
	 *
	 */
	void onLoadingComplete(final String imageUri, final ImageView imageView);

	/**
	 * Is called when image loading task was cancelled
	 *
	 */
	void onLoadingCancelled(final String imageUri, final ImageView imageView);
}
