/*
 * An index bar that draws 28 symbols stacked evenly from top to bottom and maps each touch to the
 * symbol under the finger. While touched, it reports that symbol to the listener and shows it in
 * the attached text view; on release it hides the text view.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: ☆ A-Z #; 触摸时回调所指字母并在 textView 中放大显示
 */
public class S_SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] b = { "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public S_SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each symbol gets an equal slice of the height; at 560 px that is 20 px, with 16 px text.
		float h = (float) getHeight() / b.length;
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < b.length; i++)
			canvas.drawText(b[i], (getWidth() - paint.measureText(b[i])) / 2, h * (i + 1), paint);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the touch to a slice: y 45 at height 560 gives 45 / 560 * 28 = 2.25, truncated to
		// 2, which is "B"; a touch just above the top also truncates to 0.
		int c = (int) (event.getY() / getHeight() * b.length);
		// Release only hides the text view; the listener hears nothing new.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (textView != null)
				textView.setVisibility(View.INVISIBLE);
		} else if (c >= 0 && c < b.length) {
			if (listener != null)
				listener.onTouchingLetterChanged(b[c]);
			if (textView != null) {
				textView.setText(b[c]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		// Consuming every event keeps the whole gesture, including moves outside the bar, coming
		// to this view.
		return true;
	}
}
