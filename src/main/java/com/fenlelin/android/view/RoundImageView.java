/*
 * Clips the drawing to a circle or a rounded rectangle before ImageView draws the image.
 * setCircleImage picks the shape and redraws.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角头像; setCircleImage(true) 时画成圆形
 */
public class RoundImageView extends ImageView {

	private boolean circle;
	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircleImage(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		path.reset();
		if (circle)
			path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		else
			path.addRoundRect(0, 0, w, h, w / 10, h / 10, Path.Direction.CW);
		// Save and restore limit the clip to this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
