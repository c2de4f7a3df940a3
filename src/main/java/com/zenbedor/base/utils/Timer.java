package com.zenbedor.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer on the main thread: after start(period) the listener is called every period
 * until cancel.
 */
public class Timer {

	public interface TimerListener {
		void onTick(Timer timer);
	}

	/**
	 * Shared by all timers; every tick and every listener call runs on the main thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final TimerListener listener;
	private int periodMs;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				// Re-posted before the listener runs, so a cancel or start inside onTick still
				// removes this next tick.
				handler.postDelayed(this, periodMs);
				listener.onTick(Timer.this);
			}
		}
	};

	public Timer(TimerListener listener) {
		this.listener = listener;
	}

	/** Starts, or restarts, with the first call one period from now. */
	public void start(int periodMs) {
		// Drops a pending tick first, so a restart never leaves two ticks in the queue.
		handler.removeCallbacks(tick);
		this.periodMs = periodMs;
		running = true;
		handler.postDelayed(tick, periodMs);
	}

	public void cancel() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public boolean isRunning() {
		return running;
	}
}
