package com.zenbedor.core.event;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.core.message.Listener;

/**
 * A background loop with its own thread; work posted to it runs there one item at a time, in post
 * order. Once the loop runs, the observers of {@link #getChannel()} get onStart on the main thread.
 */
public class EventWorker {

	/**
	 * Observer of a worker's channel. onStart is sent by the worker itself; onStop by whoever stops
	 * using it.
	 */
	public interface WorkerListener extends Listener {
		void onStart(EventWorker worker);

		void onStop(EventWorker worker);
	}

	private final HandlerThread thread;
	private final Handler handler;
	private final EventChannel channel;

	public EventWorker() {
		thread = new HandlerThread("EventWorker");
		// Started before getLooper, which blocks until the thread's looper exists.
		thread.start();
		handler = new Handler(thread.getLooper());
		// The thread id keeps the channel names of different workers apart.
		channel = new EventChannel("EventWorker-" + thread.getId());
		// Posted to the worker's own loop, so the start event goes out only once the loop is
		// running; asyncNotify then hands it to the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				EventBus.getInstance().asyncNotify(channel, new StartEvent(EventWorker.this));
			}
		});
	}

	public EventChannel getChannel() {
		return channel;
	}

	public Handler getHandler() {
		return handler;
	}

	public void post(Runnable task) {
		handler.post(task);
	}

	public void postDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}

	static final class StartEvent extends EventBus.EventHandler<WorkerListener> {
		final EventWorker worker;

		StartEvent(EventWorker worker) {
			this.worker = worker;
		}

		@Override
		public void call() {
			observer.onStart(worker);
		}
	}
}
