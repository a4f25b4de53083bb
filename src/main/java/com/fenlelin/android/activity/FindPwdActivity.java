/*
 * Resets a forgotten password by phone number: the user requests a verification code, then submits
 * it with a new password. If the server reports the account as unknown, it offers to register with
 * the same details instead. Views are bound in the over() callback of a no-op async task. Each
 * network call builds a JSON body in an AsynTaskUtil task whose over() callback reads the server's
 * result code and shows a toast. A shared isRequesting flag blocks overlapping requests, and a
 * Handler message re-enables the code button 60 seconds after each code request.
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
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.EncryptUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * edtUserName holds the phone number used as the account name; edtUserPwd holds the new
	 * password and can be prefilled from the launching intent.
	 */
	private EditText edtUserName,edtVerityCode,edtUserPwd;
    private Button btnVerityCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		
		// The view lookup and init() both run in over(), on the UI thread, with the lookup first,
		// so the fields are populated before init() reads them.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				return null;
			}
			
			@Override
			public void over(Object data) {
				getViews();
				init();
			}
		});
	}
	
	//加载组件
	private LoadingDialog loadingDialog;
	/**
	 * Prefills the number and password from the "user_name" and "user_pwd" extras; a missing extra
	 * leaves that field as laid out. It must run after getViews(), since it writes to the EditText
	 * fields.
	 */
	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		Intent temp = getIntent();
		String userName = temp.getStringExtra("user_name");
		String userPwd = temp.getStringExtra("user_pwd");
		if(userName != null)
		edtUserName.setText(userName);
		
		if(userPwd != null)
		edtUserPwd.setText(userPwd);
	}

	/**
	 * Routes the back, code and save buttons to onClick and caches the three input fields that the
	 * request methods read.
	 */
	private void getViews() {
		btnVerityCode = (Button) findViewById(R.id.btn_verity_code);
		btnVerityCode.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		edtVerityCode = (EditText) findViewById(R.id.edt_verity_code);
		edtUserPwd = (EditText) findViewById(R.id.edt_user_pwd);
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
			startResetPwd();
			break;
		}
	}

	/**
	 * The message what-code that the handler matches to re-enable the code button.
	 */
	final private int Index_Enable_Verity = 0;
	/**
	 * Created while the activity is constructed, so the no-argument Handler uses that thread's
	 * Looper, and the delayed message touches the button on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Index_Enable_Verity:
				btnVerityCode.setEnabled(true);
				break;
			}
		}
	};
	/**
	 * Shared by code requests, resets and registration; while it is true, code taps and save taps
	 * are ignored without feedback.
	 */
	private boolean isRequesting = false;
	/**
	 * Checks for an empty number, then an invalid format, before anything else. The delayed
	 * re-enable message is queued before the request starts, so the button stays disabled for
	 * 60000 ms whatever the outcome.
	 */
	private void requestVerityCode() {
		String userName = edtUserName.getText().toString();
		if(userName.equals(""))
			ToastInfo.toastInfo("请输入注册手机号", Toast.LENGTH_SHORT, this);
		else if(!PhoneDeviceUtil.isPhoneNumberValid(userName))
			ToastInfo.toastInfo("请输入正确的手机号", Toast.LENGTH_SHORT, this);
		else if(!isRequesting){
			isRequesting = true;
			ToastInfo.toastInfo("正在获取验证码...", Toast.LENGTH_SHORT, this);
			final UserPojo user = new UserPojo();
			user.userName = userName;
			
			btnVerityCode.setEnabled(false);
			//60秒后重新启用验证码按钮
			handler.sendEmptyMessageDelayed(Index_Enable_Verity, 60000);
			
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				
				@Override
				public Object run() {
					// Sends only the user name under the "SendCode" command with 5000 passed as
					// the timeout argument; on exception the result stays null, and over()
					// receives that value.
					String result = null;
					try {
						JSONObject json = new JSONObject();
						json.put("userName", user.userName);
						String jsonString = json.toString();
						result = PushServerUtil.sendRemoteCommand("SendCode",jsonString, "{}", 5000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
				
				@Override
				public void over(Object data) {
					// Cleared before parsing so that another code request can start whatever the
					// outcome; only the literal "SUCCESS" result counts as sent.
					isRequesting = false;
					String jsonString = (String) data;
					if(JsonParser.getResultByRequestCode(jsonString).equals("SUCCESS"))
						ToastInfo.toastInfo("验证码发送成功，请注意查收", Toast.LENGTH_SHORT, mContext);
					else
						ToastInfo.toastInfo("验证码发送失败，请联系股哥", Toast.LENGTH_SHORT, mContext);
				}
			});
		}
	}

	/**
	 * Checks run in order: number empty, number format, code empty, password empty, password
	 * length. The first one that fails shows its toast and stops. Length must be 6 to 20
	 * inclusive, so "12345" fails and "123456" passes.
	 */
	private  void startResetPwd() {
		if(!isRequesting){
			String userName = edtUserName.getText().toString();
			if(userName.equals(""))
				ToastInfo.toastInfo("请输入注册手机号", Toast.LENGTH_SHORT, this);
			else if(!PhoneDeviceUtil.isPhoneNumberValid(userName))
				ToastInfo.toastInfo("请输入正确的手机号", Toast.LENGTH_SHORT, this);
			else{
				String verityCode = edtVerityCode.getText().toString();
				if(verityCode.equals(""))
					ToastInfo.toastInfo("请输入验证码", Toast.LENGTH_SHORT, this);
				else{
					String userPwd = edtUserPwd.getText().toString();
					if(userPwd.equals(""))
						ToastInfo.toastInfo("请输入新密码", Toast.LENGTH_SHORT, this);
					else if(userPwd.length() < 6 || userPwd.length() > 20)
						ToastInfo.toastInfo("新密码为6位数到20位数之间", Toast.LENGTH_SHORT, this);
					else{
						// The loading dialog stays up until the over() callback hides it.
						loadingDialog.showDialogLoading(true,this, "处理中...");
						// user keeps every field, so showRegisterDialog can reuse the same number,
						// device info, code and password for registration without asking again.
						final UserPojo user = new UserPojo();
						user.userName = userName;
						user.refSource = PhoneDeviceUtil.getMachineInfo();
						user.code = verityCode;
						user.pwd = userPwd;
						new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
							
							@Override
							public Object run() {
								String result = null;
								try {
									isRequesting = true;
									JSONObject json = new JSONObject();
									json.put("userName", user.userName);
									json.put("refSource", user.refSource);
									json.put("code", user.code);
									json.put("newpwd", user.pwd);
									String jsonString = json.toString();
									// Unlike the code request, this body is encrypted before
									// sending, under the "MobileForgetPassword" command with
									// "3.0.0" and 10000 passed through.
									String encryptJson = EncryptUtil.encrypt(jsonString);
									result = PushServerUtil.sendRemoteCommand3("MobileForgetPassword",encryptJson, "{}","3.0.0",10000);
									Log.e("staker", "result="+result);
								} catch (Exception e) {
									// Any failure while building, encrypting or sending yields
									// null, which over() passes on to the parser.
									result = null;
								}
								return result;
							}
							
							@Override
							public void over(Object data) {
								String jsonString = (String) data;
								// The parser also receives the new password; returnCode is
								// compared against fixed codes below, and any other value falls to
								// the generic failure toast.
								String returnCode = JsonParser.getResultByRegister(jsonString, user.pwd);
								isRequesting = false;
								loadingDialog.showDialogLoading(false, mContext, null);
								Log.e("staker", "returnCode="+returnCode);
								if(returnCode.equals("SUCCESS")){
									ToastInfo.toastInfo("密码重置成功，现在可以登录", Toast.LENGTH_SHORT, mContext);
									// Returns the number and password on the launching Intent with
									// RESULT_OK under the keys "userName" and "userPwd". These
									// differ from the "user_name" and "user_pwd" keys read in
									// init().
									Intent i = getIntent();
									i.putExtra("userName", edtUserName.getText().toString());
									i.putExtra("userPwd",edtUserPwd.getText().toString());
									setResult(RESULT_OK, i);
									onBackPressed();
								}else if(returnCode.equals("DUPLICATED_USERNAME")){
									ToastInfo.toastInfo("该帐号已经被注册了", Toast.LENGTH_SHORT, FindPwdActivity.this);
								}else if(returnCode.equals("INVALID_CODE")){
									ToastInfo.toastInfo("验证码输入有误", Toast.LENGTH_SHORT, FindPwdActivity.this);
								}else if(returnCode.equals("USER_NOT_FOUND")){
									// An unknown account leads to the offer to register with the
									// details already entered.
									showRegisterDialog(user);
								}else{
									ToastInfo.toastInfo("操作失败，请稍后尝试", Toast.LENGTH_SHORT, FindPwdActivity.this);
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Only button index 2 starts registration; any other index does nothing here.
	 */
	private void showRegisterDialog(final UserPojo user){
		DialogUtil.showDialogNormal(this, "提示！", "该帐号尚未被注册，可以使用此帐号和此密码注册,是否需要进行注册？", null, null, new DialogUtil.OnIndexButtonListener() {
			
			@Override
			public void onClickIndex(int buttonIndex) {
				switch (buttonIndex) {
				case 2:
					startRegister(user);
					break;
				}
			}
		});
	}
	/**
	 * Sets isRequesting before the call so code and save taps are ignored during registration. It
	 * sends the same fields as the reset, with the password under "pwd" instead of "newpwd", as an
	 * encrypted "MobileRegister" command.
	 */
	private void startRegister(final UserPojo user){
		isRequesting = true;
		loadingDialog.showDialogLoading(true,this, "正在注册...");
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String result = null;
				try {
					isRequesting = true;
					JSONObject json = new JSONObject();
					json.put("userName", user.userName);
					json.put("refSource", user.refSource);
					json.put("code", user.code);
					json.put("pwd", user.pwd);
					String jsonString = json.toString();
					String encryptJson = EncryptUtil.encrypt(jsonString);
					result = PushServerUtil.sendRemoteCommand3("MobileRegister",encryptJson, "{}","3.0.0",10000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}
			
			@Override
			public void over(Object data) {
				String jsonString = (String) data;
				String returnCode = JsonParser.getResultByRegister(jsonString, user.pwd);
				// Handled the same way as a reset result, except that USER_NOT_FOUND is not
				// special-cased and falls to the generic failure toast.
				isRequesting = false;
				loadingDialog.showDialogLoading(false, FindPwdActivity.this, null);
				if(returnCode.equals("SUCCESS")){
					ToastInfo.toastInfo("注册成功，现在可以登录", Toast.LENGTH_SHORT, FindPwdActivity.this);
					Intent i = getIntent();
					i.putExtra("userName", edtUserName.getText().toString());
					i.putExtra("userPwd",edtUserPwd.getText().toString());
					setResult(RESULT_OK, i);
					onBackPressed();
				}else if(returnCode.equals("DUPLICATED_USERNAME")){
					ToastInfo.toastInfo("该帐号已经被注册了", Toast.LENGTH_SHORT, FindPwdActivity.this);
				}else if(returnCode.equals("INVALID_CODE")){
					ToastInfo.toastInfo("验证码输入有误", Toast.LENGTH_SHORT, FindPwdActivity.this);
				}else{
					ToastInfo.toastInfo("注册失败，请稍后尝试", Toast.LENGTH_SHORT, FindPwdActivity.this);
				}
			}
		});
	}
	
}
