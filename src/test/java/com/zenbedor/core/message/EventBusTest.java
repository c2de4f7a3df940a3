/*
 * Checks EventBus through small listener types. Probe records each event and the thread it ran on,
 * Send is a handler that calls Probe.receive, and Record is a task that logs its name. The tests
 * cover asyncNotify and post from a worker thread running later on the main looper in posting
 * order, and an observer that unregisters during notifyObservers. They also check that a listener
 * of another type is skipped and that postDelayed waits its delay on the looper's clock. The bus
 * is one shared instance, so the first two tests unregister their probes when done.
 */
package com.zenbedor.core.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

	/** Records what it receives and on which thread. */
	static class Probe implements Listener {
		/**
		 * Probes and tasks share one log list, so it shows the order of all deliveries together.
		 */
		final String name;
		final List<String> log;
		/**
		 * Gets one entry per receive, so the test can check which thread each delivery ran on.
		 */
		final List<Thread> threads = new ArrayList<Thread>();

		Probe(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		void receive(String event) {
			log.add(name + ":" + event);
			threads.add(Thread.currentThread());
		}
	}

	static class Other implements Listener {
	}

	/**
	 * call reads the inherited observer field, which holds the listener being notified when the
	 * bus runs this handler.
	 */
	static class Send extends EventBus.EventHandler<Probe> {
		final String event;

		Send(String event) {
			this.event = event;
		}

		@Override
		public void call() {
			observer.receive(event);
		}
	}

	/**
	 * A task for post and postDelayed that only logs its name, which marks where it ran among the
	 * deliveries.
	 */
	static class Record extends EventBus.SimpleTask {
		final List<String> log;
		final String name;

		Record(List<String> log, String name) {
			this.log = log;
			this.name = name;
		}

		@Override
		public void run() {
			log.add(name);
		}
	}

	/**
	 * Registrations on this shared instance outlive a test unless they are removed.
	 */
	private final EventBus bus = EventBus.getInstance();

	@Test
	public void deliversFromWorkerOnMainThreadInPostOrder() throws Exception {
		final EventChannel channel = new EventChannel("test");
		final List<String> log = new ArrayList<String>();
		Probe probe = new Probe("p", log);
		bus.register(channel, probe);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				bus.asyncNotify(channel, new Send("1"));
				bus.post(new Record(log, "task"));
				bus.asyncNotify(channel, new Send("2"));
			}
		});
		worker.start();
		// join ensures all three calls have been made, and the empty log then shows that none of
		// them ran on the worker thread.
		worker.join();
		assertTrue(log.isEmpty());

		// Running the main looper delivers p:1, task, p:2, so posts and notifications keep one
		// order between them and are not grouped by kind.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("p:1", "task", "p:2"), log);
		for (Thread t : probe.threads) {
			// Every receive happened on the main looper's thread.
			assertSame(Looper.getMainLooper().getThread(), t);
		}
		bus.unregister(channel, probe);
	}

	@Test
	public void observerUnsubscribingDuringDispatchDoesNotStopOthers() {
		final EventChannel channel = new EventChannel("test");
		List<String> log = new ArrayList<String>();
		// quitter unregisters itself while the bus is still delivering event 1. b must still get
		// event 1, and quitter must get nothing of event 2.
		Probe quitter = new Probe("q", log) {
			@Override
			void receive(String event) {
				super.receive(event);
				EventBus.getInstance().unregister(channel, this);
			}
		};
		Probe first = new Probe("a", log);
		Probe second = new Probe("b", log);
		bus.register(channel, first);
		bus.register(channel, quitter);
		bus.register(channel, second);

		// notifyObservers delivers on the calling thread right away, so no looper run is needed
		// before the check.
		bus.notifyObservers(channel, new Send("1"));
		bus.notifyObservers(channel, new Send("2"));

		assertEquals(Arrays.asList("a:1", "q:1", "b:1", "a:2", "b:2"), log);
		bus.unregister(channel, first);
		bus.unregister(channel, second);
	}

	@Test
	public void observerOfAnotherTypeIsSkipped() {
		EventChannel channel = new EventChannel("test");
		List<String> log = new ArrayList<String>();
		Probe probe = new Probe("p", log);
		// Other is a Listener but not a Probe, and Send must reach only the Probe.
		bus.register(channel, new Other());
		bus.register(channel, probe);

		bus.asyncNotify(channel, new Send("1"));
		ShadowLooper.idleMainLooper();

		assertEquals(Arrays.asList("p:1"), log);
	}

	@Test
	public void postDelayedRunsAfterItsDelay() {
		List<String> log = new ArrayList<String>();
		// The delay is in milliseconds: 499 ms is too early and 500 ms is enough.
		bus.postDelayed(500, new Record(log, "late"));

		// idleMainLooper runs only what is due now and does not move the clock.
		ShadowLooper.idleMainLooper();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertTrue(log.isEmpty());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(Arrays.asList("late"), log);
	}
}
