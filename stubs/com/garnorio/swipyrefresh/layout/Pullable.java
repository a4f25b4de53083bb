// Stand-in for the swipyrefresh pull-to-refresh library (not served by any registry): what a view inside PullToRefreshLayout answers.
package com.garnorio.swipyrefresh.layout;

public interface Pullable {
	/** The view is at its top, so a pull down starts a refresh. */
	boolean canPullDown();

	/** The view is at its end, so a pull up loads more. */
	boolean canPullUp();
}
