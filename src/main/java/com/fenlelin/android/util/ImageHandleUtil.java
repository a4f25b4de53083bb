package com.fenlelin.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Shrinks pictures before upload or display. */
public class ImageHandleUtil {

	/** JPEG bytes of the bitmap at the highest quality that stays under maxKb kilobytes. */
	public static byte[] compressBitmap(Bitmap bitmap, float maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Whole kilobytes are compared, so 102,900 bytes counts as 100 and passes a maxKb of 100.
		// Quality goes no lower than 10, even if the result is still larger.
		while (out.size() / 1024 > maxKb && quality > 10) {
			// Drops the previous attempt, so only the last encoding is returned.
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
