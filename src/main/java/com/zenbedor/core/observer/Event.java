package com.zenbedor.core.observer;

/**
 * Observer of the config channel (OBSERVER_CONF).
 */
public interface Event extends com.zenbedor.core.message.Listener {
	void notifyConfigChanged(String category, String key);

	void notifyUpdateResult(boolean success);
}
