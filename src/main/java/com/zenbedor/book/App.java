/*
 * Application subclass that holds process-wide statics: its own instance, a Handler and id for the
 * class-initializing thread, and the readiness and night-mode flags. onCreate configures
 * analytics, update, push and network setup, then runs AppStartup. onCompanionCreate is a later
 * stage that LaunchManager calls with the launch activity. initOnce runs a single initialization
 * pass that notifies app observers and posts AppReadyTask, whose chain of tasks ends by killing
 * the process.
 */
package com.zenbedor.book;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.AppInitializer;
import com.zenbedor.base.utils.AppStartup;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.NetUtil;
import com.zenbedor.base.utils.StartupHelper;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;

import javax.net.ssl.HttpsURLConnection;

public final class App extends Application {

	/**
	 * Guards initOnce; it is set on the first call and nothing in this class clears it.
	 */
	private static boolean initialized = false;
	
	/**
	 * Written by AppReadyTask on whichever thread EventBus runs it; volatile makes that write
	 * visible to isAppReady callers on other threads.
	 */
	static volatile boolean appReady;
	
	private static App instance = null;
	/**
	 * Created during class initialization, so it binds to the looper of the initializing thread;
	 * mainThreadId records that same thread.
	 */
	private static Handler mainHandler = new Handler();
	private static long mainThreadId = Thread.currentThread().getId();
	/**
	 * MainActivity.onCreate reads this to restore the overlay, and the night-mode methods of
	 * MainActivity change it.
	 */
	public static boolean nightMode = false;
	
	public static App getInstance() {
		return instance;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
	
	public static long getMainThreadId() {
		return mainThreadId;
	}

	public static boolean isAppReady() {
		return appReady;
	}
	
	public static void initOnce() {
		Assert2.check();
		if (!initialized) {
			initialized = true;
			NetUtil.prepare();
			EventBus.getInstance().notifyObservers(EventChannel.OBSERVER_APP, new AppInitObserver());

			EventBus.getInstance().post(new AppReadyTask());
		}
		else {
			// A second call changes nothing and only reports through Assert2.
			Assert2.check(false, "prepareExisting");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of onCreate runs, so code that runs later in onCreate can reach
		// getInstance.
		instance = this;
		
		com.umeng.socialize.utils.f.b = true;
		com.umeng.fb.j.a_2.a = true;
		
		com.umeng.analytics.MobclickAgent.setDebugMode(false);
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		
		com.umeng.update.c.c(this);
		
		AppInitializer.init(this);
		PushHelper.disablePushDebug(this);
		
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		com.umeng.a.a_2.a(true);
		NetUtil.configure();
		AppStartup.run();
	}

	@Override
	public void onLowMemory() {
		EventBus.getInstance().notifyObservers(EventChannel.OBSERVER_APP, new LowMemoryObserver(this));
		super.onLowMemory();
		// Observers are notified first, so they can release memory before the gc request.
		System.gc();
	}

	/**
	 * Startup work that needs the launching activity.
	 */
	public void onCompanionCreate(Activity activity) {
		HttpsURLConnection.setFollowRedirects(true);
		Logger.setConsoleEnabled(true);
		Logger.setEnabled(true);
		AppInitializer.start();

		NetUtil.reset();

		AppInitializer.start(activity);
		StartupHelper.prepare();
		ConfigFacade.getBoolean("InitConfMod", "init", true);	
		// Counts app starts; for example, a stored value of 4 is written back as 5.
		ConfigFacade.setInt("appconfig", "app_start_times",
				ConfigFacade.getInt("appconfig", "app_start_times", 0) + 1, false);
	}
}
