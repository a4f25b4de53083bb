// Stand-in for the garnorio material widget library (not served by any registry): a box filled with water up to the progress (0-100) it is given.
package com.garnorio.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wave = new Path();
	private int progress;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(0xaa, 0x47, 0xa8, 0xef));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float top = h * (100 - progress) / 100f, amp = Math.min(h / 20f, 8);
		wave.reset();
		wave.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			wave.lineTo(x, top + (float) (amp * Math.sin(x * 2 * Math.PI / Math.max(w, 1))));
		}
		wave.lineTo(w, h);
		wave.close();
		canvas.drawPath(wave, paint);
	}
}
