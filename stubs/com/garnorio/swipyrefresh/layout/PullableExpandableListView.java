// Stand-in for the swipyrefresh pull-to-refresh library (not served by any registry): an ExpandableListView that PullToRefreshLayout can pull.
package com.garnorio.swipyrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView implements Pullable {

	private boolean canTop = true, canBot = true, loadEnd;

	public PullableExpandableListView(Context context) {
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true when the last page has come, so a pull up loads no more. */
	public void setLoadEnd(boolean loadEnd) {
		this.loadEnd = loadEnd;
	}

	public void setCanTop(boolean canTop) {
		this.canTop = canTop;
	}

	public void setCanBot(boolean canBot) {
		this.canBot = canBot;
	}

	@Override
	public boolean canPullDown() {
		return canTop && (getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean canPullUp() {
		if (!canBot || loadEnd) {
			return false;
		}
		int n = getChildCount();
		return n == 0 || getLastVisiblePosition() == getCount() - 1 && getChildAt(n - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
