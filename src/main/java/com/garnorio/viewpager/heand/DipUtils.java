package com.garnorio.viewpager.heand;

import android.content.Context;
import android.content.res.Resources;

/**
 * Simple class for converting elements in dip to pixels
 */
class DipUtils {
    /**
     * Private constructor, since the class only holds a static helper.
     */
    private DipUtils() {
    }

    /**
     * Convert the dp to pixel
     *
     * @param context The context
     * @param dp      number of dp
     * @return number px
     */
    static int dipToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 10dp at density 1.5 gives
        // 15 and 3dp at density 1.5 gives 5.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }
}
