package com.umeng.fb.h;

import android.content.Context;

/** Plain stand-in for the Umeng feedback push; it receives nothing. */
public class b {
	private static final b INSTANCE = new b();

	public static b a(Context context) {
		return INSTANCE;
	}

	public void b(boolean enabled) {
	}
}
