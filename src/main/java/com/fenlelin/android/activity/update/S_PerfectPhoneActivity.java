/*
 * Takes a phone number, checks that it is not empty and passes PhoneDeviceUtil's format check,
 * then sends it as "userName" to the "MobileExistsRegister" server call without a token. On a
 * SUCCESS return type it opens S_UserRegistCheckActivity with mode 3, the number and the stored
 * password; otherwise it shows the server's message in the error label or in a toast. onCreate
 * runs findView before init, because init passes the views that findView looks up. The
 * "action_login_success_to_me" broadcast closes the screen, and onDestroy unregisters that
 * receiver.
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
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONObject;

public class S_PerfectPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_perfect_phone);

		// findView must run first, because init hands edtPhone, delPhoneBtn and errorMsg to
		// S_EditTextUtils and would otherwise pass nulls.
		findView();
		init();
	}

	private MagicEditText edtPhone;
	private LButton nextBtn;
	private MagicTextView errorMsg;
	private LImageButton delPhoneBtn;// 删除文本框的图标

	private void findView() {

		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.phone_text).setOnClickListener(this);

		edtPhone = (MagicEditText) findViewById(R.id.edt_phone);

		nextBtn = (LButton) findViewById(R.id.next_btn);
		errorMsg = (MagicTextView) findViewById(R.id.error_msg);

		delPhoneBtn = (LImageButton) findViewById(R.id.del_phone_btn);
		delPhoneBtn.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	private void init() {
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		ReceiverUtil.registerReceiver1(mContext, receiver,
				"action_login_success_to_me");

		S_EditTextUtils.addListenerByUser(edtPhone, delPhoneBtn, errorMsg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:

			clickNext();

			break;
		case R.id.del_uname_btn:
			edtPhone.setText("");
			break;
		// Tapping the row or its label focuses the phone field and opens the soft keyboard, which
		// gives a larger touch target than the field alone.
		case R.id.layout1:
		case R.id.phone_text:
			edtPhone.setFocusable(true);
			edtPhone.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtPhone);
			break;

		}

	}

	/**
	 * Validation errors go to the inline errorMsg label and stop the request; only a non-empty,
	 * well-formed number reaches the server.
	 */
	private void clickNext() {
		try {
			final String strUname = edtPhone.getText().toString();

			// The empty check comes first, so an empty field gets its own message instead of the
			// format message.
			if (strUname.length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入手机号.");
			} else {
				if (!PhoneDeviceUtil.isPhoneNumberValid(strUname)) {
					S_EditTextUtils
							.setErrorMsgVisible(errorMsg, "请输入正确格式的手机号.");
				} else {

					JSONObject obj = new JSONObject();

					obj.put("userName", strUname);
					// A null token is passed here, while the password screen passes the stored
					// user token to the same helper.
					S_HttpUtils.httpGetInfo("MobileExistsRegister",
							obj.toString(), null, new S_HttpUtils.OnHttpResult() {

								@Override
								public void httpOnSuccess(
										ResponseInfo<String> responseInfo) {
									System.out
											.println("result----" + responseInfo.result);

									// The response arrives asynchronously, so the HUD and UI
									// updates run only while isContextValid accepts this activity.
									if (isContextValid(S_PerfectPhoneActivity.this)) {
										SimpleHUD.dismiss();

										if (responseInfo.result != null) {
											if (JsonUtil
													.getReturnType(
															responseInfo.result)
													.equals("SUCCESS")) {

												// The stored password from Configuration is
												// forwarded with the number, so the next screen
												// receives both values.
												S_JumpActivityUtil
														.showS_UserRegistCheckActivityByPerfect(
																mContext,
																S_UserRegistCheckActivity.class,
																3,
																strUname,
																Configuration
																		.getInstance(
																				mContext)
																		.getUserPwd());
											} else {
												// A return code containing "message" is split on "~"
												// and its second piece is shown inline. For example,
												// "message~Taken" shows "Taken"; any other code is
												// shown whole in a toast.
												String result = JsonUtil
														.getReturnCode(responseInfo.result);
												if (result.contains("message")) {
													String[] strTitle = result
															.split("~");
													S_EditTextUtils
															.setErrorMsgVisible(
																	errorMsg,
																	strTitle[1]);
												} else {
													S_ToastUtils.toast(""
															+ result, mContext);
												}

											}
										} else {
											// A null result body is reported with the same toast
											// as a network failure.
											S_ToastUtils.toast("服务器连接失败,请重试!!!",
													mContext);
										}

									}
								}

								@Override
								public void httpOnStart() {
									// The HUD shown here is dismissed either in httpOnSuccess or
									// in httpOnFailure.
									SimpleHUD.showLoadingMessage(mContext,
											"Loading...", true);
								}

								@Override
								public void httpOnLoading(long total,
										long current, boolean uiploading) {

								}

								@Override
								public void httpOnFailure(HttpException error,
										String msg) {
									SimpleHUD.dismiss();
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							});
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Once a login succeeds elsewhere, this screen is no longer needed, so the broadcast finishes
	 * it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_login_success_to_me")) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
