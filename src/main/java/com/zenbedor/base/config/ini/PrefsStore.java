/*
 * Typed get and set helpers over one private SharedPreferences file; each getter returns def when
 * the key is absent. Each setter saves through apply, which updates memory at once and writes to
 * disk in the background. All members are static and the constructor is private, so the class is
 * never instantiated.
 */
package com.zenbedor.base.config.ini;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings kept on the device, one preferences file, one value per key.
 */
public final class PrefsStore {

	/**
	 * Every accessor opens this same file, so keys of all types share one namespace; reading a key
	 * with a getter of a different type than it was stored with throws ClassCastException.
	 */
	private static final String FILE_NAME = "app_settings";

	private PrefsStore() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void setInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static void setLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static float getFloat(Context context, String key, float def) {
		return prefs(context).getFloat(key, def);
	}

	public static void setFloat(Context context, String key, float value) {
		prefs(context).edit().putFloat(key, value).apply();
	}
}
