/*
 * Offers two ways in: the normal login screen or a one-tap quick registration. The normal button
 * records user type mode 1 and opens LoginActivity. The quick button runs startLoginFast. Its
 * run() sends the MobileEasyRegister command with the device and channel details and returns the
 * raw reply. over() reads the reply's return type: on SUCCESS it sets up defaults and opens the
 * main screen, and otherwise it toasts the return code or a network failure. isNewUser is a static
 * flag that this class and LoginActivity both set after a successful login.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.frontia.Frontia;
import com.fenlelin.android.R;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.InterviewUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.LoginUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class LoginFastActivity extends BaseActivity implements View.OnClickListener {
	private LoadingDialog loadingDialog;
	private boolean isRequesting = false;
	/**
	 * Static, so it outlives this activity and is set true by a successful login on either screen.
	 */
	public static boolean isNewUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_fast);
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
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_login_fast).setOnClickListener(this);
	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			UmengUtil.clickEvent(mContext, "login_normal");
			// The mode is recorded before the normal login screen opens.
			ConfigurationWu.getInstance(mContext).setUserTypeMode(1);
			JumpActivityUtil.showNormalActivity(mContext, LoginActivity.class);
			break;
		case R.id.btn_login_fast:
			UmengUtil.clickEvent(mContext, "login_quickly");
			startLoginFast();
			break;
		default:
			break;
		}
	}

	private void startLoginFast() {
		// Drops repeat taps while a quick login is in progress; over() clears the flag.
		if (isRequesting) {
			return;
		}
		loadingDialog.showDialogLoading(true, LoginFastActivity.this, "登录中");
		isRequesting = true;
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public void over(Object obj) {
				loadingDialog.showDialogLoading(false, mContext, null);
				isRequesting = false;
				String info = (String) obj;
				Logg.e("result=" + info);
				String result = JsonUtil.getReturnType(info);
				// Only a return type of "SUCCESS" counts as success; everything else falls through
				// to the failure toasts.
				if ("SUCCESS".equals(result)) {
					InterviewUtil.getOnGoingInterviewInfo(true, null);
					LoginUtil.setDefaultFollowedStock(mContext);
					Frontia.init(getApplicationContext(),
							"YOUR_FRONTIA_API_KEY");
					LoginFastActivity.isNewUser = true;
					// Quick-login users are always stored as not old, whereas LoginActivity can
					// store either value.
					ConfigurationWu.getInstance(mContext).setIsOldUser(false);
					JumpActivityWuUtil.starToMainActivity(mContext,
							MainActivity.class);
				} else {
					String requestFail = JsonUtil.getReturnCode(info);
					// A non-empty return code is added to the failure toast; a null or empty one
					// gives the network message.
					if ((requestFail != null) && (!requestFail.equals(""))) {
						ToastInfo.toastInfo("快速进入失败," + requestFail, 0, mContext);
					} else {
						ToastInfo.toastInfo("快速进入失败,请检查网络", 0, mContext);
					}
				}
			}

			@Override
			public Object run() {
				try {
					String info = StakerUtil.getManifestMetaData(mContext,
							"UMENG_CHANNEL");
					// Example: machine info "M" and channel "c" give the refSource "M&Channel=c".
					String refSource = PhoneDeviceUtil.getMachineInfo()
							+ "&Channel=" + info;
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("refSource", refSource);
					String params = jsonObject.toString();
					// The request waits up to 10000 ms.
					String result = PushServerUtil
							.sendRemoteCommand(
									"MobileEasyRegister",
									params,
									"YOUR_ACCESS_TOKEN",
									10000);
					// The raw response is returned; over() parses it itself
					JsonParser.getResultByLogin(result);
					return result;
				} catch (Exception e) {
				}
				// Null is returned after any exception.
				return null;
			}
		});

	}
}
