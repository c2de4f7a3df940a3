/*
 * Picks the head of the highest-index non-empty queue and starts it on the owner's runner, unless
 * that head is already running.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus.SimpleTask;
import com.zenbedor.base.log.Logger;

import java.util.LinkedList;

class ScheduleNextTask extends SimpleTask {
	final DownloadManager owner;

	ScheduleNextTask(DownloadManager dl) {
		owner = dl;
	}

	@Override
	public void run() {
		Logger.logWarn(owner.TAG, "do schedule");
		// 按优先级遍历整个队列，找到第一个下载任务执行
		final int n = owner.queues.size(); // highest priority first
		for (int i = n - 1; i >= 0; --i) {
			LinkedList<DownloadTask> q = owner.queues.get(i);
			if (q == null || q.size() <= 0) {
				continue;
			}

			// 如果任务已经开始，不能打断。
			DownloadTask t = q.getFirst();
			// Otherwise the current run is cancelled and this head is started; for example, with
			// queues 0 and 2 filled, the head of queue 2 wins.
			if (!t.running) {
				owner.runner.cancel();
				owner.runner.start(t);
			}
			return;
		}

		Logger.logWarn(owner.TAG, "no more task");
	}
}
