/*
 * Removes the first task with taskId from any queue; if that task is running, the runner is
 * cancelled and scheduleTask(1000) is called.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;

import java.util.LinkedList;

final class RemoveTaskTask extends SimpleTask {
	final int taskId;

	RemoveTaskTask(int id) {
		taskId = id;
	}

	@Override
	public void run() {
		for (LinkedList<DownloadTask> queue : DownloadManager.instance.queues) {
			if (queue == null) {
				continue;
			}
			for (DownloadTask t : queue) {
				if (t.id == taskId) {
					if (t.running) {
						DownloadManager.instance.runner.cancel();
						DownloadManager.instance
								.scheduleTask(1000);
					}
					// The return follows at once, so the changed list is not iterated any further.
					queue.remove(t);
					return;
				}
			}
		}
	}
}
