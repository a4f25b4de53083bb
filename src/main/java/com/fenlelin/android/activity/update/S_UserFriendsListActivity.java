/*
 * Shows the user's contacts grouped by pinyin initial, with a letter side bar for jumping, a
 * search box that filters by name, and a header row linking to friend requests and groups. On
 * create, it loads the stored contacts through an S_FerrisTask and then starts a pull-to-refresh.
 * That refresh fetches the contact list and the pending friend-request count from the server.
 * Broadcasts carrying the two contact actions rerun those same fetches. SourceDateList is the
 * adapter's shared backing list: every load empties it inside filledData, then appends and sorts
 * the result before notifying the adapter.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableListView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.FriendRequestListActivity;
import com.fenlelin.android.adapter.update.SortAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_CharacterParser;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_PinyinComparator;
import com.fenlelin.android.view.update.S_ClearEditText;
import com.fenlelin.android.view.update.S_SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import libs.umeng.UmengUtil;

public class S_UserFriendsListActivity extends BaseActivity implements
		View.OnClickListener  ,PullToRefreshLayout.OnRefreshListener{

	private PullableListView sortListView;
	private S_SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private S_ClearEditText mClearEditText;

	// 汉字转换成拼音的类
	private S_CharacterParser characterParser;
	/**
	 * The same instance is handed to SortAdapter in initData, so it is only ever changed in place
	 * and never reassigned.
	 */
	private List<UserPojo> SourceDateList = new ArrayList<UserPojo>();

	// 根据拼音来排列ListView里面的数据类
	private S_PinyinComparator pinyinComparator;
	private TextView txtRequestNum;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Hidden while the search box holds text and shown again when it is emptied.
	 */
	private View heandView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home02);
		findView();
		initData();
	}

	/**
	 * 根据ID拿到界面对象
	 */
	private void findView() {
		sideBar = (S_SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (PullableListView) findViewById(R.id.country_lvcountry);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_home_fragment_top, null);
		heandView = view.findViewById(R.id.heandViewLayout);
		// The header takes list position 0, so every adapter index is one lower than its list
		// position.
		sortListView.addHeaderView(view);

		findViewById(R.id.btn_back).setOnClickListener(this);
		view.findViewById(R.id.layout_friend_request).setOnClickListener(this);
		view.findViewById(R.id.layout_group).setOnClickListener(this);

		txtRequestNum = (TextView) view.findViewById(R.id.txt_num);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		
		// The receiver routes both actions to refreshData or getUserRequest and is unregistered in
		// onDestroy.
		ReceiverUtil.registerReceiver2(mContext, receiver, "action_update_contacts", "action_update_contacts_request");
	}

	private void initData() {
		characterParser = S_CharacterParser.getInstance();
		pinyinComparator = new S_PinyinComparator();
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new S_SideBar.OnTouchingLetterChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// The star entry scrolls to position 0, which is the header.
				if (s.equals("☆")) {
					sortListView.setSelection(0);
				} else {
					// A result of -1 means no contact has that letter. The +1 skips the header, so
					// a first "B" contact at adapter index 3 is shown at list position 4.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + 1);
					}
				}
			}
		});

		adapter = new SortAdapter(mContext, SourceDateList);
		sortListView.setAdapter(adapter);
		// Switched off here and switched back on only in the local load's result callback.
		sortListView.setCanTop(false);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (S_ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
			@Override
			public Object runing() {
				// filledData also clears SourceDateList, so the later addAll replaces the list
				// instead of appending to it.
				List<UserPojo>  tempList = filledData(ContactsManager.getUserList());
				return tempList;
			}
			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {
				sortListView.setCanTop(true);
				if (result != null) {
					List<UserPojo>  tempList =	(List<UserPojo>) result;
					SourceDateList.addAll(tempList);
					Collections.sort(SourceDateList, pinyinComparator);
					adapter.notifyDataSetChanged();
				}
				// Runs whether or not local data came back, so a server refresh always follows the
				// first load.
				refreshLayout.autoRefresh();
			}
		});
		ferrisTask.Execute();
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param pojoTemp
	 * @return
	 */
	private List<UserPojo> filledData(List<UserPojo> pojoTemp) {
		// Emptying the shared list here is what lets callers replace it with a plain addAll of the
		// returned list.
		SourceDateList.clear();
			List<UserPojo> pojoList = new ArrayList<UserPojo>();
			int i = 0;
			for (UserPojo user : pojoTemp) {
				String category=user.category+"";
				int agentVerified=user.agentVerified;
				// Verified BROKER or PE entries, STOCK entries, and GROUP or PORTFOLIO entries are
				// dropped, and everyone else is kept. A null category becomes "null" through the
				// concatenation, so it matches nothing and the user is kept.
				boolean isAgentVerified =(category.equals("BROKER") || category.equals("PE")) && agentVerified==1? true : false;
				boolean isStock=category.equals("STOCK")?true:false;
				boolean isGroup=(category.equals("GROUP")||category.equals("PORTFOLIO"))?true:false;
				if(!isAgentVerified&&!isStock&&!isGroup){
					// oldIndex counts only the kept users: for input [STOCK, A, GROUP, B], A gets
					// 0 and B gets 1.
					user.oldIndex = i;
					pojoList.add(user);
					i++;
				}
			}
			// Also empties the list the caller passed in once the kept users have been copied out.
			pojoTemp.clear();
		

		List<UserPojo> mSortList = new ArrayList<UserPojo>();
		for (int j = 0; j < pojoList.size(); j++) {
			UserPojo sortModel = pojoList.get(j);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.displayName).trim();
			if (pinyin != null && !pinyin.equals("")&&!pinyin.equals("null")) {
				// The first pinyin character, uppercased, becomes the section letter. A pinyin of
				// "zhang" gives "Z", while one starting with "3" fails the A–Z test and goes under
				// "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.sortLetters = sortString.toUpperCase();
				} else {
					sortModel.sortLetters = "#";
				}
			} else {
				// An empty or "null" pinyin also goes under "#".
				sortModel.sortLetters = "#";
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layout_friend_request:
			JumpActivityUtil.showNormalActivity(mContext, FriendRequestListActivity.class);
			break;
		case R.id.layout_group:
			UmengUtil.clickEvent(mContext, "click_home_fragment_02_group");
			JumpActivityUtil.showContactsActivity(mContext, "group");
			break;
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserPojo> filterDateList = new ArrayList<UserPojo>();
		// Empty text shows the full list again and restores the header.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
			heandView.setVisibility(View.VISIBLE);
		} else {
			heandView.setVisibility(View.GONE);
			filterDateList.clear();
			for (UserPojo sortModel : SourceDateList) {
				String name = sortModel.displayName;
				// A contact matches when its displayName contains the text or its pinyin starts
				// with it. Typing "li" therefore matches a name whose pinyin begins with "li".
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private void refreshData() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				try {
					String body = JsonString.getPortfolioJson(20 * 1000, 1, null);
					String userToken = Configuration.getInstance(mContext).getUserToken();
					// Sends MobileGetUserContacts with the stored user token. The parsed list is
					// saved through ContactsManager before it is returned, so the next local load
					// sees it.
					String remoteCommand = PushServerUtil.sendRemoteCommand("MobileGetUserContacts", body, userToken, 5000);
					final String returnCode = JsonUtil.getReturnCode(remoteCommand);
					ArrayList<UserPojo> list = JsonUtil.getUserList(returnCode);
					System.out.println("list.size===="+list.size());
					ContactsManager.updateContactsList(list);
					Logg.e("returnCode=" + returnCode);
					return list;
				} catch (Exception e) {
				}
				// Any exception lands here, and over then only ends the refresh.
				return null;
			}

			@Override
			public void over(Object object) {
				// Always ends the refresh animation. A null or empty list leaves the current
				// contacts on screen.
				refreshLayout.refreshFinish(0);
				ArrayList<UserPojo> list = (ArrayList<UserPojo>) object;
				if (list != null && list.size() != 0) {
					// filledData empties SourceDateList first, so the server list replaces the old
					// one.
					List<UserPojo>  tempList = filledData(list);
					SourceDateList.addAll(tempList);
					Collections.sort(SourceDateList, pinyinComparator);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Written on the background side in run and read in over. If the request throws, it keeps its
	 * previous value.
	 */
	private int friendRequestCount = 0;
	private void getUserRequest() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				try {
					String userToken = Configuration.getInstance(mContext).getUserToken();
					String remoteCommand = PushServerUtil.sendRemoteCommand("MobileQueryFriendRequests", "{}", userToken, 5000);
					final String returnCode = JsonUtil.getReturnCode(remoteCommand);
					friendRequestCount = JsonUtil.getFriendRequestCount(returnCode);
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			public void over(Object object) {
				refreshLayout.refreshFinish(0);
				if (friendRequestCount > 0) {
					// Counts above 99 are capped in the badge: 150 shows "99+", while 7 shows "7".
					if (friendRequestCount > 99) {
						txtRequestNum.setText("99+");
					} else {
						txtRequestNum.setText(friendRequestCount + "");
					}
					txtRequestNum.setVisibility(View.VISIBLE);
				} else {
					// With no pending requests, a set isNewFriend flag is cleared once and a
					// broadcast asks for the tip to be fetched again.
					if (FenlelinApplication.getContext().isNewFriend) {
						FenlelinApplication.getContext().isNewFriend = false;
						// 重新获取红点
						ReceiverUtil.sendBroadcast(mContext, "action_update_tips_home02");
					}
					txtRequestNum.setVisibility(View.GONE);
				}
			}
		});

	}
	
	BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only these two actions are handled. Any other action is ignored.
			if(action.equals("action_update_contacts"))
			{
				//收到action刷新列表
				refreshData();
			}else if(action.equals("action_update_contacts_request"))
			{
				//收到通知刷新好友请求
				getUserRequest();
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Both fetches call refreshFinish(0) when they complete.
		refreshData();
		getUserRequest();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
	@Override
	public void onDestroy() {
		try {
			// Any exception from unregistering, such as the receiver not being registered, is
			// ignored so that super.onDestroy still runs.
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
