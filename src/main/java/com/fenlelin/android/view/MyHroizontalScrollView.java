/*
 * Horizontal scroll view that logs move and cancel touch events and reports both as consumed.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHroizontalScrollView extends HorizontalScrollView {

	public MyHroizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHroizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ACTION_MOVE still reaches the parent's scrolling but returns true whatever the parent
	 * reports. ACTION_CANCEL is logged and never passed to the parent. Every other action is
	 * delegated unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.e("aaaaaaaaaaaaaaaa", "ACTION_MOVE");
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e("aaaaaaaaaaaaaaaa", "ACTION_CANCEL");
			break;
		default:
			return super.onTouchEvent(ev);
		}

		return true;
	}

}
