/*
 * Drives startup once per process, using static flags that are shared by every instance. The first
 * onLaunch runs the companion setup, loads read progress, registers a listener and starts
 * LaunchRunnable in the background. A retry timer later calls resetLaunch through RetryCallback
 * and ResetLaunchTask. Calls made while launching are ignored, and calls made after the launch
 * finishes go straight to resetLaunch.
 */
package com.zenbedor.book;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zenbedor.base.config.ini.PrefsStore;
import com.zenbedor.base.utils.RetryTimer;
import com.zenbedor.base.utils.ShortcutHelper;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.listener.stub.NoOpCallback;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.ui.comic.ReadProgressStore;

public class LaunchManager {
	
	private static final int RETRY_LIMIT = 2;
	
	/**
	 * Static, so a new LaunchManager, as MainActivity creates on each startLaunch, still sees the
	 * state of an earlier launch.
	 */
	private static boolean launching;
	private static boolean launched;
	
	RetryTimer retryTimer = new RetryTimer(RETRY_LIMIT, new RetryCallback(this));
	
	public void onLaunch(Activity launchActivity) {
		if (!launching) {
			if (!launched) {
				launching = true;
				setupAfterLaunch(launchActivity);
				// A delay of 0 still defers the timer start to a queued task.
				EventBus.getInstance().postDelayed(0, new RetryStartTask(this));
			} else {
				resetLaunch();
			}
		}
	}
	
	private NoOpCallback launchListener = new NoopListener(this);
	
	static void createShortcut(Activity activity) {
		if (activity != null) {
			Application app = App.getInstance();
			Context appContext = app.getApplicationContext();
			// The flag is set after the first install, so later launches skip the install.
			if (!PrefsStore.getBoolean(appContext, "has_shortcut", false)) {
				ShortcutHelper.install(
						activity,
						appContext.getString(R.string.app_name),
						R.drawable.ic_launcher);
			}
			PrefsStore.setBoolean(appContext, "has_shortcut", true);
		}
	}
	
	private void setupAfterLaunch(Activity launchActivity) {
		App.getInstance().onCompanionCreate(launchActivity);
		ReadProgressStore.getInstance().load();
		
		EventBus.getInstance().register(EventChannel.OBSERVER_LIST, launchListener);
		
		TaskExecutor.execute(
				TaskExecutor.Priority.IMMEDIATELY,
				new LaunchRunnable(this, launchActivity));
	}
	
	/**
	 * Only the first call flips the flags and unregisters launchListener; every call notifies the
	 * app observers through LaunchObserver.
	 */
	final void resetLaunch() {
		if (!launched) {
			launched = true;
			launching = false;
			EventBus.getInstance().unregister(EventChannel.OBSERVER_LIST, launchListener);
		}

		EventBus.getInstance().notifyObservers(EventChannel.OBSERVER_APP, new LaunchObserver(this));
	}
}
