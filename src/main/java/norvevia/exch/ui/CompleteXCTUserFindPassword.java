/*
 * Resets a forgotten password by phone number: the user enters an 11-digit phone number and a
 * 6-character new password, submits them, then confirms with a 6-digit SMS code. Submitting sends
 * a password-update command. Its response switches the screen into SMS mode, locks both fields and
 * starts a 60-second countdown on a background thread. That thread posts each remaining second to
 * a main-thread handler, which relabels the submit button as a resend button. The codeNotSent flag
 * decides what submit and the text watcher do. A verified code returns phone and password to the
 * caller with result code 100.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.EventTracker;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdXCTUserCheckCode;
import norvevia.exch.protocol.CmdXCTUserCheckCodeTest;
import norvevia.exch.protocol.CmdXCTUserUpdateOrSearchPwd;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class CompleteXCTUserFindPassword extends MainActivity implements View.OnClickListener, ExchCallback{
	/**
	 * Static handle to the latest created screen; it is used as the Context for dialogs and
	 * requests.
	 */
	public static CompleteXCTUserFindPassword instance = null;
	private MTTitleRLayout titleLayout;
	private Button cancelButton;
	EditText phoneNumberEdit;
	EditText newPasswordEdit;
	Button submitButton;
	private Button callButton;
	private CheckBox showPasswordCheck; 
	/**
	 * Sent as opStr and fid in every command, so the server treats each request as the
	 * forgotten-password flow.
	 */
	private String operationType = "found"; //忘记密码
	private DialogTool dialogTool;
	private String xctId = "";  //手机号
	private LinearLayout smsVerifyLayout;
	/**
	 * True until the password-update response arrives; it then flips to false and submit becomes
	 * "request SMS code again".
	 */
	private boolean codeNotSent = true;
	private LinearLayout detailRulesLayout;
	EditText smsCodeEdit;
	Button smsDoneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is resolved by name through getElementID, so the resource names below must
		// exist in the skin's resources.
		this.setContentView(this.getElementID("xct_lthj_complete_find_password", "layout"));
		instance = this;
		ActivityStack.getActivityStack().pushActivity(instance);
		// Built after instance is assigned because it takes instance as its Context.
		dialogTool = new DialogTool(instance);
		initViews();
		// Runs after initViews because updateUI skins titleLayout and cancelButton, which
		// setupTitle assigns.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());// 换肤
	}

	private void initViews() {
		titleLayout = (MTTitleRLayout) this.findViewById(this.getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		setupTitle();
		smsVerifyLayout = (LinearLayout) this.findViewById(this.getElementID("xct_lthj_complete_sms_verify_llayout", "id"));
		detailRulesLayout = (LinearLayout) this.findViewById(this.getElementID("xct_lthj_complete_tv_detailrules_llayout", "id"));
		smsCodeEdit = (EditText) this.findViewById(this.getElementID("xct_lthj_complete_sms_verify_et_tempcode", "id"));
		smsDoneButton = (Button) this.findViewById(this.getElementID("xct_lthj_complete_sms_verify_btn_done", "id"));
		phoneNumberEdit = (EditText) this.findViewById(this.getElementID("xct_lthj_complete_findpassword_et_phonenumber", "id"));
		newPasswordEdit = (EditText) this.findViewById(this.getElementID("xct_lthj_complete_findpassword_et_newpassword", "id"));
		submitButton = (Button) this.findViewById(this.getElementID("xct_lthj_complete_findpassword_btn_finishchange", "id"));
		callButton = (Button) this.findViewById(this.getElementID("xct_lthj_complete_findpassword_btn_call", "id"));
		showPasswordCheck = (CheckBox) this.findViewById(this.getElementID("xct_lthj_complete_findpassword_et_newpasswordRa", "id"));
		// The listener is attached before setChecked, so a change to checked goes through it and
		// shows the password.
		showPasswordCheck.setOnCheckedChangeListener(checkedChangeListener);
		showPasswordCheck.setChecked(true);
		callButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(false);
		phoneNumberEdit.addTextChangedListener(inputWatcher);
		newPasswordEdit.addTextChangedListener(inputWatcher);
		// Length limits match the watcher's enable rule: submit turns on only at 11 phone digits
		// and 6 password characters.
		phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		newPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		phoneNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		newPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// This call replaces the number type set on the line above; the checkbox listener later
		// switches types again.
		newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsCodeEdit.addTextChangedListener(inputWatcher);
		smsDoneButton.setOnClickListener(instance);
		smsDoneButton.setEnabled(false);
	}

	private void setupTitle(){
		titleLayout.setMainTitleText("忘记密码");
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		titleLayout.setRightButtonText("取消");
		cancelButton = titleLayout.getRightButton();
		cancelButton.setOnClickListener(this);
	}

	//查看密码
	private CheckBox.OnCheckedChangeListener checkedChangeListener = new   
			CheckBox.OnCheckedChangeListener(){ 
		@Override 
		public void onCheckedChanged(CompoundButton buttonView,  
				boolean isChecked) { 
			if(isChecked){ 
				newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); 
			}else{ 
				newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
			} 
			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			newPasswordEdit.setSelection(newPasswordEdit.getText().length()); 
		} 
	};
	
   //拨打电话
	public DialogInterface.OnClickListener callPhoneListener = new DialogInterface.OnClickListener() {// 确认(拨打客服电话)
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// ACTION_CALL dials at once instead of opening the dialer and needs the CALL_PHONE
			// permission. The screen closes after the call starts.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppConfig.servicePhone)); 
			CompleteXCTUserFindPassword.this.startActivity(intent);
			CompleteXCTUserFindPassword.this.finish();
		}};
		
   //监听更改密码
		private TextWatcher inputWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// One watcher serves all three fields, so any keystroke recomputes both buttons
				// from the current contents.
				if ("".equals(phoneNumberEdit.getText().toString().trim()) || "".equals(newPasswordEdit.getText().toString().trim())) {
					submitButton.setEnabled(false);
				}
				if (!codeNotSent) {
					// After the code is sent, the countdown handler controls the button.
				} else if (phoneNumberEdit.getText().length() >= 11 && newPasswordEdit.getText().length()>=6) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
				
				//监听短信
				if (smsCodeEdit.getText().length() != 6) {
					smsDoneButton.setEnabled(false);
				} else {
					smsDoneButton.setEnabled(true);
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
  //验证短信验证码
		private void verifySmsCode() {
			try {
				CmdXCTUserCheckCodeTest cmd = new CmdXCTUserCheckCodeTest();
				String smsCodeString = smsCodeEdit.getText().toString();
				// xctId is refreshed from the locked phone field so the code is checked against
				// the number it was sent to.
				xctId = phoneNumberEdit.getText().toString();
				cmd.XCTid = xctId;
				cmd.opStr = operationType;
				cmd.SmsCode = smsCodeString;
				// A successful reply comes back as CmdXCTUserCheckCodeTest in
				// responseExchCallBack, which finishes the screen.
				ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
   //发送信息
		private void requestSmsCode() {
			try {
				CmdXCTUserCheckCode cmd = new CmdXCTUserCheckCode();
				String xctIdString = phoneNumberEdit.getText().toString();
				cmd.XCTid = xctIdString;
				cmd.opStr = operationType;
				// NEVER shows no progress dialog here, while the countdown runs on the submit
				// button.
				ExchRequester.request(this, cmd, this, ShowProgressDialog.NEVER, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
   //发送密码更新
		private void sendPasswordUpdate(){
			try {
				// The response to this command, not a separate SMS request, opens the SMS step in
				// responseExchCallBack.
				CmdXCTUserUpdateOrSearchPwd cmd = new CmdXCTUserUpdateOrSearchPwd();
				String phone = phoneNumberEdit.getText().toString();
				String newPassword = newPasswordEdit.getText().toString();
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("XCTid", phone);
				paramsMap.put("OldPwd", "");
				paramsMap.put("NewPwd",  newPassword);
				paramsMap.put("fid", "found");
				cmd.XCTid = phone;
				cmd.OldPwd = "";
				cmd.NewPwd = newPassword;
				cmd.fid = operationType;
				ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onClick(View v) {
			if (v == cancelButton) {	
				this.finish();
			} else if (v == submitButton) {
				// Before the first response, submit sends the password update. Afterwards it
				// re-requests the SMS code and restarts the countdown.
				if (codeNotSent) {
					sendPasswordUpdate();
				}else {
					requestSmsCode();
					// Reset before the thread starts. The loop posts 59 down to 0 once per second,
					// and the 0 message re-enables the button.
					resendSeconds = 60; 
					new Thread(new Runnable() {
						@Override
						public void run() {
							while (resendSeconds != 0) {
								resendSeconds--;
								Message msg = new Message();
								msg.arg1 = resendSeconds;
								handler.sendMessage(msg);
								
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			} else if (v == callButton) {
				dialogTool.showTwoButtonDialog(this, "提示", "是否拨打客服电话", "取消", "确定", null, callPhoneListener);
			}else if (v == smsDoneButton) {
				// Records the "b_complete" event before the code check request goes out.
				EventTracker.onEvent(this, "b_complete");
				verifySmsCode();
			}
		}

		@Override
		public void responseExchCallBack(ExchCmd cmd) {
			// A null command is ignored. Exceptions from any branch are only logged, so the screen
			// stays as it is.
			if (cmd != null) {
				try {
					if (cmd instanceof CmdXCTUserUpdateOrSearchPwd) {
						// Once false, the text watcher stops touching submit and the countdown
						// handler alone enables it.
						codeNotSent = false;
						phoneNumberEdit.setEnabled(false);
						newPasswordEdit.setEnabled(false);
						smsVerifyLayout.setVisibility(View.VISIBLE);
						detailRulesLayout.setVisibility(View.GONE);
						dialogTool.showMessage(instance, "验证码已经发送 请查收");
						
						//倒计时
						resendSeconds = 60; 
						new Thread(new Runnable() {
							@Override
							public void run() {
								while (resendSeconds != 0) {
									resendSeconds--;
									Message msg = new Message();
									msg.arg1 = resendSeconds;
									handler.sendMessage(msg);
									
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}else if (cmd instanceof CmdXCTUserCheckCodeTest) {
						dialogTool.showMessage(instance, "修改密码成功");
						Intent sendAcc = new Intent();
						sendAcc.putExtra("xctAcc", phoneNumberEdit.getText().toString());
						sendAcc.putExtra("xctPass", newPasswordEdit.getText().toString());
						Log.i("info", "新密码");
						// Result code 100 with extras "xctAcc" and "xctPass" hands the new
						// credentials back to the launching activity.
						setResult(100,sendAcc);
						this.finish();
					}else if (cmd instanceof CmdXCTUserCheckCode) {
						CmdXCTUserCheckCode cmdCheck = (CmdXCTUserCheckCode)cmd;
					}
				} catch (Exception e) {
					e.printStackTrace();
					TradeLog.log("---CompleteXCTUserRegister-responseExchCallBack-e="+ e);
				}
			}
		}

		/**
		 * Static, so every countdown thread and screen instance reads and decrements the same
		 * counter.
		 */
		static int resendSeconds = 0;
		/**
		 * Cancelled in onDestroy.
		 */
		Timer timer = new Timer();
		/**
		 * Counter that ResendCountdownTask decrements and posts to handler.
		 */
		int timerSeconds = 60;

		/**
		 * Created on the main thread during field initialization, so handleMessage runs there and
		 * may change the button from countdown threads.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (submitButton == null) {
					return;
				}
				int seconds = msg.arg1;
				if (seconds > 0) {
					// For 42 this gives the label "重新获取(42'')" with the button disabled.
					String s = String.valueOf(seconds + "''");
					submitButton.setText("重新获取(" + s + ")");
					submitButton.setEnabled(false);
				} else {
					submitButton.setText("重新获取");
					submitButton.setEnabled(true);
				}
			};
		};
		@Override
		public void errorExchCallBack(String msg, ExchCmd cmd) {
			try {
				// A message containing "408" goes to the overload with an explicit null dismiss
				// listener. Any other text goes to the plain overload.
				if (msg.contains("408")) {
					dialogTool.showMessage((Context) instance, msg, (PopupWindow.OnDismissListener) null);
				}else {
					dialogTool.showMessage(instance, msg);
				}
			} catch (Exception e) {
				TradeLog.log("---CompleteXCTUserRegister-errorExchCallBack-e="+ e);
			}
		}

		
		@Override
		protected void onDestroy() {
			timer.cancel();
			super.onDestroy();
		}

		@Override
		public void updateUI(Context context) {
			// Applies the current skin's title background and button drawable. It runs at creation
			// and when the skin changes.
			this.setElementSkin(context,titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
			this.setElementSkin(context, this.cancelButton, "xct_lthj_skin_button", "drawable", 0);
	}
		
	}
