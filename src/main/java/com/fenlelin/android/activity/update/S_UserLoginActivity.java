/*
 * Runs the account login screen: it checks the username and password fields, posts them as JSON to
 * the "MobileUserLogin" endpoint through S_HttpUtils, and on a SUCCESS reply passes the response
 * to JsonParser and stores the password. The same screen also starts three social logins: a
 * SendAuth request, QQLogin and WeiBoLogin. It fetches registration gift text into the shared
 * FenlelinApplication.giftsInfo, which S_UserRegistActivity later shows. A broadcast receiver ties
 * it to the registration flow: one action fills in the username, and another closes this screen
 * after a login succeeds elsewhere. Focus, click and touch handlers all call changeScrollView so
 * the lower part of the form scrolls into view.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LImageButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.oauth.update.QQLogin;
import com.fenlelin.android.oauth.update.WeiBoLogin;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button and as the touch listener for both edit fields, so a
 * single switch on the view id drives the whole screen.
 */
public class S_UserLoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private LImageButton delUnameBtn;
	private LImageButton delPwdBtn;
	private LButton login_btn;
	private ScrollView scroll;

	private MagicEditText edtUname;
	private MagicEditText edtPwd;
	private MagicTextView errorMsg;
	
	private WeiBoLogin weiboLogin;
	private QQLogin qqLogin;

	private Intent intent;
	private boolean loginCheck = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_user_login);
		// Sets a static application-wide flag before any view work; other code that reads
		// FenlelinApplication.isOauthLogin sees it as soon as this screen is created.
		FenlelinApplication.isOauthLogin = true;
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		// Defaults to true when the starting intent carries no "loginCheck" extra.
		loginCheck = intent.getBooleanExtra("loginCheck", true);
		login_btn=(LButton) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.frame_layout1).setOnClickListener(this);
		findViewById(R.id.frame_layout2).setOnClickListener(this);
		findViewById(R.id.frame_layout3).setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);
		findViewById(R.id.find_pwd).setOnClickListener(this);

		edtUname = (MagicEditText) findViewById(R.id.edt_uname);
		edtPwd = (MagicEditText) findViewById(R.id.edt_pwd);

		delUnameBtn = (LImageButton) findViewById(R.id.del_uname_btn);
		delUnameBtn.setOnClickListener(this);
		delPwdBtn = (LImageButton) findViewById(R.id.del_pwd_btn);
		delPwdBtn.setOnClickListener(this);
		findViewById(R.id.uname_layout).setOnClickListener(this);
		findViewById(R.id.uname_text).setOnClickListener(this);
		findViewById(R.id.pwd_layout).setOnClickListener(this);
		findViewById(R.id.pwd_text).setOnClickListener(this);

		scroll = ((ScrollView) findViewById(R.id.scroll));
		errorMsg = (MagicTextView) findViewById(R.id.error_msg);
	}

	private void init() {
		String phone = ConfigurationWu.getInstance(mContext)
				.getUserHistoryPhone();
		// Pre-fills the username with the phone number stored in history; a nil value leaves the
		// field as the layout defines it.
		if (!S_StringUtils.isNil(phone)) {
			edtUname.setText(phone);
		}
		qqLogin=new QQLogin(this);
		weiboLogin=new WeiBoLogin(this);
		

		// Listens for both actions on one receiver; onDestroy unregisters it, so the two calls
		// must stay paired.
		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_login_set_phone_number",
				"action_login_success_to_me");

		S_EditTextUtils.addListenerByUser(edtUname, delUnameBtn, errorMsg);
		S_EditTextUtils.addListenerByUser(edtPwd, delPwdBtn, errorMsg);
		// Touching either field only triggers the delayed scroll; onTouch returns false, so the
		// field still gets focus and the cursor as normal.
		edtUname.setOnTouchListener(this);
		edtPwd.setOnTouchListener(this);
		// Runs at start-up so the gift text is usually ready before the user opens registration,
		// but the request completes asynchronously.
		getGiftsInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:// 点击“登录”
			userToLogin();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.uname_text:
		case R.id.uname_layout:
			// Makes the field focusable first, because requestFocus does nothing on a view that is
			// not focusable.
			edtUname.setFocusable(true);
			edtUname.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtUname);
			changeScrollView();
			break;
		case R.id.del_uname_btn:
			edtUname.setText("");
			break;
		case R.id.pwd_text:
		case R.id.pwd_layout:
			edtPwd.setFocusable(true);
			edtPwd.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtPwd);
			changeScrollView();
			break;
		case R.id.del_pwd_btn:
			edtPwd.setText("");
			break;
		case R.id.regist_btn:
			S_JumpActivityUtil.showS_UserRegistActivity(mContext,
					S_UserRegistActivity.class, 1);
			break;
		case R.id.find_pwd:
			S_JumpActivityUtil.showNormalActivity(mContext,
					S_FindPwdActivity.class);
			break;
		case R.id.frame_layout1:
			// 发起微信授权登录请求
			SendAuth.Req re = new SendAuth.Req();
			re.scope = "snsapi_userinfo";
			re.state = "fenlelin_login_weixin";
			FenlelinApplication.api.sendReq(re);

			S_ToastUtils.toast("正在启动微信", mContext);
			break;
			
		case R.id.frame_layout2:
			// Passes the qqLogin instance created in init as the listener that receives the
			// result; "all" is the requested scope.
			QQLogin.mTencent.login(this, "all", qqLogin);
			S_ToastUtils.toast("正在启动QQ", mContext);
			break;
			
		case R.id.frame_layout3:
			// Uses the weiboLogin instance from init as the callback for the web authorization
			// flow.
			WeiBoLogin.mSsoHandler.authorizeWeb(weiboLogin);
			S_ToastUtils.toast("正在启动微博", mContext);
			break;
			
		default:
			break;
		}
	}

	private void userToLogin() {
		try {
			final String strUname = edtUname.getText().toString();
			final String strPwd = edtPwd.getText().toString();
			// The username is checked before the password, so only the first empty field is
			// reported. Each error also scrolls the message into view.
			if (strUname.length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入用户名.");
				changeScrollView();
			} else if (strPwd.length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入密码.");
				changeScrollView();
			} else {
				JSONObject obj = new JSONObject();
				obj.put("userName", strUname);
				obj.put("pwd", strPwd);
				obj.put("pushDeviceType", "Android");
				// Sends the push client id along with the credentials, so the server can link this
				// device to the account at login.
				obj.put("getuiClientId",
						PushManager.getInstance().getClientid(mContext));
				S_HttpUtils.httpGetInfo("MobileUserLogin", obj.toString(),
						null, new S_HttpUtils.OnHttpResult() {

							@Override
							public void httpOnSuccess(
									ResponseInfo<String> responseInfo) {
								System.out.println("result----"
										+ responseInfo.result);
								// The reply can arrive after the activity has finished; returning
								// early keeps the handler from touching a dead UI.
								if (!isContextValid(S_UserLoginActivity.this))
									return;
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(
											responseInfo.result).equals(
											"SUCCESS")) {
										// Success order: the response is parsed, the typed
										// password is saved through Configuration, the rate is
										// refreshed, the HUD is dismissed, and then user info is
										// loaded.
										JsonParser
												.getResultByLogin(responseInfo.result);
										Configuration.getInstance(mContext)
												.setUserPwd(strPwd);
										S_SplashActivity.getRate(mContext,
												false);
										SimpleHUD.dismiss();
										JsonParser.getUserInfos(mContext);
									} else {
										SimpleHUD.dismiss();
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										// A return code such as "message~Wrong password" is split
										// on "~", and element 1, "Wrong password", is shown in the
										// inline error view. Any other code is shown as a toast.
										if (result.contains("message")) {
											String[] strTitle = result
													.split("~");
											S_EditTextUtils.setErrorMsgVisible(
													errorMsg, strTitle[1]);
										} else {
											S_ToastUtils.toast("" + result,
													mContext);
										}
									}
								} else {
									// A null body is treated the same as a network failure.
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							}

							@Override
							public void httpOnStart() {
								// The HUD opened here is closed in the success branches and in
								// httpOnFailure.
								SimpleHUD.showLoadingMessage(mContext,
										"Loading...", true);
							}

							@Override
							public void httpOnLoading(long total, long current,
									boolean isUploading) {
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

	/**
	 * Handles the phone number sent back by S_UserRegistActivity (extra "data01") and the
	 * login-success signal, which closes this screen.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_login_set_phone_number")) {
				String data = intent.getStringExtra("data01");
				edtUname.setText(data);
			} else if (action.equals("action_login_success_to_me")) {
				onBackPressed();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void changeScrollView() {
		// The scroll runs 300 ms later on the main thread, after the focus and keyboard calls that
		// came before it have returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// ScrollView clamps the target, so passing its own height scrolls as far down as
				// the content allows.
				scroll.scrollTo(0, scroll.getHeight());
			}
		}, 300);
	}

	public void showNormal() {
		String message = "This is message.";

		new LAlertDialog.Builder(this).setTitle("This is title")
				.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(mContext, "OK Clicked", Toast.LENGTH_SHORT).show();

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(mContext, "Cancel Clicked", Toast.LENGTH_SHORT).show();

					}
				}).show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		changeScrollView();
		// Returning false leaves the event unconsumed, so the field's normal touch handling still
		// runs.
		return false;
	}
	
	private void getGiftsInfo() {
		try {
			JSONObject obj = new JSONObject();
			// Asks "MobileUserRegisterGifts" for the gift text for the REGISTER channel. Failures
			// and exceptions are ignored, so giftsInfo keeps its previous value.
			obj.put("channel", "REGISTER");
			
			S_HttpUtils.httpGetInfo("MobileUserRegisterGifts", obj.toString(),
					null, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println("result----"
									+ responseInfo.result);
							if (!isContextValid(S_UserLoginActivity.this))
								return;
							if (responseInfo.result != null) {
								if (JsonUtil.getReturnType(
										responseInfo.result)
										.equals("SUCCESS")) {
									// The return code of a SUCCESS reply becomes the banner text
									// that S_UserRegistActivity.findView shows when it is not nil.
									FenlelinApplication.giftsInfo= (JsonUtil.getReturnCode(responseInfo.result));
								}
							} 
						}

						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
						}
					});
		} catch (Exception e) {
		}
	}

}
