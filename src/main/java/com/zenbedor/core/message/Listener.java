package com.zenbedor.core.message;

/**
 * Marker for the observers that subscribe on the {@link EventBus}.
 */
public interface Listener {
}
