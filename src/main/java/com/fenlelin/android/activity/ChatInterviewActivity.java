/*
 * Runs an interview-style group chat that shows host and guest messages in one list and everyone
 * else's messages in a second list, each with its own adapter. Setup is split across an async
 * task: its run step looks up the views, and its over step calls init. init binds and starts
 * ChatService, registers the new-message receiver and loads the stored messages for the target id.
 * Outgoing messages are added to the second list at once, sent in a background task, and then
 * either marked failed or stored with the time the server returns. onDestroy undoes the service
 * and receiver setup, may reopen the regular chat screen, and broadcasts a message-update action.
 */
package com.fenlelin.android.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterChat;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.model.ChatMsgUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.service.ChatService;
import com.fenlelin.android.service.IChatManager;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.ImageHandleUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.ToastInfo;

import java.io.File;
import java.util.ArrayList;

import libs.umeng.UmengUtil;

/**
 * 访谈聊天界面：主持人和嘉宾的消息与其他人的消息分两个列表显示
 */
public class ChatInterviewActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview01;
	private ListView listview02;
	private Button btnSend, btnAdd;
	private EditText edtMsgContent;
	private ImageView imgSetting, imgSearch;
	private Button btnChange;
	private TextView txtTitle;
	/**
	 * True only while the receiver reloads unread messages; sendMessage returns at once while it
	 * is set, so nothing is sent during a reload.
	 */
	private boolean isMsgComing = false;
	/**
	 * Set during view setup and while a friend request is pending; addFriend ignores further calls
	 * until the request callback clears it.
	 */
	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	private boolean isBottom = true;
	// 是否切换聊天界面
	private boolean isChange = false;
	/**
	 * Sent with every outgoing message and used to choose between a toast and a friend-request
	 * dialog on a NotFriend reply. init only looks it up from the contacts table when it is null
	 * or empty.
	 */
	private String chatType = "GROUP";
	private String sTitle;
	private IChatManager iChatManager;
	private ArrayList<ChatMessagePojo> list01;
	private ArrayList<ChatMessagePojo> list02;
	private AdapterChat adapter01, adapter02;

	/**
	 * Each photo or gallery request replaces tempPath with a new timestamped file.
	 * onActivityResult and the image branch of sendMessage read it back, so a second request
	 * before the first result returns changes which file is sent.
	 */
	private File tempFile;
	private String tempPath = Environment.getExternalStorageDirectory()
			.getPath() + "/fenlelin_win/fenlelin_default_head.jpg";
	/**
	 * Holds the batch that initTwoMsg splits: all stored messages at start, and only the new
	 * unread ones after each broadcast.
	 */
	private ArrayList<ChatMessagePojo> listAll;
	/**
	 * Live lists from the application object; a sender id found in either list decides whether a
	 * message goes to the first list view.
	 */
	public ArrayList<Long> listHostId = FenlelinApplication.getContext().listHostId;
	public ArrayList<Long> listGuestId = FenlelinApplication.getContext().listGuestId;
	/**
	 * Replaced by the "target_id" intent extra in getViews; -1 stays if the extra is absent.
	 */
	private long targetId = -1L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_interview);

		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// 获取界面控件
				isRequesting = true;
				getViews();
				return null;
			}

			@Override
			public void over(Object object) {
				init();
				isRequesting = false;
			}
		});

	}

	protected void getViews() {
		listview01 = (ListView) findViewById(R.id.list_chat01);
		listview02 = (ListView) findViewById(R.id.list_chat02);
		findViewById(R.id.img_back).setOnClickListener(this);

		imgSetting = (ImageView) findViewById(R.id.img_setting);
		imgSetting.setOnClickListener(this);

		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearch.setOnClickListener(this);

		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);

		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);

		btnChange = (Button) findViewById(R.id.btn_change);
		btnChange.setOnClickListener(this);

		edtMsgContent = (EditText) findViewById(R.id.edt_content);
		edtMsgContent.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// targetId must be read here, before init uses it for the title, chat type and message
		// lookups.
		targetId = getIntent().getLongExtra("target_id", targetId);
		list01 = new ArrayList<ChatMessagePojo>();
		adapter01 = new AdapterChat(this, list01, true);

		list02 = new ArrayList<ChatMessagePojo>();
		adapter02 = new AdapterChat(this, list02, true);

		listAll = new ArrayList<ChatMessagePojo>();
		// Result type 0 appends the object's text to the input box and moves the cursor to the
		// end; other result types are ignored.
		adapter01.setCallBack(new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				if (resultType == 0) {
					StakerUtil.setEditTextCursorEnd(edtMsgContent,
							edtMsgContent.getText().toString() + object);

				}
			}
		});
		adapter02.setCallBack(new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				if (resultType == 0) {
					StakerUtil.setEditTextCursorEnd(edtMsgContent,
							edtMsgContent.getText().toString() + object);

				}
			}
		});

	}

	protected void init() {
		listview01.setAdapter(adapter01);
		listview02.setAdapter(adapter02);
 

		// This application-wide flag stays true until onDestroy clears it.
		FenlelinApplication.getContext().isChatActivity = true;
		registerReceiver();
		Intent i = new Intent(this, ChatService.class);
		// Binding triggers onServiceConnected, which calls startChatting. Starting the service as
		// well keeps it running after the unbind in onDestroy, as Android does for started
		// services.
		bindService(i, conn, Context.BIND_AUTO_CREATE);
		startService(i);

		// A non-empty title extra wins; otherwise the display name for the target id is used.
		sTitle = getIntent().getStringExtra("title");
		if (sTitle != null && !sTitle.equals("")) {
			txtTitle.setText(sTitle);
		} else {
			sTitle = ContactsManager.getDiaplayNameByTargetId(targetId);
			txtTitle.setText(sTitle);
		}

		if (chatType == null || chatType.equals("")) {
			chatType = ContactsManager.getTypeByContactsId(targetId);

		}
		imgSetting.setVisibility(View.VISIBLE);
		imgSearch.setVisibility(View.VISIBLE);

		ArrayList<ChatMessagePojo> temp = MessageManager
				.getMessageByTargetId(targetId, "z");
		if (temp != null) {
			listAll.addAll(temp);
			initTwoMsg();
		}
		// Returning false hides the keyboard without consuming the touch, so the list still
		// scrolls.
		listview01.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				StakerUtil.hidenKeyboard(mContext, edtMsgContent);
				return false;
			}
		});
		listview02.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				StakerUtil.hidenKeyboard(mContext, edtMsgContent);
				return false;
			}
		});

		
	}

	/**
	 * Appends each message in listAll to one of the two lists; it never clears them. Example: with
	 * host ids [5] and guest ids [7], messages from senders 5, 7 and 9 go as "name(主持人)" and
	 * "name(嘉宾)" to list01, and the third goes unchanged to list02. The suffix is written into the
	 * message object itself.
	 */
	private void initTwoMsg() {
		if (listAll != null && listAll.size() > 0) {
			boolean flag;

			int guestCount = listGuestId.size();
			int hostCount = listHostId.size();

			for (ChatMessagePojo msg : listAll) {
				flag = false;
				for (int i = 0; i < hostCount; i++) {
					if (msg.senderId == listHostId.get(i)) {
						msg.senderName = msg.senderName + "(主持人)";
						flag = true;
						list01.add(msg);
						break;
					}
				}
				for (int i = 0; i < guestCount; i++) {
					if (msg.senderId == listGuestId.get(i)) {
						msg.senderName = msg.senderName + "(嘉宾)";
						flag = true;
						list01.add(msg);
						break;
					}
				}

				if (!flag) {
					list02.add(msg);
				}

			}
			 
			adapter01.notifyDataSetChanged();
			adapter02.notifyDataSetChanged();
			// Selecting the position equal to the size moves each list to its last row.
			listview01.setSelection(list01.size());
			listview02.setSelection(list02.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: {
			onBackPressed();
		}
			break;
		case R.id.img_setting: {
			UmengUtil.clickEvent(this, "click_chat_setting");
			JumpActivityUtil.showGroupSettingActivity(this, targetId);
		}
			break;
		case R.id.img_search: {
			UmengUtil.clickEvent(this, "click_chat_search");
			JumpActivityUtil.showSearchScurityActivity(this, 1);
		}

			break;
		// Only sets the flag and finishes; the regular chat screen is opened later in onDestroy,
		// after the service has been released.
		case R.id.btn_change: {
			isChange = true;
			finish();
		}

			break;
		case R.id.btn_add: {
			// 从图库选择或拍照发送图片
			DialogUtil.showDialogEdit2(mContext, "发送图片", "图库", "照相机",
					new DialogUtil.OnIndexButtonListener() {

						@Override
						public void onClickIndex(int buttonIndex) {
							// Button index 1 opens the gallery; any other index opens the camera.
							if (buttonIndex == 1) {
								doPickPictrue();
							} else {
								doTakePhoto();
							}
						}
					});
		}
			break;

		// A display name containing the fixed text blocks sending and opens the profile screen
		// instead.
		case R.id.btn_send: {
			String displayName = Configuration.getInstance(mContext)
					.getUserDisplayName();
			if (null != displayName && displayName.contains("小赢家")) {
				ToastInfo.toastInfo("需要修改昵称之后才能发送消息", 0, mContext);
				JumpActivityUtil.showNormalActivity(mContext,
						MeActivity.class);
				return;
			}

			/* 实名制：该群普通用户需绑定手机或关联券商账户才能发言 */
			if (-52 == targetId) {
				String category = Configuration.getInstance(mContext).getUserCatetory();
				String level = Configuration.getInstance(mContext).getUserLevel();
				/* 编辑、管理员或高于 VIP1 的用户 */
				if ("EDITOR".equals(category) || "MASTER".equals(category) || level.compareTo("VIP1") > 0) {
					sendMessage(0);
				} else {
					/* 已关联券商账户或已绑定手机 */
					long accountId = Configuration.getInstance(mContext).getBrokerAccountId();
					String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
					// A phone number counts only if it is non-null, non-empty and not the literal
					// text "null".
					if (accountId > 0 || (phone != null && !phone.equals("null") && !phone.equals(""))) {
						sendMessage(0);
					} else {
						DialogUtil.showDialogNormal(mContext,
								"温馨提示",
								"本群需要实名才能发言，请先绑定手机或者关联券商账户!",
								"现在绑定",
								"现在关联",
								new DialogUtil.OnIndexButtonListener() {

									@Override
									public void onClickIndex(int buttonIndex) {
										// Index 1 opens phone binding and index 2 opens broker
										// account import; other indexes do nothing.
										if (buttonIndex == 1) {
											// 手机绑定
											JumpActivityUtil
													.showNormalActivity(
															mContext,
															BindPhoneActivity.class);
										} else if (buttonIndex == 2) {
											// 导入券商账户
											JumpActivityUtil
													.showNormalActivity(
															mContext,
															ImportListActivity.class);
										}
									}
								});
					}
				}
			} else {
				sendMessage(0);
			}
			break;
		}

		default:
			break;
		}

	}

	/**
	 * iChatManager stays null until the service connects, so onDestroy checks it before calling
	 * stopChatting.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iChatManager = IChatManager.Stub.asInterface(service);
			try {
				iChatManager.startChatting();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Creates the parent folder of the new timestamped file, and the camera writes the photo there
	 * through EXTRA_OUTPUT. If no camera activity exists the error is only logged, and tempPath
	 * still holds the new path.
	 */
	protected void doTakePhoto() {
		try {
			tempPath = Environment.getExternalStorageDirectory().getPath()
					+ "/fenlelin_win/" + System.currentTimeMillis() + ".jpg";
			tempFile = new File(tempPath);
			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}

			Uri uri = Uri.fromFile(tempFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, Take_Photo);
		} catch (ActivityNotFoundException e) {
			Logg.e("照相出异常", e);
		}
	}

	/**
	 * Prepares a fresh timestamped target file the same way as doTakePhoto, then asks a picker for
	 * an image.
	 */
	protected void doPickPictrue() {
		try {
			tempPath = Environment.getExternalStorageDirectory().getPath()
					+ "/fenlelin_win/" + System.currentTimeMillis() + ".jpg";
			tempFile = new File(tempPath);
			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// Cropping is requested and the result goes to tempPath through "output"; a picker
			// that ignores it returns a content address, copied to tempPath on return.
			// "return-data" false means no bitmap comes back in the intent.
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);

			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(new File(tempPath)));

			startActivityForResult(intent, Pick_Pictrue);
		} catch (ActivityNotFoundException e) {
			Logg.e("选择相片出异常", e);
		}
	}

	/**
	 * Request codes matched in onActivityResult.
	 */
	private final int Take_Photo = 1;
	private final int Pick_Pictrue = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so nothing is sent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Take_Photo: {
				 
				// The file path is put in the input box because sendMessage reads its content from
				// there; type 2 makes it send the image file instead of this text.
				edtMsgContent.setText("" + tempPath);
				sendMessage(2);
			}
				break;
			case Pick_Pictrue: {
				// The picked image is copied only when the picker did not already write to
				// tempPath through the output extra.
				if (data != null && data.getData() != null
						&& !new File(tempPath).exists()) {
					ChatActivity.copyPickedImage(this, data.getData(), tempPath);
				}
				edtMsgContent.setText("" + tempPath);
				sendMessage(2);

			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the trimmed input and clears the box. It then appends a local message to list02 and
	 * keeps its index so the async result can update that same row. Type 0 sends text, and type 2
	 * sends the image at tempPath.
	 */
	private void sendMessage(final int contentType) {
		if (isMsgComing) {
			return;
		}
		final String content = edtMsgContent.getText().toString().trim();
			 
		// Empty or whitespace-only input returns before the box is cleared and before any message
		// is added.
		if (content.equals("") || content.length() == 0) {
			return;
		}

		final long userId = Configuration.getInstance(this).getUserId();

		edtMsgContent.setText("");
		ChatMessagePojo msg = new ChatMessagePojo();
		msg.content = content;
		msg.userId = Configuration.getInstance(mContext).getUserId();
		msg.targetId = targetId;
		msg.senderId = userId;
		msg.contentType = contentType;
		String time = DateUtil.getNowStringDateTime("-");
		msg.sendTime = time;
		msg.senderName = Configuration.getInstance(mContext).getUserDisplayName();
		list02.add(msg);
		final int index = list02.size() - 1;
		adapter02.notifyDataSetChanged();

		listview02.setSelection(list02.size());
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {

				try {
					 
					String result = "";
					long userId = Configuration.getInstance(mContext)
							.getUserId();
					String json = null;
					// The image is read at no more than 600 by 600, compressed by ImageHandleUtil
					// with the argument 200, and sent as base64 text in place of the path.
					if (contentType == 2) {
						// 图片以 base64 编码发送
						Bitmap bmp = ResourceUtil.readBmpFromPath(tempPath,
								600, 600);
						byte[] bytes = ImageHandleUtil.compressBitmap(bmp, 200);
						String base64String = Base64.encodeToString(bytes,
								android.util.Base64.DEFAULT);
						json = JsonString.getSendMessageJson(userId, targetId,
								chatType, Configuration.getInstance(mContext)
										.getUserDisplayName(), "",
								base64String,
								2);

					} else {
						json = JsonString.getSendMessageJson(userId, targetId,
								chatType, Configuration.getInstance(mContext)
										.getUserDisplayName(), "", content,
								0);

					}
					result = ChatMsgUtil.sendMessage(json, mContext);
					Logg.e("result=" + result);

					return result;
				} catch (Exception e) {
					Logg.e("发送消息异常", e);
					e.printStackTrace();
				}
				return null;
			}

			// A null result means the send threw; the row is marked failed and a toast is shown.
			// "NotFriend" also marks the row failed. Any other result is taken as the server send
			// time and the message is saved locally.
			@Override
			public void over(Object object) {
				String result = (String) object;
				if (result != null) {
					if (result.equals("NotFriend")) {

						ChatMessagePojo msg = list02.get(index);
						msg.isSendSuccess = false;
						adapter02.notifyDataSetChanged();

						// Group and portfolio chats only get a toast; other chat types offer to
						// send a friend request.
						if ("GROUP".equals(chatType)
								|| "PORTFOLIO".equals(chatType)) {
							ToastInfo.toastInfo("非组合订阅用户,消息发送失败！", 1, mContext);
						} else {
							DialogUtil.showDialogNormal(mContext,
									"添加好友",
									"对方已经不是您的好友，是否发送好友请求?",
									"取消",
									"发送",
									new DialogUtil.OnIndexButtonListener() {

										@Override
										public void onClickIndex(int buttonIndex) {
											// Button 2 sends the friend request; button 1 only
											// closes the dialog.
											switch (buttonIndex) {
											case 1:
												break;
											case 2:
												addFriend();
												break;
											}

										}
									});
						}
					} else {
						ChatMessagePojo msg = list02.get(index);
						msg.sendTime = result;
						MessageManager.addMsgOfMine(msg);
					}

				} else {
					ToastInfo.toastInfo("消息发送失败！", 0, mContext);
					ChatMessagePojo msg = list02.get(index);
					msg.isSendSuccess = false;
					adapter02.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * The isRequesting guard drops taps while a request is pending; the callback resets it on both
	 * success and failure.
	 */
	private void addFriend() {

		if (!isRequesting) {
			isRequesting = true;
			ContactsUtil.addFriend(targetId, new ICallBack() {

				@Override
				public void result(Object object, int resultType) {
					if (resultType == ContactsUtil.Send_Friend_Request_Success) {
						ToastInfo.toastInfo("好友请求发送成功", 0, mContext);
					} else {
						ToastInfo.toastInfo("好友请求发送失败，请稍后尝试", 0, mContext);
					}
					isRequesting = false;
				}
			});
		}
	}

	/**
	 * While the input method is active, a touch on the activity only hides the keyboard and is
	 * consumed. Otherwise the default handling applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		InputMethodManager inputManeger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputManeger.isActive()) {
			inputManeger.hideSoftInputFromWindow(edtMsgContent.getWindowToken(),
					0);
			flag = true;
		} else {
			flag = super.onTouchEvent(event);
		}

		return flag;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 有新消息来拉
			if (action.equals("new_message_write_sqlite")) {
				// While this flag is set, sendMessage ignores sends so they don't mix with the
				// reload.
				isMsgComing = true;

				try {
					ArrayList<ChatMessagePojo> temp = MessageManager
							.getUnreadMessageByTargetId(targetId);
					// Only unread messages are loaded and added to the existing lists, so messages
					// already shown stay in place. An empty result leaves both lists as they are.
					if (temp != null && temp.size() != 0) {
						listAll.clear();
						listAll.addAll(temp);
 
						initTwoMsg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isMsgComing = false;
			}
			// 切换聊天模式，结束本界面
			else if (action.equals("action_finish_ChatActivity")) {
				finish();

			}
		}
	};

	/**
	 * One receiver handles both actions: the new-message reload and the finish request.
	 */
	private void registerReceiver() {

		ReceiverUtil.registerReceiver2(mContext, receiver,
				"new_message_write_sqlite", "action_finish_ChatActivity");

	};

	/**
	 * The steps inside the try run in order: clear the flag, unregister, stop chatting, unbind,
	 * then reopen the regular chat if requested. A RemoteException or IllegalArgumentException
	 * skips the remaining steps, but the update broadcast and super.onDestroy still run.
	 */
	@Override
	protected void onDestroy() {
		try {

			FenlelinApplication.getContext().isChatActivity = false;
			Logg.e("销毁界面了");
			unregisterReceiver(receiver);
			if (iChatManager != null) {
				iChatManager.stopChatting();
			}
			unbindService(conn);
			if (isChange) {
				JumpActivityUtil.showChatActivity(mContext, "GROUP", sTitle,
						targetId, false);
			}
		} catch (RemoteException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		ReceiverUtil.sendBroadcast(mContext, "action_update_sqlite_message");
		super.onDestroy();
	}

}
