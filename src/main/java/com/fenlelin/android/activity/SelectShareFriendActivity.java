/*
 * Shows the user's contacts under two header rows and shares a topic with the contact the user
 * taps. getViews loads the stored contacts into listTemp and reads the share parameters from the
 * intent. init then builds listUser from listTemp through dislodgeSpecialFriend and binds it to
 * the adapter. A tap opens a confirm dialog. On confirm, the contact with id -52 leads to a prompt
 * to bind a broker account when both Configuration flags are false; every other confirmed contact
 * is sent a message whose content type and body depend on topicType, and the screen closes.
 * sendMessage builds a chat message, posts it on a worker thread and stores it locally with an
 * identity type taken from cached group data.
 */
package com.fenlelin.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnorio.material.dialog.LAlertDialog;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterContacts;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.model.ChatMsgUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ChatUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectShareFriendActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * listTemp holds contacts as loaded from ContactsManager and is emptied once they are copied.
	 * listUser is the list shared with the adapter, and it also holds the header rows.
	 */
	private ArrayList<UserPojo> listUser, listTemp;
	private AdapterContacts adapter;
	private ListView listview;
	private long topicId;
	/**
	 * Compared as a string code ("3", "9", "11", "12") to pick the message content type.
	 */
	private String topicType;
	private LoadingDialog loadingDialog;
	private String proContent;
	private long interviewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_share_friend);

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
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_user);

		// A null result becomes an empty list, so dislodgeSpecialFriend returns early instead of
		// failing.
		listTemp = ContactsManager.getUserList();// 原来的联系人队列
		if (listTemp == null) {
			listTemp = new ArrayList<UserPojo>();
		}

		listUser = new ArrayList<UserPojo>();
		// -1 when absent; sendMessage does nothing unless topicId is positive.
		topicId = getIntent().getLongExtra("topicId", -1);
		interviewId = getIntent().getLongExtra("interviewId", -1);
		topicType = getIntent().getStringExtra("topicType");
		proContent=getIntent().getStringExtra("proContent");
	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		dislodgeSpecialFriend();

		adapter = new AdapterContacts(mContext, listUser);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				// The position indexes listUser, which also contains the two header rows added in
				// dislodgeSpecialFriend.
				final UserPojo user = listUser.get(arg2);
				final String category=String.valueOf(user.category);
				final long contactsId=user.contactsId;
				final String displayName=user.displayName;
				DialogUtil.showDialogNormal(mContext, "转发给:", displayName, "取消", "确定", new DialogUtil.OnIndexButtonListener() {
					
					@Override
					public void onClickIndex(int buttonIndex) {
						// Only buttonIndex 2 shares; any other index does nothing.
						if (buttonIndex==2) {
							// The contact with id -52 gets the binding prompt from checkChat only
							// when getIsActual and getIsActualWiner are both false; otherwise it
							// is shared like any other contact.
							if (-52 == (contactsId)&&!Configuration.getInstance(mContext).getIsActual()&&!Configuration.getInstance(mContext).getIsActualWiner()) {
								checkChat();
							}else{
								S_ToastUtils.toast("转发成功!", mContext);
								long groupOwnerId = ContactsManager.getGroupOwnerIdByTargetId(contactsId);
								int contentType;
								String content;
								// topicType "3" gives type 8 with the topic id, "9" gives 9 with
								// topicId~interviewId, "11" and "12" keep their code with
								// proContent~topicId, and anything else, null included, gives 6.
								// For example, topicType "9", topicId 15 and interviewId 4 give
								// content "15~4".
								if ("3".equals(topicType)) {
									contentType = 8;
									content=String.valueOf(topicId);
								}else if("9".equals(topicType)){
									contentType=9;
									content=topicId + "~" + interviewId;
								}else if("11".equals(topicType)){
									contentType=11;
									content=proContent + "~" + topicId;
								}else if("12".equals(topicType)) {
									contentType=12;
									content=proContent + "~" + topicId;
								}else{
									contentType=6;
									content=String.valueOf(topicId);
								}
								S_ChatUtils.sendRedPackMsg(contentType, content, contactsId, mContext, groupOwnerId, true, category, displayName, user.avatarUrl);
								onBackPressed();
							}
						}
					}
				});
			}

		});

	}
	
	/**
	 * The positive button opens BrokerListActivity; the negative button only dismisses.
	 */
	private void checkChat() {
		String text = "该群发消息需要绑定实盘,是否去绑定?";
		new LAlertDialog.Builder(this).setTitle("股哥温馨提示").setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JumpActivityUtil.showNormalActivity(mContext, BrokerListActivity.class);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		}

	}

	private void sendMessage(long targetId, String chatType, String displayName) {
		// When topicId is not positive nothing happens, not even the loading dialog.
		if (topicId>0) {
			loadingDialog.showDialogLoading(true, mContext, null);
			String content = "" + topicId;

			final long userId = Configuration.getInstance(this).getUserId();
			
			final ChatMessagePojo msg = new ChatMessagePojo();
			
			msg.content = content;
			msg.userId = Configuration.getInstance(mContext).getUserId();
			msg.targetId = targetId;
			msg.senderId = userId;
			// Only topicType "3" gives content type 8 and everything else, null included, gives 6,
			// matching the JSON built in run().
			if (topicType != null&&topicType.equals("3")) {
				msg.contentType = 8;
			}else{
				msg.contentType = 6;
			}
			
			
			String time = DateUtil.getNowStringDateTime("-");
			msg.sendTime = time;
			msg.senderName = Configuration.getInstance(mContext)
					.getUserDisplayName();
			// identityType starts at 0 and is changed only from the cached group data below; a
			// JSON parse failure leaves whatever value was set so far.
			msg.identityType = 0;
			try {
				long userGroupId = ContactsManager
						.getGroupOwnerIdByTargetId(targetId);
				String cacheByGroupId = ConfigurationWu.getInstance(mContext)
						.getUserIdGroupMaster(targetId);
				if (cacheByGroupId != null) {
					JSONArray jsa = new JSONArray(cacheByGroupId);
					// The sender who owns the group gets 99. Otherwise the loop does not break, so
					// the last cache entry whose configUserId matches the user supplies the
					// status.
					if (msg.senderId == userGroupId) {
						msg.identityType = 99;// 群主
					} else {
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject obj = jsa.getJSONObject(i);

							int status = obj.optInt("status");
							long configUserId = obj.optLong("configUserId");

							if (userId == configUserId) {
								msg.identityType = status;
							}
						}
					}
				}
			} catch (Exception e2) {
			}

			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String result = null;
					try {

						// Runs off the main thread; the server reply string is handed to over().
						long userId = Configuration.getInstance(mContext).getUserId();
						String json;
						if(topicType!=null&&topicType.equals("3")){
							json = JsonString.getSendMessageJson(userId,
									targetId, chatType, Configuration
											.getInstance(mContext)
											.getUserDisplayName(), "", content,
											8);
						}else{
							json = JsonString.getSendMessageJson(userId,
									targetId, chatType, Configuration
											.getInstance(mContext)
											.getUserDisplayName(), "", content,
									6);
						}
						
						
						result = ChatMsgUtil.sendMessage(
								json, mContext);
						Logg.e("result=" + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				public void over(Object object) {
					// A null result means the send threw or returned nothing. "NotFriend" shows a
					// message chosen by chatType. Any other string is stored as msg.sendTime
					// before the message is saved.
					String result = (String) object;
					loadingDialog.showDialogLoading(false, mContext, null);
					if (result != null) {
						if (result.equals("NotFriend")) {
							if ("GROUP".equals(chatType)
									|| "PORTFOLIO".equals(chatType)) {
								ToastInfo.toastInfo("非实盘订阅用户,消息发送失败！",
										1, mContext);
							} else {
								ToastInfo.toastInfo("对方已经不是您的好友,消息发送失败！",
										1, mContext);
							}
						} else {
							msg.sendTime = result;
							MessageManager.addMsgOfMine2(msg);
							// Tells receivers that a new message was written to the local
							// database.
							ReceiverUtil.sendBroadcast(mContext,
									"new_message_write_sqlite");
							ToastInfo.toastInfo("分享成功！", 1,
									mContext);
							onBackPressed();
						}

					} else {
						ToastInfo.toastInfo("消息发送失败,请检查网络设置",
								0, mContext);
					}

				}
			});
		}
	}

	/**
	 * Rebuilds listUser as a "群" header, then group and portfolio contacts, a "股友" header, then
	 * CSR, INVESTOR, MASTER and EDITOR contacts. Contacts of any other category are dropped. An
	 * empty listTemp returns before listUser is touched.
	 */
	private void dislodgeSpecialFriend() {
		if (listTemp == null || listTemp.size() == 0) {
			return;
		}
		listUser.clear();
		ArrayList<UserPojo> listTop = new ArrayList<UserPojo>();
		ArrayList<UserPojo> listBot = new ArrayList<UserPojo>();
		// 对联系人二次分类: 群放在股友之前
		for (UserPojo user : listTemp) {
			String chatType = String.valueOf(user.category);
			if (chatType.equals("PORTFOLIO") || chatType.equals("GROUP")) {
				if (user.contactsId == -52) {
					// Inserting at index 0 puts a -52 contact ahead of the other group and
					// portfolio contacts.
					listTop.add(0, user);
				} else {
					listTop.add(user);
				}

			} else if (chatType.equals("CSR")
					|| chatType.equals("INVESTOR")
					|| chatType.equals("MASTER") || chatType.equals("EDITOR")) {
				listBot.add(user);
			}
		}
		
		
		// 添加分隔item
		ArrayList<UserPojo> listLable1 = new ArrayList<UserPojo>();
		UserPojo pojo1 = new UserPojo();
		// Header rows carry only modeType 1 and a display name.
		pojo1.modeType = 1;
		pojo1.displayName = "群";
		listLable1.add(pojo1);
		listUser.addAll(listLable1);
		listUser.addAll(listTop);// 实盘统一放置到群之后

		// 添加分隔item
		ArrayList<UserPojo> listLable2 = new ArrayList<UserPojo>();
		UserPojo pojo2 = new UserPojo();
		pojo2.modeType = 1;
		pojo2.displayName = "股友";
		listLable2.add(pojo2);
		listUser.addAll(listLable2);
		listUser.addAll(listBot);
		// listTemp is emptied after copying, so a second call finds it empty and returns early.
		listTemp.clear();
		listLable1.clear();
		listLable2.clear();
		listTop.clear();
		listBot.clear();
	}
}
