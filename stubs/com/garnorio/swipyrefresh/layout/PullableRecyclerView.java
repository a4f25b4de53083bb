// Stand-in for the swipyrefresh pull-to-refresh library (not served by any registry): a RecyclerView that PullToRefreshLayout can pull.
package com.garnorio.swipyrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullableRecyclerView extends RecyclerView implements Pullable {

	private boolean canTop = true, canBot = true, loadEnd;

	public PullableRecyclerView(Context context) {
		super(context);
	}

	public PullableRecyclerView(Context context, AttributeSet attrs) {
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
		return canTop && !canScrollVertically(-1);
	}

	@Override
	public boolean canPullUp() {
		return canBot && !loadEnd && !canScrollVertically(1);
	}
}
