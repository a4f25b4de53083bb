/*
 * Shows the user's coupon list in a pull-to-refresh recycler view and reloads it from the server.
 * The list view, its refresh wrapper and its adapter are built in code and placed inside
 * contentLayout. All three work off one list that the request callback clears and refills. A
 * pull-down refresh and an "action_portfolio" broadcast both run the same fetch, which ends the
 * refresh with code 0 or 1. The receiver is registered during setup and unregistered in onDestroy,
 * so those two calls must stay paired.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_CardsListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ExchangePojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 优惠券页面
 */
public class S_MeCardsListActivity extends BaseActivity implements View.OnClickListener , IConstantUtil.onItemClickListener , PullToRefreshLayout.OnRefreshListener {
	private RelativeLayout contentLayout;
	private PullableRecyclerView list;
	private View nullLayout;
	private Intent intent;
	/**
	 * Read from the launching intent in findView and passed unchanged to the adapter; missing
	 * extras leave modeType and porId at 0 and proName null.
	 */
	private int modeType;
	private long porId;
	private String proName;
	/*
	 * 刷新控件
	 */
	private PullToRefreshLayout refreshLayout;
	/*
	 * 卡卷的实体集合
	 */
	private List<S_ExchangePojo> date;
	/*
	 * 向下刷新的适配器
	 */
	private S_CardsListAdapter adapter;

	/**
	 * Built in onCreate before init registers it; every broadcast with action "action_portfolio"
	 * triggers a full reload of the list.
	 */
	BroadcastReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_me_cards);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action_portfolio")) {
					getNetInfos();
				}
			}
		};
		// findView must run first, because init adds the refresh layout to contentLayout, which
		// findView looks up.
		findView();
		init();
	}


	private void findView() {
		intent = getIntent();
		modeType = intent.getIntExtra("modeType", 0);
		porId = intent.getLongExtra("porId", 0);
		proName = intent.getStringExtra("proName");
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		nullLayout = findViewById(R.id.nullLayout);
	}
	private void init() {
		// Registered here and unregistered in onDestroy; the receiver field is already set because
		// onCreate builds it before calling init.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_portfolio");
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		// Created before the refresh view and the adapter receive it; the response handler only
		// clears and refills this object and never reassigns the field.
		date = new ArrayList<S_ExchangePojo>();
		refreshLayout = new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date, refreshLayout, true, false, true);
		/*
		 * 控件添加进去
		 */
		contentLayout.addView(refreshLayout);
		adapter = new S_CardsListAdapter(date, mContext,modeType,porId,proName);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			// The request body is {"merStatus":2}, sent with the stored user token to the
			// MobileGetMyCouponList call.
			obj.put("merStatus", 2);
			String token = Configuration.getInstance(FenlelinApplication
					.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetMyCouponList", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// All list and view updates are skipped when isContextValid rejects the
					// context.
					if(isContextValid(mContext)){
						if (responseInfo.result != null) {
							// Only a SUCCESS return type rebuilds the list; any other type keeps
							// the old items and ends the refresh with code 1.
							if(JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")){
								String result = JsonUtil.getReturnCode(responseInfo.result);
								try {
									// Clearing before parsing means a missing or empty
									// exchangeList leaves the list empty: a null array skips the
									// loop, size is 0 and nullLayout is shown.
									date.clear();
									JSONArray jsa = new JSONObject(result).optJSONArray("exchangeList");
									for (int i = 0; jsa != null && i < jsa.length(); i++) {
										S_ExchangePojo pojo = new S_ExchangePojo();
										JSONObject obj = jsa.optJSONObject(i);
										// Missing fields take the opt* defaults instead of
										// throwing, so one incomplete entry does not stop the
										// parse.
										pojo.couponId  = obj.optLong("couponId");
										pojo.merName  = obj.optString("merName");
										pojo.avatar  = obj.optString("avatar");
										pojo.merDesc  = obj.optString("merDesc");
										pojo.merStatus  = obj.optInt("merStatus");
										pojo.ifExists  = obj.optInt("ifExists");
										pojo.getType  = obj.optInt("getType");
										date.add(pojo);
									}
									if(date.size() ==0){
										nullLayout.setVisibility(View.VISIBLE);
									}else{
										nullLayout.setVisibility(View.GONE);
									}

									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 0: 刷新成功
								refreshLayout.refreshFinish(0);
							}else{
								// 1: 刷新失败
								refreshLayout.refreshFinish(1);
							}
						}else{
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
				}
				@Override
				public void httpOnStart() {
				}
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					// A network failure ends the refresh with code 1 and leaves the current items
					// and the empty-view state unchanged.
					refreshLayout.refreshFinish(1);
				}
			});
		} catch (Exception e) {

		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn:
			// The list is not reloaded here after the coupon request is handed to S_HttpMode.
			S_HttpMode.setMobileGetCoupon(mContext);
			break;
		case R.id.menu:
			if("api.example".equals("api.example")){
				S_TopicPojo topic = new S_TopicPojo();
				topic.momentId = 795802;
				S_JumpActivityUtil.showS_TopicInfoActivityActivity( mContext, S_TopicInfoActivity.class, topic, 0);
			}else{
				S_ToastUtils.toast("测试环境该帖子不存在", mContext);
			}
			break;
		}
	}

	@Override
	public void onItemClick(View view, int postion) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init; without it the receiver would stay registered after
		// the activity is gone.
		unregisterReceiver(receiver);
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getNetInfos();
	}


	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
}
