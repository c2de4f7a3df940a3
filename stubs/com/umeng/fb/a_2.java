package com.umeng.fb;

import android.content.Context;

/** Plain stand-in for the Umeng feedback service: opening the feedback screen does nothing. */
public class a_2 {
	public a_2(Context context) {
	}

	public void f() {
	}
}
