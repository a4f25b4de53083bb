/*
 * Converts dp to whole pixels, rounded to nearest, and sp to unrounded float pixels, both from the
 * context's display metrics.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.util.TypedValue;

/** dp and sp to pixels on this screen. */
public class DpConverter {

	private final Context context;

	public DpConverter(Context context) {
		this.context = context;
	}

	public int toPx(float dp) {
		// Adding 0.5 before the int cast rounds to nearest: at density 1.5, 3 dp is 4.5, which
		// becomes 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public int toPixels(float dp) {
		return toPx(dp);
	}

	public float convertSize(float dp) {
		return toPx(dp);
	}

	public float convertTextSize(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
