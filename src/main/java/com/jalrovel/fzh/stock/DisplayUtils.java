/*
 * Converts dip to pixels and back using the system density, read once at class load. At density
 * 1.5, 20 dip gives 30 pixels, and 30 pixels gives back 19 dip because the reverse conversion
 * truncates.
 */
package com.jalrovel.fzh.stock;

import android.content.res.Resources;

public class DisplayUtils {
    public static final float DENSITY =
    		Resources.getSystem().getDisplayMetrics().density;
    
    // 返回所对应的屏幕绝对长度的值
    public static int dipToPixel(int dip){
        return (int)(dip * DENSITY + 0.5f);
    }
    // 返回所对应的相对长度的值
    public static int pixelToDip(int pixels){
        return (int)((pixels - 0.5f)/DENSITY);
    }
}
