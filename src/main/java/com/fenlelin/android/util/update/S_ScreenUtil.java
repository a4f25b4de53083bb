/*
 * Gives the screen width in pixels from the context's display metrics.
 */
package com.fenlelin.android.util.update;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class S_ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
