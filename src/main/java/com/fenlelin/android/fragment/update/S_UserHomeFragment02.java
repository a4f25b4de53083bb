/*
 * Shows one user's accounts of portfolio type 1 as a pull-to-refresh list inside a tab of a user
 * home screen. newInstance stores the user id, and onCreateView makes an empty root layout.
 * showData builds the list, the refresh layout and the adapter once, when the tab is both created
 * and visible. A refresh gesture calls onRefresh, which sends the request in getNetInfos. A
 * successful reply goes to getListDate, which refills the shared date list in place and notifies
 * the adapter.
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

public class S_UserHomeFragment02 extends S_UserHomeBaseFragment  implements IConstantUtil.onItemClickListener,PullToRefreshLayout.OnRefreshListener
{
    static final String TAG = "tag.RecyclerViewFragment";
    
    private PullableRecyclerView list;
    private S_ProtFolioUserHomeListAdapter adapter;
    /**
     * The single row list that the adapter and S_ReflashUtil both hold. getListDate changes it in
     * place and never replaces it, so both keep seeing the current rows.
     */
    private List<S_HomeProtfolioPeoplePojo> date;
    private PullToRefreshLayout refreshLayout;
    private long userId;
    private Context context;
    private LinearLayout rootView;
    /**
     * Set to true by onCreateView and back to false by showData, so the list is built at most once
     * for each root view.
     */
    private boolean isInit;
    
    public static S_UserHomeFragment02 newInstance(long userId) {
    	S_UserHomeFragment02 f = new S_UserHomeFragment02();
    	// userId is kept per instance and in arguments so it survives re-creation.
    	Bundle args = new Bundle();
    	args.putLong("userId", userId);
    	f.setArguments(args);
    	f.userId = userId;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Without arguments, userId keeps the field's value, which is 0 for an instance not made
    	// by newInstance.
    	if (getArguments() != null) {
    		userId = getArguments().getLong("userId");
    	}
    	rootView = new LinearLayout(getActivity());
    	isInit = true;
    	// A visible hint that arrived before this point was ignored, so if the tab is already
    	// visible the list is built here.
    	if(getUserVisibleHint()){
    		showData();
    	}
        return rootView;
    }   
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
    	super.setUserVisibleHint(isVisibleToUser);
    	// The list is built only when the tab becomes visible, which can come before or after
    	// onCreateView; before it, isInit is still false and onCreateView builds it instead.
    	if(isVisibleToUser){
    		showData();
    	}
    }
    
    private void showData(){
    	
    	// Repeated visible hints stop here, so switching back to the tab never adds a second
    	// refresh layout to rootView.
    	if(!isInit)
    		return;
    	
    	isInit = false;
    	
    	// Kept for the network callback, which checks it before touching views and uses it to show
    	// a toast.
    	context = getActivity();
    	
    	list = new PullableRecyclerView(context);
    	
    	LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		 layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		 list.setLayoutManager(layoutManager);
		 date = new ArrayList<S_HomeProtfolioPeoplePojo>();
		 
		 refreshLayout = new PullToRefreshLayout(context);
		 refreshLayout.setOnRefreshListener(this);
		 // S_ReflashUtil puts the list into the refresh layout. Only the refresh layout is added
		 // to rootView afterwards.
		 S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, false, false,true);
		 rootView.addView(refreshLayout);
		 // The adapter is given the same date list that getListDate fills.
		 adapter = new S_ProtFolioUserHomeListAdapter(date, context);
		 adapter.setOnItemClickListener(this);
		 list.setAdapter(adapter);
    }
    
	@Override
	public void onItemClick(View view, int postion) {

	}
    @SuppressWarnings("deprecation")
	private void getNetInfos(){
    	try {
			// Builds a body such as {"masterUserId":42,"portfolioType":1}. The portfolio type is
			// the only value that differs from the request in S_UserHomeFragment03.
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", userId);
			obj.put("portfolioType", 1);
			String token =Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetAccountListByUserId", obj.toString(), token,new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.resultaaa===="+responseInfo.result);
					// A reply that arrives after the context is no longer valid is dropped, and
					// the refresh indicator is not finished.
					if(BaseActivity.isContextValid(context)){
						
						if (responseInfo.result!=null) {
							
							System.out.println("responseInfo.result===="+responseInfo.result);
							
							// Any return type other than SUCCESS finishes the refresh with 1 and
							// keeps the old rows.
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								getListDate(result);
								refreshLayout.refreshFinish(0);
								
							}else {
								refreshLayout.refreshFinish(1);
							}
							
						}else {
							// For a null body only a toast is shown, and refreshFinish is not
							// called on this path.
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
					// A transport failure finishes the refresh with 1 and leaves the rows as they
					// were.
					refreshLayout.refreshFinish(1);
				}
			});
		} catch (Exception e) {}
    }
    private void getListDate( String result){
    	try {
			// The array is parsed before clear(), so a result that is not a JSON array throws here
			// and the old rows stay.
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
					// For example, "ABC(123)" becomes "ABC,123" and splits into name "ABC" and
					// symbol "123". A value with an extra comma gives more than two parts, so name
					// and symbol stay unset.
					pojo.lastTimeBuy = pojo.lastTimeBuy.replace("(", ",").replace(")", "");
					String[] str = pojo.lastTimeBuy.split(",");
					if (str.length==2) {
						pojo.name = str[0];
						pojo.symbol = str[1];
					}
				}
				
				date.add(pojo);
			}
			// The adapter is notified once, after all rows have been added.
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	//刷新
	public void onRefresh() {
		// Resets the list's load-end state before each new fetch, the same as the listener
		// overload below.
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
		// Returns false until showData has created the list.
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
	
}
