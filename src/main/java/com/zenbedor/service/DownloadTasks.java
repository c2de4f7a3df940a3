package com.zenbedor.service;

import com.zenbedor.core.event.EventWorker;

/**
 * Starts the download engine on a worker loop; the manager and its queues are only touched there.
 */
public final class DownloadTasks {

	/**
	 * What a download is for: a page the reader shows now (Picture) or a page of a part saved for
	 * offline reading (PartPic).
	 */
	public enum TaskType {
		Picture, PartPic
	}

	/** The loop the manager runs on; set by start. */
	static volatile EventWorker worker;

	private DownloadTasks() {
	}

	public static void start(EventWorker eventWorker) {
		worker = eventWorker;
		// worker is set before this post, so CreateManagerTask and all later work can reach the
		// loop.
		worker.post(new CreateManagerTask());
	}
}
