package com.zenbedor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbedor.book.App;

/**
 * The network state, read from the system's connectivity service.
 */
public final class NetUtil {

	private static ConnectivityManager connectivity;
	/** The network name read by prepare, until reset. */
	private static String networkName;

	private NetUtil() {
	}

	/** Takes the connectivity service of the application. */
	public static void configure() {
		connectivity = (ConnectivityManager) App.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Reads the current network name once; getNetworkName returns it until reset. */
	public static void prepare() {
		networkName = readNetworkName();
	}

	/** Forgets the network name read by prepare, so the next one is read fresh. */
	public static void reset() {
		networkName = null;
	}

	/** True when a network is connected. */
	public static boolean isAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** "WIFI", "MOBILE" ... for the connected network, "NONE" without one. */
	public static String getNetworkName() {
		// Copied once, so a reset from another thread between check and return cannot yield null.
		String name = networkName;
		return name != null ? name : readNetworkName();
	}

	private static String readNetworkName() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() ? info.getTypeName() : "NONE";
	}

	private static NetworkInfo activeNetwork() {
		// Configures lazily, so calls before configure still work.
		if (connectivity == null) {
			configure();
		}
		// Null without a service, which reads as no network.
		return connectivity != null ? connectivity.getActiveNetworkInfo() : null;
	}
}
