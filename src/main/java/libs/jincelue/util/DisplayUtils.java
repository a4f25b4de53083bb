/*
 * Pixel/dip conversion using the system density, read once when the class loads.
 */
package libs.jincelue.util;

import android.content.res.Resources;

public class DisplayUtils {

    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static int pixelToDip(int pixel) {
        return (int) (pixel / DENSITY + 0.5f);
    }

    public static int dipToPixel(int dip) {
        // Adds 0.5 then truncates, so 3 dip at density 1.5 gives 4.5 + 0.5 → 5 pixels.
        return (int) (dip * DENSITY + 0.5f);
    }
}
