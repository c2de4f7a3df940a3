package com.umeng.update;

import android.content.Context;

/** Plain stand-in for the Umeng update service: it never finds an update. */
public class c {
	public static void c(Context context) {
	}
}
