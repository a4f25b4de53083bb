/*
 * Binds or rebinds the user's phone number. The screen checks the number, asks the server to send
 * a verification code, then submits the number and code together with the stored user token.
 * onCreate reads groupId, openSms and bindType from the intent, picks the prompt text, then runs
 * getViews and init through AsynTaskUtil. After each code request the code button is disabled for
 * a minute via handler, and isRequesting keeps a second request from starting while one is
 * pending. A successful bind stores the new number, sends broadcasts to other screens and closes
 * the activity.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements OnClickListener {
	private Button btnSave, btnVerityCode;
	private EditText edtUserName, edtVerityCode;
	private LoadingDialog loadingDialog;
	private boolean isRequesting = false;
	/**
	 * Message code the handler reacts to. It is posted with a 60000 ms delay to re-enable the code
	 * button.
	 */
	private final int Index_Enable_Verity = 0;
	private String number;
	private String historyPhone = "";
	private int bindType = 0;// 0：普通绑定；1：开户；2：操盘手买卖短信提醒；3：大赛通知
	/**
	 * When 1, a successful bind also sends the portfolio-detail broadcasts and saves group
	 * settings for groupId.
	 */
	private int openSms;
	private long groupId;
	private TextView content;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Index_Enable_Verity:
				btnVerityCode.setEnabled(true);
				break;
			// Any other message code is ignored.
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		// Missing extras default to 0, which means a plain bind with no SMS side effects and the
		// layout's own prompt text.
		groupId = getIntent().getLongExtra("groupId", 0);
		openSms = getIntent().getIntExtra("openSms", 0);
		bindType = getIntent().getIntExtra("bindType", 0);
		content = (TextView) findViewById(R.id.content);
		// A bindType of 0, or any value not listed here, leaves the content text as set in the
		// layout.
		if (bindType == 1) {
			content.setText("为了在开户后给您提供更加优质的服务,请绑定您的手机号");
		} else if (bindType == 2) {
			content.setText("为了确保您能及时接收操盘手的股票买卖短信提醒,请绑定您的手机号");
		} else if (bindType == 3) {
			content.setText("为了确保大赛组委会能及时通知您相关参赛及获奖信息,请绑定您的手机号");
		}
		// getViews and init both run in over, on the UI thread, with getViews first; init depends
		// on the views already being looked up.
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
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		btnVerityCode = (Button) findViewById(R.id.btn_verity_code);
		btnVerityCode.setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		edtVerityCode = (EditText) findViewById(R.id.edt_verity_code);

	}

	protected void init() {
		number = Configuration.getInstance(mContext).getUserPhoneNumber();
		// The stored number counts as absent when it is null, empty or the literal "null".
		// Otherwise it prefills the field and later makes startBind use the rebind command.
		if (number != null && !number.equals("") && !number.equals("null")) {
			StakerUtil.hidenKeyboard(mContext, edtUserName);
			edtUserName.setText(number);
			historyPhone = number;
		}
		// loadingDialog is set only here, so startBind relies on init having run before the save
		// button is used.
		loadingDialog = LoadingDialog.getInstance();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;

		case R.id.btn_verity_code:
			requestVerityCode();
			break;
		case R.id.btn_save:
			startBind();
			break;
		default:
			break;
		}

	}

	private void requestVerityCode() {
		String userName = edtUserName.getText().toString();
		// Checks run in order: empty field, then format, then the in-flight guard. In the first
		// two cases only a toast is shown.
		if (userName.equals("")) {
			ToastInfo.toastInfo("请输入注册手机号", Toast.LENGTH_SHORT, this);
		} else if (!PhoneDeviceUtil.isPhoneNumberValid(userName)) {
			ToastInfo.toastInfo("请输入正确的手机号", Toast.LENGTH_SHORT, this);
		} else if (!isRequesting) {
			UmengUtil.clickEvent(mContext, "click_test_get_code");
			ToastInfo.toastInfo("正在获取验证码...", Toast.LENGTH_SHORT, this);
			final UserPojo user = new UserPojo();
			user.userName = userName;
			// The button stays disabled for 60 seconds whether or not the request succeeds,
			// because the re-enable message is not tied to the result.
			btnVerityCode.setEnabled(false);
			handler.sendEmptyMessageDelayed(Index_Enable_Verity, 60000);// 1分钟后开放
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String result = null;
					// isRequesting is raised inside run, not before the task is started.
					isRequesting = true;
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("userName", user.userName);
						String json = jsonObject.toString();
						// 5000 is the timeout passed to sendRemoteCommand. On an exception, result
						// stays null and is handed to over.
						result = PushServerUtil.sendRemoteCommand("SendCode",
								json, "{}", 5000);
						Log.e("staker", "result=" + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				public void over(Object object) {
					isRequesting = false;

					String json = (String) object;
					// Any result other than "SUCCESS" from getResultByRequestCode shows the
					// failure toast.
					if (JsonParser.getResultByRequestCode(json).equals(
							"SUCCESS")) {
						ToastInfo.toastInfo("验证码发送成功，请注意查收",
								Toast.LENGTH_SHORT, mContext);
					} else {
						ToastInfo.toastInfo("验证码发送失败，请联系股哥",
								Toast.LENGTH_SHORT, mContext);
					}

				}

			});

		}
	}

	private void startBind() {
		// While a request is pending, a tap is ignored silently and no click event is logged.
		if (!isRequesting) {
			UmengUtil.clickEvent(mContext, "click_save_bind_phone");
			final String userName = edtUserName.getText().toString();
			if (userName.equals("")) {
				ToastInfo.toastInfo("请输入注册手机号", Toast.LENGTH_SHORT, this);
			} else if (!PhoneDeviceUtil.isPhoneNumberValid(userName)) {
				ToastInfo.toastInfo("请输入正确的手机号", Toast.LENGTH_SHORT, this);
			}
			else {
				// The code is only checked for being non-empty; whether it is correct is decided
				// by the server.
				final String verityCode = edtVerityCode.getText().toString();

				if (verityCode.equals("")) {
					ToastInfo.toastInfo("请输入验证码", Toast.LENGTH_SHORT, this);
				} else {
					UmengUtil.clickEvent(mContext, "send_bind_phone_request");
					loadingDialog.showDialogLoading(true, this, null);
					// Set before the task starts, so a second tap on save during the request does
					// nothing.
					isRequesting = true;
					new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

						@Override
						public Object run() {
							String result = null;
							try {
								String token = Configuration.getInstance(
										mContext).getUserToken();
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("mobile", userName);
								jsonObject.put("code", verityCode);
								String json = jsonObject.toString();
								// Chooses the command by whether init found a stored number. For
								// example, a first-time user with no number sends
								// "MobileBindMobile", and one with a saved number sends
								// "MobileReBindMobile".
								if (number == null
										|| number.equals("")
										|| number.equals("null")
										|| (number.length() == 0)) {
									result = PushServerUtil.sendRemoteCommand(
											"MobileBindMobile", json, token,
											10000);
								} else {
									result = PushServerUtil.sendRemoteCommand(
											"MobileReBindMobile", json, token,
											10000);
								}
								Logg.e("result=" + result);

							} catch (Exception e) {
								// A failed call yields null, which over then passes to
								// JsonUtil.getReturnType.
								result = null;
							}

							return result;
						}

						@Override
						public void over(Object object) {
							// Reset before the result is checked so the user can retry after a
							// failure.
							isRequesting = false;
							loadingDialog.showDialogLoading(false, mContext,
									null);

							String json = (String) object;
							String returnType = JsonUtil
									.getReturnType(json);
							JsonUtil.getReturnCode(json);
							if (returnType.equals("SUCCESS")) {
								ToastInfo.toastInfo("绑定成功", Toast.LENGTH_SHORT,
										mContext);
								ReceiverUtil
										.sendBroadcast(
												mContext,
												"action_update_edite_state_in_main");
								// The local copy of the phone number is updated only after the
								// server reports SUCCESS.
								Configuration.getInstance(mContext)
										.setUserPhoneNumber(userName);
								// For example, when opened with openSms=1 and groupId=42, a
								// successful bind first sends the show-dialog broadcast, then
								// saves group settings for 42, then sends the second portfolio
								// broadcast.
								if (openSms == 1) {
									ReceiverUtil
											.sendBroadcast(
													mContext,
													"action_update_portfolio_detail_activity_show_dialog");
									S_HttpMode.setGroupSettingInfo(groupId);
									ReceiverUtil
											.sendBroadcast(
													mContext,
													"action_update_portfolio_detail_activity_aa");

								}
								onBackPressed();
							} else {
								// Replies other than SUCCESS go to S_ModeTools.setBindPhoneMsg,
								// and the screen stays open so the user can correct the input and
								// retry.
								S_ModeTools.setBindPhoneMsg(mContext);
							}

						}

					});
				}
			}
		}
	}
}
