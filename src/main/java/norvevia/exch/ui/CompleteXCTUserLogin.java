/*
 * Runs a login screen that takes a phone number and password, keeps the login button disabled
 * until both fields are full, and sends them as a CmdXCTUserLogin through ExchRequester with this
 * activity as the callback. The reply comes back through responseExchCallBack or
 * errorExchCallBack. On success the login is recorded in TradeSession and AppConfig and a session
 * is saved through XctLoginHelper. The screen then either closes, when switching accounts, or
 * hands off to processIntent, which routes by flags in the shared TradeSession singleton.
 * Credentials can also arrive from the launching intent, or from a child screen's result, which
 * triggers an automatic login five seconds later through the handler.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.EventTracker;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.ExitDialog;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.XctLoginHelper;

import lthj.exchangestock.FlashGridActv;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class CompleteXCTUserLogin extends MainActivity implements  ExchCallback,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Static handle assigned in onCreate; it also serves as the Context for dialogs and as the
	 * touch listener for both input fields.
	 */
	public static CompleteXCTUserLogin instance;
	public DialogTool dialogTool = null;
	Button loginButton;
	private Button cancelButton;
	private CheckBox showPasswordCheck;
	EditText phoneEdit;
	EditText passwordEdit;

	private MTTitleRLayout titleLayout;
	/**
	 * Set from the launching intent's "flag" extra; responseExchCallBack reads it to choose
	 * between finishing this screen and running processIntent.
	 */
	boolean changeAccount = false;
	private TextView registerText;
	private TextView findPasswordText;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view id are looked up by name through getElementID rather than
		// through generated resource constants.
		setContentView(getElementID("xct_lthj_complete_login", "layout"));
		// instance must be assigned before DialogTool is built and before initViews, because both
		// use it.
		instance = this;
		ActivityStack.getActivityStack().pushActivity(instance);// 将当前Activity入栈
		dialogTool = new DialogTool(instance);
		initViews();
		// Runs after initViews because updateUI skins titleLayout and cancelButton, which are only
		// assigned there.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	private void initViews() {
		titleLayout = (MTTitleRLayout) this.findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		// Must run before the "changeaccount" check below, since initTitle is what assigns
		// cancelButton.
		initTitle();
		loginButton = (Button) findViewById(getElementID(
				"xct_lthj_complete_btn_login", "id"));
		registerText = (TextView) findViewById(getElementID(
				"xct_lthj_complete_btn_register", "id"));// 立即注册
		findPasswordText = (TextView) findViewById(getElementID(
				"xct_lthj_complete_tv_findPassword", "id"));// 找回密码
		// 登陆密码
		passwordEdit = (EditText) findViewById(getElementID(
				"xct_lthj_complete_et_loginPassword", "id"));
		// 登陆手机号
		phoneEdit = (EditText) findViewById(getElementID(
				"xct_lthj_complete_et_loginNumber", "id"));
		showPasswordCheck = (CheckBox) findViewById(getElementID(
				"xct_lthj_complete_et_loginPasswordRa", "id"));

		showPasswordCheck
				.setOnCheckedChangeListener(checkedChangeListener);
		// Starts unchecked, so the listener applies the masked password input type.
		showPasswordCheck.setChecked(false);
		
		passwordEdit.setOnTouchListener(instance);
		phoneEdit.setOnTouchListener(instance);

		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// This call replaces the numeric class set on the line above, so the password field ends
		// up as masked text input.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 手机号限长11位,密码限长6位
		InputFilter lengthfilter = new InputFilter.LengthFilter(11);
		// These limits equal the thresholds in textWatcher (11 and 6), so the login button turns
		// on only when each field holds its maximum length.
		InputFilter passwordfilter = new InputFilter.LengthFilter(6);
		InputFilter[] f1 = new InputFilter[] { lengthfilter };
		InputFilter[] f2 = new InputFilter[] { passwordfilter };
		phoneEdit.setFilters(f1);
		passwordEdit.setFilters(f2);

		phoneEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		findPasswordText.setOnClickListener(this);
		phoneEdit.setHint("输入11位有效的手机号码");
		passwordEdit.setHint("输入6位数字密码");
		// Starts disabled; text set later, including the prefill below, passes through
		// textWatcher, which was attached above and recomputes this state.
		loginButton.setEnabled(false);
		// 是否为切换账户
		if ("changeaccount".equals(getIntent().getStringExtra("flag"))) {
			cancelButton.setVisibility(View.VISIBLE);
			changeAccount = true;
		} else {
			cancelButton.setVisibility(View.GONE);
			changeAccount = false;
		}
		// Optional prefill from the launching intent; a null or empty extra leaves the field as it
		// is.
		String phone_num = getIntent().getStringExtra("xctPhone");
		String user_pwd = getIntent().getStringExtra("xctPwd");

		if (phone_num != null && !"".equals(phone_num)) {
			phoneEdit.setText(phone_num);
		}
		if (user_pwd != null && !"".equals(user_pwd)) {
			passwordEdit.setText(user_pwd);
		}
	}

	private CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Checked shows the password with the visible-password variation; unchecked
				// restores masked text.
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Moves the cursor to the end of the text after each input-type switch.
			passwordEdit.setSelection(passwordEdit.getText().length());
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Checks both fields on every edit, whichever field changed. Example: a 10-character
			// phone with a 6-character password keeps the button off; typing an 11th character
			// turns it on.
			if (phoneEdit.getText().length() < 11
					|| passwordEdit.getText().length() < 6) {
				loginButton.setEnabled(false);
			} else {
				loginButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * what 100 shows the exit dialog; what 200 carries "phone password" joined by one space,
	 * queued by onActivityResult.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				new ExitDialog(CompleteXCTUserLogin.this,
						dialogTool).show();
			} else if (msg.what == 200) {
				String userInfo = msg.obj.toString();
				// The string is split on spaces: piece 0 becomes the phone and piece 1 the
				// password.
				String userName = userInfo.split(" ")[0];
				String pwd = userInfo.split(" ")[1];
				doLogin(userName, pwd);
			}
		}
	};

	/**
	 * Fills the command and hands it to ExchRequester with this activity as the callback and a
	 * progress dialog shown at start; the outcome arrives in responseExchCallBack or
	 * errorExchCallBack. An exception while building the request is only printed.
	 */
	final void doLogin(String p_loginPhone, String p_loginPWD) {
		CmdXCTUserLogin cmd;
		try {
			cmd = new CmdXCTUserLogin();
			cmd.loginPhone = p_loginPhone;
			cmd.loginPWD = p_loginPWD;
			ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTitle() {
		titleLayout.setMainTitleText("鑫财通登录");
		// The title's left button serves as the cancel button; onClick finishes the activity when
		// it is pressed.
		cancelButton = titleLayout.getLeftButton();
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void errorExchCallBack(String Content, ExchCmd cmd) {
		Log.i("info", "Content" + Content);
		try {
			if (Content.contains("NetErrorPrompt")) {
				// Keeps the text before the character that precedes the "NetErrorPrompt" marker.
				// Example: "timeout 408 NetErrorPrompt" gives "timeout 408", which contains "408"
				// and is shown as is; other network errors get a generic retry message. A marker
				// at index 0 makes substring throw, which the catch below logs.
				String errInfo = Content.substring(0,
						Content.indexOf("NetErrorPrompt") - 1);
				if (errInfo.contains("408")) {
					dialogTool.showMessage(instance, errInfo,
							(PopupWindow.OnDismissListener) null);
				} else {
					dialogTool.showMessage(instance,
							"网络不佳，请重新尝试登陆");
				}
			} else {
				dialogTool.showMessage(instance, Content);
			}
		} catch (Exception e) {
			TradeLog.log("---CompleteXCTUserRegister-errorExchCallBack-e=" + e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from both the find-password (200) and register (100) screens without
		// checking requestCode; the extras "xctAcc" and "xctPass" fill the fields when non-empty.
		if (null != data) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				String login_phone = bundle.getString("xctAcc");
				String user_pwd = bundle.getString("xctPass");

				if (login_phone != null && !"".equals(login_phone)) {
					phoneEdit.setText(login_phone);
				}
				if (user_pwd != null && !"".equals(user_pwd)) {
					passwordEdit.setText(user_pwd);
				}

				// Only when both values are present is an automatic login queued, as message 200
				// to the handler, five seconds later.
				if (login_phone != null && !"".equals(login_phone)
						&& user_pwd != null && !"".equals(user_pwd)) {
					Message message = new Message();
					message.what = 200;
					message.obj = login_phone + " " + user_pwd;
					handler.sendMessageDelayed(message, 5000);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == findPasswordText) {
			Intent intent = new Intent();
			intent.setClass(CompleteXCTUserLogin.this,
					CompleteXCTUserFindPassword.class);
			// Request codes here (200) and for registration (100) lead back to onActivityResult.
			startActivityForResult(intent, 200);
		} else if (v == loginButton) {
			doLogin(phoneEdit.getText().toString(), passwordEdit.getText()
					.toString());
		} else if (v == phoneEdit || v == passwordEdit) {

		} else if (v == registerText) {
			EventTracker.trackEvent(this, "t_reg");
			Intent intent = new Intent();
			intent.setClass(CompleteXCTUserLogin.this,
					CompleteXCTUserRegister.class);
			startActivityForResult(intent, 100);
		} else if (v == cancelButton) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key; only back and home are also passed to the superclass,
		// and search is swallowed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			super.onKeyDown(keyCode, event);// 向下传播按键事件
		} else if (KeyEvent.KEYCODE_SEARCH == keyCode) {

		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			super.onKeyDown(keyCode, event);// 向下传播按键事件
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		// 点击输入框时切换软键盘,并返回软键盘状态
		if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
			// On a press on either field, toggles the soft keyboard; the manager is fetched lazily
			// once and cached.
			if (v == passwordEdit || v == phoneEdit) {
				if (inputMethodManager == null) {
					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				}
	
				if (!inputMethodManager.isActive()) {
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (inputMethodManager != null) {
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				// When this returns true the touch is consumed and the field does not receive it.
				return !inputMethodManager.isActive();
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 处理传递而来的intent
	 * 
	 * @return 处理完成返回true,出错返回false
	 */
	public boolean processIntent() {
		// Starts the next screen from FlashGridActv.instance, not from this activity. If
		// pendingIntent is false nothing happens and the result is true. A pending trade with
		// loggedIn set opens FrameActiv; without login, firstLogin selects TraderSelectActiv with
		// "isFirst", otherwise TradeLoginActiv. Without a pending trade, only a missing login
		// opens one of those two screens, carrying just LoginMode. Any exception returns false.
		boolean intentDone = true;
		try {
			// 判断是否外界有通过intent传递交易参数而来
			if (TradeSession.getInstance().pendingIntent == true) // 是,处理外界传递而来的intent参数
			{
				if (TradeSession.getInstance().pendingTrade == true) {
					TradeSession.getInstance().retryCount = 0;
					// 进入交易并且应该直接进入交易页面
					if (TradeSession.getInstance().loggedIn == true) // 已经登陆成功
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Direction 1 adds "newBuy" and 2 adds "newSell", each with the stock
						// code; any other value sends neither flag nor code.
						if (TradeSession.getInstance().tradeDirection == 1
								|| TradeSession.getInstance().tradeDirection == 2) {
							if (TradeSession.getInstance().tradeDirection == 1) {
								bundle.putString("buySellFlag", "newBuy");
							} else if (TradeSession.getInstance().tradeDirection == 2) {
								bundle.putString("buySellFlag", "newSell");
							}
							bundle.putString("code",
									TradeSession.getInstance().stockCode);
						}
						intent.putExtras(bundle);
						intent.setClass(FlashGridActv.instance, FrameActiv.class);
						FlashGridActv.instance.startActivity(intent);
						// The trade flags are cleared once the trade screen is launched, so a
						// later call does not launch it again.
						TradeSession.getInstance().pendingTrade = false;
						TradeSession.getInstance().stockCode = null;
					} else // 尚未登陆,转到登录界面
					{
						TradeLog.log("----no login");
						Intent intent = new Intent();
						// In this first-login branch pendingTrade and stockCode stay set, unlike
						// the other not-logged-in branch, which clears them.
						if (TradeSession.getInstance().firstLogin == true) {// 首次登陆
							intent.putExtra("isFirst", true);
							Bundle bundle = new Bundle();
							bundle.putInt("LoginMode", TradeSession.getInstance().loginMode); // 设置登陆模式
							if (TradeSession.getInstance().tradeDirection == 1
									|| TradeSession.getInstance().tradeDirection == 2) {
								if (TradeSession.getInstance().tradeDirection == 1) {
									bundle.putString("buySellFlag", "newBuy");
								} else if (TradeSession.getInstance().tradeDirection == 2) {
									bundle.putString("buySellFlag", "newSell");
								}
								bundle.putString("code",
										TradeSession.getInstance().stockCode);
							}
							intent.putExtras(bundle);
							intent.setClass(FlashGridActv.instance,
									TraderSelectActiv.class);
							FlashGridActv.instance.startActivity(intent);
						} else {
							// 设置登录模式
							Bundle bundle = new Bundle();
							bundle.putInt("LoginMode", TradeSession.getInstance().loginMode);
							if (TradeSession.getInstance().tradeDirection == 1
									|| TradeSession.getInstance().tradeDirection == 2) {
								if (TradeSession.getInstance().tradeDirection == 1) {
									bundle.putString("buySellFlag", "newBuy");
								} else if (TradeSession.getInstance().tradeDirection == 2) {
									bundle.putString("buySellFlag", "newSell");
								}
								bundle.putString("code",
										TradeSession.getInstance().stockCode);
							}
							intent.putExtras(bundle);
							intent
									.setClass(FlashGridActv.instance,
											TradeLoginActiv.class);
							FlashGridActv.instance.startActivity(intent);
							TradeSession.getInstance().pendingTrade = false;
							TradeSession.getInstance().stockCode = null;
						}
					}
				} else {
					// 仅登入交易账号,不进入交易
					TradeSession.getInstance().retryCount = 0;
					// 首先判断是否登陆成功
					if (TradeSession.getInstance().loggedIn == false) {// 尚未登陆,转到登录界面
						TradeLog.log("----no login   222");
						// Same routing as the pending-trade case, but the bundle holds only
						// LoginMode and no trade flags are touched.
						if (TradeSession.getInstance().firstLogin == true) {// 首次登陆
							Intent intent = new Intent();
							intent.putExtra("isFirst", true);
							Bundle bundle = new Bundle();
							bundle.putInt("LoginMode", TradeSession.getInstance().loginMode); // 设置登陆模式
							intent.putExtras(bundle);
							intent.setClass(FlashGridActv.instance,
									TraderSelectActiv.class);
							FlashGridActv.instance.startActivity(intent);
						} else {
							Intent intent = new Intent();
							// 设置登录模式
							Bundle bundle = new Bundle();
							bundle.putInt("LoginMode", TradeSession.getInstance().loginMode);
							intent.putExtras(bundle);
							intent
									.setClass(FlashGridActv.instance,
											TradeLoginActiv.class);
							FlashGridActv.instance.startActivity(intent);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---NineGridAc--processIntent--e=" + e);
			intentDone = false;
		}
		return intentDone;
	}

	@Override
	public void responseExchCallBack(ExchCmd aCmd) {
		try {
			// A null command is reported with the shared TradeSession error text.
			if (aCmd == null) {
				dialogTool.showMessage(instance,
						TradeSession.getInstance().errorMessage);
				return;
			}
			if (aCmd instanceof CmdXCTUserLogin) {
				// A nonzero resCode means the server refused the login; its error message is shown
				// and nothing is stored.
				if (aCmd.resCode != 0) {
					dialogTool.showMessage(instance,
							aCmd.m_strErrMsg);
				} else {
					// 处理数据、缓存数据
					CmdXCTUserLogin cmdXCTUserLogin = (CmdXCTUserLogin) aCmd;
					TradeSession.getInstance().loginSuccess = true;
					AppConfig.xctPhone = cmdXCTUserLogin.loginPhone;
					// 保存登陆session
					XctLoginHelper xctLoginHelper = new XctLoginHelper(CompleteXCTUserLogin.this);
					// A failure while saving the session is only printed; the login still proceeds
					// to the routing below.
					try {
						xctLoginHelper.login(cmdXCTUserLogin.loginPhone, cmdXCTUserLogin.loginPWD);
						xctLoginHelper.saveSession(AppConfig.brokerId,
								AppConfig.clientPwd, AppConfig.xctPhone,
								AppConfig.clientType,
								TradeSession.getInstance().brokerId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The trimmed phone is stored first; in the account-switch case it is replaced
					// by the untrimmed text before the screen finishes.
					TradeSession.accountName = phoneEdit.getText().toString().trim();
					if(changeAccount){
						TradeSession.accountName = phoneEdit.getText().toString();
						finish();
					}else{
						this.processIntent();  // 非切换账户时处理外部传入的intent
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---CompleteXCTUserRegister-responseExchCallBack-e=" + e);
		}

	}

	@Override
	public void updateUI(Context aContext) {
		// Re-skins the title background and the cancel button with drawables resolved by name from
		// the given skin context; onCreate calls it with the current skin.
		setElementSkin(aContext, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(aContext, cancelButton,
				"xct_lthj_skin_button", "drawable", 0);
	}


}
