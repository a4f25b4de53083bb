/*
 * Draws a bitmap into a destination rectangle on a canvas, either scaled to a given width with its
 * aspect ratio kept or stretched to a given width and height; both overloads do nothing for a null
 * bitmap.
 */
package com.fenlelin.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class CanvasUtil {

    public static void drawBitmap(Canvas canvas, Bitmap bitmap,
            int left, int top, int width) {
        if (bitmap == null) {
            return;
        }

        // The drawn height keeps the source aspect ratio: a 200x100 bitmap at width 50 gets height
        // 50*100/200 = 25, so the rectangle spans top to top+25.
        float height = bitmap.getHeight(); float boWidth =
        bitmap.getWidth(); float hScale = width * height / boWidth; RectF
        r = new RectF(); r.left = left; r.top = top; r.right = left +
        width; r.bottom = top + hScale;
        canvas.drawBitmap(bitmap, null, r, null);
    }

    /**
     * 缩小或拉伸图片
     * @param canvas
     * @param bitmap
     * @param x_left
     * @param x_top
     * @param width
     * @param height
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x_left, int x_top,
            int width, int height ) {
        if (bitmap == null) {
            return;
        }

        RectF r = new RectF();
        r.left = x_left;
        r.top = x_top;
        r.right = x_left + width;
        r.bottom = x_top + height;
        canvas.drawBitmap(bitmap, null, r, null);
    }
}
