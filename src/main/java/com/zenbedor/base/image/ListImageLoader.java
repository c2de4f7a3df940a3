package com.zenbedor.base.image;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenbedor.base.log.Logger;
import com.zenbedor.book.R;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 适用于列表页面的图片加载器
 *
 * <br>列表滚动时暂停加载任务
 *
 *
 */
public final class ListImageLoader extends ImageLoader {

	/** 负责滚动时暂停图片加载 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	/**
	 * Fixed pool over an unbounded queue: execute never rejects a task, and tasks beyond the
	 * thread count wait in order.
	 */
	private ThreadPoolExecutor mExecutor;

	public ListImageLoader(Context context) {
		super(context);

		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		if (ImageUtils.supportsHoneycomb()) {
			// Use a higher number of execution threads for honeycomb+
			mExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, workQueue);
		} else {
			// Use a lower number of execution threads before honeycomb
			mExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, workQueue);
		}

	}

	/**
	 *
	 * 返回处理列表滚动的OnScrollListener<br>
	 * gridView.setOnScrollListener(mImageLoader.getScrollListener());
	 */
	public AbsListView.OnScrollListener getScrollListener() {
		return scrollListener;
	}

	/**
	 * 滚动时，暂停或恢复加载任务
	 *
	 */
	public void handleScrollState(int scrollState) {
		// Only SCROLL_STATE_IDLE resumes loading. Touch scrolling and flinging both pause, and
		// waiting tasks are woken only on the return to idle.
		synchronized (mPauseLock) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mPauseState.setPaused(false);
				mPauseState.getLock().notifyAll();
			} else {
				mPauseState.setPaused(true);
			}
		}
	}

	@Override
	protected DisplayOptions getDefaultOptions() {
		return DisplayOptions.createCached(R.drawable.about_logo);
	}

	@Override
	protected void processBitmap(final String url, final ImageViewAware imageViewAware, DisplayOptions options, final ImageLoadListener listener) {

		if (mExecutor == null) {
			Logger.logError("ImageLoader", "ListImageLoader [processBitmap] mExecutor is null");

		} else {

			// 该任务可能正在队列中 执行中
			if (mExecutor.getQueue().contains(url)) {
				Logger.logWarn("ImageLoader", "ListImageLoader [processBitmap] url is in queue:" + url);
				return;
			}

			LoadTask loadTask = new LoadTask(url, imageViewAware, options, listener, mPauseState);

			// The holder drawable is put on the view before the task is queued, so the view
			// carries its pending task from the start.
			ObjectHolder holder = new ObjectHolder(getKey(), getTargetWidth(imageViewAware, options), loadTask);

			if (imageViewAware != null) {
				imageViewAware.setImageDrawable(holder);
			}

			mExecutor.execute(loadTask);
		}
	}

	@Override
	protected boolean cancelPotentialLoad(String url, ImageView imageView) {
		LoadTask loadTask = getLoadTask(imageView);
		if (loadTask != null) {
			// The view's tag is the url it should show. A recycled view asking for a different url
			// cancels the old task.
			Object bitmapUrl = imageView.getTag();
			// If bitmap URL was not set or differs from the current URL, cancel the current work
			if (!url.equals(bitmapUrl) || loadTask.isCancelled()) {
				// Cancel any pending work for the ImageView
				loadTask.cancel();
				
				// Drops the task from the queue if it has not started yet; a running task relies
				// on cancel(). After cancelAll there is no queue left to drop it from.
				if (mExecutor != null) {
					mExecutor.remove(loadTask);
				}
			} else {
				// The same work is already in progress
				return false;
			}
		}

		// No task running on the ImageView
		return true;
	}

	/**
	 * 取消为各个view加载任务
	 *
	 */
	@Override
	public final void cancelAll() {
		if (mExecutor != null) {
			// Interrupts running tasks and discards queued ones. The executor is not recreated, so
			// any later processBitmap on this instance only logs.
			mExecutor.shutdownNow();
			mExecutor = null;
		}
	}

	/**
	 * 取消所有的加载任务，并移除绑定关系
	 *
	 */
	public final void destroy() {
		// Bindings are cleared before the pool is shut down.
		this.clearLoadTasks();
		this.cancelAll();
	}
}
