/*
 * Changes the user's password. It checks the three input fields, encrypts a JSON body holding the
 * old and new passwords, and sends a MobileResetPassword command from a background task with a
 * 10000 timeout. getResult turns the reply into "SUCCESS" or the server's returnCode. over then
 * shows the matching toast and, on success, broadcasts the change and saves the new password.
 * isRequesting blocks a second submit until over runs.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.EncryptUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtOldPwd;
	private EditText edtNewPwd;
	private EditText edtNewPwd2;

	private LoadingDialog loadingDialog;
	/**
	 * Set before the request starts and cleared at the end of over, whatever the outcome.
	 */
	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);

		// run does nothing; the task only moves view lookup and init into over.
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
		this.findViewById(R.id.img_back).setOnClickListener(this);
		this.findViewById(R.id.btn_sure).setOnClickListener(this);
		edtOldPwd = (EditText) this.findViewById(R.id.edt_old_pwd);
		edtNewPwd = (EditText) this.findViewById(R.id.edt_new_pwd);
		edtNewPwd2 = (EditText) this.findViewById(R.id.edt_new_pwd2);
	}

	protected void init() {
		// commitNewPwd uses loadingDialog, so init must have run before the confirm button does
		// anything.
		loadingDialog=LoadingDialog.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_sure:
			commitNewPwd();
			break;
		default:
			break;
		}
	}

	private void commitNewPwd() {
		// A second tap while a request is pending is ignored.
		if (isRequesting) {
			return;
		}

		final String oldPwd = edtOldPwd.getText().toString();
		if (oldPwd.equals("")) {
			ToastInfo.toastInfo("请输入初始密码",Toast.LENGTH_SHORT,this);
			return;
		}
		final String newPwd = edtNewPwd.getText().toString();
		if (newPwd.equals("")) {
			ToastInfo.toastInfo("请输入新密码",Toast.LENGTH_SHORT,this);
			return;
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			ToastInfo.toastInfo("密码为6位数到20位数之间",Toast.LENGTH_SHORT,this);
			return;
		} else {
			String newPwd2 = edtNewPwd2.getText().toString();

			if (newPwd.equals("")) {
				ToastInfo.toastInfo("请输入新密码",Toast.LENGTH_SHORT,this);
				return;
			} else if (!newPwd2.equals(newPwd)) {
				ToastInfo.toastInfo("两次输入新密码不一致,请重新输入",Toast.LENGTH_SHORT,this);
				return;
			} else {
				UmengUtil.clickEvent(mContext, "send_change_pwd_request");
				isRequesting = true;
				loadingDialog.showDialogLoading(true,this, "正在修改...");
				new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

					@Override
					public Object run() {
						String returnCode = null;
						try {
							isRequesting = true;

							JSONObject object = new JSONObject();
							// Both passwords travel only inside this JSON, which is encrypted as a
							// whole before it is sent with the token.
							object.put("newpwd", newPwd);
							object.put("pwd", oldPwd);

							String jsonString = object.toString();

							String token = Configuration.getInstance(mContext)
									.getUserToken();
							String encryptJson = EncryptUtil
									.encrypt(jsonString);

							String result = PushServerUtil
									.sendRemoteCommand3(
											"MobileResetPassword",
											encryptJson, token,
											"5.3.2", 10000);
							// Any exception leaves returnCode null, which over reports as the
							// generic failure toast.
							returnCode = getResult(result);
						} catch (Exception e) {
						}
						return returnCode;
					}

					@Override
					public void over(Object object) {
						loadingDialog.showDialogLoading(false,
								mContext, null);
						String returnCode = (String) object;

						if ("SUCCESS".equals(returnCode)) {
							ToastInfo.toastInfo("修改成功",Toast.LENGTH_SHORT,mContext);
							ReceiverUtil
									.sendBroadcast(mContext,
											"action_update_edite_state_in_main");
							// The local flag and the stored password are updated only after the
							// server confirms SUCCESS.
							Configuration.getInstance(mContext)
									.setHavingChangePwd(true);
							Configuration.getInstance(mContext).setUserPwd(
									newPwd);
						} else if ("WRONG_PASSWORD"
								.equals(returnCode)) {
							ToastInfo.toastInfo("旧密码输入不正确,请重新输入",Toast.LENGTH_SHORT,mContext);
						} else {
							ToastInfo.toastInfo("修改失败,请稍后尝试",Toast.LENGTH_SHORT,mContext);
						}
						// Cleared on every outcome, so the user can submit again.
						isRequesting = false;
					}
				});
			}
		}
	}

	
	/**
	 * Returns "SUCCESS", or the returnCode for any other returnType; it returns null when the JSON
	 * fails to parse or a key is missing. For example,
	 * {"returnType":"FAIL","returnCode":"WRONG_PASSWORD"} gives "WRONG_PASSWORD".
	 */
	private String getResult(String json) {
		String result = null;
		try {
			JSONObject ob = new JSONObject(json);
			result = ob.getString("returnType");
			if ("SUCCESS".equals(result)) {
				result = "SUCCESS";
			}else{
				result=ob.getString("returnCode");
			}
		} catch (Exception e) {
		}
		return result;
	}
}
