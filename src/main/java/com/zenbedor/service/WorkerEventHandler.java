package com.zenbedor.service;

import com.zenbedor.core.event.EventWorker;
import com.zenbedor.core.message.EventBus;

/**
 * Observer of the service's worker: starts the download engine on it when its loop runs, and
 * empties the download queues when the service stops.
 */
final class WorkerEventHandler implements EventWorker.WorkerListener {

	@Override
	public void onStart(EventWorker worker) {
		// Called on the main thread; hands the engine start back to the worker's own loop, where
		// the download manager lives.
		EventBus.getInstance().runOnHandler(worker.getHandler(), new ServiceStartTask());
	}

	@Override
	public void onStop(EventWorker worker) {
		// Queued behind work already posted to the loop.
		EventBus.getInstance().runOnHandler(worker.getHandler(), new ClearQueuesTask());
	}
}
