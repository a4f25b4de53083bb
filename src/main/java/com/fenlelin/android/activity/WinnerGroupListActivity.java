/*
 * Shows a list of recommended groups. onCreate sets the layout and passes getViews and init to an
 * AsynTaskUtil task whose run step does no work. init binds an empty listUser to an
 * AdapterRecommendGroup, and refreshData appends whatever ContactsUtil.getRecommendGroup returns,
 * then tells the adapter to redraw.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterRecommendGroup;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

public class WinnerGroupListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;
	private AdapterRecommendGroup adapter;
	/**
	 * Backing list shared with the adapter; the callback fills it in place, so assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private ArrayList<UserPojo> listUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winner_group_list);
		// getViews and init both run in over, on the UI thread, with getViews first, so listview
		// and the adapter exist before refreshData fills them; init must not run before over.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Nothing is computed in the background and over ignores its argument; the task
				// only defers view setup.
				return null;
			}

			@Override
			public void over(Object result) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
	}

	private void init() {
		listUser = new ArrayList<UserPojo>();
		adapter = new AdapterRecommendGroup(mContext, listUser);
		listview.setAdapter(adapter);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		// The request passes 2. A null result leaves the list as it was, and each call appends
		// without clearing, so calling this again adds the rows a second time.
		ContactsUtil.getRecommendGroup(2, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				@SuppressWarnings("unchecked")
				ArrayList<UserPojo> temp = (ArrayList<UserPojo>) object;
				if (temp != null) {
					listUser.addAll(temp);
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

}
