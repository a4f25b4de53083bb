/*
 * Builds and shows the app's dialogs. These are AlertDialog variants for plain prompts, and
 * LthjPopupWindow popups whose skin colours and backgrounds are applied per view id through the
 * popup's binder. Every popup show method replaces the popupWindow field, so dismissPopup,
 * getPopupWindow and the click listeners that read popupWindow act on the newest popup; the
 * AlertDialog variants share the dialog field in the same way. The detail popups follow one
 * sequence: create the popup from a layout, pick Resources by TradeSession.skinMode, wire the
 * bottom buttons through showDetailButtons or showAltDetailButtons, fill text or a key/value list,
 * then size and show it. Other members end the app by clearing the activity stack and killing the
 * process, often after a timer, and send user feedback through CmdFeedback.
 */
package norvevia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import lthj.exchangestock.FlashGridActv;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdFeedback;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.exch.ui.FrameActiv;
import norvevia.myview.LthjPopupWindow;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class DialogTool 
{
	/**
	 * Host used to build every popup and dialog here. Listeners compare it by identity with static
	 * activity instances such as FlashGridActv.instance to decide whether a button also ends the
	 * app.
	 */
	Context context;
	private Dialog tipDialog;
	/**
	 * The popup shown most recently. Listeners read this field when clicked, not when created, so
	 * a click acts on whichever popup is current at that moment.
	 */
	LthjPopupWindow popupWindow;
	/**
	 * Fetched from context the first time a feedback field is touched, then reused.
	 */
	InputMethodManager inputMethodManager;
	
	public DialogTool(Context context) {
		try {
			this.context = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LthjPopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void showToast(Context context, String message) {
		// replace removes every occurrence of the marker; a message without it is shown unchanged,
		// centred and for the long duration.
		if(message.contains("NetErrorPrompt"))
		{
			message=message.replace("NetErrorPrompt", "");
		}
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToastAt(Context context, String message, int x, int y) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// x and y are offsets from the top-left corner.
		toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
		toast.show();
	}
	
	/** showMessage; when it closes, handler gets an empty message. */
	public void showHandlerMessage(Context context, String message, final Handler handler) {
		showMessage(context, message, new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Fires on every dismissal, whichever control closed the popup; a null handler
				// makes closing do nothing extra.
				if (handler != null)
					handler.sendEmptyMessage(0);
			}
		});
	}

	/** A message with one button that closes it. */
	public void showMessage(Context context, String message) {
		showMessage(context, message, null);
	}

	public void showMessage(Context context, String message, PopupWindow.OnDismissListener dismissListener) {
		// With showNo false the two bottom buttons are hidden, so the left label lands on a hidden
		// button. The only visible control is the title close button, which gets the default
		// dismiss listener. The dismiss listener is attached after the popup is already showing.
		showDetailPopup("确定", "", "提示", message, true, false, true, null, null, null);
		popupWindow.setDismissListener(dismissListener);
	}

	public void showTipMessage(Context context, String message) {
	}

	public void showErrorPopup(Context context,String title,PopupWindow.OnDismissListener dismissListener)
	{
		// Any exception while building the prompt is printed and swallowed, so the caller gets no
		// failure signal.
		try
		{	
			if(title.contains("NetErrorPrompt"))
			{
				title=title.replace("NetErrorPrompt", "");
			}
	
			showNoNetworkPrompt();
			// Attached after showing, to the popup that showNoNetworkPrompt just created.
			if (popupWindow!=null) {
				popupWindow.setDismissListener(dismissListener);
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void showNoNetworkPrompt()
	{
		// showDetailPopup takes the right listener before the left. The first listener here
		// therefore serves the right button and the second serves the left button. Both bottom
		// buttons are shown, with no close button and in fast style.
		showDetailPopup("我知道了", "去设置", "提示", "您的设备未开启移动网络或WiFi网络。\n"
				+"如需要连接到互联网，请参考以下几点:\n"
				+"    检查手机中的Wi-Fi设置，查看是否有可接入的Wi-Fi信号。\n"
				+"    检查手机是否已接入移动网络，并且手机没有被停机\n"
				+"如果您已接入Wi-Fi网络。\n"
				+"    请检查您所连接的Wi-Fi热点是否已接入互联网，或该热点是否已允许您的设备访问互联网。", false, true, true, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
				openSettings();//打开设置页面
				if(context==FlashGridActv.instance)
				{
					// Only under FlashGridActv does this button end the app. With
					// launchSettingsOnExit set, the configured settings action opens 500 ms later
					// and the grid finishes. Without it, every tracked activity is popped, the
					// grid finished and the process killed at once.
					if (AppConfig.launchSettingsOnExit)
					{
						new Timer().schedule(new TimerTask(){
							public void run(){
								// An unset action means the timer does nothing, and the app keeps
								// running behind the settings screen that openSettings already
								// opened.
								if(AppConfig.settingsAction==null || "".equals(AppConfig.settingsAction)) return ;
								Intent intent = new Intent(AppConfig.settingsAction);
								FlashGridActv.instance.startActivity(intent);
								FlashGridActv.instance.finish();
							}
						}, 500);
					}
					else
					{
						ActivityStack.getActivityStack().popAllActivity();
						FlashGridActv.instance.finish();
						// 退出程序
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}

			}
			
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissPopup();
				
				// Outside FlashGridActv the left button only dismisses. Under it, the configured
				// settings action opens 500 ms later, if set, and the grid finishes.
				if(context==FlashGridActv.instance)
				{
					new Timer().schedule(new TimerTask(){
						public void run(){
							if(AppConfig.settingsAction==null || "".equals(AppConfig.settingsAction)) return ;
							Intent intent=new Intent(AppConfig.settingsAction);
							FlashGridActv.instance.startActivity(intent);
							FlashGridActv.instance.finish();
						}
						
					}, 500);					
				}
			}
		});
	}
	
	public void showDismissDialog(Context context, String title, String message, String ok,
			DialogInterface.OnDismissListener listener) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(title).setMessage(message);
		// A null click listener still closes the dialog on press, and that close triggers the
		// dismiss listener set below.
		dialogBuilder.setPositiveButton(ok, null);

		dialog = dialogBuilder.create();
		if (listener != null) {
			dialog.setOnDismissListener(listener);
		}
		// Not cancelable, so the back key does not close it; only the button does.
		dialog.setCancelable(false);
		dialog.show();

		// 取消快捷键功能
		dialog.setOnKeyListener(searchKeyListener);
	}

	public void showPositiveDialog(Context context, String title, String message, String ok,
			DialogInterface.OnClickListener listener) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(title).setMessage(message);
		dialogBuilder.setPositiveButton(ok, listener);

		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

		// 取消快捷键功能
		dialog.setOnKeyListener(searchKeyListener);
	}

	public void showCustomViewDialog(Context context, String title, String negative,
			String positive, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener,
			View view) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(title).setNegativeButton(negative, negativeListener)
				.setPositiveButton(positive, positiveListener).setView(view);

		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

		// 取消快捷键功能
		dialog.setOnKeyListener(searchKeyListener);
	}

	public void showViewDialog(Context context, String title, String message, String positive,
			DialogInterface.OnClickListener positiveListener, View view) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle(title).setPositiveButton(positive, positiveListener)
				.setView(view);
		// A null or empty message is left out, so only the title, the view and the button show.
		if (message != null && !"".equals(message)) {
			dialogBuilder.setMessage(message);
		}
		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
		dialog.show();

		// 取消快捷键功能
		dialog.setOnKeyListener(searchKeyListener);
	}

	public void showTwoButtonDialog(Context context, String title, String message, String neutral,
			String neutral2, DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener neutralListener2) {
		// Delegates with no dismiss listener.
		showThreeButtonDialog(context, title, message, neutral, neutral2, neutralListener,
				neutralListener2, null);
	}

	public void showThreeButtonDialog(Context context, String title, String message,
			String neutral, String neutral2, DialogInterface.OnClickListener neutralListener,
			DialogInterface.OnClickListener neutralListener2, DialogInterface.OnDismissListener dismissListener) {
		dialogBuilder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		// Despite the neutral names, the first label and listener become the positive button and
		// the second the neutral button.
		dialogBuilder.setPositiveButton(neutral, neutralListener).setNeutralButton(neutral2,
				neutralListener2);
		dialog = dialogBuilder.create();
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}

		dialog.setCancelable(false);
		dialog.show();
		// 取消快捷键功能
		dialog.setOnKeyListener(searchKeyListener);
	}

	public void showListDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setItems(items, listener);
		if (title != null && !"".equals(title)) {
			dialogBuilder.setTitle(title);

		}
		// The only AlertDialog variant not made non-cancelable. Tapping an item calls listener
		// with its index and closes the list.
		dialog = dialogBuilder.create();
		dialog.show();
		// 取消快捷键功能
		dialog.setOnKeyListener(searchKeyListener);
	}
	
	public void dismissHandlerDialog() {
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}
	
	// 关闭程序
	public DialogInterface.OnClickListener closeAppListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			try {
	
				// Session flags are cleared before FrameActiv closes. If closeApp throws,
				// scheduleExit is skipped and the process stays alive.
				TradeSession.getInstance().loggedIn = false;
				TradeSession.getInstance().online = false;
				TradeSession.getInstance().loginState = 0;
	
				FrameActiv.instance.closeApp();
				scheduleExit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	public void scheduleExit() {
		if (!TradeSession.getInstance().launchAction.equals("android.intent.action.MAIN"))
		{
		}
		
		// Runs 1000 ms later on the Timer's own thread. It pops every activity held by
		// ActivityStack, then kills this process, so nothing after the kill runs.
		new Timer().schedule(new TimerTask() {
			public void run() {
				ActivityStack.getActivityStack().popAllActivity();
				// 退出程序
			    android.os.Process.killProcess(android.os.Process.myPid());			
			}
		}, 1000);
	}
	
	public void scheduleKillProcess() {
		// Same ending as scheduleExit after 500 ms. DetailinfoClick calls it just before
		// FlashGridActv.finishApp, which therefore runs first.
		new Timer().schedule(new TimerTask() {
			public void run() {
				ActivityStack.getActivityStack().popAllActivity();
				// 退出程序
			    android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 500);
	}
	
	
	public void closeApp() {
		// 关闭程序
		try {
			// Logs out rather than exits: it clears TradeSession, closes FrameActiv and restarts
			// trade login with loginMode as read after clear() has run. A failure at any step is
			// logged through TradeLog and the remaining steps are skipped.
			TradeSession.getInstance().clear();
			TradeSession.getInstance().loggedIn = false;
			TradeSession.getInstance().loginState = 0;

			FrameActiv.instance.closeApp();
			
			FlashGridActv.instance.startTradeLogin(TradeSession.getInstance().loginMode);

		} catch (Exception ex) {
			ex.printStackTrace();
			TradeLog.log("---initiate " + ex);
		}

	}
	
	public void dismissDialog() {
		// Only the newest AlertDialog is reachable here; a dialog whose reference was overwritten
		// in the field stays up.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public static void showKeyboardDialog(Context context,final EditText editText)
	{
		// The keyboard dialog uses the keyboard_dialog style and is bound to editText through
		// bindEditText before it is shown.
		TradeHelper keyboardDlg = new TradeHelper(context, MainActivity.getElementID("xct_lthj_keyboard_dialog", "style"));
		
		keyboardDlg.bindEditText(editText);
		keyboardDlg.show();
	}

	// 按下输入框时根据其Tag弹出键盘对话框
	final void bindTouchListener(final EditText editText)
	{
		// Returns true for every touch, so the field's own touch handling is skipped. On
		// ACTION_DOWN the field takes focus, and a tag of "1", "2" or "3" opens the keyboard
		// dialog on FrameActiv.instance whatever this DialogTool's context is.
		editText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					editText.requestFocus();
					if (v.getTag() == "1") {
						showKeyboardDialog(FrameActiv.instance, (EditText) v);
					} else if (v.getTag() == "2") {
						showKeyboardDialog(FrameActiv.instance, (EditText) v);
					} else if (v.getTag() == "3") {
						showKeyboardDialog(FrameActiv.instance, (EditText) v);
					}
				}
				return true;
			}
		});
	}

	// 禁用Search快捷键
	public DialogInterface.OnKeyListener searchKeyListener = new DialogInterface.OnKeyListener() {
		// Consuming KEYCODE_SEARCH keeps that key from acting on the dialog. Other keys, back
		// included, fall through to normal handling.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else {
				return false;
			}

		}
	};

	// 点击返回键关闭程序
	public DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
		// Consumes every key, down and up alike, so no key reaches the dialog. Only back on
		// release acts, and it logs out through FrameActiv's own DialogTool rather than this
		// instance.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				FrameActiv.instance.dialogTool.closeApp();
			}
			return true;

		}
	};

	// 反馈输入框按下时切换软键盘
	public View.OnTouchListener softInputTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the two feedback fields toggle the keyboard; any other view goes straight
				// to the final return.
				if (v.getId() != MainActivity.getElementID("xct_lthj_texthint", "id")
						&& v.getId() != MainActivity.getElementID("xct_lthj_contactway_hint", "id")) {
					break;
				}
				if (inputMethodManager == null) {
					inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				// Both branches toggle the keyboard, showing it if hidden and hiding it if shown.
				// They differ only in the hide flag passed.
				if (!inputMethodManager.isActive()) {
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (inputMethodManager != null) {
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
				// While an input method is active, returning false lets the EditText still take
				// the touch, for focus and cursor placement.
				if (inputMethodManager.isActive()) {
					return false;
				}
				break;
			default:
				break;
			}
			// For later events of the gesture, and for inactive input, the event is consumed only
			// when v is the input method's current target.
			return inputMethodManager.isActive(v);
		}
	};

	private AlertDialog.Builder dialogBuilder;
	/**
	 * Shared by every AlertDialog variant, and each call overwrites it.
	 */
	private AlertDialog dialog;
	/**
	 * Built when the field is initialised, so AppConfig.appVersion is read once, when this DialogTool
	 * is created.
	 */
	private String aboutInfo = "示例证券手机交易\n版本号:" + AppConfig.appVersion
			+ "\n\n客服电话:\n400-000-0000\n\n示例证券官方网站：\nwww.trade.example\n"
			+ "\n本服务由示例科技集团提供\n"
			+ "\n版权所有：\n"
			+ "示例科技集团\n2002-2012保留所有权利\n";
	
	/**
	 * Same sequence as showDetailPopup, but the buttons go through showAltDetailButtons. There the
	 * left listener comes before the right and neither is defaulted, so a null listener leaves
	 * that button with no click action.
	 */
	public void showAltDetailPopup(String leftContent, String rightContent, String contentTitle, String content, boolean showClose, 
			boolean showNo, boolean fastStyle, View.OnClickListener closeBtnListener, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {

		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_dialog", "layout"), new String[] {contentTitle},
				new int[] {MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id")});
		
		buildAltDetailPopup(leftContent, rightContent, contentTitle, content, showClose,
				showNo, fastStyle, closeBtnListener, leftBtnListener, rightBtnListener);

		// Order is size mode, animation style, then display. Every popup show method in this class
		// keeps that order.
		popupWindow.showCompact();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeft();
	}	
	
	private void buildAltDetailPopup(String leftContent, String rightContent, String contentTitle, String content, boolean showClose, 
			boolean showNo, boolean fastStyle, View.OnClickListener closeBtnListener, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) 
	{
		Resources res = null;
		
		// skinMode "0" takes resources from the skin manager's current context; any other value,
		// null included, takes them from its base context.
		if("0".equals(TradeSession.getInstance().skinMode))
		{
			res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		}
		else
		{
			res = SkinManagerObservable.getInstance().getBaseContext().getResources();
		}
		
		// contentTitle only decides here whether the upper divider lines hide. The third label is
		// empty because showNoThree is false.
		showAltDetailButtons(leftContent, rightContent, "", contentTitle, showClose, showNo, fastStyle, 
				false, res, closeBtnListener, leftBtnListener, rightBtnListener, null);

		TextView contentView = popupWindow.findTextView(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview", "id"));
		// The body is set after the buttons and coloured with the common skin font colour from the
		// same Resources.
		contentView.setText(content);
		contentView.setTextColor(res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_comm", "color")));
	}
	
	/**
	 * Here the right listener comes before the left, the reverse of showAltDetailPopup. Null
	 * listeners become dismiss listeners in showDetailButtons.
	 */
	public void showDetailPopup(String leftContent, String rightContent, String contentTitle, String content, boolean showClose, boolean showNo, boolean fastStyle,
			View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener, View.OnClickListener leftBtnListener) {

		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_dialog", "layout"), new String[] {contentTitle},
				new int[] { MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id") });
		
		buildDetailPopup(leftContent, rightContent, contentTitle, content, showClose, showNo, fastStyle, closeBtnListener, rightBtnListener, leftBtnListener);
		
		popupWindow.showCompact();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeft();
	}

	/**
	 * Differs from showDetailPopup only in sizing with showDefault and showing with
	 * showTopLeftNoBackground.
	 */
	public void showDefaultDetailPopup(String leftContent, String rightContent, String contentTitle, String content, boolean showClose, boolean showNo, boolean fastStyle,
			View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener, View.OnClickListener leftBtnListener) {

		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_dialog", "layout"), new String[] {contentTitle},
				new int[] { MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id") });
		
		buildDetailPopup(leftContent, rightContent, contentTitle, content, showClose, showNo, fastStyle, closeBtnListener, rightBtnListener, leftBtnListener);
		
		popupWindow.showDefault();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeftNoBackground();
	}
	
	private void buildDetailPopup(String leftContent, String rightContent, String contentTitle, String content, boolean showClose, boolean showNo, boolean fastStyle,
			View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener, View.OnClickListener leftBtnListener)
	{
		Resources res = null;
			if("0".equals(TradeSession.getInstance().skinMode))
			{
				res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
			}
			else
			{
				res = SkinManagerObservable.getInstance().getBaseContext().getResources(); 
			}
		
		// The third button stays hidden and is given the default dismiss listener.
		showDetailButtons(leftContent, rightContent, "", contentTitle, showClose, showNo, fastStyle, false, res, closeBtnListener, rightBtnListener, leftBtnListener, null);

		TextView contentView = popupWindow.findTextView(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview", "id"));
		contentView.setText(content);
		contentView.setTextColor(res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_comm", "color")));
	}	
	
	/**
	 * 配置详情弹出框的分隔线、关闭按钮及底部按钮的样式和点击事件，未传入的点击事件默认关闭弹出框
	 */
	public void showDetailButtons(String leftContent, String rightContent, String thirdContent,String contentTitle, boolean showClose, boolean showNo, boolean fastStyle,
			boolean showNoThree,Resources res,View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener, View.OnClickListener leftBtnListener,View.OnClickListener thirdBtnListener) 
	{
			// Each missing listener becomes one that dismisses popupWindow as it is at click time,
			// which is the newest popup and not necessarily the one built here.
			if (closeBtnListener== null) {
				closeBtnListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismissWindow();
					}
				};
			}
		
			if (rightBtnListener == null) {
			 rightBtnListener =  new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismissWindow();
					}
				};
			}
		
			if (leftBtnListener == null) {
			 leftBtnListener =  new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismissWindow();
					}
				};
			}
			
			if (thirdBtnListener == null) {
			thirdBtnListener =  new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						popupWindow.dismissWindow();
					}
				};
			}
			
			// Needs popupWindow to hold the new popup already; every caller assigns it first.
			View view = popupWindow.getContentView();
			
			// Colours and backgrounds are collected per view id and applied in one pass through
			// the popup's binder. A later put for the same id replaces an earlier one, which is
			// how the idle style below overrides the fastStyle choices.
			Map fontClMap = new HashMap();
			Map bgMap = new HashMap();
			
			fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id"), res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_comm", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_bg", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_dialog", "drawable")));
			bgMap.put(MainActivity.getElementID("xct_lthj_draw_myassets_holdstocks_detailinfo_toplayout", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_holdstocks_detailinfo_topbg", "drawable")));
			bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_btn_close", "drawable")));
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_line_up", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_lineColor2", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_line_down", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_linewhite", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_dialog_line_bottom_one", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_lineColor2", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_dialog_line_bottom_two", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_linewhite", "color")));
			
			TextView tView_line_up = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_page_dialog_line_up", "id"));
			TextView tView_line_down = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_page_dialog_line_down", "id"));
			TextView tView_line_bottom_one = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_dialog_line_bottom_one", "id"));
			TextView tView_line_bottom_two = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_dialog_line_bottom_two", "id"));
			
			// "".equalsIgnoreCase(contentTitle) is an emptiness test. A null title is not equal to
			// "", so the upper lines stay shown.
			if ("".equalsIgnoreCase(contentTitle)&&(!showClose)) {//标题为空并且不显示关闭按钮
				tView_line_up.setVisibility(View.GONE);
				tView_line_down.setVisibility(View.GONE);
			}
			
			if (!showNo) {//不显示按钮时，不显示分隔的细线
				tView_line_bottom_one.setVisibility(View.GONE);
				tView_line_bottom_two.setVisibility(View.GONE);
			}
			
			Button closeBtn = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"));
			if (showClose) {//展示关闭按钮
				closeBtn.setVisibility(View.VISIBLE);
				closeBtn.setOnClickListener(closeBtnListener);
			}else {
				closeBtn.setVisibility(View.GONE);
			}
			
			// The third button is styled only when it will be shown.
			if (showNoThree) {//第三个按钮的背景
				bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_transferred", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_sell_but", "drawable")));
				fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_transferred", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
			}
			
			// fastStyle gives the left button the gray background with black text and the right
			// button the assets background with white text. Otherwise the left button takes the
			// assets background and the right the sell background, both with white text.
			if (fastStyle) {
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_skin_gray_but", "drawable")));
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_black", "color")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
				} else {//左右按钮的背景修改
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable")));
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_sell_but", "drawable")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
					
				}
			
			// When all four divider lines are hidden and the bottom buttons are shown, the page
			// background and both button styles switch to the idle set, replacing the entries
			// above.
			if (tView_line_up.getVisibility() == View.GONE&&tView_line_down.getVisibility() == View.GONE&&tView_line_bottom_one.getVisibility() == View.GONE&&tView_line_bottom_two.getVisibility() == View.GONE&&showNo) {
				bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_bg", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_color_bg_idle_dialogBg", "color")));
				bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_draw_idle_deposit_btnbg", "drawable")));
				bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_draw_idle_getout_btnbg", "drawable")));
				fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
				fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getString(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
				}
			// The content background is set last, for every style.
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_content_bg", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_dialog_bg", "color")));
			
			
			popupWindow.getBinder().setTextColors(fontClMap);
			popupWindow.getBinder().setBackgrounds(bgMap);

			Button button_buy = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"));
			// Labels are set even when the buttons end up hidden.
			button_buy.setText(leftContent);
			Button button_sell = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"));
			button_sell.setText(rightContent);
			
			if (showNoThree) {//如果显示第三个按钮
				Button btn = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_transferred", "id"));
				btn.setText(thirdContent);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(thirdBtnListener);
			}
			
			// Listeners are attached only here, so hidden bottom buttons get none from this call.
			if (showNo) {//如果显示左右按钮
				button_buy.setVisibility(View.VISIBLE);
				button_sell.setVisibility(View.VISIBLE);
				button_buy.setOnClickListener(leftBtnListener);
				button_sell.setOnClickListener(rightBtnListener);
			}else {
				button_buy.setVisibility(View.GONE);
				button_sell.setVisibility(View.GONE);
			}
	}	

	/**自定义listview显示数据列表信息，带第三个按钮**/
	public void showPositionListPopup(String leftContent,String rightContent,String thirdContent,String contentTitle,Map maps,String valueKeys[],
			boolean showClose,boolean showNo,boolean fastStyle,View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener,View.OnClickListener leftBtnListener,View.OnClickListener thirdBtnListener
			)
	{
		// Keeps only entries whose key is listed in valueKeys and whose value is neither null nor
		// "", ordered by valueKeys rather than by the map's iteration order. Example: valueKeys
		// {"b","a"} with maps {a:"1", b:"", c:"3"} yields one row, key a with value 1. b is
		// dropped for its empty value and c because it is not listed.
		ArrayList<Map> mList = new ArrayList<Map>();		
		Set valueSet = maps.entrySet();
		Iterator valueIte = valueSet.iterator();
		
		Map valueMap; 
		// One slot per requested key. A slot stays null when its key is missing or blank, and null
		// slots are skipped when the list is built.
		Object valueArr[] = new Object[valueKeys.length];
		
		while (valueIte.hasNext()) 
		{			
			Map.Entry valueEntry = (Map.Entry) valueIte.next();

			valueMap = new HashMap();
			
			valueMap.put("key", valueEntry.getKey());			
			valueMap.put("value", valueEntry.getValue());
			
			for (int i = 0; i < valueKeys.length; i++) {
				if (valueKeys[i]!=null && valueKeys[i].equals(valueEntry.getKey())) {
					 if (valueEntry.getValue()!=null && !"".equals(valueEntry.getValue())) 
					 {
						valueArr[i] = valueMap;
						// Stops at the first matching slot, so a key listed twice in valueKeys
						// fills only its first position.
						break;
					 }
				}
			}					
		}		
		
		for (int i = 0; i < valueArr.length; i++) {
			valueMap = (Map) valueArr[i];
			
			if (valueMap!=null && valueMap.size()>0) {
				mList.add(valueMap);
			}
		}	

		// The position layout carries a third button, and it is always shown here because
		// showNoThree is passed as true.
		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_mt_layout_position_detailinfo", "layout"),new String[] {contentTitle},
				new int[] {MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id")});

		Resources res = null;
		if("0".equals(TradeSession.getInstance().skinMode))
		{
			res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		}
		else
		{
			res = SkinManagerObservable.getInstance().getBaseContext().getResources();
		}
		
		showDetailButtons(leftContent, rightContent, thirdContent, contentTitle, showClose, showNo, fastStyle, true, res, closeBtnListener, rightBtnListener, leftBtnListener, thirdBtnListener);
		fillListView(mList, res);
		
		// Always default size, unlike showListPopup, which switches on row count.
		popupWindow.showDefault();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeft();
	}
	
	/**自定义listview显示数据列表信息  **/
	public void showListPopup(String leftContent,String rightContent,String contentTitle,Map maps,String valueKeys[],
			boolean showClose,boolean showNo,boolean fastStyle,View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener,View.OnClickListener leftBtnListener
			)
	{
		// Same key filtering and ordering as showPositionListPopup.
		ArrayList<Map> mList = new ArrayList<Map>();		
		Set valueSet = maps.entrySet();
		Iterator valueIte = valueSet.iterator();
		
		Map valueMap; 
		Object valueArr[] = new Object[valueKeys.length];
		
		while (valueIte.hasNext()) 
		{			
			Map.Entry valueEntry = (Map.Entry) valueIte.next();

			valueMap = new HashMap();
			
			valueMap.put("key", valueEntry.getKey());			
			valueMap.put("value", valueEntry.getValue());
			
			for (int i = 0; i < valueKeys.length; i++) {
				if (valueKeys[i]!=null && valueKeys[i].equals(valueEntry.getKey())) {
					 if (valueEntry.getValue()!=null && !"".equals(valueEntry.getValue())) 
					 {
						valueArr[i] = valueMap;
						break;
					 }
				}
			}					
		}		
		
		for (int i = 0; i < valueArr.length; i++) {
			valueMap = (Map) valueArr[i];
			
			if (valueMap!=null && valueMap.size()>0) {
				mList.add(valueMap);
			}
		}	

		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_myassets_holdstocks_detailinfo", "layout"),new String[] {contentTitle},
				new int[] {MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id")});

		Resources res = null;
		if("0".equals(TradeSession.getInstance().skinMode))
		{
			res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		}
		else
		{
			res = SkinManagerObservable.getInstance().getBaseContext().getResources();
		}
		
		//装配按钮的点击事件和样式
		showDetailButtons(leftContent, rightContent, "", contentTitle, showClose, showNo, fastStyle, false, res, closeBtnListener, rightBtnListener, leftBtnListener, null);
		
		fillListView(mList, res);
		
		// Example: four kept rows use showDefault, while exactly three rows still get showCompact.
		if (mList.size()>3) {//listview记录超过3条则使用默认高度
			popupWindow.showDefault();
		}else {//显示listview自适应
			popupWindow.showCompact();
		}
		
		
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeft();
	}
	
	/**自定义层叠listview显示数据列表信息**/
	public void showListPopupWithDismiss(String leftContent,String rightContent,String contentTitle,Map maps,String valueKeys[],
			boolean showClose,boolean showNo,PopupWindow.OnDismissListener dismissListener,boolean fastStyle,View.OnClickListener closeBtnListener,
			View.OnClickListener rightBtnListener,View.OnClickListener leftBtnListener
			)
	{
		// dismissListener is not forwarded; it is attached after the popup is already showing.
		showListPopup(leftContent, rightContent, contentTitle, maps, valueKeys, showClose, showNo, fastStyle, closeBtnListener, rightBtnListener, leftBtnListener);
		
		if (popupWindow!=null) {
			popupWindow.setDismissListener(dismissListener);
		}
	}

	/**反馈输入弹出框**/
	public void showFeedbackPopup(String leftContent, String rightContent, String contentTitle, boolean showClose, boolean showNo, boolean fastStyle,
			View.OnClickListener closeBtnListener, View.OnClickListener rightBtnListener, View.OnClickListener leftBtnListener)
	{
		// No title ids are bound, since this popup shows the feedback form instead of a titled
		// body.
		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_dialog_lilayout", "layout"), new String[] {""},
				new int[] { });
		
		Resources res = null;
		if("0".equals(TradeSession.getInstance().skinMode))
		{
			res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		}
		else
		{
			res = SkinManagerObservable.getInstance().getBaseContext().getResources();
		}
		// Button flags are fixed here: no close button, both bottom buttons shown, fast style on.
		// A null right or left listener becomes a dismiss listener.
		showDetailButtons(leftContent, rightContent, "", contentTitle, false, true, true, false, res, null, rightBtnListener, leftBtnListener, null);
		
		// The form is inflated into the content container. Submit handlers later find its two
		// fields by id through popupWindow's content view.
		LinearLayout contentLayout = popupWindow.findLinearLayout(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview", "id"));
		View feedbackView = LayoutInflater.from(context).inflate(MainActivity.getElementID("xct_lthj_feedback_dialog", "layout"), null);
		EditText contentText = (EditText) feedbackView.findViewById(MainActivity.getElementID("xct_lthj_texthint", "id"));
		// Feedback text is capped at 160 characters; no cap is set on the contact field.
		contentText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(160) });
		// Both fields use softInputTouchListener, which only toggles the keyboard for these two
		// ids.
		contentText.setOnTouchListener(softInputTouchListener);
		((EditText) feedbackView.findViewById(MainActivity.getElementID("xct_lthj_contactway_hint", "id"))).setOnTouchListener(softInputTouchListener);
		contentLayout.addView(feedbackView);
		
		popupWindow.showDefault();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeftNoBackground();
	}
	
	/**自定义listview填充**/
	public void fillListView(ArrayList<Map> mList,Resources res)
	{
		ListView lv = popupWindow.findListView(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview", "id"));
		// Each row binds "key" to the key TextView and "value" to the value TextView. The two
		// TextViews get separate skin colours through the adapter's tracker.
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(context,
				mList, MainActivity.getElementID("xct_lthj_layout_myassets_query_detailinfo_lview_item", "layout"),
				new String[] { "key", "value" }, new int[] {
						MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_key", "id"),
						MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_value", "id") });
		
		Map fontClMap = new HashMap();
		
		fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_key", "id"), res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_listView_gray", "color")));
		fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_value", "id"), res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_listView_white", "color")));
		
		adapter.getTracker().setTextColors(fontClMap);
		
		lv.setAdapter(adapter);
	}

	/**只显示一个确定按钮**/
	public void showOnlyButtonPopup(String leftContent, String rightContent,View.OnClickListener rightBtnListener,View.OnClickListener leftBtnListener) {
		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_dialog_onlybtn", "layout"),new String[] {""},
				new int[] {MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id")});
		
		// Always uses the current skin context's Resources, whatever skinMode is, with no title
		// and no close button. Both bottom buttons are wired, and null listeners become dismiss
		// listeners.
		showDetailButtons(leftContent, rightContent, "", "", false, true, false, false,SkinManagerObservable.getInstance().getCurrentContext().getResources(), null, rightBtnListener, leftBtnListener, null);
		
		popupWindow.showWrapped();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showBottom();
	}
	
	public void openSettings()
	{
		// Starts the general system settings screen through context, so context must be able to
		// start activities.
		Intent openIntent = new Intent("android.settings.SETTINGS");
		
		context.startActivity(openIntent);
	}

	/**显示只带关闭按钮的确认弹出框**/
	public void showAssurePopup(String leftContent, String rightContent,String contentTitle,String content,boolean showClose,boolean showNo,boolean fastStyle,View.OnClickListener closeBtnListener,View.OnClickListener rightBtnListener,View.OnClickListener leftBtnListener)
	{
		// Of the arguments only contentTitle is used. The layout's close button always dismisses,
		// and nothing else is wired or filled.
		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_mt_layout_assure_dialog_full", "layout"),new String[] {contentTitle},
				new int[] { });
		
		View view = popupWindow.getContentView();
		
		Resources res = null;
		
		if("0".equals(TradeSession.getInstance().skinMode))
		{
			res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		}
		else
		{
			res = SkinManagerObservable.getInstance().getBaseContext().getResources();
		}
		
		Map bgMap = new HashMap();
		
		bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_btn_close", "drawable")));
		
		Button closeBtn = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismissWindow();
			}
		});
		popupWindow.getBinder().setBackgrounds(bgMap);
		
		popupWindow.showDefault();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeft();
	}
	
	public void dismissPopup()
	{
		// Dismisses only the newest popup, and does nothing if none has been created yet.
		if (popupWindow!=null) {
			popupWindow.dismissWindow();
		}
	}
	
	/**
	 * 配置详情弹出框的分隔线、关闭按钮及底部按钮，showClose同时控制左按钮，showNo同时控制右按钮
	 */
	public void showAltDetailButtons(String leftContent, String rightContent, String thirdContent, String contentTitle, boolean showClose, boolean showNo, boolean fastStyle, boolean showNoThree, Resources res, View.OnClickListener closeBtnListener, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, View.OnClickListener thirdBtnListener)
	{
			// Unlike showDetailButtons, null listeners are not replaced and no idle style is
			// applied.
			View view = popupWindow.getContentView();
			
			Map fontClMap = new HashMap();
			Map bgMap = new HashMap();
			
			fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id"), res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_comm", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_bg", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_dialog", "drawable")));
			bgMap.put(MainActivity.getElementID("xct_lthj_draw_myassets_holdstocks_detailinfo_toplayout", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_holdstocks_detailinfo_topbg", "drawable")));
			bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_btn_close", "drawable")));
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_line_up", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_lineColor2", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_line_down", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_linewhite", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_dialog_line_bottom_one", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_lineColor2", "color")));
			bgMap.put(MainActivity.getElementID("xct_lthj_dialog_line_bottom_two", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_linewhite", "color")));
			
			TextView tView_line_up = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_page_dialog_line_up", "id"));
			TextView tView_line_down = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_page_dialog_line_down", "id"));
			TextView tView_line_bottom_one = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_dialog_line_bottom_one", "id"));
			TextView tView_line_bottom_two = (TextView) view.findViewById(MainActivity.getElementID("xct_lthj_dialog_line_bottom_two", "id"));
			
			if ("".equalsIgnoreCase(contentTitle)&&(!showClose)) {//标题为空并且不显示关闭按钮
				tView_line_up.setVisibility(View.GONE);
				tView_line_down.setVisibility(View.GONE);
			}
			
			if (!showNo) {
				tView_line_bottom_one.setVisibility(View.GONE);
				tView_line_bottom_two.setVisibility(View.GONE);
			}
			
			Button closeBtn = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"));
			if (showClose) {//展示关闭按钮
				closeBtn.setVisibility(View.VISIBLE);
				closeBtn.setOnClickListener(closeBtnListener);
			}else {
				closeBtn.setVisibility(View.GONE);
			}

			if (showNoThree) {//第三个按钮的背景
				bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_transferred", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_sell_but", "drawable")));
				fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_transferred", "id"),res.getColor(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
			}
			
			if (fastStyle) {
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_skin_gray_but", "drawable")));
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getColor(MainActivity.getElementID("xct_lthj_color_font_button_black", "color")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getColor(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
				} else {//左右按钮的背景修改
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable")));
					bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getDrawable(MainActivity.getElementID("xct_lthj_sell_but", "drawable")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"),res.getColor(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
					fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"),res.getColor(MainActivity.getElementID("xct_lthj_color_font_button_white", "color")));
				}
			bgMap.put(MainActivity.getElementID("xct_lthj_page_dialog_content_bg", "id"), res.getString(MainActivity.getElementID("xct_lthj_skin_color_dialog_bg", "color")));
		popupWindow.getBinder().setTextColors(fontClMap);
		popupWindow.getBinder().setBackgrounds(bgMap);

			Button button_buy = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"));
			button_buy.setText(leftContent);
			Button button_sell = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"));
			button_sell.setText(rightContent);
			
			if (showNoThree) {//如果显示第三个按钮
				Button btn = (Button) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_transferred", "id"));
				btn.setText(thirdContent);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(thirdBtnListener);
			}
			
			// Listeners are attached before visibility is decided, so hidden buttons keep them
			// too.
			button_buy.setOnClickListener(leftBtnListener);
			button_sell.setOnClickListener(rightBtnListener);
			if (showClose) {
				button_buy.setVisibility(View.VISIBLE);
			}else {
				button_buy.setVisibility(View.GONE);
			}
			if (showNo) {
				button_sell.setVisibility(View.VISIBLE);
			}else {
				button_sell.setVisibility(View.GONE);
			}
	}

	/**客服咨询、反馈及关闭的选择菜单**/
	public void showFeedbackMenu()
	{
		// Reuses the detail list layout but hides its title bar and button row, leaving only a
		// three-row list.
		popupWindow = new LthjPopupWindow(context,
				MainActivity.getElementID("xct_lthj_layout_myassets_holdstocks_detailinfo", "layout"), new String[] {""},
				new int[] { });
		
		View view = popupWindow.getContentView();
		
		Resources res = null;
		if("0".equals(TradeSession.getInstance().skinMode))
		{
			res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		}
		else
		{
			res = SkinManagerObservable.getInstance().getBaseContext().getResources();
		}
		
		// The all-false flags hide the close and bottom buttons and apply the default styles. The
		// top and button layouts are then hidden outright below.
		showDetailButtons("", "", "", "", false, false, false, false, res, null, null, null, null);
		
		RelativeLayout relaLayout = (RelativeLayout) view.findViewById(MainActivity.getElementID("xct_lthj_draw_myassets_holdstocks_detailinfo_toplayout", "id"));
		LinearLayout linearLyout = (LinearLayout) view.findViewById(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_llayout_btnlayout", "id"));
		relaLayout.setVisibility(View.GONE);
		linearLyout.setVisibility(View.GONE);
		
		// Row order matters: onItemClick maps position 0 to calling, 1 to the feedback form and 2
		// to closing.
		ArrayList<Map> mList = new ArrayList<Map>();
		HashMap callMap = new HashMap();
		callMap.put("key", "拨打客服电话咨询");
		HashMap feedbackMap = new HashMap();
		feedbackMap.put("key", "我想反馈此问题");
		HashMap closeMap = new HashMap();
		closeMap.put("key", "没事了，关闭");
		mList.add(callMap);
		mList.add(feedbackMap);
		mList.add(closeMap);
		
		ListView lv = popupWindow.findListView(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview", "id"));
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(context,
				mList, MainActivity.getElementID("xct_lthj_layout_dialog_notitle_items", "layout"),
				new String[] { "key" }, new int[] {
						MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_key", "id") });
		
		Map fontClMap = new HashMap();
		Map bgMap = new HashMap();
		fontClMap.put(MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_key", "id"), res.getColor(MainActivity.getElementID("xct_lthj_skin_color_font_comm", "color")));
		bgMap.put(MainActivity.getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_key", "id"), res.getDrawable(MainActivity.getElementID("xct_lthj_skin_qoutbutton", "drawable")));
		adapter.getTracker().setBackgrounds(bgMap);
		adapter.getTracker().setTextColors(fontClMap);
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (position == 0) {//拨打客服电话
					popupWindow.dismissWindow();
					Uri uri = Uri.parse("tel:" + AppConfig.servicePhone);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					context.startActivity(intent);
				} else if (position == 1) {//打开反馈输入框
					// The menu is dismissed before showFeedbackPopup replaces popupWindow, so the
					// listeners below act on the feedback popup.
					dismissPopup();
					// The right listener comes first: the right button submits. The left button
					// logs out, pops every activity and kills the process at once.
					showFeedbackPopup("取消", "提交", "", false, true, true, null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							View contentView = popupWindow.getContentView();
							EditText editText = (EditText) contentView.findViewById(MainActivity.getElementID("xct_lthj_texthint", "id"));
							EditText editText2 = (EditText) contentView.findViewById(MainActivity.getElementID("xct_lthj_contactway_hint", "id"));
							TradeSession.getInstance().feedbackContact = editText2.getText().toString();
							TradeSession.getInstance().feedbackContent = editText.getText().toString();
							
							// Same submit path as DetailinfoClick but with no DepartSelectActiv
							// case. Empty content keeps the form open and sends nothing.
							if (TradeSession.getInstance().feedbackContent.length() > 0) {
								popupWindow.dismissWindow();
								try {
									if (context == FlashGridActv.instance) {
										CmdFeedback cmdFeedback = new CmdFeedback();
										ExchRequester.request(FlashGridActv.instance, cmdFeedback, FlashGridActv.instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
									} else if (context == CompleteXCTUserLogin.instance) {
										CmdFeedback cmdFeedback = new CmdFeedback();
										ExchRequester.request(CompleteXCTUserLogin.instance, cmdFeedback, CompleteXCTUserLogin.instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
									}
									TradeSession.getInstance().feedbackContact = "";
									TradeSession.getInstance().feedbackContent = "";
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismissWindow();
							TradeSession.getInstance().loggedIn = false;
							TradeSession.getInstance().online = false;
							ActivityStack.getActivityStack().popAllActivity();
							if (FlashGridActv.instance != null) {
								FlashGridActv.instance.finish();
							}
							// 退出程序
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
				} else if (position == 2) {//关闭
					popupWindow.dismissWindow();
					// Closing ends the app one second later only when hosted by FlashGridActv;
					// from any other context it just dismisses.
					if (context == FlashGridActv.instance) {
						new Timer().schedule(new TimerTask() {
							public void run() {
								TradeSession.getInstance().loggedIn = false;
								TradeSession.getInstance().online = false;
								ActivityStack.getActivityStack().popAllActivity();
								if (FlashGridActv.instance != null) {
									FlashGridActv.instance.finish();
								}
								// 退出程序
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 1000);
					}
				}
			}
		});
		
		// Compact size fits the popup to the three rows.
		popupWindow.showCompact();
		popupWindow.setAnimationStyle(MainActivity.getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		popupWindow.showTopLeftNoBackground();
	}
	
}
