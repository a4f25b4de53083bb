// Stand-in for zcw ToggleButton (not served by any registry): an on/off switch that a tap flips; toggleOn/toggleOff set it and tell the listener.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The switch jumps straight to its new side with fixed green and grey colours and no animation,
 * unlike the library's, which animates the move; custom XML attributes such as colours or border
 * width are not read here.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private OnToggleChanged listener;
	private boolean on;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void toggle() {
		set(!on);
	}

	public void toggleOn() {
		set(true);
	}

	public void toggleOff() {
		set(false);
	}

	public boolean isToggleOn() {
		return on;
	}

	private void set(boolean on) {
		this.on = on;
		invalidate();
		if (listener != null) {
			listener.onToggle(on);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(on ? Color.rgb(0x4e, 0xbb, 0x7f) : Color.rgb(0xda, 0xda, 0xda));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(on ? getWidth() - r : r, r, r - 2, paint);
	}
}
