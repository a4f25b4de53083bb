/*
 * Shows one user's accounts of portfolio type 2 in a tab of a user home screen, as a list that
 * reloads when pulled. The user id comes from newInstance, and showData builds the view tree once
 * the fragment has a root layout and is visible. Pulling the list calls onRefresh, which calls
 * getNetInfos to post the request. Its success callback hands the returned array to getListDate,
 * which rebuilds the rows inside the date list that the adapter shares.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_ProtFolioUserHomeListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_UserHomeFragment03 extends S_UserHomeBaseFragment  implements IConstantUtil.onItemClickListener,PullToRefreshLayout.OnRefreshListener
{
    static final String TAG = "tag.RecyclerViewFragment";
    
    private PullableRecyclerView list;
    private S_ProtFolioUserHomeListAdapter adapter;
    /**
     * The adapter and S_ReflashUtil are given this list once. Rows are replaced inside it by
     * getListDate, never by assigning a new list.
     */
    private List<S_HomeProtfolioPeoplePojo> date;
    private PullToRefreshLayout refreshLayout;
    private long userId;
    private Context context;
    private LinearLayout rootView;
    /**
     * Becomes true when a fresh root view exists and false once showData has filled it. It stops a
     * second build when the tab is shown again.
     */
    private boolean isInit;
    
    public static S_UserHomeFragment03 newInstance(long userId) {
    	S_UserHomeFragment03 f = new S_UserHomeFragment03();
    	// Each instance keeps the userId it was created with, in arguments so it survives re-creation.
    	Bundle args = new Bundle();
    	args.putLong("userId", userId);
    	f.setArguments(args);
    	f.userId = userId;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// If there are no arguments, userId stays at its field value, 0 unless newInstance set it.
    	if (getArguments() != null) {
    		userId = getArguments().getLong("userId");
    	}
    	rootView = new LinearLayout(getActivity());
    	// A new root view needs building again: now if the tab is visible, else at its visible hint.
    	isInit = true;
    	if(getUserVisibleHint()){
    		showData();
    	}
        return rootView;
    }   
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
    	super.setUserVisibleHint(isVisibleToUser);
    	if(isVisibleToUser){
    		showData();
    	}
    }
    
    /**
     * Returns early unless onCreateView has just made a root view, so a hint that arrives before
     * that point does nothing.
     */
    private void showData(){
    	if(!isInit)
    		return;
    	isInit = false;
    	// The activity is kept so the reply handler can check that it is valid and can show a
    	// toast.
    	context = getActivity();
    	
    	list = new PullableRecyclerView(context);
    	
    	LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		 layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		 list.setLayoutManager(layoutManager);
		 date = new ArrayList<S_HomeProtfolioPeoplePojo>();
		 
		 refreshLayout = new PullToRefreshLayout(context);
		 refreshLayout.setOnRefreshListener(this);
		 // The list, layout manager, rows and refresh layout are handed to S_ReflashUtil. rootView
		 // then holds the refresh layout.
		 S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, false, false,true);
		 rootView.addView(refreshLayout);
		 // Shares the date list with the refresh helper.
		 adapter = new S_ProtFolioUserHomeListAdapter(date, context);
		 adapter.setOnItemClickListener(this);
		 list.setAdapter(adapter);
    }
    
    @SuppressWarnings("deprecation")
    private void getNetInfos(){
    	try {
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", userId);
			// Type 2 is this tab's only difference in the request. For example, the body for user
			// 42 is {"masterUserId":42,"portfolioType":2}.
			obj.put("portfolioType", 2);
			String token =Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetAccountListByUserId", obj.toString(), token,new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.resultaaa===="+responseInfo.result);
					// Nothing is updated once the context is no longer valid, and the refresh is
					// left running.
					if(BaseActivity.isContextValid(context)){
						
						if (responseInfo.result!=null) {
							
							System.out.println("responseInfo.result===="+responseInfo.result);
							
							// Only a SUCCESS return type reaches parsing and refreshFinish(0).
							// Every other type gets refreshFinish(1) with the old rows kept.
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								getListDate(result);
								refreshLayout.refreshFinish(0);
								
							}else {
								refreshLayout.refreshFinish(1);
							}
							
						}else {
							// A null body shows a toast without calling refreshFinish.
							S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity)context);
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
					// Failures end the refresh with 1 and leave the rows untouched.
					refreshLayout.refreshFinish(1);
				}
			});
		} catch (Exception e) {
			
		}
    	
    }
    
    private void getListDate( String result){
    	try {
			// A result that is not an array fails here, before clear(), so the list keeps its
			// previous rows.
			JSONArray jsa = new JSONArray(result);
			date.clear();
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject ob = jsa.optJSONObject(i);
				S_HomeProtfolioPeoplePojo pojo = new S_HomeProtfolioPeoplePojo();
				pojo.userId = ob.optLong("userId");
				pojo.avatar =S_StringUtils.getFenlelin_Pic_Dri(ob.optString("avatar"));
				pojo.brokerName = ob.optString("accountName");
				pojo.portfolioId = ob.optLong("porId");
				pojo.beforeFourMonthsRate = (float) ob.optDouble("nearestFourMonthRate");
				pojo.lastTimeBuy = ob.optString("lastTimeBuy");
				if (!S_StringUtils.isNil(pojo.lastTimeBuy)) {
					// For example, "XYZ(456)" becomes "XYZ,456", giving name "XYZ" and symbol
					// "456". Any split that does not give exactly two parts leaves both fields
					// unset.
					pojo.lastTimeBuy = pojo.lastTimeBuy.replace("(", ",").replace(")", "");
					String[] str = pojo.lastTimeBuy.split(",");
					if (str.length==2) {
						pojo.name = str[0];
						pojo.symbol = str[1];
					}
				}
				
				date.add(pojo);
			}
			// One notification covers the whole refill.
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    
    }

	//刷新
	public void onRefresh() {
		// Both refresh entry points reset the load-end state and then fetch again.
		list.setLoadEnd(false);
		getNetInfos();
	}

	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		list.setLoadEnd(false);
		getNetInfos();
	}

	@Override //上拉
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") 
	public boolean canScrollVertically(int direction) {
		// False while showData has not run yet.
		return list != null && list.canScrollVertically(direction);
	}

	@Override
	public CharSequence getTitle(Resources r) {
		return "股票";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public void onItemClick(View view, int postion) {

	}
}
