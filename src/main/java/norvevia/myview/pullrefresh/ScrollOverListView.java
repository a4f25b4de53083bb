/*
 * Extends ListView so that each touch event is first offered to a replaceable
 * OnScrollOverListener, and only reaches normal list scrolling if that listener declines it. On a
 * down event it records the last visible position and the raw Y. On each move it computes the Y
 * change since the previous event. When the list is at its top and the finger moves down, or at
 * its bottom and the finger moves up, it asks the listener whether to take the gesture. Any
 * callback that returns true ends handling with true, so ListView never sees that event. A
 * separate OnDataListener is told when an adapter with no rows is set.
 */
package norvevia.myview.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ClassName: ScrollOverListView <br/>
 * function: detect OnTouchEvent state of drag up and drag down,
 * then provide callback interface to handle dragActive and dragTop event <br/>
 * 
 */
public class ScrollOverListView extends ListView {
	/** 返回ScrollOverListView的BottomPosition, 即最后一条可见项到最后一项的距离 */
	private int bottomPosition;
	/** 判断是否到达顶部时，第一个可见项位置的上限 */
	private int topBoundary;
	/** 按下时最后一条可见项 */
	private int lastVisibleAtDown;
	/** 上次触摸事件的纵坐标值，监测屏幕滑动方向时使用 */
	private int lastDownY;
	/**
	 * The default listener answers false to every callback, so until setOnScrollOverListener is
	 * called, every event falls through to ListView.
	 */
	private OnScrollOverListener scrollOverListener = new OnScrollOverListener() {
		@Override
		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}

		@Override
		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onListViewTopAndPullDown(int delta) {
			return false;
		}

		@Override
		public boolean onListViewBottomAndPullUp(int delta) {
			return false;
		}
	};
	private OnDataListener dataListener;

	public interface OnDataListener {
		void hasData();
	}

	public interface OnScrollOverListener {
		/** down event occurred **/
		boolean onMotionDown(MotionEvent ev);

		/** move event occurred **/
		boolean onMotionMove(MotionEvent ev, int delta);

		/** up event occurred **/
		boolean onMotionUp(MotionEvent ev);

		/** first child top reached listview top and then pulled down **/
		boolean onListViewTopAndPullDown(int delta);

		/**
		 * last child bottom reached the listview bottom and then pulled up
		 */
		boolean onListViewBottomAndPullUp(int delta);
	}

	public ScrollOverListView(Context context) {
		super(context);
		resetScrollState();
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetScrollState();
	}

	public ScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resetScrollState();
	}

	public ScrollOverListView(Context context,
			OnDataListener onDataListener) {
		super(context);
		// The listener is stored before any adapter exists, so the first setAdapter call can
		// already report an empty adapter.
		dataListener = onDataListener;
		resetScrollState();
	}

	/**
	 * Only the two boundaries are reset here; lastDownY and lastVisibleAtDown are overwritten on
	 * the first touch events.
	 */
	private void resetScrollState() {
		topBoundary = 0;
		bottomPosition = 0;

	}

	/**
	 * Lowers the count used by the bottom-edge test in onTouchEvent. For example, with 20 rows and
	 * bosi 2, that test needs first visible plus child count to reach 18. Zero is accepted; a
	 * negative value, or a call made before an adapter is set, throws.
	 */
	public void setBottomPosition(int bosi) {
		if (getAdapter() == null) {
			throw new NullPointerException(
					"You must set adapter before setBottonPosition!");
		}
		if (bosi < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}

		bottomPosition = bosi;

	}

	public void setOnDataListener(OnDataListener listener) {
		dataListener = listener;
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		scrollOverListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isStop = true;
		int action = ev.getAction();// 获取当前事件（触摸）的组成
		// Raw Y is in screen coordinates, so the delta does not depend on where this view sits on
		// screen.
		int Y = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastVisibleAtDown = getLastVisiblePosition();
			lastDownY = Y;
			isStop = scrollOverListener.onMotionDown(ev);
			if (isStop) {
				lastDownY = Y;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isStop = scrollOverListener.onMotionUp(ev);
			if (isStop) {
				lastDownY = Y;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int lastItemIndex = getChildCount();// 获取可见的item个数
			if (lastItemIndex == 0) {// 如果一个item都没有, 直接输出；
				return super.onTouchEvent(ev);
			}
			int count = getAdapter().getCount() - bottomPosition;
			// lastDownY is refreshed on every event, so this is the step since the previous event
			// rather than since the down. A down at 300 followed by moves at 300 and 310 gives
			// deltas 0 and 10.
			int moveDistanceY = Y - lastDownY;
			int top = getChildAt(0).getTop();
			int listPadding = getListPaddingTop();
			int bottom = getChildAt(lastItemIndex - 1).getBottom();
			int listBottom = getHeight() - getPaddingBottom();
			int startID = getFirstVisiblePosition();
			// onMotionMove is asked before the edge checks, so a listener that consumes it
			// suppresses both edge callbacks for this event.
			isStop = scrollOverListener.onMotionMove(ev, moveDistanceY);
			if (isStop) {
				lastDownY = Y;
				return true;
			}

			// Top edge: the first visible position is at most topBoundary, the first child's top
			// is at or below the top padding, and the finger is moving down.
			if (startID <= topBoundary && top >= listPadding && moveDistanceY > 0) {
				isStop = scrollOverListener.onListViewTopAndPullDown(moveDistanceY);
				if (isStop) {
					lastDownY = Y;
					return true;
				}
			}
			// Bottom edge: the visible range reaches the adapter count minus bottomPosition, the
			// last child ends within the bottom padding, the finger moves up, and the adapter's
			// final row was already visible at the down event. For example, 20 rows, first visible
			// 15 and 5 children gives 20 >= 20.
			if (startID + lastItemIndex >= count && bottom <= listBottom
					&& moveDistanceY < 0
					&& lastVisibleAtDown + 1 == getAdapter().getCount()) {
				isStop = scrollOverListener.onListViewBottomAndPullUp(moveDistanceY);
				if (isStop) {
					lastDownY = Y;
					return true;
				}
			}
			break;
		}

		// This runs on every unconsumed event, so the next move measures its delta from here.
		lastDownY = Y;

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// adapter may be null to clear the list; hasData fires only when a new adapter has no rows.
		if (dataListener != null && adapter != null && adapter.getCount() <= 0) {
			dataListener.hasData();
		}
	}
}
