/*
 * Draws a ring in roundColor, then an arc in progressColor from twelve o'clock running clockwise
 * over progress percent of the circle. The number is drawn in the centre when showText is set.
 * Each setter redraws.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring with an arc for the progress (0-100) and, if shown, the percentage in the middle. */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor = Color.LTGRAY;
	private int progressColor = Color.RED;
	private int progress;
	private boolean showText = true;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		invalidate();
	}

	public void setCricleColor(int color) {
		roundColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamps the value: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is 1/12 of the width, at least 2px, and the radius is reduced by it so the
		// ring fits. For example, 120x120 gives stroke 10 and r 50.
		float stroke = Math.max(2, getWidth() / 12f);
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(progressColor);
		// -90 degrees is the top; 25% sweeps 90 degrees.
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, 360f * progress / 100, false, paint);
		if (showText) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setTextSize(r * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			// Text size is 60% of the radius, with the baseline 20% below the centre so the digits
			// sit in the middle.
			canvas.drawText(progress + "%", cx, cy + r * 0.2f, paint);
		}
	}
}
