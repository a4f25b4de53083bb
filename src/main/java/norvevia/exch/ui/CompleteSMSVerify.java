/*
 * Completes an SMS check for a phone number, which is shown with a "+86 " prefix while a
 * one-second timer counts down from 60 and the resend area stays disabled. The timer thread only
 * decrements the shared counter and posts each value to a main-thread handler, which updates the
 * countdown views. Done sends the typed code with the phone number and the operation key from the
 * intent. On success it shows a toast for the key "reg" or "found" and opens the login activity
 * with the number. Resend asks for a new code and restarts the countdown.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.EventTracker;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;

import java.util.Timer;
import java.util.TimerTask;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdXCTUserCheckCode;
import norvevia.exch.protocol.CmdXCTUserCheckCodeTest;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class CompleteSMSVerify extends MainActivity implements View.OnClickListener, ExchCallback{
	public static CompleteSMSVerify instance;
	private MTTitleRLayout titleLayout;
	private TextView phoneText;
	private String phoneNumber;
	private DialogTool dialogTool=null;
	/**
	 * Done is enabled only once the code has six or more characters: five digits keep it disabled,
	 * and six enable it.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(smsCodeEdit.getText().length()<6){
				doneButton.setEnabled(false);
			}else{
				doneButton.setEnabled(true);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	EditText smsCodeEdit;
	Button doneButton;
	LinearLayout resendLayout;
	TextView  countdownTip;
	TextView countdownText;
	Timer countdownTimer;
	TimerTask countdownTask;
	/**
	 * Decremented by the timer thread and set back to 60 on the main thread by resetCountdown.
	 */
	int secondsLeft = 60;
	/**
	 * Reads the count from arg1 rather than the field, so each message shows the value from when
	 * it was posted. Above zero it shows, for example, 59'' with the countdown label and disables
	 * resend; at zero it clears the number, switches the label and enables resend.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(countdownText != null) {
				if(resendLayout == null ||countdownTip == null)
					return;
				int secondsLeft = msg.arg1;
				if(secondsLeft > 0) {
					countdownText.setText(secondsLeft + "''");
					countdownTip.setText("倒计时：");
					resendLayout.setEnabled(false);
				} else {
					resendLayout.setEnabled(true);
					countdownText.setText("");
					countdownTip.setText("重新获取");
				}
			}
		}
	};
	private String opKey="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = getElementID("xct_lthj_complete_sms_verify","layout");
		setContentView(id);
		instance=this;
		ActivityStack.getActivityStack().pushActivity(instance);
		dialogTool=new DialogTool(instance);
		phoneNumber=getIntent().getStringExtra("phone");
		opKey=getIntent().getStringExtra("key");
		initViews();
		// Decrements once per tick until zero; at zero the task keeps running but posts nothing.
		// Starting from 60, the first tick at 500 ms posts 59, and the 60th tick, about 59.5 s in,
		// posts 0.
		countdownTask = new TimerTask() {
			public void run(){
				if(secondsLeft > 0) {
					secondsLeft --;
					Message msg = new Message();
					msg.arg1 = secondsLeft;
					handler.sendMessage(msg);
				}
			}
		};
		countdownTimer = new Timer();
		countdownTimer.schedule(countdownTask,500 ,1000 );
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	
	private void initViews() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		initTitle();
		phoneText=(TextView) findViewById(getElementID("xct_lthj_complete_sms_verify_tv_registerPhone", "id"));	
		countdownTip = (TextView) findViewById(getElementID("xct_lthj_complete_sms_verify_tv_tempsenconds_tip" , "id"));
		resendLayout= (LinearLayout) findViewById(getElementID("xct_lthj_complete_sms_verify_ll_tempsenconds" , "id"));
		doneButton=(Button) findViewById(getElementID("xct_lthj_complete_sms_verify_btn_done", "id"));
		countdownText=(TextView) findViewById(getElementID("xct_lthj_complete_sms_verify_tv_tempsenconds", "id"));
		smsCodeEdit=(EditText) findViewById(getElementID("xct_lthj_complete_sms_verify_et_tempcode", "id"));
		smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		smsCodeEdit.addTextChangedListener(textWatcher);
		smsCodeEdit.setOnClickListener(this);
		
		// Shows the starting 60 until the first tick replaces it.
		countdownText.setText(String.valueOf(secondsLeft));
		doneButton.setOnClickListener(this);
		resendLayout.setOnClickListener(this);
		StringBuffer phone=new StringBuffer("+86 ");
		phone.append(phoneNumber);
		String phoneNew=phone.toString();
		phoneText.setText(phoneNew);
		doneButton.setEnabled(false);
	}
	
	private void initTitle() {
		titleLayout.setMainTitleText("短信验证");
	}
	
	/**
	 * Only resets the counter; the timer keeps running, so the next tick posts 59 and disables
	 * resend again.
	 */
	private void resetCountdown() {
		secondsLeft = 60;
	}
	
	private void submitVerifyCode() {
		try{
			CmdXCTUserCheckCodeTest cmd =	new CmdXCTUserCheckCodeTest();
			String codestr=smsCodeEdit.getText().toString();
			cmd.XCTid=phoneNumber;
			cmd.opStr=opKey;
			cmd.SmsCode=codestr;
			ExchRequester.request(this, cmd, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for a new code without a progress dialog; responseExchCallBack ignores a reply of this
	 * command type.
	 */
	private void requestSmsCode() {
		try{
			CmdXCTUserCheckCode cmd=new CmdXCTUserCheckCode();
			cmd.XCTid=phoneNumber;
			cmd.opStr=opKey;
			ExchRequester.request(this, cmd, this,AbsAsyncWaitTask.ShowProgressDialog.NEVER,false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void responseExchCallBack(ExchCmd msg) {
		try{
			if (msg != null) {
				if (msg instanceof CmdXCTUserCheckCodeTest) {
					// Keys other than "reg" and "found" (case ignored) skip the toast but still go
					// to the login screen.
					if (opKey.equalsIgnoreCase("reg")) {
						dialogTool.showToast(instance, "注册成功");
					} else if (opKey.equalsIgnoreCase("found")){
						dialogTool.showToast(instance, "密码修改成功");
					}
					Intent login = new Intent();
					login.putExtra("accountnumber", phoneNumber);
					login.setClass(instance, CompleteXCTUserLogin.class);
					startActivity(login);
					finish();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			TradeLog.log("---CompleteXCTUserRegister-responseExchCallBack-e="+e);
		}
	}

	@Override
	public void errorExchCallBack(String message, ExchCmd msg) {
		try{
			// Messages containing "408" use the error popup; any other message shows as a toast.
			if(message.contains("408")) {
				dialogTool.showErrorPopup(instance, message, null);
			}else {
				dialogTool.showToast(instance, message);
			}
		}catch(Exception e){
			TradeLog.log("---CompleteXCTUserRegister-errorExchCallBack-e="+e);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==doneButton){
			EventTracker.track(this,"b_complete");
			submitVerifyCode();
		}else if(v==resendLayout) {
			requestSmsCode();
			resetCountdown();
		}else if(v == smsCodeEdit) {
			EventTracker.track(this,"i_code");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping queued messages keeps ticks from updating the views
		// after the activity is gone.
		if(countdownTimer != null) {
			countdownTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void updateUI(Context uiContext) {
		setElementSkin(uiContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}

}
