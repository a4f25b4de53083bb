/*
 * An image view that can briefly darken itself with a gray multiply filter and then remove it.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 点击时蒙一层灰色滤镜的图片按钮; setFilterAuto 闪一下滤镜
 */
public class S_FilterImageView extends ImageView {

	public S_FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFilterAuto() {
		setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		// The filter is cleared 200 ms later on the UI thread.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				clearColorFilter();
			}
		}, 200);
	}
}
