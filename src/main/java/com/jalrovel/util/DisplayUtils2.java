package com.jalrovel.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels using the system display density.
 */
public final class DisplayUtils2 {

    /**
     * The device's density value.
     */
    public static final float DENSITY = Resources.getSystem()
            .getDisplayMetrics().density;
    /**
     * Transforms number of device-dependent pixels into number of screen
     * pixels.
     * 
     * @param dp
     *            device-dependent size.
     * @return number of screen pixels.
     */
    public static int dpToPx(int dp) {
       // Adds 0.5 to round to nearest: 10 dp at density 1.5 gives 15.5, truncated to 15.
       return (int) (dp * DisplayUtils2.DENSITY + 0.5f);
    }
}
