/*
 * Screen for sending a random-split points red packet to a group chat. It takes the group's target
 * id, name and avatar from the intent, loads the signed-in user's points balance, and re-checks
 * the amount and count fields after each edit. The send button is clickable only when the amount
 * is at least the count and no more than the balance. Sending needs a bound phone number and posts
 * the amount, count and a built message text to the server. On a SUCCESS reply it sends a
 * red-packet chat message to the group and closes, while a refresh broadcast reloads the balance.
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
import com.fenlelin.android.db.FenlelinApplication;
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

public class RedPacketGroupActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * Stays null until the first non-null getUserInfo result, and checkNumber reads its jifen
	 * balance; the text watchers are added in that same callback, so checkNumber never runs before
	 * it is set.
	 */
	private UserPojo mUser = null;
	private EditText edtContent, edtCount, edtMoney;
	private TextView countJifen;
	private TextView jifenMsg;
	private Button sendBtn, payMoney;
	/**
	 * targetId is the group from the intent, 0 if the extra is absent; userId is the signed-in
	 * user whose balance is loaded.
	 */
	private long targetId, userId;
	private String displayName;
	private String avatar;
	private String strFrom = "";
	private boolean receiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packet_group_page);
		// getViews and init both run in the task's over step, on the UI thread, with getViews
		// first, so the views and intent extras are in place before init uses them.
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
		Intent intent = getIntent();
		targetId = intent.getLongExtra("targetId", 0);
		displayName = intent.getStringExtra("displayName");
		avatar = intent.getStringExtra("avatar");
		countJifen = (TextView) findViewById(R.id.count_jifen);
		jifenMsg = (TextView) findViewById(R.id.jifen_msg);
		sendBtn = (Button) findViewById(R.id.send_btn);
		payMoney = (Button) findViewById(R.id.pay_money);
		edtMoney = (EditText) findViewById(R.id.edt_money);
		edtContent = (EditText) findViewById(R.id.edt_content);
		edtCount = (EditText) findViewById(R.id.edt_count);
		findViewById(R.id.img_back).setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		payMoney.setOnClickListener(this);
	}

	private void init() {

		// The receiver is registered only in init. onDestroy unregisters it only if init has
		// already run.
		ReceiverUtil.registerReceiver1(RedPacketGroupActivity.this, receiver,
				"action_red_pack_refalsh");
		receiverRegistered = true;
		// The button starts unclickable, and only the final branch of checkNumber makes it
		// clickable.
		sendBtn.setClickable(false);
		SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
		userId = Configuration.getInstance(mContext).getUserId();
		ContactsUtil.getUserInfo(userId, new ICallBack() {

			@Override
			public void result(Object object, int i) {
				if (object != null) {
					mUser = (UserPojo) object;
					countJifen.setText("你当前拥有  " + mUser.jifen + "  个积分");

					sendBtn.setClickable(false);
					sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
					SimpleHUD.dismiss();

					// Validation is wired up only after a user arrives, so the form cannot become
					// sendable without a known balance.
					edtMoney.addTextChangedListener(RedPacketGroupActivity.this);
					edtCount.addTextChangedListener(RedPacketGroupActivity.this);
				}
			}
		});
	}

	private void checkNumber() {
		String count = edtCount.getText().toString().trim();
		String money = edtMoney.getText().toString().trim();
		int lengthCount = count.length();
		int lengthMoney = money.length();
		// Empty input in either field resets to the neutral state: disabled button, default hint
		// in black and dark amount text.
		if (lengthCount == 0 || lengthMoney == 0) {
			sendBtn.setClickable(false);
			sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
			jifenMsg.setText("当前为拼手气红包");
			jifenMsg.setTextColor(Color.BLACK);
			edtMoney.setTextColor(Color.parseColor("#303030"));
			return;
		}
		// Only the literal text "0" is caught here; input such as "00" or "05" passes and is
		// judged by its parsed value below.
		if (count.equals("0") || money.equals("0")) {
			sendBtn.setClickable(false);
			sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
			jifenMsg.setText("当前为拼手气红包");
			jifenMsg.setTextColor(Color.BLACK);
			edtMoney.setTextColor(Color.parseColor("#303030"));
			return;
		}
		// Both strings are non-empty and not "0" here. Text that is not a plain decimal long, for
		// example one that overflows, is treated as more than any points balance.
		long num1 = Long.MAX_VALUE, num2 = Long.MAX_VALUE;
		try {
			num2 = Long.parseLong(money);
			num1 = Long.parseLong(count);
		} catch (NumberFormatException e) {
		}
		// Example with a balance of 8: count "3" and money "2" gives 2 < 3 and the count error;
		// money "10" passes that check but fails the balance check; money "5" enables sending.
		// Money "00" parses to 0 and also hits the count error.
		if (num2 < num1) {
			sendBtn.setClickable(false);
			sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
			jifenMsg.setText("总积分必须大于红包个数");
			jifenMsg.setTextColor(Color.parseColor("#e65b40"));
			edtMoney.setTextColor(Color.parseColor("#e65b40"));
		} else if (num2 > mUser.jifen) {
			sendBtn.setClickable(false);
			sendBtn.setBackgroundResource(R.drawable.selector_color_red4);
			jifenMsg.setText("超过您所拥有的积分数");
			jifenMsg.setTextColor(Color.parseColor("#e65b40"));
			edtMoney.setTextColor(Color.parseColor("#e65b40"));
		} else {
			sendBtn.setClickable(true);
			sendBtn.setBackgroundResource(R.drawable.selector_color_red2);
			jifenMsg.setText("当前为拼手气红包");
			jifenMsg.setTextColor(Color.BLACK);
			edtMoney.setTextColor(Color.parseColor("#303030"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.send_btn:
			String phone = Configuration.getInstance(mContext)
					.getUserPhoneNumber();
			// A null phone, the text "null" or an empty string all count as unbound. Only dialog
			// index 2 opens BindPhoneActivity; any other choice just closes the dialog without
			// sending.
			if (phone == null || phone.equals("null") || phone.equals("")) {
				DialogUtil.showDialogNormal(mContext, "温馨提示", "本群需要先绑定手机才能发红包!",
						"暂不", "去绑定", new DialogUtil.OnIndexButtonListener() {

							@Override
							public void onClickIndex(int index) {
								if (index == 2) {
									JumpActivityUtil.showNormalActivity(
											mContext, BindPhoneActivity.class);
								}
							}
						});
				return;
			}
			// An empty note gets a fixed closing phrase; otherwise the user's note follows the
			// amount. Either way the text starts with the sender's display name and the raw amount
			// text.
			if (edtContent.getText().length() == 0) {
				strFrom = Configuration.getInstance(mContext)
						.getUserDisplayName()
						+ "发了一个积分随机红包：" + edtMoney.getText() + "积分。股票涨不停，天天行大运";
			} else {
				strFrom = Configuration.getInstance(mContext)
						.getUserDisplayName()
						+ "发了一个积分随机红包："
						+ edtMoney.getText()
						+ "积分。"
						+ edtContent.getText();
			}
			SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
			// The trimmed field texts are sent as they are, not the parsed numbers, and targetId
			// goes as a decimal string.
			PushServerUtilWu.setMobileSendGroupRP(targetId + "", edtMoney
					.getText().toString().trim(), edtCount.getText().toString()
					.trim(), strFrom, new ICallBack() {

				@Override
				public void result(Object object, int i) {
					if (object != null) {
						String type = JsonUtil.getReturnType(object.toString());
						// getReturnType pulls the outcome from the JSON reply; any value other
						// than "SUCCESS" counts as a failure and shows the failure toast.
						if (type.equals("SUCCESS")) {
							// 发送消息
							try {
								SimpleHUD.dismiss();
								S_ToastUtils.toast("发送成功！", mContext);
								long owner = ContactsManager
										.getGroupOwnerIdByTargetId(targetId);
								// The return code from the same reply is the packet id; it is
								// appended to the application-wide msgAllId buffer and carried in
								// the chat message.
								String id = JsonUtil.getReturnCode(object
										.toString());
								FenlelinApplication.msgAllId.append(id);
								// The message goes to the group with type "GROUP", the owner id
								// looked up from local contacts, and the name and avatar from the
								// intent.
								S_ChatUtils.sendRedPackMsg(
										8, id,
										targetId, mContext, owner, false,
										"GROUP",
										displayName, avatar);
								// The screen closes only after the chat message call returns; an
								// exception in this block skips the close.
								onBackPressed();
							} catch (Exception e) {

							}
						} else {
							S_ToastUtils.toast("发送失败！", mContext);
							SimpleHUD.dismiss();
						}

					} else {
						S_ToastUtils.toast("发送失败！", mContext);
						SimpleHUD.dismiss();
					}

				}
			});
			break;
		case R.id.pay_money:
			// An analytics event is recorded before opening the recharge screen.
			MobclickAgent.onEvent(mContext, "click_recharge_jifen");
			JumpActivityUtil.showNormalActivity(RedPacketGroupActivity.this,
					RechargeActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			// Clearing the flag means a second onDestroy call does not unregister the same
			// receiver again.
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Each edit to either field re-runs the full check from both fields' current text, so the
		// order of edits does not matter.
		checkNumber();

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Prefixing with "" turns a null action into the string "null", so equals never
			// throws.
			if (("" + action).equals("action_red_pack_refalsh")) {
				// 刷新页面
				ContactsUtil.getUserInfo(userId, new ICallBack() {

					@Override
					public void result(Object object, int i) {
						if (object != null) {
							// Replacing mUser means the next checkNumber compares against the new
							// balance; the button state is not re-checked here.
							mUser = (UserPojo) object;
							countJifen.setText("你当前拥有  " + mUser.jifen + "  个积分");
						}
					}
				});
			}
		}

	};

}
