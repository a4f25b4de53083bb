package com.jalrovel.fzh.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for a refresh when pulled down at its top and for the next page when scrolled to
 * its end, as long as the last page came back full (setResultSize): PAGE rows, what the quote
 * screens ask for a page. A shorter page is the last one.
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int PULL_DISTANCE = 120;
	private static final int PAGE = 30;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean refreshing, loading;
	private int resultSize = 0;
	private float downY = -1;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	/** the number of rows the last request returned: a full page means there may be more */
	public void setResultSize(int size) {
		resultSize = size;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	public void onLoadComplete() {
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if it starts while the first row is visible; -1 marks a gesture
			// that cannot refresh.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Needs a downward drag of more than PULL_DISTANCE (120) pixels and no refresh
			// running; until onRefreshComplete is called, no further refresh starts.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event still goes to ListView so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once on reaching the end, then waits for onLoadComplete; never during a refresh,
		// and only if the last page had at least PAGE (30) rows, so the starting resultSize of 0
		// blocks it.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !refreshing
				&& resultSize >= PAGE && loadListener != null) {
			loading = true;
			loadListener.onLoad();
		}
	}
}
