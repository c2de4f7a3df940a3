/*
 * Runs the manager's downloads one at a time, each on a Job thread of its own that streams the
 * HTTP body into the task's cache file. start and cancel run on the worker loop and share current
 * and last with finish, which each job posts back to that loop when its thread ends. Each new Job
 * keeps the job started before it and joins it first, so a cancelled download can finish closing
 * its file before the next one opens it. For a finished job that was not cancelled, finish tells
 * the listener on the task's handler, then posts the task's removal and a new scheduling pass, in
 * that order.
 */
package com.zenbedor.service;

import android.text.TextUtils;

import com.zenbedor.base.log.Logger;
import com.zenbedor.book.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The manager's runner: downloads one task at a time on a thread of its own. The body goes into
 * the task's cache file (resumed with a Range request when the file is already partly there) and
 * then copied to the path given to start. start and cancel run on the worker loop; the listener is told
 * through StartDownloadTask, progress, and StatusNotifyTask or SuccessNotifyTask on the task's
 * handler.
 */
final class DownloadWorker {
	private static final String TAG = "DownloadWorker";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Minimum milliseconds between progress reports inside the read loop; the report after the
	 * loop is not held back by it.
	 */
	private static final long PROGRESS_INTERVAL = 200;

	final DownloadManager owner;
	/**
	 * current is the job of the running task, null when none runs or after cancel; last is the
	 * most recently started job, cancelled or not, for the next job to join.
	 */
	private Job current;
	private Job last;

	DownloadWorker(DownloadManager owner) {
		this.owner = owner;
	}

	/**
	 * Caller must be on the worker loop; a start right after cancel still waits, in the new
	 * thread, for the old thread to end.
	 */
	void start(DownloadTask task) {
		task.running = true;
		current = new Job(task, last);
		last = current;
		current.start();
	}

	/**
	 * Stops the running download, if any. Its task stays where it is and resumes from its cache file
	 * when it is started again; its listener is not told.
	 */
	void cancel() {
		if (current != null) {
			current.cancelled = true;
			current.task.running = false;
			HttpURLConnection conn = current.connection;
			if (conn != null) {
				conn.disconnect();
			}
			current = null;
		}
	}

	/** On the worker loop, after a job's thread ended. */
	void finish(Job job, DownloadListener2.ResultCode result) {
		// cancel has already cleared current for this job, and current may now hold a newer job,
		// so a cancelled job must leave it alone.
		if (job.cancelled) {
			return;
		}
		current = null;
		DownloadTask task = job.task;
		task.running = false;
		if (result == DownloadListener2.ResultCode.SUCCESS) {
			task.handler.post(new SuccessNotifyTask(this, task));
		} else {
			task.handler.post(new StatusNotifyTask(this, task, result));
		}
		// Both are posted to the same loop, so the removal runs before the next scheduling pass.
		DownloadTasks.worker.post(new RemoveTaskTask(task.id));
		DownloadTasks.worker.post(new ScheduleNowTask(owner));
	}

	final class Job extends Thread {
		final DownloadTask task;
		final Job previous;
		volatile boolean cancelled;
		volatile HttpURLConnection connection;

		Job(DownloadTask task, Job previous) {
			super("DownloadWorker-" + task.id);
			this.task = task;
			this.previous = previous;
		}

		@Override
		public void run() {
			if (previous != null) {
				// A cancelled download may still be closing its cache file.
				try {
					previous.join();
				} catch (InterruptedException e) {
				}
			}
			// The result goes back to the worker loop because current and the queues are only
			// touched there.
			final DownloadListener2.ResultCode result = download();
			DownloadTasks.worker.post(new Runnable() {
				@Override
				public void run() {
					finish(Job.this, result);
				}
			});
		}

		private HttpURLConnection open(int rangeStart) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (!TextUtils.isEmpty(task.referer)) {
				conn.setRequestProperty("Referer", task.referer);
			}
			if (rangeStart > 0) {
				conn.setRequestProperty("Range", "bytes=" + rangeStart + "-");
			}
			connection = conn;
			return conn;
		}

		private DownloadListener2.ResultCode download() {
			File cache = new File(task.cachePath);
			cache.getParentFile().mkdirs();
			// Resume point is the bytes already cached: a 40000-byte file sends Range:
			// bytes=40000-.
			int rangeStart = cache.exists() ? (int) cache.length() : 0;
			DownloadListener2.HttpInfo info = new DownloadListener2.HttpInfo();
			info.url = task.url;
			String proxyHost = System.getProperty("http.proxyHost");
			if (!TextUtils.isEmpty(proxyHost)) {
				info.proxy = proxyHost + ":" + System.getProperty("http.proxyPort", "80");
			}
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				long begin = System.currentTimeMillis();
				conn = open(rangeStart);
				int code = conn.getResponseCode();
				if (code == 416 && rangeStart > 0) {
					// Range not satisfiable: the cache file does not fit the resource any more; start over.
					conn.disconnect();
					cache.delete();
					rangeStart = 0;
					conn = open(0);
					code = conn.getResponseCode();
				}
				info.connectTime = System.currentTimeMillis() - begin;
				info.statusCode = code;
				if (!conn.getURL().toString().equals(task.url)) {
					info.redirectUrl = conn.getURL().toString();
				}
				// Returning null is harmless here because finish returns before reading the result
				// of a cancelled job.
				if (cancelled) {
					return null;
				}
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					Logger.logWarn(TAG, "http " + code + " " + info);
					return DownloadListener2.ResultCode.NET_ERROR;
				}
				// Only a 206 answer to a ranged request appends to the cache; a 200 carries the
				// whole body, so counting restarts at zero and the file is opened without append,
				// overwriting it.
				boolean resumed = code == HttpURLConnection.HTTP_PARTIAL && rangeStart > 0;
				if (!resumed) {
					rangeStart = 0;
				}
				int length = conn.getContentLength();
				// Resuming at 40000 with Content-Length 60000 gives total 100000; with no length
				// header (-1) the size passed to start is kept.
				int total = length >= 0 ? rangeStart + length : task.totalSize;
				task.totalSize = total;
				task.progress = rangeStart;
				task.handler.post(new StartDownloadTask(DownloadWorker.this, task, rangeStart, total,
						resumed ? DownloadListener2.SourceType.LOCAL_PART
								: DownloadListener2.SourceType.NET, info));

				in = conn.getInputStream();
				try {
					out = new FileOutputStream(cache, resumed);
				} catch (IOException e) {
					return DownloadListener2.ResultCode.IO_ERROR;
				}
				byte[] buffer = new byte[8192];
				int received = 0;
				long lastReport = System.currentTimeMillis();
				while (true) {
					int n = in.read(buffer);
					// Checked after every read; cancel also disconnects, which can end a blocked
					// read with an IOException that the catch below turns into null.
					if (cancelled) {
						return null;
					}
					if (n < 0) {
						break;
					}
					try {
						out.write(buffer, 0, n);
					} catch (IOException e) {
						return DownloadListener2.ResultCode.IO_ERROR;
					}
					received += n;
					task.progress = rangeStart + received;
					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL) {
						lastReport = now;
						reportProgress(total, task.progress, received, now - begin);
					}
				}
				reportProgress(total, task.progress, received, System.currentTimeMillis() - begin);
				out.close();
				out = null;
				// A body shorter than Content-Length counts as a network failure; the bytes
				// received stay in the cache file for a later Range resume.
				if (length >= 0 && received < length) {
					return DownloadListener2.ResultCode.NET_ERROR;
				}
				File dest = new File(task.storage.getFilePath(task));
				if (dest.getParentFile() != null) {
					dest.getParentFile().mkdirs();
				}
				if (!task.storage.isValid(task)) {
					return DownloadListener2.ResultCode.IO_ERROR;
				}
				// The cache file is deleted only on success, so every failure path leaves it for
				// resuming.
				cache.delete();
				return DownloadListener2.ResultCode.SUCCESS;
			} catch (IOException e) {
				if (cancelled) {
					return null;
				}
				Logger.logWarn(TAG, "download failed: " + e + " " + info);
				return DownloadListener2.ResultCode.NET_ERROR;
			} finally {
				close(in);
				close(out);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void reportProgress(int total, int currentSize, int received, long elapsedMs) {
			if (total <= 0) {
				return;
			}
			// Speed counts only bytes received in this attempt, not the resumed part: 300000 bytes
			// in 1500 ms gives 200000 bytes per second.
			float speed = elapsedMs > 0 ? received * 1000f / elapsedMs : 0f;
			task.handler.post(new ProgressNotify(task, total, currentSize, speed));
		}
	}

	/** Progress as (id, total, current, speed in bytes per second). */
	static final class ProgressNotify implements Runnable {
		final DownloadTask task;
		final int total, current;
		final float speed;

		ProgressNotify(DownloadTask task, int total, int current, float speed) {
			this.task = task;
			this.total = total;
			this.current = current;
			this.speed = speed;
		}

		@Override
		public void run() {
			if (!App.isAppReady()) {
				task.listener.onProgress(task.id, total, current, speed);
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
