/*
 * Shows the list of latest chat conversations from the local message store and keeps it current
 * from the push server. onActivityCreated runs getViews through AsynTaskUtil, which looks up the
 * views and loads stored messages; its completion calls init, which wires the list, click routing,
 * pull-to-refresh and a receiver for two broadcast actions. refreshData asks the server for new
 * messages, saves them and reloads the list from the store, while initSqliteMessage only reloads
 * from the store. The isRequesting flag lets only one load run at a time. needRefresh and viewShow
 * hold back a new-message refresh that arrives while a load is running or the fragment is paused.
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

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterLastChat;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.BarViewUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;

public class HomeFragment01 extends BaseFragment {
	
	/**
	 * Inflated in onCreateView; getViews reads every child view from it, so it must be set before
	 * the first task runs.
	 */
	private View mRootView = null;
	private ImageView imgMore;
	private ImageView imgSearch;
	private ImageView imgNoMsg;
	private RoundImageView imgAvatar;

	private PullDownListView listview;
	
	private AdapterLastChat adapter;
	/**
	 * Backing list handed to the adapter in getViews; reloads clear and refill this same object in
	 * place and then call notifyDataSetChanged, rather than assigning a new list.
	 */
	private ArrayList<ChatMessagePojo> listChat;
	
	/**
	 * Set true inside the first background task so no refresh can start before init; init clears
	 * it and then starts the first refreshData.
	 */
	private boolean isRequesting = false;
	
	/**
	 * True between onResume and onPause; a new-message broadcast only refreshes at once while this
	 * is true.
	 */
	private boolean viewShow = true;
	/**
	 * Records a new-message broadcast that has not yet been served; refreshData clears it when it
	 * starts.
	 */
	private boolean needRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_home01, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// run calls getViews and over calls init, so init only runs after the fields it uses have
		// been assigned.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				isRequesting = true;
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
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);
		listChat = MessageManager.getLastMessage();
		
		//upbaa顶置
		initHomeToFirst();
		
		// The adapter wraps listChat only after initHomeToFirst has reordered it.
		adapter = new AdapterLastChat(getActivity(), listChat);
		imgNoMsg = (ImageView) mRootView.findViewById(R.id.img_no_message);
	}

	private void init(){
		BarViewUtil.initActionBarViews(getActivity(), imgSearch, imgAvatar, imgMore);
		// The empty-state image is shown only when no conversations were loaded.
		if(listChat.size()==0){
			imgNoMsg.setVisibility(View.VISIBLE);
		}else{
			imgNoMsg.setVisibility(View.GONE);
		}
		
		// New-message broadcasts lead to a server refresh; sqlite-message broadcasts lead to a
		// reload from the local store only.
		ReceiverUtil.registerReceiver2(getActivity(), receiver, "action_update_new_nessage",
				"action_update_sqlite_message");
		
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// position 0 is the pull-down header
				ChatMessagePojo chat = listChat.get(arg2-1);
				
				long targetId = chat.targetId;
				String title = chat.targetName;
				String sType = chat.targetType;
				// Looked up from the contacts store by target id; only the value 1, together with
				// type BROKER or PE, opens the broker home page.
				int agentVertify = ContactsManager.getVertityByContactsId(targetId);
				
				if(sType.equals("STOCK")){
					String symbol = chat.getSecondName();
					// A symbol longer than two characters that starts with "cx", e.g. "cx123",
					// opens showStockTopicActivity3; any other symbol, including null, goes to
					// showStockTopicActivity.
					if(symbol!=null&&symbol.length()>2&&symbol.substring(0, 2).equals("cx")){
						JumpActivityUtil.showStockTopicActivity3(getActivity(), symbol, chat.getFirstName());
					}else{
						JumpActivityUtil.showStockTopicActivity(getActivity(), symbol, chat.getFirstName());
					}
					// After marking the messages read, the broadcast reaches this fragment's own
					// receiver, which calls initSqliteMessage to reload the list.
					MessageManager.updateMsgToRead(targetId);
					ReceiverUtil.sendBroadcast(getActivity(), "action_update_sqlite_message");
					
				}else if((sType.equals("BROKER")||sType.equals("PE")) && agentVertify ==1){
					JumpActivityUtil.showBrokerHomeActivity(getActivity(), targetId, title);
				}else{
					
					// Only when the app's interviewType is 1 and this row is the app's groupId
					// does it open the interview chat; every other case opens the normal chat with
					// the row's type.
					if(FenlelinApplication.getContext().interviewType==1&&targetId==FenlelinApplication.getContext().groupId){
						JumpActivityUtil.showChatInterviewActivity(getActivity(), title,targetId);
					}else{
						JumpActivityUtil.showChatActivity(getActivity(), sType, title,targetId);
					}
					
				}
				
				
			}
			
		});		
		
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		// Clears the flag set in the first task so that refreshData can start.
		isRequesting = false;
		refreshData();
	}
	
	@Override
	public void onResume() {
		viewShow = true;
		super.onResume();
		try {
			// A broadcast that arrived while paused is served here.
			if (needRefresh) {
				refreshData();
			}
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public void onPause() {
		viewShow = false;
		super.onPause();
	}
	
	/**
	 * Reloads from the local store without a network call. An exception gives null, and a null or
	 * empty result leaves listChat as it was, but the empty-state image and the flag are still
	 * updated.
	 */
	private void initSqliteMessage() {
		if (!isRequesting) {
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				
				@Override
				public Object run() {
					ArrayList<ChatMessagePojo> list = null;
					try {
						list =  MessageManager.getLastMessage();
					} catch (Exception e) {}
					return list;
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void over(Object object) {
					ArrayList<ChatMessagePojo> list = (ArrayList<ChatMessagePojo>) object;
					if(list!=null && list.size()!=0){
						listChat.clear();
						listChat.addAll(list);
						
						//upbaa顶置
						initHomeToFirst();
						
						adapter.notifyDataSetChanged();
					}
					
					if(listChat.size()==0){
						imgNoMsg.setVisibility(View.VISIBLE);
					}else{
						imgNoMsg.setVisibility(View.GONE);
					}
					
					isRequesting = false;
				}
			});
		}
	}
	
	private void refreshData() {

		// Skipped while any load is running, or before getViews has loaded listChat.
		if (!isRequesting && listChat!=null) {
			isRequesting = true;
			needRefresh = false;
			
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {

						try {
							long userId = Configuration.getInstance(getActivity()).getUserId();
							// The stored max message time is turned into a string and sent in the
							// query, so the server is asked against the newest time the app knows.
							String maxtime = "" + Configuration.getInstance(getActivity()).getMsgMaxtime();
							String json = JsonString.getQueryMessageJson(userId, 0, maxtime);
							
							String fenlelinToken =  Configuration.getInstance(getActivity()).getUserToken();
							
							String message = PushServerUtil.sendRemoteCommand("MobileQueryMessage", json, fenlelinToken, 5000);
							String newMessage = JsonUtil.getReturnCodeJson(message);
							
							ArrayList<ChatMessagePojo> list = JsonUtil.getChatMsgList(newMessage);
							// Only a non-empty list is saved and reported as "SUCCESS"; an empty
							// reply, a null list or an IOException returns null, and over then
							// skips the reload.
							if(list!=null && list.size()!=0){
								
								//保存消息
								MessageManager.updateMsgList(list);
								
								return "SUCCESS";
							}else{
								return null;
							}
							
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						return null;
				}

				@Override
				public void over(Object object) {
					
					String result = (String) object;
					if(result!=null && result.equals("SUCCESS")){
						// The list is read back from the store after saving, so the screen shows
						// the stored conversations merged with the new ones, not just the server
						// reply.
						ArrayList<ChatMessagePojo> list = MessageManager.getLastMessage();
						if(list!=null && list.size()!=0){
							listChat.clear();
							listChat.addAll(list);
							
							//upbaa顶置
							initHomeToFirst();
							
							adapter.notifyDataSetChanged();
						}
					}
					
					if(listChat.size()==0){
						imgNoMsg.setVisibility(View.VISIBLE);
					}else{
						imgNoMsg.setVisibility(View.GONE);
					}
					
					// The pull-down header is reset on every completion, whether or not anything
					// was fetched.
					listview.setOnRefreshComplete();
					isRequesting = false;
					// A broadcast that came in during this request set needRefresh again, so
					// another refresh runs while the fragment is visible.
					if (needRefresh && viewShow) {
						refreshData();
					}
					
				}
			});
		}

	}
	
	
	/**
	 * upbaa顶置
	 */
	private void initHomeToFirst(){
		// Moves the first row whose targetId is -52 to index 0, e.g. [A, B, X] with X at -52
		// becomes [X, A, B]. The loop stops right after the move because the list has just changed
		// under the index. Any exception is swallowed and leaves the order as it is.
		try{
			int size = listChat.size();
			for(int i=0 ; i< size ; i++){
				ChatMessagePojo chat = listChat.get(i);
				if(chat.targetId==-52L){
					listChat.remove(i);
					listChat.add(0, chat);
					break;
				}
			}
		}catch(Exception e){}
		
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = String.valueOf(intent.getAction());
			
			if (action.equals("action_update_new_nessage")) {

				// The flag is set even when visible, so a refresh that is skipped because another
				// is running is repeated when that one finishes.
				needRefresh = true;
				
				if (viewShow) {
					refreshData();
				}
				
				
			}else if("action_update_sqlite_message".equals(action)){
				initSqliteMessage();
				
			}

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
