package com.fenlelin.android.view.update;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A view pager inside a scrolling, pull-to-refresh list: while a finger is on it the parent may not
 * take the gesture, and the listener hears false (pulling off) on touch down and true on release.
 */
public class S_InsideViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(boolean on);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private ViewGroup nestedParent;

	public S_InsideViewPager(Context context) {
		super(context);
	}

	public S_InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTouchListner(OnSingleTouchListener listener) {
		this.onSingleTouchListener = listener;
	}

	public void setNestedpParent(ViewGroup parent) {
		this.nestedParent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is true for down and move only. Up, cancel and any other action, including a second
		// finger's pointer events, count as release and let the parent intercept again.
		boolean down = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
		if (nestedParent != null) {
			nestedParent.requestDisallowInterceptTouchEvent(down);
		}
		// Moves are skipped, so the listener hears false on a down and true on each release-type
		// event.
		if (onSingleTouchListener != null && ev.getAction() != MotionEvent.ACTION_MOVE) {
			onSingleTouchListener.onSingleTouch(!down);
		}
		return super.dispatchTouchEvent(ev);
	}
}
