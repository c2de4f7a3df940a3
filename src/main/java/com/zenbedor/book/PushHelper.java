/*
 * Wrappers around the push agent. One turns off debug mode, and one enables push and reports the
 * app start, swallowing any Exception.
 */
package com.zenbedor.book;

import android.content.Context;

import com.umeng.message.PushAgent;

public class PushHelper {
	public static void disablePushDebug(Context context) {
		PushAgent pushAgent = PushAgent.getInstance(context);
		pushAgent.setDebugMode(false);
	}
	
	
	public static void enablePush(Context context) {
		try {
			PushAgent push = PushAgent.getInstance(context);
			push.enable();
			push.onAppStart();
		} catch (Exception e) {
		}
	}
}
