/*
 * Verifies a one-time code sent to the number held in the username extra, then acts on the
 * server's reply according to an integer mode passed in the launching intent. findView reads the
 * extras and wires the views, and init then sends the first code and registers a broadcast
 * receiver. The Next button sends the typed code to one of three server operations, chosen by
 * modeType. A successful reply moves to another screen or sends a broadcast; a failed reply shows
 * a message under the field. Each request shows a loading HUD on start and dismisses it on success
 * or failure, and the callbacks share the modeType, username, pwd and errorMsg fields.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_CountDoenTimerUtils;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class S_UserRegistCheckActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the "modeType" extra, defaulting to 0. It picks the title and the server operation
	 * that Next calls; 0 matches no branch, so Next sends nothing in that mode.
	 */
	private int modeType;
	private MagicTextView title;
	private Intent intent;
	/**
	 * username is sent as userName to most operations and as mobile to the bind operation. pwd is
	 * sent only on registration and is forwarded to S_PerfectPwdActivity.
	 */
	private String username, pwd;

	private MagicTextView errorMsg;
	private MagicEditText edtNumber;
	private LButton numberBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_user_regist_check);
		findView();
		// findView must run first, because init uses edtNumber, errorMsg and username, which
		// findView assigns.
		init();
	}

	private void findView() {
		intent = getIntent();
		modeType = intent.getIntExtra("modeType", 0);
		username = intent.getStringExtra("username");
		pwd = intent.getStringExtra("pwd");

		title = (MagicTextView) findViewById(R.id.title);
		// Only modes 1, 2 and 5 set a title here; every other mode keeps whatever text the layout
		// gives the title view.
		if (modeType == 1) {
			title.setText("注册");
		} else if (modeType == 2) {
			title.setText("输入验证码");
		} else if (modeType == 5) {
			title.setText("提升安全等级");
		}

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.number_text).setOnClickListener(this);
		findViewById(R.id.number_layout).setOnClickListener(this);

		errorMsg = (MagicTextView) findViewById(R.id.error_msg);
		edtNumber = (MagicEditText) findViewById(R.id.edt_number);
		numberBtn = (LButton) findViewById(R.id.number_btn);
		numberBtn.setOnClickListener(this);

	}

	private void init() {
		S_EditTextUtils.addListenerByRegistCheck(edtNumber, errorMsg);
		sendNumbers(username);
		// Listens for the same action that a mode 5 bind success broadcasts, so that broadcast
		// also closes this screen through the receiver's onBackPressed call.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_login_success_to_me");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			if (modeType == 1) {
				// refSource joins the machine info and the UMENG_CHANNEL manifest meta-data with
				// "&Channel=" between them.
				checkNumbersByRegist(username, pwd, edtNumber.getText().toString(), PhoneDeviceUtil.getMachineInfo(mContext) + "&Channel="
						+ StakerUtil.getManifestMetaData(mContext, "UMENG_CHANNEL"));
			} else if (modeType == 2 || modeType == 4 || modeType == 6) {
				checkNumbers(username, edtNumber.getText().toString());
			} else if (modeType == 3 || modeType == 5) {
				checkNumbersBindPhone(username, edtNumber.getText().toString());
			}
			break;
		case R.id.number_layout:
		case R.id.number_text:
			// The field is made focusable before focus is requested, and only then is the keyboard
			// shown for it.
			edtNumber.setFocusable(true);
			edtNumber.requestFocus();
			StakerUtil.showKeyBoard(mContext, edtNumber);
			break;
		case R.id.number_btn:
			sendNumbers(username);
			break;
		default:
			break;
		}
	}

	private void sendNumbers(String userName) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("userName", userName);
			// SendCode gets the literal "{}" as its token argument, whereas the bind call passes
			// the stored token and the other two calls pass null.
			S_HttpUtils.httpGetInfo("SendCode", obj.toString(), "{}", new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("result----" + responseInfo.result);
					// The response can arrive after the activity has finished, so the callback
					// returns before touching views; in that case the HUD is also left
					// undismissed.
					if (!isContextValid(S_UserRegistCheckActivity.this)) {
						return;
					}
					SimpleHUD.dismiss();
					if (null != responseInfo.result) {
						// This success check goes through JsonParser.getResultByRequestCode, while
						// the three verify calls use JsonUtil.getReturnType.
						if (JsonParser.getResultByRequestCode(responseInfo.result).equals("SUCCESS")) {
							S_EditTextUtils.setErrorMsgVisible(errorMsg, "验证码发送成功，请注意查收.");
							// Counts down 60000 ms in 1000 ms ticks on the resend button, which is
							// 60 ticks. Each successful send starts a new timer on the same
							// button.
							new S_CountDoenTimerUtils(60000, 1000, numberBtn).start();
						} else {
							S_EditTextUtils.setErrorMsgVisible(errorMsg, "验证码发送失败，请重试.");
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
					S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
				}
			});
		} catch (Exception e) {
			// An exception while building or sending the request is swallowed, so nothing is sent
			// and no message is shown.
			return;
		}
	}

	private void checkNumbersBindPhone(final String userName, final String code) {
		try {
			// The empty check reads the field directly; onClick passes that same text as code, so
			// both refer to the same value.
			if (edtNumber.getText().length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入验证码.");
			} else {
				JSONObject obj = new JSONObject();
				obj.put("mobile", userName);
				obj.put("code", code);
				// Only this operation sends the stored user token from Configuration.
				String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();

				S_HttpUtils.httpGetInfo("MobileBindMobile", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

					@Override
					public void httpOnSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("result--S_Mobile_Request_Code--" + responseInfo.result);
						if (!isContextValid(S_UserRegistCheckActivity.this)) {
							return;
						}
						SimpleHUD.dismiss();
						if (null != responseInfo.result) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								errorMsg.setVisibility(View.GONE);
								
								String displayName = Configuration.getInstance(mContext).getUserDisplayName();
								String userAcatar = Configuration.getInstance(mContext).getUserAvatarPath();
								// After success, the next screen depends on modeType. Mode 2 opens
								// password update with flag 0, and mode 6 does the same with flag
								// 1.
								if (modeType == 2) {
									S_JumpActivityUtil.showS_UpdatePwdActivity(mContext, S_UpdatePwdActivity.class, userName, code, 0);
								} else if (modeType == 3) {
									// Compares the stored password with a literal. On a match the
									// flow goes to S_PerfectPwdActivity instead of the profile
									// check.
									if (Configuration.getInstance(mContext).getUserPwd().equals("123456")) {
										S_JumpActivityUtil.showS_PerfectPwdActivity(mContext, S_PerfectPwdActivity.class, pwd);
									} else {
										// Incomplete profile (default name or avatar) goes to the profile page
										if (S_StringUtils.isNil(displayName) || displayName.contains("小赢家") || S_StringUtils.isNil(userAcatar) || userAcatar.equals("avatar_user_default.png")) {
											S_JumpActivityUtil.showS_UpdatePwdActivity(mContext, S_PerfectUserInfoActivity.class, userName, code, 0);
										} else {
											// When the profile passes the check, control goes to
											// S_SplashActivity.getRate with false, not to another
											// screen of this flow.
											S_SplashActivity.getRate(mContext, false);
										}
									}
								} else if (modeType == 4) {
									S_JumpActivityUtil.showNormalActivity(mContext, MainActivity.class);
								} else if (modeType == 5) {
									// No screen is opened for mode 5; the broadcast reaches this
									// activity's own receiver and closes it.
									ReceiverUtil.sendBroadcast(mContext, "action_login_success_to_me");
								} else if (modeType == 6) {
									S_JumpActivityUtil.showS_UpdatePwdActivity(mContext, S_UpdatePwdActivity.class, userName, code, 1);
								}
							} else {
								// Error replies carrying "message" are split on "~" and the second
								// piece is shown. For example, "message~bad code" shows "bad
								// code"; any other code is toasted as-is.
								String result = JsonUtil.getReturnCode(responseInfo.result);
								if (result.contains("message")) {
									String[] strTitle = result.split("~");
									S_EditTextUtils.setErrorMsgVisible(errorMsg, strTitle[1]);
									errorMsg.setVisibility(View.VISIBLE);
								} else {
									S_ToastUtils.toast("" + result, mContext);
								}

							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				});
			}
		} catch (Exception e) {
			return;
		}
	}

	private void checkNumbers(final String userName, final String code) {
		try {
			// The verify call refuses an empty code locally, so no request goes out and only the
			// prompt is shown.
			if (edtNumber.getText().length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入验证码.");
			} else {

				JSONObject obj = new JSONObject();
				obj.put("userName", userName);
				obj.put("code", code);

				// This verification sends no token, only userName and code.
				S_HttpUtils.httpGetInfo("MobileVerifyCode", obj.toString(), null, new S_HttpUtils.OnHttpResult() {

					@Override
					public void httpOnSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("result----" + responseInfo.result);
						if (!isContextValid(S_UserRegistCheckActivity.this)) {
							return;
						}
						SimpleHUD.dismiss();
						if (null != responseInfo.result) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								errorMsg.setVisibility(View.GONE);
								// Both profile values are read for every mode, but only the mode 3
								// branch uses them.
								String displayName = Configuration.getInstance(mContext).getUserDisplayName();
								String userAcatar = Configuration.getInstance(mContext).getUserAvatarPath();
								if (modeType == 2) {
									S_JumpActivityUtil.showS_UpdatePwdActivity(mContext, S_UpdatePwdActivity.class, userName, code, 0);
								} else if (modeType == 3) {
									
									// Same rule as the bind path: a stored password equal to the
									// literal leads to S_PerfectPwdActivity, and otherwise the
									// profile is checked.
									if (Configuration.getInstance(mContext).getUserPwd().equals("123456")) {
										S_JumpActivityUtil.showS_PerfectPwdActivity(mContext, S_PerfectPwdActivity.class, pwd);
									} else {
										// Incomplete profile (default name or avatar) goes to the profile page
										if (S_StringUtils.isNil(displayName) || displayName.contains("小赢家") || S_StringUtils.isNil(userAcatar) || userAcatar.equals("avatar_user_default.png")) {
											S_JumpActivityUtil.showS_UpdatePwdActivity(mContext, S_PerfectUserInfoActivity.class, userName, code, 0);
										} else {
											S_SplashActivity.getRate(mContext, false);
										}
									}

								} else if (modeType == 4) {
									S_JumpActivityUtil.showNormalActivity(mContext, MainActivity.class);
								} else if (modeType == 6) {
									S_JumpActivityUtil.showS_UpdatePwdActivity(mContext, S_UpdatePwdActivity.class, userName, code, 1);
								}
							} else {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								if (result.contains("message")) {
									String[] strTitle = result.split("~");
									S_EditTextUtils.setErrorMsgVisible(errorMsg, strTitle[1]);
									errorMsg.setVisibility(View.VISIBLE);
								} else {
									S_ToastUtils.toast("" + result, mContext);
								}

							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				});
			}
		} catch (Exception e) {
			return;
		}
	}

	private void checkNumbersByRegist(final String userName, final String pwd, String code, String refSource) {
		try {
			// Registration also checks for an empty code before building any request.
			if (edtNumber.getText().length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入验证码.");
			} else {
				JSONObject obj = new JSONObject();
				obj.put("userName", userName);
				obj.put("pwd", pwd);
				// refSource is the device and channel string built in onClick.
				obj.put("refSource", refSource);
				obj.put("code", code);
				// 个推服务传递参数
				obj.put("pushDeviceType", "Android");
				// Sends the push client id for this context alongside the fixed device type
				// "Android".
				obj.put("getuiClientId", PushManager.getInstance().getClientid(mContext));

				S_HttpUtils.httpGetInfo("MobileUserRegister", obj.toString(), null, new S_HttpUtils.OnHttpResult() {

					@Override
					public void httpOnSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("result----" + responseInfo.result);
						if (!isContextValid(S_UserRegistCheckActivity.this)) {
							return;
						}
						SimpleHUD.dismiss();
						if (null != responseInfo.result) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								// The response and the typed password go to
								// JsonParser.getResultByRegister before the next screen is
								// started.
								JsonParser.getResultByRegister(responseInfo.result, pwd);
								S_JumpActivityUtil.showNormalActivity(mContext, S_UserRegistToLoginActivity.class);
								// Records operation code 1002 only after a successful
								// registration, once the login screen has been started.
								S_HttpMode.settingMobileAddUserOpLog(mContext, 1002);
							} else {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								// Failure text follows the same "~" split rule as the two verify
								// paths.
								if (result.contains("message")) {
									String[] strTitle = result.split("~");
									S_EditTextUtils.setErrorMsgVisible(errorMsg, strTitle[1]);
									errorMsg.setVisibility(View.VISIBLE);
								} else {
									S_ToastUtils.toast("" + result, mContext);
								}
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				});
			}
		} catch (Exception e) {
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init. It runs in onDestroy, so the receiver stays active
		// while the screen is in the background.
		unregisterReceiver(receiver);
	}

	/**
	 * Field initializer, so the receiver already exists when init registers it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Compares the action from the intent; receiving the action used in init closes this
			// screen as a back press would.
			if (action.equals("action_login_success_to_me")) {
				onBackPressed();
			}
		}
	};
}
