/*
 * Shows one conversation with a contact, group or portfolio (chosen by the target_id and chat_type
 * extras), loads its stored history, and sends text or image messages. onCreate runs getViews and
 * then init through AsynTaskUtil. init wires up the list, the bound ChatService and a broadcast
 * receiver that appends newly stored messages. Sending adds the message to the shared list at
 * once, posts it in the background, and then either records the server time and saves it or marks
 * it failed. The list, the adapter built over it, and the flags isRequesting, isMsgComing,
 * isBottom and isDataEnd are shared by these paths, and onDestroy undoes the bind, the
 * registration and the isChatActivity flag.
 */
package com.fenlelin.android.activity;

import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterChat;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.logic.MissionUtil;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import libs.umeng.UmengUtil;

public class ChatActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Built over list in getViews, so changes to list show only after notifyDataSetChanged.
	 */
	private AdapterChat adapter;
	private ListView listviewChat;
	/**
	 * Messages in display order, oldest first: older pages are inserted at index 0 and new
	 * messages are appended.
	 */
	private ArrayList<ChatMessagePojo> list;
	private ImageView imgSetting, imgSearch;
	private Button btnSend, btnAdd, btnChange;
	private EditText edtMsgContent;
	/**
	 * Replaced in getViews by the target_id extra, which becomes -1 when absent.
	 */
	private long targetId = 0;
	/**
	 * True while the receiver merges newly stored messages; sendMessage returns without sending
	 * during that window.
	 */
	private boolean isMsgComing = false;
	/**
	 * Shared guard for startup (true until init finishes), older-page loading and addFriend; each
	 * of these paths skips its work while it is true.
	 */
	private boolean isRequesting = false;
	/**
	 * Set once a request for older messages comes back empty; no older page is requested after
	 * that.
	 */
	private boolean isDataEnd = false;
	/**
	 * Whether the last row is visible, kept up to date by the scroll listener; incoming messages
	 * auto-scroll only when it is true.
	 */
	private boolean isBottom = true;
	/**
	 * Set by the change button so that onDestroy opens the interview chat after this screen
	 * closes.
	 */
	private boolean isChange = false;
	private TextView txtTitle;
	/**
	 * Overwritten in getViews by the chat_type extra, which may be null; init then looks the type
	 * up through ContactsManager.
	 */
	private String chatType = "CSR";
	private IChatManager iChatManager;
	private String sTitle;
	private File tempFile;

	/**
	 * Image file for the next photo message; doTakePhoto and doPickPictrue replace it with a fresh
	 * path before launching, and onActivityResult and sendMessage read it.
	 */
	private String tempPath = Environment.getExternalStorageDirectory()
			.getPath() + "/fenlelin_win/fenlelin_default_head.jpg";

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int Take_Photo = 1, Pick_Pictrue = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// isRequesting stays true from run() until over() has finished init, so the adapter's
		// load-older callback is ignored until the list is set up.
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

				isRequesting = false;
			}
		});

	}

	protected void getViews() {

		listviewChat = (ListView) findViewById(R.id.list_chat);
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

		targetId = getIntent().getLongExtra("target_id", -1);
		chatType = getIntent().getStringExtra("chat_type");

		// isGroup is taken from the raw extra here, before init's ContactsManager fallback, so a
		// chat opened without chat_type gets a non-group adapter.
		boolean isGroup = ("GROUP".equals(chatType) || "PORTFOLIO"
				.equals(chatType)) ? true : false;

		list = new ArrayList<ChatMessagePojo>();
		adapter = new AdapterChat(this, list, isGroup);

	}

	protected void init() {
		// Once the Configuration flag is set, which happens before the dialog is shown, the group
		// tip is not shown again.
		if (!Configuration.getInstance(mContext).havingGroupTips()
				&& ("GROUP".equals(chatType) || "PORTFOLIO".equals(chatType))) {
			Configuration.getInstance(mContext).setHavingGroupTips(true);
			DialogUtil.showDialogTips(mContext, "温馨提示",
					"当前群聊人数较多，如果您觉得太吵闹,可以在右上角设置里面关闭新消息提醒。", "我知道了", null);
		}

		// The change button appears only when this chat is the application's groupId and
		// interviewType is 1.
		if (targetId == FenlelinApplication.getContext().groupId
				&& FenlelinApplication.getContext().interviewType == 1)
			btnChange.setVisibility(View.VISIBLE);

		listviewChat.setAdapter(adapter);

		FenlelinApplication.getContext().isChatActivity = true;

		registerReceiver();

		// The service is both bound and started; onServiceConnected calls startChatting, and
		// onDestroy calls stopChatting and then unbinds.
		Intent i = new Intent(this, ChatService.class);
		bindService(i, conn, Context.BIND_AUTO_CREATE);
		this.startService(i);

		sTitle = getIntent().getStringExtra("title");

		if (sTitle == null || sTitle.equals("")) {
			sTitle = ContactsManager.getDiaplayNameByTargetId(targetId);
			txtTitle.setText(sTitle);
		} else {

			txtTitle.setText(sTitle);
		}

		if (chatType == null || chatType.equals("")) {
			chatType = ContactsManager.getTypeByContactsId(targetId);
		}

		if (chatType.equals("GROUP") || chatType.equals("PORTFOLIO")) {
			imgSetting.setVisibility(View.VISIBLE);
			imgSearch.setVisibility(View.VISIBLE);
		} else {
			imgSetting.setVisibility(View.GONE);
			imgSearch.setVisibility(View.GONE);
		}

		// The first page passes "z" where later pages pass the oldest loaded sendTime; a null
		// result leaves the list empty.
		ArrayList<ChatMessagePojo> temp = MessageManager
				.getMessageByTargetId(targetId, "z");

		if (temp != null) {

			for (int j = 0; j < temp.size(); j++) {

				Logg.d(j + "=" + temp.get(j).sendTime);

			}

			list.addAll(temp);
			adapter.notifyDataSetChanged();
		}

		// Selecting list.size() scrolls to the last row.
		listviewChat.setSelection(list.size());

		// Hides the keyboard on any touch of the list but returns false, so scrolling still works.
		listviewChat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				StakerUtil.hidenKeyboard(mContext, edtMsgContent);
				return false;
			}
		});

		adapter.setCallBack(new ICallBack() {

			@Override
			public void result(Object object, int resultType) {

				// Type 0 appends the given object's text to the input and moves the cursor to the
				// end; any other type asks for an older page.
				if (resultType == 0)
					StakerUtil.setEditTextCursorEnd(edtMsgContent, edtMsgContent
							.getText().toString() + object);
				else {

					if (isDataEnd || isRequesting)
						return;

					// The older page is keyed by the oldest loaded sendTime. Inserting it at index
					// 0 and selecting temp.size() keeps the former top row in place: with 20 rows
					// loaded and 10 added, row 10 is the old first message.
					ArrayList<ChatMessagePojo> temp = MessageManager
							.getMessageByTargetId(targetId, list.get(0).sendTime);

					if (temp.size() != 0) {

						for (int i = 0; i < temp.size(); i++) {

							Logg.d(i + "=" + temp.get(i).sendTime);

						}
						list.addAll(0, temp);

						adapter.notifyDataSetChanged();

						listviewChat.setSelection(temp.size());
					} else {
						// An empty page stops any further older-page requests.
						isDataEnd = true;
					}
				}

			}
		});

		listviewChat.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Example: first visible 10, 5 visible, 15 in total gives 15 == 15, so the last
				// row is on screen and isBottom is true.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}

			}
		});

		MissionUtil.doMission(this, "USECHAT");

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back: {
			onBackPressed();
			break;
		}
		case R.id.img_setting: {
			UmengUtil.clickEvent(this, "click_chat_setting");
			
			JumpActivityUtil.showGroupSettingActivity(this,targetId);
			break;
		}
		case R.id.img_search: {
			UmengUtil.clickEvent(this, "click_chat_search");
			JumpActivityUtil.showSearchScurityActivity(this, 1);
			break;
		}
		// Finishing with isChange set makes onDestroy open the interview chat with the same title
		// and target.
		case R.id.btn_change: {
			isChange = true;
			finish();
			break;
		}
		case R.id.btn_add: {

			// Button index 1 opens the picker; any other index opens the camera.
			DialogUtil.showDialogEdit2(mContext, "发送图片", "图库", "照相机",
					new DialogUtil.OnIndexButtonListener() {

				@Override
				public void onClickIndex(int buttonIndex) {
					if (buttonIndex == 1) {
						doPickPictrue();
					} else {
						doTakePhoto();
					}
				}
			});

			break;
		}
		case R.id.btn_send: {
			// A display name containing this text blocks sending and opens MeActivity instead; the
			// input text is kept.
			String displayName = Configuration.getInstance(mContext).getUserDisplayName();
			if(displayName != null)
			{
				if(displayName.contains("小赢家"))//未完善信息
				{
					ToastInfo.toastInfo("需要修改昵称之后才能发送消息", Toast.LENGTH_SHORT, mContext);
					JumpActivityUtil.showNormalActivity(mContext, MeActivity.class);
					break;
				}

			}
			// Only target -52 has extra checks. EDITOR or MASTER users, users whose level sorts
			// after "VIP1", and users with a broker account or a phone number may send. Anyone
			// else gets a dialog to bind a phone (button 1) or link a broker account (button 2).
			if(-52 == targetId)
			{
				// The level is compared as a string, not a number: "VIP2" and "VIP10" both sort
				// after "VIP1", while "VIP1" and "VIP0" do not.
				String type = Configuration.getInstance(mContext).getUserCatetory();
				if("EDITOR".equals(type) || "MASTER".equals(type))
				{

					sendMessage(0);
				}
				else if(Configuration.getInstance(mContext).getUserLevel().compareTo("VIP1") > 0)
				{

					sendMessage(0);
				}
				else
				{
					String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
					// A user counts as unverified when the broker account id is not above zero and
					// the phone is null, empty or the text "null".
					if(Configuration.getInstance(mContext).getBrokerAccountId()<=0 && (phone == null || phone.equals("null") || phone.equals("")))//未实名用户
					{
						DialogUtil.showDialogNormal(mContext, "温馨提示", "本群需要实名才能发言，请先绑定手机或者关联券商账户!", "现在绑定", "现在关联", new DialogUtil.OnIndexButtonListener() {
							
							@Override
							public void onClickIndex(int buttonIndex) {
								if (buttonIndex == 1)
								{
									JumpActivityUtil.showNormalActivity(mContext, BindPhoneActivity.class);
								}
								else if (buttonIndex == 2)
								{
									JumpActivityUtil.showNormalActivity(mContext, ImportListActivity.class);
								}
								
							}
						});
						break;
					}
					else
					{

						sendMessage(0);
					}
				}
			}
			else
			{

				sendMessage(0);
			}
			break;
		}
		default: {
			break;
		}
		}

	}
	protected void doTakePhoto() {
		try {
			// Each capture gets a new timestamped file under fenlelin_win, and the parent folder is
			// created first. The camera writes to this path, and onActivityResult reads it back
			// from tempPath.
			tempPath = Environment.getExternalStorageDirectory()
					+ "/fenlelin_win/" + System.currentTimeMillis() + ".jpg";

			tempFile = new File(tempPath);

			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}
			// 把文件地址转换成Uri格式
			Uri uri = Uri.fromFile(tempFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Without a camera app, the ActivityNotFoundException is only logged, and tempPath
			// still points at the new file, which does not exist.
			startActivityForResult(intent, Take_Photo);

		} catch (ActivityNotFoundException e) {

			Logg.e("照相出异常", e);
		}
	}

	protected void doPickPictrue() {

		try {
			tempPath = Environment.getExternalStorageDirectory()
					+ "/fenlelin_win/" + System.currentTimeMillis() + ".jpg";

			tempFile = new File(tempPath);

			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}

			// The picker is asked to crop and write into tempFile rather than return bitmap data;
			// a picker that ignores this returns a content address, copied to tempPath on return.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempPath)));

			startActivityForResult(intent, Pick_Pictrue);

		} catch (ActivityNotFoundException e) {
			Logg.e("选择相片出异常", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results do nothing.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			// This case has no break, so it continues into Take_Photo. If the picker already wrote
			// the crop to tempPath, nothing is copied; otherwise the returned content address is
			// copied there first. Both cases then send the file.
			case Pick_Pictrue:
				if (data != null && data.getData() != null
						&& !new File(tempPath).exists())
					copyPickedImage(this, data.getData(), tempPath);
			case Take_Photo:
				// The path is placed in the input because sendMessage takes its content from
				// there; the stored message content is this local path, while the posted data is
				// the image read from tempPath.
				edtMsgContent.setText(tempPath + "");
				sendMessage(2);
				break;
			default:
				break;
			}
	}

	/**
	 * Copies the content behind uri to path in 8 KB chunks, creating parent folders first. A null
	 * stream returns without writing, and an IOException is logged without the caller being told.
	 */
	public static void copyPickedImage(Context context, Uri uri, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				return;
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			Logg.e("选择相片出异常", e);
		} finally {
			// Both streams are closed whichever step failed; each is null if it was never opened.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * contentType 0 sends the input text; 2 sends the image at tempPath.
	 */
	private void sendMessage(final int contentType) {

		// Skipped while the receiver is merging incoming messages; the input text is left in
		// place.
		if (isMsgComing) {
			return;
		}
		final String content = edtMsgContent.getText().toString().trim();

		// Blank or whitespace-only input sends nothing.
		if (content.equals("") || content.length() == 0)
			return;

		final long userId = Configuration.getInstance(ChatActivity.this)
				.getUserId();
		// The message is added to the list and shown before the network call; the result is
		// applied to msg itself so it can be marked later.
		edtMsgContent.setText("");
		final ChatMessagePojo msg = new ChatMessagePojo();
		msg.content = content;
		msg.userId = Configuration.getInstance(mContext).getUserId();
		msg.targetId = targetId;
		msg.senderId = userId;
		msg.contentType = contentType;

		// The local time is shown until the server reply replaces it.
		String time = DateUtil.getNowStringDateTime("-");
		msg.sendTime = time;
		msg.senderName = Configuration.getInstance(mContext)
				.getUserDisplayName();
		list.add(msg);

		adapter.notifyDataSetChanged();

		listviewChat.setSelection(list.size());

		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {

				try {
					long userId2 = Configuration.getInstance(mContext)
							.getUserId();

					String json;
					// The image is read from tempPath bounded to 600 by 600, passed to
					// ImageHandleUtil.compressBitmap with 200, and sent as Base64; Base64.DEFAULT
					// breaks its output into lines.
					if (contentType == 2) {
						Bitmap bmp = ResourceUtil.readBmpFromPath(tempPath,
								600, 600);
						byte[] b = ImageHandleUtil.compressBitmap(bmp, 200);
						String base64String = Base64.encodeToString(b,
								Base64.DEFAULT);

						json = JsonString.getSendMessageJson(userId2,
								targetId, chatType, Configuration.getInstance(
										mContext).getUserDisplayName(), "",
										base64String, 2);

					} else {
						json = JsonString.getSendMessageJson(userId2,
								targetId, chatType, Configuration.getInstance(
										mContext).getUserDisplayName(), "",
										content, 0);
					}
					// Any exception in this block leads to a null result, which over() treats as a
					// failed send.
					String result = ChatMsgUtil.sendMessage(json, mContext);

					Logg.e("result=" + result);
					return result;
				} catch (Exception e) {
					Logg.e("发送消息异常", e);
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				Logg.e("sendResult=" + result);
				if (result != null) {
					// NotFriend marks the message failed. In a one-to-one chat the user is offered
					// a friend request (button 2); in group or portfolio chats a toast is shown
					// instead.
					if (result.equals("NotFriend")) {
						ChatMessagePojo sentMsg = msg;
						sentMsg.isSendSuccess = false;
						adapter.notifyDataSetChanged();

						if (!"GROUP".equals(chatType)
								&& !"PORTFOLIO".equals(chatType)) {
							DialogUtil
							.showDialogNormal(
									mContext,
									"添加好友",
									"对方已经不是您的好友，是否发送好友请求?",
									"取消",
									"发送",
									new DialogUtil.OnIndexButtonListener() {

										@Override
										public void onClickIndex(
												int buttonIndex) {
											switch (buttonIndex) {
											case 2:
												addFriend();
												break;
											}
										}
									});
						} else {
							ToastInfo.toastInfo("非组合订阅用户,消息发送失败！",
									Toast.LENGTH_LONG, mContext);
						}
					} else {
						// Any other reply is taken as the server's send time. Only this path saves
						// the message through addMsgOfMine, so failed messages stay in the list
						// but are not stored.
						ChatMessagePojo sentMsg = msg;
						sentMsg.sendTime = result;
						MessageManager.addMsgOfMine(sentMsg);
					}

				} else {
					ToastInfo.toastInfo("消息发送失败！", 0, mContext);
					ChatMessagePojo sentMsg = msg;
					sentMsg.isSendSuccess = false;
					adapter.notifyDataSetChanged();
				}

			}
		});

	}

	private void addFriend() {

		// Shares isRequesting with startup and older-page loading; the callback clears it whatever
		// the outcome.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager inputManeger = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean result = false;

		// When the input method reports itself active, the touch only hides the keyboard and is
		// consumed; otherwise normal handling applies.
		if (inputManeger.isActive()) {

			inputManeger.hideSoftInputFromWindow(edtMsgContent.getWindowToken(),
					0);

			result = true;
		} else {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	private void registerReceiver() {

		// Listens for stored new messages and for the request to close this screen, both handled
		// in receiver.
		ReceiverUtil.registerReceiver2(mContext, receiver, "new_message_write_sqlite", "action_finish_ChatActivity");
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The AIDL proxy is kept so that onDestroy can call stopChatting on it.
			iChatManager = IChatManager.Stub.asInterface(service);
			try {
				iChatManager.startChatting();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Unread messages for this target are appended at the end; the view follows them only
			// if the user was already at the bottom.
			if (action.equals("new_message_write_sqlite")) {
				isMsgComing = true;

				try {
					ArrayList<ChatMessagePojo> temp = MessageManager
							.getUnreadMessageByTargetId(targetId);

					if (temp != null && temp.size() != 0) {
						list.addAll(temp);

						adapter.notifyDataSetChanged();
						if (isBottom)
							listviewChat.setSelection(list.size());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isMsgComing = false;
			} else if (action.equals("action_finish_ChatActivity")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {

		// These steps run in order inside one try. A RemoteException, or an
		// IllegalArgumentException such as unregisterReceiver or unbindService throw when nothing
		// is registered or bound (for example when init never ran), skips the remaining steps,
		// including the isChange jump.
		try {
			FenlelinApplication.getContext().isChatActivity = false;
			Logg.e("销毁界面了");
			unregisterReceiver(receiver);
			if (iChatManager != null)
				iChatManager.stopChatting();

			unbindService(conn);

			if (isChange) {
				JumpActivityUtil.showChatInterviewActivity(mContext, sTitle,
						targetId);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Sent on every destroy, outside the try block.
		ReceiverUtil.sendBroadcast(mContext,
				"action_update_sqlite_message");
		super.onDestroy();
	}

}
