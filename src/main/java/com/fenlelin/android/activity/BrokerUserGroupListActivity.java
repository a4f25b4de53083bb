/*
 * Shows a list of groups that loads in pages of 20 and refreshes when pulled down. The empty
 * background task in onCreate defers view setup to its over callback. init loads the recommended
 * groups into tempUser, and only then loads the first page. The field indexPage is a cursor: 0
 * reloads the list from scratch with the recommended groups first, and any other value appends the
 * next page after the last loaded contactsId. Tapping a row opens the group chat or joins the
 * group, then the activity closes after a short delay.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.adapter.AdapterUserBrokerGroupPublic;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class BrokerUserGroupListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullDownListView listview;
	private ArrayList<UserPojo> listUser;
	private AdapterUserBrokerGroupPublic adapter;
	/**
	 * Paging cursor: 0 means reload from the start; otherwise it holds the contactsId of the last
	 * loaded user.
	 */
	private long indexPage = 0;
	/**
	 * Set by getMoreData and cleared when a non-null page arrives, so scroll callbacks do not
	 * start parallel loads.
	 */
	private boolean isRequesting;
	private boolean isDataEnd;

	private LoadingDialog loadingDialog;
	private String title;
	/**
	 * Recommended groups; they are put at the top of the list only when page 0 is reloaded.
	 */
	private ArrayList<UserPojo> tempUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_user_group_list);

		title = getIntent().getStringExtra("title");
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(title);

		// run does nothing, so the only effect is that getViews and init run later, from over.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		loadingDialog = LoadingDialog.getInstance();

		this.findViewById(R.id.img_back).setOnClickListener(this);

		listview = (PullDownListView) findViewById(R.id.list_view);
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting the cursor and the end flag makes refreshData replace the list instead
				// of appending to it.
				indexPage = 0;
				isDataEnd = false;
				refreshData();
			}
		});
	}

	private void init() {
		listUser = new ArrayList<UserPojo>();
		adapter = new AdapterUserBrokerGroupPublic(mContext, listUser,
				new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						// More rows are requested only once at least 20 rows are shown, which
						// includes any recommended groups.
						if (listUser.size() >= 20) {
							getMoreData();
						}
					}
				});
		listview.setAdapter(adapter);

		// The first page is requested only after the recommended groups arrive, so the page-0
		// branch of refreshData can put them first.
		ContactsUtil.getRecommendGroup(1, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				tempUser = (ArrayList<UserPojo>) object;
				refreshData();
			}
		});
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

	private void getMoreData() {
		// Ignored while a load is running or after a short page has marked the end.
		if (isRequesting || isDataEnd) {
			return;
		}

		isRequesting = true;
		// If the last row's contactsId is 1050, the next request sends 1050; because it is
		// nonzero, the result is appended and no loading dialog appears.
		indexPage = listUser.get(listUser.size() - 1).contactsId;
		refreshData();
	}

	private void refreshData() {
		// The blocking dialog is shown only for a full reload, not for appended pages.
		if (indexPage == 0) {
			loadingDialog.showDialogLoading(true, mContext, null);
		}
		ContactsUtil.getMobileGetPublicGroupList(indexPage, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				if (object != null) {
					ArrayList<UserPojo> temp = (ArrayList<UserPojo>) object;
					if (indexPage == 0) {
						listUser.clear();
						if (tempUser != null) {
							listUser.addAll(tempUser);
						}
					}
					// A page with fewer than 20 rows (for example 13) sets isDataEnd, so later
					// getMoreData calls return at once.
					if (temp.size() < 20) {
						isDataEnd = true;
					}
					listUser.addAll(temp);
					isRequesting = false;
					adapter.notifyDataSetChanged();
					listview.setOnRefreshComplete();
					if (indexPage == 0) {
						loadingDialog.showDialogLoading(false, mContext, null);
					}
				} else {
					listview.setOnRefreshComplete();
					if (indexPage == 0) {
						loadingDialog.showDialogLoading(false, mContext, null);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions are one ahead of listUser, so position 1 maps to the first user.
		UserPojo user = listUser.get(arg2 - 1);
		// friendType 2 goes straight to the group chat; any other value goes through the join call
		// instead.
		if (user.friendType == 2) {
			final S_ChatListPojo pojo = new S_ChatListPojo();
			pojo.friendId = user.contactsId;
			pojo.category = "GROUP";
			pojo.displayName = user.displayName;
			pojo.avatar = user.avatarUrl;
			S_JumpActivityUtil.showS_ChatActivity(mContext,
					S_ChatActivity.class, pojo);
		} else {
			WinnerUtil.joinMasterGroupNew(mContext, true, user.contactsId, ""
					+ user.displayName, user.avatarUrl);
		}
		// Waits 800 ms in the background, then over closes this screen.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				try {
					Thread.sleep(800L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void over(Object object) {
				onBackPressed();
			}
		});
	}
}
