// Stand-in for the garnorio material widget library (not served by any registry): a round drawable showing a plus, or a tick once toggled.
package com.garnorio.material.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TickPlusDrawable extends Drawable {

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int plusColor, tickColor;
	private boolean checked;

	public TickPlusDrawable(float strokeWidth, int plusColor, int tickColor, int lineColor) {
		this.plusColor = plusColor;
		this.tickColor = tickColor;
		line.setColor(lineColor);
		line.setStrokeWidth(strokeWidth);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeCap(Paint.Cap.ROUND);
	}

	public boolean getCheckState() {
		return checked;
	}

	public void toggle() {
		checked = !checked;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 2f;
		fill.setColor(checked ? tickColor : plusColor);
		canvas.drawCircle(cx, cy, r, fill);
		float d = r / 2;
		if (checked) {
			canvas.drawLine(cx - d, cy, cx - d / 3, cy + d / 1.5f, line);
			canvas.drawLine(cx - d / 3, cy + d / 1.5f, cx + d, cy - d / 2, line);
		} else {
			canvas.drawLine(cx - d, cy, cx + d, cy, line);
			canvas.drawLine(cx, cy - d, cx, cy + d, line);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		fill.setAlpha(alpha);
		line.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		line.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
