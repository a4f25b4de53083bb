package com.fenvanix.util;

import android.graphics.Color;

/**
 * Mutable holder of blur settings; width and height stay 0 until the caller fills them in.
 */
public class BlurFactor {

    // width
    public int width;
    // height
    public int height;
    // 25 is the max radius
    public int radius = DEFAULT_RADIUS;
    // 1..
    public int sampling = DEFAULT_SAMPLING;
    // result color overlay
    public int color = Color.TRANSPARENT;

    public static final int DEFAULT_RADIUS = 25;

    public static final int DEFAULT_SAMPLING = 1;
}
