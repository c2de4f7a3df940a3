package com.zenbedor.base.utils;

/**
 * The page on screen (fragment class name or tag) and when it was shown.
 */
public final class PageStats {

	/**
	 * Set separately with no lock; another thread may see one updated without the other.
	 */
	public static String currentPage;
	public static long pageStartTime;

	private PageStats() {
	}
}
