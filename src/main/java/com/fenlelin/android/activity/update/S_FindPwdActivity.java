/*
 * Collects a phone number, checks that it is non-empty and well formed, then asks the server
 * through "MobileExistsRegister" whether it is registered before opening the verification screen.
 * The intent extra modeType sets the behaviour: with 1 the field is filled with the passed phone,
 * locked, and the title reads as a password change; otherwise the user types the number and the
 * edit-text listener is attached. A broadcast with action "action_login_success_to_me" finishes
 * the activity; the receiver is registered in init and unregistered in onDestroy.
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
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONObject;

public class S_FindPwdActivity extends BaseActivity implements View.OnClickListener {

	/* 标题 */
	private MagicTextView title;
	/* 用户名或手机号相关变量 */
	private MagicEditText edtView;
	private LImageButton delUnameBtn;
	private MagicTextView errorMsg;
	/**
	 * Defaults to 0 when the extra is absent; 0 and 1 each open the check screen with a different
	 * type code (2 or 6), and any other value opens nothing.
	 */
	private int modeType;
	private String phone;
	private LButton nextBtn;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_find_pwd);
		// findView must run first because init reads modeType and the views that findView assigns.
		findView();
		init();
	}

	/**
	 * 找寻控件,并设置监听
	 */
	private void findView() {

		intent = getIntent();
		modeType = this.intent.getIntExtra("modeType", 0);
		phone = this.intent.getStringExtra("phone");

		findViewById(R.id.uname_layout).setOnClickListener(this);

		edtView = (MagicEditText) findViewById(R.id.edt_view);
		nextBtn = (LButton) findViewById(R.id.next_btn);
		errorMsg = (MagicTextView) findViewById(R.id.error_msg);
		title = (MagicTextView) findViewById(R.id.title);
		delUnameBtn = (LImageButton) findViewById(R.id.del_uname_btn);
		delUnameBtn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		if (modeType == 1) {
			title.setText("修改密码");
			// If the phone extra is absent, the string concatenation puts the text "null" in the
			// field.
			edtView.setText(phone + "");
			edtView.setEnabled(false);
		}

	}

	/**
	 * 初始化控件
	 */
	private void init() {

		if (modeType != 1) {
			S_EditTextUtils.addListenerByUser(edtView, delUnameBtn, errorMsg);
		}

		ReceiverUtil.registerReceiver1(mContext, receiver,
				"action_login_success_to_me");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in init, so init must have run before the activity is
		// destroyed.
		unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing here takes this screen off the back stack once a login has succeeded
			// elsewhere.
			if (intent.getAction().equals("action_login_success_to_me")) {
				S_FindPwdActivity.this.finish();
			}
		}

	};
	
	/* 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回事件 */
		case R.id.back_btn:
			onBackPressed();
			break;
		/* 下一步事件 */
		case R.id.next_btn:
			clickNext();
			break;
		case R.id.uname_text:
		case R.id.uname_layout:
			// In mode 1 the field is disabled, so tapping the row does not focus it or show the
			// keyboard.
			if (modeType != 1) {
				edtView.setFocusable(true);
				edtView.requestFocus();
				StakerUtil.showKeyBoard(mContext, edtView);
			}
			break;
		case R.id.del_uname_btn:
			edtView.setText("");
			break;
		}
	}

	/* 点击下一步弹出修改密码确认界面 */
	private void clickNext() {

		// Any exception, including one from building the JSON request, is swallowed and the user
		// sees nothing.
		try {
			final String strUname = edtView.getText().toString();
			// The empty check comes before the format check, and the network call is made only
			// when both pass.
			if (strUname.length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入手机号.");
			} else {
				if (!PhoneDeviceUtil.isPhoneNumberValid(strUname)) {
					S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入正确格式的手机号.");

				} else {
					JSONObject obj = new JSONObject();
					obj.put("userName", strUname);
					S_HttpUtils.httpGetInfo("MobileExistsRegister",
							obj.toString(), null, new S_HttpUtils.OnHttpResult() {

								@Override
								public void httpOnStart() {
									SimpleHUD.showLoadingMessage(mContext,
											"Loading...", true);
								}

								@Override
								public void httpOnSuccess(
										ResponseInfo<String> responseInfo) {
									System.out.println("result----"
											+ responseInfo.result);
									// The reply can arrive after the activity is gone, so the HUD
									// and views are touched only while the context is still valid.
									if (isContextValid(S_FindPwdActivity.this)) {
										SimpleHUD.dismiss();
										if (responseInfo.result != null) {

											// For this endpoint a SUCCESS return type is read as
											// the number not being registered, so the error text
											// is shown instead of moving on.
											if (JsonUtil.getReturnType(
													responseInfo.result).equals(
													"SUCCESS")) {
												S_EditTextUtils
														.setErrorMsgVisible(
																errorMsg,
																"手机号码不存在.");
											} else {
												String result = JsonUtil
														.getReturnCode(responseInfo.result);
												// A return code containing "message" is taken to
												// mean the number exists, leading to the check
												// screen with type 2 in mode 0 or type 6 in mode 1;
												// any other code is shown as a toast.
												if (result
														.contains("message")) {
													if (modeType == 0) {
														S_JumpActivityUtil
																.showS_UserRegistCheckActivityByPerfect(
																		mContext,
																		S_UserRegistCheckActivity.class,
																		2,
																		strUname,
																		"");

													} else if (modeType == 1) {
														S_JumpActivityUtil
																.showS_UserRegistCheckActivityByPerfect(
																		mContext,
																		S_UserRegistCheckActivity.class,
																		6,
																		strUname,
																		"");
													}
												} else {
													S_ToastUtils.toast(""
															+ result, mContext);
												}
												errorMsg.setVisibility(View.GONE);
											}
										} else {
											S_ToastUtils
													.toast("服务器连接失败,请重试!!!",
															mContext);
										}
									}
								}

								@Override
								public void httpOnLoading(long total,
										long current, boolean isUploading) {
								}

								@Override
								public void httpOnFailure(HttpException error,
										String msg) {
									// Unlike the success path, the HUD is dismissed here without
									// checking whether the activity is still valid.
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

}
