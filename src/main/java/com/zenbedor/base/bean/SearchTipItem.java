package com.zenbedor.base.bean;

/**
 * A suggested search word shown as a tip.
 */
public class SearchTipItem {
	/**
	 * No default; null until set.
	 */
	public String name;
}
