package com.zenbedor.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image loading.
 *
 * <p>Static part: {@link #loadImage} downloads a url over HTTP into the image file cache (or finds
 * it there) and calls the {@link LoadListener} on the main thread with the local path. Requests for
 * the same url share one download; {@link #cancel} withdraws one listener.
 *
 * <p>Instance part: the base of the view loaders ({@link ListImageLoader}, {@link SimpleImageLoader}).
 * {@link #displayImage} binds a url to an ImageView and hands the work to the subclass's
 * {@link #processBitmap}, whose {@link LoadTask} fetches through the same file cache.
 */
public abstract class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** Result of a static load, on the main thread. localPath is null when ok is false. */
	public interface LoadListener {
		void onLoadFinished(boolean ok, String url, String localPath, Object extra, Bitmap bitmap);
	}

	/**
	 * At most three static downloads run at once; later ones wait in the queue.
	 */
	private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Maps a url to its running Request. The entry lives from the first ask until the download
	 * ends, so asks made meanwhile join it.
	 */
	private static final HashMap<String, Request> pendingRequests = new HashMap<String, Request>();
	private static final LruCache<String, Bitmap> memoryCache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Counted in bytes to match the budget: 100 rows of 400 bytes count as 40000.
					return value.getRowBytes() * value.getHeight();
				}
			};

	/**
	 * Fetches url into the file cache and reports the file to listener on the main thread.
	 *
	 * @param extra handed back unchanged to the listener
	 * @param decode also decode the file and hand the bitmap to the listener
	 * @param options not used
	 */
	public static void loadImage(String url, LoadListener listener, Object extra, boolean decode, Object options) {
		Waiter waiter = new Waiter(listener, extra, decode);
		synchronized (pendingRequests) {
			Request request = pendingRequests.get(url);
			// The same url is already downloading, so this joins it instead of starting a second
			// download.
			if (request != null) {
				request.waiters.add(waiter);
				return;
			}
			request = new Request(url);
			request.waiters.add(waiter);
			pendingRequests.put(url, request);
			// execute only queues the request, so the lock is held briefly.
			downloadExecutor.execute(request);
		}
	}

	/** Withdraws listener from the load of url; it is not called for that load any more. */
	public static void cancel(String url, LoadListener listener) {
		synchronized (pendingRequests) {
			Request request = pendingRequests.get(url);
			if (request == null) {
				return;
			}
			Iterator<Waiter> it = request.waiters.iterator();
			while (it.hasNext()) {
				Waiter waiter = it.next();
				// Matched by identity: every waiter of this listener on the url is withdrawn.
				if (waiter.listener == listener) {
					// Flagged as well as removed: run may already have copied the waiter list, and
					// the flag still stops the callback.
					waiter.cancelled = true;
					it.remove();
				}
			}
		}
	}

	/** Path of url's file in the image cache. */
	static String getCachePath(String url) {
		return PathUtils.getDir(PathUtils.IMAGES) + hashName(url);
	}

	/**
	 * Returns the cached file of url, downloading it first if it is not cached; null when the
	 * server does not answer 200 or the transfer fails.
	 */
	static String download(String url) {
		String path = getCachePath(url);
		File file = new File(path);
		// An empty file counts as not cached.
		if (file.isFile() && file.length() > 0) {
			return path;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.logWarn(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			File dir = file.getParentFile();
			dir.mkdirs();
			// The temporary file sits in the target folder, so the rename stays within one folder;
			// each call writes a file of its own.
			tmp = File.createTempFile("img", ".tmp", dir);
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			FileUtils.copy(in, out);
			// Closed before the rename so every byte is written; out is then set to null so
			// finally does not close it again.
			out.close();
			out = null;
			// After a successful rename tmp no longer exists, so finally deletes nothing; on any
			// failure it removes the partial file.
			if (tmp.renameTo(file)) {
				return path;
			}
			return null;
		} catch (IOException e) {
			Logger.logError(TAG, e);
			return null;
		} finally {
			FileUtils.close(in);
			FileUtils.close(out);
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String hashName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The fallback name is the hex of String.hashCode, at most 8 characters.
			return Integer.toHexString(url.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return Integer.toHexString(url.hashCode());
		}
	}

	static Bitmap getCachedBitmap(String key) {
		return memoryCache.get(key);
	}

	static void putCachedBitmap(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}

	/** One listener waiting for a static load. */
	private static class Waiter {
		final LoadListener listener;
		final Object extra;
		final boolean decode;
		volatile boolean cancelled;

		Waiter(LoadListener listener, Object extra, boolean decode) {
			this.listener = listener;
			this.extra = extra;
			this.decode = decode;
		}
	}

	/** The download of one url, shared by every listener that asked for it meanwhile. */
	private static class Request implements Runnable {
		final String url;
		final ArrayList<Waiter> waiters = new ArrayList<Waiter>();

		Request(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Runs outside the lock, so other urls can register meanwhile.
			final String path = download(url);
			final ArrayList<Waiter> done;
			boolean decode = false;
			synchronized (pendingRequests) {
				// Removed before the waiters are copied: from here on, a new ask for this url
				// starts a fresh Request, which finds the file already cached.
				pendingRequests.remove(url);
				done = new ArrayList<Waiter>(waiters);
			}
			for (Waiter waiter : done) {
				// The file is decoded once if any waiter wants a bitmap, and all of those waiters
				// share the same Bitmap object.
				decode |= waiter.decode;
			}
			// Decoding happens on the download thread, not the main thread.
			final Bitmap bitmap = (path != null && decode) ? BitmapFactory.decodeFile(path) : null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (Waiter waiter : done) {
						// cancel may have run after the copy was taken; the flag still catches
						// that.
						if (!waiter.cancelled && waiter.listener != null) {
							// A waiter that did not ask for decoding gets null even when another
							// waiter caused a decode.
							waiter.listener.onLoadFinished(path != null, url, path, waiter.extra,
									waiter.decode ? bitmap : null);
						}
					}
				}
			});
		}
	}

	// ---- view loaders ----

	protected final Context mContext;
	protected final PauseState mPauseState = new PauseState();
	/** The pause lock; the same object as mPauseState.getLock(). */
	protected final Object mPauseLock = mPauseState.getLock();
	/**
	 * Weak keys: a view that is no longer referenced leaves the map without an explicit unbind.
	 */
	private final WeakHashMap<ImageView, Boolean> boundViews = new WeakHashMap<ImageView, Boolean>();

	protected ImageLoader(Context context) {
		mContext = context;
	}

	/** Options used by displayImage. */
	protected abstract DisplayOptions getDefaultOptions();

	/** Starts the load of url for the view (the view's tag is already url). */
	protected abstract void processBitmap(String url, ImageViewAware imageViewAware, DisplayOptions options, ImageLoadListener listener);

	/** Cancels every load of this loader. */
	public abstract void cancelAll();

	/**
	 * Cancels the view's pending load if it is for another url. Returns false when the same url is
	 * already loading for the view, so no new load is needed. This base keeps no task on views.
	 */
	protected boolean cancelPotentialLoad(String url, ImageView imageView) {
		// Always true here, so this base never skips a load.
		return true;
	}

	/** Key put into this loader's placeholders. */
	protected String getKey() {
		// The class name, so a placeholder put there by another loader class does not match and
		// getLoadTask ignores it.
		return getClass().getName();
	}

	protected int getTargetWidth(ImageViewAware imageViewAware, DisplayOptions options) {
		return ImageUtils.getTargetWidth(imageViewAware, options);
	}

	/** The pending task of the view, from the placeholder this loader put on it; or null. */
	protected LoadTask getLoadTask(ImageView imageView) {
		// Only an ObjectHolder placeholder carries a task; any other drawable means nothing is
		// pending.
		if (imageView != null && imageView.getDrawable() instanceof ObjectHolder) {
			ObjectHolder holder = (ObjectHolder) imageView.getDrawable();
			if (getKey().equals(holder.getKey())) {
				return holder.getLoadTask();
			}
		}
		return null;
	}

	/**
	 * Shows url in imageView: from the memory cache when the options allow it, else through
	 * processBitmap, with the options' image shown meanwhile. listener may be null.
	 */
	public void displayImage(String url, ImageView imageView, ImageLoadListener listener) {
		// The view is already loading this url.
		if (!cancelPotentialLoad(url, imageView)) {
			return;
		}
		DisplayOptions options = getDefaultOptions();
		ImageViewAware imageViewAware = new ImageViewAware(imageView);
		imageViewAware.setTag(url);
		synchronized (boundViews) {
			boundViews.put(imageView, Boolean.TRUE);
		}
		if (options.cacheInMemory) {
			// The key is built from the url, the view and the options, not from the url alone.
			Bitmap bitmap = getCachedBitmap(ImageUtils.generateKey(url, imageViewAware, options));
			if (bitmap != null) {
				imageViewAware.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
				if (listener != null) {
					// On a cache hit the listener runs at once on the caller's thread, and
					// processBitmap is skipped.
					listener.onLoadingComplete(url, imageView);
				}
				return;
			}
		}
		if (options.imageRes != 0) {
			// With imageRes 0 the view keeps whatever image it showed before.
			imageView.setImageResource(options.imageRes);
		}
		processBitmap(url, imageViewAware, options, listener);
	}

	/** Cancels the pending task of every view this loader was given and forgets the views. */
	public void clearLoadTasks() {
		synchronized (boundViews) {
			for (ImageView view : boundViews.keySet()) {
				// A view whose drawable is no longer this loader's placeholder has no task and is
				// skipped.
				LoadTask task = getLoadTask(view);
				if (task != null) {
					task.cancel();
				}
			}
			// Every view is forgotten, including those whose load had already finished.
			boundViews.clear();
		}
	}
}
