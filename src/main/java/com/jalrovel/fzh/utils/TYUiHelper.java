package com.jalrovel.fzh.utils;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Applies a text size written as in layouts ("14sp", "12dp", "16px").
 */
public class TYUiHelper {
	public static void styleText(TextView view, String size) {
		// Anything not ending in dp, dip or px counts as sp, and every lowercase letter is
		// stripped, so "12dp" gives 12 and "14.5sp" gives 14.5.
		int unit = size.endsWith("dp") || size.endsWith("dip") ? TypedValue.COMPLEX_UNIT_DIP
				: size.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP;
		view.setTextSize(unit, Float.parseFloat(size.replaceAll("[a-z]", "")));
	}
}
