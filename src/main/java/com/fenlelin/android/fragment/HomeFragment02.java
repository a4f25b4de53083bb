/*
 * Shows the user's contacts, filtered down to plain contacts, together with entry rows that open
 * group, public, stock and stock-club pages and the friend-request list. onActivityCreated runs
 * getViews through AsynTaskUtil, which finds the views and loads stored contacts into listTemp;
 * its completion calls init. init binds the adapter to listUser2, fills it through
 * dislodgeSpecialFriend, wires clicks and pull-to-refresh, starts refreshData and registers for
 * contact-update broadcasts. refreshData fetches contacts and the friend-request count from the
 * server, saves the contacts to the local store, and on completion filters them into listUser2.
 * isRequesting keeps refreshes from overlapping.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.FriendRequestListActivity;
import com.fenlelin.android.adapter.AdapterContacts;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.BarViewUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.NoScrollListView;
import com.fenlelin.android.view.PullDownScrollView;
import com.fenlelin.android.view.RoundImageView;

import java.util.ArrayList;

public class HomeFragment02 extends BaseFragment implements View.OnClickListener{

	private View mRootView = null;
	private ImageView imgMore;
	private ImageView imgSearch;
	private RoundImageView imgAvatar;

	private NoScrollListView listview;
	
	private PullDownScrollView scrollView;
	private RelativeLayout layoutFriendRequest;
	private RelativeLayout layoutPublic,layoutGroup,layoutStock;
	
	private TextView txtRequestNum;
	
	private AdapterContacts adapter;
	/**
	 * listTemp holds unfiltered contacts waiting to be filtered; listUser2 is the filtered list
	 * bound to the adapter. dislodgeSpecialFriend copies from the first into the second and then
	 * empties the first.
	 */
	private ArrayList<UserPojo> listTemp;
	private ArrayList<UserPojo> listUser2;
	
	private boolean isRequesting = false;
	
	/**
	 * Set to 1 inside each refresh before it is passed into the query JSON.
	 */
	private int page = 0;
	/**
	 * Written by the background run and read in over; if a request fails before it is assigned,
	 * the value from the previous refresh stays.
	 */
	private int friendRequestCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_home02, null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				getViews();
				return null;
			}
			
			@Override
			public void over(Object object) {
				init();
			}
		});
		
		
	}
	
	private void getViews(){
		imgAvatar = (RoundImageView) mRootView.findViewById(R.id.img_avatar);
		imgSearch = (ImageView) mRootView.findViewById(R.id.img_search);
		imgMore = (ImageView) mRootView.findViewById(R.id.img_more);
		listview = (NoScrollListView) mRootView.findViewById(R.id.list_view);
		scrollView = (PullDownScrollView) mRootView.findViewById(R.id.scroll_view);
		
		//添加好友
		layoutFriendRequest = (RelativeLayout) mRootView.findViewById(R.id.layout_friend_request);
		//普通群组和股友圈
		layoutPublic = (RelativeLayout) mRootView.findViewById(R.id.layout_public);
		layoutGroup = (RelativeLayout) mRootView.findViewById(R.id.layout_group);
		layoutStock = (RelativeLayout) mRootView.findViewById(R.id.layout_stock);
		txtRequestNum = (TextView) mRootView.findViewById(R.id.txt_num);
		
		// This row has no field; like the four rows below it, it routes clicks to this fragment's
		// onClick.
		mRootView.findViewById(R.id.layout_stock_club).setOnClickListener(this);
		layoutFriendRequest.setOnClickListener(this);
		layoutPublic.setOnClickListener(this);
		layoutGroup.setOnClickListener(this);
		layoutStock.setOnClickListener(this);
		
		
		listTemp = ContactsManager.getUserList();
		listUser2 = new ArrayList<UserPojo>();
		// A null result from the store becomes an empty list, so the later clear, addAll and size
		// calls work.
		if(listTemp==null)
			listTemp = new ArrayList<UserPojo>();
		
	}
	
	private void init(){
		BarViewUtil.initActionBarViews(getActivity(), imgSearch, imgAvatar, imgMore);
		// The adapter is built over the empty listUser2 first; dislodgeSpecialFriend then fills it
		// and calls notifyDataSetChanged.
		adapter = new AdapterContacts(getActivity(), listUser2);
		listview.setAdapter(adapter);
		dislodgeSpecialFriend();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The click position is used directly as an index into listUser2.
				UserPojo user = listUser2.get(arg2);
				// A null category becomes the text "null", which matches no branch and opens the
				// user info page.
				String sType = String.valueOf(user.category);
				long targetId = user.contactsId;
				int agentVertify = user.agentVerified;
				String title = user.displayName;
				
				// GROUP and PORTFOLIO open a chat, MASTER opens the master info page, STOCK opens
				// a stock topic, a verified BROKER or PE opens the broker home, and every other
				// type opens user info.
				if(sType.equals("GROUP") || sType.equals("PORTFOLIO")){
					JumpActivityUtil.showChatActivity(getActivity(), sType, title,targetId);
				}else{
					//如果是大V类型，跳转到大V详情页面
					if(sType.equals("MASTER")){
						JumpActivityUtil.showMasterInfoActivity(getActivity(), targetId, false);
					}else if(sType.equals("STOCK")){
						String symbol = user.getSecondName();
						// A symbol longer than two characters that starts with "cx" opens
						// showStockTopicActivity3; any other symbol opens showStockTopicActivity.
						if(symbol!=null&&symbol.length()>2&&symbol.substring(0, 2).equals("cx")){
							JumpActivityUtil.showStockTopicActivity3(getActivity(), symbol, user.getFirstName());
						}else{
							JumpActivityUtil.showStockTopicActivity(getActivity(), symbol, user.getFirstName());
						}
						
					}else if((sType.equals("BROKER")||sType.equals("PE")) && agentVertify ==1){
						JumpActivityUtil.showBrokerHomeActivity(getActivity(), targetId, title);
					}else{
						// The avatar path is appended to a fixed base address to build the image
						// location passed to the user info page.
						JumpActivityUtil.showUserInfoActivity(getActivity(), targetId, title, "http://www.app.example/include/image/"+user.avatarUrl, sType, false);
					}
					
					
				}
				
			}
			
		});
		
		scrollView.setHeaderBackground(Color.parseColor("#11000000"));
		scrollView.setOnHearderRefreshingListener(new PullDownScrollView.OnHearderRefreshingListener() {
			
			@Override
			public void onHeaderRefreshing(PullDownScrollView puller) {
				refreshData();
			}
		});
		
		refreshData();
		
		ReceiverUtil.registerReceiver1(getActivity(), receiver, "action_update_contacts");
	}
	
	@Override
	public void onClick(View v) {
		// Three rows open the contacts screen with the keys "public", "group" or "stock"; the
		// friend-request row opens its list, and the stock-club row opens a topic with a fixed
		// symbol and title.
		switch(v.getId()){
		//普通群组和股友圈
		case R.id.layout_public:
			JumpActivityUtil.showContactsActivity(getActivity(),"public");
			break;
		case R.id.layout_group:
			JumpActivityUtil.showContactsActivity(getActivity(),"group");
			break;
		case R.id.layout_stock:
			JumpActivityUtil.showContactsActivity(getActivity(),"stock");
			break;

		//添加好友
		case R.id.layout_friend_request:
			JumpActivityUtil.showNormalActivity(getActivity(), FriendRequestListActivity.class);
			
			break;
		
		//股友圈
		case R.id.layout_stock_club:
			JumpActivityUtil.showStockTopicActivity2(getActivity(), "cx999990", "股友圈");
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void refreshData() {

		// A pull, a broadcast or init that arrives while a request is running is dropped, not
		// queued.
		if (!isRequesting ) {
			isRequesting = true;
			
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {

						try {
							page = 1;
							String json = JsonString.getPortfolioJson(500, page, null);
							String token =  Configuration.getInstance(getActivity()).getUserToken();
							// Contacts are saved to the store before the friend-request query
							// runs. An exception from either call makes run return null, so the
							// screen is not updated even though the contacts may already be saved.
							String result = PushServerUtil.sendRemoteCommand("MobileGetUserContacts", json, token, 5000);
							String newJson = JsonUtil.getReturnCodeJson(result);
							ArrayList<UserPojo> list = JsonUtil.getUserList(newJson);
							
							ContactsManager.updateContactsList(list);
							
							Logg.e("returnCode="+newJson);
							
							
							String result2 = PushServerUtil.sendRemoteCommand("MobileQueryFriendRequests", "{}", token, 5000);
							String newJson2 = JsonUtil.getReturnCodeJson(result2);
							friendRequestCount = JsonUtil.getFriendRequestCount(newJson2);
							
							Logg.e("returnCode2="+newJson2);
							
							return list;
							
						} catch (Exception e1) {
						}
					
					return null;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void over(Object object) {
					
					ArrayList<UserPojo> list = (ArrayList<UserPojo>) object;
					
					// The pull header is reset first, on success and on failure.
					scrollView.setHeaderUpdatingComplete();
					
					// Only a non-empty result replaces the shown contacts; a null or empty result
					// leaves listUser2 unchanged.
					if(list!=null && list.size()!=0){
						listTemp.clear();
						listTemp.addAll(list);
						
						//剔除券商、股票和群组类联系人
						dislodgeSpecialFriend();
					}
					
					// A positive count shows the request row with the number. Otherwise the
					// app-wide isNewFriend flag, if set, is cleared and action_update_tips_home02
					// is broadcast once before the row is hidden.
					if(friendRequestCount>0){
						layoutFriendRequest.setVisibility(View.VISIBLE);
						txtRequestNum.setText(""+friendRequestCount);
					}else{
						if(FenlelinApplication.getContext().isNewFriend){
							FenlelinApplication.getContext().isNewFriend = false;
							ReceiverUtil.sendBroadcast(getActivity(), "action_update_tips_home02");
						}
						layoutFriendRequest.setVisibility(View.GONE);
					}
					
					// Cleared last, so a refresh requested while the results were being applied is
					// still dropped.
					isRequesting = false;
					
				}

			});
		}

	}
	
	
	/**
	 * Returns early when listTemp is empty, so an empty load never clears the shown list. It keeps
	 * every contact that is not a verified BROKER or PE, not STOCK and not GROUP or PORTFOLIO. For
	 * example [GROUP g, BROKER b verified 1, BROKER c verified 0, USER u] becomes [c, u]. An
	 * unverified broker stays.
	 */
	private void dislodgeSpecialFriend(){
		if(listTemp==null || listTemp.size()==0){
			return ;
		}
		
		listUser2.clear();
		
		for(UserPojo user : listTemp){
			String category = String.valueOf(user.category);
			int agentVertify = user.agentVerified;
			
			boolean isBroker = false;
			boolean isStock = false;
			boolean isPublicGroup = false;
			
			if((category.equals("BROKER")||category.equals("PE")) && agentVertify ==1){
				isBroker = true;
			}
			if(category.equals("STOCK")){
				isStock = true;
			}
			if(category.equals("GROUP")||category.equals("PORTFOLIO")){
				isPublicGroup = true;
			}
	
			if(!isBroker && !isStock && !isPublicGroup){
				listUser2.add(user);
			}
			
		}
		
		// Emptying listTemp means a second call without a new load returns early and keeps
		// listUser2.
		listTemp.clear();
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Registered for action_update_contacts; every intent it receives starts a refresh, which is
	 * ignored if one is already running.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};

	
	@Override
	public void onDestroy() {
		try {
			// Unregistering a receiver that was never registered, for example when init never ran,
			// throws an exception; it is swallowed here.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	
}
