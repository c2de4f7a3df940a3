package com.zenbedor.base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenbedor.base.utils.BitmapUtils;

/**
 * Loads one url for one view: waits while the loader is paused, fetches the file into the file
 * cache, decodes it to the view's target size and, on the main thread, shows it if the view still
 * asks for this url.
 */
public class LoadTask implements Runnable {

	private final String url;
	private final ImageViewAware imageViewAware;
	private final DisplayOptions options;
	private final ImageLoadListener listener;
	private final PauseState pauseState;
	private volatile boolean cancelled;

	public LoadTask(String url, ImageViewAware imageViewAware, DisplayOptions options,
			ImageLoadListener listener, PauseState pauseState) {
		this.url = url;
		this.imageViewAware = imageViewAware;
		this.options = options;
		this.listener = listener;
		this.pauseState = pauseState;
	}

	public String getUrl() {
		return url;
	}

	public void cancel() {
		cancelled = true;
		// Wakes the task if it is waiting for the pause to end.
		synchronized (pauseState.getLock()) {
			pauseState.getLock().notifyAll();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		// Waits in a loop because wait can return without a notify. An interrupt counts as a
		// cancel, so the task still delivers exactly once.
		synchronized (pauseState.getLock()) {
			while (pauseState.isPaused() && !cancelled) {
				try {
					pauseState.getLock().wait();
				} catch (InterruptedException e) {
					cancelled = true;
				}
			}
		}
		// A task cancelled before it starts still posts, so the listener gets onLoadingCancelled
		// on the main thread.
		if (cancelled) {
			deliver(null);
			return;
		}
		postToMain(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoadingStarted(url, imageView());
				}
			}
		});

		Bitmap bitmap = null;
		String path = ImageLoader.download(url);
		// A null path means the download failed. A cancel during the download skips the decode,
		// and deliver reports it.
		if (path != null && !cancelled) {
			int width = ImageUtils.getTargetWidth(imageViewAware, options);
			int height = ImageUtils.getTargetHeight(imageViewAware, options);
			bitmap = BitmapUtils.decodeFile(path, width, height);
			// Only a decoded bitmap is cached, under the key built from url, view and options.
			if (bitmap != null && options.cacheInMemory) {
				ImageLoader.putCachedBitmap(ImageUtils.generateKey(url, imageViewAware, options), bitmap);
			}
		}
		deliver(bitmap);
	}

	private ImageView imageView() {
		return imageViewAware == null ? null : imageViewAware.getImageView();
	}

	private void deliver(final Bitmap bitmap) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				ImageView view = imageView();
				// A view that was rebound to another url (its tag) keeps what it has.
				if (cancelled || view == null || !url.equals(view.getTag())) {
					if (listener != null) {
						listener.onLoadingCancelled(url, view);
					}
					return;
				}
				// A null bitmap means the download or decode failed. The view then gets
				// options.imageRes, unless that is 0.
				if (bitmap != null) {
					imageViewAware.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
					if (listener != null) {
						listener.onLoadingComplete(url, view);
					}
				} else {
					if (options.imageRes != 0) {
						view.setImageResource(options.imageRes);
					}
					if (listener != null) {
						listener.onLoadingFailed(url, view);
					}
				}
			}
		});
	}

	/**
	 * Posting keeps every listener call and view change on the main thread.
	 */
	private static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
