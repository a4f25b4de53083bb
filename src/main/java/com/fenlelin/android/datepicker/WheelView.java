/*
 * Draws a wheel of five rows: the selected item in black in the middle row, and up to two
 * neighbors above and below in gray, all taken from the WheelAdapter. Dragging moves the selection
 * one item per row height travelled. Each change goes through setCurrentItem, which notifies the
 * registered OnWheelChangedListeners. When label is set, the year and month from setYearAndMonth
 * are used to add a weekday to each day item.
 */
package com.fenlelin.android.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 滚轮: 显示当前项与上下各两项, 上下拖动换项; 日滚轮 (setLabel) 在日期后显示星期
 */
public class WheelView extends View {

	private static final int VISIBLE = 5;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private WheelAdapter adapter;
	private int currentItem;
	private boolean hasBorder, label;
	private int year, month;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A smaller adapter pulls the current item back to its last index.
		if (currentItem >= adapter.getItemsCount())
			currentItem = adapter.getItemsCount() - 1;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		// Out-of-range indexes and the already selected index return early, so listeners hear only
		// real changes.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : listeners)
			l.onChanged(this, old, currentItem);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setHasBorder(boolean hasBorder) {
		this.hasBorder = hasBorder;
	}

	public void setLabel(boolean label) {
		this.label = label;
	}

	public void setYearAndMonth(int year, int month) {
		this.year = year;
		this.month = month;
		invalidate();
	}

	private String text(int index) {
		String s = adapter.getItem(index);
		if (label && s != null) {
			Calendar c = Calendar.getInstance();
			// Index 0 means day 1. month goes to Calendar.set as given, where January is 0.
			// Calendar's DAY_OF_WEEK counts Sunday as 1, so subtracting 1 maps Sunday to WEEK[0].
			c.set(year, month, index + 1);
			s += " 周" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return s;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null)
			return;
		// Each of the five rows is a fifth of the view height; text is half a row tall, with its
		// baseline at 0.7 of the row. Example: height 500 gives rows of 100, so the middle item (i
		// = 0) is drawn at y 270.
		float h = (float) getHeight() / VISIBLE;
		paint.setTextSize(h * 0.5f);
		if (hasBorder) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(0, 0, 0, getHeight(), paint);
		}
		for (int i = -VISIBLE / 2; i <= VISIBLE / 2; i++) {
			// NumericWheelAdapter returns null past its end, so those rows are skipped like
			// negative indexes, leaving blank rows at the ends.
			String s = currentItem + i >= 0 ? text(currentItem + i) : null;
			if (s == null)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2, h * (i + VISIBLE / 2) + h * 0.7f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && adapter != null) {
			float h = (float) getHeight() / VISIBLE;
			// Steps are whole rows dragged; moving the finger up gives a positive count and
			// advances the selection. Example: with rows of 100, a move from y 300 to 150 gives 1
			// step.
			int steps = (int) ((downY - event.getY()) / h);
			if (steps != 0) {
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
				// Resetting downY makes the next step count from here, so leftover travel short of
				// a full row is dropped.
				downY = event.getY();
			}
		}
		// Returning true keeps the gesture's later events coming to this view.
		return true;
	}
}
