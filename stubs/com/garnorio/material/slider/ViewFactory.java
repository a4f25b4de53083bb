// Stand-in for the banner slider library (not served by any registry): an ImageView showing the picture at a URL.
package com.garnorio.material.slider;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewFactory {

	public static ImageView getImageView(Context context, String url, DisplayImageOptions options) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return imageView;
	}
}
