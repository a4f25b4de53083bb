/*
 * Shows another user's profile and offers actions that depend on the relationship to them. init
 * takes the contact id, display name, chat type and avatar from the launching intent, works out
 * friendType, shows the intent values and asks for the full profile. initUserInfo replaces the
 * shown values when the profile arrives. The two buttons act according to friendType, and friend
 * actions can change it and redraw the buttons. Every network action shares one isRequesting guard
 * and uses the shared loading dialog.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.ToastInfo;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private RoundImageView imgHead;
	private TextView txtDisplayName;
	private TextView txtLevel;
	private TextView txtCountry;
	private TextView txtSignature;
	private Button btnTop;
	private Button btnDown;
	private View viewLine;

	private UserPojo mUser;
	private LoadingDialog loadingDialog;

	/**
	 * Relationship state that drives both buttons: 1 is not a friend (add), 2 is a friend (message
	 * or delete), 3 is a pending incoming request (accept or reject). init sets it, and the accept
	 * and reject results change it.
	 */
	private int friendType;
	private long contactsId;
	private String sDisPlayName;
	private String sChatType;
	private String sAvatarUrl;

	/**
	 * Single in-flight guard shared by getUserInfo and the four friend actions. While it is true
	 * each of them returns at once, so a tap made while the profile is still loading is dropped.
	 */
	private boolean isRequesting;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		// The background step does nothing; the task only defers view binding and setup to its
		// over callback.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object result) {
				// getViews binds the views on the UI thread; init needs them, so it runs right after.
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.layout_home).setOnClickListener(this);

		btnTop = (Button) findViewById(R.id.btn_top);
		btnTop.setOnClickListener(this);
		btnDown = (Button) findViewById(R.id.btn_down);
		btnDown.setOnClickListener(this);

		imgHead = (RoundImageView) findViewById(R.id.img_head);
		imgHead.setOnClickListener(this);
		txtDisplayName = (TextView) findViewById(R.id.txt_display_name);
		txtLevel = (TextView) findViewById(R.id.txt_level);
		txtCountry = (TextView) findViewById(R.id.txt_country);
		txtSignature = (TextView) findViewById(R.id.txt_signature);
		viewLine = findViewById(R.id.view_line);
		// The pressed-state effect uses View.setAlpha, which exists from API 11, so older devices
		// get no touch feedback on the avatar.
		if (Build.VERSION.SDK_INT >= 11) {
			imgHead.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.5f);

						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setAlpha(1.0f);
						}
					} catch (Exception e) {
					}
					// Returning false leaves the event unconsumed, so the click listener on the
					// same view still fires and opens the image pager.
					return false;
				};
			});
		}
	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();

		Intent intent = getIntent();
		// The value is -1 when the extra is missing, and that id still goes to the local lookup
		// and to getUserInfo.
		contactsId = intent.getLongExtra("contacts_id", -1);
		boolean isFriendRequest = intent.getBooleanExtra("isFriendRequest",
				false);
		// Example: isFriendRequest false and no local contact gives 1, but if the user's category
		// is "CSR" the check below forces 2, so the top button reads 发消息.
		if (isFriendRequest) {
			friendType = 3;
		} else {
			boolean isExit = ContactsManager.isExsitByContactsId(contactsId);
			if (isExit) {
				// 好友
				friendType = 2;
			} else {
				// 非好友
				friendType = 1;
			}

			if ("CSR".equals(Configuration.getInstance(mContext)
					.getUserCatetory())) {
				friendType = 2;
			}
		}

		sDisPlayName = intent.getStringExtra("display_name");
		sChatType = intent.getStringExtra("chat_type");
		sAvatarUrl = intent.getStringExtra("avatar");
		Logg.e("sAvatarUrl=" + sAvatarUrl);

		// The intent values are placeholders; initUserInfo overwrites them when the server profile
		// arrives.
		if (sDisPlayName != null) {
			txtDisplayName.setText(sDisPlayName);
		}
		if (sAvatarUrl != null) {
			ImageLoader.getInstance().displayImage(sAvatarUrl, imgHead);
		}

		// initBtnText needs friendType set above. getUserInfo runs last and sets isRequesting, so
		// button actions are ignored until its callback runs.
		initBtnText();
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_head:
			// Opens the pager with a single image, the current sAvatarUrl. After initUserInfo has
			// run, that is the full server URL rather than the intent extra.
			JumpActivityUtil.showImagePagerActivity(mContext,
					new String[] { sAvatarUrl }, -1, false);
			break;
		case R.id.layout_home:
			MobclickAgent.onEvent(mContext, "click_other_home");
			JumpActivityUtil.showUserHomeActivity(mContext, contactsId);
			break;
		case R.id.btn_top:
			switch (friendType) {
			case 1:
				// 添加好友
				if (Configuration.getInstance(mContext).getUserDisplayName()
						.contains("小赢家")) {
					DialogUtil.showDialogNormal(mContext, "温馨提示",
							"请先修改昵称，修改昵称后便可以添加股友！", "暂不", "去修改",
							new DialogUtil.OnIndexButtonListener() {

								@Override
								public void onClickIndex(int buttonIndex) {
									if (buttonIndex == 2) {
										JumpActivityUtil.showNormalActivity(
												mContext, MeActivity.class);
									}
								}
							});
				} else {
					addFriend();
				}
				break;
			case 2:
				// 发消息
				JumpActivityUtil.showChatActivity(this, sChatType,
						sDisPlayName, contactsId, false);
				break;
			case 3:
				// 接受
				acceptFriend();
				break;
			}
			break;
		case R.id.btn_down:
			switch (friendType) {
			case 2:
				// 删除好友
				DialogUtil.showDialogNormal(mContext, "删除好友",
						"删除好友之后，和此好友的所有聊天记录也会被删除，是否确定删除？", "取消", "确定",
						new DialogUtil.OnIndexButtonListener() {

							@Override
							public void onClickIndex(int buttonIndex) {
								if (buttonIndex == 2) {
									deleteFriend();
								}

							}
						});
				break;
			case 3:
				// 拒绝
				rejectFriend();
				break;
			}
			break;

		default:
			break;
		}
	}

	// 拒绝
	private void rejectFriend() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		MobclickAgent.onEvent(mContext, "send_reject_friend_request");
		loadingDialog.showDialogLoading(true, mContext, null);
		ContactsUtil.rejectFriend(contactsId, new ICallBack() {

			@Override
			public void result(Object result, int resultType) {
				// 9: 拒绝成功
				if (resultType == ContactsUtil.Reject_Friend_Request_Success) {
					// A rejected requester becomes a non-friend, so the buttons switch to the
					// add-friend layout.
					friendType = 1;
					initBtnText();
				} else {
					ToastInfo.toastInfo("网络不给力，请稍后尝试", 0, mContext);
				}
				loadingDialog.showDialogLoading(false, mContext, null);
				isRequesting = false;
			}
		});
	}

	// 删除好友
	private void deleteFriend() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		MobclickAgent.onEvent(mContext, "send_delete_friend_request");
		loadingDialog.showDialogLoading(true, mContext, null);
		ContactsUtil.deleteFriend(contactsId, new ICallBack() {

			@Override
			public void result(Object result, int resultType) {
				// 7: 删除成功
				if (resultType == ContactsUtil.Delete_Contacts_Success) {
					// Order on success: close any open chat with this contact, delete the local
					// contact and its messages, tell contact lists to reload, then leave this
					// screen.
					ReceiverUtil.sendBroadcast(mContext,
							"action_finish_ChatActivity");
					ContactsManager.deleteContactsByContactsId(contactsId);
					MessageManager.deleteMsgByContactsId(contactsId, mContext);
					ReceiverUtil.sendBroadcast(mContext,
							"action_update_contacts");
					onBackPressed();
				} else {
					ToastInfo.toastInfo("删除好友失败，请稍后尝试", 0, mContext);
				}
				// The dialog and the guard are reset on both outcomes.
				loadingDialog.showDialogLoading(false, mContext, null);
				isRequesting = false;
			}
		});

	}

	// 接受好友请求
	private void acceptFriend() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		MobclickAgent.onEvent(mContext, "send_accept_friend_request");
		loadingDialog.showDialogLoading(true, mContext, null);
		ContactsUtil.agreeFriendRequest(contactsId, new ICallBack() {

			@Override
			public void result(Object result, int resultType) {
				// 1: 接受成功
				if (resultType == ContactsUtil.Agree_Friend_Request_Success) {
					// An accepted requester becomes a friend; the buttons switch to message and
					// delete, and contact lists are told to reload.
					friendType = 2;
					initBtnText();

					ReceiverUtil.sendBroadcast(mContext,
							"action_update_contacts");
				} else {
					ToastInfo.toastInfo("好友添加失败，请稍后尝试", 0, mContext);
				}
				loadingDialog.showDialogLoading(false, mContext, null);
				isRequesting = false;
			}
		});
	}

	// 添加好友
	private void addFriend() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		MobclickAgent.onEvent(mContext, "send_add_friend_request");
		loadingDialog.showDialogLoading(true, mContext, null);
		ContactsUtil.addFriend(contactsId, new ICallBack() {

			@Override
			public void result(Object result, int resultType) {
				// 5: 请求发送成功
				if (resultType == ContactsUtil.Send_Friend_Request_Success) {
					ToastInfo.toastInfo("好友请求发送成功", 0, mContext);
				} else {
					// On failure the callback's result object itself is shown as the toast text.
					ToastInfo.toastInfo(result + "", 0, mContext);
				}
				loadingDialog.showDialogLoading(false, mContext, null);
				isRequesting = false;
			}
		});
	}

	// 获取用户资料
	private void getUserInfo() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		ContactsUtil.getUserInfo(contactsId, new ICallBack() {

			@Override
			public void result(Object result, int resultType) {
				// The result is cast without a type check; a null result makes initUserInfo change
				// nothing. No loading dialog is shown for this request, only the guard is used.
				mUser = (UserPojo) result;
				initUserInfo();
				isRequesting = false;
			}
		});
	}

	private void initBtnText() {
		switch (friendType) {
		case 1:
			// 添加好友
			btnTop.setText("添加好友");
			btnDown.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			break;
		case 2:
			// 发消息
			btnTop.setText("发消息");
			btnDown.setText("删除好友");
			if ("PORTFOLIO".equals(sChatType)
					|| "CSR".equals(sChatType)
					|| contactsId == 3 || contactsId == 4) {
				// 组合、客服及特定系统联系人不能被删除
				btnDown.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
			} else {
				btnDown.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// 接受拒绝
			btnTop.setText("接受");
			btnDown.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
			btnDown.setText("拒绝");
			break;
		}
	}

	private void initUserInfo() {
		if (mUser != null) {
			if (mUser.displayName != null) {
				txtDisplayName.setText(mUser.displayName);
			}
			if (mUser.level != null) {
				txtLevel.setText("等级: " + mUser.level);
			}
			if (mUser.country != null) {
				txtCountry.setText(mUser.country);
			}
			// The signature is skipped both when it is absent and when it is the literal text
			// "null".
			if (mUser.signature != null && !mUser.signature.equals("null")) {
				txtSignature.setText(mUser.signature);
			}
			if (mUser.avatarUrl != null) {
				// The server gives a relative avatar path. The full URL is stored back in
				// sAvatarUrl so the image pager shows the same picture as imgHead.
				sAvatarUrl = "http://www.appserver.example/include/image/" + mUser.avatarUrl;
				ImageLoader.getInstance().displayImage(
						"http://www.appserver.example/include/image/" + mUser.avatarUrl, imgHead);
			}
		}
	}

}
