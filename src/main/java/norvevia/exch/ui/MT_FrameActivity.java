/*
 * Hosts the trading screen's five bottom tabs, each of which shows an embedded child activity, and
 * runs the session steps around them. On create it registers itself in the static instance and the
 * activity stack, binds the tabs, opens the home tab, then either starts a pending boot or uploads
 * the login time. Clicking a tab restyles all five tab backgrounds and puts that tab's child
 * activity into the content area. Back-key handling, the idle-timeout dialog on socketHandler and
 * logout all go through the static instance, so they work only while onCreate has set it.
 */
package norvevia.exch.ui;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.Boot;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.ExitDialog;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdMessageCenter;
import norvevia.exch.protocol.CmdUploadTraderLoginInfo;
import norvevia.modules.AppStatusService;
import norvevia.modules.LocalBinder;
import norvevia.skin.MainActivityGroup;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class MT_FrameActivity extends MainActivityGroup implements
		View.OnClickListener, ExchCallback {

	/**
	 * Set in onCreate and read by the handlers, dialogs and child-activity intents; cleared after
	 * the idle-timeout logout.
	 */
	public static MT_FrameActivity instance = null;
	/**
	 * Window of the child activity most recently shown by onClick.
	 */
	public Window subActivity;
	private LocalActivityManager	localActivityManager;
	private LinearLayout contentLayout, moreLayout, openExchLayout,
			clearExchLayout, homeLayout, searchLayout;
	/**
	 * Filled in by serviceConnection while the service is bound, and null after it disconnects.
	 */
	AppStatusService appStatusService;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			appStatusService = ((LocalBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			appStatusService = null;
		}
	};

	/**
	 * Message 1 starts a Boot for the frame; every other message code is ignored.
	 */
	Handler handler = new Handler() {
		private Boot boot;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boot = new Boot(instance);
				boot.start();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * When the session has a boot pending, the boot runs through the handler; otherwise only the
	 * current local time, formatted as yyyy-MM-dd HH:mm:ss, is uploaded as the login time.
	 */
	private void initLogin() {
		if (TradeSession.getInstance().bootPending) {
			handler.sendEmptyMessage(1);
		} else {
			Date date = Calendar.getInstance().getTime();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(date);
			uploadLoginInfo("", time);
		}
	}

	/**
	 * Only the passed tab gets its selected drawable and the other four get their defaults, so a
	 * view that is not one of the five tabs changes nothing.
	 */
	private void selectTab(View v) {
		if (v == moreLayout) {
			homeLayout
					.setBackgroundResource(getElementID(
							"xct_lthj_mt_icon_homeindex_default", "drawable"));
			moreLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_selected_more", "drawable"));
			searchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_search_default", "drawable"));
			clearExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_payoff_default", "drawable"));
			openExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_borrow_default", "drawable"));
		} else if (v == searchLayout) {
			homeLayout
					.setBackgroundResource(getElementID(
							"xct_lthj_mt_icon_homeindex_default", "drawable"));
			moreLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_more_default", "drawable"));
			searchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_selected_search", "drawable"));
			clearExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_payoff_default", "drawable"));
			openExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_borrow_default", "drawable"));
		} else if (v == clearExchLayout) {
			homeLayout
					.setBackgroundResource(getElementID(
							"xct_lthj_mt_icon_homeindex_default", "drawable"));
			moreLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_more_default", "drawable"));
			searchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_search_default", "drawable"));
			clearExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_selected_payoff_store", "drawable"));
			openExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_borrow_default", "drawable"));
		} else if (v == openExchLayout) {
			homeLayout
					.setBackgroundResource(getElementID(
							"xct_lthj_mt_icon_homeindex_default", "drawable"));
			moreLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_more_default", "drawable"));
			searchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_search_default", "drawable"));
			clearExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_payoff_default", "drawable"));
			openExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_selected_borrowstore", "drawable"));
		} else if (v == homeLayout) {
			homeLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_selected_homeindex", "drawable"));
			moreLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_more_default", "drawable"));
			searchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_search_default", "drawable"));
			clearExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_payoff_default", "drawable"));
			openExchLayout.setBackgroundResource(getElementID(
					"xct_lthj_mt_icon_borrow_default", "drawable"));
		}
	}

	/**
	 * Builds the login-info command, stores position and time in AppConfig as "position time" (for
	 * example "P" and "T" give "P T"), adds the account id from the account store, and sends it
	 * with no progress dialog.
	 */
	private void uploadLoginInfo(String loginPosition, String loginTime) {
		CmdUploadTraderLoginInfo uploadLoginInfo = new CmdUploadTraderLoginInfo();
		uploadLoginInfo.loginPosition = loginPosition;
		uploadLoginInfo.loginTime = loginTime;
		// This is set before the try, so it keeps its new value even when the account lookup or
		// request throws.
		AppConfig.loginInfo = loginPosition + " " + loginTime;
		try {
			AccountStore accLoader = new AccountStore(this);
			Map<?, ?> acct = accLoader.load();
			String acctuid = (String) acct.get("");
			uploadLoginInfo.xctAcc = acctuid;
			// This activity is the callback, and its ExchCallback methods are empty, so the
			// server's reply is not acted on.
			ExchRequester.request(this, uploadLoginInfo, this,
					ShowProgressDialog.NEVER, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		contentLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_frame_linearlayout_content", "id"));
		moreLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_frame_linearlayout_more", "id"));
		openExchLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_frame_linearlayout_openexch", "id"));
		clearExchLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_frame_linearlayout_clearexch", "id"));
		homeLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_frame_linearlayout_homepage", "id"));
		searchLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_frame_linearlayout_search", "id"));

		moreLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		clearExchLayout.setOnClickListener(this);
		openExchLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);

		// Opening the home tab here needs localActivityManager to be assigned already, which
		// onCreate does before it calls bindViews.
		homeLayout.performClick();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (AppConfig.exitMode.equals("1")) {
				// isSelected reflects the setSelected(true) calls that onClick makes on the tab
				// views.
				if (openExchLayout.isSelected()) {
					return super.dispatchKeyEvent(event);
				} else {
					new ExitDialog(this, new DialogTool(instance)).show();
					return true;
				}
			} else if (AppConfig.exitMode.equals("0")) {
				if (openExchLayout.isSelected()) {
					return super.dispatchKeyEvent(event);
				} else {
					new ExitDialog(this, new DialogTool(instance)).show();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public LinearLayout getMore() {
		return moreLayout;
	}

	/**
	 * Clears the login flags and the session token and key, then goes back to the login activity
	 * with the session's login mode. CLEAR_TOP removes activities above it, and this frame
	 * finishes.
	 */
	public void logout() {
		try {
			AppConfig.frameState = 1;
			AppConfig.loggedIn = false;
			TradeSession.getInstance().accountToken = null;
			TradeSession.getInstance().accountKey = null;
			TradeSession.getInstance().loggedIn = false;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("LoginMode", TradeSession.getInstance().loginMode);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClass(instance, TradeLoginActiv.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---initiate " + e);
		}

	}

	public void onClick(View v) {
		// Each tab click embeds its child activity under a fixed id, after removing the previous
		// child's view from the content area.
		v.setSelected(true);
		if (v == moreLayout) {
			selectTab(v);
			contentLayout.removeAllViews();
			Intent intent = new Intent();
			intent.setClass(this, MT_More.class);
			subActivity = localActivityManager.startActivity("mt_more", intent);
			contentLayout.addView(subActivity.getDecorView());
		} else if (v == searchLayout) {
			selectTab(v);
			contentLayout.removeAllViews();
			Intent intent = new Intent(instance, MT_QueryActiv.class);
			subActivity = localActivityManager.startActivity("query", intent);
			contentLayout.addView(subActivity.getDecorView());
			// The query child's static instance is read right after it starts, so this depends on
			// that activity having set it during startActivity.
			MT_QueryActiv.instance.setOnResume();
		} else if (v == clearExchLayout) {
			selectTab(v);
			contentLayout.removeAllViews();
			Intent intent = new Intent();
			intent.setClass(this, MTLiquidationActivity.class);
			subActivity = localActivityManager.startActivity("mt_clear", intent);
			contentLayout.addView(subActivity.getDecorView());
		} else if (v == openExchLayout) {
			selectTab(v);
			contentLayout.removeAllViews();
			Intent intent = new Intent(instance, MT_OrderSendActiv.class);
			subActivity = localActivityManager.startActivity("orderSend", intent);
			contentLayout.addView(subActivity.getDecorView());
			// As with the query tab, this reads the order-send child's static instance immediately
			// after starting it.
			MT_OrderSendActiv.instance.setOnResume();
		} else if (v == homeLayout) {
			selectTab(v);
			contentLayout.removeAllViews();
			Intent intent = new Intent(instance, MT_HomeActivity.class);
			subActivity = localActivityManager.startActivity("mt_home", intent);
			contentLayout.addView(subActivity.getDecorView());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID(
				"xct_lthj_mt_layout_frameactivity", "layout"));
		AppConfig.frameState = 1;
		// Assigned before bindViews, because the home-tab click and the intents built there use
		// instance.
		instance = this;
		ActivityStack.getActivityStack().pushActivity(instance);
		// Must come before bindViews, whose home-tab click starts an embedded activity through
		// this manager.
		localActivityManager = getLocalActivityManager();
		bindViews();
		initLogin();
		// security service runs for the lifetime of this frame, stopped in onDestroy
		startService(new Intent(
				"com.lthjxct.android.appstock.stock.2nd.security").setPackage(getPackageName()));
	}

	@Override
	protected void onDestroy() {
		// Undoes the push from onCreate; the stopService below ends the service that onCreate
		// started.
		ActivityStack.getActivityStack().popActivity(instance);
		super.onDestroy();
		stopService(new Intent(
				"com.lthjxct.android.appstock.stock.2nd.security").setPackage(getPackageName()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			new ExitDialog(instance, new DialogTool(instance)).show();
		} else if (KeyEvent.KEYCODE_SEARCH != keyCode) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Toast.makeText(this, "home", Toast.LENGTH_LONG).show();
		// Compares references: when the intent saved by the last onResume is a different object
		// from the current one, that saved intent is started again.
		if (AppConfig.savedIntent != this.getIntent()) {
			startActivity(AppConfig.savedIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.frameActivity = this;
		// Saved so that onNewIntent can restart this entry later.
		AppConfig.savedIntent = this.getIntent();
		CmdMessageCenter cmdIfxResearch = new CmdMessageCenter(this);
		try {
			// Sent with no callback, so the response is not handled here.
			ExchRequester.request(this, cmdIfxResearch, null,
					ShowProgressDialog.NEVER, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any message, whatever its code, shows a dialog telling the user to log in again after long
	 * inactivity. Confirming it logs out, finishes the frame and clears the static instance.
	 */
	public Handler socketHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogTool dialogTool = new DialogTool(instance);
			dialogTool.showPositiveDialog
			(instance, "", "非常抱歉您长时间未操作，为保护账号安全，请重新登录", "", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							instance.logout();
							instance.finish();
							instance = null;
						}
					});
		}

	};
	@Override
	public void errorExchCallBack(String error, ExchCmd cmd) {
		
	}

	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		
	}

	@Override
	public void updateUI(Context context) {
		
	}

	/**
	 * Shows the exit dialog when its dialog button is pressed.
	 */
	public DialogInterface.OnClickListener callPhoneListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			new ExitDialog(instance, new DialogTool(instance)).show();
		}
	};
}
