package com.fenlelin.android.view.update;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that keeps a width-to-height ratio: its height is its width divided by the ratio.
 */
public class S_SmartImageView extends ImageView {

	private float ratio;

	public S_SmartImageView(Context context) {
		super(context);
	}

	public S_SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A ratio of 0, the default, or below keeps the normal measure. Ratio 1.5 with width 300
		// gives height 200, whatever the height spec asked for.
		if (ratio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int) (width / ratio));
		}
	}
}
