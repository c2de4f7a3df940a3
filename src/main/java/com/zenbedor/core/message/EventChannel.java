package com.zenbedor.core.message;

/**
 * A channel of the {@link EventBus}. The constants are the app's channels; a component that needs
 * a channel of its own (the download worker) creates one.
 */
public final class EventChannel {
	public static final EventChannel OBSERVER_APP = new EventChannel("OBSERVER_APP");
	public static final EventChannel OBSERVER_LIST = new EventChannel("OBSERVER_LIST");
	public static final EventChannel OBSERVER_LOCALMGR = new EventChannel("OBSERVER_LOCALMGR");
	public static final EventChannel OBSERVER_NEWTAG = new EventChannel("OBSERVER_NEWTAG");
	public static final EventChannel OBSERVER_USERMGR = new EventChannel("OBSERVER_USERMGR");
	public static final EventChannel OBSERVER_CONF = new EventChannel("OBSERVER_CONF");

	private final String name;

	/**
	 * No equals or hashCode, so channels match by identity: a new EventChannel with an existing
	 * name is still a different channel.
	 */
	public EventChannel(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
