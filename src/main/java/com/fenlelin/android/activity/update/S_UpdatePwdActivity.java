/*
 * Lets a user set a new password after a verification step, taking the account name, a
 * verification code and a return mode from the launching intent. Two password fields are checked
 * for presence and equality. The new password, the code, the account name and device details are
 * then sent as the MobileForgetPassword request. On a SUCCESS reply the password is stored
 * locally, and the screen either opens the login activity or broadcasts the login-success action
 * that closes this screen and any other screen listening for it. The receiver for that action is
 * registered in init and removed in onDestroy.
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
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONObject;

public class S_UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Launching intent, kept after findView reads its extras.
	 */
	private Intent intent;

	private MagicEditText edtTwoPwd;
	private MagicEditText edtNewPwd;

	private LImageButton delUnameBtn;
	private LImageButton delTwoPwd;
	private LButton nextBtn;
	private MagicTextView errorMsg;

	private String userName;
	/**
	 * Verification code from the launching intent, sent unchanged as the code field of the reset
	 * request.
	 */
	private String code;
	
	/**
	 * Defaults to 0 when the extra is absent; 0 leads to the login screen after success, and any
	 * other value leads to the login-success broadcast instead.
	 */
	private int modeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_update_pwd);

		// findView must run first because it reads the extras and binds the edit texts that init
		// attaches listeners to.
		findView();
		init();

	}

	private void findView() {

		intent = getIntent();
		code = intent.getStringExtra("code");
		userName = intent.getStringExtra("userName");
		modeType = intent.getIntExtra("modeType", 0);

		// Tapping a row's label or its layout focuses the matching field and opens the keyboard,
		// so the whole row acts as the input target.
		findViewById(R.id.uname_layout).setOnClickListener(this);
		findViewById(R.id.uname_text).setOnClickListener(this);
		findViewById(R.id.two_pwd_layout).setOnClickListener(this);
		findViewById(R.id.two_pwd_text).setOnClickListener(this);
		edtNewPwd = (MagicEditText) findViewById(R.id.edt_new_pwd_view);
		edtTwoPwd = (MagicEditText) findViewById(R.id.edt_two_pwd_view);
		nextBtn = (LButton) findViewById(R.id.next_btn);
		errorMsg = (MagicTextView) findViewById(R.id.error_msg);
		// This clear button is paired with edtNewPwd, both in init and in onClick.
		delUnameBtn = (LImageButton) findViewById(R.id.del_uname_btn);
		delUnameBtn.setOnClickListener(this);
		delTwoPwd = (LImageButton) findViewById(R.id.del_two_pwd_btn);
		delTwoPwd.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	private void init() {

		// Finishes this screen on the login-success action, including the broadcast that clickNext
		// itself sends when modeType is not 0.
		ReceiverUtil.registerReceiver1(mContext, receiver,
				"action_login_success_to_me");
		// Each field gets its own clear button, but both share the single errorMsg view.
		S_EditTextUtils.addListenerByUser(edtNewPwd, delUnameBtn, errorMsg);
		S_EditTextUtils.addListenerByUser(edtTwoPwd, delTwoPwd, errorMsg);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this one action is registered for this receiver, so no other action reaches it.
			if (action.equals("action_login_success_to_me"))
				finish();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in init.
		unregisterReceiver(receiver);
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
		case R.id.uname_text:
		case R.id.uname_layout:
			edtNewPwd.setFocusable(true);
			edtNewPwd.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtNewPwd);
			break;
		case R.id.del_uname_btn:
			// Clears only the new password; the repeat field has its own clear button below.
			edtNewPwd.setText("");
			break;
		case R.id.two_pwd_layout:
		case R.id.two_pwd_text:
			edtTwoPwd.setFocusable(true);
			edtTwoPwd.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtTwoPwd);
			break;
		case R.id.del_two_pwd_btn:
			edtTwoPwd.setText("");
			break;
		}
	}

	private void clickNext() {
		try {

			String strNew = edtNewPwd.getText().toString();
			String strTwo = edtTwoPwd.getText().toString();

			// The checks run in order and stop at the first failure. With new "abc" and repeat "",
			// the second message shows and no request is sent. With "abc" and "abd", the mismatch
			// message shows.
			if (strNew.length() == 0)
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入新密码.");
			else if (strTwo.length() == 0)
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入重复密码.");
			else if (!strNew.equals(strTwo))
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "两次密码不一致.");
			else {

				// Request body: account name and code from the intent, device details as
				// refSource, and the new password.
				JSONObject obj = new JSONObject();
				obj.put("userName", userName);
				obj.put("refSource", PhoneDeviceUtil.getMachineInfo(mContext));
				obj.put("code", code);
				obj.put("newpwd", strNew);

				// httpOnStart shows the loading HUD, and both the success and the failure paths
				// dismiss it.
				S_HttpUtils.httpGetInfo(
						"MobileForgetPassword", obj
								.toString(), null, new S_HttpUtils.OnHttpResult() {
			
							@Override
							public void httpOnSuccess(ResponseInfo<String> responseInfo) {


								System.out.println("result----"+responseInfo.result);

								// If the activity is no longer valid, the callback returns at
								// once, leaving the stored password and navigation untouched.
								if(isContextValid(S_UpdatePwdActivity.this) == false) return;

								SimpleHUD.dismiss();

								if(responseInfo.result != null) {

									// Only a return type of SUCCESS counts as done; any other
									// value gives the generic failure toast.
									String message = JsonUtil.getReturnType(responseInfo.result);

									if(message.equals("SUCCESS")) {
										
										// Keeps the locally stored password in step with the one
										// just set on the server.
										Configuration.getInstance(
												FenlelinApplication.getContext())
												.setUserPwd(strNew);
										S_ToastUtils.toast("修改密码成功!!!",mContext);
										// modeType 0 goes back to login; otherwise the waiting screens are told to close
										if(modeType == 0) {
											Intent i = new Intent(S_UpdatePwdActivity.this,S_UserLoginActivity.class);
											startActivity(i);
										} else {
											// This broadcast also reaches this activity's own
											// receiver, so this screen finishes as well.
											ReceiverUtil.sendBroadcast(mContext, "action_login_success_to_me");
										}
									} else {
										S_ToastUtils.toast("操作失败，请稍后尝试!!!",mContext);

									}
									
								} else {
									// A null result body is reported the same way as a connection
									// failure.
									S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
								}
							}
							@Override
							public void httpOnStart() {
								SimpleHUD.showLoadingMessage(mContext, "Loading...", true);

							}
							@Override
							public void httpOnLoading(long total, long current, boolean isUploading) {
							}
							@Override
							public void httpOnFailure(HttpException error, String msg) {
								SimpleHUD.dismiss();
								S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
							}
						});
			}
		} catch (Exception e) {

		}
	}

}
