/*
 * Runs one chat screen. It binds two message lists to adapters and fills them in pages of 15 from
 * the local xUtils database, and with new messages from the server through getChatInfos. Each
 * message goes either to the single top list or, in split-screen mode, to a top list (identity
 * types 1 to 3, or the sender equal to pojo.externalId) or to a bottom list for everyone else.
 * Outgoing text is shown at once, then sent and stored on an S_FerrisTask; recorded clips are
 * uploaded to Qiniu with a cached token. The isSplitScreen, loading and end-of-data flags are
 * shared by the pull-to-refresh listeners, the paging methods and changeChat, which resets them
 * before it reloads.
 */
package com.fenlelin.android.util.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.highlight.dialog.HighLight;
import com.highlight.dialog.HighLight.MarginInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.AppMsg;
import com.garnorio.material.widget.ScrollTextView;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ui.chatting.listview.ECPullDownView;
import com.ui.chatting.listview.ECPullDownView.OnListViewTopListener;
import com.fenlelin.android.Interface.AudioRecorder;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.adapter.update.S_AdapterChat;
import com.fenlelin.android.constants.update.IConstantUtil.FerrisTaskListem;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ChatMsgUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.PushServerUtilWu;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.ViewAnimUtil;
import com.fenlelin.android.util.update.S_HttpUtils.OnHttpResult;
import com.fenlelin.android.view.RecordButton;
import com.fenlelin.android.view.SoftKeyboardLayout;
import com.fenlelin.android.view.SoftKeyboardLayout.IOnKeyboardStateChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the text watcher for the input box, the touch listener for both lists and the
 * ICallBack for both adapters; the result method takes resultType 0, 2 or 3 from the adapters.
 */
public class S_ChatUtils implements TextWatcher, OnTouchListener, ICallBack {

	Context context;
	long myUserId;
	String uName;
	DbUtils db;

	EditText edtMsgContent;
	Button btnSend;
	ImageView btnVoice;
	View hiddenLayout;
	RecordButton btnContent;
	View edtContentLayout;
	SoftKeyboardLayout softKeyBoardLayoy;

	LinearLayout chatBotLayout;
	RelativeLayout chatTopLayout;
	ListView topListView;
	ListView botListView;
	ImageView changeBtn;

	ViewGroup layout;
	ScrollTextView msgInfos;
	View msgInfosLayout;
	View proMemu;
	View imgProHistory;
	View viewPro;

	/**
	 * Both lists are handed to the adapters in the constructor and later changed only in place, so
	 * they must never be reassigned or the adapters would go on showing the old lists.
	 */
	List<S_ChatMsgPojo> chatTopList;
	List<S_ChatMsgPojo> chatBotList;
	S_AdapterChat adapterTop;
	S_AdapterChat adapterBot;
	/**
	 * Animation length in milliseconds, used by animUtil and as the lockout time in toogleAddBtn.
	 */
	Integer duration;
	InputMethodManager imm;
	/**
	 * Set to true for duration milliseconds after each animated toggle so repeated taps are
	 * ignored.
	 */
	Boolean isAnimationRunning = false;
	ViewAnimUtil animUtil;
	String token;
	UploadManager uploadManager;
	/**
	 * Files that have already had one token refresh after a 401 upload reply; each entry is
	 * removed on the next completion, so a later upload of the same file gets its own retry.
	 */
	private Set<File> tokenRetried = new HashSet<File>();
	S_ChatListPojo pojo;
	ECPullDownView mECPullTopView;
	ECPullDownView mECPullBotView;
	boolean isShowName;

	/**
	 * Set by the pull views: false when the user scrolls off the bottom (type 0), true when back
	 * at the bottom (type 1).
	 */
	boolean isTopToBottom = true;
	boolean isBotToBottom = true;
	/**
	 * True while a page query for that list is running; the pull listener will not start a second
	 * one until the result callback clears it.
	 */
	boolean isTopLoading = false;
	boolean isBotLoading = false;
	/**
	 * Set when a page returns fewer than 15 rows, which blocks further pulls until changeChat
	 * clears it.
	 */
	boolean isTopDateEnd = false;
	boolean isBotDateEnd = false;
	boolean isVoice = false;
	/**
	 * True while the text box is shown, false while the hold-to-record button is shown;
	 * setVoiceChange flips it.
	 */
	boolean isKeyBoad = true;
	/**
	 * Kept up to date only by S_Keyboard, and read before hiding the keyboard.
	 */
	boolean keyBoardIsShow = false;
	boolean isReflash = false;
	boolean isSplitScreen = false;
	/**
	 * Timestamps of the oldest row in each list, used as the upper bound of the next older page.
	 */
	long topLastTime;
	long botLastTime;
	int getWelComeMsgCount;
	/**
	 * Incremented by getVerifyPorSend; getChatInfos calls that method only while this is 0, so the
	 * check runs once per instance, even if the request fails.
	 */
	int loadProIdCount = 0;
	boolean isLoadEdProId = false;

	/**
	 * Wires views, adapters and listeners once. The order matters: the two lists are created
	 * before the adapters so that each adapter holds the same list object that this class mutates.
	 * The pull listeners and the record listener reach back into this object's fields, so the
	 * object is fully used from here on.
	 */
	@SuppressLint("Recycle")
	public S_ChatUtils(final Context context, S_ChatListPojo pojo,
			EditText edtMsgContent, DbUtils db, View hiddenLayout,
			ListView topListView, ListView botListView, Button btnSend,
			ImageView btnVoice, RecordButton btnContent, View edtContentLayout,
			SoftKeyboardLayout softKeyBoardLayoy,
			LinearLayout chatBotLayout, RelativeLayout chatTopLayout,
			boolean isShowName, ImageView changeBtn, ViewGroup layout,
			ScrollTextView msgInfos, View msgInfosLayout, View proMemu,
			View viewPro, View imgProHistory, ECPullDownView mECPullTopView,
			ECPullDownView mECPullBotView) {
		this.context = context;
		this.pojo = pojo;
		this.isShowName = isShowName;
		this.mECPullTopView = mECPullTopView;
		this.mECPullBotView = mECPullBotView;
		this.myUserId = Configuration.getInstance(context).getUserId();
		this.uName = Configuration.getInstance(context).getUserDisplayName();

		this.db = db;
		this.edtMsgContent = edtMsgContent;
		this.btnSend = btnSend;
		this.btnVoice = btnVoice;
		this.hiddenLayout = hiddenLayout;
		this.btnContent = btnContent;
		this.edtContentLayout = edtContentLayout;
		this.softKeyBoardLayoy = softKeyBoardLayoy;


		this.chatBotLayout = chatBotLayout;
		this.chatTopLayout = chatTopLayout;
		this.topListView = topListView;
		this.botListView = botListView;
		this.changeBtn = changeBtn;
		this.layout = layout;
		this.msgInfos = msgInfos;
		this.msgInfosLayout = msgInfosLayout;
		this.proMemu = proMemu;
		this.imgProHistory = imgProHistory;
		this.viewPro = viewPro;

		this.chatTopList = new ArrayList<S_ChatMsgPojo>();
		this.chatBotList = new ArrayList<S_ChatMsgPojo>();
		// The boolean after isSplitScreen marks the adapter as the top one (true) or the bottom
		// one (false); isSplitScreen is still false here.
		this.adapterTop = new S_AdapterChat(context, this.chatTopList,
				isShowName, pojo.friendId, isSplitScreen, true, this.db, false,
				pojo);
		this.topListView.setAdapter(adapterTop);
		this.adapterBot = new S_AdapterChat(context, this.chatBotList,
				isShowName, pojo.friendId, isSplitScreen, false, this.db, false,
				pojo);
		this.botListView.setAdapter(adapterBot);
		this.adapterTop.setCallBack(this);
		this.adapterBot.setCallBack(this);

		this.edtMsgContent.addTextChangedListener(this);
		topListView.setOnTouchListener(this);
		botListView.setOnTouchListener(this);

		// Reads the attribute at index 2 of the ExpandableLayout styleable, falling back to the
		// platform short animation time.
		final TypedArray typedArray = context
				.obtainStyledAttributes(R.styleable.ExpandableLayout);
		this.duration = typedArray.getInt(
				2, context.getResources()
						.getInteger(android.R.integer.config_shortAnimTime));

		this.imm = (InputMethodManager) edtMsgContent.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.animUtil = new ViewAnimUtil(isAnimationRunning, hiddenLayout,
				duration);

		// Token for the app's own HTTP calls; getChatInfos reads it again on each call, and
		// getChatTag uses the field as it is.
		this.token = Configuration.getInstance(FenlelinApplication.getContext())
				.getUserToken();
		this.uploadManager = new UploadManager();

		AudioRecorder ar = new AudioRecorder();
		btnContent.setAudioRecord(ar, Configuration.getInstance(context)
				.getUserId());
		// Each finished recording is sent through uploadVoice as contentType 3 with its length in
		// seconds. Context is cast to Activity here and in many other places, so this class must
		// be built with an Activity.
		btnContent.setRecordListener(new RecordButton.RecordListener() {
			public void recordEnd(File file, int seconds) {
				uploadVoice(file, 3, seconds);
				S_JumpActivityUtil.showCheckJump((Activity) context, 1032);
			}
		});

		softKeyBoardLayoy
				.setOnKeyboardStateChangedListener(new S_Keyboard());

		// Looks up pojo.externalId off the main thread. Split-screen routing and getMsgListTop and
		// getMsgListBot read that field, so until this finishes they see whatever value the pojo
		// came with.
		S_FerrisTask ferrisTask = new S_FerrisTask(new FerrisTaskListem() {

			@Override
			public Object runing() {
				pojo.externalId = ContactsManager
						.getGroupOwnerIdByTargetId(pojo.friendId);
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {

			}
		});
		ferrisTask.Execute();

		// Pull view events: -1 means pulled at the top, which loads an older page; 0 turns off
		// transcript mode so new rows do not drag the view down while the user reads history; 1
		// turns it back on.
		mECPullTopView.setListView(topListView, new OnListViewTopListener() {
			@Override
			public void onRefalsh(int type) {
				switch (type) {
				case -1:// 顶部下拉刷新
					if (!isTopLoading && !isTopDateEnd) {
						// With nothing loaded there is no oldest timestamp to page from, so the
						// pull indicator is closed at once.
						if (chatTopList.isEmpty()) {
							mECPullTopView.setOnReflashEnd();
							break;
						}
						isTopLoading = true;
						// Page-back key: the timestamp of the oldest loaded message. An empty
						// list skips the pull.
						topLastTime = chatTopList.get(0).timestamp;
						// Split mode uses the filtered top query; merged mode uses the unfiltered
						// one. Both put the rows into chatTopList.
						if (isSplitScreen) {
							getMsgListTop(topLastTime);
						} else {
							getMsgList(topLastTime);
						}
					}
					break;
				case 0:
					topListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					isTopToBottom = false;
					break;
				case 1:// 到底部了
					isTopToBottom = true;
					topListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					break;
				default:
					break;
				}
			}
		});
		// Same event handling as the top list, but using the bottom list's flags and
		// getMsgListBot.
		mECPullBotView.setListView(botListView, new OnListViewTopListener() {
			@Override
			public void onRefalsh(int type) {
				switch (type) {
				case -1:// 顶部下拉刷新
					if (!isBotLoading && !isBotDateEnd) {
						if (chatBotList.isEmpty()) {
							mECPullBotView.setOnReflashEnd();
							break;
						}
						isBotLoading = true;
						botLastTime = chatBotList.get(0).timestamp;
						if (isSplitScreen) {
							getMsgListBot(botLastTime);
						} else {
							getMsgList(botLastTime);
						}
					}
					break;
				case 0:
					botListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					isBotToBottom = false;
					break;
				case 1:// 到底部了
					isBotToBottom = true;
					botListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Switches between merged and split views. It clears both lists and all paging state, swaps
	 * the icon and shows or hides the bottom pane, then reloads from the database once the next
	 * layout pass has given chatTopLayout its new height.
	 */
	public void changeChat(View topLayout, View groupMenu) {
		this.isSplitScreen = !isSplitScreen;

		if (isSplitScreen) {
			changeBtn.setImageResource(R.drawable.s_chat_icon_change);
		} else {
			changeBtn.setImageResource(R.drawable.s_chat_icon_change_un);
		}
		this.isTopDateEnd = false;
		this.isBotDateEnd = false;

		this.chatTopList.clear();
		topListView.requestLayout();
		adapterTop.notifyDataSetChanged();

		this.chatBotList.clear();
		botListView.requestLayout();
		adapterBot.notifyDataSetChanged();

		this.topLastTime = 0;
		this.botLastTime = 0;

		// Tells each adapter the new mode, with true for the top adapter and false for the bottom
		// one.
		adapterTop.setisSplitScreen(isSplitScreen, true);
		adapterBot.setisSplitScreen(isSplitScreen, false);

		if (isSplitScreen) {
			chatBotLayout.setVisibility(View.VISIBLE);
		} else {
			chatBotLayout.setVisibility(View.GONE);
		}
		// This listener removes itself after its first call. If it stayed, every later layout pass
		// would run the first-page queries again and append duplicate rows.
		chatTopLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (isSplitScreen) {
									// Places layout at the bottom edge of the top pane. For
									// example, a 900 px pane and a 100 px layout give y = 800; in
									// merged mode it goes back to 0.
									setLayoutY(layout, chatTopLayout.getHeight()
											- layout.getHeight());
									getMsgListTop(0);
									getMsgListBot(0);
								} else {
									setLayoutY(layout, 0);
									getMsgList(0);
								}

								chatTopLayout.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						});
	}

	/**
	 * Copies the view's current params into MarginLayoutParams, sets the top margin to y and the
	 * bottom margin to y plus the params height, and applies them as RelativeLayout.LayoutParams.
	 * The view's parent must therefore be a RelativeLayout.
	 */
	public static void setLayoutY(View view, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		margin.setMargins(margin.leftMargin, y, margin.rightMargin, y
				+ margin.height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

	public void getChatInfos() {
		// isReflash prevents overlapping fetches. It is cleared in the result callback, on a
		// reply that is not SUCCESS and on HTTP failure. An exception thrown before the
		// request starts leaves it set.
		if (!isReflash) {
			isReflash = true;
			try {
				// The user id and token are read again on every call, so a change since
				// construction is picked up.
				myUserId = Configuration.getInstance(context).getUserId();
				token = Configuration.getInstance(context).getUserToken();

				// ifClear is always 1. maxTimestamp and remindMaxTimestamp are the last stored
				// chat and reminder times for this user and friend pair; both are moved forward
				// below, so each call asks only for newer data.
				JSONObject obj = new JSONObject();
				obj.put("targetId", pojo.friendId);
				obj.put("userId", myUserId);
				obj.put("ifClear", 1);
				obj.put("maxTimestamp", Configuration.getInstance(context)
						.getUserChatTime(myUserId, pojo.friendId));
				obj.put("remindMaxTimestamp", Configuration
						.getInstance(context).getUserChatPeopleTime(myUserId,
								pojo.friendId));
				S_HttpUtils.httpGetInfo("MobileQueryChatMsgIncludeSelf",
						obj.toString(), token, new OnHttpResult() {

							@Override
							public void httpOnSuccess(
									final ResponseInfo<String> responseInfo) {
								// This early return happens without clearing isReflash, so later
								// calls do nothing until the flag is reset.
								if (!BaseActivity.isContextValid(context)||responseInfo.result==null) {
									return;
								}

								System.out.println("chatResult="+responseInfo.result);

								if (JsonUtil.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {

									// JSON parsing and database writes run in runing off the main
									// thread; result gets runing's return value and touches the
									// views.
									S_FerrisTask ferrisTask = new S_FerrisTask(
											new FerrisTaskListem() {

												@Override
												public Object runing() {
													String result = JsonUtil
															.getReturnCode(responseInfo.result);

													try {
														JSONObject obj = new JSONObject(
																result);
														// Member lists from the reply are cached per
														// friendId in ConfigurationWu; sendMsg reads the
														// gices list back with getUserIdGroupMaster to set
														// identityType.
														JSONArray array3 = obj
																.optJSONArray("gices");
														if (array3 != null) {
															ConfigurationWu
																	.getInstance(
																			FenlelinApplication
																					.getContext())
																	.setUserIdGroupMaster(
																			pojo.friendId,
																			array3);
														}

														JSONArray gmces = obj
																.optJSONArray("gmces");
														if (gmces != null) {
															ConfigurationWu
																	.getInstance(
																			FenlelinApplication
																					.getContext())
																	.setUserIdGroupManManger(
																			pojo.friendId,
																			gmces);
														}

														JSONArray rms = obj
																.optJSONArray("rms");
														// Stored in a static field on S_ChatActivity and
														// read again at the end of result to show or hide
														// proMemu.
														S_ChatActivity.pid = obj
																.optInt("pid");
														if (loadProIdCount == 0) {
															getVerifyPorSend(
																	context,
																	0);
														}

														List<S_ChatMsgPojo> msgListTemp = new ArrayList<S_ChatMsgPojo>();
														JSONArray msgList = obj
																.optJSONArray("backupMessages");
														for (int j = 0; j < msgList
																.length(); j++) {
															JSONObject msg = msgList
																	.optJSONObject(j);
															S_ChatMsgPojo msgPojo = new S_ChatMsgPojo();
															// A msgId of 0 from the server is replaced by the
															// message timestamp, so each row has a non-zero id
															// to match on.
															if (msg.optLong("msgId") == 0) {
																msgPojo.msgId = msg
																		.optLong("timestamp");
															} else {
																msgPojo.msgId = msg
																		.optLong("msgId");
															}

															msgPojo.senderId = msg
																	.optLong("senderId");
															msgPojo.category = msg
																	.optString("category");
															msgPojo.senderName = msg
																	.optString("senderName");
															msgPojo.identityType = msg
																	.optInt("identityType");
															msgPojo.senderAvatar = msg
																	.optString("senderAvatar");
															msgPojo.content = msg
																	.optString("content");
															msgPojo.sendTime = msg
																	.optString("sendTime");
															msgPojo.actual = msg
																	.optInt("actual");
															msgPojo.userEnrolledGame = msg
																	.optInt("userEnrolledGame");
															msgPojo.agentVerified = msg
																	.optInt("agentVerified");
															msgPojo.levelName = msg
																	.optString("levelName");
															msgPojo.timestamp = msg
																	.optLong("timestamp");
															msgPojo.contentType = msg
																	.optInt("contentType");
															// The server sends whole seconds; the pojo keeps
															// milliseconds, so 4 becomes 4000.
															msgPojo.voiceTime = msg
																	.optInt("seconds") * 1000;
															msgPojo.myUserId = myUserId;

															if (myUserId == msgPojo.senderId) {
																msgPojo.isMyMessage = true;// 为了数据库数据是不是自己发送的消息
															} else {
																msgPojo.isMyMessage = false;
															}
															msgPojo.friendId = pojo.friendId;

															// 防止同一条消息在界面上显示两条
															if (msgPojo.isMyMessage) {
																// Own messages of types 0, 6, 9 and 11 are matched
																// by msgId against msgAllId, where sendMsgNew and
																// sendRedPackMsg append the server ids of messages
																// sent from this device, so their server echo is
																// skipped. Types 2, 3, 8 and 12 are matched by
																// content, the file key that voiceSetting appends.
																// Own messages of any other type are not added at
																// all.
																if (msgPojo.contentType == 0
																		|| msgPojo.contentType == 6
																		|| msgPojo.contentType == 9
																		|| msgPojo.contentType == 11) {
																	if (!FenlelinApplication.msgAllId.toString()
																			.contains(
																					msgPojo.msgId
																							+ "")) {
																		msgListTemp
																				.add(msgPojo);
																	}
																} else if (msgPojo.contentType == 2
																		|| msgPojo.contentType == 3
																		|| msgPojo.contentType == 8
																		|| msgPojo.contentType == 12) {// 图片语音去重
																	if (!FenlelinApplication.msgAllId.toString()
																			.contains(
																					msgPojo.content)) {
																		msgListTemp
																				.add(msgPojo);
																	}
																}
															} else {
																msgListTemp
																		.add(msgPojo);
															}

															if (j == msgList
																	.length() - 1) {
																// The last message's timestamp becomes the new
																// maxTimestamp for the next request. When the pojo
																// has an avatar, its chat-list row is also updated
																// with this message's type, text and time.
																Configuration
																		.getInstance(
																				context)
																		.setUserChatTime(
																				myUserId,
																				pojo.friendId,
																				msgPojo.timestamp);
																if (!S_StringUtils
																		.isNil(pojo.avatar)) {// 不在列表里面的不应该刷新最后一条在聊天界面
																	pojo.contentType = msgPojo.contentType;
																	pojo.context = msgPojo.content;
																	pojo.showTime = msgPojo.sendTime;
																	db.replace(pojo);
																}
															}
														}

														// Positional contract with result: index 0 holds the
														// messages to show and index 1 holds the reminder
														// array, which can be null.
														List<Object> list = new ArrayList<Object>();
														list.add(msgListTemp);
														list.add(rms);
														return list;

													} catch (Exception e) {
														// Any exception while parsing returns null. result
														// then shows nothing new but still clears isReflash
														// and updates proMemu.
														e.printStackTrace();
														return null;
													}
												}

												@SuppressLint("NewApi")
												@Override
												public void result(
														Object result) {
													if (result != null) {
														@SuppressWarnings("unchecked")
														List<Object> list = (List<Object>) result;

														final List<S_ChatMsgPojo> msgListTemp = (List<S_ChatMsgPojo>) list
																.get(0);
														JSONArray rms = (JSONArray) list
																.get(1);

														/**
														 * 处理黑系小助手
														 */
														if (pojo.friendId == -52L) {
															// For this one fixed friend id, queued pojos from
															// FenlelinApplication.chatMsgPojos whose msgUserId
															// is the current user are appended. The whole queue
															// is then cleared, including entries for other
															// users.
															if (FenlelinApplication.chatMsgPojos
																	.size() != 0) {
																for (S_ChatMsgPojo pojo2 : FenlelinApplication.chatMsgPojos) {
																	if (pojo2.msgUserId == myUserId) {
																		msgListTemp
																				.add(pojo2);
																	}
																}
																FenlelinApplication.chatMsgPojos
																		.clear();
															}
														}

														// Each reminder is shown as an alert AppMsg inside
														// layout; the timestamp of the last one is saved as
														// the new remindMaxTimestamp.
														if (rms != null) {
															for (int i = 0; i < rms
																	.length(); i++) {
																JSONObject objMsg = rms
																		.optJSONObject(i);

																AppMsg msg = AppMsg
																		.makeText(
																				(Activity) context,
																				objMsg.optString("content"),
																				AppMsg.STYLE_ALERT);
																msg.setParent(layout);
																msg.show();

																if (i == rms
																		.length() - 1) {
																	Configuration
																			.getInstance(
																					context)
																			.setUserChatPeopleTime(
																					myUserId,
																					pojo.friendId,
																					objMsg.optLong("timestamp"));
																}
															}
														}

														// Same routing rule as sendMsg and addMsg. For
														// example, identityType 2 goes to the top list,
														// while identityType 0 from a sender other than
														// externalId goes to the bottom list.
														if (isSplitScreen) {
															int topAddCount = 0;
															int botAddCount = 0;
															for (S_ChatMsgPojo pojoList : msgListTemp) {
																if (pojoList.identityType == 1
																		|| pojoList.identityType == 2
																		|| pojoList.identityType == 3
																		|| pojoList.senderId == pojo.externalId) {
																	chatTopList
																			.add(pojoList);
																	topAddCount++;
																} else {
																	chatBotList
																			.add(pojoList);
																	botAddCount++;
																}
															}
															// Duplicates are removed only in a list that
															// actually received rows, and in place, so the
															// adapters keep the same list object.
															if (topAddCount != 0) {
																removeDuplicateWithOrder(chatTopList);
																adapterTop
																		.notifyDataSetChanged();
															}
															if (botAddCount != 0) {
																removeDuplicateWithOrder(chatBotList);
																adapterBot
																		.notifyDataSetChanged();
															}

														} else {
															if (msgListTemp
																	.size() != 0) {
																chatTopList
																		.addAll(msgListTemp);
																adapterTop
																		.notifyDataSetChanged();
															}
														}

														// Sets the unread count on the stored chat-list row
														// to 0 and saves every shown message. The lists
														// above already hold their own references, so
														// clearing msgListTemp in result after the save
														// leaves the display untouched.
														S_FerrisTask ferrisTask = new S_FerrisTask(
																new FerrisTaskListem() {

																	@Override
																	public Object runing() {
																		try {
																			S_ChatListPojo temp = db
																					.findFirst(Selector
																							.from(S_ChatListPojo.class)
																							.where("friendId",
																									"=",
																									pojo.friendId));
																			if (temp != null) {
																				temp.num = 0;
																				db.replace(temp);
																			}

																			db.replaceAll(msgListTemp);
																		} catch (DbException e) {
																			e.printStackTrace();
																		}

																		return null;
																	}

																	@SuppressLint("NewApi")
																	@Override
																	public void result(
																			Object result) {
																		msgListTemp
																				.clear();
																	}
																});
														ferrisTask.Execute();
													}
													// Cleared on every completion, including a null
													// parse result, which lets the next getChatInfos
													// call start.
													isReflash = false;
													if (S_ChatActivity.pid > 0) {
														proMemu.setVisibility(View.VISIBLE);
														imgProHistory.setVisibility(View.VISIBLE);
													} else {
														proMemu.setVisibility(View.GONE);
														imgProHistory.setVisibility(View.GONE);
													}

													// The tag is "group" only when the current user
													// equals pojo.externalId, and null otherwise, so
													// code reading the tag can tell the two cases apart.
													if (pojo.externalId == myUserId) {
														proMemu.setBackgroundResource(R.drawable.s_chat_icon_02);
														proMemu.setTag("group");
													} else {
														proMemu.setBackgroundResource(R.drawable.s_chat_icon_06);
														proMemu.setTag(null);
													}
												}
											});
									ferrisTask.Execute();

								} else {
									isReflash = false;
								}

							}

							@Override
							public void httpOnStart() {

							}

							@Override
							public void httpOnLoading(long total,
									long current, boolean isUploading) {

							}

							@Override
							public void httpOnFailure(HttpException error,
									String msg) {
								isReflash = false;
							}
						});
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Loads one page of up to 15 stored messages for this conversation, with no sender filter. A
	 * timestamp of 0 loads the newest rows (timestamp > 0); any other value loads rows older than
	 * it. Rows come back newest first and are reversed before display.
	 */
	public void getMsgList(final long timestamp) {
		S_FerrisTask ferrisTask = new S_FerrisTask(new FerrisTaskListem() {
			@Override
			public Object runing() {
				try {
					String tips;
					if (timestamp == 0) {
						tips = ">";
					} else {
						tips = "<";
					}
					return db.findAll(Selector
							.from(S_ChatMsgPojo.class)
							.where("myUserId", "=", myUserId)
							.and("friendId", "=", pojo.friendId)
							.and("timestamp", tips, timestamp)
							.orderBy("timestamp", true).limit(15));
				} catch (DbException e) {
					e.printStackTrace();
					return null;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {
				if (result != null) {
					@SuppressWarnings("unchecked")
					List<S_ChatMsgPojo> list = (List<S_ChatMsgPojo>) result;
					int count = list.size();
					// A short page means the database has no more rows. For example, 40 stored
					// rows load as 15, 15 and then 10, and the last page sets isTopDateEnd.
					if (count < 15) {
						isTopDateEnd = true;

					} else {
						isTopDateEnd = false;
					}
					mECPullTopView.setOnReflashFinish(isTopDateEnd);
					Collections.reverse(list);

					if (timestamp == 0) {
						chatTopList.addAll(list);
					} else {
						// An older page goes in front of what is already shown; the first page is
						// appended.
						chatTopList.addAll(0, list);
					}

					topListView.requestLayout();
					adapterTop.notifyDataSetChanged();

					if (timestamp != 0) {
						// After prepending count rows, the row that used to be first sits at index
						// count, so selecting it below the header keeps the user's place.
						topListView.setSelectionFromTop(count,
								mECPullTopView.getTopViewHeight());
						mECPullTopView.setOnReflashEnd();
					}

					// Clears the list returned by the query; chatTopList already holds its own
					// references to the rows.
					list.clear();
				}
				// Cleared even when the query failed and returned null, so a later pull can try
				// again.
				isTopLoading = false;
			}
		});
		ferrisTask.Execute();
	}

	/**
	 * Top pane page for split mode: the same paging as getMsgList, filtered to rows with a
	 * non-zero identityType or a sender equal to pojo.externalId.
	 */
	public void getMsgListTop(final long timestamp) {
		S_FerrisTask ferrisTask = new S_FerrisTask(new FerrisTaskListem() {
			@Override
			public Object runing() {
				try {
					// externalId is read when the query runs, so the lookup started in the
					// constructor must have finished for the filter to use it.
					long senderId = pojo.externalId;
					String tips;
					if (timestamp == 0) {
						tips = ">";
					} else {
						tips = "<";
					}
					return db.findAll(Selector
							.from(S_ChatMsgPojo.class)
							.where("myUserId", "=", myUserId)
							.and("friendId", "=", pojo.friendId)
							.and("timestamp", tips, timestamp)
							.and(WhereBuilder.b("identityType", "!=", 0).or(
									"senderId", "=", senderId))
							.orderBy("timestamp", true).limit(15));
				} catch (DbException e) {
					e.printStackTrace();
					return null;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {
				if (result != null) {
					@SuppressWarnings("unchecked")
					List<S_ChatMsgPojo> list = (List<S_ChatMsgPojo>) result;
					int count = list.size();
					if (count < 15) {
						isTopDateEnd = true;

					} else {
						isTopDateEnd = false;
					}
					mECPullTopView.setOnReflashFinish(isTopDateEnd);
					Collections.reverse(list);

					if (timestamp == 0) {
						chatTopList.addAll(list);
					} else {
						chatTopList.addAll(0, list);
					}

					topListView.requestLayout();
					adapterTop.notifyDataSetChanged();

					if (timestamp != 0) {
						topListView.setSelectionFromTop(count,
								mECPullTopView.getTopViewHeight());
						mECPullTopView.setOnReflashEnd();
					}

					list.clear();
				}
				isTopLoading = false;
			}
		});
		ferrisTask.Execute();
	}

	/**
	 * Bottom pane page for split mode: rows with identityType 0 whose sender is not
	 * pojo.externalId. It fills chatBotList and uses the bottom flags and pull view.
	 */
	public void getMsgListBot(final long timestamp) {
		S_FerrisTask ferrisTask = new S_FerrisTask(new FerrisTaskListem() {
			@Override
			public Object runing() {
				try {
					long senderId = pojo.externalId;
					String tips;
					if (timestamp == 0) {
						tips = ">";
					} else {
						tips = "<";
					}
					return db.findAll(Selector
							.from(S_ChatMsgPojo.class)
							.where("myUserId", "=", myUserId)
							.and("friendId", "=", pojo.friendId)
							.and("timestamp", tips, timestamp)
							.and("identityType", "=", "0")
							.and("senderId", "!=", senderId)
							.orderBy("timestamp", true).limit(15));
				} catch (DbException e) {
					e.printStackTrace();
					return null;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {
				if (result != null) {
					@SuppressWarnings("unchecked")
					List<S_ChatMsgPojo> list = (List<S_ChatMsgPojo>) result;
					int count = list.size();
					if (count < 15) {
						isBotDateEnd = true;

					} else {
						isBotDateEnd = false;
					}
					mECPullBotView.setOnReflashFinish(isBotDateEnd);
					Collections.reverse(list);

					if (timestamp == 0) {
						chatBotList.addAll(list);
					} else {
						chatBotList.addAll(0, list);
					}

					botListView.requestLayout();
					adapterBot.notifyDataSetChanged();

					if (timestamp != 0) {
						botListView.setSelectionFromTop(count,
								mECPullBotView.getTopViewHeight());
						mECPullBotView.setOnReflashEnd();
					}

					list.clear();
				}
				isBotLoading = false;
			}
		});
		ferrisTask.Execute();
	}

	/**
	 * Shows two HighLight tip layouts next to viewPro inside softKeyBoardLayoy. The first sits
	 * flush right, 120 px above the view's bottom edge. The second is pulled left by half the
	 * view's width plus 40: with rightMargin 300 and a width 100 view its right margin is 300 - 50
	 * - 40 = 210.
	 */
	private void showTipMask() {
		HighLight mHightLight = new HighLight(context)// 传入Activity对象
				.anchor(softKeyBoardLayoy)// 设置所在布局的父控件
				.addHighLight(viewPro, R.layout.info_up,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin,
									float bottomMargin, RectF rectF,
									MarginInfo marginInfo) {
								// 这里设置提示布局的位置
								marginInfo.rightMargin = 0;
								marginInfo.bottomMargin = rectF.height()
										+ bottomMargin + 120;
							}
						}).addHighLight(viewPro, R.layout.info_down,
						new HighLight.OnPosCallback() {
							@Override
							public void getPos(float rightMargin,
									float bottomMargin, RectF rectF,
									MarginInfo marginInfo) {
								// 这里设置提示布局的位置
								marginInfo.rightMargin = rightMargin
										- rectF.width() / 2 - 40;
								marginInfo.bottomMargin = rectF.height()
										+ bottomMargin + 20;
							}
						});
		mHightLight.show(10);
	}

	/**
	 * isCheck true shows the panel at once, with no animation and no lockout. Otherwise the panel
	 * is toggled with animation, the keyboard is hidden when the panel opens, and calls are
	 * ignored for duration milliseconds.
	 */
	public void toogleAddBtn(boolean isCheck) {
		if (isCheck) {
			hiddenLayout.setVisibility(View.VISIBLE);
		} else {
			// 动画执行时忽略点击，防止连续点击时动画重叠
			if (!isAnimationRunning) {
				if (hiddenLayout.getVisibility() == View.VISIBLE) {
					animUtil.hide();
				} else {
					animUtil.show();
					if (keyBoardIsShow) {
						StakerUtil.hidenKeyboard((Activity) context,
								edtMsgContent);
					}
				}
				isAnimationRunning = true;
				// A Handler created with no arguments uses the calling thread's looper, so this
				// must be called on the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isAnimationRunning = false;
					}
				}, duration);
			}
		}
	}

	/**
	 * Shows an outgoing message at once, then either sends and stores it through sendMsgNew
	 * (isRequest true) or only stores it locally (isRequest false), as uploadVoice does because
	 * the upload carries the message. Any exception ends the method without a message, and the
	 * steps after the failing one are skipped.
	 */
	public void sendMsg(int contentType, String content, boolean isRequest) {
		try {
			S_ChatMsgPojo msgPojo = setObject(content, contentType, myUserId,
					pojo.friendId, (Activity) context);
			// identityType is set only when a member list is cached and names are shown. For
			// example, a cached [{"configUserId":5,"status":2}] with myUserId 5 gives identityType
			// 2, so the message goes to the top pane; a sender equal to externalId gets 99.
			String userIds = ConfigurationWu.getInstance(context)
					.getUserIdGroupMaster(pojo.friendId);
			if (userIds != null) {
				JSONArray jsa = new JSONArray(userIds);
				if (isShowName) {
					if (msgPojo.senderId != pojo.externalId) {
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject obj = jsa.getJSONObject(i);
							long configUserId = obj.optLong("configUserId");
							if (myUserId == configUserId) {
								int status = obj.optInt("status");
								msgPojo.identityType = status;
								break;
							}
						}
					} else {
						msgPojo.identityType = 99;
					}
				}
			}

			if (isSplitScreen) {
				if (msgPojo.identityType == 1 || msgPojo.identityType == 2
						|| msgPojo.identityType == 3
						|| msgPojo.senderId == pojo.externalId) {
					chatTopList.add(msgPojo);
					adapterTop.notifyDataSetChanged();
				} else {
					chatBotList.add(msgPojo);
					adapterBot.notifyDataSetChanged();
				}
			} else {
				chatTopList.add(msgPojo);
				adapterTop.notifyDataSetChanged();
			}

			// Emptying the box fires onTextChanged, which swaps the send button back to the voice
			// button.
			edtMsgContent.setText("");
			topListView.setSelection(adapterTop.getCount());
			botListView.setSelection(adapterTop.getCount());
			// Transcript mode is forced on for both lists so they follow the new row even if the
			// user had scrolled up.
			topListView
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			botListView
					.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			if (isRequest) {
				sendMsgNew(contentType, msgPojo);
			} else {
				try {
					S_ChatListPojo chatList = setObjectList(msgPojo.content,
							contentType, myUserId, pojo.friendId,
							(Activity) context, pojo.category, pojo.avatar,
							pojo.displayName);
					db.replace(chatList);
					db.replace(msgPojo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only contentType 0 is posted to the server; every type is then stored as a chat-list row
	 * plus the message row. It runs on an S_FerrisTask, so the network call stays off the main
	 * thread.
	 */
	public void sendMsgNew(final int contentType, final S_ChatMsgPojo msgPojo) {
		S_FerrisTask ferrisTask = new S_FerrisTask(new FerrisTaskListem() {

			@Override
			public Object runing() {
				String result = null;
				if (contentType == 0) {
					String json = JsonString.getSendMessageJson(
							Configuration.getInstance(context).getUserId(),
							pojo.friendId, pojo.category, uName, "",
							msgPojo.content, contentType);
					result = ChatMsgUtil.sendMessage(json, context);

					// The part after the first "+" is taken as the server msgId; for a reply
					// "a+12345" msgId becomes 12345. It is appended to msgAllId so getChatInfos
					// skips the echo of this message.
					if (result != null && result.contains("+")) {
						String resultData[] = result.split(Pattern.quote("+"));
						msgPojo.msgId = Long.parseLong(resultData[1]);
						FenlelinApplication.msgAllId.append(msgPojo.msgId);
					}
				}

				// Stored after the send, so the saved row has the server msgId whenever one came
				// back.
				try {
					S_ChatListPojo chatList = setObjectList(msgPojo.content,
							contentType, myUserId, pojo.friendId,
							(Activity) context, pojo.category, pojo.avatar,
							pojo.displayName);
					db.replace(chatList);
					db.replace(msgPojo);
				} catch (DbException e) {
					e.printStackTrace();
				}
				return result;
			}

			@SuppressLint("NewApi")
			@Override
			public void result(Object result) {
				// A "NotFriend" reply hands the conversation to S_ModeTools.setNoFriends.
				if (result != null && result.toString().equals("NotFriend")) {
					S_ModeTools.setNoFriends(context, pojo.friendId,
							isShowName);
				}
			}
		});
		ferrisTask.Execute();
	}

	/**
	 * Static version for sending from outside a chat screen. It updates no list on screen, sets
	 * identityType without the isShowName check, and when done broadcasts
	 * "action_red_packet_refelsh" with the message so a receiver can show it. context must be an
	 * Activity, or the cast fails and the outer catch drops the send.
	 */
	public static void sendRedPackMsg(final int contentType,final String content, final long friendId,
			final Context context, final long externalId,final boolean isRequest,
final String category,final String displayName,final String avatar
){
		try{
			final DbUtils db = S_DatabaseUtils.getInstance(context).getDB();
			final long myUserId = Configuration.getInstance(context).getUserId();
			final String uName = Configuration.getInstance(context).getUserDisplayName();
			final S_ChatMsgPojo msgPojo =  setObject(content,contentType,myUserId, friendId,(Activity)context);
			String userIds = ConfigurationWu.getInstance(context).getUserIdGroupMaster(friendId);
			if (userIds!=null) {
				JSONArray jsa = new JSONArray(userIds);
				if (msgPojo.senderId!=externalId) {
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject obj = jsa.getJSONObject(i);
						long configUserId = obj.optLong("configUserId");
						if (myUserId==configUserId) {
							int status = obj.optInt("status");
							msgPojo.identityType = status;
							break;
						}
					}
				}else{
					msgPojo.identityType = 99;
				}
			}

			new S_FerrisTask(new FerrisTaskListem() {
				@Override
				public Object runing() {
					if(isRequest){
						String json = JsonString.getSendMessageJson(
								myUserId, friendId, category, uName, "",msgPojo.content, contentType);
						String result = ChatMsgUtil.sendMessage(json, context);

						if (result!=null&&result.contains("+")) {
							String resultData[] = result.split(Pattern.quote("+"));
							msgPojo.msgId = Long.parseLong(resultData[1]);
							FenlelinApplication.msgAllId.append(msgPojo.msgId);
						}
					}

					try {
						S_ChatListPojo chatList = setObjectList(msgPojo.content, contentType, myUserId, friendId, (Activity)context,category,avatar,displayName);
						db.replace(chatList);
						db.replace(msgPojo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					return null;
				}

				@SuppressLint("NewApi")
				@Override
				public void result(Object result) {
					ReceiverUtil.sendBroadcastRedPacket(context,msgPojo,"action_red_packet_refelsh",friendId);
				}

			}).Execute();
		}catch(Exception e){

		}
	}

	/**
	 * Never calls the server: it builds the message, stores it off the main thread and then shows
	 * it with addMsg, so it needs a constructed instance.
	 */
	public void sendAskStockMsg(final int contentType,final String content, final long friendId,
			final Context context, final long externalId,
final String category,final String displayName,final String avatar
){
		try{
			final DbUtils db = S_DatabaseUtils.getInstance(context).getDB();
			final long myUserId = Configuration.getInstance(context).getUserId();
			Configuration.getInstance(context).getUserDisplayName();
			final S_ChatMsgPojo msgPojo =  setObject(content,contentType,myUserId, friendId,(Activity)context);
			String userIds = ConfigurationWu.getInstance(context).getUserIdGroupMaster(friendId);
			if (userIds!=null) {
				JSONArray jsa = new JSONArray(userIds);
				if (msgPojo.senderId!=externalId) {
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject obj = jsa.getJSONObject(i);
						long configUserId = obj.optLong("configUserId");
						if (myUserId==configUserId) {
							int status = obj.optInt("status");
							msgPojo.identityType = status;
							break;
						}
					}
				}else{
					msgPojo.identityType = 99;
				}
			}

			new S_FerrisTask(new FerrisTaskListem() {
				@Override
				public Object runing() {
					try {
						S_ChatListPojo chatList = setObjectList(msgPojo.content, contentType, myUserId, friendId, (Activity)context,category,avatar,displayName);
						db.replace(chatList);
						db.replace(msgPojo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					return null;
				}

				@SuppressLint("NewApi")
				@Override
				public void result(Object result) {
					addMsg(msgPojo);
				}

			}).Execute();
		}catch(Exception e){

		}
	}

	/**
	 * Builds an outgoing message stamped with the current time, used as both msgId and timestamp,
	 * so it sorts after every stored row and has a temporary id until sendMsgNew puts in the
	 * server's.
	 */
	public static S_ChatMsgPojo setObject(String content, int contentType,
			long myUserId, long friendId, Activity context) {
		S_ChatMsgPojo msgPojo = new S_ChatMsgPojo();
		long time = new Date().getTime();
		msgPojo.msgId = time;
		msgPojo.senderId = myUserId;
		msgPojo.category = "";
		msgPojo.senderName = Configuration.getInstance(context)
				.getUserDisplayName();
		msgPojo.identityType = 0;
		msgPojo.senderAvatar = "";
		msgPojo.content = content;
		msgPojo.sendTime = DateUtil.getNowStringDateTime("-");
		msgPojo.actual = 0;
		msgPojo.userEnrolledGame = 0;
		msgPojo.agentVerified = 0;
		msgPojo.levelName = "";
		msgPojo.timestamp = time;
		msgPojo.contentType = contentType;
		msgPojo.myUserId = myUserId;
		msgPojo.isMyMessage = true;
		msgPojo.friendId = friendId;
		return msgPojo;
	}

	/**
	 * Builds the chat-list row for the conversation with the unread count at 0. It runs a
	 * ContactsManager lookup for externalId on the calling thread.
	 */
	public static S_ChatListPojo setObjectList(String content, int contentType,
			long myUserId, long friendId, Activity context, String category,
			String avatar, String displayName) {
		S_ChatListPojo msgPojo = new S_ChatListPojo();
		msgPojo.viewType = 0;
		msgPojo.avatar = avatar;
		msgPojo.category = category;
		msgPojo.displayName = displayName;
		msgPojo.num = 0;
		msgPojo.context = content;
		msgPojo.showTime = S_StringUtils.strToDDCat();
		msgPojo.externalId = ContactsManager
				.getGroupOwnerIdByTargetId(friendId);
		msgPojo.contentType = contentType;
		msgPojo.myUserId = myUserId;
		msgPojo.friendId = friendId;
		return msgPojo;
	}

	/**
	 * Entry point for a single message from outside the loaders; same routing as sendMsg, and
	 * transcript mode is turned on first so the list jumps to the new row.
	 */
	public void addMsg(S_ChatMsgPojo msgPojo) {
		topListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		botListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if (isSplitScreen) {
			if (msgPojo.identityType == 1 || msgPojo.identityType == 2
					|| msgPojo.identityType == 3
					|| msgPojo.senderId == pojo.externalId) {
				chatTopList.add(msgPojo);
				adapterTop.notifyDataSetChanged();
			} else {
				chatBotList.add(msgPojo);
				adapterBot.notifyDataSetChanged();
			}
		} else {
			chatTopList.add(msgPojo);
			adapterTop.notifyDataSetChanged();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text shows the voice button and any text shows the send button, so only one of the
		// two is visible at a time.
		if (s.toString().length() == 0) {
			btnSend.setVisibility(View.GONE);
			btnVoice.setVisibility(View.VISIBLE);
		} else {
			btnSend.setVisibility(View.VISIBLE);
			btnVoice.setVisibility(View.GONE);
		}
	}

	/**
	 * isKeyBoad true means the text box is showing: it is swapped for the record button and the
	 * keyboard is hidden. false does the reverse and opens the keyboard.
	 */
	public void setVoiceChange() {
		if (isKeyBoad) {
			btnVoice.setBackgroundResource(R.drawable.s_chat_icon02);
			edtContentLayout.setVisibility(View.GONE);
			edtMsgContent.clearFocus();
			btnContent.setVisibility(View.VISIBLE);
			StakerUtil.hidenKeyboard((Activity) context,
					edtMsgContent);
		} else {

			btnVoice.setBackgroundResource(R.drawable.s_chat_icon03);
			edtContentLayout.setVisibility(View.VISIBLE);
			edtMsgContent.requestFocus();
			btnContent.setVisibility(View.GONE);
			StakerUtil.showKeyBoard((Activity) context,
					edtMsgContent);
		}
		isKeyBoad = !isKeyBoad;
	}

	// ------------------------------上传七牛

	public void uploadVoice(final File file, final int contentType,
			final int seconds) {
		// The message is shown and stored locally with the file name as its content, without a
		// server send, because the upload itself carries the message data.
		if (contentType==2) {
			sendMsg(contentType,file.getName(),false);
		}else{
			sendMsg(contentType,file.getName(),false);
		}

		// Token slot 1 is cached in ConfigurationWu; with no cached token, one is fetched first
		// and the upload starts from its callback.
		String qiniuToken = ConfigurationWu
				.getInstance(context).getQiNiuToken(1);
		if (qiniuToken == null) {
			getAndSaveToekn(file, contentType, seconds);
		} else {
			voiceSetting(file, qiniuToken, contentType, seconds);
		}
	}

	/**
	 * Fetches a new upload token, caches it in slot 1 and uploads. A null reply only shows a retry
	 * toast and leaves the message unsent. The 401 path also calls this.
	 */
	private void getAndSaveToekn(final File file, final int contentType,
			final int seconds) {
		PushServerUtilWu.getQiNiuToken(new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				if (object != null) {
					String token = object.toString();
					ConfigurationWu
							.getInstance(context)
							.setQiNiuToken(token, 1);
					voiceSetting(file, token, contentType, seconds);
				} else {
					S_ToastUtils.toast("发送失败，请重试", (Activity) context);
				}
			}
		}, 1);
	}

	/**
	 * Uploads the file under its own name as key. Categories map to type CSR 1, MASTER 2, INVESTOR
	 * 3, PORTFOLIO 4 and GROUP 5, and any other category keeps 1.
	 */
	private void voiceSetting(final File file, final String qiniuToken,
			final int contentType, final int seconds) {
		try {
			String data = file.getAbsolutePath();
			final String key = file.getName();
			JSONObject json = new JSONObject();
			int type = 1;
			if(pojo.category.equals("CSR")){
				type = 1;
			}else if(pojo.category.equals("MASTER")){
				type = 2;
			}
			else if(pojo.category.equals("INVESTOR")){
				type = 3;
			}else if (pojo.category.equals("PORTFOLIO")){
				type = 4;
			}else if (pojo.category.equals("GROUP")){
				type = 5;
			}

			json.put("type", type);

			json.put("senderId", myUserId);
			json.put("senderName", uName);
			json.put("content", key);
			// The key plus a comma goes into msgAllId, which is the content match getChatInfos
			// uses to skip the echo of this media message.
			FenlelinApplication.msgAllId.append(key+",");
			json.put("receiverId", pojo.friendId);
			json.put("receiverName", "");
			json.put("seconds", seconds);
			json.put("contentType", contentType);

			String myToken = Configuration.getInstance(context)
					.getUserToken();
			Map<String, String> params = new HashMap<String, String>();
			// The message JSON and the user's own token travel with the file as the Qiniu custom
			// variables x:p1 and x:p2.
			params.put("x:p1", json.toString());
			params.put("x:p2", myToken);

			String mimeType;
			// contentType 2 is sent as "image/png"; every other type as "amr".
			if (contentType==2) {
				mimeType = "image/png";
			}else{
				mimeType = "amr";
			}

			// No CRC check, no progress handler and no cancel signal.
			UploadOptions options = new UploadOptions(params, mimeType, false,
					null, null);

			uploadManager.put(data, key, qiniuToken,
					new UpCompletionHandler() {
						@Override
						public void complete(String key,
								com.qiniu.android.http.ResponseInfo info,
								JSONObject response) {

							// A 401 means the cached token was rejected: a fresh one is fetched
							// and the upload is retried once; a further 401 fails the send.
							if (info.statusCode == 401 && tokenRetried.add(file)) {
								getAndSaveToekn(file,
										contentType, seconds);
							} else {
								// Reached on any non-401 reply or on a second 401: the retry mark
								// is dropped and any status other than 200 shows a failure toast.
								tokenRetried.remove(file);
								if (info.statusCode != 200) {
									S_ToastUtils.toast("发送失败，请重试",
											(Activity) context);
								}
							}
						}
					}, options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any touch on either list hides the keyboard and the panel. Returning isTopLoading consumes
	 * touches on both lists while a top page is loading.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (keyBoardIsShow) {
			StakerUtil.hidenKeyboard((Activity) context,
					edtMsgContent);
		}
		animUtil.hide();
		return isTopLoading;
	}

	/**
	 * Passes screen teardown to both adapters.
	 */
	public void onDestroy() {
		adapterTop.onDestroy();
		adapterBot.onDestroy();
	}

	public void onPhoneState() {
		adapterTop.onePhoneStateListenerSetting();
		adapterBot.onePhoneStateListenerSetting();
	}

	@Override
	public void result(Object object, int resultType) {
		// 添加@
		if (resultType == 0) {
			StakerUtil.setEditTextCursorEnd(edtMsgContent,
					(edtMsgContent.getText().toString()) + object);
		} else if (resultType == 2) {
			final S_ChatMsgPojo chat = (S_ChatMsgPojo) object;
			if (pojo.category.equals("PORTFOLIO")) {
				showDialogPortfolio(chat);
			} else {// 群主
				showDialogGroup(chat);
			}
		} else if (resultType == 3) {
			final S_ChatMsgPojo chat = (S_ChatMsgPojo) object;
			showDialogPortfolioNoCall(chat);
		}
	}

	private void showDialogGroup(final S_ChatMsgPojo chat) {
		String item1 = "设为嘉宾";
		String item2 = "设为主持人";
		if (chat.identityType == 1) {
			item1 = "取消嘉宾";
		} else if (chat.identityType == 2) {
			item2 = "取消主持人";
		}

		DialogUtil.showDialogEditBtn4(context, "请选择！", "@", "踢人", item1, item2,
				new OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						if (buttonIndex == 1) {// @
							StakerUtil.setEditTextCursorEnd(edtMsgContent,
									(edtMsgContent.getText().toString()) + "@"
											+ chat.senderName + " ");
						} else if (buttonIndex == 2) {// 踢人
							ContactsUtil.setMobileExitGroup(
									pojo.friendId,
									chat.senderId, new ICallBack() {

										@Override
										public void result(Object object,
												int resultType) {
											// A null response shows no toast; otherwise the toast
											// reports SUCCESS or failure.
											if (object != null) {
												if (JsonUtil
														.getReturnType(
																object.toString())
														.equals("SUCCESS")) {
													S_ToastUtils
															.toast("踢人成功！",
																	(Activity) context);
												} else {
													S_ToastUtils
															.toast("踢人失败！",
																	(Activity) context);
												}
											}

										}
									});
						} else if (buttonIndex == 3) {// 设置嘉宾
							if (chat.identityType == 1) {// 取消嘉宾
								setUserState(chat.senderId, 3, false);
							} else {
								setUserState(chat.senderId, 1, true);
							}
						} else if (buttonIndex == 4) {// 设置主持人
							if (chat.identityType == 2) {// 取消主持人
								setUserState(chat.senderId, 3, false);
							} else {
								setUserState(chat.senderId, 2, true);
							}
						}
					}
				});
	}

	/**
	 * Same as showDialogGroup without the remove button, so the guest and host actions move to
	 * indexes 2 and 3.
	 */
	private void showDialogPortfolio(final S_ChatMsgPojo chat) {
		String item1 = "设为嘉宾";
		String item2 = "设为主持人";
		if (chat.identityType == 1) {
			item1 = "取消嘉宾";
		} else if (chat.identityType == 2) {
			item2 = "取消主持人";
		}

		DialogUtil.showDialogEditBtn3(context, "请选择！", "@", item1, item2,
				new OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						if (buttonIndex == 1) {// @
							StakerUtil.setEditTextCursorEnd(edtMsgContent,
									(edtMsgContent.getText().toString()) + "@"
											+ chat.senderName + " ");
						} else if (buttonIndex == 2) {// 设置嘉宾
							if (chat.identityType == 1) {// 取消嘉宾
								setUserState(chat.senderId, 3, false);
							} else {
								setUserState(chat.senderId, 1, true);
							}
						} else if (buttonIndex == 3) {// 设置主持人
							if (chat.identityType == 2) {// 取消主持人
								setUserState(chat.senderId, 3, false);
							} else {
								setUserState(chat.senderId, 2, true);
							}
						}
					}
				});
	}

	/**
	 * Only the guest and host toggles, at indexes 1 and 2.
	 */
	private void showDialogPortfolioNoCall(final S_ChatMsgPojo chat) {
		String item1 = "设为嘉宾";
		String item2 = "设为主持人";
		if (chat.identityType == 1) {
			item1 = "取消嘉宾";
		} else if (chat.identityType == 2) {
			item2 = "取消主持人";
		}

		DialogUtil.showDialogEdit2(context, "请选择！", item1, item2,
				new OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						if (buttonIndex == 1) {// 设置嘉宾
							if (chat.identityType == 1) {// 取消嘉宾
								setUserState(chat.senderId, 3, false);
							} else {
								setUserState(chat.senderId, 1, true);
							}
						} else if (buttonIndex == 2) {// 设置主持人
							if (chat.identityType == 2) {// 取消主持人
								setUserState(chat.senderId, 3, false);
							} else {
								setUserState(chat.senderId, 2, true);
							}
						}
					}
				});
	}

	/**
	 * Sends the role change for senderId in this conversation and reports the result with a toast;
	 * a null response is silent.
	 */
	private void setUserState(long senderId, int mode, boolean state) {
		ContactsUtil.setMobileSetInterviewConfig(
				pojo.friendId, senderId, mode,
				state, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						if (object != null) {
							if (JsonUtil
									.getReturnType(
											object.toString())
									.equals("SUCCESS")) {
								S_ToastUtils
										.toast("设置成功！",
												(Activity) context);
							} else {
								S_ToastUtils.toast("设置失败！",
										(Activity) context);
							}
						}

					}
				});
	}

	/**
	 * Empties only what is on screen; the database, paging flags and stored timestamps stay as
	 * they are.
	 */
	public void cleanMsg() {
		chatTopList.clear();
		chatBotList.clear();
		adapterTop.notifyDataSetChanged();
		adapterBot.notifyDataSetChanged();
	}

	/**
	 * Shows the server's banner text in msgInfos. It is hidden when the text is empty, fails to
	 * parse, or equals the value ConfigurationWu returns from getTitleIsClose. Failure callbacks
	 * change nothing.
	 */
	public void getChatTag() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("targetId", pojo.friendId);
			S_HttpUtils.httpGetInfo("MobileQueryGroupMessageShow",
					obj.toString(), token, new OnHttpResult() {

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							if (!BaseActivity.isContextValid(context)
									|| responseInfo.result == null) {
								return;
							}

							if (JsonUtil.getReturnType(responseInfo.result)
									.equals("SUCCESS")) {
								try {
									String result = JsonUtil
											.getReturnCode(responseInfo.result);
									JSONObject obj = new JSONObject(result);
									if (ConfigurationWu.getInstance(context)
											.getTitleIsClose()
											.equals(obj.optString("showTitle"))) {
										msgInfosLayout.setVisibility(View.GONE);
										msgInfos.setText("");
										return;
									}

									if (!S_StringUtils.isNil(
											obj.optString("showTitle"))) {
										msgInfosLayout
												.setVisibility(View.VISIBLE);
										msgInfos.setText(
												obj.optString("showTitle"));
									} else {
										msgInfosLayout.setVisibility(View.GONE);
										msgInfos.setText("");
									}

								} catch (JSONException e) {
									e.printStackTrace();
									msgInfosLayout.setVisibility(View.GONE);
									msgInfos.setText("");
								}
							}
						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {

						}
					});
		} catch (Exception e) {

		}
	}

	public String getMsgInfosTitile() {
		return msgInfos.getText().toString();
	}

	/**
	 * Keeps the first occurrence of each element by equals and hashCode, in the original order,
	 * and rewrites the list in place so adapters holding it see the result; [a, b, a, c] becomes
	 * [a, b, c].
	 */
	public static void removeDuplicateWithOrder(List list) {
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element)) {
				newList.add(element);
			}
		}
		list.clear();
		list.addAll(newList);
	}

	/**
	 * Raises loadProIdCount before sending, so getChatInfos will not call this again even if the
	 * request fails. An isSend of 0 sets the static S_ChatActivity.VerifyPorSend to true, and any
	 * other value sets it to false.
	 */
	public void getVerifyPorSend(final Context context, int pid) {
		try {
			loadProIdCount++;
			String token = Configuration.getInstance(context).getUserToken();
			JSONObject obj = new JSONObject();
			obj.put("porId", pid);
			S_HttpUtils.httpGetInfo("MobileVerifyPorSend", obj.toString(),
					token, new OnHttpResult() {

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							if (BaseActivity.isContextValid(context)
									&& responseInfo.result != null) {
								if (JsonUtil.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {
									String result = JsonUtil
											.getReturnCode(responseInfo.result);
									try {
										JSONObject obj = new JSONObject(result);
										int isSend = obj.optInt("isSend");
										if (isSend == 0) {
											S_ChatActivity.VerifyPorSend = true;
										} else {
											S_ChatActivity.VerifyPorSend = false;
										}
										isLoadEdProId = true;
									} catch (JSONException e) {
										e.printStackTrace();
										return;
									}

								}
							}

						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {

						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * Keeps keyBoardIsShow in step with the keyboard and closes the panel when the keyboard opens;
	 * states other than -3 and -2 are ignored.
	 */
	private class S_Keyboard implements
			IOnKeyboardStateChangedListener {

		@Override
		public void onKeyboardStateChanged(int state) {
			switch (state) {
			case -3:// 键盘弹出
				animUtil.hide();

				keyBoardIsShow = true;
				break;
			case -2:// 键盘收起
				keyBoardIsShow = false;
				break;
			}
		}
	}

}
