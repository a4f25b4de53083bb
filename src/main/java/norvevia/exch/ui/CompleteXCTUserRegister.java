/*
 * Runs a two-stage account registration screen. In the first stage, an 11-digit phone number and a
 * 6-character password enable the register button, which sends CmdXCTUserRegister through
 * ExchRequester, with this activity as the callback. When that request succeeds,
 * responseExchCallBack locks both fields, shows the SMS-code section and starts a 60-second
 * countdown on the register button, which from then on asks for a new SMS code instead. In the
 * second stage, a 6-character code enables the done button, which sends CmdXCTUserCheckCodeTest.
 * When that check succeeds, the phone number and password go back to the caller with result code
 * 100. Request errors arrive in errorExchCallBack.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.EventTracker;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;

import java.util.Timer;
import java.util.TimerTask;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdXCTUserCheckCode;
import norvevia.exch.protocol.CmdXCTUserCheckCodeTest;
import norvevia.exch.protocol.CmdXCTUserRegister;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * Implementing ExchCallback lets each ExchRequester.request call below pass this activity as the
 * listener, so success reaches responseExchCallBack and errors reach errorExchCallBack.
 */
public class CompleteXCTUserRegister extends MainActivity implements View.OnClickListener,
		View.OnTouchListener,ExchCallback {
	private MTTitleRLayout titleLayout;
	private TextView detailRulesView;
	private TextView protocolView;
	EditText passwordInput;
	EditText phoneInput;
	Button registerButton;//注册按钮
	Button smsDoneButton;
	EditText smsCodeInput;
	/**
	 * Static counter for the resend thread started in onClick. The thread loops until this reaches
	 * 0, and setting it back to 60 restarts the count.
	 */
	static int smsCountdown;
	private CheckBox passwordToggle;//密码显示切换button
	/**
	 * Set in onCreate to the newest screen of this class. It serves as the context for dialogs and
	 * toasts and as the smsDoneButton click listener.
	 */
	public static CompleteXCTUserRegister instance;//实例
	private DialogTool dialogTool;
	/**
	 * Sent as opStr with both SMS requests. Nothing in this class changes it from "reg".
	 */
	private String operation = "reg";
	/**
	 * Filled in when the SMS code is submitted, and returned to the caller as the xctAcc extra on
	 * success.
	 */
	private String xctPhone = "";
	private InputMethodManager inputMethodManager;
	private LinearLayout smsVerifyLayout;
	private LinearLayout detailRulesLayout;

	/**
	 * Stays true until the register request succeeds. onClick reads it to choose between
	 * submitRegister and requestSmsCode.
	 */
	private boolean directRegister = true;//直接注册
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_complete_register", "layout"));
		instance = this;
		ActivityStack.getActivityStack().pushActivity(instance);
		dialogTool = new DialogTool(instance);
		initViews();
		Context context = SkinManagerObservable.getInstance()
				.getCurrentContext();
		updateUI(context);
	};

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleLayout.setMainTitleText("样例宝注册");
	}

	/**
	 * 初始化页面组件
	 */
	private void initViews() {
		titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout","id"));
		initTitle();
		smsVerifyLayout = (LinearLayout) findViewById(getElementID("xct_lthj_complete_sms_verify_llayout","id"));
		detailRulesLayout = (LinearLayout) findViewById(getElementID("xct_lthj_complete_tv_detailrules_llayout","id"));
		smsCodeInput = (EditText) findViewById(getElementID("xct_lthj_complete_sms_verify_et_tempcode","id"));
		smsDoneButton = (Button)findViewById(getElementID("xct_lthj_complete_sms_verify_btn_done","id"));
		detailRulesView = (TextView) findViewById(getElementID("xct_lthj_complete_register_tv_detailrules","id"));
		protocolView = (TextView) findViewById(getElementID("xct_lthj_complete_register_tv_protocol","id"));
		phoneInput = (EditText) findViewById(getElementID("xct_lthj_complete_register_et_phonenumber","id"));
		passwordInput = (EditText) findViewById(getElementID("xct_lthj_complete_register_et_newpassword","id"));
		registerButton = (Button) findViewById(getElementID("xct_lthj_complete_register_button_register","id"));
		passwordToggle=(CheckBox)findViewById(getElementID("xct_lthj_complete_register_et_newpasswordRa","id"));
		// The listener is attached before setChecked(true), so that call fires it and the password
		// starts out visible.
		passwordToggle.setOnCheckedChangeListener(passwordToggleListener);
		passwordToggle.setChecked(true);
		detailRulesView.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		detailRulesView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);// 11位手机号为纯数字
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The 11-character limit matches the length check in inputWatcher, so the register button
		// can enable only when the field is full.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// The 6-character cap together with the ">= 6" check in inputWatcher means the button
		// enables exactly at the sixth character.
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		phoneInput.addTextChangedListener(inputWatcher);
		passwordInput.addTextChangedListener(inputWatcher);
		passwordInput.setOnClickListener(this);// 为密码框添加点击事件
		phoneInput.setOnClickListener(this);
		// The button starts disabled; only inputWatcher turns it on.
		registerButton.setEnabled(false);// 默认情况下注册按钮为不可用状态
		smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsCodeInput.addTextChangedListener(inputWatcher);
		// instance was set to this in onCreate, so taps on this button reach onClick.
		smsDoneButton.setOnClickListener(instance);
		smsDoneButton.setEnabled(false);
		phoneInput.setHint("输入11位有效的手机号码");
		passwordInput.setHint("输入6位数字密码");
	}

	/**
	 * 密码框右侧小眼睛切换
	 */
	private CompoundButton.OnCheckedChangeListener passwordToggleListener=new CompoundButton.OnCheckedChangeListener() {
		// Checked shows the password as plain text and unchecked masks it. The caret is then moved
		// to the end, so it stays after the text when the input type changes.
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Editable etable = passwordInput.getText();
			int length = etable.length();
			passwordInput.setSelection(length);
		}
	};

	/**
	 * 输入框监听事件
	 * 
	 * 手机号满11位且密码满6位时注册按钮可用，否则不可用
	 * 验证码满6位时完成按钮可用，否则不可用
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// One watcher serves all three fields, so any edit re-evaluates both buttons from the
		// current lengths of every field. For example, an 11-digit phone with a 5-character
		// password leaves register disabled, and typing a sixth character enables it.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ("".equals(phoneInput.getText().toString().trim()) || "".equals(passwordInput.getText().toString().trim())) {
				//信息不完整,状态为不可用
				registerButton.setEnabled(false);
			}
			if ((phoneInput.getText().length() >= 11) && (passwordInput.getText().length() >= 6)) {
				registerButton.setEnabled(true);
			}else {
				registerButton.setEnabled(false);
			}
			// The code field has no length filter, so typing a seventh character disables the done
			// button again.
			if (smsCodeInput.getText().length() != 6) {
				smsDoneButton.setEnabled(false);
			}else {
				smsDoneButton.setEnabled(true);
			}
		}
	};
	
	int countdownSeconds = 60;
	Timer countdownTimer;
	TimerTask countdownTask;
	/**
	 * 开始倒计时
	 */
	private void startCountdown() {
		// Each call resets the count to 60. The first tick comes after one second and later ticks
		// come every second, so the button shows 59 down to 0. The task runs on the Timer's own
		// thread, so it hands each value to countdownHandler, which updates the button on the
		// thread that built it.
		countdownSeconds = 60;
		countdownTask = new TimerTask() {
		
			@Override
			public void run() {
				// After the count reaches 0 the task stays scheduled but posts nothing more. The
				// Timer is cancelled only in onDestroy.
				if (countdownSeconds>0) {
					countdownSeconds -- ;
					Message msg = new Message();
					msg.arg1 = countdownSeconds;
					countdownHandler.sendMessage(msg);
				}
			}
		};
		countdownTimer = new Timer();
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}
	/**
	 * 提交注册信息
	 */
	private void submitRegister() {
		try {
			CmdXCTUserRegister cmdXCTUserRegister = new CmdXCTUserRegister();
			cmdXCTUserRegister.setRegisterPhone(phoneInput.getText().toString());
			cmdXCTUserRegister.setRegisterPWD(passwordInput.getText().toString());
			// Sends the phone and password exactly as typed, with a progress dialog shown at the
			// start. Exceptions are only printed, so a failure here gives the user no message.
			ExchRequester.request(this,cmdXCTUserRegister, this,ShowProgressDialog.AT_START,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交短信验证
	 * 短信验证
	 */
	private void submitSmsCheck() {
		try {
			CmdXCTUserCheckCodeTest cmdXCTUserCheckCodeTest = new CmdXCTUserCheckCodeTest();
			String smsCode = smsCodeInput.getText().toString();
			// The phone number is captured at submission so the success branch returns the number
			// that was verified. By this point the field is already locked.
			xctPhone = phoneInput.getText().toString();
			cmdXCTUserCheckCodeTest.XCTid = xctPhone;
			cmdXCTUserCheckCodeTest.opStr = operation;
			cmdXCTUserCheckCodeTest.SmsCode = smsCode;
			ExchRequester.request(this,cmdXCTUserCheckCodeTest, this,ShowProgressDialog.AT_START,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求短信验证码
	 * 收短信验证码
	 */
	private void requestSmsCode() {
		try {
			CmdXCTUserCheckCode cmdXCTUserCheckCode = new CmdXCTUserCheckCode();
			cmdXCTUserCheckCode.XCTid = phoneInput.getText().toString();
			cmdXCTUserCheckCode.opStr = operation;
			// The resend request shows no progress dialog. responseExchCallBack has no branch for
			// this command type, so its success leaves the screen unchanged.
			ExchRequester.request(this,cmdXCTUserCheckCode, this,ShowProgressDialog.NEVER,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ignores any message that arrives before the views are bound.
			if (registerButton==null) {
				return;
			}
			int second = msg.arg1;
			if (second > 0) {
				// While seconds remain, the label reads like "重新获取(42'')" and the button stays
				// disabled. The message with 0 re-enables it as a plain "重新获取".
				registerButton.setText("重新获取("+String.valueOf(second+"''")+")");
				registerButton.setEnabled(false);
			}else {
				registerButton.setText("重新获取");
				registerButton.setEnabled(true);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void errorExchCallBack(String error, ExchCmd data) {
		try {
			// Any error text containing "408" opens a popup, and all other text shows a toast. A
			// null error throws inside contains, which the catch below logs.
			if (error.contains("408")) {// 网络请求超时
				dialogTool.showErrorPopup(instance, error, null);
			} else {// 其他请求错误
				dialogTool.showToast(instance, error);
			}
		} catch (Exception e) {
			TradeLog.log("---CompleteXCTUserRegister-errorExchCallBack-e=" + e);
		}
	}
	
	public void onClick(View v) {
		if (v == detailRulesView) {
			Intent intent = new Intent();
			intent.setClass(CompleteXCTUserRegister.this,
					DetailedRulesActivity.class);
			intent.putExtra("key", "detailrules");
			startActivity(intent);
		} else if (v == protocolView) {// 用户详细协议
			Intent intent = new Intent();
			intent.setClass(CompleteXCTUserRegister.this,
					CompleteXCTProtocol.class);
			intent.putExtra("key", "protocol");
			startActivity(intent);
		} else if (v == registerButton) {// 注冊按鈕
			// The same event is logged for both the first register tap and each resend tap.
			EventTracker.onEvent(this, "b_getcode");
			if (directRegister) {
				//直接注册
				submitRegister();
			}else {
				//重新获取验证码
				requestSmsCode();
				// For a resend, a plain thread posts 59 immediately and then one lower value per
				// second to the same handler. The loop exits after posting 0, about 59 seconds
				// later.
				smsCountdown = 60;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						while (smsCountdown != 0) {
							smsCountdown--;
							Message msg = new Message();
							msg.arg1 = smsCountdown;
							countdownHandler.sendMessage(msg);
							try {
								Thread.sleep(1000);// 每秒重复调用一次该程序
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		} else if (v == phoneInput) {// 记录点击事件
			EventTracker.onEvent(this, "i_xctphone");
		} else if (v == passwordInput) {// 记录点击事件
			EventTracker.onEvent(this, "i_xctpassw");
		}else if (v==smsDoneButton) {
			EventTracker.onEvent(this, "b_complete");
			//验证短信
			submitSmsCheck();
		}
	}

	/**
	 * 切换软键盘
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// On ACTION_DOWN in the phone or password field, the soft keyboard is toggled. The event
		// is consumed only if the input method reports inactive afterwards; every other event
		// returns false.
		boolean rst = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& (v == passwordInput || v == phoneInput)) {// 按下密码框或手机号框时切换软键盘
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			if (!inputMethodManager.isActive()) {
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
			} else if (inputMethodManager != null) {// 当软键盘弹出时,关闭键盘
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			rst = !inputMethodManager.isActive();
		}
		return rst;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown Timer so its task no longer posts to the handler after the screen is
		// gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	public void updateUI(Context context) {
		setElementSkin(context,titleLayout, "xct_lthj_skin_draw_title_back","drawable", 0);
	}

	public void responseExchCallBack(ExchCmd data) {
		// Null responses are ignored, and only the two command types below change the screen.
		if (data!=null) {
			try {
				if (data instanceof CmdXCTUserRegister) {//注册请求
					// From now on the register button resends the SMS code instead of registering
					// again.
					directRegister = false;//已经注册
					startCountdown();//开始倒计时
					smsVerifyLayout.setVisibility(View.VISIBLE);
					detailRulesLayout.setVisibility(View.GONE);
					// The fields are locked so the number and password returned on success are the
					// ones that were registered.
					phoneInput.setEnabled(false);
					passwordInput.setEnabled(false);
				}else if (data instanceof CmdXCTUserCheckCodeTest) {
					dialogTool.showToast(instance, "注册成功");
					
					Intent intent = new Intent();
					intent.putExtra("xctAcc", xctPhone);
					intent.putExtra("xctPass", passwordInput.getText().toString());
					// The caller receives result code 100 along with the xctAcc and xctPass
					// extras.
					setResult(100,intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				TradeLog.log("---CompleteXCTUserRegister-responseExchCallBack-e="+e);
			}
		}
	}
}
