/*
 * Converts dp to pixels using the display density.
 */
package com.bridevio.expert.service;

import android.content.Context;

/**
 * Unit conversions between dp and pixels.
 */
public class UnitConversion {

	/** dp to pixels, for the screen density of the context. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 makes the cast round: 3 dp at density 1.5 is 4.5, and 4.5 + 0.5 = 5.0 gives
		// 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
