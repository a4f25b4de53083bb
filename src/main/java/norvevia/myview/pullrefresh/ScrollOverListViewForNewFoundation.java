/*
 * Extends ListView with the same touch-routing scheme, but has no constructor that takes an
 * OnDataListener. Each event is offered first to an OnScrollOverListener, which may consume it.
 * Move events compare the raw Y with the previous event's Y. Edge callbacks fire when the list
 * rests at its top or bottom and the finger pulls past that edge. OnDataListener hears about
 * adapters that have no rows.
 */
package norvevia.myview.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ClassName: ScrollOverListViewForNewFoundation <br/>
 * function: detect OnTouchEvent state of drag up and drag down,
 * then provide callback interface to handle dragActive and dragTop event <br/>
 * 
 */
public class ScrollOverListViewForNewFoundation extends ListView {
	/** 返回ScrollOverListView的BottomPosition, 即最后一条可见项到最后一项的距离 */
	private int bottomPosition;
	/** 判断是否到达顶部时，第一个可见项位置的上限 */
	private int topBoundary;
	/** 按下时最后一条可见项 */
	private int lastVisibleAtDown;
	/** 上次触摸事件的纵坐标值，监测屏幕滑动方向时使用 */
	private int lastDownY;
	/**
	 * With these no-op defaults, every event reaches ListView until a real listener is set.
	 */
	private OnScrollOverListener scrollOverListener = new OnScrollOverListener(){

		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}

		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}

		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}

		public boolean onListViewTopAndPullDown(int delta) {
			return false;
		}

		public boolean onListViewBottomAndPullUp(int delta) {
			return false;
		}
	};
	private OnDataListener dataListener;

	public interface OnDataListener{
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
		/** last child bottom reached the listview bottom and then pulled up */
		boolean onListViewBottomAndPullUp(int delta);
	};

	public ScrollOverListViewForNewFoundation(Context context) {
		super(context);
		resetScrollState();
	}

	public ScrollOverListViewForNewFoundation(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetScrollState();
	}

	public ScrollOverListViewForNewFoundation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resetScrollState();
	}

	/**
	 * The boundaries start at zero; topBoundary is never changed afterwards, so the top test means
	 * first visible position 0.
	 */
	private void resetScrollState() {
		topBoundary = 0;
		bottomPosition = 0;

	}

	/**
	 * Both checks run before assignment, so bottomPosition is only ever zero or more. For example,
	 * 30 rows with bosi 5 makes the bottom test need the visible range to reach 25.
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
		// Screen-relative Y keeps the delta independent of this view's own offset.
		int Y = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Saved so the bottom-edge callback can demand that the last row was on screen when
			// the gesture began.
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
			// The step between consecutive events: positive means the finger moved down, negative
			// means it moved up.
			int moveDistanceY = Y - lastDownY;
			int top = getChildAt(0).getTop();
			int listPadding = getListPaddingTop();
			int bottom = getChildAt(lastItemIndex - 1).getBottom();
			int listBottom = getHeight() - getPaddingBottom();
			int startID = getFirstVisiblePosition();
			// A consumed move returns before either edge test runs.
			isStop = scrollOverListener.onMotionMove(ev, moveDistanceY);
			if (isStop) {
				lastDownY = Y;
				return true;
			}

			// The pull-down case needs the first child's top at or below the top padding, while
			// the list is at position zero and moving down.
			if (startID <= topBoundary && top >= listPadding && moveDistanceY > 0) {
				isStop = scrollOverListener.onListViewTopAndPullDown(moveDistanceY);
				if (isStop) {
					lastDownY = Y;
					return true;
				}
			}
			// The pull-up case needs the visible window to reach count, the last child inside the
			// bottom padding, and an upward step. For example, 12 rows, first visible 8 and 4
			// children gives 12 >= 12.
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

		// Updated here, as well as before each early return, so every event sets the base for the
		// next delta.
		lastDownY = Y;

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list holds the new adapter before hasData is called.
		super.setAdapter(adapter);
		// Reports empty adapters only; null clears the list.
		if (dataListener != null && adapter != null && adapter.getCount() <= 0) {
			dataListener.hasData();
		}
	}
}
