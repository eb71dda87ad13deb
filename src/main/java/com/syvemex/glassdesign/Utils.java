package com.syvemex.glassdesign;

import android.content.Context;

public class Utils {
	/**
	 * dp to pixels at the screen's density, rounded to the nearest pixel.
	 */
	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
