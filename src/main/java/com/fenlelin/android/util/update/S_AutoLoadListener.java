/*
 * When scrolling stops with the last item visible, calls the callback with the list's tag as text
 * so that the caller can load the next page.
 */
package com.fenlelin.android.util.update;

import android.widget.AbsListView;

/**
 * 列表滑到底部时回调 (翻页)
 */
public class S_AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute(String loadTag);
	}

	private final AutoLoadCallBack callBack;
	private final AbsListView listView;

	public S_AutoLoadListener(AutoLoadCallBack callBack, AbsListView listView) {
		this.callBack = callBack;
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling stops; a null tag is passed as the text "null".
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
			callBack.execute(String.valueOf(listView.getTag()));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
