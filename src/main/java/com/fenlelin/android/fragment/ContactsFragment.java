/*
 * Shows the user's contacts from the local ContactsManager store, with a friend request header row
 * whose count badge appears only when requests are pending. refreshData asks the push server for
 * the contact list and for pending friend requests. It writes the contacts to the store, then
 * updates the list and the badge from the over step. The refresh runs at setup, on pull-down and
 * on every "action_update_contacts" broadcast. The isRequesting flag keeps refreshes from
 * overlapping. A tapped row opens a chat, master, stock topic or user info screen according to the
 * contact's category.
 */
package com.fenlelin.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.FriendRequestListActivity;
import com.fenlelin.android.adapter.AdapterContacts;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment implements OnClickListener{

	private PullDownListView listview;
	private View mRootView = null;
	private AdapterContacts adapter;
	private ArrayList<UserPojo> listUser;
	private boolean isRequesting = false;

	/**
	 * Always reset to 1 before each request, so only the first page is ever fetched.
	 */
	private int page = 0;
	/**
	 * Written on the task's run step and read in over; it keeps its previous value when the friend
	 * request call fails.
	 */
	private int friendRequestCount = 0;
	private RelativeLayout layoutFriendRequest;
	private TextView txtRequestNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_contacts, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				// Both steps run in over, after the task's empty run step, so the views are looked
				// up only after the activity is created.
				getViews();
				init();
			}
		});

	}

	private void getViews() {
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);

		listUser = ContactsManager.getUserList();

		// Falls back to an empty list so the adapter and the click handler always have a list to
		// read.
		if(listUser == null){
			listUser = new ArrayList<UserPojo>();
		}
		
	}

	private void init() {

		View viewHeader = View.inflate(getActivity(),
				R.layout.view_friend_request_header, null);
		txtRequestNum = (TextView) viewHeader.findViewById(R.id.txt_num);
		layoutFriendRequest = (RelativeLayout) viewHeader.findViewById(R.id.layout_friend_request);
		layoutFriendRequest.setOnClickListener(this);
		
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		listview.addHeaderViewInHeaderView(viewHeader);

		adapter = new AdapterContacts(getActivity(), listUser);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Position 0 is the friend request header, and taps on it are ignored here; its
				// own layout has a separate click listener.
				if(arg2 <= 0){
					return;
				}
				
				// Rows are offset by one for the header, so position 1 reads listUser.get(0).
				UserPojo user = listUser.get(arg2 - 1);

				String chatType = user.category + "";
				long contactsId = user.contactsId;
				String displayName = user.displayName;

				// Category selects the target screen: GROUP and PORTFOLIO open a chat, MASTER
				// opens master info, STOCK opens a stock topic, and any other category opens user
				// info.
				if (chatType.equals("GROUP")
						|| chatType.equals("PORTFOLIO")) {

					JumpActivityUtil.showChatActivity(getActivity(), chatType,
							displayName, contactsId);
				} else if (chatType.equals("MASTER")) {

					JumpActivityUtil.showMasterInfoActivity(getActivity(),
							contactsId, false);

				} else if(chatType.equals("STOCK")){
					
					String symbol = user.getSecondName();
					
					// The same "cx" prefix rule as in the chat list applies: "cx600000" opens the
					// third topic screen, while "cx" alone or any other symbol opens the standard
					// one.
					if(symbol != null && symbol.length() > 2 && symbol.substring(0, 2).equals("cx")){
						JumpActivityUtil.showStockTopicActivity3(getActivity(),
								symbol, user.getFirstName());
					}else{
						JumpActivityUtil.showStockTopicActivity(getActivity(),
								symbol, user.getFirstName());
					}
					
				} else {

					// A relative avatar path from the contact is appended to a fixed image base
					// address to form the full address passed on.
					String theInterface = "http://www.appsite.example/include/image/";
					String avatarUrl = theInterface + user.avatarUrl;

					JumpActivityUtil.showUserInfoActivity(getActivity(),
							contactsId, displayName, avatarUrl, chatType,
							false);

				}

			}
		});

		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// The first refresh runs before the receiver is registered; a broadcast that arrives
		// during it is ignored by the isRequesting check.
		refreshData();
		
		ReceiverUtil
		.registerReceiver1(getActivity(), receiver, "action_update_contacts");

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			refreshData();

		}
	};
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_friend_request:
			JumpActivityUtil.showNormalActivity(getActivity(), FriendRequestListActivity.class);
			break;
		}
	}
	
	/**
	 * Fetches up to 500 contacts on page 1, replaces the stored contact list with them and then
	 * queries the pending friend request count, all under one try block.
	 */
	private void refreshData() {

		if (isRequesting) {
			return;
		}

		isRequesting = true;

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {

				ArrayList<UserPojo> list = null;

				try {

					page = 1;

					String reqeustJson = JsonString.getPortfolioJson(500, page,
							null);

					String token = Configuration.getInstance(getActivity())
							.getUserToken();

					String s = PushServerUtil.sendRemoteCommand(
							"MobileGetUserContacts",
							reqeustJson, token, 5000);

					String returnCode = JsonUtil.getReturnCodeJson(s);

					list = JsonUtil.getUserList(returnCode);

					// The store is updated before the friend request call, so a later failure
					// still leaves the new contacts stored locally.
					ContactsManager.updateContactsList(list);
					
					Logg.e("returnCode="+returnCode);
					
					String s2 = PushServerUtil.sendRemoteCommand(
							"MobileQueryFriendRequests",
							"{}", token, 5000);
					
					String returnCode2 = JsonUtil.getReturnCodeJson(s2);
					 
					friendRequestCount = JsonUtil.getFriendRequestCount(returnCode2);
					
					Logg.e("returnCode2="+returnCode2);

				} catch (Exception e) {
					// Any exception from either call discards the list, so the rows on screen stay
					// unchanged for this refresh.
					list = null;
				}
				return list;
			}

			@Override
			public void over(Object object) {

				ArrayList<UserPojo> list = (ArrayList<UserPojo>) object;
				// An empty reply keeps the current rows instead of clearing the list.
				if (list != null && list.size() != 0) {
					listUser.clear();
					listUser.addAll(list);
					adapter.notifyDataSetChanged();
				}

				// The header row is hidden at zero or fewer requests; for example, a count of 3
				// shows the row with "3".
				if(friendRequestCount > 0){
					layoutFriendRequest.setVisibility(View.VISIBLE);
					txtRequestNum.setText(""+friendRequestCount);
				}else{
					layoutFriendRequest.setVisibility(View.GONE);
				}
				
				// The flag is cleared in over, so a new refresh can start only after the screen
				// has been updated.
				isRequesting = false;
				listview.setOnRefreshComplete();

			}
		});
	}

	@Override 
	public void onDestroy() {
		// Exceptions are swallowed so destroy still completes, for example when init never ran and
		// the receiver was never registered.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
