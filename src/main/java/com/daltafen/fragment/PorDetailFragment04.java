/*
 * Shows a portfolio's transaction log in a sticky-header list with paging and pull-to-refresh, but
 * loads real rows only when the viewer is subscribed or owns the portfolio; anyone else sees ten
 * masked placeholder rows blurred under an info image. Setup is deferred: onCreateView only
 * inflates and hides the root, and the first visible moment (onResume or setUserVisibleHint) runs
 * showData, which finds views, reads the user id and makes the first request. changeState, called
 * from outside, reveals the root, stores the subscription flag and owner id, and reloads once
 * setup is done. The adapter's load-more callback, the pull handler, the broadcast receiver and
 * the response callback all share page, isDataEnd, isLoadMore and dateList.
 */
package com.daltafen.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenvanix.util.Blurry;
import com.daltafen.model.PortfolioModel;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.adapter.update.S_PorBussinessAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.WindmillHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PorDetailFragment04 extends Fragment implements
		AdapterView.OnItemClickListener {

	private View mRootView = null;

	/**
	 * These ids belong to each instance; the portfolio id comes from the arguments set in
	 * newInstance.
	 */
	private long portfolioId;
	private long userId;
	private long owonId;

	private S_PorBussinessAdapter adapter;
	private StickyListHeadersListView stickyList;
	private PtrClassicFrameLayout ptr;
	private View loadView;
	private ImageView imgSubscribe;
	private Context context;
	/**
	 * Set when a page comes back short or null, or with Get_Data_End; it stops load-more until a
	 * pull refresh or the broadcast clears it.
	 */
	private boolean isDataEnd;
	private ArrayList<TranLogPojo> dateList = new ArrayList<TranLogPojo>();
	/**
	 * A value of 1 means subscribed; together with userId == owonId it decides real loading, blur
	 * removal and whether item clicks open anything.
	 */
	private int isSubscribed;
	/**
	 * True from onCreateView until the first showData, so setup runs once per created view and
	 * changeState does not load while the views are still null.
	 */
	private boolean isInit;
	/**
	 * The 1-based page to request. For example, after page 2 loads, a load-more raises it to 3,
	 * and a failed request returns it to 2.
	 */
	private int page = 1;
	/**
	 * Guards against a second load-more while one is pending; every response clears it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Passed to the adapter only when getViews builds it, so setAdapterisAuthAccount has an effect
	 * only if called before showData runs.
	 */
	private int isAuthAccount;

	private View content = null;
	private View infoImg;

	public static PorDetailFragment04 newInstance(long portfolioId) {
		PorDetailFragment04 p = new PorDetailFragment04();
		Bundle args = new Bundle();
		args.putLong("portfolioId", portfolioId);
		p.setArguments(args);
		return p;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_por_detail_commen, null);
		mRootView.setVisibility(View.GONE);// 在数据到来前隐藏数据
		if (getArguments() != null) {
			portfolioId = getArguments().getLong("portfolioId");
		}
		// Set on every view creation so the next visible moment rebuilds the views and listeners
		// for the new root.
		isInit = true;
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both this and setUserVisibleHint can call showData; the isInit check lets only the first
		// call through.
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		try {
			// context is assigned only in showData, so a fragment that was never shown skips
			// unregistering; any exception from unregistering is ignored.
			if (context != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			showData();// 数据显示
		}
	}

	private void showData() {
		if (isInit) {
			isInit = false;
			// This context is later used by the adapter, receiver registration, the blur and the
			// click navigation.
			context = getActivity();

			getViews();
			// userId must be set before refreshHisPosList, because comparing it with owonId
			// decides whether data is fetched.
			userId = Configuration.getInstance(context).getUserId();

			refreshHisPosList();
		}
	}

	public void setAdapterisAuthAccount(int isAuthAccount) {
		this.isAuthAccount = isAuthAccount;
	}

	private void getViews() {
		imgSubscribe = (ImageView) mRootView.findViewById(R.id.subscribe);
		content = mRootView.findViewById(R.id.content);
		infoImg = mRootView.findViewById(R.id.infoImg);
		loadView = mRootView.findViewById(R.id.loading);
		stickyList = (StickyListHeadersListView) mRootView
				.findViewById(R.id.list);
		// The loading view stands in while the adapter has no rows.
		stickyList.setEmptyView(loadView);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		adapter = new S_PorBussinessAdapter(context, dateList,
				new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						// Loading more is only for subscribers or the owner, and only until the data
						// end is known. page goes up before the request, and a 401 failure undoes it.
						if ((isSubscribed == 1 || userId == owonId) && !isLoadMore && !isDataEnd) {
							isLoadMore = true;
							page++;
							refreshHisPosList();
						}

					}
				}, isAuthAccount);
		stickyList.setAdapter(adapter);
		stickyList.setOnItemClickListener(this);

		ptr = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_main);
		ptr.setPullToRefresh(false);
		ptr.setPtrHandler(new PtrDefaultHandler() {

			@SuppressWarnings("deprecation")
			@Override
			public void onRefreshBegin(PtrFrameLayout arg0) {
				// A pull refresh starts again at page 1, so the response replaces the list instead
				// of appending to it.
				isDataEnd = false;
				page = 1;
				refreshHisPosList();

			}

		});
		WindmillHeader header = new WindmillHeader(getActivity());
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		// 注册广播
		ReceiverUtil.registerReceiver1(context, receiver,
				"action_update_portfolio_detail_list_activity");
	}

	public void changeState(int isSubscribed, long owonId) {
		mRootView.setVisibility(View.VISIBLE);// 数据到来后显示
		this.isSubscribed = isSubscribed;
		this.owonId = owonId;
		// Before setup the stored flag and owner id are kept, and showData's own refresh call uses
		// them.
		if (isInit) {
			return;
		} else {
			refreshHisPosList();
		}
	}

	private void refreshHisPosList() {
		if (isSubscribed == 1 || userId == owonId) {// 订阅
			// Subscriber or owner: remove the info image and blur, then fall through to the
			// network request below.
			infoImg.setVisibility(View.GONE);
			Blurry.delete((ViewGroup) content);
		} else {// 非订阅
			// Placeholders are added only while the list is empty, so repeated calls never stack
			// them; if rows already exist, this only ends a running pull refresh.
			if (dateList.size() == 0) {
				// 填充占位数据并模糊显示
				ArrayList<TranLogPojo> tempDate = new ArrayList<TranLogPojo>();
				for (int i = 0; i < 10; i++) {
					TranLogPojo tran = new TranLogPojo();
					tran.name = "******";
					tran.symbol = "******";
					tran.tranPrice = 5321;
					tran.quantity = 553;
					tran.tranType = 1;
					tran.happenDate = "2015-00-00";
					tran.btnType = 1;
					tempDate.add(tran);
				}
				dateList.addAll(tempDate);
				adapter.notifyDataSetChanged();

				// The blur waits for the next layout so the placeholder rows are drawn first; the
				// listener removes itself so the blur is applied once.
				stickyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onGlobalLayout() {
								Blurry.with(context).radius(15).sampling(1)
										.async()
										.onto((ViewGroup) content);
								infoImg.setVisibility(View.VISIBLE);
								stickyList.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						});
				return;
			} else {
				ptr.refreshComplete();
				return;
			}
		}

		PortfolioModel.getPorTranList(portfolioId, page, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// Reset for every result type, so both load-more and the refresh indicator are
				// freed even on error.
				isLoadMore = false;
				ptr.refreshComplete();
				switch (resultType) {
				case ICallBack.Get_Data_End:
					isDataEnd = true;
					break;
				case ICallBack.Get_Data_Success:
					@SuppressWarnings("unchecked")
					ArrayList<TranLogPojo> temp = (ArrayList<TranLogPojo>) object;
					if (temp != null) {
						// 20 is treated as a full page; a page of, for example, 7 rows marks the
						// end.
						if (temp.size() < 20) {
							isDataEnd = true;
						}

						// Page 1 replaces the whole list, which also drops the placeholder rows
						// once a viewer becomes subscribed.
						if (page == 1) {
							dateList.clear();
						}
						dateList.addAll(temp);
						// The rows are already copied into dateList before the returned list is
						// emptied.
						temp.clear();
						adapter.notifyDataSetChanged();
					} else {
						isDataEnd = true;
					}
					// An empty list after loading swaps the list for the no-data image.
					if (dateList.size() == 0) {
						
						imgSubscribe.setVisibility(View.VISIBLE);
						stickyList.setVisibility(View.GONE);
						loadView.setVisibility(View.GONE);
						imgSubscribe.setImageResource(R.drawable.por_no_data);
						
					} else {
						imgSubscribe.setVisibility(View.GONE);
						stickyList.setVisibility(View.VISIBLE);
					}
					break;
				case ICallBack.Get_Data_Eror:
					// Rolling back page makes the next load-more retry the page that failed; page
					// 1 is never lowered.
					if (page > 1) {
						page--;
					}
					ToastInfo.toastInfo("数据获取失败，请稍后尝试", 0,
							getActivity());
					break;
				default:
					break;
				}
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent in) {
			if (in.getAction().equals(
					"action_update_portfolio_detail_list_activity")) {
				isDataEnd = false;
				page = 1;
				refreshHisPosList();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Only subscribers and the owner have real rows, so other viewers' clicks do nothing.
		if (isSubscribed == 1 || userId == owonId) {
			TranLogPojo tran = dateList.get(position);
			if (!S_StringUtils.isNil(tran.symbol)) {
				// Navigation waits until MainActivity reports its data loaded; until then a toast
				// asks the user to wait.
				if (MainActivity.isFinshLoadData) {
					JumpActivityUtil.showSecurityActivity((Activity) context,
							tran.name, tran.symbol, 1);
				} else {
					ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
				}
			}
		}

	}
}
