package com.zenbedor.base.utils;

/**
 * Facts about this device, filled in by AppInitializer when the app starts.
 */
public final class DeviceInfo {

	/** Screen size in pixels. */
	public static int screenWidth;
	/**
	 * Both sizes stay 0 until AppInitializer has set them.
	 */
	public static int screenHeight;
	/** The Android id of the device, "" when unknown. */
	public static String deviceId = "";
	/** The network hardware address as "aa:bb:..", "" when unknown. */
	public static String macAddress = "";

	private DeviceInfo() {
	}
}
