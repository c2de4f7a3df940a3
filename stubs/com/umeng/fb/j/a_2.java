package com.umeng.fb.j;

/** Plain stand-in for the log switch of the Umeng feedback service. */
public class a_2 {
	public static boolean a;
}
