/*
 * Hosts the trading screens as tabs: each of the five bottom tabs (capital, entrust, revoke,
 * query, more) starts a child activity through the LocalActivityManager and puts its decor view
 * into the container, and highlightTab restyles the tab row to match. onCreate and onResume send
 * the user to FlashGridActv whenever TradeSession is not logged in; otherwise forword chooses the
 * page from the intent extras and AppConfig.versionType, where "0" shows every tab and "1" hides
 * capital and query. After a first login it schedules a message-center request and fills the
 * login-location bar, either from a locally stored record or from the CmdUploadTraderLoginInfo
 * reply that arrives through responseExchCallBack. The static instance, currentActivity and the
 * child classes' static instance fields are the state all these methods share.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.Boot;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.ExitDialog;
import com.cyvodor.stock.trade.LocationCodec;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TraderInfoManager;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import lthj.exchangestock.FlashGridActv;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdMessageCenter;
import norvevia.exch.protocol.CmdUploadTraderLoginInfo;
import norvevia.modules.AppStatusService;
import norvevia.modules.LocalBinder;
import norvevia.skin.MainActivityGroup;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class FrameActiv extends MainActivityGroup implements View.OnClickListener , ExchCallback {
	/**
	 * Set in onCreate and used as the Context for every child intent and as the target of logout's
	 * finish.
	 */
	public static FrameActiv instance = null;
	/**
	 * Taken from the child class's static instance right after it is started, so it is only
	 * correct once that child has set its own instance; dispatchKeyEvent compares it with
	 * EntrustActiv.instance.
	 */
	public Activity currentActivity = null;
	/**
	 * Skin resources and context, refreshed by updateUI and read by highlightTab for tab colours
	 * and drawables.
	 */
	Resources resources;
	Context context;
	private LinearLayout mainMenuLayout;
	public LinearLayout container;
	public RelativeLayout capitalButton;
	public RelativeLayout entrustButton;
	public RelativeLayout revokeButton;
	public RelativeLayout queryButton;
	public RelativeLayout moreButton;
	public TextView capitalText;
	public TextView entrustText;
	public TextView revokeText;
	public TextView queryText;
	public TextView moreText;
	public LocalActivityManager manager;
	public Window subActivity;
	public DialogTool dialogTool;

	/**
	 * Badge on the more tab, shown while the boolean stored under newPromptKey in the
	 * newPromptPrefsName preferences is missing or true.
	 */
	private TextView newPromptText;
	private String newPromptKey = "isNewMorePrompt";
	private String newPromptPrefsName = "newMore_pre";

	// 登录时间、地址条
	public RelativeLayout location;
	public TextView tviewLocation;
	public TextView aboutPrice;
	public ImageView about;
	public boolean isFirst = true;
	/**
	 * True when the last forword opened the entrust page from buySellFlag and code extras; a later
	 * capital tap then runs initMyAssets first.
	 */
	private boolean handledIntent = false;
	public String locationStr = "";// 登录判断
	/**
	 * Set only when the locationStr extra exists and is blank after trimming; a missing extra
	 * leaves it false.
	 */
	private boolean locationEmpty = false;

	// 闲置时间
	public Handler socketHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogTool.showPositiveDialog(FrameActiv.this, "提示", "非常抱歉您长时间未操作，为保护账号安全，请重新登录", "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					dialogTool.closeApp();
				}
			});
		}
	};

	/** 开始服务 */
	AppStatusService statusService;
	boolean justCreated = false;
	/**
	 * Keeps statusService while a binding is live and clears it on disconnect.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			statusService = ((LocalBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			statusService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {// init
		super.onCreate(savedInstanceState);
		// 替换皮肤时需要
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view ids are resolved by name and type through getElementID, so the skin can
		// supply them.
		setContentView(getElementID("xct_lthj_frame_portrait", "layout"));
		Bundle mBundle = this.getIntent().getExtras();
		if(mBundle != null){
			locationStr = mBundle.getString("locationStr");
			if(locationStr != null && "".equalsIgnoreCase(locationStr.trim())){
				locationEmpty = true;
			}
		}
		justCreated = true;
		resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		context = SkinManagerObservable.getInstance().getCurrentContext();

		// Login step is reset to 0 each time this activity is created.
		AppConfig.loginStep = 0;
		instance = this;
		ActivityStack.getActivityStack().pushActivity(instance);
		// Built after instance is assigned, because it receives FrameActiv.instance.
		dialogTool = new DialogTool(FrameActiv.instance);
		mainMenuLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mainmenuLayout", "id"));
		// 地理登录位置
		location = (RelativeLayout) this.findViewById(getElementID("xct_lthj_location", "id"));
		tviewLocation = (TextView) this.findViewById(getElementID("xct_lthj_id_myassets_location_tview", "id"));

		about = (ImageView) findViewById(getElementID("xct_lthj_about", "id"));
		aboutPrice = (TextView) findViewById(getElementID("xct_lthj_location_aboutPrice", "id"));

		newPromptText = (TextView) findViewById(getElementID("xct_lthj_frame_more_newPrompt", "id"));

		// 绑定切
		capitalButton = (RelativeLayout) findViewById(getElementID("xct_lthj_capitalButton", "id"));
		capitalButton.setOnClickListener(this);
		entrustButton = (RelativeLayout) findViewById(getElementID("xct_lthj_entrustButton", "id"));
		entrustButton.setOnClickListener(this);
		revokeButton = (RelativeLayout) findViewById(getElementID("xct_lthj_revokeButton", "id"));
		revokeButton.setOnClickListener(this);
		queryButton = (RelativeLayout) findViewById(getElementID("xct_lthj_queryButton", "id"));
		queryButton.setOnClickListener(this);
		moreButton = (RelativeLayout) findViewById(getElementID("xct_lthj_moreButton", "id"));
		moreButton.setOnClickListener(this);

		// 按钮上的文字
		capitalText = (TextView) findViewById(getElementID("xct_lthj_capitalText", "id"));
		entrustText = (TextView) findViewById(getElementID("xct_lthj_entrustText", "id"));
		revokeText = (TextView) findViewById(getElementID("xct_lthj_revokeText", "id"));
		queryText = (TextView) findViewById(getElementID("xct_lthj_queryText", "id"));
		moreText = (TextView) findViewById(getElementID("xct_lthj_moreText", "id"));
		// 主体
		container = (LinearLayout) findViewById(getElementID("xct_lthj_theWholeLinearLayout", "id"));
		container.removeAllViews();
		manager = this.getLocalActivityManager();

		// Not logged in: jump to FlashGridActv and finish; the tab and service setup below is
		// skipped.
		if (!TradeSession.getInstance().loggedIn || !TradeSession.getInstance().loggedIn) {
			TradeSession.getInstance().loggedIn = false;
			TradeSession.getInstance().loggedIn = false;
			this.startActivity(new Intent(this, FlashGridActv.class));
			this.finish();
		} else {
			forword(getIntent());
			if (mBundle != null && mBundle.getBoolean("loginFirst", false)) {
				// Only true here if forword landed on the capital page through initMyAssets, so
				// the location bar is refreshed just for that page.
				if (capitalButton.isSelected()) {
					refreshLoginLocation();
				}
				// Writing false back into the activity's intent means later getIntent readers see
				// this first-login work as done.
				mBundle.putBoolean("loginFirst", false);
				setIntent(getIntent().putExtras(mBundle));

				// Fires the message-center request after 10 * 1000 = 10000 ms.
				messageCenterHandler.sendEmptyMessageDelayed(0, 10 * 1000);
			}
			updatePromptVisibility(newPromptKey);

			// 服务
			Intent startServiceIntent = new Intent("com.lthjxct.android.appstock.stock.2nd.security");
			startServiceIntent.setPackage(getPackageName());
			this.startService(startServiceIntent);
			updateUI(SkinManagerObservable.getInstance().getCurrentContext());// 更换皮肤
		}
	}

	/**
	 * Picks the page to show. In both branches, extras with a non-empty buySellFlag and code go
	 * straight to ToBuySell and return. Otherwise "0" opens my assets when no other tab is
	 * selected, or re-runs onClick for the selected tab, which past its isSelected guard only
	 * calls changeTag, clears associateRequested and, for more, updates the badge. Any other
	 * versionType changes nothing.
	 */
	public void forword(Intent intent) {

		if (AppConfig.versionType.equals("0")) {
			capitalButton.setVisibility(View.VISIBLE);
			entrustButton.setVisibility(View.VISIBLE);
			revokeButton.setVisibility(View.VISIBLE);
			queryButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			handledIntent = false;
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String buySellFlag = bundle.getString("buySellFlag");
					String code = bundle.getString("code");
					if (!TextUtils.isEmpty(buySellFlag) && !TextUtils.isEmpty(code)) {
						handledIntent = true;
						ToBuySell(buySellFlag, code);
						return;
					}
				}
			}
			if (!handledIntent) {
				if (!entrustButton.isSelected() && !revokeButton.isSelected() && !queryButton.isSelected() && !moreButton.isSelected()) {
					initMyAssets();
				} else {
					if (entrustButton.isSelected()) {
						onClick(entrustButton);
					} else if (revokeButton.isSelected()) {
						onClick(revokeButton);
					} else if (queryButton.isSelected()) {
						onClick(queryButton);
					} else if (moreButton.isSelected()) {
						onClick(moreButton);
					} else if (capitalButton.isSelected()) {
						onClick(capitalButton);
					}
				}
			}

		} else if (AppConfig.versionType.equals("1")) {
			capitalButton.setVisibility(View.GONE);
			entrustButton.setVisibility(View.VISIBLE);
			revokeButton.setVisibility(View.VISIBLE);
			queryButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			handledIntent = false;
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String buySellFlag = bundle.getString("buySellFlag");
					String code = bundle.getString("code");
					if (!TextUtils.isEmpty(buySellFlag) && !TextUtils.isEmpty(code)) {
						handledIntent = true;
						ToBuySell(buySellFlag, code);
						return;
					}
				}
			}
			if (!handledIntent) {
				// With no child page yet, version "1" opens the entrust page as a new buy with an
				// empty code.
				if (currentActivity == null) {
					ToBuySell("newBuy", "");
				} else {
					if (currentActivity instanceof EntrustActiv) {
						onClick(entrustButton);
					} else if (currentActivity instanceof RevokeActiv) {
						onClick(revokeButton);
					} else if (currentActivity instanceof SimpleMoreManageActiv) {
						onClick(moreButton);
					}
				}
			}

		}

	}

	// 初始化我的资产界面
	public void initMyAssets() {
		// Clears the container and adds the "myassets" child at index 0.
		container.removeAllViews();
		Intent intent = new Intent(FrameActiv.instance, MyAssetsActivity.class);
		subActivity = manager.startActivity("myassets", intent);

		container.addView(subActivity.getDecorView(), 0);
		currentActivity = MyAssetsActivity.instance;
		aboutPrice.setVisibility(View.GONE);
		about.setVisibility(View.GONE);
		if (TradeSession.getInstance().accountType.equals("0")) {

		} else if (TradeSession.getInstance().accountType.equals("1")) {

		}

		// updateUI picks the tab to highlight from the isSelected flags, so marking capital first
		// makes it choose capital when no other tab is selected.
		capitalButton.setSelected(true);
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	// 买卖
	public void ToBuySell(String pageTag, String strCode) {
		// The location bar is hidden, and every child activity is removed before "entrust" starts,
		// so the entrust page is created afresh and reads its pageTag and stockcode extras.
		location.setVisibility(View.GONE);
		container.removeAllViews();
		Intent intent;
		intent = new Intent(FrameActiv.instance, EntrustActiv.class);
		intent.putExtra("pageTag", pageTag);
		intent.putExtra("stockcode", strCode);
		manager.removeAllActivities();
		subActivity = manager.startActivity("entrust", intent);
		container.addView(subActivity.getDecorView());
		if (strCode != null) {
			Message myMsg = stockMessageHandler.obtainMessage();
			// Message text joins code and tag with a tab, e.g. "000001\tnewBuy"; an empty code
			// still sends one, since only null skips it.
			myMsg.obj = strCode + "\t" + pageTag;
			stockMessageHandler.sendMessageDelayed(myMsg, 500);
		}
		currentActivity = EntrustActiv.instance;
		highlightTab(entrustButton, resources);
	}

	// 更多界面
	public void ToMore() {
		// Switches AppConfig from the simple to the full version for the rest of the process
		// before opening the full more page.
		if (AppConfig.versionType.equals("1")) {
			AppConfig.versionType = "0";
		}
		location.setVisibility(View.GONE);
		container.removeAllViews();
		Intent intent = new Intent(FrameActiv.instance, MoreManageActiv.class);
		subActivity = manager.startActivity("moreManage", intent);
		container.addView(subActivity.getDecorView(), 0);
		// The instance set by the child's onCreate gets an explicit onResume call here.
		MoreManageActiv.instance.onResume();
		currentActivity = MoreManageActiv.instance;
		highlightTab(moreButton, resources);
		// forword now runs with versionType "0": it shows every tab and either reopens entrust if
		// the intent still carries buySellFlag and code, or, since more is selected, only
		// refreshes the badge.
		forword(getIntent());
	}

	/**
	 * The more tab uses the base context's white background and the others use the skin
	 * background. The two arrays are matched by index, so a new tab must be added to both in the
	 * same position. A null layout leaves every tab unselected.
	 */
	private void highlightTab(RelativeLayout layout, Resources res) {
		// 修改别的地方时还要-改:运行皮肤问题
		RelativeLayout[] button = { capitalButton, entrustButton, revokeButton, queryButton, moreButton };
		TextView[] text = { capitalText, entrustText, revokeText, queryText, moreText };
		if (layout == moreButton) {
			setElementSkin(SkinManagerObservable.getInstance().getBaseContext(), container, "xct_lthj_color_whitebackground", "color", 0);
		} else {
			setElementSkin(context, container, "xct_lthj_skin_color_background", "color", 0);
		}
		int selectedIndColor = res.getColor(getElementID("xct_lthj_skin_color_font_frame_bgtab_selected_white", "color"));// 选中时字体颜色
		int normalIndColor = res.getColor(getElementID("xct_lthj_skin_color_font_bgtab_gray", "color"));// 未选中时字体颜色
		int length1 = button.length;
		// 选中背景图
		Drawable myDraw = res.getDrawable(getElementID("xct_lthj_skin_draw_frame_bottom_but", "drawable"));
		// 选中字体颜色
		for (int i = 0; i < length1; i++) {

			if (layout == button[i]) {
				button[i].setBackgroundDrawable(myDraw);
				button[i].setSelected(true);
				text[i].setTextColor(selectedIndColor);
			} else {
				button[i].setBackgroundDrawable(null);
				button[i].setSelected(false);
				text[i].setTextColor(normalIndColor);
			}
		}

	}

	// 修改change标识动作
	String pageTag = null;
	String stockCode = null;
	// 关联下单标识
	boolean associateRequested = false;

	/**
	 * Saves the entrust page's tag and code before another tab opens, so an entrust tap can
	 * restore them: newBuy keeps strCodeAndName and newSell keeps strCodeAndNameS; any other tag
	 * leaves stockCode unchanged.
	 */
	public void changeTag() {
		if (EntrustActiv.instance != null) {
			pageTag = EntrustActiv.instance.pageTag;
			if ("newBuy".equals(pageTag)) {
				stockCode = EntrustActiv.instance.strCodeAndName;
			} else if ("newSell".equals(pageTag)) {
				stockCode = EntrustActiv.instance.strCodeAndNameS;
			}
		}
	}

	// 切换buttom值

	@Override
	public void onClick(View v) {

		if (v == capitalButton) {
			changeTag();
			if (!capitalButton.isSelected()) {
				// After a buy/sell intent, initMyAssets runs first; it also marks capital selected
				// and reapplies the skin before the page is added again below.
				if (handledIntent) {
					initMyAssets();
				}
				// 我的资产
				location.setVisibility(View.GONE);
				container.removeAllViews();

				Intent intent = new Intent(FrameActiv.instance, MyAssetsActivity.class);
				subActivity = manager.startActivity("myassets", intent);
				container.addView(subActivity.getDecorView(), 0);
				currentActivity = MyAssetsActivity.instance;
				highlightTab(capitalButton, resources);

			}
			associateRequested = false;
		} else if (v == entrustButton) {
			// The entrust tap does not call changeTag, so it uses the tag and code saved by the
			// last other tab or by toEntrustPage.
			if (!entrustButton.isSelected()) {
				location.setVisibility(View.GONE);
				if (EntrustActiv.instance != null) {
				}
				Intent intent;
				container.removeAllViews();
				intent = new Intent(FrameActiv.instance, EntrustActiv.class);
				// A live EntrustActiv gets the saved values in its fields, and its quote-request
				// flags are cleared unless toEntrustPage asked for them. Without a live instance,
				// the values go in as extras.
				if (EntrustActiv.instance != null) {
					EntrustActiv.instance.pageTag = pageTag;
					if ("newBuy".equals(pageTag)) {
						EntrustActiv.instance.strCode = stockCode;
					} else if ("newSell".equals(pageTag)) {
						EntrustActiv.instance.strCodeS = stockCode;
					}
					EntrustActiv.instance.isFromAssociate = false;
					if (!associateRequested) {
						EntrustActiv.instance.isRequestQuot = false;
						EntrustActiv.instance.isRequestQuotS = false;
					}
				} else {
					intent.putExtra("pageTag", pageTag);
					intent.putExtra("stockcode", stockCode);
				}
				subActivity = manager.startActivity("entrust", intent);
				container.addView(subActivity.getDecorView());
				currentActivity = EntrustActiv.instance;
				highlightTab(entrustButton, resources);
			}
		} else if (v == revokeButton) {
			changeTag();
			if (!revokeButton.isSelected()) {
				// 撤单
				location.setVisibility(View.GONE);
				container.removeAllViews();
				Intent intent = new Intent(FrameActiv.instance, RevokeActiv.class);
				subActivity = manager.startActivity("revoke", intent);
				container.addView(subActivity.getDecorView(), 0);
				currentActivity = RevokeActiv.instance;
				// Relies on RevokeActiv.instance being set once startActivity returns.
				RevokeActiv.instance.requestData();
				highlightTab(revokeButton, resources);
			}
			associateRequested = false;
		} else if (v == queryButton) {
			changeTag();
			if (!queryButton.isSelected()) {
				// 查询
				location.setVisibility(View.GONE);
				container.removeAllViews();
				Intent intent = new Intent(FrameActiv.instance, QueryActiv.class);
				subActivity = manager.startActivity("query", intent);
				container.addView(subActivity.getDecorView(), 0);
				currentActivity = QueryActiv.instance;
				QueryActiv.instance.setOnResume();
				highlightTab(queryButton, resources);
			}
			associateRequested = false;
		} else if (v == moreButton) {
			changeTag();
			location.setVisibility(View.GONE);

			// The badge is cleared on the first more tap even when more is already selected.
			if (newPromptText.getVisibility() == View.VISIBLE) {
				saveFirstPrompt(newPromptKey);
				updatePromptVisibility(newPromptKey);
			}

			if (!moreButton.isSelected()) {
				// 更多
				location.setVisibility(View.GONE);
				container.removeAllViews();
				// Full and simple more pages use different child ids, "moreManage1" and
				// "moreManage".
				if ("0".equals(AppConfig.versionType)) {
					Intent intent = new Intent(FrameActiv.instance, MoreManageActiv.class);
					subActivity = manager.startActivity("moreManage1", intent);
					container.addView(subActivity.getDecorView(), 0);
					currentActivity = MoreManageActiv.instance;
				} else if ("1".equals(AppConfig.versionType)) {
					Intent intent = new Intent(FrameActiv.instance, SimpleMoreManageActiv.class);
					subActivity = manager.startActivity("moreManage", intent);
					container.addView(subActivity.getDecorView(), 0);
					currentActivity = SimpleMoreManageActiv.instance;
				} else {
					// An unknown versionType only prints a stack trace; the container stays empty
					// while the more tab is still highlighted.
					try {
						throw new Exception("版本类型错误！版本类型为：" + AppConfig.versionType + " '0'是完整版，‘1’是简版");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				highlightTab(moreButton, resources);
			}
			associateRequested = false;
		}
	}

	public void saveFirstPrompt(String key) {
		// Storing false hides the badge from now on; commit writes it synchronously.
		SharedPreferences preferences = getSharedPreferences(newPromptPrefsName, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same login check as onCreate, but the current extras are forwarded to FlashGridActv.
		if (!TradeSession.getInstance().loggedIn || !TradeSession.getInstance().loggedIn) {
			TradeSession.getInstance().loggedIn = false;
			TradeSession.getInstance().loggedIn = false;
			Intent intent = new Intent(FrameActiv.this, FlashGridActv.class);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			this.startActivity(intent);
			this.finish();
		} else {
			if (!justCreated) {// 不是刚创建时

			}
			// Cleared so that only the first onResume after onCreate counts as just created.
			justCreated = false;
		}
	}

	private void updatePromptVisibility(String key) {
		if (isNewPrompt(key))
			newPromptText.setVisibility(View.VISIBLE);
		else
			newPromptText.setVisibility(View.GONE);
	}

	public boolean isNewPrompt(String key) {
		SharedPreferences preferences = getSharedPreferences(newPromptPrefsName, MODE_PRIVATE);
		// Defaults to true, so the badge shows until saveFirstPrompt has run once.
		boolean result = preferences.getBoolean(key, true);
		return result;
	}

	/**
	 * Clears the trading session, then starts TradeLoginActiv with the login mode and CLEAR_TOP,
	 * and finishes this activity and any EntrustActiv, nulling its instance. Any exception is only
	 * logged through TradeLog, leaving logout partly done.
	 */
	public void logout() {
		AppConfig.loginStep = 0;
		try {
			if (TradeSession.getInstance().tradeActive) {
				TradeSession.getInstance().tradeActive = false;
			}
			TradeSession.getInstance().clearSession();
			TradeSession.getInstance().recentStocks = new ArrayList<>();
			TradeSession.getInstance().pendingCount = 0;
			TradeSession.getInstance().sessionList = new ArrayList<>();
			TradeSession.getInstance().sessionObject = null;
			TradeSession.getInstance().loggedIn = false;
			TradeSession.getInstance().sessionState = 0;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("LoginMode", TradeSession.getInstance().loginMode);
			intent.putExtras(bundle);
			/* 注销之后需要关闭所有activity */
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setClass(FrameActiv.instance, TradeLoginActiv.class);
			startActivity(intent);
			if (FrameActiv.instance != null) {
				FrameActiv.instance.finish();
			}
			if (EntrustActiv.instance != null) {
				EntrustActiv.instance.finish();
				EntrustActiv.instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---initiate " + e);
		}

	}

	public void closeApp() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Removed from ActivityStack before super.onDestroy; the service started in onCreate is
		// stopped afterwards.
		ActivityStack.getActivityStack().popActivity(instance);
		super.onDestroy();
		// 关闭服务
		Intent stopServiceIntent = new Intent("com.lthjxct.android.appstock.stock.2nd.security");
		stopServiceIntent.setPackage(getPackageName());
		this.stopService(stopServiceIntent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	// 捕获系统按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always shows the exit dialog and Search is swallowed; every other key, such as
		// the volume keys, gets the superclass's handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// A fresh DialogTool is built for the dialog instead of the dialogTool field.
			ExitDialog exitDialog = new ExitDialog(instance, new DialogTool(instance));
			exitDialog.show();

		} else if (KeyEvent.KEYCODE_SEARCH != keyCode) {

			return super.onKeyDown(keyCode, event);

		}
		return true;
	}

	// 捕获down小时
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back-down on the entrust page goes through normal dispatch so the child can handle it.
		// On any other page, with versionType "0" or "1", the exit dialog opens and the event is
		// consumed.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (AppConfig.versionType.equals("1")) {
				if (currentActivity == EntrustActiv.instance) {
					return super.dispatchKeyEvent(event);
				} else {
					ExitDialog exitDialog = new ExitDialog(FrameActiv.this, dialogTool);
					exitDialog.show();
					return true;
				}
			} else if (AppConfig.versionType.equals("0")) {
				if (currentActivity == EntrustActiv.instance) {
					return super.dispatchKeyEvent(event);
				}
				ExitDialog exitDialog = new ExitDialog(FrameActiv.this, dialogTool);
				exitDialog.show();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// 更新整体主题色--- 修改别的地方时还要修改:----运行皮肤问题
	@Override
	public void updateUI(Context context) {
		// Reloads the skin resources, then highlights the first selected tab in the order entrust,
		// revoke, query, more, capital; when none is selected, null clears every tab.
		resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		this.context = SkinManagerObservable.getInstance().getCurrentContext();

		setElementSkin(context, container, "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, mainMenuLayout, "xct_lthj_skin_draw_tab_back", "drawable", 0);
		RelativeLayout layout = null;
		if (entrustButton.isSelected()) {
			layout = entrustButton;
		} else if (revokeButton.isSelected()) {
			layout = revokeButton;
		} else if (queryButton.isSelected()) {
			layout = queryButton;
		} else if (moreButton.isSelected()) {
			layout = moreButton;
		} else if (capitalButton.isSelected()) {
			layout = capitalButton;
		}

		highlightTab(layout, resources);
	}

	/**
	 * Keeps the tag and code for a later entrust tap. If EntrustActiv already exists, both quote
	 * flags and associateRequested are set, so that tap does not clear the quote requests.
	 */
	public void toEntrustPage(String pageTag, String stockCode) {
		this.pageTag = pageTag;
		this.stockCode = stockCode;
		if (EntrustActiv.instance != null) {
			associateRequested = true;
			EntrustActiv.instance.isRequestQuot = true;
			EntrustActiv.instance.isRequestQuotS = true;
		}
		ToBuySell(pageTag, stockCode);
	}

	public void quitHQ() {
		// Opens the activity for AppConfig.hqAction, asking it to run the stock command.
		Intent intent = new Intent(AppConfig.hqAction);
		intent.putExtra("action_cmd", "cmd_run_stock");
		startActivity(intent);
	}

	/**
	 * Each what == 1 message creates a new Boot; the field only holds the latest one.
	 */
	Handler locationHandler = new Handler() {
		private Boot boot;

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 starts a Boot. The handler also carries the delayed location
			// runnables.
			switch (msg.what) {
			case 1:
				boot = new Boot(FrameActiv.instance);
				boot.start();
				break;
			}
		}
	};
	
	/**
	 * Any message sends a CmdMessageCenter request with no callback and no progress dialog;
	 * exceptions are printed only.
	 */
	Handler messageCenterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CmdMessageCenter cmSendMessageCenter = new CmdMessageCenter(FrameActiv.this);
			try {
				ExchRequester.request(FrameActiv.this, cmSendMessageCenter, null, ShowProgressDialog.NEVER, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/* 登录信息 */
	private void refreshLoginLocation() {
		// locationEnabled: a blank locationStr extra is shown after 1 s. A ready location starts a
		// Boot. Otherwise the current time is uploaded with an unknown position.
		if (AppConfig.locationEnabled) {
			if(locationEmpty){
				locationHandler.postDelayed(new Runnable() {//延迟函数
					@Override
					public void run() {
						location.setVisibility(View.VISIBLE);
						tviewLocation.setText(locationStr);
						AppConfig.locationInfo = locationStr;
					}
				}, 1000);//延迟参数
			} else if (TradeSession.getInstance().locationReady) {
				locationHandler.sendEmptyMessage(1);
			} else {
				// Pattern yyyy-MM-dd HH:mm:ss has one space between date and time, which
				// uploadLoginRecord relies on when it splits.
				Date date = Calendar.getInstance().getTime();
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = df.format(date);
				uploadLoginInfo("未知", time);
			}
		} else {
			// Ready location: a stored entry keyed by the wrapped bill number is shown, then a
			// Boot runs. Without one, the Boot runs and the first-login text appears after
			// 10 s.
			if (TradeSession.getInstance().locationReady) {
				location.setVisibility(View.VISIBLE);
				SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
				// Stored entries are keyed by the wrapped bill number; a non-empty entry sends
				// what 1 (show it, then start Boot), otherwise what 0.
				String str = sp.getString(new LocationCodec().wrap(TradeSession.getInstance().moneyBillNo), null);
				if (str != null && !"".equals(str)) {
					locationMessageHandler.sendEmptyMessage(1);
				} else {
					locationMessageHandler.sendEmptyMessage(0);
				}
			} else {
				location.setVisibility(View.VISIBLE);
				SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
				// Read before this login overwrites the entry, so the message below shows the
				// previous login.
				String str = sp.getString(new LocationCodec().wrap(TradeSession.getInstance().moneyBillNo), null);
				// The only place uploader is assigned, so uploadLoginRecord must not run before
				// this line.
				uploader = new PrefStore(instance);
				Calendar c = Calendar.getInstance();
				Date date = c.getTime();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dayOfWeek = getWeekdayName(c.get(Calendar.DAY_OF_WEEK));
				String time = df.format(date);
				time.split(" ");
				uploadLoginRecord(time, dayOfWeek, "未知");
				SharedPreferences share = sp;
				SharedPreferences.Editor mEditor = share.edit();
				// Stored value is the wrapped time and unknown position, separated by four spaces.
				mEditor.putString(new LocationCodec().wrap(TradeSession.getInstance().moneyBillNo), new LocationCodec().wrap(time + "    " + "未知"));
				mEditor.commit();
				uploadLoginInfo("未知", time);
				str = new LocationCodec().unwrap(str);
				if (str != null && !"".equals(str)) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = "上次登录时间: " + str;
					locationMessageHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = "您是首次登录: " + time + "    " + "未知";
					locationMessageHandler.sendMessage(msg);
				}
			}
		}
	}

	private PrefStore uploader;

	/** 负责显示城市信息 */
	Handler locationMessageHandler = new Handler() {
		private Boot boot;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 第一次登录、第一次取值
			case 0:
				boot = new Boot(FrameActiv.instance);
				boot.start();
				// 发送十秒消息，倒计时显示上次登录位置
				Message msgMessage = new Message();
				msgMessage.what = 2;
				msgMessage.obj = "first";
				locationMessageHandler.sendMessageDelayed(msgMessage, 10 * 1000);
				break;
			// 显示本地保存的值
			case 1:
				Message msg1 = new Message();
				msg1.what = 2;
				locationMessageHandler.sendMessage(msg1);
				boot = new Boot(FrameActiv.instance);
				boot.start();
				break;
			// 显示登录位置
			case 2:
				SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
				Map<String, ?> maps = sp.getAll();
				Log.i("info", "map:" + maps.size());
				for (Iterator iterator = maps.keySet().iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					Log.i("info", "s" + key);
				}
				String str = sp.getString(new LocationCodec().wrap(TradeSession.getInstance().moneyBillNo), null);
				Log.i("info", "PersistentInfo.getInstance().exchMoneyBillno" + TradeSession.getInstance().moneyBillNo);
				Log.i("info", "addr" + str);
				str = new LocationCodec().unwrap(str);
				if (msg.obj != null && "first".equals((String) msg.obj)) {
					/* 首次登录 */
					tviewLocation.setText("您是首次登录: " + str);
					AppConfig.firstLogin = true;
					AppConfig.locationInfo = "您是首次登录: " + str;
				} else {
					/* 非首次登陆 */
					tviewLocation.setText("上次登录时间: " + str);
					AppConfig.firstLogin = false;
					AppConfig.locationInfo = "上次登录时间: " + str;
				}
				Log.i("info", "GlobalInfo.location " + AppConfig.locationInfo);
				break;
			case 3:
				tviewLocation.setText((String) msg.obj);
				AppConfig.locationInfo = (String) msg.obj;
				break;
			}
		};
	};

	/** 星期字符串 */
	private String getWeekdayName(int dayOfWeek) {
		String dayOfWeekName = "星期";
		switch (dayOfWeek) {
		case 1:
			dayOfWeekName += "日";
			break;
		case 2:
			dayOfWeekName += "一";
			break;
		case 3:
			dayOfWeekName += "二";
			break;
		case 4:
			dayOfWeekName += "三";
			break;
		case 5:
			dayOfWeekName += "四";
			break;
		case 6:
			dayOfWeekName += "五";
			break;
		case 7:
			dayOfWeekName += "六";
			break;
		default:
			break;
		}
		return dayOfWeekName;
	}

	private void uploadLoginRecord(String times, String dayOfWeek, String location) {
		// Splits on the single space: [0] is the date and [1] the time. A value without a space
		// would throw here, outside the try.
		String[] loginTime = times.split(" ");
		// Record fields in order: wrapped bill number, date, weekday plus time, and location.
		Object[] trs = new Object[4];
		trs[0] = new LocationCodec().wrap(TradeSession.getInstance().moneyBillNo);
		trs[1] = new LocationCodec().wrap(loginTime[0]);
		trs[2] = new LocationCodec().wrap(dayOfWeek + " " + loginTime[1]);
		trs[3] = new LocationCodec().wrap(location);
		try {
			uploader.save(trs);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	Handler stockMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};;


	/**
	 * setIntent comes first so later getIntent readers, such as ToMore's forword, see the new
	 * extras.
	 */
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		setIntent(newIntent);
		this.forword(newIntent);
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	/**
	 * what 1 cancels notification id 1 on the NotificationManager passed in msg.obj; other values
	 * are ignored.
	 */
	Handler notificationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				NotificationManager myNotficationManager = (NotificationManager) msg.obj;
				myNotficationManager.cancel(1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void errorExchCallBack(String errorMessage, ExchCmd cmd) {

	}

	/** 首次获取登录信息 */
	public void handlerIndependence(CmdUploadTraderLoginInfo cmd) {
		// A blank LoginPosition or an empty LoginTime counts as a first login. That text is built
		// from loginTime and loginPosition; otherwise it uses LoginTime and LoginPosition.
		if ("".equalsIgnoreCase(cmd.LoginPosition.trim()) || "".equalsIgnoreCase(cmd.LoginTime)) {
			locationStr = "您是首次登录: " + cmd.loginTime + "    " + cmd.loginPosition;
			AppConfig.firstLogin = true;
		} else {
			locationStr = "上次登录时间: " + cmd.LoginTime + "    " + cmd.LoginPosition;
			AppConfig.firstLogin = false;
		}

		// After 1000 ms the text is shown only if the full version is active and the capital tab
		// is still selected; locationStr keeps it either way.
		locationHandler.postDelayed(new Runnable() {//延迟函数
			@Override
			public void run() {
				if ("0".equalsIgnoreCase(AppConfig.versionType) && capitalButton.isSelected()){
				location.setVisibility(View.VISIBLE);
				tviewLocation.setText(locationStr);
				AppConfig.locationInfo = locationStr;
				}
			}
		}, 1000);//延迟参数

	}

	@Override
	public void responseExchCallBack(ExchCmd cmExchCmd) {
		// Only CmdUploadTraderLoginInfo replies are handled, with the same first-login rule and
		// delayed display as handlerIndependence.
		if (cmExchCmd instanceof CmdUploadTraderLoginInfo) {
			CmdUploadTraderLoginInfo cmd = (CmdUploadTraderLoginInfo) cmExchCmd;
			if("".equalsIgnoreCase(cmd.LoginPosition.trim()) || "".equalsIgnoreCase(cmd.LoginTime)){
				locationStr = "您是首次登录: " + cmd.loginTime + "    " + cmd.loginPosition;
				AppConfig.firstLogin = true;
			} else {
				locationStr = "上次登录时间: " + cmd.LoginTime + "    " + cmd.LoginPosition;
				AppConfig.firstLogin = false;
			}

			locationHandler.postDelayed(new Runnable() {//延迟函数
				@Override
				public void run() {
					if ("0".equalsIgnoreCase(AppConfig.versionType) && capitalButton.isSelected()){
					location.setVisibility(View.VISIBLE);
					tviewLocation.setText(locationStr);
					AppConfig.locationInfo = locationStr;
					}
				}
			}, 1000);//延迟参数
		}
	}

	/**
	 * The account comes from the stored trader map's "xctAcc" or, when read returns null, from
	 * AppConfig.defaultAccount. This activity is the callback, so the reply lands in
	 * responseExchCallBack; exceptions are printed only.
	 */
	private void uploadLoginInfo(String location, String time) {
		CmdUploadTraderLoginInfo cmd = new CmdUploadTraderLoginInfo();
		cmd.loginPosition = location;
		cmd.loginTime = time;
		try {
			Map userMap = new TraderInfoManager(this).read();
			if(userMap != null){
				cmd.xctAcc = (String) userMap.get("xctAcc");
			} else {
				cmd.xctAcc = AppConfig.defaultAccount;
			}
			ExchRequester.request(this, cmd, this, ShowProgressDialog.NEVER, false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
