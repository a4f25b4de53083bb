/*
 * Keeps chatList, the list shared with S_ChatListAdapter, in step with the S_ChatListPojo table.
 * loadChatList queries the signed-in user's rows in an S_FerrisTask, clears chatList and refills
 * it from the result. loadNewMessages asks the push server for new messages and folds them into
 * the table, then calls loadChatList. The one broadcast receiver is registered in
 * onActivityCreated and removed in onDestroy.
 */
package com.fenlelin.android.fragment.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.adapter.update.S_ChatListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil.FerrisTaskListem;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_ModeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页01 (聊天列表) Fragment: the signed-in user's chats (S_ChatListPojo rows), newest first. A tap opens the
 * chat, a swipe deletes the row; it reloads when shown and on the new-message broadcasts. A new message (push
 * broadcast action_update_new_nessage) fetches the messages received since the last fetch, as HomeFragment01 does, and
 * each one's chat row gets it as its last message and one more unread (num); opening the chat clears num.
 */
public class S_HomeFragment01 extends BaseFragment implements AdapterView.OnItemClickListener {

	/** 聊天列表头像的底图, 按 S_ChatListPojo.bgImg 取 */
	public static int[] imgDate = { R.drawable.s_icon_chat_item_bg_1, R.drawable.s_icon_chat_item_bg_2,
			R.drawable.s_icon_chat_item_bg_3, R.drawable.s_icon_chat_item_bg_4, R.drawable.s_icon_chat_item_bg_5,
			R.drawable.s_icon_chat_item_bg_6 };

	/**
	 * Inflated in onCreateView and searched for the list in onActivityCreated, so that order is
	 * required.
	 */
	private View mRootView = null;
	/**
	 * The adapter reads this same list object; it is cleared and refilled, never replaced.
	 */
	private final List<S_ChatListPojo> chatList = new ArrayList<S_ChatListPojo>();
	private S_ChatListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params of s_fragment_home01 are not
		// applied.
		mRootView = inflater.inflate(R.layout.s_fragment_home01, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SwipeMenuListView listView = (SwipeMenuListView) mRootView.findViewById(R.id.list);
		adapter = new S_ChatListAdapter(chatList, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Each row's swipe menu holds a single delete item.
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF5534")));
				// 90 dp converted to pixels for the current screen.
				deleteItem.setWidth(S_ModeTools.dp2px(getActivity(), 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		});
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				S_ChatListPojo chat = chatList.get(position);
				try {
					// The table row is found by owner and friend id, the same pair loadNewMessages
					// uses to identify a chat.
					S_DatabaseUtils.getInstance(getActivity()).getDB().delete(S_ChatListPojo.class,
							WhereBuilder.b("myUserId", "=", chat.myUserId).and("friendId", "=", chat.friendId));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The row leaves the adapter whatever the database result; a row whose delete
				// failed returns on the next loadChatList.
				adapter.delMsg(position);
				return false;
			}
		});
		// Both actions go to one receiver, which tells them apart by action.
		ReceiverUtil.registerReceiver2(getActivity(), receiver, "action_update_new_nessage",
				"action_update_sqlite_message");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading each time the fragment resumes picks up changes made while another screen was
		// in front.
		loadChatList();
	}

	private void loadChatList() {
		// Taken here, before the task starts; the background step uses it.
		final Context context = getActivity();
		new S_FerrisTask(new FerrisTaskListem() {
			@Override
			public Object runing() {
				try {
					// Only rows owned by the signed-in user id are read; orderBy with true sorts
					// showTime descending.
					long myId = Configuration.getInstance(context).getUserId();
					return S_DatabaseUtils.getInstance(context).getDB().findAll(Selector.from(S_ChatListPojo.class)
							.where("myUserId", "=", myId).orderBy("showTime", true));
				} catch (DbException e) {
					e.printStackTrace();
					// A database error yields null, which result treats as an empty list.
					return null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void result(Object result) {
				// Clearing before adding keeps rows from doubling across reloads.
				chatList.clear();
				if (result != null) {
					chatList.addAll((List<S_ChatListPojo>) result);
				}
				adapter.notifyDataSetChanged();
			}
		}).Execute();
	}

	/**
	 * The messages received since Configuration.getMsgMaxtime (JsonUtil.getChatMsgList moves it on) go to their chats'
	 * rows, one fetch at a time.
	 */
	private void loadNewMessages() {
		final Context context = getActivity();
		new S_FerrisTask(new FerrisTaskListem() {
			@Override
			public Object runing() {
				// Locking on the class lets only one fetch run at a time, even across instances,
				// so two quick broadcasts do not both start from the same max time and count a
				// message twice.
				synchronized (S_HomeFragment01.class) {
					try {
						Configuration config = Configuration.getInstance(context);
						String json = JsonString.getQueryMessageJson(config.getUserId(), 0, "" + config.getMsgMaxtime());
						String message = PushServerUtil.sendRemoteCommand("MobileQueryMessage", json, config.getUserToken(), 5000);
						List<ChatMessagePojo> list = JsonUtil.getChatMsgList(JsonUtil.getReturnCodeJson(message));
						DbUtils db = S_DatabaseUtils.getInstance(context).getDB();
						// A null list ends the loop at once, leaving the table unchanged.
						for (int i = 0; list != null && i < list.size(); i++) {
							ChatMessagePojo msg = list.get(i);
							// Chats are keyed by the message's userId and targetId; a message for
							// a chat with no row creates one.
							S_ChatListPojo chat = db.findFirst(Selector.from(S_ChatListPojo.class)
									.where("myUserId", "=", msg.userId).and("friendId", "=", msg.targetId));
							if (chat == null) {
								// Name, category and avatar come from the local contacts when the
								// target is known there, otherwise from the message's sender
								// fields; externalId is 0 without a contact.
								UserPojo contact = ContactsManager.findUserBycontactId(msg.targetId);
								chat = new S_ChatListPojo();
								chat.myUserId = msg.userId;
								chat.friendId = msg.targetId;
								chat.displayName = contact == null ? msg.senderName : contact.displayName;
								chat.category = contact == null ? msg.senderCategory : contact.category;
								chat.avatar = contact == null ? msg.senderAvatar : contact.avatarUrl;
								chat.externalId = contact == null ? 0 : contact.groupOwnerId;
							}
							chat.context = msg.content;
							chat.contentType = msg.contentType;
							chat.showTime = msg.sendTime;
							// Each new message adds one to the unread count: a row at 2 goes to 3.
							chat.num++;
							// replace inserts a new row or overwrites the existing one with the
							// same key.
							db.replace(chat);
						}
					} catch (Exception e) {
						// Any failure stops the rest of this batch; rows already replaced stay.
						e.printStackTrace();
					}
					return null;
				}
			}

			@Override
			public void result(Object result) {
				// The list is reloaded after every fetch, whether or not any row changed.
				loadChatList();
			}
		}).Execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The whole chat row is handed to the chat screen.
		S_JumpActivityUtil.showS_ChatActivity(getActivity(), S_ChatActivity.class, chatList.get(position));
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new-message action fetches from the server first; the other registered action
			// only rereads the table.
			if ("action_update_new_nessage".equals(intent.getAction())) {
				loadNewMessages();
			} else {
				loadChatList();
			}
		}
	};

	@Override
	public void onDestroy() {
		try {
			// Removes the receiver registered in onActivityCreated. Any exception is ignored, so
			// super.onDestroy still runs.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
