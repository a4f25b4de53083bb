/*
 * Shows one conversation, either a private chat, a group or a portfolio chat, chosen by the
 * serialized "pojo" extra. onCreate runs findView and then init, in that order. findView binds the
 * views and hands almost all of them to one S_ChatUtils, which owns loading, sending and uploading
 * messages. init then loads messages, registers broadcast actions and starts a polling timer.
 * Every send or media action passes a login check. For friendId -52 or category PORTFOLIO it also
 * needs getIsActual, getIsActualWiner or VerifyPorSend, and otherwise opens checkChat. The static
 * fields pid, notificationGroupId and VerifyPorSend live beyond one instance and are reset in
 * onDestroy.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.refactor.lib.colordialog.PromptDialog;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.dialog.MsgManager;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.ScrollTextView;
import com.ui.chatting.listview.ECPullDownView;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.ShakeActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.picture.update.ChoosePictureActivity;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.pojo2.GroupInfoPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ChatUtils;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.RecordButton;
import com.fenlelin.android.view.SoftKeyboardLayout;
import com.fenlelin.android.view.update.S_ChatServiceDescriptionDialog;
import com.fenlelin.android.view.update.S_FilterImageView;
import com.fenlelin.android.view.update.S_ProServiceDescriptionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import libs.umeng.UmengUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the proximity sensor, so voice playback switches between the speaker and the
 * in-call audio mode.
 */
public class S_ChatActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
	private S_ChatListPojo pojo;
	private S_ChatServiceDescriptionDialog dialog;
	private LinearLayout hiddenLayout;
	private ImageView btnVoice, changeBtn;
	private EditText edtMsgContent;
	private Button btnSend;
	private MagicTextView title;
	private ListView topListView, botListView;
	private View edtContentLayout, topLayout, groupMenu;
	private RecordButton btnContent;
	private DbUtils db;
	private S_ChatUtils chatUtil;
	private Timer timer;
	private ViewFlipper flipper;
	private Intent intent;
	private SoftKeyboardLayout softKeyBoardLayoy;
	private ECPullDownView mECPullTopView, mECPullBotView;
	private LinearLayout chatBotLayout;
	private RelativeLayout chatTopLayout;

	// 信息提示
	private ScrollTextView msgInfos;
	private S_FilterImageView proMenu;
	private S_FilterImageView imgProHistory;
	private View msgInfosLayout, viewPro;
	/**
	 * Assigned only when the group panel is inflated. Every use is guarded by isShowName, or
	 * reached through jumpToDo(3), which onClick calls only for groups.
	 */
	private View unClickPor; // 组合未点击的红点
	/**
	 * True for categories GROUP and PORTFOLIO. It picks the hidden panel variant, the menus, the
	 * flipper start and how chat_bot_img3 behaves.
	 */
	private boolean isShowName;// 是否是组群和组合
	/**
	 * Static and never assigned in this class. A value above 0 opens portfolio detail rather than
	 * the portfolio list, and a non-zero value makes onResume call getVerifyPorSend. It is cleared
	 * to 0 in onDestroy.
	 */
	public static int pid;
	/**
	 * Holds the friendId of the open conversation from init until onDestroy sets it back to 0.
	 */
	public static int notificationGroupId;
	// 声音

	private SensorManager mSensorManager;
	private AudioManager audioManager;
	private Sensor mSensor;
	private OnePhoneStateListener phoneStateListener;
	/**
	 * Static flag. It is one of three conditions, any of which lets a user send in friendId -52 or
	 * PORTFOLIO conversations.
	 */
	public static boolean VerifyPorSend = false; // 组合主的验证

	// 拍照请求码
	private final int Take_Photo = 1;
	/**
	 * Both request codes end in the same upload of tempFile in onActivityResult. A result with
	 * request code 0 is handled separately and fills the ask-stock dialog.
	 */
	private final int Pick_Pictrue = 2;
	private ViewGroup layout;

	private File tempFile;
	/**
	 * Starts as a fixed default path. doTakePhoto replaces it with a unique name before each
	 * capture.
	 */
	private String tempPath = Environment.getExternalStorageDirectory().getPath() + "/fenlelin_win/fenlelin_default_head.jpg";

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_chat);
		// findView must come first because init reads pojo and calls chatUtil, and both are set
		// only there.
		findView();
		init();
	}

	@SuppressLint("NewApi")
	private void findView() {
		intent = getIntent();
		// 服务器支持提示信息
		dialog = new S_ChatServiceDescriptionDialog(this);
		pojo = (S_ChatListPojo) intent.getSerializableExtra("pojo");

		// Overwrites myUserId with the logged-in user's id before S_ChatUtils receives pojo.
		pojo.myUserId = Configuration.getInstance(mContext).getUserId();

		isShowName = pojo.category.equals("GROUP") || pojo.category.equals("PORTFOLIO");
		changeBtn = (ImageView) findViewById(R.id.changeBtn);
		title = (MagicTextView) findViewById(R.id.title);
		title.setText(String.valueOf(pojo.displayName));
		layout = (ViewGroup) findViewById(R.id.layout);

		findViewById(R.id.layoutSearch).setOnClickListener(this);
		findViewById(R.id.askStockBtn).setOnClickListener(this);
		findViewById(R.id.sendMsgBtn).setOnClickListener(this);

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		db = S_DatabaseUtils.getInstance(mContext).getDB();
		db.configAllowTransaction(true);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.moreBtn).setOnClickListener(this);
		hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
		edtMsgContent = (EditText) findViewById(R.id.edt_content);
		// The layout's hint is kept only for conversation -52 and cleared for every other one.
		if (pojo.friendId != -52) {
			edtMsgContent.setHint("");
		}

		// Non-group chats always skip the flipper's first child. Groups skip it only after the
		// user has once pressed sendMsgBtn, which stores the flag at the sendMsgBtn click.
		if (isShowName) {
			View btnAskStock = findViewById(R.id.btnAskStock);
			btnAskStock.setVisibility(View.VISIBLE);
			btnAskStock.setOnClickListener(this);

			if (ConfigurationWu.getInstance(mContext).isFlipperClick()) {
				flipper.showNext();
			}

		} else {
			flipper.showNext();
		}

		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		btnVoice = (ImageView) findViewById(R.id.btn_voice);
		changeBtn.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		edtContentLayout = findViewById(R.id.edtContentLayout);
		groupMenu = findViewById(R.id.group_menu);
		topLayout = findViewById(R.id.topLayout);
		btnContent = (RecordButton) findViewById(R.id.btn_content);
		btnContent.setOnClickListener(this);
		softKeyBoardLayoy = (SoftKeyboardLayout) findViewById(R.id.softKeyBoardLayoy);
		findViewById(R.id.layoutSetting).setOnClickListener(this);
		findViewById(R.id.closeIcon).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		proMenu = (S_FilterImageView) findViewById(R.id.img_pro_menu);
		proMenu.setOnClickListener(this);
		imgProHistory = (S_FilterImageView) findViewById(R.id.img_pro_history);
		imgProHistory.setOnClickListener(this);
		findViewById(R.id.img_setting_menu).setOnClickListener(this);
		findViewById(R.id.img_search_menu).setOnClickListener(this);
		// Sets the add-mode flag the first time any group or portfolio chat opens. After that the
		// condition is always false.
		if (!ConfigurationWu.getInstance(mContext).getIsShowAddMode() && isShowName) {
			ConfigurationWu.getInstance(mContext).setIsShowAddMode(true);
		}

		topListView = (ListView) findViewById(R.id.listChatTop);
		topListView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消阴影
		botListView = (ListView) findViewById(R.id.listChatBot);
		botListView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消阴影

		mECPullTopView = (ECPullDownView) findViewById(R.id.chatting_pull_top_view);
		mECPullBotView = (ECPullDownView) findViewById(R.id.chatting_pull_bot_view);
		// msgInfos
		msgInfos = (ScrollTextView) findViewById(R.id.msgInfos);
		msgInfosLayout = findViewById(R.id.msgInfosLayout);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Registered here and unregistered in onPause. onSensorChanged reads mSensor's maximum
		// range.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new OnePhoneStateListener();
		// Every call state change reaches OnePhoneStateListener. onDestroy removes it with
		// LISTEN_NONE.
		telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		if (isShowName) {
			changeBtn.setVisibility(View.VISIBLE);
			groupMenu.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			groupMenu.setVisibility(View.GONE);
		}

		chatBotLayout = (LinearLayout) findViewById(R.id.chatBotLayout);
		chatTopLayout = (RelativeLayout) findViewById(R.id.chatTopLayout);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// The group panel has eight buttons and the red dot; the other panel has three. The ids
		// chat_bot_img1 to 3 are shared, so onClick must branch on isShowName for chat_bot_img3.
		if (isShowName) {
			view = inflater.inflate(R.layout.s_chat_bot_hiden_layout, null);
			view.findViewById(R.id.chat_bot_img1).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img2).setOnClickListener(this);
			viewPro = view.findViewById(R.id.chat_bot_img3);
			viewPro.setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img4).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img5).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img6).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img7).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img8).setOnClickListener(this);
			unClickPor = view.findViewById(R.id.unClickPor);

		} else {
			view = inflater.inflate(R.layout.s_chat_bot_hiden_layout2, null);
			view.findViewById(R.id.chat_bot_img1).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img2).setOnClickListener(this);
			view.findViewById(R.id.chat_bot_img3).setOnClickListener(this);
		}

		hiddenLayout.addView(view);
		// The red dot stays until the portfolio button is tapped, because that click stores
		// setIsShowAddModePro(true).
		if (!ConfigurationWu.getInstance(mContext).getIsShowAddModePro() && isShowName) {
			unClickPor.setVisibility(View.VISIBLE);
		}

		// Has to be built last, since it takes every view found above together with pojo and the
		// database.
		chatUtil = new S_ChatUtils(mContext, pojo, edtMsgContent, db, hiddenLayout, topListView, botListView, btnSend, btnVoice, btnContent, edtContentLayout, softKeyBoardLayoy, chatBotLayout,
				chatTopLayout, isShowName, changeBtn, layout, msgInfos, msgInfosLayout, proMenu, viewPro, imgProHistory, mECPullTopView, mECPullBotView);
	}

	@SuppressLint("NewApi")
	private void init() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification whose id is friendId cast to int, and records that id as the
		// open conversation.
		mNotificationManager.cancel((int) pojo.friendId);
		notificationGroupId = (int) pojo.friendId;
		// The stored per-conversation setting, also written by the changeBtn click, decides the
		// layout. When it is set, the alternate layout is restored. Otherwise page 0 of messages
		// is loaded and the layout's top margin is reset to 0.
		boolean isGroupSetting = ConfigurationWu.getInstance(mContext).getGroupSetting(pojo.friendId,pojo.category);
		if (isGroupSetting) {
			chatUtil.changeChat(topLayout, groupMenu);
		} else {
			chatUtil.getMsgList(0);
			setLayoutY(layout, 0);

		}

		ArrayList<String> actions = new ArrayList<String>();
		actions.add("action_choose_pictor_success");
		actions.add("action_red_packet_refelsh");
		actions.add("action_update_sqlite_message");
		actions.add("action_finish_ChatActivity");
		actions.add("action_time_change");
		// These five actions are handled in receiver, and onDestroy unregisters it.
		ReceiverUtil.registerReceiverList(mContext, receiver, actions);

		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				chatUtil.getChatInfos();
			}
		};
		// Calls getChatInfos every 2000 ms on the Timer's background thread, starting after 500
		// ms. onDestroy cancels it.
		timer.schedule(task, 500, 2000);

		// The welcome prompt is shown once, only for conversation -52 outside PORTFOLIO. The flag
		// is stored only when group info comes back non-null, so a failed fetch means the prompt
		// is tried again on the next open.
		if (!ConfigurationWu.getInstance(mContext).getIsShowAddChiosseMode() && !pojo.category.equals("PORTFOLIO") && pojo.friendId == -52) {
			GroupSettingUtil.getGroupSettingInfo(-52, new ICallBack() {
				@Override
				public void result(Object object, int isSuccess) {
					GroupInfoPojo pojo = (GroupInfoPojo) object;
					if (pojo != null) {
						new PromptDialog(S_ChatActivity.this).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true).setTitleText("欢迎来到股市直播问股大厅").setContentText(pojo.ugdNews)
								.setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
									@Override
									public void onClick(PromptDialog dialog) {
										dialog.dismiss();
										S_HttpMode.settingMobileAddUserOpLog(mContext, 2019);
									}
								}).show();

						ConfigurationWu.getInstance(mContext).setIsShowAddChiosseMode(true);
					}
				}
			});

		}

		// Runs again whenever the action_time_change broadcast arrives.
		chatUtil.getChatTag();// 刷新提示信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.back_layout: { // 返回
			// For conversation -52 a check code is reported before leaving. The hardware back key
			// in onKeyDown does the same.
			if (pojo.friendId == -52) {
				S_JumpActivityUtil.showCheckJump(mContext, 1020);
			}
			onBackPressed();
		}
			break;
		case R.id.btn_send: {
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// Ordinary conversations send the trimmed text at once. Conversation -52 and
				// PORTFOLIO first need one of the three permission conditions, and otherwise show
				// checkChat. The voice button and botLayoutJump use the same rule.
				if (pojo.friendId != -52 && !pojo.category.equals("PORTFOLIO")) {
					chatUtil.sendMsg(0, edtMsgContent.getText().toString().trim(), true);
				} else {
					S_JumpActivityUtil.showCheckJump(mContext, 1031);
					if (Configuration.getInstance(mContext).getIsActual() || Configuration.getInstance(mContext).getIsActualWiner() || VerifyPorSend) {
						chatUtil.sendMsg(0, edtMsgContent.getText().toString().trim(), true);
					} else {
						// 表示没有实盘用户
						checkChat();
					}

				}
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
		}
			break;
		case R.id.layoutSetting:
		case R.id.img_setting_menu: {
			S_JumpActivityUtil.showCheckJump(mContext, 1022);
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				if (isShowName) {
					JumpActivityUtil.showGroupSettingActivity(this, pojo.friendId);
				} else {
					JumpActivityWuUtil.showUserChatSettingActivity(this, pojo.friendId);
				}
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}

		}
			break;
		case R.id.layoutSearch:
		case R.id.img_search_menu:
			JumpActivityUtil.showSearchScurityActivity(mContext, 1);
			// 新页面点击代码
			UmengUtil.clickEvent(mContext, "new_click_chat_search_stock");
			S_JumpActivityUtil.showCheckJump(mContext, 1021);
			break;
		case R.id.askStockBtn:
		case R.id.btnAskStock: {// 问股点击

			S_HttpMode.settingMobileAddUserOpLog(mContext, 1579);
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// The shared dialog gets a new positive listener on each click. Its
				// getAskStockInfo array is posted as a topic before the dialog closes.
				dialog.setPositiveListener("确定", new S_ChatServiceDescriptionDialog.OnPositiveListener() {
					@Override
					public void onClick(S_ChatServiceDescriptionDialog dialog) {
						String[] result = dialog.getAskStockInfo();
						sendTopicInfo(result);
						dialog.onDismiss();
						dialog.dismiss();
					}
				}).show();
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}

		}
			break;
		case R.id.sendMsgBtn: {
			// Stores the flag that makes later openings of a group skip the flipper's first child,
			// as checked in findView.
			ConfigurationWu.getInstance(mContext).setFlipperClick();
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1580);
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				flipper.showNext();
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
		}
			break;

		case R.id.btn_voice: { // 语音
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				if (pojo.friendId != -52 && !pojo.category.equals("PORTFOLIO")) {
					chatUtil.setVoiceChange();
				} else {
					if (Configuration.getInstance(mContext).getIsActual() || Configuration.getInstance(mContext).getIsActualWiner() || VerifyPorSend) {
						chatUtil.setVoiceChange();
					} else {
						// 表示没有实盘用户
						checkChat();
					}
				}
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
		}
			break;
		case R.id.moreBtn: // 补充
			chatUtil.toogleAddBtn(false);
			break;
		case R.id.closeIcon: // 关闭提示信息
			msgInfosLayout.setVisibility(View.GONE);
			// Passes the current tip title to setTitleIsClose when the tip bar is hidden.
			ConfigurationWu.getInstance(mContext).setTitleIsClose(chatUtil.getMsgInfosTitile());
			break;
		case R.id.img_pro_menu: // 组合主页
		{
			// With no tag set, portfolio detail for pid opens; with any tag, the update list for
			// pid opens.
			if (proMenu.getTag() == null) {
				JumpActivityUtil.showPortfolioDetailActivity2(this, pid);
			} else {
				S_JumpActivityUtil.showS_PorListAddDateUpdateActivity(mContext, S_PorListAddDateUpdateActivity.class, pid);
			}

		}
			break;
		case R.id.img_pro_history: // 实盘记录
			S_JumpActivityUtil.showS_BussinessHistoryActivity(mContext, S_BussinessHistoryActivity.class, pojo.friendId, pid);
			break;
		case R.id.changeBtn: // 改变
			// Toggles the layout and stores the setting per friendId and category, so init can
			// restore it next time.
			chatUtil.changeChat(topLayout, groupMenu);
			ConfigurationWu.getInstance(mContext).setGroupSetting(pojo.friendId,pojo.category);

			break;
		case R.id.chat_bot_img1: // 相册
			botLayoutJump(1);
			S_JumpActivityUtil.showCheckJump(mContext, 1012);
			break;
		case R.id.chat_bot_img2: // 拍照
			botLayoutJump(2);
			S_JumpActivityUtil.showCheckJump(mContext, 1013);
			break;
		// In groups this is the portfolio entry; in private chats it opens a personal red packet
		// and needs login.
		case R.id.chat_bot_img3: // 组合项目 || 发红包
			S_JumpActivityUtil.showCheckJump(mContext, 1014);
			if (isShowName) {
				ConfigurationWu.getInstance(mContext).setIsShowAddModePro(true);
				botLayoutJump(3);
			} else {
				if (Configuration.getInstance(mContext).checkIsLogin()) {
					JumpActivityWuUtil.showRedPacketPersonageActivity(mContext, pojo.friendId, pojo.displayName, pojo.avatar);
				} else {
					S_JumpActivityUtil.showLoginCheck(mContext);
				}

			}
			break;
		case R.id.chat_bot_img4:// 摇一摇
			S_JumpActivityUtil.showCheckJump(mContext, 1015);
			botLayoutJump(4);
			break;
		case R.id.chat_bot_img5: { // 发红包
			S_JumpActivityUtil.showCheckJump(mContext, 1016);
			botLayoutJump(5);
		}
			break;
		case R.id.chat_bot_img6:// 有利有礼
			S_JumpActivityUtil.showCheckJump(mContext, 1017);
			botLayoutJump(6);
			break;
		case R.id.chat_bot_img7:// 上证指数
			S_JumpActivityUtil.showCheckJump(mContext, 1018);
			botLayoutJump(7);
			break;
		case R.id.chat_bot_img8:// 个性开户
			S_JumpActivityUtil.showCheckJump(mContext, 1019);
			botLayoutJump(8);
			break;
		}
	}

	/**
	 * Kept as a field so the asynchronous success callback in sendTopicInfo can attach the same
	 * text to the moment id.
	 */
	private String content = "";

	// 发送话题
	private void sendTopicInfo(final String[] result) {
		try {
			String price = result[3];
			if (S_StringUtils.isNil(price)) {
				content = result[0] + " " + result[1] + "\n" + result[2];
			} else {
				content = result[0] + " " + result[1] + "\n成本价 " + result[3] + "\n" + result[2];
			}

			JSONObject obj = new JSONObject();
			obj.put("stockId", 0);
			obj.put("momentType", 12);
			obj.put("sourceType", 0);
			obj.put("showType", 1);
			obj.put("momentTitle", "");
			obj.put("momentDetail", content);
			obj.put("momentImage", "");
			obj.put("voiceUrl", "");
			obj.put("videoUrl", "");
			obj.put("groupId", pojo.friendId);
			obj.put("symbol", result[1]);
			System.out.println("obj==" + obj);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			// Posts the topic as a moment of type 12 to this group. Only a SUCCESS return type
			// continues. The momentId is parsed from the return code, "content~momentId," is
			// appended to msgAllId, and the same text is sent as an ask-stock message. Other
			// return types do nothing.
			S_HttpUtils.httpGetInfo("MobileAddMoment", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("result----" + responseInfo.result);
					// UI work runs only while the context is valid. The failure branch dismisses
					// and toasts without this check.
					if (isContextValid(mContext)) {
						SimpleHUD.dismiss();

						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								// The receiver is always looked up through target -52, whatever
								// friendId this conversation has.
								long receiveId = ContactsManager.getGroupOwnerIdByTargetId(-52);
								long momentId;
								try {
									JSONObject object = new JSONObject(JsonUtil.getReturnCode(responseInfo.result));
									momentId = object.optLong("momentId");
									FenlelinApplication.msgAllId.append(content + "~" + momentId + ",");
									chatUtil.sendAskStockMsg(12, content + "~" + momentId, pojo.friendId, mContext, receiveId, pojo.category,
											pojo.displayName, pojo.avatar);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when a restricted conversation fails the permission rule. Its positive button opens
	 * the broker list and reports a check code.
	 */
	private void checkChat() {
		new S_ProServiceDescriptionDialog(this).setDialogContentView(R.layout.s_pro_service_content_type05).setPositiveListener("登录", new S_ProServiceDescriptionDialog.OnPositiveListener() {

			@Override
			public void onClick(S_ProServiceDescriptionDialog dialog) {
				S_JumpActivityUtil.showBrokerListActivity(mContext, BrokerListActivity.class, 1, 0);
				S_JumpActivityUtil.showCheckJump(mContext, 1034);
			}
		}).show();
	}

	/**
	 * Offers two routes, linking a broker or opening an account, and each reports its own check
	 * code.
	 */
	private void checkChatPro() {
		String message = "为了避免广告，要求实盘认证用户方可发言";
		new LAlertDialog.Builder(this).setTitle("").setMessage(message).setPositiveButton("关联券商", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JumpActivityUtil.showNormalActivity(mContext, BrokerListActivity.class);
				S_JumpActivityUtil.showCheckJump(mContext, 1034);
			}
		}).setNegativeButton("开户", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JumpActivityUtil.showNormalActivity(mContext, S_KaiHuActivity.class);
				S_JumpActivityUtil.showCheckJump(mContext, 1033);
			}
		}).show();

	}

	// 相机 文件名
	protected void doTakePhoto() {
		try {
			tempPath = Environment.getExternalStorageDirectory().getPath() + "/fenlelin_win/" + "android_" + WebUrls.IP_Type + "_"
					+ Configuration.getInstance(mContext).getUserId() + "_qiniu_" + System.currentTimeMillis() + ".jpg";

			tempFile = new File(tempPath);
			if (!tempFile.exists()) {
				File path = tempFile.getParentFile();
				path.mkdirs();
			}
			Uri imageUri = Uri.fromFile(tempFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, Take_Photo);
		} catch (ActivityNotFoundException e) {
			Logg.e("照相出异常", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs whatever the result code. Any non-null data with request code 0 fills the dialog's
		// name and symbol.
		if (requestCode == 0 && data != null) {
			String symbol = data.getStringExtra("symbol");
			String name = data.getStringExtra("name");
			dialog.setEditText(name, symbol);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Take_Photo:
			case Pick_Pictrue:
				// Images are uploaded through uploadVoice with type 2, from tempFile, which only
				// doTakePhoto assigns.
				chatUtil.uploadVoice(tempFile, 2, 0);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static conversation state and stops the timer, the phone listener, chatUtil
		// and the receiver, so nothing keeps polling or reacting after the screen closes.
		super.onDestroy();
		notificationGroupId = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		MsgManager.clearAll();
		if (phoneStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		chatUtil.onDestroy();
		unregisterReceiver(receiver);
		pid = 0;

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The picture broadcast is skipped while S_EditProfileActivity.isInEditSelf is true.
			// Otherwise a non-null data01 path is uploaded as an image.
			String action = intent.getAction();
			if (action.equals("action_choose_pictor_success")) {
				if (!S_EditProfileActivity.isInEditSelf) {
					String path = intent.getStringExtra("data01");
					if (path != null) {
						File file = new File(path);
						chatUtil.uploadVoice(file, 2, 0);
					}
				}

			} else if (action.equals("action_red_packet_refelsh")) {
				S_ChatMsgPojo pojo = (S_ChatMsgPojo) intent.getSerializableExtra("data01");
				// The default -123123123 is used when the extra is missing. Only a message whose
				// friendId equals this conversation's is added.
				long friendId = intent.getLongExtra("friendId", -123123123);
				if (friendId == S_ChatActivity.this.pojo.friendId) {
					chatUtil.addMsg(pojo);
				}
			} else if (action.equals("action_update_sqlite_message")) {
				chatUtil.cleanMsg();
			} else if (action.equals("action_finish_ChatActivity")) {
				onBackPressed();
			} else if (action.equals("action_time_change")) {
				chatUtil.getChatTag();
			}
		}

	};

	@Override
	protected void onPause() {

		mSensorManager.unregisterListener(this);// 注销传感器监听
		super.onPause();
	}

	// 距离传感器达到最大值时用正常模式，靠近时切换为通话模式
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the distance. Only a reading equal to the sensor's maximum counts as far
		// away, so with a maximum of 5.0 a reading of 5.0 gives normal mode and 0.0 gives in-call
		// mode.
		float range = event.values[0];
		if (range == mSensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Makes new RelativeLayout params from the view's current ones, with top margin y and bottom
	 * margin height plus y. For example, height 200 with y 0 gives margins 0 and 200. The view's
	 * parent must be a RelativeLayout for these params to apply.
	 */
	public void setLayoutY(View view, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(margin.leftMargin, y, margin.rightMargin, margin.height + y);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}

	class OnePhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Every call state change, whatever its value, is forwarded to chatUtil before the
			// default handling.
			chatUtil.onPhoneState();
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Login is always required. In conversation -52 and PORTFOLIO only actions 1, 2, 5 and 7 need
	 * the permission rule; actions 3, 4, 6 and 8 always go through.
	 */
	private void botLayoutJump(int j) { // 判断是否有实盘
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			if (pojo.friendId != -52 && !pojo.category.equals("PORTFOLIO")) {
				jumpToDo(j);
			} else {

				if (j == 1 || j == 2 || j == 5 || j == 7) {
					if (Configuration.getInstance(mContext).getIsActual() || Configuration.getInstance(mContext).getIsActualWiner() || VerifyPorSend) {
						jumpToDo(j);
					} else {
						checkChat();
					}
				} else {
					jumpToDo(j);
				}

			}

		} else {
			S_JumpActivityUtil.showLoginCheck(mContext);
		}
	}

	/**
	 * Maps the panel action numbers 1 to 8 to their targets. Action 7 sends the fixed text
	 * sh000001 as an ordinary message.
	 */
	private void jumpToDo(int which) { // 不判断是否有实盘

		if (which == 1) {// 相册
			S_JumpActivityUtil.showChoosePictureActivity(mContext, ChoosePictureActivity.class, 0, 0, null);
		} else if (which == 2) {// 相机
			doTakePhoto();

		} else if (which == 3) { // 组合
			unClickPor.setVisibility(View.GONE);
			// A known pid above 0 opens portfolio detail; otherwise the portfolio list opens.
			if (pid > 0) {
				JumpActivityUtil.showPortfolioDetailActivity2(this, pid);
			} else {
				S_JumpActivityUtil.showNormalActivity(mContext, S_ProtfolioListActivity.class);
			}

		} else if (which == 4) {// 摇一摇
			S_JumpActivityUtil.showNormalActivity(mContext, ShakeActivity.class);
		} else if (which == 5) { // 群红包
			JumpActivityWuUtil.showRedPacketGroupActivity(mContext, pojo.friendId, pojo.displayName, pojo.avatar);
		} else if (which == 6) { // 有理有礼
			S_HttpMode.userMobileGift(mContext);
		} else if (which == 7) { // 上证指数
			chatUtil.sendMsg(0, "sh000001", true);
		} else if (which == 8) { // 个性开户
			JumpActivityUtil.showNormalActivity(mContext, S_KaiHuActivity.class);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// chatUtil is null only before findView finishes. The check with pid runs on every resume,
		// including the first one after onCreate.
		if (chatUtil != null && pid != 0) {
			chatUtil.getVerifyPorSend(mContext, pid);
		}
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press is handled, not auto-repeats. It is consumed by returning
		// true, after the same -52 check code as the on-screen back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (pojo.friendId == -52) {
				S_JumpActivityUtil.showCheckJump(mContext, 1029);
			}
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
