package com.zenbedor.core.message;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The app's one event bus. Observers subscribe on an {@link EventChannel}; an {@link EventHandler}
 * is run once per observer of its channel that is an instance of its type argument, with the
 * observer in {@code observer}. Tasks and asynchronous notifications run on the main thread in
 * the order they were posted.
 */
public final class EventBus {

	private static final EventBus instance = new EventBus();

	public static EventBus getInstance() {
		return instance;
	}

	/**
	 * Guarded by this. Each list keeps registration order, which is the order observers are
	 * notified in.
	 */
	private final HashMap<EventChannel, ArrayList<Object>> observers = new HashMap<EventChannel, ArrayList<Object>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Posted work not yet run; each main-thread message runs the head, flush runs them all. */
	private final LinkedList<Runnable> pending = new LinkedList<Runnable>();
	/**
	 * Each enqueue posts one runNext, so there is one main-thread message per queued item;
	 * messages left over after a flush find the queue empty and do nothing.
	 */
	private final Runnable runNext = new Runnable() {
		@Override
		public void run() {
			Runnable next = poll();
			if (next != null) {
				next.run();
			}
		}
	};

	private EventBus() {
	}

	/** Adds an observer to the channel; an observer already there is not added twice. */
	public synchronized void register(EventChannel channel, Object observer) {
		ArrayList<Object> list = observers.get(channel);
		if (list == null) {
			list = new ArrayList<Object>();
			observers.put(channel, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void unregister(EventChannel channel, Object observer) {
		ArrayList<Object> list = observers.get(channel);
		if (list != null) {
			list.remove(observer);
		}
	}

	/** Runs the handler for the channel's observers now, on the calling (main) thread. */
	public void notifyObservers(EventChannel channel, EventHandler<?> handler) {
		Object[] targets;
		synchronized (this) {
			ArrayList<Object> list = observers.get(channel);
			if (list == null) {
				return;
			}
			// A copy, so observers may subscribe or unsubscribe while the handler runs.
			targets = list.toArray();
		}
		// Handlers run outside the lock, so a slow handler does not block other threads from
		// registering.
		for (Object target : targets) {
			// Observers of other types on the same channel are skipped, so one channel can carry
			// several listener interfaces.
			if (handler.observerType.isInstance(target)) {
				handler.deliver(target);
			}
		}
	}

	/** Callable from any thread: the handler runs on the main thread, after earlier posts. */
	public void asyncNotify(final EventChannel channel, final EventHandler<?> handler) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				notifyObservers(channel, handler);
			}
		});
	}

	/** Callable from any thread: the task runs on the main thread, after earlier posts. */
	public void post(SimpleTask task) {
		enqueue(task);
	}

	public void postDelayed(long delayMillis, SimpleTask task) {
		// Goes straight to the main handler, not through pending: flush does not run it, and it is
		// not ordered with post.
		mainHandler.postDelayed(task, delayMillis);
	}

	public void runOnHandler(Handler handler, SimpleTask task) {
		// Runs on that handler's thread, outside the bus queue and its ordering.
		handler.post(task);
	}

	/** Runs now, on the calling thread, every task and notification posted and not yet run. */
	public void flush() {
		Runnable next;
		// Polls until empty, so work enqueued by a running item also runs before flush returns.
		while ((next = poll()) != null) {
			next.run();
		}
	}

	private void enqueue(Runnable work) {
		synchronized (pending) {
			pending.add(work);
		}
		// Posted after the add, so the message finds this item unless a flush has taken it
		// already.
		mainHandler.post(runNext);
	}

	private Runnable poll() {
		synchronized (pending) {
			return pending.poll();
		}
	}

	/** Work for the main thread or a worker Handler; the body is run(). */
	public abstract static class SimpleTask implements Runnable {
	}

	/**
	 * One notification: call() runs once per observer of type T, which is in observer meanwhile.
	 * T is read from the subclass's declaration, e.g. {@code extends EventHandler<Callback>}.
	 */
	public abstract static class EventHandler<T> {
		protected T observer;
		/**
		 * Resolved once per instance from its runtime class.
		 */
		final Class<?> observerType = typeArgument(getClass());

		public abstract void call();

		@SuppressWarnings("unchecked")
		final void deliver(Object target) {
			observer = (T) target;
			try {
				call();
			} finally {
				// Cleared even when call throws, so the handler does not keep the last observer.
				observer = null;
			}
		}

		private static Class<?> typeArgument(Class<?> cls) {
			// Climbs to the class that extends EventHandler directly; its declared type argument
			// is the observer type.
			while (cls.getSuperclass() != EventHandler.class) {
				cls = cls.getSuperclass();
			}
			Type type = cls.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				type = ((ParameterizedType) type).getActualTypeArguments()[0];
				// A generic argument counts by its raw class, e.g. EventHandler<List<String>>
				// matches any List.
				if (type instanceof ParameterizedType) {
					type = ((ParameterizedType) type).getRawType();
				}
				if (type instanceof Class) {
					return (Class<?>) type;
				}
			}
			// A raw EventHandler or a type-variable argument gives Object, and every observer on
			// the channel then receives the event.
			return Object.class;
		}
	}
}
