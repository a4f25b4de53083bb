package com.fenlelin.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Built-in portfolio and group pictures kept in the assets as "por/<name>.png"; the mode above 1
 * shrinks them by that factor. A name with no picture gives null.
 */
public class AssetsHelper {

	public static Bitmap getPorPicByName(Context context, String name, int mode) {
		try {
			InputStream is = context.getAssets().open("por/" + name + ".png");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A mode of 2 gives half the width and height, a quarter of the pixels; 1 or less
			// reads full size.
			options.inSampleSize = mode > 1 ? mode : 1;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (Exception e) {
			// A missing asset ends here too and gives null.
			return null;
		}
	}
}
