/*
 * Keeps a persisted running total of shares in the appconfig store and derives a level from it.
 * The count is loaded once, on the first getInstance, and written back after each recordShare.
 */
package com.zenbedor.share;

import com.zenbedor.base.config.ConfigFacade;

public class ShareCounter {

	private static ShareCounter instance = null;

	private int shareCount;
	private int level;

	private int[] thresholds = { 1, 4, 11, 10000 };

	public ShareCounter() {

		shareCount = 0;
		level = 0;

		shareCount = ConfigFacade.getInt("appconfig", "share_total_num", 0);
		updateLevel();
	}

	public static synchronized ShareCounter getInstance() {
		if (instance == null) {
			instance = new ShareCounter();
		}
		return instance;
	}

	/**
	 * Level is computed from the loaded count at construction and recomputed at each share.
	 */
	public void recordShare() {

		shareCount++;

		ConfigFacade.setInt("appconfig", "share_total_num", shareCount,
				false);
		updateLevel();
	}

	private void updateLevel() {
		// 根据累计分享次数计算等级
		level = 0;

		// Finds the band where thresholds[i] <= count < thresholds[i+1]. A count of 5 falls in
		// 4..10 and gives level 1, while 0, or any count of 10000 and above, matches no band and
		// keeps level 0.
		for (int i = 0; i < thresholds.length - 1; i++) {
			if (shareCount >= thresholds[i] && shareCount < thresholds[i + 1]) {
				level = i;
				break;
			}
		}

	}

	public int getShareCount() {
		return shareCount;
	}

	public int getLevel() {
		return level;
	}
}
