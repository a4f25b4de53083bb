/*
 * Shows and edits the settings for one contact, whose id arrives in the starting intent. On
 * create, the screen registers a receiver for remark-name updates and asks the server for the
 * saved remark and push flag. The push field is shared between that fetch and setPush. The push
 * switch only gets a click listener after a successful fetch, so a toggle always starts from a
 * value the server returned. Clearing chat only removes local messages, while deleting a friend
 * asks the server first and cleans up locally only if the server reports success.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class S_UserSettingActivity extends BaseActivity implements View.OnClickListener {
	private Intent intent;
	/**
	 * Holds -1 when the intent lacks the extra, and that value is passed unchanged to every
	 * request and local delete.
	 */
	private long contactsId;
	private MagicTextView remarkName;
	private ImageView imgPush;
	/**
	 * When this is 1 the switch shows the off image; any other value shows the on image. It stays
	 * 0 until the fetch fills it.
	 */
	private int push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_user_setting);
		findView();
		init();

	}

	private void findView() {
		intent = getIntent();
		// The -1 default is not rejected here.
		contactsId = intent.getLongExtra("contactsId", -1);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.layoutSetName).setOnClickListener(this);
		findViewById(R.id.layoutCleanCache).setOnClickListener(this);
		findViewById(R.id.layoutExit).setOnClickListener(this);
		remarkName = (MagicTextView) findViewById(R.id.remarkName);
		imgPush = (ImageView) findViewById(R.id.imgPush);

	}

	private void init() {
		// This receiver must be unregistered in onDestroy. It is registered after findView so
		// remarkName exists before any broadcast can touch it.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_update_user_my_name");
		getNetInfos();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layoutSetName:
			// The label shown here only changes when the action_update_user_my_name broadcast
			// reaches the receiver below.
			S_JumpActivityUtil.showS_EditActivity(mContext, S_EditActivity.class, remarkName.getText().toString(), contactsId, 1);
			break;
		case R.id.layoutCleanCache:
			checkChat();
			break;
		// This case can only fire after getNetInfos succeeds, because that is where imgPush gets
		// its listener.
		case R.id.imgPush:
			setPush();
			break;
		case R.id.layoutExit:
			delFriend();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除好友
	 */
	private void delFriend() {
		String message = "删除好友之后，和此好友的所有聊天记录也会被删除，是否确定删除？";
		new LAlertDialog.Builder(this).setTitle("股哥温馨提示").setMessage(message).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
				// The HUD shown just above is dismissed first thing in the callback, whatever the
				// result.
				ContactsUtil.deleteFriend(contactsId, new ICallBack() {

					@Override
					public void result(Object object, int rst) {
						SimpleHUD.dismiss();
						if (rst == ContactsUtil.Delete_Contacts_Success) {
							// The order is: close the chat screen, remove the local contact, tell
							// the contact list to refresh, delete the stored messages, then leave
							// this screen.
							ReceiverUtil.sendBroadcast(mContext, "action_finish_ChatActivity");
							// 删除本地通讯录的好友，发广播通知通讯录列表更新列表
							ContactsManager.deleteContactsByContactsId(contactsId);
							ReceiverUtil.sendBroadcast(mContext, "action_update_contacts");
							// 删除聊天记录
							MessageManager.deleteMsgByContactsId(contactsId, mContext);
							onBackPressed();
						} else {
							S_ToastUtils.toast("删除好友失败，请稍后尝试", mContext);
						}
					}

				});
			}
		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void checkChat() {
		String message = "是否清空聊天消息";
		// Confirming deletes only the locally stored messages for this contact; no request is sent
		// and no broadcast goes out. Cancel just closes the dialog.
		new LAlertDialog.Builder(this).setTitle("股哥温馨提示").setMessage(message).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 根据contactsId删除对应的聊天消息
				MessageManager.deleteMsgByContactsId(contactsId, mContext);
			}
		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Appending "" turns a null action into the string "null", so the comparison fails
			// quietly instead of throwing.
			if ((action + "").equals("action_update_user_my_name")) {
				String name = intent.getStringExtra("data01");
				// If data01 is missing, the label shows the text "null".
				remarkName.setText(name + "");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver is removed before the base class tears down.
		unregisterReceiver(receiver);// 注销广播
		super.onDestroy();
	}

	// 获取设置的备注和是否推送
	private void getNetInfos() {
		try {
			JSONObject object = new JSONObject();
			object.put("friendId", contactsId);
			String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetFriendRemark", object.toString(), userToken, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("==-" + responseInfo.result);
					// Stops before touching views if the screen is no longer valid.
					if (!isContextValid(mContext))
						return;
					if (responseInfo.result != null) {
						String returnType = JsonUtil.getReturnType(responseInfo.result);
						if (returnType.equals("SUCCESS")) {
							try {
								// The return-code part of the reply is itself JSON text, so it is
								// parsed a second time.
								JSONObject obj = new JSONObject(JsonUtil.getReturnCode(responseInfo.result));
								String name = obj.optString("remarkName");
								remarkName.setText(S_StringUtils.isNil(name) ? "" : name);
								// optInt yields 0 when push is absent, so the switch then shows
								// the on image.
								push = obj.optInt("push");
								if (push == 1) {
									imgPush.setImageResource(R.drawable.btn_switch_off);
								} else {
									imgPush.setImageResource(R.drawable.btn_switch_on);
								}
								// Clicks on the switch are enabled only here.
								imgPush.setOnClickListener(mContext);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							S_ToastUtils.toast("获取数据失败,请重试!!!", mContext);
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				}

				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {

				}

				// A failed fetch is ignored, so the remark stays empty and the switch stays
				// unclickable.
				@Override
				public void httpOnFailure(HttpException error, String msg) {

				}
			});

		} catch (Exception e) {
		}

	}

	private void setPush() {
		try {
			JSONObject object = new JSONObject();
			object.put("friendId", contactsId);
			object.put("remarkShip", "FRIEND");
			// Sends the opposite of the current flag. For example, push 0 sends 1, and push 1
			// sends 0; any value other than 1 sends 1.
			object.put("push", push == 1 ? 0 : 1);
			String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileSetFriendPush", object.toString(), userToken, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("==-" + responseInfo.result);
					if (!isContextValid(mContext))
						return;
					// Closes the loading HUD that httpOnStart opened.
					SimpleHUD.dismiss();
					if (responseInfo.result != null) {
						String returnType = JsonUtil.getReturnType(responseInfo.result);
						if (returnType.equals("SUCCESS")) {
							// The local flag flips only after the server confirms, so it matches
							// the value sent above. For example, 0 becomes 1 and the off image is
							// shown.
							if (push == 1) {
								push = 0;
							} else {
								push = 1;
							}
							if (push == 1) {
								imgPush.setImageResource(R.drawable.btn_switch_off);
							} else {
								imgPush.setImageResource(R.drawable.btn_switch_on);
							}
							imgPush.setOnClickListener(mContext);
						} else {
							S_ToastUtils.toast("设置失败,请重试!!!", mContext);
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				}

				@Override
				public void httpOnStart() {
					// Shows the loading HUD while the request runs; a success or a failure closes
					// it.
					SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					// On failure, push and the switch image are left unchanged.
					SimpleHUD.dismiss();

				}
			});

		} catch (Exception e) {
		}
	}

}
