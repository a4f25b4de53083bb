/*
 * Lets a user bind a phone number with an SMS code and then go on to account opening.
 * checkIsInputPhone checks the typed number and asks the server for a code on a background task.
 * On success it shows the code layout and starts a 60-second countdown on getNumber.
 * checkIsInputNumber sends the phone and code, using bind or rebind depending on whether a number
 * is already stored, and on success saves the number and calls installBussiness. onBack, reached
 * from backBtn or the hardware back key, clears both fields and restores the first layout, and
 * leaves the screen only once both fields are already empty.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_CountDoenTimerButtonUtils;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_InstallFenlelinBussinessUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.update.S_SmartImageView;

import org.json.JSONObject;

public class S_KaihuCheckPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Header image; a click logs op code 2016 and then leaves through S_SplashActivity.getRate, as
	 * jump does.
	 */
	private S_SmartImageView sImg;
	private Button getNumber, bindNumber;
	private EditText phoneEdit, numberEdit;
	private LButton btnGo;
	/**
	 * hidenText and textLayoutBot are switched as a pair: the code layout is visible exactly when
	 * hidenText is gone, and onBack swaps them back.
	 */
	private View kf, backBtn, hidenText, textLayoutBot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_kaihu_check_phone);
		sImg = (S_SmartImageView) findViewById(R.id.bg_img);
		sImg.setRatio(1.20f);
		sImg.setOnClickListener(this);
		findViewById(R.id.jump).setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		numberEdit = (EditText) findViewById(R.id.numberEdit);
		hidenText = findViewById(R.id.hidenText);
		backBtn = findViewById(R.id.backBtn);
		textLayoutBot = findViewById(R.id.textLayoutBot);
		backBtn.setOnClickListener(this);
		getNumber = (Button) findViewById(R.id.getNumber);
		getNumber.setOnClickListener(this);
		bindNumber = (Button) findViewById(R.id.bindNumber);
		bindNumber.setOnClickListener(this);
		btnGo = (LButton) findViewById(R.id.btnGo);
		btnGo.setOnClickListener(this);
		kf = findViewById(R.id.kf);
		kf.setOnClickListener(this);
		// Makes btnGo clickable only while the code field has text; the field is read directly
		// rather than through s, which holds the same content.
		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String number = numberEdit.getText().toString();
				if (number.length() == 0) {
					btnGo.setClickable(false);
				} else {
					btnGo.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bg_img:
			// This click logs 2016 whatever the welcome type is, and getRate is called with false
			// in both branches.
			S_HttpMode.settingMobileAddUserOpLog(mContext, 2016);
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_SplashActivity.getRate(mContext, false);
			} else {
				S_SplashActivity.getRate(mContext, false);
			}
			break;
		case R.id.jump:
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_SplashActivity.getRate(mContext, false);
			} else {
				S_SplashActivity.getRate(mContext, false);
			}
			// The jump log code is chosen after getRate: 2017 for welcome types 1 or 3, 2018 for
			// any other type.
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2017);
			} else {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2018);
			}
			break;
		case R.id.getNumber:
			checkIsInputPhone();
			break;
		case R.id.bindNumber:
			checkIsInputNumber();
			break;
		case R.id.backBtn:
			onBack();
			break;
		case R.id.btnGo:
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2005);
			} else {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2011);
			}
			// btnGo goes by the stored number, not by the fields, so a number that is typed but
			// not yet bound still gets the bind-first toast.
			String phone = Configuration.getInstance(mContext)
					.getUserPhoneNumber();
			if (S_StringUtils.isNil(phone)) {
				S_ToastUtils.toast("开户请先绑定手机", mContext);
			} else {
				S_InstallFenlelinBussinessUtil.installBussiness(mContext);
			}
			break;
		case R.id.kf:
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2006);
			} else {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2012);
			}

			// The customer-service chat target is built from fixed values (friendId 3, category
			// "CSR", a display name and an avatar path) and opened in S_ChatActivity.
			S_ChatListPojo pojo = new S_ChatListPojo();
			pojo.friendId = 3;
			pojo.category = "CSR";
			pojo.displayName = "客服-股哥";
			pojo.avatar = "user/3_1441956099362.jpeg";
			S_JumpActivityUtil.showS_ChatActivity(mContext,
					S_ChatActivity.class, pojo);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the bind request on a background thread through AsynTaskUtil. run() sends {"mobile":
	 * phone field, "code": code field} and returns the raw reply, and over() gets that string. The
	 * 2004/2010 op log is sent right after the task is scheduled, so it is logged whatever the
	 * request result is.
	 */
	private void checkIsInputNumber() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String info = null;
				try {
					String uid = phoneEdit.getText().toString();
					String token = Configuration.getInstance(mContext)
							.getUserToken();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mobile", uid);
					jsonObject.put("code", numberEdit.getText().toString());
					String params = jsonObject.toString();
					// An empty or literal "null" stored phone number chooses MobileBindMobile. Any
					// other stored number chooses MobileReBindMobile. The request times out after
					// 10000 ms with the user's token.
					String bound = Configuration.getInstance(mContext)
							.getUserPhoneNumber();
					if (bound == null || bound.equals("") || bound.equals("null")
							|| bound.length() == 0) {
						info = PushServerUtil.sendRemoteCommand(
								"MobileBindMobile", params, token, 10000);
					} else {
						info = PushServerUtil.sendRemoteCommand(
								"MobileReBindMobile", params, token, 10000);
					}
					Logg.e("result=" + info);
				} catch (Exception e) {
					// Any exception, from building the JSON or from the network, gives over() a
					// null result.
					info = null;
				}
				return info;

			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				// Success is decided by the return type alone. The return-code text is matched
				// against two server messages ("already bound" and "code not found") to show a
				// specific toast, and any other text is shown as it is.
				String type = JsonUtil.getReturnType(result);
				String returnTypeString = JsonUtil.getReturnCode(result);
				if (type.equals("SUCCESS")) {
					// The typed number is saved as the bound number, so later btnGo clicks and the
					// bind-or-rebind choice treat the user as bound. btnGo is made visible again,
					// and account opening starts at once.
					Configuration.getInstance(mContext).setUserPhoneNumber(
							phoneEdit.getText().toString());
					btnGo.setVisibility(View.VISIBLE);
					btnGo.setClickable(true);
					S_InstallFenlelinBussinessUtil.installBussiness(mContext);
				} else {
					if (returnTypeString.contains("绑定过该手机")) {
						S_ToastUtils.toast("该手机号已参加活动，领红包或有疑问请联系客服",
								mContext);
					} else if (returnTypeString.contains("验证码不存在")) {
						S_ToastUtils.toast("验证码错误", mContext);
					} else {
						S_ToastUtils.toast(returnTypeString, mContext);
					}
				}

			}
		});
		if (FenlelinApplication.KaihuWelcomeType == 1
				|| FenlelinApplication.KaihuWelcomeType == 3) {
			S_HttpMode.settingMobileAddUserOpLog(mContext, 2004);
		} else {
			S_HttpMode.settingMobileAddUserOpLog(mContext, 2010);
		}
	}

	/**
	 * The empty check and the format check run on the UI thread before any request. strUname is
	 * final, so run() sends this snapshot even if the field changes later.
	 */
	private void checkIsInputPhone() {
		final String strUname = phoneEdit.getText().toString();
		if (strUname.length() == 0) {
			S_ToastUtils.toast("请输入手机号.", mContext);
			return;
		}
		if (!PhoneDeviceUtil.isPhoneNumberValid(strUname)) {
			S_ToastUtils.toast("手机号格式不正确.", mContext);
			return;
		}
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String info = null;
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userName", strUname);
					String params = jsonObject.toString();
					// SendCode passes "{}" in place of a user token and uses a 5000 ms timeout,
					// where the bind call uses the stored token and 10000 ms.
					info = PushServerUtil.sendRemoteCommand("SendCode", params,
							"{}", 5000);
					Log.e("staker", "result=" + info);
				} catch (Exception e) {
					// On an exception info stays null and is still handed to over().
					e.printStackTrace();
				}
				return info;

			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				// This reply is read with JsonParser.getResultByRequestCode, not with the JsonUtil
				// calls used for the bind reply.
				String type = JsonParser.getResultByRequestCode(result);
				if (type.equals("SUCCESS")) {
					S_ToastUtils.toast("验证码发送成功，请注意查收", mContext);
					// Shows the code input and hides hidenText; onBack reverses both.
					textLayoutBot.setVisibility(View.VISIBLE);
					hidenText.setVisibility(View.GONE);
					// 倒数60秒
					new S_CountDoenTimerButtonUtils(60 * 1000, 1 * 1000,
							getNumber).start();
				} else {
					S_ToastUtils.toast("验证码发送失败，请联系股哥", mContext);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is consumed and sent to onBack. Repeats and all
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Back works in two steps: with either field filled it resets the form, and only with both
	 * fields empty does it leave the screen.
	 */
	private void onBack() {
		String phone = phoneEdit.getText().toString();
		String number = numberEdit.getText().toString();
		if (S_StringUtils.isNil(phone) && S_StringUtils.isNil(number)) {
			onBackPressed();
		} else {
			phoneEdit.setText("");
			numberEdit.setText("");
			hidenText.setVisibility(View.VISIBLE);
			textLayoutBot.setVisibility(View.GONE);
			// After this btnGo becomes visible again only through a successful bind in over(). The
			// text watcher restores clickability but not visibility.
			btnGo.setVisibility(View.GONE);
			btnGo.setClickable(false);
		}
	}

}
