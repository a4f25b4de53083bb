/*
 * Lets the user send points as a red packet to the chat target passed in the intent, and checks
 * the amount typed against the user's current points. Views are bound and init runs only after an
 * empty background task ends. init then registers a refresh receiver, loads the user's points, and
 * attaches the amount watcher that enables or disables the send button. Sending needs a bound
 * phone number. The send request goes to the server first, and only when its reply type is SUCCESS
 * is a local red-packet chat message sent and the screen closed. The receiver reloads the points
 * shown whenever the refresh broadcast arrives.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.material.dialog.SimpleHUD;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.PushServerUtilWu;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ChatUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

/**
 * Every listener in this class (clicks, the amount watcher, server callbacks and the receiver)
 * writes to the same view fields and to mUser, so each of them assumes getViews has already run.
 */
public class RedPacketPersonageActivity extends BaseActivity implements View.OnClickListener {
	private TextView countJifen;// 当前拥有的积分数
	private Button sendBtn;// 发送
	private Button payMoney;// 充值积分
	private EditText edtMoney;// 发送金额
	private EditText edtContent;// 发送内容
	private UserPojo mUser;// 用户信息实体类

	/**
	 * userId comes from the stored configuration. targetId comes from the intent and is 0 when the
	 * extra is absent.
	 */
	private long userId;
	private long targetId;
	private String avatar;
	private String displayName;
	/**
	 * strFrom is the text sent to the server. strTo is the text of the local chat message shown to
	 * the sender. Both are rebuilt on every send.
	 */
	private String strFrom = "";
	private String strTo = "";
	/**
	 * Guards onDestroy, because the activity can be destroyed before init has registered the
	 * receiver.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packet_personage_page);
		// getViews and init both run in over(), on the UI thread, with getViews first, so init can
		// rely on every view field and the intent extras already being set.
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

	/**
	 * Reads the chat target's id, name and avatar from the launching intent, which are used later
	 * when sending, and binds the click handlers.
	 */
	private void getViews() {
		Intent intent = getIntent();
		targetId = intent.getLongExtra("targetId", 0);
		displayName = intent.getStringExtra("displayName");
		avatar = intent.getStringExtra("avatar");
		countJifen = (TextView) findViewById(R.id.count_jifen);
		sendBtn = (Button) findViewById(R.id.send_btn);
		payMoney = (Button) findViewById(R.id.pay_money);
		edtMoney = (EditText) findViewById(R.id.edt_money);
		edtContent = (EditText) findViewById(R.id.edt_content);
		findViewById(R.id.img_back).setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		payMoney.setOnClickListener(this);
	}

	private void init() {
		// The receiver is registered only here, after the worker thread finishes, and onDestroy
		// unregisters it only if this registration has happened.
		ReceiverUtil.registerReceiver1(RedPacketPersonageActivity.this,
				receiver, "action_red_pack_refalsh");
		receiverRegistered = true;
		// Sending stays disabled until the points are loaded and a valid amount is typed.
		sendBtn.setClickable(false);
		SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
		userId = Configuration.getInstance(mContext).getUserId();
		// 获取当前积分数
		ContactsUtil.getUserInfo(userId, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// The amount watcher is attached only once a user object has arrived, so mUser is
				// set whenever onTextChanged reads it.
				if (object != null) {
					mUser = (UserPojo) object;
					countJifen.setText("你当前拥有  " + mUser.jifen + "  个积分");
					sendBtn.setClickable(false);
					sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
					SimpleHUD.dismiss();
					edtMoney.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// With 50 points: "80" gives 80 > 50, so the button is disabled and
							// shown in red. "30" gives 30 ≤ 50, so it is enabled. "0" or empty
							// text disables it and restores the normal colours.
							if (s.length() > 0) {
								if (!s.toString().trim().equals("0")) {
								// Text that is not a plain decimal long, for example one that
								// overflows, is treated as more than any points balance.
								long money;
								try {
									money = Long.parseLong(s.toString());
								} catch (NumberFormatException e) {
									money = Long.MAX_VALUE;
								}
								// The comparison uses the mUser loaded here or reloaded by the
								// receiver, so a refreshed balance applies from the next keystroke
								// on.
								if (money > mUser.jifen) {// 当输入积分量大于当前积分量，进行提示
									sendBtn.setClickable(false);
									sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
									countJifen.setText("超过您所拥有的积分数");
									countJifen.setTextColor(Color
											.parseColor("#e65b40"));
									edtMoney.setTextColor(Color
											.parseColor("#e65b40"));
								} else {
									sendBtn.setClickable(true);
									sendBtn.setBackgroundResource(R.drawable.selector_color_red2);
									countJifen.setText("你当前拥有  "
											+ mUser.jifen + "  个积分");
									countJifen.setTextColor(Color.BLACK);
									edtMoney.setTextColor(Color
											.parseColor("#303030"));
								}} else {// 当输入金额为0时，设置底色为不可点击状态，并恢复字体颜色
								sendBtn.setClickable(false);
								sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
								countJifen.setText("你当前拥有  "
										+ mUser.jifen + "  个积分");
								countJifen.setTextColor(Color.BLACK);
								edtMoney.setTextColor(Color
										.parseColor("#303030"));
							}
							}else {// 当输入金额为空时，设置底色为不可点击状态，并恢复字体颜色
								sendBtn.setClickable(false);
								sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
								countJifen.setText("你当前拥有  "
										+ mUser.jifen + "  个积分");
								countJifen.setTextColor(Color.BLACK);
								edtMoney.setTextColor(Color
										.parseColor("#303030"));
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}

					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.send_btn:
			// The stored phone number counts as missing when it is null, empty, or the literal
			// text "null".
			String userPhoneNumber = Configuration.getInstance(mContext)
					.getUserPhoneNumber();
			if (userPhoneNumber == null || userPhoneNumber.equals("null")
					|| userPhoneNumber.equals("")) {
				DialogUtil.showDialogNormal(mContext, "温馨提示", "本群需要先绑定手机才能发红包!",
						"暂不", "去绑定", new DialogUtil.OnIndexButtonListener() {

							@Override
							public void onClickIndex(int index) {
								// Only the second dialog button opens the phone binding screen.
								// Other indexes simply close the dialog.
								if (index == 2)
									JumpActivityUtil.showNormalActivity(
											mContext, BindPhoneActivity.class);
							}
						});
			} else {
				// 开启动画
				SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
				// When the content field is empty, a default greeting is appended in place of the
				// user's text.
				if (edtContent.getText().length() == 0) {
					strFrom = Configuration.getInstance(mContext)
							.getUserDisplayName()
							+ "给你送了一个积分红包：" + edtMoney.getText()
							+ "积分。股票涨不停，天天行大运";
				} else {
					strFrom = Configuration.getInstance(mContext)
							.getUserDisplayName()
							+ "给你送了一个积分红包："
							+ edtMoney.getText() + "积分。" + edtContent.getText();
				}
				// 开启动画
				SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
				// 发送积分
				PushServerUtilWu.setMobileSendUserRP(targetId + "", edtMoney
						.getText().toString(), strFrom, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						if (object != null) {
							// A reply whose type is anything other than SUCCESS is handled the
							// same way as a null reply: a failure toast is shown and the loading
							// message is dismissed.
							if (JsonUtil.getReturnType(object.toString())
									.equals("SUCCESS")) {
								// 取消动画
								SimpleHUD.dismiss();
								S_ToastUtils.toast("发送成功！", mContext);
								if (edtContent.getText().length() == 0) {
									strTo = "我送了一个积分红包："
											+ edtMoney.getText() + "积分。股票涨不停，天天行大运";
								} else {
									strTo = "我送了一个积分红包："
											+ edtMoney.getText() + "积分。"
											+ edtContent.getText();
								}
								// The group owner id is looked up from the local contacts store by
								// targetId and passed with the chat message.
								long ownerUserId = ContactsManager
										.getGroupOwnerIdByTargetId(targetId);
								S_ChatUtils.sendRedPackMsg(7, strTo, targetId,
										mContext, ownerUserId, false,
										"INVESTOR", displayName, avatar);
								// The screen closes only after a successful send. On failure it
								// stays open so the user can retry.
								onBackPressed();
							} else {
								S_ToastUtils.toast("发送失败！", mContext);
								// 取消动画
								SimpleHUD.dismiss();
							}
						} else {
							S_ToastUtils.toast("发送失败！", mContext);
							// 取消动画
							SimpleHUD.dismiss();
						}
					}
				});
			}
			break;
		case R.id.pay_money:
			// Logs an analytics event before opening the recharge screen.
			MobclickAgent.onEvent(mContext, "click_recharge_jifen");
			JumpActivityUtil.showNormalActivity(this, RechargeActivity.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when registration actually happened, and clears the flag so that a
		// second call does nothing.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Appending "" turns a null action into the text "null", so the equals call cannot
			// throw.
			String action = intent.getAction() + "";
			if (action.equals("action_red_pack_refalsh")) {
				ContactsUtil.getUserInfo(userId, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						if (object != null) {
							mUser = (UserPojo) object;
							countJifen.setText("你当前拥有  " + mUser.jifen + "  个积分");
						}
					}
				});
			}
		}
	};
}
