package com.zenbedor.base.image;

/**
 * Pause flag shared by a loader and its tasks. Tasks wait on the lock while paused; whoever clears
 * the flag calls notifyAll on the lock.
 */
public class PauseState {

	private final Object lock = new Object();
	/**
	 * Volatile, so a change is seen by a task on another thread.
	 */
	private volatile boolean paused;

	public Object getLock() {
		return lock;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}
}
