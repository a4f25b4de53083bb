/*
 * Shows an account number and password handed over in the launching intent, lets the user replace
 * that password with a new 6-digit numeric one, and logs in with whatever account and password are
 * currently displayed. Both actions go through ExchRequester, which reports back to this activity
 * through errorExchCallBack and responseExchCallBack. A successful password change copies the new
 * value into passwordView, so the next login and the next change both use it. A successful login
 * records state in TradeSession and AppConfig, saves the credentials through XctLoginHelper, then
 * calls processIntent. processIntent reads the pending-jump flags in TradeSession and opens the
 * next trade screen from FlashGridActv.instance. isUpdateCollapsed and the visibility of
 * updateLayout are kept in step by onClick and by the password-change success branch.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.XctLoginHelper;

import java.util.HashMap;
import java.util.Map;

import lthj.exchangestock.FlashGridActv;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.exch.protocol.CmdXCTUserRegisterQuick;
import norvevia.exch.protocol.CmdXCTUserUpdateOrSearchPwd;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * Implementing ExchCallback lets this activity be passed as the callback to ExchRequester.request,
 * so results of both requests it sends arrive here.
 */
public class CompleteXCTUserAutoRegister extends MainActivity implements OnClickListener,ExchCallback{
	
	private MTTitleRLayout titleLayout;
	/** 取消修改密码、修改密码按钮*/
	private TextView clearUpdateView;
	/** 显示账号*/
	private TextView accountNumberView;
	/** 显示密码*/
	private TextView passwordView;
	/** 输入新密码*/
	EditText newPasswordInput;
	/** 隐藏密码图标*/
	private ImageView hidePasswordIcon;
	/** 修改密码按钮*/
	TextView updatePasswordButton;
	/** 交易用户协议链接*/
	private TextView protocolLink;
	/** 炒股按钮*/
	private Button tradeButton;
	/** 快速登录链接*/
	private TextView quickLoginLink;
	
	/** 密码修改整体区域*/
	private LinearLayout updateLayout;
	
	/** 公用弹出窗口*/
	DialogTool dialogTool = null;
	
	/** 标记更改密码整体区域是显示还是隐藏*/
	boolean isUpdateCollapsed = true;
	
	/**
	 * Assigned in onCreate; the callbacks use it as the context for toasts and popups.
	 */
	public static CompleteXCTUserAutoRegister instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are looked up by name through getElementID instead of generated R constants,
		// which lets the skin system resolve them.
		setContentView(getElementID("xct_lthj_complete_auto_register", "layout"));
		instance = this;
		// Registers this activity on the shared ActivityStack.
		ActivityStack.getActivityStack().pushActivity(instance);
		try {
			// If DialogTool cannot be built, the exception is printed and setup continues with
			// dialogTool still null.
			dialogTool = new DialogTool(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 线程,向handler发送一条空消息
	 */
	class RequestData extends Thread {
		@Override
		public void run() {
			Message handlerMessage = new Message();
			handler.sendMessage(handlerMessage);
		}
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews(){
		//标题栏
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		// Must run after titleLayout is assigned on the previous line, since setTitle writes into
		// it.
		setTitle();
		//取消修改密码、修改密码按钮
		clearUpdateView = (TextView)findViewById(getElementID("xct_lthj_complete_auto_register_tv_clearupdate", "id"));
		//显示账号
		accountNumberView = (TextView)findViewById(getElementID("xct_lthj_complete_auto_register_tv_show_number", "id"));
		//显示密码
		passwordView = (TextView)findViewById(getElementID("xct_lthj_complete_auto_register_tv_show_password", "id"));
		//输入新密码
		newPasswordInput = (EditText)findViewById(getElementID("xct_lthj_complete_auto_register_et_newpassword", "id"));
		//隐藏密码图标
		hidePasswordIcon = (ImageView)findViewById(getElementID("xct_lthj_complete_auto_register_iv_hidepassword", "id"));
		//修改密码按钮
		updatePasswordButton = (TextView)findViewById(getElementID("xct_lthj_complete_auto_register_tv_updatepassword", "id"));
		//交易用户协议链接
		protocolLink = (TextView)findViewById(getElementID("xct_lthj_complete_auto_register_tv_protocol", "id"));
		//炒股按钮
		tradeButton = (Button)findViewById(getElementID("xct_lthj_complete_auto_register_btn_trade", "id"));
		//快速登录链接
		quickLoginLink = (TextView)findViewById(getElementID("xct_lthj_complete_auto_register_tv_quicklogin", "id"));
		//密码修改整体区域
		updateLayout = (LinearLayout)findViewById(getElementID("xct_lthj_complete_auto_register_ll_updatelinearlayout", "id"));
		
		// All six views share onClick, which tells them apart by comparing the view reference.
		clearUpdateView.setOnClickListener(this);
		hidePasswordIcon.setOnClickListener(this);
		updatePasswordButton.setOnClickListener(this);
		protocolLink.setOnClickListener(this);
		tradeButton.setOnClickListener(this);
		quickLoginLink.setOnClickListener(this);
		
		//设置文字加下划线
		protocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clearUpdateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// Starts collapsed, matching the initial value of isUpdateCollapsed.
		clearUpdateView.setText("更改密码");
		updateLayout.setVisibility(View.GONE);
		
		//限制输入的number最多输入的位数为6
		newPasswordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		//设置弹框软键盘为数字键盘
		newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		//初始化输入框密码缺省状态
		newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		//监听事件
		newPasswordInput.addTextChangedListener(textWatcher);
		
		/**隐藏密码，通过touch状态切换,如果手指按下则显示密码明文，
		 * 手指松开则密码又变为暗码状态*/
		hidePasswordIcon.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Plain text is shown only while the finger is down on the icon; lifting it masks
				// the field again.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					//显示密码明文
					newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					//密码又变为暗码状态
					newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Returning false leaves the event unconsumed, so normal click handling on the
				// icon still proceeds.
				return false;
			}
		});
		//从上一个activity获取传过来的账号、密码，然后显示在页面上
		Bundle bundle = getIntent().getExtras();
		// The launching intent is expected to carry extras with these two keys.
		String account = bundle.getString("xctAcc");
		String password = bundle.getString("xctPass");
		accountNumberView.setText(account);
		passwordView.setText(password);
		// The input is prefilled with the current password, though onClick clears it each time the
		// change area is opened.
		newPasswordInput.setText(password);
	}
	
	//设置标题
		private void setTitle(){
			titleLayout.setMainTitleText("鑫财通注册");
		}
	/**
	 * 更改皮肤
	 */
	@Override
	public void updateUI(Context con) {
		//banner标题栏
		setElementSkin(con, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}
	
	/**
	 * 登录鑫财通
	 * @param phoneNumber 手机号
	 * @param pwd 密码
	 */
	private void startLogin(String phoneNumber,String pwd){
		try {

			CmdXCTUserLogin cmdXCTUserLogin = new CmdXCTUserLogin();
			cmdXCTUserLogin.loginPhone = phoneNumber;
			cmdXCTUserLogin.loginPWD = pwd;
			// Shows a progress dialog at the start; the outcome is delivered later to
			// responseExchCallBack or errorExchCallBack.
			ExchRequester.request(this, cmdXCTUserLogin, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START,false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求错误信息的回调
	 */
	@Override
	public void errorExchCallBack(String strMsg, ExchCmd pCmd) {
		try {
			
			// A message containing "408" gets a blocking error popup; any other text is shown as a
			// toast.
			if (strMsg.contains("408")) {
				dialogTool.showErrorPopup(CompleteXCTUserAutoRegister.instance, strMsg, null);
			} else {
				dialogTool.showToast(CompleteXCTUserAutoRegister.instance, strMsg);
			}
		} catch (Exception e) {
			TradeLog.log("---CompleteXCTUserRegister-errorExchCallBack-e=" + e);
		}
	}
	/**
	 * 响应请求数据时的回调，根据命令类型和返回码处理结果
	 */
	@Override
	public void responseExchCallBack(ExchCmd pCmd) {
		
		// A null command is ignored; any exception inside a branch is caught and logged so the
		// callback never throws.
		if (pCmd != null) {
			try {
				if (pCmd instanceof CmdXCTUserRegisterQuick) {
					CmdXCTUserRegisterQuick temp = (CmdXCTUserRegisterQuick) pCmd;
				} else if (pCmd instanceof CmdXCTUserUpdateOrSearchPwd) {
					// Collapses the change area and resets isUpdateCollapsed, keeping the toggle
					// in onClick consistent.
					dialogTool.showToast(CompleteXCTUserAutoRegister.instance, "密码修改成功");
					clearUpdateView.setText("更改密码");
					updateLayout.setVisibility(View.GONE);
					isUpdateCollapsed = true;
					//修改成功后，将新密码变为旧密码
					passwordView.setText(newPasswordInput.getText().toString());
					//初始化输入框密码缺省状态
					passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else if (pCmd instanceof CmdXCTUserLogin) {
					// A nonzero resCode means the login was refused; the server's error text is
					// shown and nothing is saved.
					if(pCmd.resCode != 0){
						dialogTool.showToast(CompleteXCTUserAutoRegister.instance, pCmd.m_strErrMsg);
					}else {
						CmdXCTUserLogin temp = (CmdXCTUserLogin) pCmd;
						//登录成功后，标记鑫财通已登录
						TradeSession.getInstance().isXctLoggedIn = true;
						AppConfig.xctPhone = temp.loginPhone;
						XctLoginHelper helper=new XctLoginHelper(this);
						try {
							helper.saveAccount(temp.loginPhone, temp.loginPWD);
							helper.saveLoginInfo(AppConfig.xctUserId, AppConfig.xctUserName, AppConfig.xctPhone, AppConfig.xctUserFlag, TradeSession.getInstance().tradeLoginType);
						} catch (Exception e) {
							e.printStackTrace();
						}
						TradeSession.accountName=temp.loginPhone;
						// Routing happens only after the session flags and saved credentials are
						// in place.
						processIntent();
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
				TradeLog.log("---CompleteXCTUserRegister-responseExchCallBack-e=" + e);
			}
		}
	}
	
	/**
	 * Does nothing unless isTradeJumpPending is set. With order info, a logged-in session opens
	 * FrameActiv; otherwise TraderSelectActiv or TradeLoginActiv opens, depending on
	 * needSelectTrader. Without order info, a screen opens only when not logged in. Returns false
	 * only when an exception is caught, true otherwise.
	 */
	public boolean processIntent() {
		try {
			if (TradeSession.getInstance().isTradeJumpPending)
			{
				if (TradeSession.getInstance().withOrderInfo) {

						// jumpState is reset before any screen is started, on both the order-info
						// and plain paths.
						TradeSession.getInstance().jumpState = 0;
						if (TradeSession.getInstance().loggedIn) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// tradeDirection 1 adds buySellFlag "newBuy" and 2 adds "newSell",
							// both with the stock code; any other value, such as 0, adds neither
							// the flag nor the code.
							if (TradeSession.getInstance().tradeDirection == 1
									|| TradeSession.getInstance().tradeDirection == 2) {
								if (TradeSession.getInstance().tradeDirection == 1) {
									bundle.putString("buySellFlag", "newBuy");
								} else if (TradeSession.getInstance().tradeDirection == 2) {
									bundle.putString("buySellFlag", "newSell");
								}
								bundle.putString("code", TradeSession.getInstance().stockCode);
							}

							intent.putExtras(bundle);

							// Activities are started from FlashGridActv.instance rather than from
							// this screen, so that instance must exist.
							intent.setClass(FlashGridActv.instance, FrameActiv.class);
							FlashGridActv.instance.startActivity(intent);
							// Clears the pending order once it has been handed to the trade
							// screen, so a later jump does not repeat it.
							TradeSession.getInstance().withOrderInfo = false;
							TradeSession.getInstance().stockCode = null;
						} else {
							TradeLog.log("----no login");
							Intent intent = new Intent();
							if (TradeSession.getInstance().needSelectTrader) {
								// The isFirst extra is added only on the trader-selection path.
								intent.putExtra("isFirst", true);
								Bundle bundle = new Bundle();
								bundle.putInt("LoginMode",
										TradeSession.getInstance().loginMode);
								if (TradeSession.getInstance().tradeDirection == 1
										|| TradeSession.getInstance().tradeDirection == 2) {
									if (TradeSession.getInstance().tradeDirection == 1) {
										bundle.putString("buySellFlag",
												"newBuy");
									} else if (TradeSession.getInstance().tradeDirection == 2) {
										bundle.putString("buySellFlag",
												"newSell");
									}
									bundle.putString("code",
											TradeSession.getInstance().stockCode);
								}

								intent.putExtras(bundle);
								intent.setClass(FlashGridActv.instance,
										TraderSelectActiv.class);
								FlashGridActv.instance.startActivity(intent);
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("LoginMode",
										TradeSession.getInstance().loginMode);

								if (TradeSession.getInstance().tradeDirection == 1
										|| TradeSession.getInstance().tradeDirection == 2) {
									if (TradeSession.getInstance().tradeDirection == 1) {
										bundle.putString("buySellFlag",
												"newBuy");
									} else if (TradeSession.getInstance().tradeDirection == 2) {
										bundle.putString("buySellFlag",
												"newSell");
									}
									bundle.putString("code",
											TradeSession.getInstance().stockCode);
								}

								intent.putExtras(bundle);
								intent.setClass(FlashGridActv.instance,
										TradeLoginActiv.class);
								FlashGridActv.instance.startActivity(intent);
								TradeSession.getInstance().withOrderInfo = false;
								TradeSession.getInstance().stockCode = null;
							}
						}
				} else {
					// Without order info, a logged-in session opens nothing; only jumpState is
					// cleared.
					TradeSession.getInstance().jumpState = 0;
					if (!TradeSession.getInstance().loggedIn) {
						TradeLog.log("----no login   222");
						if (TradeSession.getInstance().needSelectTrader) {
							Intent intent = new Intent();
							intent.putExtra("isFirst", true);
							Bundle bundle = new Bundle();
							bundle.putInt("LoginMode",
									TradeSession.getInstance().loginMode);
							intent.putExtras(bundle);
							intent.setClass(FlashGridActv.instance,
									TraderSelectActiv.class);
							FlashGridActv.instance.startActivity(intent);
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("LoginMode",
									TradeSession.getInstance().loginMode);
							intent.putExtras(bundle);
							intent.setClass(FlashGridActv.instance,
									TradeLoginActiv.class);
							FlashGridActv.instance.startActivity(intent);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---NineGridAc--processIntent--e=" + e);
			return false;
		}
		return true;
	}

	@Override
	/**
	 * button点击的事件
	 */
	public void onClick(View v) {
		//取消更改密码
		if(v==clearUpdateView){
			// isUpdateCollapsed true means the area is hidden, so this click opens it and relabels
			// the link as a cancel action.
			if(isUpdateCollapsed){
				updateLayout.setVisibility(View.VISIBLE);
				clearUpdateView.setText("取消");
				isUpdateCollapsed = false;
				
				// Emptying the field makes the text watcher disable the update button until six
				// digits are typed again.
				newPasswordInput.setText("");
				newPasswordInput.setHint("请输入6位新密码");
			}else{
				clearUpdateView.setText("更改密码");
				updateLayout.setVisibility(View.GONE);
				isUpdateCollapsed = true;
			}
		
		//交易用户协议链接
		}else if(v==protocolLink){
			Intent intent = new Intent();
			intent.setClass(this, CompleteXCTProtocol.class);
			intent.putExtra("key", "protocol");
			startActivity(intent);
		
		//炒股按钮
		}else if(v==tradeButton){
			// Reads the displayed values, so after a successful change the login uses the new
			// password.
			String xctAcc = accountNumberView.getText().toString();
			String xctPass = passwordView.getText().toString();
			XctLoginHelper helper=new XctLoginHelper(this);
			// Stored account data is cleared before the new pair is saved; a failed save is only
			// printed and the login still starts.
			helper.clear();
			try {
				helper.saveAccount(xctAcc, xctPass);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			startLogin( xctAcc,xctPass);
			
		//快速登录
		}else if(v==quickLoginLink){
			Intent intent = new Intent();
			intent.setClass(this, CompleteXCTUserLogin.class);
			startActivity(intent);
			// Finishing removes this screen, so back navigation from the login screen does not
			// return here.
			finish();
		
		//修改密码按钮
		}else if(v==updatePasswordButton){
			updatePassword();
		}
	}
	
	/**
	 * 修改密码
	 */
	private void updatePassword(){
		try {
			// The new password is taken as typed; the filter and text watcher already require six
			// characters before this button can be pressed.
			CmdXCTUserUpdateOrSearchPwd cmdXCTUserUpdateOrSearchPwd = new CmdXCTUserUpdateOrSearchPwd();
			// 鑫财通交易账号
			String XCTid = accountNumberView.getText().toString();
			// 旧密码
			String OldPwd = passwordView.getText().toString();
			// 新密码
			String NewPwd = newPasswordInput.getText().toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("XCTid", XCTid);
			map.put("OldPwd", OldPwd);
			map.put("NewPwd", NewPwd);
			map.put("fid", "modify");
			cmdXCTUserUpdateOrSearchPwd.XCTid = XCTid;
			cmdXCTUserUpdateOrSearchPwd.OldPwd = OldPwd;
			cmdXCTUserUpdateOrSearchPwd.NewPwd = NewPwd;
			cmdXCTUserUpdateOrSearchPwd.fid = "modify";
			// The progress dialog shows at the start, and the result arrives in
			// responseExchCallBack as a CmdXCTUserUpdateOrSearchPwd.
			ExchRequester.request(this, cmdXCTUserUpdateOrSearchPwd, this, ShowProgressDialog.AT_START,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the update button enabled only while the new-password field holds at least six
	 * characters.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field itself rather than s; "12345" (length 5) disables the button and
			// "123456" (length 6) enables it, and the length filter stops input at six.
			if(newPasswordInput.getText().length()<6){
				updatePasswordButton.setEnabled(false);
			
			}else{
				updatePasswordButton.setEnabled(true);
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
}
