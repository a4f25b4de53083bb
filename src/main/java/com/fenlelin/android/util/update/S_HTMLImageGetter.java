/*
 * Supplies Html.fromHtml with image drawables that are filled in later. getDrawable returns an
 * empty LevelListDrawable at once and asks the image loader for the source. When loading
 * completes, the bitmap becomes level 1, the bounds grow to the bitmap's size and the TextView's
 * text is set again, so the text is laid out with the image.
 */
package com.fenlelin.android.util.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * HTML 中的图片: 先放空图, 加载完成后换上并刷新文字
 */
public class S_HTMLImageGetter implements Html.ImageGetter {

	private final TextView textView;
	private final Context context;

	public S_HTMLImageGetter(TextView textView, Context context) {
		this.textView = textView;
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable d = new LevelListDrawable();
		// Zero bounds mean the placeholder takes no space in the text until the bitmap arrives and
		// its real size is set.
		d.setBounds(0, 0, 0, 0);
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				d.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
				d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				d.setLevel(1);
				textView.setText(textView.getText());
			}
		});
		return d;
	}
}
