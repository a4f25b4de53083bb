/*
 * Lets a logged-in user change the trading password. Both password fields feed a shared text
 * watcher, and touching either field opens a custom keyboard dialog instead of the system
 * keyboard. Confirm runs local checks, stores the change command in the trade session and sends it
 * through ExchRequester, with this activity as the callback. A success reply shows a dialog whose
 * button posts to a handler that closes the app and logs out through FrameActiv. An error reply
 * shows either an error popup or a failure dialog.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdChangePass;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class ChangePasswordActiv extends MainActivity implements View.OnClickListener, ExchCallback {
	/**
	 * Static reference set in onCreate; the touch listener and the dialogs pass it as the context,
	 * so it must be assigned before initViews runs.
	 */
	public static ChangePasswordActiv instance;
	public DialogTool dialogTool;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	Button confirmButton;
	private MTTitleRLayout titleLayout;
	private LinearLayout tabLayout;
	private CheckBox showPasswordCheck;
	private TextView showPassText;

	/**
	 * Keyboard dialog for the password fields; it is rebuilt on each touch when none is showing,
	 * and showKeyboard reuses it.
	 */
	TradeHelper keyboardDialog;
	
	/**
	 * Shared by both password fields and checks both on every change, so typing in either
	 * re-evaluates the button. For example, old "a" with an empty new field keeps the button
	 * disabled until one character goes into the new field.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			if("".equals(oldPasswordEdit.getText().toString())||"".equals(newPasswordEdit.getText().toString())) {
				confirmButton.setEnabled(false);
			}else {
				confirmButton.setEnabled(true);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * The success dialog's button posts here with a 1 ms delay, so this runs after the click
	 * handler has returned and finish() has been called on this activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialogTool.closeApp();
			FrameActiv.instance.logout();
		}
	};
	
	
	
	/**
	 * Switches both fields together between a visible password input type and a masked text
	 * password type, so the two never differ.
	 */
	class MyCheckChange implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked) {
				oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else {
				oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
				newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
				
			}
		}
		
	}
	
	/**
	 * Stricter variant of the shared watcher: besides requiring both fields, it disables the
	 * button when the new password has leading or trailing spaces, and otherwise compares the
	 * changed text s with the new password.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if("".equals(oldPasswordEdit.getText().toString())||"".equals(newPasswordEdit.getText().toString())) {
				confirmButton.setEnabled(false);
			}else {
				confirmButton.setEnabled(true);
				Editable bTypePwd=newPasswordEdit.getText();
				if(bTypePwd!=null&&bTypePwd.toString()!=null&&!"".equals(bTypePwd.toString().trim())) {
					// leading or trailing spaces in the new password disable the button
					if((newPasswordEdit.getText().toString().trim()).length()!=(newPasswordEdit.getText().toString()).length()) {
						confirmButton.setEnabled(false);
					}else {
						String str = bTypePwd.toString();
						int strl = str.length();
						int sl = s.length();
						// An empty s leaves the earlier enable in place. An s shorter than the new
						// password disables the button, and an s at least as long enables it only
						// on an exact match: with new "abc", an s of "ab" disables and "abc"
						// enables.
						if (sl > 0) {
							if (sl >= strl) {
								String comp = s.toString();
								if (!str.equals(comp)) {
									confirmButton.setEnabled(false);
								} else {
									confirmButton.setEnabled(true);
								}
							} else {
								confirmButton.setEnabled(false);
							}
						}
					}
				}else {
					confirmButton.setEnabled(false);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    // The layout is looked up by name at run time and must be set before initViews, which
	    // finds every view in it.
	    int id = getElementID("xct_lthj_layout_changepass_portrait","layout");  
	    setContentView(id);
	    instance = this;
	    dialogTool=new DialogTool(instance);
	    initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	  }
	  
	  private void initViews() {
		  showPassText=(TextView) findViewById(getElementID("xct_lthj_id_changepass_showpassText", "id"));
		  tabLayout=(LinearLayout) findViewById(getElementID("xct_lthj_linearLayoutTab1", "id"));
		  titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		  titleLayout.setMainTitleText("修改交易密码");
		  oldPasswordEdit = (EditText) findViewById(getElementID("xct_lthj_id_changepass_oldpass","id"));
		  newPasswordEdit = (EditText) findViewById(getElementID("xct_lthj_id_changepass_newpass1","id"));
		  showPasswordCheck=(CheckBox)  findViewById(getElementID("xct_lthj_id_changepass_showpass","id"));
		  showPasswordCheck.setOnCheckedChangeListener(new MyCheckChange());
		  confirmButton = (Button) findViewById(getElementID("xct_lthj_id_changepass_confirm","id"));
		  confirmButton.setOnClickListener(this);
		  // The button starts disabled because a watcher fires only on later edits, so empty
		  // fields never enable it on their own.
		  confirmButton.setEnabled(false);
		  bindKeyboard(oldPasswordEdit);
		  bindKeyboard(newPasswordEdit);
		  oldPasswordEdit.addTextChangedListener(textWatcher);
		  newPasswordEdit.addTextChangedListener(textWatcher);
		  confirmButton.setEnabled(false);
	  }
	   
	// Touching the field opens the custom keyboard dialog instead of the system one
	private void bindKeyboard(final EditText keyID) {
		keyID.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent et) {
				// Only ACTION_DOWN opens the dialog, and only when none is showing, so repeated
				// taps do not stack dialogs. Returning true for every event consumes it, so the
				// field skips its own touch handling.
				if( et.getAction() == MotionEvent.ACTION_DOWN) {
					if(keyboardDialog == null || !keyboardDialog.isShowing()) {
						keyID.requestFocus();
						keyboardDialog = new TradeHelper(instance,getElementID("xct_lthj_keyboard_dialog","style"));
						showKeyboard((EditText) v);
					}
				} 
				return true;
			}
		});
	}

	/**
	 * The old password must be non-empty as typed, and the new one must be non-blank after
	 * trimming; only then is the command built and sent. The reply arrives through
	 * responseExchCallBack or errorExchCallBack, and an exception while building or sending is
	 * only logged.
	 */
	private void submitPasswordChange() {
		boolean confirmValid = oldPasswordEdit.getText() != null
				&& !"".equals(oldPasswordEdit.getText().toString());
		
		if(confirmValid){
			boolean newPasswordGiven=true;
			   if(newPasswordEdit.getText()==null||"".equals(newPasswordEdit.getText().toString().trim())) {
				   newPasswordGiven=false;
			   }
			   if(newPasswordGiven) {
				   try {
						CmdChangePass cmd = new CmdChangePass();
						cmd.oldPaswd = oldPasswordEdit.getText().toString();
						cmd.newPswd = newPasswordEdit.getText().toString();
						TradeSession.getInstance().setChangePassCmd(cmd);
						ExchRequester.request(this,cmd,this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);
					} catch(Exception e) {
						TradeLog.log("---ChangePasswordActiv--requestChangePass-e="+e);
					}
			   }else {
				   dialogTool.showPositiveDialog(instance,"提示",
							"确认密码和新密码不一致", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogTool.dismissDialog();
						}});
			   }
		}else{
			dialogTool.showPositiveDialog(instance,"提示",
					"旧密码不能为空", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogTool.dismissDialog();
				}});
		}
		
	}

	@Override
	public void onClick(View v) {
		 if(v == confirmButton) {
			   submitPasswordChange();
		   }
	}

	/**
	 * Creates a dialog only when none exists. After a touch, bindKeyboard has already built a
	 * fresh one, so this attaches that dialog to the touched field and shows it.
	 */
	final void showKeyboard(EditText editText) {
		if(keyboardDialog == null) {
			keyboardDialog = new TradeHelper(instance,
					getElementID("xct_lthj_keyboard_dialog","style"));
		}
		keyboardDialog.bindTouchListener(editText);
		keyboardDialog.show();
	}
	
	@Override
	public void updateUI(Context uiContext) {
		// "0" uses the given context for the skin, otherwise the skin manager's context
		if(TradeSession.getInstance().skinMode!=null&& TradeSession.getInstance().skinMode.equals("0")){
			setElementSkin(uiContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
			setElementSkin(uiContext, tabLayout, "xct_lthj_skin_color_background", "color", 0);
			setElementSkin(uiContext, showPassText, "xct_lthj_skin_color_font_comm", "color", 1);
		}else{
			Context context = SkinManagerObservable.getInstance().getBaseContext();
			setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
			setElementSkin(context, tabLayout, "xct_lthj_skin_color_background", "color", 0);
			setElementSkin(context, showPassText, "xct_lthj_skin_color_font_comm", "color", 1);
		}
		
	}

	
	@Override
	public void responseExchCallBack(ExchCmd msg) {
		// A null reply or a reply of another command type is ignored; a change-password reply
		// shows the success dialog that starts the logout.
		if(msg!=null){
			if(msg instanceof CmdChangePass) {
				CmdChangePass cmTemp=(CmdChangePass)msg;
				dialogTool.showPositiveDialog(this, "成功", "密码修改成功",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 退出登录
								handler.sendMessageDelayed(new Message(), 1);
								finish();
							}
						});
			}
		}
	}

	@Override
	public void errorExchCallBack(String message, ExchCmd msg) {
		// Messages containing "408" go to the error popup with no follow-up action; any other
		// message shows a failure dialog whose button returns focus to the old-password field.
		if(message.contains("408")) {
			dialogTool.showErrorPopup(instance, message, null);
		}else {
			dialogTool.showPositiveDialog(ChangePasswordActiv.this, "失败", message,
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							oldPasswordEdit.requestFocus();
						}
					});
		}
	}


}
