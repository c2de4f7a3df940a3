/*
 * Runs the ad SDK under Robolectric against StandInSite and checks four things: a served banner's
 * title, icon and enter animation; a click that opens the SDK browser and reports the click; a
 * dialog ad's show and close reports; and a few view edge cases. startSite points the JVM HTTP
 * proxy at the site so that the SDK's requests reach it. Tests that need network results poll with
 * waitFor, which drives the main looper and lays out the window, and then check the site's
 * recorded requests through count.
 */
package com.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.ad.banner.AdBannerView;
import com.baidu.ad.banner.AdDialog;
import com.baidu.ad.banner.TextCarouselView;
import com.baidu.ad.banner.WebViewActivity;
import com.baidu.ads.AdDialogLoader;
import com.baidu.ads.AdView;
import com.baidu.ads.core.AdInfo.AdDirection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import site.StandInSite;

/**
 * The ad SDK's jobs against the stand-in ad server (ad.app.example in site.StandInSite, reached
 * through the JVM proxy setting): a banner, a click on a web-page ad, and a dialog ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	/**
	 * Non-zero once the site runs, so a repeated startSite reuses it instead of starting a second
	 * one.
	 */
	private static int port;

	@BeforeClass
	public static void startSite() throws Exception {
		if (port == 0) {
			// The site is started with port 0, and the port it ends up on is read back from its
			// address.
			port = StandInSite.start(0).getAddress().getPort();
		}
		// These properties are set on every run, so plain http requests from the SDK go to the
		// local site whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Slot banner2 serves an image-text ad: icon adicon.png (24x24) and the title 新书上架. */
	@Test
	public void bannerShowsServedTitleAndImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = new AdView(activity, "app1", "banner2");
		activity.setContentView(adView);
		// Returns only once the banner exists and has been laid out with a non-zero width.
		AdBannerView banner = waitForBanner(activity, adView);

		// Exactly one ad request for slot banner2; the trailing & in the prefix lets further query
		// parameters follow.
		assertEquals(1, count("http://ad.app.example/ad?appid=app1&slot=banner2&"));
		TextCarouselView text = find(banner, TextCarouselView.class).get(0);
		// Drawing into a recording canvas captures each drawText string, so the check sees the
		// text the carousel actually paints.
		RecordingCanvas canvas = new RecordingCanvas(text.getWidth(), text.getHeight());
		text.draw(canvas);
		assertEquals(Arrays.asList("新书上架"), canvas.texts);
		boolean iconShown = false;
		for (ImageView image : find(banner, ImageView.class)) {
			// Only laid-out image views with a bitmap drawable are looked at; the 24x24 size picks
			// out the served icon.
			if (image.getDrawable() instanceof BitmapDrawable && image.getWidth() > 0) {
				Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
				iconShown |= bitmap.getWidth() == 24 && bitmap.getHeight() == 24;
			}
		}
		assertTrue(iconShown);

		// An entry from below starts below the banner's place, one from above starts above it.
		ViewGroup parent = (ViewGroup) banner.getParent();
		// Setting the appearing animator to play time 0 puts the banner at its start position,
		// where translationY shows the entry side: positive from below, negative from above.
		banner.applyEnterTransition(parent, AdDirection.ADDIR_FROM_DOWN);
		((ValueAnimator) parent.getLayoutTransition().getAnimator(LayoutTransition.APPEARING)).setCurrentPlayTime(0);
		assertTrue(banner.getTranslationY() > 0);
		banner.applyEnterTransition(parent, AdDirection.ADDIR_FROM_UP);
		((ValueAnimator) parent.getLayoutTransition().getAnimator(LayoutTransition.APPEARING)).setCurrentPlayTime(0);
		assertTrue(banner.getTranslationY() < 0);
	}

	/** A text carousel shown and sized before it gets its text shows the text once given. */
	@Test
	public void textCarouselGivenTextAfterSizingShowsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextCarouselView text = new TextCarouselView(activity);
		activity.setContentView(text);
		// The view is sized before the segment is added, which is the order under test.
		waitFor(activity, () -> text.getWidth() > 0);
		text.addSegment("新书上架", 16, 5000);
		RecordingCanvas canvas = new RecordingCanvas(text.getWidth(), text.getHeight());
		text.draw(canvas);
		assertEquals(Arrays.asList("新书上架"), canvas.texts);
	}

	/** A banner reset while its confirm countdown runs confirms nothing afterwards. */
	@Test
	public void bannerResetDuringCountdownConfirmsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		AdBannerView banner = new AdBannerView(activity);
		// The listener field is set directly, and only confirmations are recorded.
		banner.listener = new AdBannerView.AdListener() {
			@Override public void onConfirmed() { calls.add("confirmed"); }
			@Override public void onAttachChanged(boolean attached) { }
		};
		banner.showImage(new ImageView(activity));
		// Starts the confirm countdown, which the reset on the next line must cancel.
		banner.showConfirm("appx_continue_downloading", true);
		banner.reset();
		// Advancing the main looper clock by 5 seconds lets any pending confirm callback run; none
		// may.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(calls.isEmpty());
	}

	/** A dialog takes an ad image view whose image is not set yet. */
	@Test
	public void dialogTakesImageViewBeforeItsImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdDialog dialog = new AdDialog(activity, null);
		ImageView image = new ImageView(activity);
		dialog.setAdView(image);
		// The view must become its new parent's first child even though it has no drawable yet.
		assertEquals(image, ((ViewGroup) image.getParent()).getChildAt(0));
	}

	/** Slot banner1 serves an image ad whose click opens the landing page in the SDK's browser. */
	@Test
	public void clickOnWebAdOpensBrowserAndReportsClick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = new AdView(activity, "app1", "banner1");
		activity.setContentView(adView);
		AdBannerView banner = waitForBanner(activity, adView);

		// The click must start WebViewActivity with the landing page in its URL extra.
		banner.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		String url = started.getStringExtra("BaiduWebUrl");
		assertEquals("http://ad.app.example/landing?slot=banner1", url);
		// The click event (event=3) and the click tracking request are polled for rather than
		// asserted at once, and each must appear exactly once.
		waitFor(activity, () -> count("http://ad.app.example/event?appid=app1&id=banner1-", "&event=3") == 1);
		waitFor(activity, () -> count("http://ad.app.example/track/click?slot=banner1&") == 1);

		// The started intent is replayed into a real WebViewActivity to check that its WebView
		// loaded the same URL.
		WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		WebView web = find(browser.getWindow().getDecorView(), WebView.class).get(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/** Slot dialog1 serves an image ad (addialog.png); the close button is the dialog's last view. */
	@Test
	public void dialogAdLoadsShowsAndClosesReportingEachOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		AdDialogLoader loader = new AdDialogLoader(activity, "app1", "dialog1");
		loader.setListener(new AdDialogLoader.AdDialogListener() {
			@Override public void onShown() { calls.add("shown"); }
			@Override public void onClicked() { calls.add("clicked"); }
			@Override public void onClosed() { calls.add("closed"); }
			@Override public void onReload() { calls.add("reload"); }
			@Override public void onAppOpened() { calls.add("appOpened"); }
			@Override public void onWebViewOpened() { calls.add("webViewOpened"); }
		});
		loader.load();
		// Loading alone must call no listener method.
		waitFor(activity, loader::hasAd);
		assertTrue(calls.isEmpty());

		assertTrue(loader.show());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog content holds one box: its first child is the ad image and its last child is
		// the close button.
		ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap ad = ((BitmapDrawable) ((ImageView) box.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(48, ad.getWidth());
		box.getChildAt(box.getChildCount() - 1).performClick();
		assertFalse(dialog.isShowing());

		// The event=4 report is awaited first; then the ad request and the event=2 and event=4
		// reports must each appear once, and the listener must have seen only shown and then
		// closed.
		waitFor(activity, () -> count("http://ad.app.example/event?appid=app1&id=dialog1-", "&event=4") > 0);
		assertEquals(Arrays.asList("shown", "closed"), calls);
		assertEquals(1, count("http://ad.app.example/ad?appid=app1&slot=dialog1&"));
		assertEquals(1, count("http://ad.app.example/event?appid=app1&id=dialog1-", "&event=2"));
		assertEquals(1, count("http://ad.app.example/event?appid=app1&id=dialog1-", "&event=4"));
	}

	/**
	 * Checks for an empty list before get(0) and requires a width, so a banner that is not yet
	 * laid out is never returned.
	 */
	private static AdBannerView waitForBanner(Activity activity, AdView adView) {
		waitFor(activity, () -> !find(adView, AdBannerView.class).isEmpty()
				&& find(adView, AdBannerView.class).get(0).getWidth() > 0);
		return find(adView, AdBannerView.class).get(0);
	}

	/** Runs the main looper and lays out the window until the condition holds (15 s at most). */
	private static void waitFor(Activity activity, BooleanSupplier condition) {
		// A 15 second wall-clock deadline; sleeping 10 ms between tries gives background threads
		// time to finish network work.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper runs posted callbacks, and the fixed 480x800 measure and
			// layout gives views the sizes the conditions check.
			shadowOf(Looper.getMainLooper()).idle();
			View decor = activity.getWindow().getDecorView();
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The message lists the recorded requests, to show what the SDK did ask for.
				fail("timed out; requests: " + StandInSite.requests());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Number of requests to the stand-in site that start with the prefix and contain the part. */
	private static int count(String prefix, String... part) {
		int n = 0;
		for (String url : StandInSite.requests()) {
			// Only the first extra part is used, and with none a prefix match is enough;
			// count(prefix, "&event=4") counts the URLs with that prefix that also contain
			// &event=4.
			if (url.startsWith(prefix) && (part.length == 0 || url.contains(part[0]))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Depth-first and pre-order, including the view itself, so a view's own match comes before its
	 * children's.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(find(group.getChildAt(i), type));
			}
		}
		return found;
	}

	/** Keeps the texts drawn on it. */
	private static class RecordingCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();

		RecordingCanvas(int width, int height) {
			// A bitmap needs positive sizes, so a view not yet laid out, with width or height 0,
			// still gets a 1x1 canvas.
			super(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}
}
