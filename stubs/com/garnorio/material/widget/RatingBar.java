// Stand-in for the garnorio material widget library (not served by any registry): a row of five stars filled up to the grade it is given.
package com.garnorio.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {

	private static final int STARS = 5;
	private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private float rating;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		on.setColor(Color.rgb(0xff, 0xb4, 0x00));
		off.setColor(Color.LTGRAY);
	}

	/** Shows grade stars out of five; half stars are drawn half filled. */
	public void setRatingBarSrc(float grade) {
		rating = Math.max(0, Math.min(STARS, grade));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(h * STARS, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getHeight(), getWidth() / (float) STARS);
		for (int i = 0; i < STARS; i++) {
			star.reset();
			for (int k = 0; k < 10; k++) {
				double a = Math.PI / 2 + k * Math.PI / 5;
				float r = (k % 2 == 0 ? size : size * 0.4f) / 2;
				float x = i * size + size / 2 - (float) (r * Math.cos(a)), y = size / 2 - (float) (r * Math.sin(a));
				if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
			}
			star.close();
			canvas.drawPath(star, off);
			float fill = Math.min(1, rating - i);
			if (fill > 0) {
				canvas.save();
				canvas.clipRect(i * size, 0, i * size + size * fill, size);
				canvas.drawPath(star, on);
				canvas.restore();
			}
		}
	}
}
