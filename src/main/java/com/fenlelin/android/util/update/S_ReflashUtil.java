/*
 * Places a pullable list inside a pull-to-refresh layout, sets whether it can be pulled at the top
 * and at the bottom, and makes both views fill their parent. It can also start a refresh right
 * away.
 */
package com.fenlelin.android.util.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;

import java.util.List;

/**
 * 把列表放进下拉刷新控件: canTop 可下拉刷新, canBot 可上拉加载, autoRefresh 建好后即刷新(首次加载)
 */
public class S_ReflashUtil {

	public static void createReflashView(Context context, PullableRecyclerView list, LinearLayoutManager manager,
			List<?> date, final PullToRefreshLayout refreshLayout, boolean canTop, boolean canBot, boolean autoRefresh) {
		list.setCanTop(canTop);
		list.setCanBot(canBot);
		refreshLayout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Posting to the main looper defers autoRefresh until the current main-thread task ends,
		// after the list has been added.
		if (autoRefresh)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.autoRefresh();
				}
			});
	}
}
