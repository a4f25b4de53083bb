/*
 * Shows a pull-to-refresh winner list filled from WinnerUtil.getWinnerList for winnerType. After
 * the views are looked up, init attaches the adapter and listeners and triggers the first load.
 * Each load's callback replaces the contents of listWinner in place, the list the adapter shares,
 * and then redraws.
 */
package com.fenlelin.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterWinner;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.WinnerType;

public class WinnerListFragment02 extends BaseFragment {

	private View mRootView=null;
	private PullDownListView listview;
	private ArrayList<WinnerPojo> listWinner;
	private AdapterWinner adapter;
	/**
	 * True while a fetch is outstanding, so repeated pulls don't start a second request. The
	 * callback clears it whether or not data came back.
	 */
	private boolean isRequesting=false;
	
	/**
	 * Fixed at the all-winners type; nothing here changes it, so every request asks for that
	 * category.
	 */
	private int winnerType=WinnerType.Type_All_Winner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_winner_list02, null);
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
		// Created here because the adapter built next must hold this same list object that the
		// callback later refills.
		listWinner = new ArrayList<WinnerPojo>();
		adapter = new AdapterWinner(getActivity(), listWinner);
	}
	
	private void init(){
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshWinnerList();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Subtracting one maps the list position to a list index, so position 3 opens
				// listWinner.get(2).
				JumpActivityUtil.showMasterInfoActivity(getActivity(), listWinner.get(arg2-1).contactsId, true);
			}
		});
		
		refreshWinnerList();
	}
	
	private void refreshWinnerList(){
		if(isRequesting==false){
			isRequesting=true;
			WinnerUtil.getWinnerList(winnerType, new ICallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void result(Object object, int resultType) {
					ArrayList<WinnerPojo> list = (ArrayList<WinnerPojo>) object;
					listview.setOnRefreshComplete();
					isRequesting=false;
					// Null or empty results leave the current rows as they are.
					if(list!=null&&list.size()!=0){
						listWinner.clear();
						listWinner.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
