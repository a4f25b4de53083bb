package com.fenlelin.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Decodes pictures from files and resources at about the size they are shown. */
public class ResourceUtil {

	/**
	 * The largest power of two that keeps both sides at least the asked size. A 4000x3000 picture
	 * asked at 1000x750 gives 4 (1000x750); 8 would drop it to 500x375.
	 */
	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap readBmpFromPath(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, not the pixels, so the sample is chosen before
		// memory is spent.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Decodes a resource the same two-pass way as readBmpFromPath.
	 */
	public static Bitmap readBmpResource(Context context, int resId, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	/** Shows the picture of a local file in the view; a missing file leaves the view as it is. */
	public static void setImagePath(ImageView view, String path, int width, int height) {
		Bitmap bmp = readBmpFromPath(path, width, height);
		if (bmp != null) {
			view.setImageBitmap(bmp);
		}
	}
}
