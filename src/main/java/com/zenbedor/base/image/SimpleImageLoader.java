/*
 * A shared loader that hands each load straight to a thread pool, with no queueing, no
 * deduplication and no placeholder drawable.
 */
package com.zenbedor.base.image;

import android.content.Context;

import com.zenbedor.base.log.Logger;
import com.zenbedor.book.App;
import com.zenbedor.book.R;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简单的图片加载器
 *
 * <br>无队列，每个任务直接交给线程池执行
 *
 *
 */
public class SimpleImageLoader extends ImageLoader {

	// 静态单例
	private static volatile SimpleImageLoader instance = null;

	private ThreadPoolExecutor mExecutor;

	/**
	 * 获取单例
	 *
	 */
	public static SimpleImageLoader getInstance(Context context) {
		// A null context falls back to the application. Only the first call, the one that creates
		// the instance, uses the context, and double-checked locking on the volatile field yields
		// a single instance.
		if (context == null) {
			context = App.getInstance();
		}
		if (instance == null) {
			synchronized (SimpleImageLoader.class) {
				if (instance == null) {
					instance = new SimpleImageLoader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Use {@link #getInstance(Context)} to get instance of the
	 * loader instead of using constructor
	 *
	 */
	protected SimpleImageLoader(Context context) {
		super(context);
		// A SynchronousQueue holds nothing, so with zero core threads and no upper bound each task
		// runs at once on an idle thread or on a new one; idle threads end after 60 seconds.
		SynchronousQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();
		mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, workQueue);
	}

	@Override
	protected DisplayOptions getDefaultOptions() {
		return DisplayOptions.create(R.drawable.about_logo);
	}

	@Override
	protected final void processBitmap(String url, ImageViewAware imageViewAware, DisplayOptions options, ImageLoadListener listener) {
		if (mExecutor == null) {
			Logger.logError("ImageLoader", "SimpleImageLoader [processBitmap] mExecutor is null");

		} else {
			LoadTask loadTask = new LoadTask(url, imageViewAware, options, listener, mPauseState);
			mExecutor.execute(loadTask);
		}
	}

	@Override
	public final void cancelAll() {
	}
}
