package com.zenbedor.service;

import android.os.Handler;
import android.os.Looper;

import com.zenbedor.book.App;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download queues and scheduler. start and cancel may be called from any thread; they post to the
 * worker loop (DownloadTasks.start), where the queues, the scheduling and the runner live. One task
 * downloads at a time: the head of the highest non-empty priority queue.
 */
public final class DownloadManager {
	final String TAG = "DownloadManager";

	/**
	 * Volatile: written on the worker loop, read from any thread through getInstance.
	 */
	static volatile DownloadManager instance;

	/**
	 * Atomic because start may run on several threads at once; ids start at 1.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);

	/** Index = priority; a higher index runs first. */
	final ArrayList<LinkedList<DownloadTask>> queues = new ArrayList<LinkedList<DownloadTask>>();

	final DownloadWorker runner = new DownloadWorker(this);

	/** Null until the worker loop has run CreateManagerTask. */
	public static DownloadManager getInstance() {
		return instance;
	}

	LinkedList<DownloadTask> getQueue(int priority) {
		// Grows the list so any priority index is valid; worker loop only, since the list is not
		// synchronized.
		while (queues.size() <= priority) {
			queues.add(new LinkedList<DownloadTask>());
		}
		return queues.get(priority);
	}

	void scheduleTask(int delayMs) {
		// Posted to the loop, so scheduling runs after work already queued there.
		DownloadTasks.worker.postDelayed(new ScheduleNextTask(this), delayMs);
	}

	/**
	 * Queues a GET of url (with referer, if any) whose body ends up at savePath; size is the
	 * expected byte count (0 if unknown). The listener is called on handler, or on the main thread
	 * when handler is null. Returns the id that the callbacks carry and cancel takes.
	 */
	public int start(String url, String referer, String savePath, int size,
			DownloadTasks.TaskType type, DownloadListener2 listener, Handler handler) {
		DownloadTask task = new DownloadTask();
		task.id = nextId.getAndIncrement();
		// A page the reader waits for goes before the pages of parts saved for later.
		task.priority = type == DownloadTasks.TaskType.Picture ? 1 : 0;
		task.listener = listener;
		task.type = type;
		task.url = url;
		task.referer = referer;
		task.filePath = savePath;
		task.directory = new File(App.getInstance().getCacheDir(), "download").getPath();
		// Same savePath, same cache file, so a restarted download resumes it; e.g. hash 0x1f3a and
		// "p1.jpg" give "1f3a_p1.jpg." followed by DAT_TYPE.
		task.cachePath = task.directory + File.separator
				+ Integer.toHexString(savePath.hashCode()) + "_" + new File(savePath).getName()
				+ "." + DownCacheManager.DAT_TYPE;
		task.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
		task.totalSize = size;
		task.storage = TaskStorageFactory.createStorage(type);
		// Enqueue, then schedule, both on the loop and in that order, so the scheduler already
		// sees the new task.
		DownloadTasks.worker.post(new EnqueueTask(this, task));
		DownloadTasks.worker.post(new ScheduleNowTask(this));
		return task.id;
	}

	/** Drops the task from its queue, stopping it if it is running. */
	public static void cancel(int id) {
		// Returns at once; the removal happens later on the worker loop.
		DownloadTasks.worker.post(new RemoveTaskTask(id));
	}
}
