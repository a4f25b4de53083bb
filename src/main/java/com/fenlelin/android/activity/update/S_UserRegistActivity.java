/*
 * Runs the first step of phone-number registration: it checks the phone number and password
 * locally, then asks the "MobileExistsRegister" endpoint whether the number can be used. When the
 * reply is SUCCESS, it opens S_UserRegistCheckActivity with a mode of 1 or 4 (taken from the
 * "modeType" extra) along with the phone and password. When the server returns a "message~" code,
 * it shows that message and swaps the next button for a login button. That button broadcasts the
 * number back to S_UserLoginActivity and closes this screen. A receiver also closes this screen
 * when "action_login_success_to_me" is broadcast, and a gift banner appears when the login screen
 * has already filled FenlelinApplication.giftsInfo.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LImageButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class S_UserRegistActivity extends BaseActivity implements View.OnClickListener {

	private MagicEditText edtUname;
	private MagicEditText edtPwd;
	private LImageButton delUnameBtn;
	private LImageButton delPwdBtn;
	private MagicTextView errorMsg;
	private MagicTextView reRegistText;
	private MagicTextView reLoginText;
	private LButton loginBtn;

	private Intent intent;
	/**
	 * Read from the "modeType" extra and defaults to 0. Only the value 1 selects mode 1 for the
	 * check screen; every other value, including 0, selects mode 4.
	 */
	private int modeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_user_regist);
		findView();
		init();
	}

	private void findView() {
		// giftsInfo is written by S_UserLoginActivity.getGiftsInfo; when it is nil the banner
		// layout keeps its visibility from the layout file.
		if(!S_StringUtils.isNil(FenlelinApplication.giftsInfo)){
			findViewById(R.id.gifs_layout).setVisibility(View.VISIBLE);
			LButton gifsTitle = (LButton) findViewById(R.id.gifs_title);
			gifsTitle.setText(FenlelinApplication.giftsInfo);
		}
		
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.uname_text).setOnClickListener(this);
		findViewById(R.id.pwd_text).setOnClickListener(this);
		delUnameBtn = (LImageButton) findViewById(R.id.del_uname_btn);
		delUnameBtn.setOnClickListener(this);
		delPwdBtn = (LImageButton) findViewById(R.id.del_pwd_btn);
		delPwdBtn.setOnClickListener(this);
		edtUname = (MagicEditText) findViewById(R.id.edt_uname);
		edtPwd = (MagicEditText) findViewById(R.id.edt_pwd);
		reRegistText = (MagicTextView) findViewById(R.id.re_regist_text);
		reLoginText = (MagicTextView) findViewById(R.id.re_login_text);
		errorMsg = (MagicTextView) findViewById(R.id.error_msg);
		loginBtn = (LButton) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
	}

	private void init() {
		intent = getIntent();
		modeType = intent.getIntExtra("modeType", 0);

		S_EditTextUtils.addListenerByUser(edtUname, delUnameBtn, errorMsg);
		S_EditTextUtils.addListenerByUser(edtPwd, delPwdBtn, errorMsg);

		// Registered for one action only; onDestroy unregisters the same receiver.
		ReceiverUtil.registerReceiver1(mContext, receiver,
				"action_login_success_to_me");
	}

	private void userRegist() {
		try {
			final String strUname = edtUname.getText().toString();
			final String strPwd = edtPwd.getText().toString();
			// Checks run in this order: empty phone, phone format, empty password, then password
			// length. Only the first failure is shown.
			if (strUname.length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入手机号.");
			} else if (!PhoneDeviceUtil.isPhoneNumberValid(strUname)) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "手机号格式不正确.");
			} else if (strPwd.length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入密码.");
			} else if (strPwd.length() < 6) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg,
						"请输入大于6位的字母、数字或符号.");
			} else {
				JSONObject obj = new JSONObject();
				// Only the phone number goes to the server at this step; the password is kept
				// locally and passed on to the check screen.
				obj.put("userName", strUname);
				S_HttpUtils.httpGetInfo("MobileExistsRegister",
						obj.toString(), null, new S_HttpUtils.OnHttpResult() {

							@Override
							public void httpOnSuccess(
									ResponseInfo<String> responseInfo) {
								System.out.println("result----"
										+ responseInfo.result);
								if (!isContextValid(S_UserRegistActivity.this))
									return;
								// The HUD is dismissed before the result is examined, so every
								// branch below runs with it closed.
								SimpleHUD.dismiss();
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(
											responseInfo.result)
											.equals("SUCCESS")) {
										// The phone number and password are forwarded unchanged,
										// and the mode (1 or 4) is the only thing that differs
										// between the two calls.
										if (modeType == 1) {
											S_JumpActivityUtil
													.showS_UserRegistCheckActivityByRegist(
															mContext,
															S_UserRegistCheckActivity.class,
															1, strUname,
															strPwd);
										} else {
											S_JumpActivityUtil
													.showS_UserRegistCheckActivityByRegist(
															mContext,
															S_UserRegistCheckActivity.class,
															4, strUname,
															strPwd);
										}
									} else {
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										// For a code such as "message~Number registered", element
										// 1 after splitting on "~" is shown inline. The re-login
										// text and login button are then revealed and next_btn is
										// hidden, so the user can go to login instead of
										// submitting again.
										if (result.contains("message")) {
											String[] strTitle = result.split("~");
											S_EditTextUtils.setErrorMsgVisible(
													errorMsg, strTitle[1]);
											reLoginText
													.setVisibility(View.VISIBLE);
											loginBtn.setVisibility(View.VISIBLE);
											findViewById(R.id.next_btn)
													.setVisibility(View.GONE);
										} else {
											S_ToastUtils.toast("" + result,
													mContext);
										}
									}
								} else {
									// A null response body gets the same connection-failure toast
									// as httpOnFailure.
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							}

							@Override
							public void httpOnStart() {
								// The HUD shown here is dismissed in httpOnSuccess and in
								// httpOnFailure.
								SimpleHUD.showLoadingMessage(mContext,
										"Loading...", true);
							}

							@Override
							public void httpOnLoading(long total,
									long current, boolean isUploading) {
							}

							@Override
							public void httpOnFailure(HttpException error,
									String msg) {
								SimpleHUD.dismiss();
								S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Sends the typed number with "action_login_set_phone_number"; the login screen's
			// receiver puts it into its username field before this screen closes.
			ReceiverUtil.sendBroadcast1(mContext, edtUname.getText().toString(),
					"action_login_set_phone_number");
			onBackPressed();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			userRegist();
			break;
		case R.id.uname_text:
		case R.id.layout1:
			edtUname.setFocusable(true);
			edtUname.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtUname);
			break;
		case R.id.del_uname_btn:
			edtUname.setText("");
			break;
		case R.id.layout2:
		case R.id.pwd_text:
			edtPwd.setFocusable(true);
			edtPwd.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtPwd);
			break;
		case R.id.del_pwd_btn:
			edtPwd.setText("");
			break;
		default:
			break;
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_login_success_to_me")) {
				// Closes this screen after a login succeeds, matching the same handling in
				// S_UserLoginActivity.
				onBackPressed();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
