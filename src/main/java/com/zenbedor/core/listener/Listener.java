package com.zenbedor.core.listener;

/**
 * Observer of the app channel (OBSERVER_APP).
 */
public interface Listener extends com.zenbedor.core.message.Listener {
	/** Sent by App.initOnce, the exit routine, before the app shuts down. */
	void initialize();

	/** Sent when launch has finished. */
	void onLaunchEvent();

	void onLowMemory();
}
