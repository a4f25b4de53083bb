/*
 * Lists news for one category URL and opens a tapped item's url in a web view. init builds the
 * list and adapter, wires the listeners, enables click-to-refresh and makes the first request.
 * refreshData fetches through ZakerNewsUtil with the current categoryUrl, and setCategoryUrl swaps
 * the category and refetches.
 */
package com.fenlelin.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterZakerNews;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.ZakerNewsUtil;
import com.fenlelin.android.pojo2.ZakerNewsPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class ZakerNewsFragment extends BaseFragment {

	private View mRootView=null;
	private PullDownListView listview;
	private ArrayList<ZakerNewsPojo> listNews;
	private AdapterZakerNews adapter;
	/**
	 * Starts true so refreshData, including calls from setCategoryUrl, does nothing until init has
	 * built the list and cleared it. A URL set that early is still used by init's first request.
	 */
	private boolean isRequesting=true;
	private String categoryUrl;
	private LoadingDialog loadingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_zaker_news, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public void over(Object object) {
				getViews();
				init();
			}
			
			@Override
			public Object run() {
				return null;
			}
		});
	}

	private void getViews(){
		listview = (PullDownListView)mRootView.findViewById(R.id.list_view);
	}
	
	private void init(){
		loadingDialog = LoadingDialog.getInstance();
		isRequesting=false;
		listview.setHeaderBackground(Color.parseColor("#22222222"));
		listNews = new ArrayList<ZakerNewsPojo>();
		adapter = new AdapterZakerNews(getActivity(), listNews);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position minus one picks the item, so position 1 opens listNews.get(0). An
				// analytics event is logged after the jump.
				JumpActivityUtil.showWebViewActivity(getActivity(), "ZAKER资讯", listNews.get(arg2-1).url);
				MobclickAgent.onEvent(getActivity(), "to_zaker_detail");
			}
		});
		
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		listview.setClickToRefresh(true);
		
		refreshData();
	}
	
	public void setCategoryUrl(String categoryUrl){
		this.categoryUrl=categoryUrl;
		// If a request is already running, this refetch is dropped and the new URL applies only
		// from the next refresh.
		refreshData();
	}
	
	private void refreshData(){
		if(isRequesting==false){
			isRequesting=true;
			ZakerNewsUtil.getZakerNewsContent(categoryUrl, new ICallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void result(Object object, int resultType) {
					// Cleared first, so the flag resets even on an empty or null result. The old
					// rows then stay, and only the refresh header is closed.
					isRequesting=false;
					ArrayList<ZakerNewsPojo> temp = (ArrayList<ZakerNewsPojo>) object;
					if(temp!=null&&temp.size()!=0){
						listNews.clear();
						listNews.addAll(temp);
						adapter.notifyDataSetChanged();
					}
					listview.setOnRefreshComplete();
				}
			});
		}
	}
}
