package com.zenbedor.base.utils;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.config.ConfigFacade;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Start-up steps that fill in the facts about the device and the installed version.
 */
public final class AppInitializer {

	private AppInitializer() {
	}

	/** Application start: screen size, device id and hardware address into DeviceInfo. */
	public static void init(Application app) {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		DeviceInfo.screenWidth = dm.widthPixels;
		DeviceInfo.screenHeight = dm.heightPixels;
		String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; DeviceInfo keeps "" for unknown.
		DeviceInfo.deviceId = id != null ? id : "";
		DeviceInfo.macAddress = readMacAddress();
	}

	/**
	 * Records the installed version: the first one ever seen is kept under first_inst_ver, the
	 * current one goes to latest_inst_ver.
	 */
	public static void start() {
		// Written only while empty, so the first version ever started stays.
		if (ConfigFacade.getString(AppConstants.APP_CONFIG_NAME, AppConstants.FIRST_INSTALL_VERSION_KEY, "").length() == 0) {
			ConfigFacade.setString(AppConstants.APP_CONFIG_NAME, AppConstants.FIRST_INSTALL_VERSION_KEY, AppConstants.version, false);
		}
		// Overwritten on every start.
		ConfigFacade.setString(AppConstants.APP_CONFIG_NAME, AppConstants.LATEST_INSTALL_VERSION_KEY, AppConstants.version, false);
	}

	/** The screen size from the display the activity is shown on. */
	@SuppressWarnings("deprecation")
	public static void start(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A zero size leaves the values set by init.
		if (dm.widthPixels > 0 && dm.heightPixels > 0) {
			DeviceInfo.screenWidth = dm.widthPixels;
			DeviceInfo.screenHeight = dm.heightPixels;
		}
	}

	private static String readMacAddress() {
		try {
			// The first non-loopback interface with an address wins; any failure gives "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (!ni.isLoopback() && mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						// Masking gives 0..255, so each byte is two hex digits: bytes 0, 26, 160
						// read "00:1a:a0".
						sb.append(String.format("%02x", b & 0xff));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			// no readable interface
		}
		return "";
	}
}
