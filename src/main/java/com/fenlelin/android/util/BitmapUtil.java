/*
 * Draws the activity's decor view into a new ARGB_8888 bitmap of the same size.
 */
package com.fenlelin.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshots for sharing.
 */
public class BitmapUtil {

	/** The activity's window as shown now. */
	public static Bitmap printScreenToBitmap(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A view that has not been laid out has size 0, which createBitmap rejects, so each side
		// is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
