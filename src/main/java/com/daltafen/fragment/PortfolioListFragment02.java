/*
 * Shows a paged list of "SUBSCRIBED" portfolios with pull-down refresh, load-more from the
 * adapter, and a reload when its update broadcast arrives. Views and listeners are set up in the
 * over callback of an AsynTaskUtil task with an empty run. From then on every load goes through
 * refreshData. It allows one request at a time, stops after a short page, and raises page before
 * asking, lowering it again if the result is null. isReceiverRegistered records whether init
 * registered the receiver, so onDestroy unregisters only then.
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

public class PortfolioListFragment02 extends BaseFragment {
	private View mRootView = null;// 缓存Fragment视图
	private PullDownListView listview;
	private AdapterPortfolio adapter;
	private ArrayList<PortfolioPojo> listPor;
	/**
	 * Set for the whole request; refreshData calls made in that window return without starting
	 * another.
	 */
	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	/**
	 * 0 means no page loaded yet; because refreshData increments before requesting, the first page
	 * asked for is 1.
	 */
	private int page = 0;
	private String porType = "SUBSCRIBED";
	private boolean isReceiverRegistered = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_porfolio_list02, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up and the UI is wired in over(), getViews first, so init always sees
		// a non-null listview.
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
				"update_portfolio_mine");
		isReceiverRegistered = true;
		listPor = new ArrayList<PortfolioPojo>();
		// Each callback from the adapter requests the following page, subject to the in-flight and
		// end-of-data checks.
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
					// The list position is shifted by one before indexing listPor; an exception
					// here is caught, so a bad position opens nothing.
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
				// Back to 0 so the increment in refreshData requests page 1, and the response
				// replaces listPor.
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
					// Lowering page after a null result makes the next call ask for the same page
					// again, e.g. 2 stays the next page after page 2 fails.
					page--;
					return;
				}
				// Fewer than 25 rows means this was the last page, so later load-more calls stop.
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
			// The broadcast resets paging the same way as a pull refresh.
			page = 0;
			isDataEnd = false;
			refreshData();
		}
	};

	@Override
	public void onDestroy() {
		// The receiver is only unregistered if init has run and registered it.
		if (isReceiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			isReceiverRegistered = false;
		}
		super.onDestroy();
	}
}
