/*
 * Asks for a phone number to raise account security, and also offers WeChat, QQ and Weibo sign-in.
 * The phone number is checked for presence and format, then sent as a MobileExistsRegister
 * request. A SUCCESS reply opens the registration check screen in mode 5 with the number and the
 * locally stored password. Any other reply shows the server's message, either in the error line or
 * as a toast. The three social buttons start each platform's authorization, with the QQLogin and
 * WeiBoLogin objects built in init handed over as callbacks. A login-success broadcast closes the
 * screen.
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
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.oauth.update.QQLogin;
import com.fenlelin.android.oauth.update.WeiBoLogin;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONObject;

public class S_UpgradeSecurityLevelActivity extends BaseActivity implements
		View.OnClickListener {

	private LImageButton delPhoneBtn;

	private LButton nextBtn;
	private MagicEditText edtPhone;
	private MagicTextView errorMsg;
	private QQLogin qqLogin;
	private WeiBoLogin weiboLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_upgrade_security_level);

		// Clears the shared OAuth-login flag each time this screen is created, before any social
		// login can be started from it.
		FenlelinApplication.isOauthLogin = false;

		findView();
		init();
	}

	private void findView() {

		// The three frame layouts are the WeChat, QQ and Weibo buttons handled in onClick.
		findViewById(R.id.frame_layout1).setOnClickListener(this);
		findViewById(R.id.frame_layout2).setOnClickListener(this);
		findViewById(R.id.frame_layout3).setOnClickListener(this);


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

		// Built once here because onClick passes them to the QQ and Weibo authorization calls as
		// their listeners.
		qqLogin = new QQLogin(this);
		weiboLogin = new WeiBoLogin(this);

		S_EditTextUtils.addListenerByUser(edtPhone, delPhoneBtn, errorMsg);
		// Lets a login-success broadcast from a later screen close this one.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_login_success_to_me");
	}
	
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("action_login_success_to_me"))
			finish();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	
	@Override
	public void onClick(View v) {
		// Lets BaseActivity see the click first; the switch below then handles this screen's own
		// views.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			clickNext();
			break;
		case R.id.del_phone_btn:
			edtPhone.setText("");
			break;
		case R.id.layout1:
		case R.id.phone_text:
			edtPhone.setFocusable(true);
			edtPhone.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtPhone);
			break;
			
		case R.id.frame_layout1:
			// WeChat authorization request with user-info scope; the state string travels with the
			// request through the shared API object.
			SendAuth.Req re = new SendAuth.Req();
			re.scope = "snsapi_userinfo";
			re.state = "fenlelin_login_weixin";

			FenlelinApplication.api.sendReq(re);
			S_ToastUtils.toast("正在启动微信",mContext);
			break;
		case R.id.frame_layout2:
			// Uses the shared Tencent instance with scope "all", and qqLogin receives the outcome.
			QQLogin.mTencent.login(this, "all", qqLogin);
			S_ToastUtils.toast("正在启动QQ",mContext);
			break;
		case R.id.frame_layout3:
			// Starts Weibo web authorization, with weiboLogin as the receiver of the result.
			WeiBoLogin.mSsoHandler.authorizeWeb(weiboLogin);
			S_ToastUtils.toast("正在启动微博",mContext);
			break;
		}
	}

	private void clickNext() {
		try {

			String strUname = edtPhone.getText().toString();
			// Emptiness is checked before format, so a blank field gets the enter-a-number message
			// rather than the wrong-format one.
			if (strUname.length() == 0)
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入手机号.");
			else if (!PhoneDeviceUtil.isPhoneNumberValid(strUname))
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入正确格式的手机号.");
			else {

				JSONObject obj = new JSONObject();
				// The phone number is sent under the userName key.
				obj.put("userName", strUname);

				// No token is sent with this request. httpOnStart shows the loading HUD, which
				// success and failure both dismiss.
				S_HttpUtils.httpGetInfo(
						"MobileExistsRegister", obj
								.toString(), null, new S_HttpUtils.OnHttpResult() {
				
							@Override
							public void httpOnSuccess(ResponseInfo<String> responseInfo) {


								System.out.println("result----"+responseInfo.result);

								if(isContextValid(S_UpgradeSecurityLevelActivity.this) == false) return;

								SimpleHUD.dismiss();

								if(responseInfo.result != null) {

									String message = JsonUtil.getReturnType(responseInfo.result);

									if(message.equals("SUCCESS")) {

										// Opens S_UserRegistCheckActivity with mode 5, the checked
										// phone number and the password kept in local
										// configuration.
										S_JumpActivityUtil
												.showS_UserRegistCheckActivityByPerfect(
														mContext,
														S_UserRegistCheckActivity.class,
														5,
														strUname,
														Configuration
																.getInstance(
																		S_UpgradeSecurityLevelActivity.this.mContext)
																.getUserPwd());
									} else {

										
										
										// Return codes carrying a message use a "~" separator. For
										// example, "message~abc" splits into ["message","abc"],
										// and "abc" goes to the error line. Any code without
										// "message" is toasted as it is.
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										
										if (result.contains("message")) {
											String[] strTitle = result.split("~");
											S_EditTextUtils.setErrorMsgVisible(errorMsg,
													strTitle[1]);

										} else {
											S_ToastUtils.toast(""+ result,mContext);
										}



									}
									


								} else {
									// A null result body is reported as a connection failure.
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
