/*
 * Runs ImageLoader and ListImageLoader against a local HTTP server, started per test, that answers
 * /img/ paths with IMAGE and every other path with 404, counting the image requests. A load's
 * outcome is captured by a Result listener and awaited with waitFor, which drives the main looper.
 * The tests check a download into a cached file, a repeat load served without a second request,
 * failure on 404, and that a view re-requested after cancelAll keeps the new URL as its tag.
 */
package com.zenbedor.base.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/**
	 * The bytes served for every /img/ path; the cached file must equal them byte for byte.
	 */
	private static final byte[] IMAGE = new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4, 5};

	private HttpServer server;
	/**
	 * Incremented on the server's handler thread and read on the test thread, hence atomic.
	 */
	private final AtomicInteger imageRequests = new AtomicInteger();

	/** What the listener received. */
	private static class Result implements ImageLoader.LoadListener {
		boolean called;
		boolean ok;
		String url;
		String localPath;
		Object extra;
		boolean onMainThread;

		@Override
		public void onLoadFinished(boolean ok, String url, String localPath, Object extra, Bitmap bitmap) {
			this.called = true;
			this.ok = ok;
			this.url = url;
			this.localPath = localPath;
			this.extra = extra;
			// Records whether the callback ran on the main looper, which the first test requires.
			this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back for each path.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (exchange.getRequestURI().getPath().startsWith("/img/")) {
					imageRequests.incrementAndGet();
					exchange.sendResponseHeaders(200, IMAGE.length);
					OutputStream out = exchange.getResponseBody();
					out.write(IMAGE);
					out.close();
				} else {
					// A length of -1 sends the 404 with no body.
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				}
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static void waitFor(Result result) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Idling the main looper lets a callback posted to it run; the loop stops once called or
		// after 10 seconds, and the assert below fails on timeout.
		while (!result.called && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no callback", result.called);
	}

	@Test
	public void downloadsIntoCacheAndCallsBackWithPath() throws Exception {
		// nanoTime makes the URL unique, so no file cached by an earlier run can answer the first
		// load.
		String url = url("/img/cover" + System.nanoTime() + ".png");
		Result result = new Result();
		ImageLoader.loadImage(url, result, "extra", false, null);
		waitFor(result);

		assertTrue(result.ok);
		assertEquals(url, result.url);
		assertEquals("extra", result.extra);
		assertTrue(result.onMainThread);
		assertNotNull(result.localPath);
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(result.localPath).toPath()));
		assertEquals(1, imageRequests.get());

		// A second load is served from the file cache.
		Result again = new Result();
		ImageLoader.loadImage(url, again, null, false, null);
		waitFor(again);
		assertTrue(again.ok);
		assertEquals(result.localPath, again.localPath);
		// Still one request: the second load read the cached file at the same path.
		assertEquals(1, imageRequests.get());
	}

	@Test
	public void aListViewAskingForAnotherUrlAfterCancelAllIsLeftAlone() {
		ListImageLoader loader = new ListImageLoader(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		loader.handleScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING); // the task waits
		loader.displayImage(url("/img/a.png"), view, null);
		// cancelAll drops the held task for a.png; the later request for b.png must still leave
		// that URL as the view's tag.
		loader.cancelAll();
		loader.displayImage(url("/img/b.png"), view, null);
		assertEquals(url("/img/b.png"), view.getTag());
	}

	@Test
	public void reportsFailureFor404() throws Exception {
		String url = url("/missing" + System.nanoTime() + ".png");
		Result result = new Result();
		ImageLoader.loadImage(url, result, null, false, null);
		waitFor(result);

		// A 404 gives ok false, the requested URL, and no local path.
		assertFalse(result.ok);
		assertEquals(url, result.url);
		assertNull(result.localPath);
	}
}
