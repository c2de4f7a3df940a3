package com.zenbedor.base.utils;

/**
 * Counts starts: the callback runs once, on the thread of the start that reaches the limit.
 * Later starts do nothing.
 */
public class RetryTimer {

	public interface Callback {
		void onRetry();
	}

	private final int limit;
	private final Callback callback;
	private int starts;

	public RetryTimer(int limit, Callback callback) {
		this.limit = limit;
		this.callback = callback;
	}

	public void start() {
		boolean fire;
		synchronized (this) {
			starts++;
			// Equality, not >=: with limit 3 only the third start fires.
			fire = starts == limit;
		}
		if (fire) {
			// Run outside the lock, so a slow callback does not hold up other starts.
			callback.onRetry();
		}
	}
}
