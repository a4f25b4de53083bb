/*
 * Shows a paged list of credit bill records in a pull-to-refresh RecyclerView that is built only
 * the first time the fragment becomes visible. showData() builds the views once and registers a
 * receiver; an "action_pay_success_point" broadcast reloads page 1. getNetInfos sends pageNo and
 * pageSize to "MobileGetCreditsBill", and on success getListDate parses "creditsBillList" into the
 * shared date list and notifies the adapter. A refresh asks for page 1 and replaces the list,
 * while load-more asks for page + 1 and appends to it.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_PointPackHistoryActivity;
import com.fenlelin.android.adapter.update.S_PointHistoryListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_PointHistoryPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PointHistoryFragment extends S_UserHomeBaseFragment implements
		 IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Returned by getSelfTag() to identify this fragment to its base class.
	 */
	static final String TAG = "tag.RecyclerViewFragment";
	private PullableRecyclerView list;
	private LinearLayout rootView;
	/**
	 * Set true in onCreateView and cleared by the first showData(), so the list, adapter and
	 * receiver are created once per view creation.
	 */
	private boolean isInit;
	/**
	 * The same list instance goes to S_ReflashUtil and to the adapter, so it is only changed in
	 * place (clear/addAll) and never reassigned after showData().
	 */
	private List<S_PointHistoryPojo> date;
	private S_PointHistoryListAdapter adapter;
	private PullToRefreshLayout refreshLayout;

	/**
	 * Page number of the last response handled while the context was valid; onLoadMore requests
	 * page + 1.
	 */
	private int page = 1;
	private Gson gson = new Gson();
	private Context context;


	public static S_PointHistoryFragment newInstance() {
		S_PointHistoryFragment fragment = new S_PointHistoryFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle sis) {

		rootView = (LinearLayout) inflater.inflate(
				R.layout.s_fragment_user_home_recycler_view, parent, false);

		// showData() can only build once this flag is set, so a setUserVisibleHint(true) that
		// arrives before the view exists does nothing, and onResume builds the view instead.
		isInit = true;
		
		return rootView;
	}
	
	

		
	@Override
	public void onResume() {
		super.onResume();
		// Covers a fragment that is already visible when it resumes, because an earlier
		// setUserVisibleHint call may have come before onCreateView.
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			showData();
		}
	}
	
	private void showData(){
		if (isInit) {
			
			isInit = false;
			context = getActivity();
			// Registered only here, with context set just above; onDestroy uses context != null to
			// decide whether to unregister.
			ReceiverUtil.registerReceiver1(context, receiver, "action_pay_success_point");
			
			
			list = new PullableRecyclerView(context);
			LinearLayoutManager layoutManager=new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			list.setLayoutManager(layoutManager);
			date = new ArrayList<S_PointHistoryPojo>();
			
			
			refreshLayout = new PullToRefreshLayout(context);
			refreshLayout.setOnRefreshListener(this);
			S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, false, true, true);
			
			// The refresh layout is created in code and added to the inflated root, so the list
			// appears only after the first showData().
			rootView.addView(refreshLayout);
			
			adapter = new S_PointHistoryListAdapter(date, context);
			adapter.setOnItemClickListener(this);
			list.setAdapter(adapter);

		}
	}


	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Calls the private no-argument onRefresh(), which reloads page 1 and replaces the
			// list.
			if (intent.getAction().equals("action_pay_success_point")) {// 购买完成
				onRefresh();
			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// context stays null if showData() never ran, and in that case no receiver was registered,
		// so none is unregistered.
		if (context != null) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public CharSequence getTitle(Resources r) {
		return "股票";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}
	
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			
			// Requests 20 rows per page; pageNo is 1 for a refresh and page + 1 for load-more.
			JSONObject obj = new JSONObject();
			obj.put("pageNo", indexPage);
			obj.put("pageSize",20);
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetCreditsBill", obj.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("fenshu==" +responseInfo.result);
							// Callbacks may arrive after the host is gone, so views are touched
							// only while the context is still valid.
							if (BaseActivity.isContextValid(context)) {
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(responseInfo.result).equals(
											"SUCCESS")) {
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										getListDate(result,isRefeshTop);
										// A refresh closes the top indicator, and load-more closes
										// the bottom one and turns setCanBot back on; either way
										// finish code 0 is passed on success and 1 on any other
										// outcome.
										if (isRefeshTop) {
											refreshLayout.refreshFinish(0);
										} else {
											refreshLayout.loadmoreFinish(0);
											list.setCanBot(true);
										}
									} else {
										if (isRefeshTop) {
											refreshLayout.refreshFinish(1);
										} else {
											refreshLayout.loadmoreFinish(1);
										}
									}
									// page advances even when the return type is not SUCCESS, as
									// long as the result is non-null.
									page = indexPage;
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity)context);
								}
								// page is assigned again here, so it also changes when the result
								// was null and only the toast was shown.
								page = indexPage;
							}
						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error, String msg) {
							if (isRefeshTop) {
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);

							}

						}
					});

		} catch (Exception e) {

		}
	}


	/**
	 * On a refresh, passes the whole response object to the host's setNumbers and clears the list
	 * before appending; load-more only appends. The host must be an S_PointPackHistoryActivity;
	 * any other host makes the cast throw, and the empty catch then leaves the list unchanged.
	 */
	private void getListDate(String result,boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray jsa = obj.optJSONArray("creditsBillList");
			if (isRefeshTop) {
				((S_PointPackHistoryActivity)context).setNumbers(obj);
				date.clear();
			}
			 List<S_PointHistoryPojo> dateTemp = new ArrayList<S_PointHistoryPojo>();
				Type type = new TypeToken<ArrayList<S_PointHistoryPojo>>() {
				}.getType();
				dateTemp = gson.fromJson(jsa.toString(), type);
				date.addAll(dateTemp);
				dateTemp.clear();
			
			// Any page with fewer than 10 rows marks the list as fully loaded; for example, 7 rows
			// sets setLoadEnd(true).
			if (jsa.length() < 10) {
				list.setLoadEnd(true);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	@Override
	public void onItemClick(View view, int postion) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears the end flag before reloading, so a list that had reached its end can load more
		// pages again.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}
	
	/**
	 * Same as the listener version, but takes no argument so the broadcast receiver can call it.
	 */
	private void onRefresh(){
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Worked example: after page 2 has loaded, the next pull asks for page 3.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean canScrollVertically(int direction) {
		// list is null until showData() runs, and the method reports false in that case.
		return list!=null&&list.canScrollVertically(direction);
	}

}
