/*
 * View pager that can hand touch events to one registered child view for a single gesture, and
 * whose scrolling can be switched off. While a view is registered through setNeedAction, down and
 * move events go to that view's onTouchEvent and the pager reports them as not handled. The up
 * event is sent as well, and it ends the registration.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 解决ViewPager和子View的冲突
 * 
 */
public class MyViewPager extends ViewPager {

	private View viewNeedAction = null;

	/**
	 * When false, both touch methods return false, so the pager neither intercepts nor handles any
	 * touch.
	 */
	private boolean isCanScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (isCanScroll) {
			switch (arg0.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (viewNeedAction != null) {
					viewNeedAction.onTouchEvent(arg0);
					return false;
				}
				break;
			// Only ACTION_UP clears viewNeedAction; a gesture that ends in ACTION_CANCEL leaves
			// the view registered for the next gesture.
			case MotionEvent.ACTION_UP:
				if (viewNeedAction != null) {
					viewNeedAction.onTouchEvent(arg0);
					viewNeedAction = null;
					return false;
				}
				break;
			}
			return super.onTouchEvent(arg0);
		} else {
			return false;
		}

	}

	/**
	 * 设置是否可以滚动
	 * 
	 * @param isCanScroll
	 */
	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (isCanScroll) {
			switch (arg0.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (viewNeedAction != null) {
					viewNeedAction.onTouchEvent(arg0);
					return false;
				}
				return super.onInterceptTouchEvent(arg0);
			// With no registered view, an UP falls out of the switch to the normal ViewPager
			// interception, just like DOWN and MOVE.
			case MotionEvent.ACTION_UP:
				if (viewNeedAction != null) {
					viewNeedAction.onTouchEvent(arg0);
					viewNeedAction = null;
					return false;
				}
			}
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;
		}

	}

	public void setNeedAction(View view) {
		viewNeedAction = view;
	}

}
