/*
 * Runs the trade module's entry screen. onCreate stores screen, device and version details in the
 * shared AppConfig and TradeSession state. 400 ms after each onStart it initialises the session
 * and resources, then dispatches the launching intent. A cmd_run_trade intent is validated, then
 * either shows a splash screen and sends a delayed login or, if already logged in, enters trading.
 * Login and attestation replies come back through the ExchCallback methods: success goes to
 * TradeManager, failure shows a message. cmd_stop_trade releases resources.
 */
package lthj.exchangestock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeManager;
import com.cyvodor.stock.trade.TradeSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdAttestation;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.tradeProxy;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class FlashGridActv extends MainActivity implements ExchCallback{
	/**
	 * Set in onCreate to the newest instance; timers, handlers and dialogs use it as the activity
	 * reference.
	 */
	public static FlashGridActv instance = null;
	private int screenWidth;
	private int screenHeight;
	/**
	 * These static launch values are copied into TradeSession whenever processIntent sets them.
	 */
	private static String stockCode;
	private static int direction;
	private static boolean hasStockParam = false;
	private static boolean tradeRunning = false; // 判断是不是交易版本
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	public DialogTool dialogTool;
	TelephonyManager telephonyManager;
	public boolean invokeFlag = false;
	public ProgressBar progressBar;
	public TextView promptView;
	/**
	 * Counts prompt updates; each update moves the progress bar to a further third of its maximum.
	 */
	public int progressStep = 1;
	public Handler mainHandler;
	/**
	 * Stack size seen in onCreate; normalizeIntent lowers it by one when the launch intent has no
	 * action.
	 */
	private int initialStackCount;
	private TradeHelper tradeHelper;
	private TradeManager tradeManager;

	/**
	 * Always false, so onCreate never takes its restart-and-exit branch.
	 */
	public boolean needsRestart(Intent started) {
			return false;
	}

	/**
	 * Calls the superclass finish, because this class overrides finish() to do nothing.
	 */
	public void finishApp() {
		TradeLog.log("----finish---");
		super.finish();
	}
	/**
	 * Empty override: finish() calls on this activity, including those on the error paths and in
	 * scheduleExit, leave it open.
	 */
	@Override
	public void finish() {
	}

	public int getStackCount() {
		return ActivityStack.getActivityStack().getCountStack();
	}

	/**
	 * Clears firstLaunch, so later run commands no longer copy the database, then opens
	 * TradeLoginActiv with the mode in the LoginMode extra.
	 */
	public void startTradeLogin(int loginMode) {
		if (TradeSession.getInstance().firstLaunch) {
			TradeSession.getInstance().firstLaunch = false;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("LoginMode", loginMode);
		intent.putExtras(bundle);
		intent.setClass(this, TradeLoginActiv.class);
		startActivity(intent);
	}

	/**
	 * Keeps the caller's return extras in AppConfig; an absent extra is stored as null.
	 */
	private void readPlugBackExtras(Intent intent) {
		AppConfig.plugBackParcelable = intent.getParcelableExtra("plugBackParcelable");
		AppConfig.plugBackSerializable = intent.getSerializableExtra("plugBackSerializable");
	}

	/**
	 * A launch intent without an action is given MAIN; in every case the action is recorded in
	 * TradeSession and startFlag is reset to 0.
	 */
	final Intent normalizeIntent(Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			action = "android.intent.action.MAIN";
			AppConfig.startFlag = "0";
			initialStackCount -= 1;
			intent.setAction(action);
			System.out.println("***********************************************************");
		}
		TradeSession.getInstance().launchAction = action;
		AppConfig.startFlag = "0";
		return intent;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, so returning to the activity dispatches the current intent again;
		// the three steps always run in this order.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initTrade();
				initResource2();
				processIntent(normalizeIntent(getIntent()));
			}
		}, 400);
	}

	/**
	 * Initialisation failures are only logged, so intent dispatch still goes ahead.
	 */
	final void initTrade() {
		try {
			TradeSession.getInstance().init();
		} catch (Exception e) {
			TradeLog.log("---initiate " + e);
			e.printStackTrace();
		}

	}

	/**
	 * Loads the library file in the app's private lib directory when it exists, otherwise loads by
	 * name through the system loader; a link failure is logged and not rethrown.
	 */
	private void loadNativeLibrary() {
		try {
			if (new File("/data/data/" + getPackageName() + "/lib/libXCT220121204.so").exists()) {
				System.load("/data/data/" + getPackageName() + "/lib/libXCT220121204.so");
			} else {
				System.loadLibrary("XCT220121204");
			}
		} catch (UnsatisfiedLinkError e) {
			// the codec is the tradeProxy stand-in (Java) where the native library is absent
			TradeLog.log("---no native codec " + e);
		}
	}

	@Override
	public void onCreate(Bundle b) {
		TradeLog.log("----onCreate---");
		super.onCreate(b);

		AppConfig.packageName = this.getPackageName();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SkinManagerObservable.getInstance().restoreSkin();
		mainHandler = new Handler();
		instance = this;
		initialStackCount = getStackCount();
		dialogTool = new DialogTool(this);
		loadAppVersion();
		if (needsRestart(getIntent())) {
			if (FrameActiv.instance != null)
				FrameActiv.instance.closeApp();
			if (TradeLoginActiv.instance != null)
				TradeLoginActiv.instance.finish();
			super.finish();
			System.exit(0);
		} else {
			Window window = getWindow();
			screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
			TradeSession.getInstance().screenWidth = screenWidth;
			screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();
			TradeSession.getInstance().screenHeight = screenHeight;
          // Screen height in pixels picks the size level: up to 480 gives 1, up to 960 gives 2,
          // anything taller gives 3, so 800 gives 2.
          if(screenHeight <= 480){
				AppConfig.screenSizeLevel = "1";
			}else if(screenHeight <= 960){
				AppConfig.screenSizeLevel = "2";
			}else{
				AppConfig.screenSizeLevel = "3";
			}
			TradeSession.getInstance().appVersion = window.getContext().getResources().getString(getElementID("xct_lthj_app_version", "string"));
			telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			AppConfig.imei = telephonyManager.getDeviceId();// 获得设备唯一标示
			AppConfig.imsi = telephonyManager.getSubscriberId();// 获取imsi
			TradeSession.getInstance().subscriberId = AppConfig.imsi;
			// A missing subscriber id is replaced by a fixed marker, so TradeSession always holds
			// a non-null value.
			if (TradeSession.getInstance().subscriberId == null) {
				TradeSession.getInstance().subscriberId = "DEVICEIDISNULL";
			}
			loadNativeLibrary();
		}

	}

	/**
	 * Replaces the stored intent so that the delayed dispatch in onStart reads this one, then
	 * reloads the library and the skin.
	 */
	protected void onNewIntent(Intent intent) {
		TradeLog.log("---onNewIntent---");
		super.onNewIntent(intent);
		setIntent(intent);
		loadNativeLibrary();
		SkinManagerObservable.getInstance().restoreSkin();
	}

	/**
	 * Fires 500 ms after the splash screen appears: it updates the prompt, then sends the login
	 * command with no progress dialog and this activity as the callback.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			showPrompt("鉴权...");
			CmdXCTUserLogin cl = new CmdXCTUserLogin();
			ExchRequester.request(FlashGridActv.this, cl, FlashGridActv.this, ShowProgressDialog.NEVER, false);
		}
	};

	/**
	 * The text goes through a field, not the message, so a second call made before the handler
	 * runs overwrites the first text.
	 */
	public void showPrompt(String promptText) {
		this.promptText = promptText;
		Message message = new Message();
		uiHandler.sendMessage(message);
	}

	String promptText;
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (promptView != null) {
				promptView.setText(promptText);
				// With a maximum of 100, each third is 33: the first message sets the bar to 32,
				// the second to 65 and the third to 98. Later messages push it past the maximum.
				int maxcount = progressBar.getMax() / 3 * progressStep;
				while (progressValue < maxcount) {
					progressBar.setProgress(progressValue);
					progressValue += 1;
				}
				progressStep++;
			}
		}
	};

	/**
	 * Shared with uiHandler and never reset, so progress carries over from one prompt to the next.
	 */
	int progressValue = 0;

	/**
	 * Copies the bundled st_rms.db asset over the app's database file in 1 KB chunks; an
	 * IOException, such as a missing databases directory, is only printed.
	 */
	public void copyDatabase() {
		InputStream in;
		try {
			in = getAssets().open("st_rms.db");
			FileOutputStream out = new FileOutputStream("/data/data/" + getPackageName() + "/databases/st_rms.db");
			int len = -1;
			byte[] buffer = new byte[1024];

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 初始化资源
	public void initResource2() {
		try {
			// A resource setup failure is logged and does not stop intent processing.
			new tradeProxy().initResource();
		} catch (Exception e) {
			TradeLog.log("---NineGridAc-initData-e=" + e);
		}
	}

	public void processIntent(Intent intent) {
		try {
			if (intent == null)
				return;
			// An intent without action_cmd closes the activity at once.
			if (!intent.hasExtra("action_cmd")) {
				finishApp();
				return;
			}

			String cmd = intent.getStringExtra("action_cmd");
			// A new helper and manager are made for each run command; the reply callbacks below
			// use them.
			if (cmd.equals("cmd_run_trade")) {
				   tradeHelper = new TradeHelper(instance);
				   tradeManager = new TradeManager(tradeHelper,instance);
				
				FlashGridActv.tradeRunning = true;
				TradeSession.getInstance().tradeRunning = tradeRunning;
				Bundle bundle = intent.getExtras();
				String param = bundle.getString("action_param_standard");
				AppConfig.entryAction = bundle.getString("action");
				readPlugBackExtras(intent);
				try {
					// action_param_standard must be JSON with a non-empty Mdn. A missing or empty
					// value, or unparseable JSON, shows a toast and exits three seconds later. An
					// invokeType of "1" sets invokeFlag.
					JSONObject jb = new JSONObject(param);
					if (jb.isNull("Mdn")) {
						dialogTool.showToast(instance, "没有传入手机号码");
						this.scheduleExit();
						return;
					}
					String str = jb.getString("Mdn");
					if (!TextUtils.isEmpty(str)) {
						AppConfig.phoneNumber = str;
					} else {
						dialogTool.showToast(instance, "没有传入手机号码");
						this.scheduleExit();
						return;
					}
					invokeFlag = false;
					if (!jb.isNull("invokeType")) {
						String invokeTypeStr = jb.getString("invokeType");
						if (!TextUtils.isEmpty(invokeTypeStr) && ("1".equals(invokeTypeStr))) {
							invokeFlag = true;
						}
					}
				} catch (Exception e) {
					dialogTool.showToast(instance, "参数格式有误");
					e.printStackTrace();
					this.scheduleExit();
					return;
				}
				// 手机机型
				AppConfig.deviceModel = Build.MODEL;
               collectDeviceInfo();
				// 信号强度
				PhoneStateListener listener = new PhoneStateListener() {
					@Override
					public void onSignalStrengthChanged(int asu) {
						super.onSignalStrengthChanged(asu);
						AppConfig.signalStrength = String.valueOf(asu);
					}
				};
				telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);

			

				// The database is copied only while firstLaunch is still set.
				if (TradeSession.getInstance().firstLaunch)
					copyDatabase();
				if ((bundle != null) && (bundle.containsKey("action_param_stockcode"))) {
					hasStockParam = true;
					TradeSession.getInstance().hasStockParam = hasStockParam;
					TradeLog.log("----have param");
					
					String stockCodeStr = bundle.getString("action_param_stockcode");
					if (TextUtils.isEmpty(stockCodeStr)) {
						dialogTool.showToast(instance, "没有传入股票代码");
						return;
					}
					// pad the stock code with leading zeros to six digits
					if (stockCodeStr.length() != 6) {
						int _cl = stockCodeStr.length();
						for (int i = 0; i < 6 - _cl; i++) {
							stockCodeStr = "0" + stockCodeStr;
						}
					}
					stockCode = stockCodeStr;
					TradeSession.getInstance().stockCode = stockCode;
					// Bundle.getInt yields 0 when action_param_direction is absent.
					try {
						direction = bundle.getInt("action_param_direction");// 参数检查
						TradeSession.getInstance().tradeDirection = direction;
					} catch (Exception e) {
						dialogTool.showToast(instance, "没有传入股票代码");
						return;
					}
				} else {
					// A direction of -1 marks a launch with no stock parameter.
					TradeSession.getInstance().tradeDirection = -1;
				}
				

				TradeLog.log("-------");
				if (!TradeSession.getInstance().loggedIn) {
					// Both branches show the same splash screen; only the first stores the launch
					// action, and only the second resets startFlag.
					if (invokeFlag == false) {
						setContentView(getElementID("xct_lthj_splash_portrait","layout"));
						String action = intent.getAction();
						TradeSession.getInstance().launchAction = action;

						progressBar = ((ProgressBar) findViewById(getElementID("xct_lthj_seekbar","id")));
						progressBar.setMax(100);
						promptView = ((TextView) findViewById(getElementID("xct_lthj_splash_prompt","id")));
						promptText = "测网络...";
						showPrompt(promptText);
					} else {
						setContentView(getElementID("xct_lthj_splash_portrait","layout"));
						progressBar = ((ProgressBar) findViewById(getElementID("xct_lthj_seekbar","id")));
						progressBar.setMax(100);
						promptView = ((TextView) findViewById(getElementID("xct_lthj_splash_prompt","id")));
						promptText = "测网络...";
						showPrompt(promptText);
						AppConfig.startFlag = "0";
					}
					// Already logged in skips the splash and login and goes straight into trading.
					loginHandler.sendEmptyMessageDelayed(0, 500L);
				} else {
					tradeManager.enterTrade();
				}

			} else if(cmd.equals("cmd_stop_trade")){
				// Stopping releases the trade resources and closes the frame activity if one is
				// open.
				tradeProxy  tp = new tradeProxy();
				tp.releaseResource();
				if (FrameActiv.instance != null)
					FrameActiv.instance.closeApp();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---NineGridAc--processIntent--e="
					+ e);
		}
	}

	/**
	 * 消息发送成功回调方法
	 */
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		// A null reply means the request failed, so the error text kept in TradeSession is shown
		// and the exit is scheduled.
		if (cmd == null) {
			dialogTool.showToast(instance, TradeSession.getInstance().errorMessage);
			scheduleExit();
		} else if (cmd instanceof CmdAttestation) {
			CmdAttestation ca = (CmdAttestation) cmd;
			tradeManager.handleAttestation(instance,dialogTool,ca,this);
		} else if (cmd instanceof CmdXCTUserLogin) {
			CmdXCTUserLogin cxl = (CmdXCTUserLogin) cmd;
			// A non-zero resCode ends the login with the server's error text; zero hands the reply
			// to the manager together with the helper.
			if (cmd.resCode != 0) {
				dialogTool.showToast(instance, cmd.m_strErrMsg);
				finish();
			} else {
				tradeManager.handleLogin(this,dialogTool,cxl,tradeHelper);
			}
		} else {
			// Any other reply type schedules the exit.
			scheduleExit();
			return;
		}
	}

	/**
	 * 消息发送失败回调方法
	 */
	@Override
	public void errorExchCallBack(String disMsg, ExchCmd cmd) {
		Log.i("info", "content:" + disMsg);
		// For login errors, a message containing 408 shows a popup and keeps the screen; any other
		// error shows a toast and finishes.
		if (cmd instanceof CmdXCTUserLogin) {
			if (disMsg.contains("408")) {
				dialogTool.showErrorPopup(FlashGridActv.instance,disMsg,null);
			} else {
				dialogTool.showToast(FlashGridActv.instance, disMsg);
				finish();
			}
		} else if (disMsg.contains("NetErrorPrompt")) {
			// Cuts the marker and the character just before it, so "timeout 408 NetErrorPrompt"
			// becomes "timeout 408".
			disMsg = disMsg.substring(0, disMsg.indexOf("NetErrorPrompt") - 1);
			if (disMsg.contains("408")) {
				dialogTool.showErrorPopup(FlashGridActv.instance,disMsg,null);
			} else {
				dialogTool.showToast(FlashGridActv.instance, disMsg);
				finish();
			}
		} else {
			dialogTool.showToast(FlashGridActv.instance, disMsg);
			finish();
		}
	}

	/**
	 * Fills AppConfig with the OS release, the pixel resolution such as 1080X1920, the network
	 * description, the operator name and a y/n roaming flag.
	 */
	public void collectDeviceInfo() {
		// 手机系统版本
		AppConfig.osVersion = Build.VERSION.RELEASE;
		// 分辨率
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		AppConfig.resolution = dm.widthPixels + "X" + dm.heightPixels;
		// 网络类型
		AppConfig.networkType = getNetworkDescription();
		// 运营商
		AppConfig.operatorName = telephonyManager.getNetworkOperatorName();
		// 是否在漫游状态
		boolean isRoaming = telephonyManager.isNetworkRoaming();
		AppConfig.roaming = isRoaming ? "y" : "n";
		// 手机机型
		AppConfig.deviceModel = Build.MODEL;
	}

	public void loadAppVersion() {
		try {
			Window window = getWindow();
			AppConfig.appVersion = window.getContext().getResources().getString(getElementID("xct_lthj_app_version","string"));
		} catch (Exception e) {
			TradeLog.log("--getAppProperty-=" + e);
		}
	}

	/**
	 * Returns WIFI, a cellular label for mobile, a no-connection text when the connectivity
	 * service is missing, and null when there is no active network or it is of another type.
	 */
	private String getNetworkDescription() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "无网络连接";
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			String type = ni.getTypeName().trim();

			if (type.equals("WIFI")) {
				return "WIFI";
			} else if (type.equals("mobile")) {
				return describeNetworkType(ni, telephonyManager.getNetworkType());
			}
		}
		return null;
	}

	// Activity TelephonyManager networkType字段值和网络制式描述
	public String describeNetworkType(NetworkInfo ni, int networkType) {
		String desc = null;
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			desc = "unknown(未知)";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			desc = "EDGE(2.7G)";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			desc = "GPRS(2.5G)";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			desc = "UMTS(3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			desc = "HSDPA(3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			desc = "HSUPA(3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			desc = "HSPA(3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			desc = "CDMA(2G)";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			desc = "EVDO-O(3G)";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			desc = "EVDO-A(3G)";
			break;
		case 11:
			desc = "iDen(2G)";
			break;
		default:
			desc = "参数无效或未知网络类型";
		}
		return desc;
	}

	/**
	 * After 3 seconds, on a Timer thread, clears the logged-in and session-active flags, pops
	 * every stacked activity and calls finish on the current instance.
	 */
	public void scheduleExit() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				TradeSession.getInstance().loggedIn = false;
				TradeSession.getInstance().sessionActive = false;
				ActivityStack.getActivityStack().popAllActivity();
				if (FlashGridActv.instance != null) {
					FlashGridActv.instance.finish();
				}
			}
		};
		timer.schedule(timerTask, 3000);
	}

	/**
	 * Consumes every key, Back included, so none reach the default handling.
	 */
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		return true;
	}

	/**
	 * Any open popup is dismissed when the activity resumes, and again when it stops.
	 */
	protected void onResume() {
		dialogTool.dismissPopup();
		super.onResume();
	}

	protected void onStop() {
		TradeLog.log("--onStop-=");
		dialogTool.dismissPopup();
		super.onStop();
	}

	@Override
	public void updateUI(Context context) {
	}
}
