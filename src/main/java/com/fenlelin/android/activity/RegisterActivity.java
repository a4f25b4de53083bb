/*
 * Registers a new account by phone number. The user first asks for an SMS verification code, then
 * submits the number, code, password and an optional inviter number. Views are bound and defaults
 * filled in the completion callback of an empty background task. Both server calls go through
 * AsynTaskUtil, doing the network work in run() and handling the reply in over(). The isRequesting
 * flag, set in run() and cleared in over(), stops either call from starting while one is in
 * flight. The handler re-enables the code button 60 seconds after it was pressed, and a successful
 * registration returns the number and password to the caller through setResult.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.model.ChatMsgUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.EncryptUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtUserName, edtUserPwd, edtVerityCode, edtInviter;
	private Button btnAgree, btnVerityCode;
	private TextView txtXieYi;
	/**
	 * isAgree starts true, so the agreement counts as ticked until btn_agree toggles it.
	 */
	private boolean isRequesting = false,isAgree = true;
	private LoadingDialog loadingDialog;
	
	/**
	 * This is the message code the handler uses to re-enable the verification-code button.
	 */
	private final int Index_Enable_Verity = 0x00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regitster);
		// The same split as other screens: views are found in over() and init() runs after them
		// there.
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
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		btnVerityCode = (Button) findViewById(R.id.btn_verity_code);
		btnVerityCode.setOnClickListener(this);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		btnAgree.setOnClickListener(this);
		txtXieYi = (TextView) findViewById(R.id.txt_xieyi);
		txtXieYi.setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		edtVerityCode = (EditText) findViewById(R.id.edt_verity_code);
		edtUserPwd = (EditText) findViewById(R.id.edt_user_pwd);
		edtInviter = (EditText) findViewById(R.id.edt_inviter);
	}

	protected void init() {
		Intent temp = getIntent();
		// The prefill keys are "user_name" and "user_pwd", while the result sent back on success
		// uses "userName" and "userPwd".
		String userName = temp.getStringExtra("user_name");
		String userPwd = temp.getStringExtra("user_pwd");
		StakerUtil.setLinedTextView(txtXieYi);
		if (userName != null) {
			edtUserName.setText(userName);
		}
		if (userPwd != null) {
			edtUserPwd.setText(userPwd);
		}
		loadingDialog = LoadingDialog.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			UmengUtil.clickEvent(mContext, "back_in_register");
			onBackPressed();
			break;
		case R.id.txt_xieyi:
			JumpActivityUtil.showWebViewActivity(this, "股票赢家协议", "http://www.stockapp.example/policy.html");
			break;
		case R.id.btn_verity_code:
			requestVerityCode();
			break;
		case R.id.btn_save:
			// Registration is refused while the agreement is unticked, before any field is
			// checked.
			if(!isAgree){
				ToastInfo.toastInfo("请先同意用户协议", Toast.LENGTH_LONG, this);
			}else{
				startRegister();
			}
			break;
		case R.id.btn_agree:
			if (isAgree) {
				isAgree = false;
				btnAgree.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				isAgree = true;
				btnAgree.setBackgroundResource(R.drawable.agree_press);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 请求短信验证码
	 */
	private void requestVerityCode(){
		String userName = edtUserName.getText().toString();
		if (userName.equals("")) {
			ToastInfo.toastInfo("请输入注册手机号", Toast.LENGTH_SHORT,
					RegisterActivity.this);
		} else {
			// The phone number is checked before any request is sent, and an invalid one only gets
			// a toast.
			if (PhoneDeviceUtil.isPhoneNumberValid(userName)) {
				// A press while a request is running is ignored without feedback.
				if (!isRequesting) {
					ToastInfo.toastInfo("正在获取验证码...", Toast.LENGTH_SHORT, this);
					final UserPojo user = new UserPojo();
					user.userName = userName;
					// The button is disabled and its re-enable message queued before the request
					// starts, so it unlocks after 60000 ms whether the request succeeded, failed
					// or is still running.
					btnVerityCode.setEnabled(false);
					handler.sendEmptyMessageDelayed(Index_Enable_Verity, 60000);
					new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
						@Override
						public Object run() {
							String jsonString_post = null;
							// The flag is set here and cleared in over(), so it spans the time the
							// network call takes.
							isRequesting = true;
							String cmd = "SendCode";
							try {
								JSONObject object = new JSONObject();
								object.put("userName", user.userName);
								jsonString_post = object.toString();
								String jsonString_get = "{}";
								// The body is just {"userName": number}, the get part is an empty
								// JSON object, and 5000 is passed as the last argument.
								String result = PushServerUtil
										.sendRemoteCommand(cmd, jsonString_post,
												jsonString_get, 5000);
								Log.e("staker", "result="+result);
								return result;
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Any exception makes run() return null, and over() then receives null
							// as its object.
							return null;
						}

						@Override
						public void over(Object object) {
							isRequesting = false;
							String jsonString = (String) object;
							String returnCode = JsonParser
									.getResultByRequestCode(jsonString);
							// Anything other than "SUCCESS", including a failed call, shows the
							// failure toast.
							if (returnCode
									.equals("SUCCESS")) {
								ToastInfo.toastInfo("验证码发送成功，请注意查收",
										Toast.LENGTH_SHORT, RegisterActivity.this);
							} else {
								ToastInfo.toastInfo("验证码发送失败，请联系股哥",
										Toast.LENGTH_SHORT, RegisterActivity.this);
							}
						}
					});
				}
			} else {
				ToastInfo.toastInfo("请输入正确的手机号",
						Toast.LENGTH_SHORT, RegisterActivity.this);
			}
		}
	}

	/**
	 * 开始注册
	 */
	private void startRegister(){
		// A press while a code or registration request is running does nothing.
		if (!isRequesting) {
			String userName = edtUserName.getText().toString();
			if (userName.equals("")) {
				ToastInfo.toastInfo("请输入注册手机号", Toast.LENGTH_SHORT, this);
			} else {
				if (PhoneDeviceUtil.isPhoneNumberValid(userName)) {
					String inviterName = edtInviter.getText().toString();
					// An empty inviter becomes null, so the "inviter" key is left out of the
					// request. A non-empty one must pass the same phone check as the user name.
					if (inviterName==null||inviterName.equals("")) {
						inviterName = null;
					}else{
						if(!PhoneDeviceUtil.isPhoneNumberValid(inviterName)){
							ToastInfo.toastInfo("请输入正确的邀请人手机号码",
									Toast.LENGTH_SHORT, this);
							return;
						}
					}
					// The checks run in this order: number present, number valid, inviter, code,
					// password. The first one that fails shows its toast and stops the rest.
					String verityCode = edtVerityCode.getText().toString();
					if (verityCode.equals("")) {
						ToastInfo.toastInfo("请输入验证码", Toast.LENGTH_SHORT, this);
					} else {
						String userPwd = edtUserPwd.getText().toString();
						if (userPwd.equals("")) {
							ToastInfo.toastInfo("请输入注册密码", Toast.LENGTH_SHORT,
									this);
						} else {
							// Lengths from 6 to 20 inclusive pass. For example, "abc12" (5
							// characters) is refused and a 20-character password is accepted.
							if (userPwd.length()<6||userPwd.length()>20) {
								ToastInfo.toastInfo("注册密码为6位数到20位数之间",
										Toast.LENGTH_SHORT, this);
							} else {
								UmengUtil.clickEvent(mContext, "register_in_register");
								loadingDialog
										.showDialogLoading(true, this, null);
								final UserPojo user = new UserPojo();
								user.userName = userName;
								// refSource joins the device info with "&Channel=" and the
								// UMENG_CHANNEL value from the manifest meta-data.
								user.refSource = PhoneDeviceUtil
										.getMachineInfo()+"&Channel="+StakerUtil.getManifestMetaData(mContext, "UMENG_CHANNEL");
								user.code = verityCode;
								user.pwd = userPwd;
								user.inviterName = inviterName;
								new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
									@Override
									public Object run() {
										String jsonString_get = "{}";
										isRequesting = true;
										try {
											String cmd = "MobileRegister";
											JSONObject object = new JSONObject();
											object.put("userName", user.userName);
											object.put("refSource", user.refSource);
											object.put("code", user.code);
											object.put("pwd", user.pwd);
											if (user.inviterName != null) {
												object.put("inviter",
														user.inviterName);
											}
											String	jsonString_post = object
														.toString();
												// The whole JSON body is encrypted before sending,
												// unlike the code request. sendRemoteCommand3 also
												// takes "3.0.0" and 10000 as its last arguments.
												String	ecodeString = EncryptUtil
														.encrypt(jsonString_post);
												String result = PushServerUtil
														.sendRemoteCommand3(cmd,
																ecodeString,
																jsonString_get,
																"3.0.0", 10000);
											Log.e("staker", "result="+result);
											return result;
										} catch (Exception e) {
										}
										return null;
									}

									@Override
									public void over(
											Object object) {
										final String jsonString = (String) object;
										// The password typed by the user is passed to the parser
										// along with the reply.
										final String returnCode = JsonParser
												.getResultByRegister(jsonString, user.pwd);
										// The flag is cleared and the dialog closed before the
										// outcome is checked, so every branch below leaves the
										// screen ready for another attempt.
										isRequesting = false;
										loadingDialog.showDialogLoading(false,
												RegisterActivity.this, null);
										// Known server codes get their own messages. Any other
										// non-empty code is appended to the general failure text,
										// and an empty one is reported as a network failure.
										if (returnCode
												.equals("SUCCESS")) {
											UmengUtil.clickEvent(mContext, "register_success_in_register");
											ChatMsgUtil.doFirstIntoChat(mContext, false);
											ToastInfo.toastInfo("注册成功,恭喜获得100积分",
													Toast.LENGTH_LONG,
													RegisterActivity.this);
											// The launching Intent is reused as the result,
											// carrying the entered number and password under
											// "userName" and "userPwd" with RESULT_OK before the
											// screen closes.
											Intent i=getIntent();
											i.putExtra("userName", edtUserName.getText().toString());
											i.putExtra("userPwd", edtUserPwd.getText().toString());
											setResult(RESULT_OK, i);
											RegisterActivity.this
													.onBackPressed();
										} else if (returnCode
												.equals("DUPLICATED_USERNAME")) {
											ToastInfo.toastInfo("该帐号已经被注册了",
													Toast.LENGTH_SHORT,
													RegisterActivity.this);

										} else if (returnCode
												.equals("ALREADY_BIND_MOBILE")) {
											ToastInfo
													.toastInfo(
															"该手机号已经被绑定了,您可以在登录界面使用找回密码功能",
															Toast.LENGTH_SHORT,
															RegisterActivity.this);

										} else if (returnCode
												.equals("INVALID_CODE")) {
											ToastInfo.toastInfo("验证码输入有误",
													Toast.LENGTH_SHORT,
													RegisterActivity.this);

										} else if (returnCode != null
												&& !returnCode.equals("")) {
											ToastInfo.toastInfo("注册失败,"
													+ returnCode,
													Toast.LENGTH_SHORT,
													mContext);

										} else {
											ToastInfo.toastInfo("注册失败,请检查网络",
													Toast.LENGTH_SHORT,
													mContext);
										}
									}
								});

							}
						}
					}
				} else {
					ToastInfo.toastInfo("请输入正确的手机号", Toast.LENGTH_SHORT,
							RegisterActivity.this);
				}
			}
		}
	}

	
	/**
	 * The handler is created without a Looper, so it is bound to the thread that constructs the
	 * activity, and it touches the button on that thread. Only a message whose what equals
	 * Index_Enable_Verity does anything.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Index_Enable_Verity:
				btnVerityCode.setEnabled(true);
				break;

			default:
				break;
			}
		}
	};
}
