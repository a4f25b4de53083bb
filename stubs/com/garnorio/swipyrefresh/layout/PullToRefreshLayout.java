// Stand-in for the swipyrefresh pull-to-refresh library (not served by any registry): pull its Pullable child down to refresh, up to load more.
package com.garnorio.swipyrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;
	private static final long SHOW_RESULT_MILLIS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView head, foot;
	private final float dist;
	private OnRefreshListener listener;
	private int state = INIT;
	private float offset, lastY;
	private boolean dragging;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dist = 60 * getResources().getDisplayMetrics().density;
		// In this stub the header and footer are plain text rows built in code. The library takes
		// its head and foot from layouts in the XML, with an arrow and a progress icon.
		head = stateText(context);
		foot = stateText(context);
		LayoutParams hp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dist);
		hp.addRule(ALIGN_PARENT_TOP);
		addView(head, hp);
		LayoutParams fp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dist);
		fp.addRule(ALIGN_PARENT_BOTTOM);
		addView(foot, fp);
		setOffset(0);
	}

	private static TextView stateText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Starts a refresh as if the user had pulled down and let go: the header shows, then the listener is called. */
	public void autoRefresh() {
		handler.removeCallbacksAndMessages(null);
		setOffset(dist);
		handler.post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/** Ends a refresh begun by a pull down or autoRefresh: SUCCEED (0) or FAIL (1). */
	public void refreshFinish(int refreshResult) {
		finish(head, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
	}

	/** Ends a load begun by a pull up: SUCCEED (0) or FAIL (1). */
	public void loadmoreFinish(int refreshResult) {
		finish(foot, refreshResult == SUCCEED ? "加载成功" : "加载失败");
	}

	private void finish(TextView text, String result) {
		text.setText(result);
		changeState(DONE);
		// After the result has shown, this stub snaps the content back to rest in one step. The
		// library slides it back with a timed animation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setOffset(0);
				changeState(INIT);
			}
		}, SHOW_RESULT_MILLIS);
	}

	private void refresh() {
		changeState(REFRESHING);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private void loadMore() {
		changeState(LOADING);
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			head.setText("下拉刷新");
			foot.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			head.setText("释放立即刷新");
			break;
		case REFRESHING:
			head.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			foot.setText("释放立即加载");
			break;
		case LOADING:
			foot.setText("正在加载...");
			break;
		}
	}

	/** Moves the content by the pulled distance: positive down (refresh), negative up (load). */
	private void setOffset(float y) {
		offset = y;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setTranslationY(child == head ? y - dist : child == foot ? y + dist : y);
		}
		head.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
		foot.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
		if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
			changeState(y >= dist ? RELEASE_TO_REFRESH : y <= -dist ? RELEASE_TO_LOAD : INIT);
		}
	}

	private Pullable content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return (Pullable) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			Pullable pullable = content();
			if (pullable == null || state == REFRESHING || state == LOADING || state == DONE) {
				break;
			}
			if (offset > 0 || offset == 0 && dy > 0 && pullable.canPullDown()) {
				setOffset(Math.max(0, offset + dy));
			} else if (offset < 0 || offset == 0 && dy < 0 && pullable.canPullUp()) {
				setOffset(Math.min(0, offset + dy));
			} else {
				break;
			}
			if (!dragging) {
				dragging = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (state == RELEASE_TO_REFRESH) {
					setOffset(dist);
					refresh();
				} else if (state == RELEASE_TO_LOAD) {
					setOffset(-dist);
					loadMore();
				} else {
					setOffset(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
