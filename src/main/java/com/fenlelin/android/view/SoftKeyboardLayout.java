/*
 * Works out the keyboard state from its own height. It remembers the tallest height seen, and on
 * each later size change tells the listener SHOW if it is now shorter than that, or HIDE
 * otherwise.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根布局: 高度变小即键盘弹出 (-3), 恢复即键盘收起 (-2)
 */
public class SoftKeyboardLayout extends LinearLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener listener;
	private int maxHeight;

	public SoftKeyboardLayout(Context context) {
		super(context);
	}

	public SoftKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		maxHeight = Math.max(maxHeight, h);
		// oldh 0 is the first layout, which is not reported. For example, 1800 then 1100 gives
		// SHOW, and back to 1800 gives HIDE.
		if (listener != null && oldh != 0)
			listener.onKeyboardStateChanged(h < maxHeight ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
