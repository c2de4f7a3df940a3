package com.zenbedor.service;

import com.zenbedor.core.event.EventWorker;
import com.zenbedor.core.message.EventBus;

/**
 * Tells the observers of the service's worker channel that the service is stopping.
 */
final class ServiceHelper {
	private ServiceHelper() {
	}

	/** Main thread only. */
	static void notifyObservers() {
		EventWorker worker = MainService.worker;
		if (worker != null) {
			// Synchronous on the calling thread, so each observer's onStop has run before this
			// returns.
			EventBus.getInstance().notifyObservers(worker.getChannel(), new StopEvent(worker));
		}
	}

	static final class StopEvent extends EventBus.EventHandler<EventWorker.WorkerListener> {
		final EventWorker worker;

		StopEvent(EventWorker worker) {
			this.worker = worker;
		}

		@Override
		public void call() {
			observer.onStop(worker);
		}
	}
}
