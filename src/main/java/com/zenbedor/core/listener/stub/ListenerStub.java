package com.zenbedor.core.listener.stub;

import com.zenbedor.core.listener.Listener;

/**
 * App observer whose methods do nothing, except that the launch event is handed to onBegin;
 * subclass it to handle only some events.
 */
public class ListenerStub implements Listener {
	@Override
	public void initialize() {
	}

	@Override
	public void onLaunchEvent() {
		// Routed to onBegin, so subclasses override onBegin; a subclass that overrides
		// onLaunchEvent bypasses onBegin.
		onBegin();
	}

	@Override
	public void onLowMemory() {
	}

	/** Called when launch has finished. */
	public void onBegin() {
	}
}
