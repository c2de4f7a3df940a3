package com.zenbedor.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work. IMMEDIATELY starts at once on a growing pool; NORMAL runs one task at a time in
 * the order given (list saves and config parsing stay in order); NET shares a few threads for
 * network fetches.
 */
public final class TaskExecutor {

	public enum Priority {
		IMMEDIATELY, NORMAL, NET
	}

	/**
	 * Cached pool: a new thread is made whenever none is idle, so these tasks never wait behind
	 * each other.
	 */
	private static final ExecutorService immediate = Executors.newCachedThreadPool(new Namer("task-now"));
	/**
	 * One thread, so NORMAL tasks run strictly one after another in submission order.
	 */
	private static final ExecutorService normal = Executors.newSingleThreadExecutor(new Namer("task-normal"));
	/**
	 * Three threads; further NET tasks wait in the pool's queue until one is free.
	 */
	private static final ExecutorService net = Executors.newFixedThreadPool(3, new Namer("task-net"));

	private TaskExecutor() {
	}

	public static void execute(Priority priority, Runnable task) {
		switch (priority) {
		case NORMAL:
			normal.execute(task);
			break;
		case NET:
			net.execute(task);
			break;
		// IMMEDIATELY lands here; a null priority throws NullPointerException at the switch.
		default:
			immediate.execute(task);
			break;
		}
	}

	private static final class Namer implements ThreadFactory {
		private final String prefix;
		private final AtomicInteger count = new AtomicInteger();

		Namer(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
			// Daemon threads do not keep the process alive, so queued work here never delays exit.
			t.setDaemon(true);
			return t;
		}
	}
}
