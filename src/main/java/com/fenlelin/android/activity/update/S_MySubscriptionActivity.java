/*
 * Lists the current user's subscriptions, ten per page, in a pull-to-refresh recycler, and tapping
 * a row opens that portfolio's detail. getViews builds the list over the shared date list. Refresh
 * or load-more gestures call getNetInfos, whose success callback parses the reply in getListDate
 * and then toggles the empty placeholder. Paging here uses page numbers: pageNo is sent as given,
 * and page records the last successful page.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_MySubscriptListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_MySubscriptionActivity extends BaseActivity implements IConstantUtil.onItemClickListener,PullToRefreshLayout.OnRefreshListener {

	private S_MySubscriptListAdapter adapter = null;
	private int page = 1;
	/**
	 * Shown after a refresh that leaves date empty and hidden otherwise; load-more never changes
	 * it.
	 */
	private View noDataImg;
	private LinearLayout rootView;
	private PullableRecyclerView list;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Rows owned here and shared with the adapter and S_ReflashUtil; getListDate changes it and
	 * then notifies the adapter.
	 */
	private List<S_HomeProtfolioPeoplePojo> date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_my_subscription);
		super.onCreate(savedInstanceState);
		getViews();
	}

	protected void getViews() {
		noDataImg = findViewById(R.id.noDataImg);
		rootView = (LinearLayout) findViewById(R.id.rootView);
		// this serves as the click listener through BaseActivity, and onClick below handles the
		// back button.
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		list = new PullableRecyclerView(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date=new ArrayList<S_HomeProtfolioPeoplePojo>();
		refreshLayout=new PullToRefreshLayout(this);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(this, list, layoutManager,date, refreshLayout, true, true, true);
		rootView.addView(refreshLayout);
		adapter = new S_MySubscriptListAdapter(date, this);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}
	

	/**
	 * Fetches page indexPage of 10 subscriptions for the logged-in user id from Configuration,
	 * sending the session token. isRefeshTop decides whether getListDate replaces or appends rows,
	 * and which spinner is finished: 0 on success, 1 on failure.
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", Configuration.getInstance(mContext).getUserId());
			obj.put("pageNo", indexPage);
			obj.put("pageSize", 10);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetTaSubscription",obj.toString(),token,new S_HttpUtils.OnHttpResult() {
				public void httpOnStart() {
				}

				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if (isContextValid(mContext)) {
						System.out.println("result--" + responseInfo.result);
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								getListDate(result,isRefeshTop);
								// page advances only on SUCCESS. If a load-more for page 3 fails,
								// page stays 2, so the next load-more asks for 3 again.
								page = indexPage;
								if (isRefeshTop) {
									// This check runs after getListDate so it sees the new rows; a
									// refresh that returns nothing shows noDataImg.
									if(date.size()==0){
										noDataImg.setVisibility(View.VISIBLE);
									}else{
										noDataImg.setVisibility(View.GONE);
									}
									refreshLayout
											.refreshFinish(0);
								} else {
									refreshLayout
											.loadmoreFinish(0);
									list.setCanBot(true);
								}
							}else{
								if (isRefeshTop) {
									refreshLayout
											.refreshFinish(1);
								} else {
									refreshLayout
											.loadmoreFinish(1);
								}
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
				}

				public void httpOnLoading(long total, long current,
						boolean isUploading) {
				}

				// Network failure only ends the spinner with code 1; page and rows are untouched.
				public void httpOnFailure(HttpException error, String msg) {
					if (isRefeshTop) {
						refreshLayout
								.refreshFinish(1);
					} else {
						refreshLayout
								.loadmoreFinish(1);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Parses TASubList into rows, clearing first on refresh, and marks the list ended when fewer
	 * than 10 come back. The adapter is notified on both the normal path and the error path, so a
	 * parse error after the clear still shows the emptied list.
	 */
	private void getListDate(String result, boolean isRefeshTop) {
		try {
			if (isRefeshTop) {
				date.clear();
			}
			JSONObject back = new JSONObject(result);
			// If TASubList is absent, jsa is null and length() throws into the catch; after a
			// refresh the list then stays empty.
			JSONArray jsa=back.optJSONArray("TASubList");
			for(int i=0;i<jsa.length();i++){
				JSONObject ob=jsa.optJSONObject(i);
				S_HomeProtfolioPeoplePojo pojo=new S_HomeProtfolioPeoplePojo();
				pojo.userId=ob.optLong("userId");
				// Avatar paths go through getFenlelin_Pic_Dri before they are stored.
				pojo.avatar=S_StringUtils.getFenlelin_Pic_Dri(ob.optString("avatar"));
				pojo.displayName=ob.optString("displayName");
				pojo.portfolioId=ob.optLong("portfolioId");
				pojo.remainingDays=ob.optInt("remainingDays");
				pojo.isCertification=ob.optInt("isCertification");
				date.add(pojo);
			}			
			if(jsa.length()<10){
				list.setLoadEnd(true);				
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// super.onClick sees every click first; this method then handles the back button.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View view, int postion) {
		// Rows are looked up by position in date, the same list the adapter was built on.
		JumpActivityUtil.showPortfolioDetailActivity2(mContext,date.get(postion).portfolioId);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The end flag is cleared before reloading page one, so load-more works again after a
		// short page.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Requests the page after the last successful one, and appends the results.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}
	
}
