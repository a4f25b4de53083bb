/*
 * A list whose position 0 is a header holding a status label and any views added under it. A touch
 * that starts while the first row is visible and lifts more than 60dp lower calls refresh. refresh
 * shows the in-progress label and calls the listener. setOnRefreshComplete must be called before
 * the next refresh can start.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表: 位置 0 是刷新头; 在顶部下拉松开 (或 setClickToRefresh 后点头部) 即刷新
 */
public class PullDownListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * In dp; multiplied by the density at touch time, so at density 2 the pull must exceed 120px.
	 */
	private static final int PULL_DISTANCE = 60;

	private OnRefreshListener onRefreshListener;
	private final TextView header;
	private final LinearLayout headerBox;
	private float downY = -1;
	private boolean refreshing;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		headerBox = new LinearLayout(context);
		headerBox.setOrientation(LinearLayout.VERTICAL);
		headerBox.addView(header);
		// Added as not selectable, so taps on the header don't select it as a list item.
		addHeaderView(headerBox, null, false);
	}

	/** 把 view 放进刷新头之下: 仍是同一个列表头 (位置 0) */
	public void addHeaderViewInHeaderView(View view) {
		headerBox.addView(view);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setHeaderBackground(int color) {
		header.setBackgroundColor(color);
	}

	public void setClickToRefresh(boolean click) {
		header.setText(click ? "点击刷新" : "下拉刷新");
		header.setOnClickListener(click ? new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		} : null);
	}

	public void setOnRefreshComplete() {
		refreshing = false;
		header.setText("下拉刷新");
	}

	private void refresh() {
		// Repeat pulls are ignored while a refresh runs, and with no listener nothing happens, so
		// refreshing is never set without someone to clear it.
		if (refreshing || onRefreshListener == null)
			return;
		refreshing = true;
		header.setText("正在刷新...");
		onRefreshListener.onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a gesture that did not start at the top; such gestures never refresh.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density)
				refresh();
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
