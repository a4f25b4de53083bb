/*
 * Lists the latest conversation per chat target from the local MessageManager store, under two
 * fixed header rows that open GubaActivity and ZakerNewsActivity. On pull-down, at startup and on
 * a new-message broadcast, refreshData asks the push server for messages. It saves any it gets to
 * the store, then reloads the rows from the store. A local-only reload (initSqliteMessage) runs on
 * the "action_update_sqlite_message" broadcast. The isRequesting flag keeps these loads from
 * overlapping, and viewShow and needRefresh postpone server refreshes while the fragment is
 * paused.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.GubaActivity;
import com.fenlelin.android.activity.ZakerNewsActivity;
import com.fenlelin.android.adapter.AdapterLastChat;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;

import java.io.IOException;
import java.util.ArrayList;

public class ChatFragment extends BaseFragment {

	private PullDownListView listview;
	private View mRootView = null;
	private AdapterLastChat adapter;
	private ArrayList<ChatMessagePojo> listChat;
	/**
	 * Set while a load is pending; refreshData and initSqliteMessage return at once when it is
	 * true and clear it in their over step.
	 */
	private boolean isRequesting = false;
	/**
	 * Tracks whether the fragment is between onResume and onPause, so broadcasts received while
	 * hidden do not start a network refresh.
	 */
	private boolean viewShow = true;
	/**
	 * Set by a new-message broadcast and cleared when a refresh finishes, so a message that
	 * arrives while paused triggers a refresh in onResume.
	 */
	private boolean needRefresh = false;
	private ImageView imgNoMsg;
	private View viewRed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_chat, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				// Blocks refreshes during setup; init clears the flag just before its own first
				// refreshData call.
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
	
	private void getViews() {
		listview = (PullDownListView) mRootView.findViewById(R.id.list_view);
		listChat = MessageManager.getLastMessage();
		adapter = new AdapterLastChat(getActivity(), listChat);
		imgNoMsg = (ImageView) mRootView.findViewById(R.id.img_no_message);
	}

	private void init() {

		// The empty-state image shows only when the store returned no conversations.
		if (listChat.size() == 0) {
			imgNoMsg.setVisibility(View.VISIBLE);
		}else{
			imgNoMsg.setVisibility(View.GONE);
		}

		View viewHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_guba, null);
		
		View viewHeader2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_guba, null);
		
		ImageView imgHead = (ImageView) viewHeader2.findViewById(R.id.img_head);
		imgHead.setImageResource(R.drawable.logo_zaker);
		
		TextView txtTilte = (TextView) viewHeader2.findViewById(R.id.txt_name);
		txtTilte.setText("ZAKER资讯");
		
		View view2 = viewHeader2.findViewById(R.id.view_red);
		view2.setVisibility(View.GONE);
		
		// Only the first header keeps its red marker reference; the second header's marker is
		// hidden just above.
		viewRed = viewHeader.findViewById(R.id.view_red);
		
		
		listview.addHeaderViewInHeaderView(viewHeader);
		listview.addHeaderViewInHeaderView(viewHeader2);

		
		viewHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the first header hides its marker before opening the activity, so it
				// stays hidden after returning.
				if(viewRed.isShown()){
					viewRed.setVisibility(View.GONE);
				}
				JumpActivityUtil.showNormalActivity(getActivity(), GubaActivity.class);
			}
		});
		
		viewHeader2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				JumpActivityUtil.showNormalActivity(getActivity(), ZakerNewsActivity.class);
			}
		});
		
		
		// 注册广播
		ReceiverUtil.registerReceiver2(getActivity(), receiver,
				"action_update_new_nessage",
				"action_update_sqlite_message");

		// The receiver is registered here, after the views exist, so broadcasts cannot reach
		// refreshData before listview and adapter are set.
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The position is shifted by one against listChat, for example position 1 reads
				// listChat.get(0).
				ChatMessagePojo chat = listChat.get(arg2 - 1);

				long targetId = chat.targetId;
				String title = chat.targetName;
				String sType = chat.targetType;

				// Stock conversations open a stock topic screen instead of a chat and are marked
				// read locally.
				if (sType.equals("STOCK")) {

					String symbol = chat.getSecondName();
					
					// Symbols longer than two characters that start with "cx" (for example
					// "cx600000") use the third topic screen; the bare "cx" and every other symbol
					// use the standard one.
					if(symbol != null && symbol.length() > 2 && symbol.substring(0, 2).equals("cx")){
						JumpActivityUtil.showStockTopicActivity3(getActivity(),
								symbol, chat.getFirstName());
					}else{
						JumpActivityUtil.showStockTopicActivity(getActivity(),
								symbol, chat.getFirstName());
					}

					MessageManager.updateMsgToRead(targetId);
					// This broadcast reaches this fragment's own receiver, which reloads the rows
					// from the store so the read state shows.
					ReceiverUtil.sendBroadcast(getActivity(),
							"action_update_sqlite_message");

					return;
				}

				JumpActivityUtil.showChatActivity(getActivity(), sType, title,
						targetId);

			}
		});

		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});

		isRequesting = false;
		refreshData();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Prefixing with an empty string turns a null action into "null", so the equals checks
			// below never see null.
			String sActionName = "" + intent.getAction();

			if (sActionName.equals("action_update_new_nessage")) {

				needRefresh = true;

				// While paused, the pending needRefresh flag makes onResume do the refresh
				// instead.
				if (viewShow) {
					refreshData();
				}
			} else if ("action_update_sqlite_message"
					.equals(sActionName)) {
				
				initSqliteMessage();

			}
		}
	};

	@Override
	public void onResume() {
		viewShow = true;
		super.onResume();

		try {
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
	 * Reloads the rows from the local store only, without a server request; it is skipped if
	 * another load is already pending.
	 */
	private void initSqliteMessage() {

		if (isRequesting) {
			return;
		}

		isRequesting = true;

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {

				ArrayList<ChatMessagePojo> list = null;

				try {
					list = MessageManager.getLastMessage();
				} catch (Exception e) {

				}
				return list;
			}

			@Override
			public void over(Object object) {

				
				ArrayList<ChatMessagePojo> list = (ArrayList<ChatMessagePojo>) object;
				// A null result (failed read) or an empty result keeps the rows already shown
				// rather than clearing them.
				if (list != null && list.size() != 0) {
					listChat.clear();
					listChat.addAll(list);
					adapter.notifyDataSetChanged();
				}

				if (listChat.size() == 0) {
					imgNoMsg.setVisibility(View.VISIBLE);
				}else{
					imgNoMsg.setVisibility(View.GONE);
				}

				isRequesting = false;
			}
		});
	}

	/**
	 * Fetches new messages from the push server, using the stored user id, an offset of 0 and the
	 * stored maximum message time, then stores them locally. It returns early while another load
	 * is pending or before getViews has created listChat.
	 */
	private void refreshData() {

		if (isRequesting || listChat == null) {
			return;
		}

		isRequesting = true;

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				try {
					long userId = Configuration.getInstance(getActivity())
							.getUserId();
					String maxtime = "" + Configuration.getInstance(getActivity())
							.getMsgMaxtime();
					String reqeustJson = JsonString.getQueryMessageJson(userId,
							0, maxtime);

					String fenlelinToken = Configuration.getInstance(
							getActivity()).getUserToken();

					String s = PushServerUtil.sendRemoteCommand(
							"MobileQueryMessage",
							reqeustJson, fenlelinToken, 5000);

					String jsonStr = JsonUtil.getReturnCodeJson(s);
					ArrayList<ChatMessagePojo> listChatMessagePojo = JsonUtil
							.getChatMsgList(jsonStr);

					if (listChatMessagePojo != null
							&& listChatMessagePojo.size() != 0) {

						MessageManager.updateMsgList(listChatMessagePojo);

						// The marker tells over that the store changed; no messages, an empty list
						// or an IOException all return null.
						return "SUCCESS";
					}
				} catch (IOException e) {
					e.printStackTrace();

				}
				return null;
			}

			@Override
			public void over(Object object) {

				String result = (String) object;
				if (result != null && result.equals("SUCCESS")) {

					// Rows are reloaded from the store rather than taken from the server reply, so
					// they show the latest message per target after merging.
					ArrayList<ChatMessagePojo> list = MessageManager
							.getLastMessage();
					if (list != null && list.size() != 0) {
						listChat.clear();
						listChat.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}

				if(listChat.size() == 0){
					imgNoMsg.setVisibility(View.VISIBLE);
				}else{
					imgNoMsg.setVisibility(View.GONE);
				}
				
				
				// Ends the pull-down indicator on success and failure alike.
				listview.setOnRefreshComplete();

				isRequesting = false;
				// Cleared even when the request failed, so a failed refresh is not retried
				// automatically on the next resume.
				needRefresh = false;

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
