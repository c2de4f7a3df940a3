package com.zenbedor.base.utils;

import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Debug checks. A failed check is logged with the caller's stack and never throws, so the code
 * after a check keeps running.
 */
public final class Assert2 {

	private static final String TAG = "Assert2";

	private Assert2() {
	}

	/** Checks that the caller runs on the main thread. */
	public static void check() {
		// Fails on any thread whose looper is not the main one, including threads with no looper.
		check(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
	}

	public static void check(boolean condition) {
		if (!condition) {
			// The Throwable only carries this caller's stack into the log; nothing is thrown.
			Log.e(TAG, "check failed", new Throwable());
		}
	}

	public static void check(boolean condition, String message) {
		if (!condition) {
			Log.e(TAG, "check failed: " + message, new Throwable());
		}
	}

	public static void check(boolean condition, Throwable cause) {
		if (!condition) {
			// Logs the given cause's stack instead of this caller's.
			Log.e(TAG, "check failed", cause);
		}
	}

	/** The throwable and its stack as text. */
	public static String describe(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
