package com.zenbedor.book;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import site.StandInSite;

/**
 * What the host does for the tests: starts the stand-in site behind the JVM proxy, starts the app
 * from its launcher activity, and draws frames while the main looper runs.
 */
public class TestHost {
	private static int port;

	/** Starts the stand-in site once per JVM and points the app's HTTP at it. */
	public static synchronized void startSite() throws Exception {
		// Port 0 lets the system pick a free port. The site starts only on the first call, but the
		// proxy properties are set on every call.
		if (port == 0) {
			port = StandInSite.start(0).getAddress().getPort();
		}
		// All of the app's HTTP goes through the JVM proxy, so requests for any host reach the
		// local site.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Starts MainActivity and runs until the welcome image is gone and the tabs are built. */
	public static MainActivity launch() throws Exception {
		startSite();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Up to a minute for the welcome image to go and the tabs to be built; a time-out throws
		// instead of returning a half-built activity.
		if (!runUntil(activity, () -> activity.getTabsController() != null
				&& activity.findViewById(R.id.welcome_image).getVisibility() == View.GONE, 60000)) {
			throw new AssertionError("the launch did not build the tabs");
		}
		return activity;
	}

	/** Draws the window and runs the main looper until the condition holds; false on time-out. */
	public static boolean runUntil(MainActivity activity, BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			frame(activity);
			if (done.getAsBoolean()) {
				return true;
			}
			// A short sleep gives background threads time between frames.
			Thread.sleep(10);
		}
		return false;
	}

	/** One frame: lays out and draws the decor view, then runs what is due on the main looper. */
	public static Bitmap frame(MainActivity activity) {
		// The looper is idled before drawing, so posted changes are in place, and again
		// afterwards, so work posted during the draw runs too.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// A window that was never laid out gets a fixed 480x800 size; later frames keep the size
		// it already has.
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idle();
		return bitmap;
	}

	/** The first TextView under v that shows exactly this text, or null. */
	public static View find(View v, String text) {
		// Depth first, children in order; the text must match exactly.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
