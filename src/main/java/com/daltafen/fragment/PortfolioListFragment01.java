/*
 * Shows a paged list of "PUBLIC" portfolios with pull-down refresh, load-more driven by the
 * adapter, and a broadcast that reloads from the first page. Setup happens in the over callback of
 * an AsynTaskUtil task whose run does nothing. After that, refreshData is the single loader used
 * by init, the adapter, the pull listener and the receiver. It keeps one request in flight, stops
 * at the last page, and raises page before asking; a null result lowers it back.
 */
package com.daltafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daltafen.adapter.AdapterPortfolio;
import com.daltafen.model.PortfolioModel;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.PortfolioPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class PortfolioListFragment01 extends BaseFragment {

	private View mRootView = null;// 缓存Fragment视图
	private PullDownListView listview;
	private AdapterPortfolio adapter;
	private ArrayList<PortfolioPojo> listPor;
	/**
	 * While true, further refreshData calls return without requesting anything.
	 */
	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	/**
	 * 0 means nothing loaded; refreshData increments first, so the first request asks for page 1.
	 */
	private int page = 0;
	private String porType = "PUBLIC";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_porfolio_list01, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews and init() both run in over(), on the UI thread, with getViews first, so the
		// listeners and adapter are set up after the view lookup finishes.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}			
		});
	}

	private void getViews() {
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);
	}

	private void init() {
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		ReceiverUtil.registerReceiver1(getActivity(), receiver,
				"update_portfolio_all");
		listPor = new ArrayList<PortfolioPojo>();
		// The adapter's callback asks for the next page; the isRequesting and isDataEnd checks
		// keep it from repeating.
		adapter = new AdapterPortfolio(getActivity(), listPor, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				refreshData();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					// The click position is shifted down by one before indexing listPor; any
					// exception, such as an out-of-range index, is swallowed and the click does
					// nothing.
					PortfolioPojo pojo = listPor.get(position - 1);
					JumpActivityUtil.showPortfolioDetailActivity2(getActivity(), pojo.por_id);
				} catch (Exception e) {

				}
			}
		});

		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isDataEnd = false;
				// Resetting to 0 makes the next request page 1, which replaces the list.
				page = 0;
				refreshData();

			}
		});
		// 初始化数据
		refreshData();
	}

	private void refreshData() {

		if (isRequesting || isDataEnd) {
			return;
		}
		isRequesting = true;
		page++;

		PortfolioModel.getPortfolioList(porType, page, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				isRequesting = false;
				listview.setOnRefreshComplete();
				@SuppressWarnings("unchecked")
				ArrayList<PortfolioPojo> temp = (ArrayList<PortfolioPojo>) object;
				if (temp == null) {
					// Undoing the increment makes the same page be requested again; for example, a
					// failed page 3 leaves page at 2, so the next call asks for 3.
					page--;
					return;
				}
				// 25 is treated as a full page; any shorter page marks the end.
				if (temp.size() < 25) {
					isDataEnd = true;
				}
				if (page == 1) {
					listPor.clear();
					listPor.addAll(temp);
					adapter.notifyDataSetChanged();
				} else {
					listPor.addAll(temp);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 收到更新广播后从第一页重新加载
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 0;
			isDataEnd = false;
			refreshData();
		}
	};

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, such as when init never ran; that case is ignored.
			getActivity().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}
}
