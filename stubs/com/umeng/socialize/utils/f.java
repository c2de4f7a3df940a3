package com.umeng.socialize.utils;

/** Plain stand-in for the log switch of the Umeng share service. */
public class f {
	public static boolean b;
}
