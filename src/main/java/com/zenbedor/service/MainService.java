/*
 * Controls the app's background Service through a static connection state. connect starts and
 * binds it, the first successful connection registers one EventWorker with the EventBus, and
 * disconnect unbinds and stops it. While the service lives it holds a partial wake lock. On
 * destroy it releases the lock, then either posts a stop task and deletes a file, or reconnects
 * when App.isAppReady() is false.
 */
package com.zenbedor.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.core.event.EventWorker;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.ResourceUtils;
import com.zenbedor.base.log.Logger;
import com.zenbedor.book.App;
import com.zenbedor.book.LowMemoryObserver;

public class MainService extends Service {
	private enum ConnectState {
		NO_CONNECT, BINDING, CONNECTED, DISCONNECTED, REBINDING
	};

	private static final String TAG = "MainService";
	/**
	 * One listener is shared by every bind and unbind, so unbindService matches the earlier
	 * bindService.
	 */
	private static ServiceBindingListener connection = new ServiceBindingListener();
	private static ConnectState state = ConnectState.NO_CONNECT;
	private PowerManager.WakeLock wakeLock;
	static EventWorker worker;

	private static class ServiceBindingListener implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// only called when the service crashes..
			MainService.state = ConnectState.DISCONNECTED;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.logWarn(TAG, "ServiceConnected");
			// Only the first bind registers the worker; a REBINDING connection reuses the existing
			// one.
			if (MainService.state == ConnectState.BINDING) {
				registerWorker();
			}
			MainService.state = ConnectState.CONNECTED;
		}
	}

	public static void connect() {
		Assert2.check();
		// In the binding, connected or rebinding states the call does nothing, so repeated calls
		// never bind twice.
		if (MainService.state == ConnectState.NO_CONNECT
				|| MainService.state == ConnectState.DISCONNECTED) {
			Context context = App.getInstance().getApplicationContext();
			Intent service = new Intent(context, MainService.class);
			// Starting the service before binding keeps it alive after unbind until stopService is
			// called.
			context.startService(service);
			if (context.bindService(service, connection,
					Context.BIND_AUTO_CREATE)) {
				// The state changes only when bindService returns true; otherwise it stays in a
				// state that connect will retry.
				if (MainService.state == ConnectState.NO_CONNECT) {
					MainService.state = ConnectState.BINDING;
				} else {
					MainService.state = ConnectState.REBINDING;
				}
			}
		}
	}

	public static void disconnect() {
		Assert2.check();
		if (MainService.state == ConnectState.CONNECTED) {
			// The state is set before unbinding because onServiceDisconnected does not run for a
			// normal unbind.
			MainService.state = ConnectState.DISCONNECTED;
			Context context = App.getInstance().getApplicationContext();
			App.getInstance().getApplicationContext()
					.unbindService(connection);
			Intent service = new Intent(context, MainService.class);
			App.getInstance().getApplicationContext().stopService(service);
		}
	}

	public static boolean isConnected() {
		return MainService.state == ConnectState.CONNECTED;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return new Binder();
	}

	private static void registerWorker() {
		if (worker == null) {
			worker = new EventWorker();
			EventBus.getInstance().register(worker.getChannel(),
					new WorkerEventHandler());
		}
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		Logger.logDebug("DENSITY", "onCreate--");
		try {
			PowerManager pm = (PowerManager) getSystemService(Service.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			// The lock is not reference counted, so the single release in onDestroy frees it.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		} catch (Exception e) {
			wakeLock = null;
			// should not happen
			Assert2.check(false, e);
		}
	}

	@Override
	public final void onDestroy() {
		stopForeground(true);

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (App.isAppReady()) {
			state = ConnectState.NO_CONNECT;
			EventBus.getInstance().post(new ServiceStopTask(this));
			FileUtils.deleteFile(ResourceUtils.getString(6));
		} else {
			// Setting DISCONNECTED lets connect pass its state check, so it starts and binds the
			// service again.
			state = ConnectState.DISCONNECTED;
			// 重新连接服务
			connect();
		}

	}

	@Override
	public final void onLowMemory() {
		// Observers are notified first, then the platform handler runs, then a garbage collection
		// is requested.
		EventBus.getInstance().notifyObservers(EventChannel.OBSERVER_APP,
				new LowMemoryObserver(App.getInstance()));
		super.onLowMemory();
		System.gc();
	}

}
