/*
 * Signs a user in with an account name and password. The login button calls startLogin(true). When
 * another screen returns an intent, onActivityResult fills both fields from it and calls
 * startLogin(false). startLogin checks the fields and shows the loading dialog. Its run() builds
 * and encrypts a JSON body, sends it as the MobileLogin command and reduces the reply to a result
 * string. over() then maps that string to a toast or to the main screen. isRequesting, shared by
 * both paths, drops new attempts while one is running.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.model.ChatMsgUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.LoginUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.EncryptUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtRegister, txtForgetPwd;
	private Button btnLogin;
	private EditText edtUserName, edtUserPwd;
	private LoadingDialog loadingDialog;
	private boolean isRequesting = false;
	private String sShowInfo = "";
	private final int Show_Info = 0x01;
	/**
	 * Toasts whatever sShowInfo holds when a Show_Info message arrives, so the text must be set
	 * before the message is sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Show_Info:
				ToastInfo.toastInfo(sShowInfo, 0, LoginActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public void over(Object obj) {
				getViews();
				init();
			}

			@Override
			public Object run() {
				return null;
			}
		});
	}

	private void getViews() {
		txtRegister = (TextView) findViewById(R.id.txt_register);
		txtRegister.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		txtForgetPwd = (TextView) findViewById(R.id.txt_forget_pwd);
		txtForgetPwd.setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		edtUserPwd = (EditText) findViewById(R.id.edt_user_pwd);
	}

	protected void init() {
		// startLogin shows and hides this dialog, so a login can only start after init has run.
		loadingDialog = LoadingDialog.getInstance();
		txtForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			UmengUtil.clickEvent(mContext, "back_in_longin_normal");
			onBackPressed();
			break;
		case R.id.txt_register:
			UmengUtil.clickEvent(mContext, "register_in_longin_normal");
			// The register screen, and the forgot-password screen below, receive whatever has been
			// typed so far, which may be empty.
			String userName = edtUserName.getText().toString();
			String userPwd = edtUserPwd.getText().toString();
			JumpActivityUtil.showRegisterActivity(mContext, userName, userPwd);
			break;
		case R.id.txt_forget_pwd:
			UmengUtil.clickEvent(mContext, "find_pwd_in_longin_normal");
			String userNameForget = edtUserName.getText().toString();
			String userPwdForget = edtUserPwd.getText().toString();
			JumpActivityUtil.showFindPwdActivity(mContext, userNameForget,
					userPwdForget);
			break;
		case R.id.btn_login:
			startLogin(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned intent replaces both fields and logs in at once. A null intent does nothing,
		// and the request and result codes are not checked. isRequesting is cleared first so that
		// an earlier flag cannot block this login.
		if (data != null) {
			String name = data.getStringExtra("userName");
			String pwd = data.getStringExtra("userPwd");
			edtUserName.setText(name);
			edtUserPwd.setText(pwd);
			isRequesting = false;
			startLogin(false);
		}
	}

	private void startLogin(final boolean isOldUser) {
		// Drops repeat taps while a login is still in progress.
		if (isRequesting) {
			return;
		}

		String userName = edtUserName.getText().toString();
		// Only an exactly empty string is rejected, so a name made only of spaces is still sent.
		if (userName.equals("")) {
			ToastInfo.toastInfo("请输入帐号", 0, LoginActivity.this);
			return;
		}
		String userPwd = edtUserPwd.getText().toString();
		if (userPwd.equals("")) {
			ToastInfo.toastInfo("请输入密码", 0, LoginActivity.this);
			return;
		}

		UmengUtil.clickEvent(mContext, "send_login_request_longin_normal");
		loadingDialog.showDialogLoading(true, LoginActivity.this, null);
		final UserPojo user = new UserPojo();
		user.userName = userName;
		user.refSource = PhoneDeviceUtil.getMachineInfo();
		user.pwd = userPwd;
		isRequesting = true;
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			private String result;

			@Override
			public void over(Object obj) {
				loadingDialog.showDialogLoading(false, LoginActivity.this,
						null);
				// "exception" gives a network toast. "SUCCESS" sets up defaults and chat, then
				// opens the main screen. Any other non-empty string is added to the failure toast.
				// Null, which run() returns after an exception, or an empty string gives the
				// network toast.
				result = (String) obj;
				isRequesting = false;
				if ("exception".equals(result)) {
					ToastInfo.toastInfo("登陆失败，请检查网络", 0, mContext);
				} else if ("SUCCESS".equals(result)) {
					LoginUtil.setDefaultFollowedStock(mContext);
					UmengUtil.clickEvent(mContext,
							"login_success_in_login_normal");
					ChatMsgUtil.doFirstIntoChat(mContext, true);
					// This static flag is shared with LoginFastActivity, which sets it too.
					LoginFastActivity.isNewUser = true;
					// Stored as true after a login-button login, and as false after a login
					// started from onActivityResult.
					ConfigurationWu.getInstance(mContext).setIsOldUser(
							isOldUser);
					JumpActivityWuUtil.starToMainActivity(mContext,
							MainActivity.class);
				} else if ((result != null) && (!result.equals(""))) {
					ToastInfo
							.toastInfo("登录失败,请检查帐号密码是否输入有误" + result, 0,
									mContext);
				} else {
					ToastInfo.toastInfo("登陆失败,请检查网络", 0, mContext);
				}
				isRequesting = false;
			}

			@Override
			public Object run() {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userName", user.userName);
					jsonObject.put("pwd", user.pwd);
					jsonObject.put("refSource", user.refSource);
					String params = jsonObject.toString();
					// The name, password and refSource JSON is encrypted before it is sent; the
					// call waits up to 1000 * 10 = 10000 ms.
					String info = EncryptUtil.encrypt(params);
					String result = "";
					result = PushServerUtil.sendRemoteCommand3("MobileLogin",
							info, "{}", "3.0.0", 1000 * 10);
					// Only a "SUCCESS" reply changes the dialog text and syncs data from the
					// server, and that happens here in run(), before over() sees the result.
					result = JsonParser.getResultByLogin(result);
					if ("SUCCESS".equals(result)) {
						loadingDialog.setLoadingText("登录成功");
						loadingDialog.setLoadingTextDelay("正在同步数据", 500);
						PushServerUtil.updateDataFromServer();
					}
					return result;
				} catch (Exception e) {
					Logg.e("登录出了异常", e);
				}
				// Null signals an exception, which over() reports as a network failure.
				return null;
			}
		});

	}

}
