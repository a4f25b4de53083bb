/*
 * Lists a user's topics page by page in a pull-down list. After the views are found, init
 * registers a broadcast receiver and wires the adapter, item clicks and pull-to-refresh, then
 * fetches page one if a user id is already set. refreshData is guarded by isRequesting and
 * isDataEnd. It asks UserHomeUtil for the next page and merges the result into listTopic, which
 * the adapter reads. Pull-to-refresh and the update broadcast both reset page to 0 before
 * fetching, so the list starts over.
 */
package com.fenlelin.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterDongtai;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class UserHomeFragment03 extends BaseFragment implements View.OnClickListener {
	private View mRootView = null;
	private PullDownListView listview;
	private AdapterDongtai adapter;
	private ImageView imgShafa;

	private ArrayList<TopicPojo> listTopic;
	private long userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_user_home03, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// TODO 耗时在子线程进行，可用来获取头像等数据
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object object) {
				// TODO 耗时操作返回后执行
				init();
			}
		});
	}

	private void getViews() {

		imgShafa = (ImageView) mRootView.findViewById(R.id.img_shafa);
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);
		listTopic = new ArrayList<TopicPojo>();

	}

	private void init() {
		ReceiverUtil.registerReceiver1(getActivity(), receiver,
				"action_update_new_dongtai");// 注册接收者
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		// The adapter's callback asks for more rows; because refreshData increments page, this
		// loads the following page rather than reloading the current one.
		adapter = new AdapterDongtai(getActivity(), listTopic, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				refreshData();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带下拉头，位置需减一
				TopicPojo item = listTopic.get(position - 1);
				JumpActivityUtil
						.showTopicDetailActivity(getActivity(), item.topicId);
			}
		});

		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 0;
				isDataEnd = false;
				refreshData();
			}
		});
		// A userId of 0 means setUserId has not supplied one yet, and setUserId will fetch once it
		// does.
		if (userId != 0)
			refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 获取上个界面传过来的用户id
	 * 
	 * @param userId
	 */
	public void setUserId(long userId) {
		this.userId = userId;
		// Before init has built the adapter, only the id is stored, and init makes the first
		// fetch.
		if (adapter == null)
			return;
		refreshData();
	}

	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	/**
	 * page is the last page requested: it is advanced before each request and stepped back when a
	 * request yields nothing, so a retry asks for the same page again.
	 */
	private int page = 0;

	private void refreshData() {
		if (isRequesting || isDataEnd)
			return;
		isRequesting = true;
		page++;
		UserHomeUtil.getDongtaiList(userId, page, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// Cleared first so that the early returns below still leave the fragment able to
				// request again.
				isRequesting = false;
					listview.setOnRefreshComplete();
				if (resultType == ICallBack.Get_Data_End) {
					// 没有更多数据
					isDataEnd = true;
					page--;
					return;
				}
				if (resultType == ICallBack.Get_Data_Eror) {
					// 未获取到数据
					page--;
					return;
				}

				ArrayList<TopicPojo> listTemp = (ArrayList<TopicPojo>) object;

				if (page == 1) {
					// 第一页数据，需要清空list
					listTopic.clear();
				}

				// A page with fewer than 20 topics is taken as the last one. With 45 topics, pages
				// 1 and 2 bring 20 each and page 3 brings 5, which sets isDataEnd.
				if (listTemp != null && listTemp.size() < 20) {
					isDataEnd = true;
				}

				listTopic.addAll(listTemp);

				// The empty image depends on the whole list, not on this page, so a short last
				// page does not show it.
				if (listTopic.size() == 0) {
					imgShafa.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					imgShafa.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();

				}

			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as pull-to-refresh: refreshData turns page 0 into page 1, whose reply
			// clears the old rows.
			page = 0;
			isDataEnd = false;
			refreshData();
		}
	};

	@Override
	public void onDestroy() {
		// init registers the receiver only once the background task is done.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}
}
