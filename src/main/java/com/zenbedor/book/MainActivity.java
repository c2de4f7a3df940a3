/*
 * Main activity. onCreate sets up the window and content, registers WelcomeDismissObserver and
 * shows a welcome image. The first draw of that image starts LaunchManager, and the dismiss
 * observer later builds the tabs. Night mode adds one overlay view to the WindowManager and tints
 * it. onDestroy undoes the registrations and the overlay, and the back key goes to FragmentControl
 * before the task is moved to the back.
 */
package com.zenbedor.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbedor.base.config.WelcomeScreenPolicy;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.base.utils.BitmapUtils;
import com.zenbedor.core.listener.stub.ListenerStub;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.service.MainService;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.comic.ReadProgressStore;

//主Activity
public class MainActivity extends FragmentActivity {
	private final static String TAG = "MainActivity";

	/**
	 * True from showWelcome until WelcomeDismissObserver unregisters itself; onDestroy uses it to
	 * tell whether the observer is still registered.
	 */
	boolean welcomeShowing = false;
	/**
	 * Cleared in onDestroy only if it still points to this instance, so a newer activity keeps its
	 * reference.
	 */
	static MainActivity instance;//单例对象
	ListenerStub observer = new WelcomeDismissObserver(this);
	/**
	 * Stays null until WelcomeDismissObserver creates it.
	 */
	MainTabsController tabsController;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams overlayParams;
	private View overlayView = null;
	/**
	 * Ensures addOverlay adds the overlay view only once, and tells onDestroy whether there is a
	 * view to remove.
	 */
	private boolean overlayAdded;

	//initialize
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);

		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		instance = this;
		FragmentControl.getInstance().init();
		// Registered before showWelcome, so the dismiss observer is in place before the launch can
		// start.
		EventBus.getInstance().register(EventChannel.OBSERVER_APP, observer);

		showWelcome();

		overlayAdded = false;
		if (App.nightMode) {
			addOverlay();
			overlayView.setBackgroundResource(R.color.night_mask);
		}
	}

	/**
	 * Requires the overlay to exist, since only addOverlay sets overlayView; the overlay window
	 * stays and turns transparent.
	 */
	public void disableNightMode() {
		App.nightMode = false;
		overlayView.setBackgroundResource(android.R.color.transparent);
	}

	public void enableNightMode() {
		App.nightMode = true;
		addOverlay();
		overlayView.setBackgroundResource(R.color.night_mask);
	}

	private void addOverlay() {
		if (!overlayAdded) {
			// Not focusable and not touchable, so input passes through to the activity beneath;
			// the transparent format lets the tint colour show over the content.
			overlayParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSPARENT);

			windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
			overlayView = new View(this);
			windowManager.addView(overlayView, overlayParams);
			overlayAdded = true;
		}
	}

	/**
	 * A decode failure is swallowed, and the first-draw listener is still set, so the launch
	 * proceeds without the image.
	 */
	private void showWelcome() {
		//显示欢迎界面
		BaseImageView view = (BaseImageView) findViewById(R.id.welcome_image);

		try {
			welcomeShowing = true;
			Bitmap bitmap = BitmapUtils.decodeResource(this, WelcomeScreenPolicy.getInstance().getTopImage());
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				// The tag keeps the bitmap so that WelcomeDismissObserver can recycle it.
				view.setTag(bitmap);
			}
		} catch (Throwable e) {
		}

		view.setFirstDrawListener(new FirstDrawListener(this));
	}

	/**
	 * Each call makes a new LaunchManager; its static flags decide whether a launch actually
	 * starts.
	 */
	final void startLaunch() {
		LaunchManager launchMgr = new LaunchManager();
		launchMgr.onLaunch(this);
	}

	/**
	 * The adapter also acts as the page-change listener, so page selection updates its dots and
	 * enter button.
	 */
	private void setupPager(View rootView) {
		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		WelcomePagerAdapter wpa = new WelcomePagerAdapter(rootView);
		vp.setAdapter(wpa);
		vp.setOnPageChangeListener(wpa);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it.
		setIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		item.getItemId();

		return true;
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public MainTabsController getTabsController() {
		return tabsController;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logDebug(TAG, "onPause");
		com.umeng.analytics.MobclickAgent.onPause(this);

		// Read progress is saved on every pause.
		ReadProgressStore.getInstance().save();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logDebug(TAG, "onResume");
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Reconnects the main service on every resume.
		MainService.connect();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		if (tabsController != null) {
			tabsController.release();
			tabsController = null;
		}
		if (instance == this) {
			instance = null;
		}
		if (overlayAdded) {
			// Removed synchronously, so the overlay window does not outlive the activity.
			windowManager.removeViewImmediate(overlayView);
			windowManager = null;
			overlayView = null;
		}
		Logger.logDebug(TAG, "onDestroy");
		com.umeng.analytics.MobclickAgent.onKillProcess(this);
		// If the welcome is still showing, the observer was never unregistered by
		// WelcomeDismissObserver, so it is unregistered here.
		if (welcomeShowing) {
			EventBus.getInstance().unregister(EventChannel.OBSERVER_APP, observer);
			welcomeShowing = false;
		}
		FragmentControl.getInstance().release();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// FragmentControl sees each key first.
		if (FragmentControl.getInstance().onKeyDown(keyCode, event)) {
			handled = true;
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: {
					if (FragmentControl.getInstance().closeFragment()) {
						handled = true;
					} else {
						// When no fragment closes, the back key sends the task to the background
						// instead of finishing the activity.
						moveTaskToBack(true);
						handled = true;
					}
				}
				break;
				default:
					handled = super.onKeyDown(keyCode, event);
					break;
			}
		}
		return handled;
	}
}
