package com.zenbedor.base.uilib;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the screen density.
 */
public class DensityUtil {

	public static int dip2px(float dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Rounds to nearest: 5 dp at density 1.5 gives 7.5, so 8.
		return (int) (dp * density + 0.5f);
	}
}
