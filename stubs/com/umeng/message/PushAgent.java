package com.umeng.message;

import android.content.Context;

/** Plain stand-in for the Umeng push service: no messages are ever received. */
public class PushAgent {
	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void setDebugMode(boolean debug) {
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
