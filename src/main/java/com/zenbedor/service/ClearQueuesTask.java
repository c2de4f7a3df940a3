/*
 * Cancels the shared DownloadManager's active download, then empties each priority queue, skipping
 * null slots, from the highest index down.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;

import java.util.LinkedList;

final class ClearQueuesTask extends SimpleTask {
	@Override
	public void run() {
		DownloadManager.instance.runner.cancel();
		for (int i = DownloadManager.instance.queues.size() - 1; i >= 0; --i) {
			LinkedList<DownloadTask> queue = DownloadManager.instance.queues
					.get(i);
			if (queue != null) {
				queue.clear();
			}
		}
	}
}
