/*
 * Lists the questions tied to a user page by page in a pull-down list, and tapping a row opens
 * that question's detail with its sender and receiver ids. Paging follows the same pattern as the
 * topic list: page counts requests, isDataEnd stops further loads, and pull-to-refresh or the
 * update broadcast start over from page 0. Unlike that list, isRequesting starts true, so
 * setUserId before init only records the id, and init always makes the first request whatever
 * userId holds.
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
import com.fenlelin.android.adapter.AdapterQuestion;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.pojo.QuestionPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class UserHomeFragment04 extends BaseFragment implements View.OnClickListener {
	private View mRootView = null;
	private PullDownListView listview;
	private AdapterQuestion adapter;
	private ImageView imgShafa;

	private ArrayList<QuestionPojo> listQuestion;

	private long userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_user_home04, null);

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
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);
		listQuestion = new ArrayList<QuestionPojo>();
		imgShafa = (ImageView) mRootView.findViewById(R.id.img_shafa);
	}

	private void init() {
		ReceiverUtil.registerReceiver1(getActivity(), receiver,
				"action_update_new_question");// 注册接收者
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		adapter = new AdapterQuestion(getActivity(), listQuestion,
				new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						// refreshData increments page, so each adapter callback fetches the next
						// page.
						refreshData();
					}
				});

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带下拉头，位置需减一
				QuestionPojo item = listQuestion.get(position - 1);
				JumpActivityUtil.showQuestionDetailActivity(getActivity(),
						item.questionId, item.senderId, item.receiverId);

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
		// This opens the guard that has been true since construction, so the fetch below is the
		// first real request.
		isRequesting = false;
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
		// Before init this returns early in refreshData, because isRequesting is still true.
		refreshData();
	}

	/**
	 * Starts true so that refreshData does nothing until init has wired the list and the adapter.
	 */
	private boolean isRequesting = true;
	private boolean isDataEnd = false;
	private int page = 0;

	private void refreshData() {

		if (isRequesting || isDataEnd)
			return;
		isRequesting = true;
		page++;
		UserHomeUtil.getQuestionList(userId, page, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// Cleared before the early returns so that a later refresh can still run.
				isRequesting = false;
				if (listview != null)
					listview.setOnRefreshComplete();
				Logg.e("resultType=" + resultType);
				if (resultType == ICallBack.Get_Data_End) {
					// 没有更多数据
					isDataEnd = true;
					// When page 1 itself comes back empty, page drops to 0 and the old rows are
					// removed, so a refresh that finds nothing leaves an empty list with the
					// placeholder image.
					page--;
					if (page == 0) {
						// 第一页就没有数据，清空list
						listQuestion.clear();
						adapter.notifyDataSetChanged();
						imgShafa.setVisibility(View.VISIBLE);
					}
					return;
				}
				// On error the page number is stepped back and the list is left as it was, so the
				// next attempt asks for the same page.
				if (resultType == ICallBack.Get_Data_Eror) {
					// 未获取到数据
					page--;
					return;
				}

				ArrayList<QuestionPojo> listTemp = (ArrayList<QuestionPojo>) object;
				Logg.e("page=" + page);
				if (page == 1) {
					// 第一页数据，需要清空list
					listQuestion.clear();
				}

				// Fewer than 20 rows ends paging. A page of exactly 20 leaves paging open, and if
				// the next request then returns Get_Data_End, it only steps page back and keeps
				// the rows.
				if (listTemp != null && listTemp.size() < 20) {
					isDataEnd = true;
				}

				listQuestion.addAll(listTemp);

				// The placeholder image follows the size of the whole list, not of this page.
				if (listQuestion.size() == 0) {
					adapter.notifyDataSetChanged();
					imgShafa.setVisibility(View.VISIBLE);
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
			// Resetting page to 0 makes the next request page 1, and its reply clears the list
			// before adding rows.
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
