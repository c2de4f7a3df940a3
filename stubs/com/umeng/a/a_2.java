package com.umeng.a;

/** Plain stand-in for a switch of the Umeng analytics service; it changes nothing. */
public class a_2 {
	public static void a(boolean enabled) {
	}
}
