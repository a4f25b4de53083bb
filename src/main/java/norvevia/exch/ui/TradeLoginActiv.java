/*
 * Runs the broker trading login screen, with a standard-login tab and a margin-trading tab whose
 * choices and credentials all live in the TradeSession singleton. onCreate binds the views, posts
 * market-code version checks to startupHandler, shows a pending notice or checks the broker list
 * version, and then refreshes the broker display and the inputs. login() checks the captcha and
 * the selections, derives server addresses, the market flag and the branch list, and
 * ExchLogin_Request sends a CmdLogin through ExchRequester with this activity as callback.
 * responseExchCallBack handles login, broker-list and broker-info replies. A successful login
 * stores session fields and the account before ExchLogin_MsgCallBack moves on.
 */
package norvevia.exch.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.AuthWayLoader;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MarketDb;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.CaptchaManager;
import com.cyvodor.stock.trade.EventTracker;
import com.cyvodor.stock.trade.StockMerInfoLoader;
import com.cyvodor.stock.trade.TradeHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TraderInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdStockMer;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainTabActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

public class TradeLoginActiv extends MainTabActivity implements OnClickListener, ExchCallback {

	/**
	 * Request code shared by every picker started from onClick; onActivityResult also accepts it,
	 * besides 200, as the result code of a successful add.
	 */
	public static final int Request_History_100 = 100;
	/**
	 * Extras key read in onActivityResult; only the value LOGIN_STATE_SUCCESS leads to a refresh,
	 * and an empty or other value is ignored.
	 */
	public static final String LOGIN_STATE_KEY = "State";
	public static final String LOGIN_STATE_SUCCESS = "Success";
	public static final String LOGIN_STATE_FAIL = "Fail";

	/**
	 * Set in onCreate and passed as Context, listener and Activity to dialogs, helpers and
	 * ActivityStack, so it refers to the most recently created login screen.
	 */
	public static TradeLoginActiv instance = null;
	EditText accountEdit;
	EditText passwordEdit, commPwdEdit, dynamicPwdEdit, smsPwdEdit,
			securityCodeEdit;
	private LinearLayout loginEditLayout;
	LinearLayout authCodeLayout;
	private TextView accountAccSetText;
	private ImageView securityCodeImage, splashImage;
	private Bundle loginExtras;
	Button loginButton;

	private ImageView accNameArrow;
	/**
	 * True while the hidden account-set panel is collapsed: onClick shows the panel when this is
	 * true and then flips it, and setTraderNameS resets it to true.
	 */
	private boolean accountSetExpanded;
	private RelativeLayout rootLayout;
	AccountStore accountStore;
	public TraderInfoManager initTraderInfo;

	private LinearLayout traderInfoLayout;
	RelativeLayout authTypeLayout, guideBackLayout, commPwdLayout,
			dynamicLayout, smsLayout;
	private RelativeLayout accNameLayout, departNameLayout, tradeNameLayout;
	private TextView authTypeText, departNameText, accNameText,
			versionText, topLineView, line2View, titleLineView;
	public TextView eState;

	RadioButton loginTabButton, secMarginTabButton;

	/**
	 * Market flag, the third colon field of the chosen account type, set in login(), copied into
	 * the CmdLogin and, after success, into TradeSession.marketCode.
	 */
	public String m_cAcntFlag;
	PrefStore settingStore;

	private CheckBox savePwdCheck;
	Button titleButton;
	private PrefStore brokerPrefs;
	private MTTitleRLayout titleLayout;
	TextView titleText;
	private LinearLayout accountSetLayout;
	private RadioGroup tabRadioGroup;
	private TextView accountSetText;
	private TextView traderNameText;
	private ImageView accountSetArrow, traderNameArrow, departArrow;
	private LinearLayout accountSetHiddenLayout;
	/**
	 * login becomes true only in ExchLogin_MsgCallBack, after the server accepted the credentials.
	 */
	public boolean isSelectTrader = false, login = false;
	public TabHost tabHost;
	/**
	 * SharedPreferences file and key used by getVersions and saveVersions.
	 */
	private String versionPrefName = "betaVersion_pre", versionKey = "versions";
	/**
	 * Receives the startup messages posted in onCreate: what 1 carries the stored market version,
	 * what 2 the version handed on for the market-code mapping check.
	 */
	Handler startupHandler = new StartupHandler(this);
	public DialogTool dialogTool; // 弹出框工具类
	private Intent secMarginIntent;
	String commPassword, dynamicPassword, smsPassword, securityCode;
	private String accountNo, tradePassword;

	/**
	 * One watcher shared by all six inputs, attached in initViews.
	 */
	private TextWatcher inputWatcher = new LoginInputWatcher(this);
	public Resources res;
	/**
	 * Created lazily by showKeyboard and then reused for every input.
	 */
	TradeHelper keyboardDialog;
	/**
	 * When true, login() refuses any captcha input that does not equal CaptchaManager's current
	 * code.
	 */
	boolean captchaRequired = false;
	/**
	 * True only until the last step of onCreate.
	 */
	private boolean initializing = true;
	private AlertDialog.Builder alertBuilder;// 自定义弹出公告框
	public DialogInterface.OnClickListener isAgreeExceptionsY = new AgreeListener(
			this);
	public DialogInterface.OnClickListener isAgreeExceptionsN = new DisagreeListener(this);
	/**
	 * handler receives message 100 when Back is pressed; cancelNoticeHandler is handed to
	 * showHandlerMessage after broker-list and broker-info updates.
	 */
	public Handler handler = new ConfigHandler(this);
	Handler cancelNoticeHandler = new NotificationHandler(this);

	Dialog noticeDialog;
	Context appContext;
	int buttonWidth;
	int buttonHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeLog.log("cre");
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_mt_main_tab", "layout"));
		// Assigned early because the following steps pass instance as Context and click listener,
		// for example in initTitleBar and ActivityStack.
		instance = this;
		// Resources and Context come from the current skin context, not from the activity, so
		// colors resolve against the active skin; updateUI refreshes both.
		res = SkinManagerObservable.getInstance().getCurrentContext()
				.getResources();
		appContext = SkinManagerObservable.getInstance().getCurrentContext();
		// The launching intent must carry extras, since getInt is called on them directly; the
		// same Bundle goes to the margin tab and later to FrameActiv.
		loginExtras = getIntent().getExtras();
		int loginMode = loginExtras.getInt("LoginMode");

		// Built before setupTabs, which uses it as the content of the second tab.
		secMarginIntent = new Intent(this, MT_SecMarginTrading.class);
		secMarginIntent.putExtras(loginExtras);

		// 标准登录与两融
		tabRadioGroup = (RadioGroup) findViewById(getElementID(
				"xct_lthj_tab_radio", "id"));
		// Tabs are created before initRadioTabs and initViews look up their views.
		setupTabs();
		initRadioTabs();
		// 退出多有窗口
		ActivityStack.getActivityStack().pushActivity(instance);
		TradeSession.getInstance().currentActivity = instance;
		// 弹出框工具类
		dialogTool = new DialogTool(instance);
		initTraderInfo = new TraderInfoManager();
		accountSetExpanded = true;
		initViews(loginMode);
		// 更新市场列表
		String marketVersion = new MarketDb(instance).getVersion();
		Message message = new Message();
		message.obj = marketVersion == null ? "" : marketVersion;
		message.what = 1;
		startupHandler.sendMessage(message);

		// 检查市场代码映射版本
		final MarketDb utilities = new MarketDb(instance);
		TradeSession.getInstance().marketCodes = utilities.load();
		String requestVersion = utilities.getVersion();
		if (!TextUtils.isEmpty(TradeSession.getInstance().marketCodeVersion)) {
			if (requestVersion == null
					|| !(requestVersion.trim()
							.equalsIgnoreCase(TradeSession.getInstance().marketCodeVersion))) {
				message = new Message();
				message.obj = requestVersion == null ? "0" : requestVersion;
				message.what = 2;
				startupHandler.sendMessage(message);
			} else {
				TradeSession.getInstance().marketCodes = utilities.load();
			}
		} else {
			// With no version in the session at all, what 2 is always posted with "0".
			message = new Message();
			message.obj = "0";
			message.what = 2;
			startupHandler.sendMessage(message);
		}
		// 提示框，公告框
		showNotice();
		// loginType "0" selects the standard tab and "1" the margin tab; any other value, null
		// included, falls back to standard.
		if ("0".equalsIgnoreCase(TradeSession.getInstance().loginType)) {// 标准登录
			loginTabButton.setChecked(true);
		} else if ("1".equalsIgnoreCase(TradeSession.getInstance().loginType)) {// 两融交易
			secMarginTabButton.setChecked(true);
		} else {
			loginTabButton.setChecked(true);
		}

		// the broker, branch and account saved last, when this start has chosen none yet
		if (TradeSession.getInstance().brokerId == null)
			initLoginUIandData();
		// 显示券商信息
		setTraderNameS();
		// 重置账号密码输入框
		setAccEdit();
		// updateUI reads which radio button is checked, so it runs after the tab has been chosen
		// above.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		initializing = false;
	}

	/**
	 * The first tab shows a view from the inflated login layout; the second tab launches
	 * MT_SecMarginTrading inside the tab host through secMarginIntent.
	 */
	private void setupTabs() {
		tabHost = getTabHost();
		// 标准登录
		LayoutInflater.from(this).inflate(
				getElementID("xct_lthj_tradelogin_portrait", "layout"),
				tabHost.getTabContentView(), true);
		tabHost.addTab(createTabSpec("commLogin",
				getElementID("xct_lthj_tabName_login", "string"),
				getElementID("xct_lthj_skin_tab_items_back", "drawable"),
				getElementID("xct_lthj_linearLayoutTab1", "id")));
		tabHost.addTab(createTabSpec(
				"secMarginTrading",
				getElementID("xct_lthj_tabName_secMarginTrading", "string"),
				getElementID("xct_lthj_skin_tab_items_back", "drawable"),
				secMarginIntent));
	}

	// 标准登录与两融切换按钮
	private void initRadioTabs() {
		// Both radio buttons get their own TradeLoginActiv$myonCheckedChanged listener; their
		// labels match the tab names used in setupTabs.
		loginTabButton = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button0", "id"));
		loginTabButton.setText(getElementID("xct_lthj_tabName_login", "string"));
		loginTabButton.setOnCheckedChangeListener(new TradeLoginActiv$myonCheckedChanged(this));
		secMarginTabButton = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button1", "id"));
		secMarginTabButton.setText(getElementID(
				"xct_lthj_tabName_secMarginTrading", "string"));
		secMarginTabButton.setOnCheckedChangeListener(new TradeLoginActiv$myonCheckedChanged(this));
	}

	// 新建一个绑定键盘的监听器
	private void bindKeyboard(EditText edit) {
		// Only guideAfter calls this, so inputs get the custom keyboard touch handling only once
		// the guide is dismissed or skipped.
		edit.setOnTouchListener(new KeyboardTouchListener(this, edit));
	}

	/**
	 * Shows the text as an error popup with no dismiss listener.
	 */
	private void showMessage(final String string) {
		dialogTool.showErrorPopup((Context) instance, string,
				(PopupWindow.OnDismissListener) null);
	}

	/**
	 * One keyboard dialog serves all inputs; attachEditText retargets it to the touched field
	 * before each show.
	 */
	final void showKeyboard(EditText edit) {
		if (keyboardDialog == null) {
			keyboardDialog = new TradeHelper(instance,
					getElementID("xct_lthj_keyboard_dialog", "style"));
		}
		keyboardDialog.attachEditText(edit);
		keyboardDialog.show();
	}

	/**
	 * The title bar's right button is the account-management entry; its clicks end up in onClick,
	 * which either ends the guide or opens AccManageActiv.
	 */
	private void initTitleBar() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		titleText = titleLayout.getMainTitle();
		titleText.setText(getElementID("xct_lthj_tabName_login", "string"));
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		titleButton = titleLayout.getRightButton();
		titleButton.setText("账户管理");
		titleButton.setOnClickListener(instance);
	}

	private void initViews(int loginMode) {
		// The whole setup is in one try block: an exception is logged and every view after the
		// failing step stays null, which is why setAccEdit checks its fields for null.
		try {
			initTitleBar();
			TradeLog.log("--init--");
			titleLineView = (TextView) findViewById(getElementID(
					"xct_lthj_line", "id"));
			// 账户名、营业部、券商名、验证方式
			accNameLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_tradeinfo_accname_llayout", "id"));
			departNameLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_tradeinfo_departname_llayout", "id"));
			tradeNameLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_tradeinfo_tradename_llayout", "id"));
			authTypeLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_tradeinfo_authtype_llayout", "id"));
			// The auth-type row listens for clicks even while the guide overlay is shown.
			authTypeLayout.setOnClickListener(this);
			// 顶层分割线
			topLineView = (TextView) findViewById(getElementID("xct_lthj_line",
					"id"));
			securityCodeImage = (ImageView) findViewById(getElementID(
					"xct_lthj_id_securitycode", "id"));
			securityCodeImage.setOnClickListener((OnClickListener) this);
			line2View = (TextView) findViewById(getElementID("xct_lthj_line2",
					"id"));
			traderInfoLayout = (LinearLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_tradeinfo_llayout", "id"));
			// 主界面布局
			rootLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_rootrlayout", "id"));
			// 账号密码布局
			loginEditLayout = (LinearLayout) findViewById(getElementID(
					"xct_lthj_loginEdtLayout", "id"));
			loginEditLayout.setVisibility(View.VISIBLE);

			// 券商名称
			accountSetText = (TextView) findViewById(getElementID(
					"xct_lthj_accountSet", "id"));
			// 营业部文字
			accountAccSetText = (TextView) findViewById(getElementID(
					"xct_lthj_accountAccSet", "id"));
			eState = (TextView) findViewById(getElementID(
					"xct_lthj_id_login_estate", "id"));
			// 券商Splash
			splashImage = (ImageView) findViewById(getElementID(
					"xct_lthj_qsSpash", "id"));

			// The broker image is kept as a String; ISO-8859-1 maps each char 0–255 to exactly one
			// byte, so decodeByteArray receives one byte per character.
			if (!("".equals(TradeSession.getInstance().brokerImage))
					&& (TradeSession.getInstance().brokerImage != null)) {
				// 获取图片数据后，用图片数据初始化一个bitmap对象
				byte[] imageByte = (TradeSession.getInstance().brokerImage).getBytes("ISO-8859-1");
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0,
						imageByte.length);
				splashImage.setImageBitmap(bitmap);
			}

			// 箭头
			accountSetArrow = (ImageView) findViewById(getElementID(
					"xct_lthj_accountSetArrows", "id"));
			// onCreate sets accountSetExpanded to true before calling this, so the arrow starts
			// pointing down and the panel below starts hidden.
			accountSetArrow.setImageResource(accountSetExpanded ? getElementID(
					"xct_lthj_arrows_below", "drawable") : getElementID(
					"xct_lthj_arrows_right", "drawable"));
			// 账户设置隐藏布局
			accountSetHiddenLayout = (LinearLayout) findViewById(getElementID(
					"xct_lthj_accountSetHide", "id"));
			accountSetHiddenLayout.setVisibility(View.GONE);
			// 账户设置整体布局
			accountSetLayout = (LinearLayout) findViewById(getElementID(
					"xct_lthj_accountSetLayout", "id"));
			// 选择证券公司
			traderNameText = (TextView) findViewById(getElementID(
					"xct_lthj_traderName", "id"));
			((View) traderNameText.getParent()).setOnClickListener(this);
			traderNameArrow = (ImageView) findViewById(getElementID(
					"xct_lthj_traderName_direction", "id"));
			traderNameArrow.setVisibility(View.VISIBLE);
			// 选择营业部
			departNameText = (TextView) findViewById(getElementID(
					"xct_lthj_departName", "id"));
			((View) departNameText.getParent()).setOnClickListener(this);
			departArrow = (ImageView) findViewById(getElementID(
					"xct_lthj_departName_direction", "id"));
			departArrow.setOnClickListener(this);
			// 选择账户
			accNameText = (TextView) findViewById(getElementID(
					"xct_lthj_AccName", "id"));
			authTypeText = (TextView) findViewById(getElementID(
					"xct_lthj_id_tradelogin_tview_authtype", "id"));
			((View) accNameText.getParent()).setOnClickListener(this);
			accNameArrow = (ImageView) findViewById(getElementID(
					"xct_lthj_AccName_direction", "id"));
			accNameArrow.setOnClickListener(this);

			// 输入框适配
			// 交易账号
			accountEdit = (EditText) findViewById(getElementID(
					"xct_lthj_accEditText", "id"));
			// The account number is limited to 30 characters; the trade password also allows 30,
			// while the comm, dynamic and SMS passwords allow 20.
			InputFilter[] filters2 = { new LengthFilter(30) };
			accountEdit.setFilters(filters2);
			accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			// 交易密码
			passwordEdit = (EditText) findViewById(getElementID(
					"xct_lthj_userPwdET", "id"));
			passwordEdit
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			InputFilter[] filters3 = { new LengthFilter(30) };
			passwordEdit.setFilters(filters3);

			// 通讯密码
			commPwdEdit = (EditText) findViewById(getElementID(
					"xct_lthj_commPwdET", "id"));
			commPwdEdit
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			InputFilter[] filters4 = { new LengthFilter(20) };
			commPwdEdit.setFilters(filters4);

			// 是否保存通讯密码
			savePwdCheck = (CheckBox) findViewById(getElementID(
					"xct_lthj_complete_et_loginPasswordRa", "id"));
			// Checked by default; on a successful login its state decides whether the comm
			// password is written to AccountStore or an empty string is stored instead.
			savePwdCheck.setChecked(true);

			// 动态密码
			dynamicPwdEdit = (EditText) findViewById(getElementID(
					"xct_lthj_dynamicPW", "id"));
			dynamicPwdEdit
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			InputFilter[] filters5 = { new LengthFilter(20) };
			dynamicPwdEdit.setFilters(filters5);

			// 短信密码
			smsPwdEdit = (EditText) findViewById(getElementID(
					"xct_lthj_id_tradelogin_smsPW", "id"));
			smsPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			InputFilter[] filters6 = { new LengthFilter(20) };
			smsPwdEdit.setFilters(filters6);

			// 验证码
			securityCodeEdit = (EditText) findViewById(getElementID(
					"xct_lthj_id_tradelogin_securitycode", "id"));

			// 整个布局
			commPwdLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_commPwd", "id"));
			dynamicLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_dynamic", "id"));
			smsLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_sms", "id"));

			authCodeLayout = (LinearLayout) findViewById(getElementID(
					"xct_lthj_id_tradelogin_authTypeLLayout", "id"));
			// 登录方式
			loginType();
			// 登录按钮
			loginButton = (Button) findViewById(getElementID(
					"xct_lthj_confirmexch", "id"));

			// All six inputs report changes to the same watcher.
			accountEdit.addTextChangedListener(inputWatcher);
			passwordEdit.addTextChangedListener(inputWatcher);
			commPwdEdit.addTextChangedListener(inputWatcher);
			dynamicPwdEdit.addTextChangedListener(inputWatcher);
			smsPwdEdit.addTextChangedListener(inputWatcher);
			securityCodeEdit.addTextChangedListener(inputWatcher);

			// The login button starts disabled; login() also disables it again after a wrong
			// captcha.
			loginButton.setEnabled(false);

			versionText = (TextView) findViewById(getElementID(
					"xct_lthj_vensionText", "id"));

			// Newlines are removed so the version text fits on one line.
			String vernsionStr = AppConfig.versionInfo.replace("\n", "");
			versionText.setText(vernsionStr);
			accountStore = new AccountStore(this);
			brokerPrefs = new PrefStore(this);
			settingStore = new PrefStore(this);

			// 新手引导
			guideBackLayout = (RelativeLayout) findViewById(getElementID(
					"xct_lthj_guide_back", "id"));
			// The guide appears only when both guideEnabled and guideFirstShow are true; while it
			// shows, the inputs are disabled and the login button, title button and account-set
			// listeners from guideAfter are not yet attached.
			if (TradeSession.getInstance().guideEnabled && TradeSession.getInstance().guideFirstShow) {// 显示新手引导
				guideBackLayout.setVisibility(View.VISIBLE);
				guideBackLayout.setOnClickListener(instance);
				// 禁用触屏事件
				accountEdit.setEnabled(false);
				passwordEdit.setEnabled(false);
				commPwdEdit.setEnabled(false);
				dynamicPwdEdit.setEnabled(false);
				smsPwdEdit.setEnabled(false);
				securityCodeEdit.setEnabled(false);

				// 引导背景图片
				ImageView guideImageView = new ImageView(instance);
				guideImageView.setImageResource(getElementID(
						"xct_lthj_guide_img", "drawable"));
				guideImageView.setAdjustViewBounds(true);
				guideImageView.setId(11);
				// 创建用于在图片结束位置区分的按钮
				final Button button = new Button(instance);
				button.setText("账户管理");
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(res.getColor(getElementID(
						"xct_lthj_color_font_button_white", "color")));
				button.setBackgroundResource(getElementID(
						"xct_lthj_skin_usermessage_button", "drawable"));
				// The overlay button takes the historyUsers id and this activity as listener,
				// matching the title button it covers.
				button.setId(getElementID("xct_lthj_historyUsers", "id"));
				button.setOnClickListener(instance);

				// 设置画面与按钮的布局配置相对标识
				RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				final RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// 设置整个图片的位置，以登录界面的账户管理按钮上下文环境为依靠
				ViewTreeObserver treeObserver = titleButton.getViewTreeObserver();
				treeObserver
						.addOnGlobalLayoutListener(new GuideLayoutListener(this, button, imageLayoutParams, buttonLayoutParams));
				// 将按钮添加到布局中
				guideBackLayout.addView(button, buttonLayoutParams);

				// 结束图片的位置与按钮重合
				buttonLayoutParams.addRule(RelativeLayout.BELOW, getElementID(
						"xct_lthj_historyUsers", "id"));
				imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// 将图片添加到布局中
				guideBackLayout.addView(guideImageView, imageLayoutParams);

				// Cleared so the guide shows only once per TradeSession.
				TradeSession.getInstance().guideFirstShow = false;
			} else if (TradeSession.getInstance().guideEnabled == false) {
				guideAfter();
			} else if (TradeSession.getInstance().guideFirstShow == false) {
				guideAfter();
			}
		} catch (Exception e) {
			TradeLog.log("----TradeLoginActv-exception=" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Hides the guide, re-enables the six inputs, attaches the account-set, login and title click
	 * listeners and the keyboard touch handling; called directly when there is no guide, or from
	 * onClick when the guide background or title button is tapped.
	 */
	public void guideAfter() {
		guideBackLayout.setVisibility(View.GONE);

		accountSetLayout.setOnClickListener(instance);
		loginButton.setOnClickListener((OnClickListener) this);
		titleButton.setOnClickListener((OnClickListener) this);

		// 恢复触屏事件
		accountEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
		commPwdEdit.setEnabled(true);
		dynamicPwdEdit.setEnabled(true);
		smsPwdEdit.setEnabled(true);
		securityCodeEdit.setEnabled(true);

		bindKeyboard(accountEdit);
		bindKeyboard(passwordEdit);
		bindKeyboard(commPwdEdit);
		bindKeyboard(dynamicPwdEdit);
		bindKeyboard(smsPwdEdit);
		bindKeyboard(securityCodeEdit);
	}

	/**
	 * Hides all five auth sections first, so each call starts from a clean state, then lets
	 * AuthWayLoader parse TradeSession.authType and LoginTypeVisibilityCallback show the sections
	 * it requires.
	 */
	public void loginType() {
		authCodeLayout.setVisibility(View.GONE);
		authTypeLayout.setVisibility(View.GONE);
		dynamicLayout.setVisibility(View.GONE);
		smsLayout.setVisibility(View.GONE);
		commPwdLayout.setVisibility(View.GONE);

		AuthWayLoader authTypeFunction = new AuthWayLoader();
		authTypeFunction.parse(TradeSession.getInstance().authType, new LoginTypeVisibilityCallback(this));
	}

	public void saveVersions() {
		SharedPreferences pre = this.getSharedPreferences(versionPrefName,
				Context.MODE_PRIVATE);
		// 保存版本号
		SharedPreferences.Editor editor = pre.edit();
		// Always stores "0" as the saved version; commit writes synchronously.
		editor.putString(versionKey, "0");
		editor.commit();
	}

	/**
	 * Returns the saved version, or when none is saved the xct_lthj_app_version string from the
	 * base skin context; any exception yields an empty string.
	 */
	public String getVersions() {
		String appVersion = "";
		try {
			SharedPreferences pre = this.getSharedPreferences(versionPrefName,
					Context.MODE_PRIVATE);
			Resources mResources = SkinManagerObservable.getInstance()
					.getBaseContext().getResources();
			appVersion = pre.getString(versionKey, mResources
					.getString(getElementID("xct_lthj_app_version", "string")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * Loads traders, shows them, then loads accounts; an exception in one step skips the rest and
	 * is only logged.
	 */
	public void initLoginUIandData() {
		try {
			initTraderInfo.loadTraders();
			initTraderInfo.showTraderInfo(instance);
			initTraderInfo.loadAccounts();
		} catch (Exception e) {
			TradeLog.log("--Exception-initLogin--e=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Matches the clicked view by reference against the stored views; the login and back-to-quotes
	 * buttons are matched by resource id instead.
	 */
	@Override
	public void onClick(View v) {

		try {

			// Tapping the captcha image draws a new captcha, so the previous code no longer passes
			// isSecurityCodeValid.
			if (v == securityCodeImage) {
				securityCodeImage
						.setImageBitmap(CaptchaManager.getInstance().createBitmap());
			} else if (v != accountSetText) {
				// The trader, branch and account rows registered their parent views as click
				// targets in initViews, so the parents are compared here; all four pickers use
				// Request_History_100, so their results share one path in onActivityResult.
				if (v == (View) traderNameText.getParent()) {
					Intent traderSelectActivity = new Intent(this,
							TraderSelectActiv.class);
					startActivityForResult(traderSelectActivity,
							Request_History_100);
				} else if (v == (View) departNameText.getParent()) {
					Intent accntMngActivity = new Intent(this,
							DepartSelectActiv.class);
					startActivityForResult(accntMngActivity,
							Request_History_100);
				} else if (v == (View) accNameText.getParent()) {
					Intent accntTypeMngActivity = new Intent(this,
							AccTypeSelectActiv.class);
					startActivityForResult(accntTypeMngActivity,
							Request_History_100);
				} else if (v == authTypeLayout) {
					Intent authTypeActivity = new Intent(this,
							AuthTypeSelectActiv.class);
					startActivityForResult(authTypeActivity,
							Request_History_100);
				} else if (v == guideBackLayout) {
					guideAfter();
				} else if (v == accountSetLayout) {
					if (!accountSetExpanded) {
						accountSetHiddenLayout.setVisibility(View.GONE);
						accountSetLayout.setSelected(false);
					} else {
						accountSetHiddenLayout.setVisibility(View.VISIBLE);
						accountSetLayout.setSelected(true);
						// departMode 2 hides the branch arrow while the panel is open.
						if (TradeSession.getInstance().departMode == 2)
							departArrow.setVisibility(View.GONE);
						else
							departArrow.setVisibility(View.VISIBLE);
					}
					accountSetArrow
							.setImageResource(accountSetExpanded ? getElementID(
									"xct_lthj_arrows_below", "drawable")
									: getElementID("xct_lthj_arrows_above",
											"drawable"));
					accountSetExpanded = !accountSetExpanded;
				} else if (v == titleButton) {
					// While the guide is still visible the title button ends the guide instead of
					// opening account management.
					if (guideBackLayout.getVisibility() == View.VISIBLE) {
						guideAfter();
					} else {
						Intent traderSelectActivity = new Intent();
						traderSelectActivity.setClass(instance,
								AccManageActiv.class);
						traderSelectActivity.putExtra("key", "historyUsers");
						startActivityForResult(traderSelectActivity,
								Request_History_100);
					}
				} else if (v.getId() == getElementID("xct_lthj_confirmexch",
						"id")) {
					// The confirm button runs the full login; the back button opens the quote
					// screen through AppConfig.quoteAction and closes this one.
					login();
				} else if (v.getId() == getElementID("xct_lthj_backQuotButton",
						"id")) {
					Intent intent = new Intent(AppConfig.quoteAction);
					intent.putExtra("action_cmd", "cmd_run_stock");
					startActivity(intent);
					this.finish();
				}
			}
		} catch (Exception e) {
			// Any exception from a click handler is logged and swallowed.
			TradeLog.log("---TradeLoginActv-onclick-e=" + e);
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only requestCode 100 with non-null data is handled; result codes 100 and 200 take
		// identical steps, and super is always called last.
		if (data != null) {
			Bundle extras = null;
			switch (requestCode) {

			case Request_History_100:
				if (Request_History_100 == resultCode) {
					extras = data.getExtras();
					if (extras != null) {
						// Requires State to be exactly LOGIN_STATE_SUCCESS; otherwise break leaves
						// the switch with nothing refreshed.
						String stateString = extras.getString(LOGIN_STATE_KEY);
						if (TextUtils.isEmpty(stateString)
								|| !LOGIN_STATE_SUCCESS.equals(stateString)) {
							break;
						}

						// Re-selects the tab that matches loginType, then refreshes the broker
						// display and clears the inputs for the newly added broker.
						if ("0".equalsIgnoreCase(TradeSession.getInstance().loginType)) {
							tabRadioGroup.check(getElementID(
									"xct_lthj_radio_button0", "id"));
							loginTabButton.setChecked(true);
						} else if ("1".equalsIgnoreCase(TradeSession.getInstance().loginType)) {
							tabRadioGroup.check(getElementID(
									"xct_lthj_radio_button1", "id"));
							secMarginTabButton.setChecked(true);
						} else {
							loginTabButton.setChecked(true);
						}
						setTraderNameS();
						setAccEdit();
						dialogTool.showToast(this, "添加券商成功");
					}
				} else if (200 == resultCode) {
					// Same handling as result code 100.
					extras = data.getExtras();
					if (extras != null) {
						String stateString = extras.getString(LOGIN_STATE_KEY);
						if (TextUtils.isEmpty(stateString)
								|| !LOGIN_STATE_SUCCESS.equals(stateString)) {
							break;
						}
						if ("0".equalsIgnoreCase(TradeSession.getInstance().loginType)) {
							tabRadioGroup.check(getElementID(
									"xct_lthj_radio_button0", "id"));
							loginTabButton.setChecked(true);
						} else if ("1".equalsIgnoreCase(TradeSession.getInstance().loginType)) {
							tabRadioGroup.check(getElementID(
									"xct_lthj_radio_button1", "id"));
							secMarginTabButton.setChecked(true);
						} else {
							loginTabButton.setChecked(true);
						}
						setTraderNameS();
						setAccEdit();
						dialogTool.showToast(this, "添加券商成功");
					}
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Logs the login event, checks the captcha, loads server addresses, requires a phone number,
	 * reads the inputs, checks broker and branch selection, derives the market flag and branch
	 * list, and only then sends the request.
	 */
	public void login() {
		EventTracker.onEvent(this, "b_qslogin", TradeSession.getInstance().brokerId);
		// 当需要输入验证码时，判断验证码是否为空或正确，不正确则进行提示
		// 当有新的点击事件时，即刷新验证码
		if (captchaRequired && (!isSecurityCodeValid())) {
			// A wrong captcha disables the button, draws a new captcha and stops before any
			// request is sent.
			loginButton.setEnabled(false);
			securityCodeImage
			.setImageBitmap(CaptchaManager.getInstance().createBitmap());
			dialogTool.showToast(this, "验证码错误");
			return;
		}

		// ipInfos is parsed as a JSON array of objects with "ip" and "port"; a two-element array
		// replaces AppConfig's arrays with length-2 arrays filled in order, and on a parse error
		// the new arrays keep whatever entries were filled before the error.
		String ipInfo = TradeSession.getInstance().ipInfos;
		Log.i("info", "ipinfos" + ipInfo);
		if (ipInfo != null) {
			Log.i("info", "onresume ：" + ipInfo);
			try {
				JSONArray jsonArary = new JSONArray(ipInfo);
				AppConfig.serverIps = new String[jsonArary.length()];
				AppConfig.serverPorts = new Integer[jsonArary.length()];
				for (int i = 0; i < jsonArary.length(); i++) {
					JSONObject jData = (JSONObject) jsonArary.get(i);
					AppConfig.serverIps[i] = (String) jData.get("ip");
					AppConfig.serverPorts[i] = (Integer) jData.getInt("port");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Everything after this needs AppConfig.phoneNumber; without it only an error popup is
		// shown.
		if (AppConfig.phoneNumber == null) {
			showMessage("手机号为空，不能进行交易!");
		} else {// 手机号不为空
			try {
				// 获取输入框参数
				accountNo = accountEdit.getText().toString();
				tradePassword = passwordEdit.getText().toString();
				commPassword = commPwdEdit.getText().toString();
				dynamicPassword = dynamicPwdEdit.getText().toString();
				smsPassword = smsPwdEdit.getText().toString();
				securityCode = securityCodeEdit.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// getText().toString() does not return null, so the empty-string check is what
			// decides; the branch check below also rejects the prompt text that setTraderNameS
			// places there.
			String traderName = traderNameText.getText().toString();
			if (traderName == null || "".equalsIgnoreCase(traderName)) {// 没有选择券商
				dialogTool.showToast(instance, "请选择券商");
				return;
			}
			String departName = departNameText.getText().toString();
			if (departName == null || "".equalsIgnoreCase(departName)
					|| "请选择营业部".equalsIgnoreCase(departName)) {
				dialogTool.showToast(instance, "请选择营业部");
				return;
			}
			// An account type is a colon-separated string whose element 2 becomes the market flag;
			// the loop keeps the last index whose entry equals accType, and index 0 when nothing
			// matches; for example list ["A:x:Z:1:2","B:y:H:1:1"] with accType "B:y:H:1:1" picks
			// index 1 and flag "H".
			String Acctype = "";
			if (TradeSession.getInstance().accTypeList != null
					&& TradeSession.getInstance().accTypeList.size() > 0) {// 账户类型数据
				int earcha = 0;
				for (int i = 0; i < TradeSession.getInstance().accTypeList.size(); i++) {
					if (TradeSession.getInstance().accType.equals(TradeSession.getInstance().accTypeList
							.get(i))) {
						earcha = i;
					}
				}
				String acctypes = TradeSession.getInstance().accTypeList
						.elementAt(earcha);
				TradeSession.getInstance().accType = acctypes;
				Vector<?> acctypestr = NumberFormatter.split(
						TradeSession.getInstance().accType, ':');
				Acctype = (String) acctypestr.elementAt(2);
			} else {
				// Without an account-type list the flag comes straight from accType, or stays
				// empty when accType is empty.
				String strg = TradeSession.getInstance().accType;
				if (strg == null || "".equals(strg)) {// 账户类型为空
				} else {
					Vector<?> acctypesSp = NumberFormatter.split(strg, ':');
					Acctype = (String) acctypesSp.elementAt(2);
				}
			}
			// Account and trade password are stored in the session before the request is sent.
			TradeSession.getInstance().loginAccount = accountNo;// 保存最后一次登录用的账号密码
			TradeSession.getInstance().loginTradePwd = passwordEdit
					.getText().toString();

			m_cAcntFlag = Acctype;

			// Rebuilds traderYybList from entries shaped "branch$id1,id2"; a branch is added once
			// for every id equal to brokerId, so "BranchA$7,9" with brokerId "9" adds "BranchA".
			TradeSession.getInstance().traderYybList = new Vector<String>();
			if (TradeSession.getInstance().yybList != null
					&& TradeSession.getInstance().yybList.size() > 0) {
				int m_YybListLen = TradeSession.getInstance().yybList.size();// 遍历m_YybList
				String m_AppVerList = null;
				String[] appVervionList;
				for (int i = 0; i < m_YybListLen; i++) {
					if (((String) TradeSession.getInstance().yybList
							.elementAt(i))
							.indexOf("$") != -1) {
						appVervionList = ((String) TradeSession.getInstance()
								.yybList.elementAt(i))
								.split("\\$");
					} else {
						// The first entry without "$" stops the whole scan; entries before it have
						// already been processed.
						TradeLog.log("数据传输格式错误");
						break;
					}
					if (appVervionList.length >= 2) {
						String appVerSionStr = appVervionList[1];
						m_AppVerList = appVerSionStr;
						String[] appversionStrList = m_AppVerList
								.split("\\,");
						for (int g = 0; g < appversionStrList.length; g++) {
							if (appversionStrList[g].equals(TradeSession.getInstance().brokerId)) {
								TradeSession.getInstance().traderYybList
								.addElement(appVervionList[0]);
							}
						}
					}
				}
			}

			ExchLogin_Request();

		}
	}

	/**
	 * Builds command 1101 from the account and trade password, lets LoginCodeFiller add the codes
	 * the auth type needs, records account, password and market flag in the session, and sends the
	 * request with this activity receiving the reply.
	 */
	public void ExchLogin_Request() {
		try {
			CmdLogin loginCmd = new CmdLogin(1101);
			loginCmd.strStockMoneyBillno = accountNo;
			loginCmd.strStockTradePwd = tradePassword;

			// 获取授权类型
			AuthWayLoader authTypeFunction = new AuthWayLoader();

			authTypeFunction.parse(TradeSession.getInstance().authType, new LoginCodeFiller(this, loginCmd));
			// Read after parse, since the loader's auth way is only known once authType has been
			// parsed.
			loginCmd.authWay = authTypeFunction.getAuthWay();
			loginCmd.bMarketCode = m_cAcntFlag;// 市场标识
			// The branch-version field is sent as 10 zero bytes.
			loginCmd.m_bYybVer = new byte[10];
			TradeSession.getInstance().moneyBillNo = loginCmd.strStockMoneyBillno;
			TradeSession.getInstance().loginTradePwd = loginCmd.strStockTradePwd;
			TradeSession.getInstance().marketCode = loginCmd.bMarketCode;
			ExchRequester.request(this, loginCmd, this, ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---TradeLoginAc-ExchLogin_Request-e=" + e);
		}
	}

	/**
	 * Stores merId as the session's brokerId before requesting its info, so the reply handler
	 * loads info for this broker.
	 */
	public void sendMerStock(String merId) {
		try {
			CmdStockMerInfo merInfoCmd = new CmdStockMerInfo();
			merInfoCmd.merId = merId;
			TradeSession.getInstance().brokerId = merId;
			TradeSession.getInstance().fillCmdHeader(merInfoCmd);
			ExchRequester.request(this, merInfoCmd, this,
					ShowProgressDialog.AT_START, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseExchCallBack(ExchCmd baseAbsCmd) {
		if (baseAbsCmd != null) {
			try {
				// 登录
				if (baseAbsCmd instanceof CmdLogin) {
					// Only login replies of type 104 or 1101 are handled.
					CmdLogin fst = (CmdLogin) baseAbsCmd;
					if (fst.cmdType == 104
							|| fst.cmdType == 1101) {// 账号密码登录
						// A failed login goes to ElectronicSign when resCode is 9777 or the error
						// text contains any of AppConfig.electronicSignKeywords, otherwise to
						// errorExchCallBack; login state 2 is recorded in both cases.
						if (fst.resCode != 0) {
							if (fst.resCode == 9777) {
								ElectronicSign(fst);
							} else if (fst.resCode != 9777) {
								boolean isElerctronic = false;// 判断是否走电子签约
								// The labelled break stops at the first matching keyword.
								name: for (int i = 0; i < AppConfig.electronicSignKeywords.length; i++) {
									if (fst.m_strErrMsg
											.indexOf(AppConfig.electronicSignKeywords[i]) != -1) {
										isElerctronic = true;
										break name;
									}
								}
								if (!isElerctronic) {// 没登陆成功的提示信息
									errorExchCallBack(fst.m_strErrMsg, fst);
								} else {// 需要电子签约
									ElectronicSign(fst);
								}
							}
							initTraderInfo.setLoginState(
									instance, 2);
						} else {
							// On success the reply's account and password, the entered account and
							// the market flag become the session's login data.
							TradeSession.getInstance().moneyBillNo = baseAbsCmd.strStockMoneyBillno;
							TradeSession.getInstance().loginTradePwd = baseAbsCmd.strStockTradePwd;
							TradeSession.getInstance().loginAccount = accountNo;
							TradeSession.getInstance().marketCode = m_cAcntFlag;
							TradeSession.getInstance().mktType = fst.m_MktType;
							TradeSession.getInstance().loggedIn = true;
							TradeSession.getInstance().accountNum = fst.m_sAccountNum;
							TradeSession.getInstance().deptNo = fst.m_departNo;// 营业部
							// Bank information is copied only from a 1101 reply.
							if (fst.cmdType == 1101) {// 扩展登录
								// 1101回调 登录数据主要是银行信息列表
								TradeSession.getInstance().bankInfos = fst.m_vecBankData;
							}
							// 市场帐号信息
							TradeSession.getInstance().accountList = fst.m_billnoInfoVector;
							// 保存通讯密码
							String resultCommPwd = savePwdCheck.isChecked() ? commPwdEdit
									.getText().toString() : "";

							// Saves broker id, account and the comm password, which is an empty
							// string when the save box is unchecked, then records login state 3
							// and moves on.
							Map<String, String> accountMap = new HashMap<String, String>();
							accountMap.put("traderId", TradeSession.getInstance().brokerId);
							accountMap.put("traderAccount",
									TradeSession.getInstance().loginAccount);
							accountMap.put("commPwd", resultCommPwd);
							accountStore.saveAccount(accountMap);

							initTraderInfo.setLoginState(instance, 3);
							ExchLogin_MsgCallBack();
						}
					}
				} else if (baseAbsCmd instanceof CmdStockMer) {

					// A broker-list reply saves the whole list under the current brokerVersion
					// only when the record count is non-zero and the list has entries; the "value"
					// strings collected below serve only as that check.
					dialogTool.showHandlerMessage(instance, "券商列表更新成功",
							cancelNoticeHandler);
					CmdStockMer merCmd = (CmdStockMer) baseAbsCmd;
					if (merCmd.m_sRecordNum != 0) {
						String[] itemStr = null;
						List<?> merInfoList = merCmd.m_vecData;
						if (merInfoList != null && merInfoList.size() > 0) {
							int listSize = merInfoList.size();
							itemStr = new String[listSize];
							for (int i = 0; i < listSize; i++) {
								Map<?, ?> mer = (Map<?, ?>) merInfoList
										.get(i);
								itemStr[i] = (String) mer.get("value");
							}
						}
						if (itemStr != null) {
							TradeSession.getInstance().saveBrokerList(
									instance, merInfoList,
									TradeSession.getInstance().brokerVersion);
						}
					}
				} else if (baseAbsCmd instanceof CmdStockMerInfo) {
					// A broker-info reply clears authType before showing broker info, so the auth
					// selection starts empty for the new broker.
					dialogTool.showHandlerMessage(instance, "券商信息更新成功",
							cancelNoticeHandler);
					final StockMerInfoLoader stockMerInfo = new StockMerInfoLoader(
							instance);
					TradeSession.getInstance().authType = "";
					initTraderInfo.setStockMerInfo(stockMerInfo);
					initTraderInfo.showTraderInfo(instance);

					List<?> accountList = accountStore.getAccounts();
					int size = accountList.size();
					for (int i = 0; i < size; i++) {
						// Each stored accText has a prefix before its first colon; the part after
						// it is compared with loginAccount, and when there is no colon indexOf
						// gives -1 so the whole string is compared; every match saves the current
						// account.
						if (TradeSession.getInstance().loginAccount
								.equals(((String) ((Map<?, ?>) accountList
										.get(i)).get("accText"))
										.substring(((String) ((Map<?, ?>) accountList
												.get(i)).get("accText"))
												.indexOf(":") + 1))) {
							initTraderInfo.saveCurrentAccount(instance);
						}
					}

					// Afterwards broker info is loaded for the session's merInfoVersion and
					// brokerId.
					stockMerInfo.load(TradeSession.getInstance().merInfoVersion,
							TradeSession.getInstance().brokerId);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Refreshes the broker, branch, account-type, splash image and auth-type display from
	 * TradeSession; the refresh runs only when both account-set text views exist, while the panel
	 * reset after it always runs.
	 */
	public void setTraderNameS() {
		try {
			if (accountSetText != null && accountAccSetText != null) {
				// With no broker chosen every label is cleared, the default image is shown and the
				// branch and account rows are disabled.
				if (TradeSession.getInstance().traderName == null
						|| "".equals(TradeSession.getInstance().traderName)) {// 没有选择任何券商
					traderNameText.setText("");
					accountSetText.setText("");
					departNameText.setText("");
					accountAccSetText.setText("");
					accNameText.setText("");
					splashImage.setImageResource(getElementID("xct_lthj_about",
							"drawable"));
					((View) departNameText.getParent())
							.setEnabled(false);
					((View) accNameText.getParent())
							.setEnabled(false);
				} else {// 有券商
					traderNameText.setText(TradeSession.getInstance().traderName);
					accountSetText.setText(TradeSession.getInstance().traderName);
					// With no branch set, departMode 1 shows the select-branch prompt and enables
					// the row; any other mode shows the no-branch-needed text and disables it.
					if (TradeSession.getInstance().departName == null
							|| "".equals(TradeSession.getInstance().departName)) {// 营业部为空
						View mCtrlView = (View) departNameText
								.getParent();
						if (TradeSession.getInstance().departMode == 1) {
							departNameText.setText("请选择营业部");
							accountAccSetText.setText("请选择营业部");
							mCtrlView.setEnabled(true);
						} else {
							departNameText.setText("无需选择营业部");
							accountAccSetText.setText("无需选择营业部");
							mCtrlView.setEnabled(false);
						}
					} else {// 营业部有值
						departNameText.setText(TradeSession.getInstance().departName);
						accountAccSetText.setText(TradeSession.getInstance().departName);
						// A branch equal to the no-branch-needed text keeps the branch row
						// disabled.
						if (TradeSession.getInstance().departName.equals("无需选择营业部")) {
							View mCtrlView = (View) departNameText
									.getParent();
							mCtrlView.setEnabled(false);
						} else {
							View mCtrlView = (View) departNameText
									.getParent();
							mCtrlView.setEnabled(true);
						}
					}
					// A null accTypeListStr clears the list; otherwise initAccTypeList rebuilds
					// it.
					if (TradeSession.getInstance().accTypeListStr == null) {
						TradeSession.getInstance().accTypeList = null;
					} else {
						initAccTypeList();
					}
					// With more than one account type the row stays selectable and an empty
					// accType defaults to the first entry; the label is the text before the first
					// colon.
					if (TradeSession.getInstance().accTypeList != null
							&& TradeSession.getInstance().accTypeList.size() > 1) {// 获取到多个账户类型
						if (TradeSession.getInstance().accType == null
								|| "".equals(TradeSession.getInstance().accType)) {
							// 取默认显示的账户类型
							TradeSession.getInstance().accType = TradeSession
									.getInstance().accTypeList.get(0);
							((View) accNameText
									.getParent()).setEnabled(true);
						} else {
							((View) accNameText.getParent())
									.setEnabled(true);
						}
						String strAcc = TradeSession.getInstance().accType;
						String[] acctypep = strAcc.split(":");
						accNameText.setText(acctypep[0]);
					} else {// 账户类型不超过一个
						// With one type that type is used, otherwise the built-in default type;
						// either way the row is disabled because there is nothing to choose.
						if (TradeSession.getInstance().accTypeList != null
								&& TradeSession.getInstance().accTypeList.size() == 1) {// 账户类型有一条数据
							TradeSession.getInstance().accType = TradeSession
									.getInstance().accTypeList.get(0);
						} else {
							// 默认资金帐户取真实交易账户
							TradeSession.getInstance().accType = "资金帐户:资金:Z:1:2";
						}
						String strAcc = TradeSession.getInstance().accType;
						String[] acctypep = strAcc.split(":");
						accNameText.setText(acctypep[0]);
						((View) accNameText.getParent())
								.setEnabled(false);
					}
					// Uses the same ISO-8859-1 conversion as initViews, and falls back to the
					// default image when no broker image exists.
					if (TradeSession.getInstance().brokerImage != null
							&& !"".equals(TradeSession.getInstance().brokerImage)) {
						byte[] imageByte = TradeSession.getInstance().brokerImage
								.getBytes("ISO-8859-1");
						Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0,
								imageByte.length);
						splashImage.setImageBitmap(bitmap);
					} else {
						splashImage.setImageResource(getElementID("xct_lthj_about",
								"drawable"));
					}
				}
			}

			// Leaves the account-set panel collapsed with the flag true, so the next tap on the
			// account-set row opens it.
			accountSetHiddenLayout.setVisibility(View.GONE);
			accountSetLayout.setSelected(false);

			accountSetExpanded = true;
			accountSetArrow
					.setImageResource(accountSetExpanded ? getElementID(
							"xct_lthj_arrows_below", "drawable") : getElementID(
							"xct_lthj_arrows_above", "drawable"));

			if (accountSetExpanded) {
				accountSetHiddenLayout.setVisibility(View.GONE);
				accountSetLayout.setSelected(false);
			} else {
				accountSetHiddenLayout.setVisibility(View.VISIBLE);
				accountSetLayout.setSelected(true);
				if (TradeSession.getInstance().departMode == 2)
					departArrow.setVisibility(View.GONE);
				else
					departArrow.setVisibility(View.VISIBLE);
			}

			accountSetArrow
					.setImageResource(accountSetExpanded ? getElementID(
							"xct_lthj_arrows_below", "drawable") : getElementID(
							"xct_lthj_arrows_above", "drawable"));
			// 登录方式
			loginType();
			// authType has the shape "code:label"; exactly two parts show the label, for example
			// "x:Label" shows "Label", and anything else shows the select-auth prompt.
			if (TextUtils.isEmpty(TradeSession.getInstance().authType)) {
				authTypeText.setText("请选择登录验证类型");
			} else {
				String authStr = TradeSession.getInstance().authType;
				String[] authWays = authStr.split(":");
				if (authWays.length == 2) {
					authTypeText.setText(authWays[1]);
				} else {
					authTypeText.setText("请选择登录验证类型");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every secret field, restores the account from the session and fills a saved comm
	 * password for the current broker and account; each field is null-checked because initViews
	 * may have stopped early.
	 */
	public void setAccEdit() {
		if (passwordEdit != null) {
			passwordEdit.setText("");
		}
		if (commPwdEdit != null) {
			commPwdEdit.setText("");
		}
		if (dynamicPwdEdit != null) {
			dynamicPwdEdit.setText("");
		}
		if (smsPwdEdit != null) {
			smsPwdEdit.setText("");
		}
		if (securityCodeEdit != null) {
			securityCodeEdit.setText("");
		}
		if (accountEdit != null) {
			// Without a saved account the account field gets focus and, when accType is set, a
			// hint built from its first colon field.
			if (TradeSession.getInstance().loginAccount == null
					|| "".equals(TradeSession.getInstance().loginAccount)) {
				accountEdit.setText("");
				accountEdit.setFocusable(true);
				accountEdit.requestFocus();
				if (TradeSession.getInstance().accType == null
						|| "".equals(TradeSession.getInstance().accType)) {

				} else {
					String strNameType = TradeSession.getInstance().accType
							.split(":")[0];
					String strInPutType = "请输入" + strNameType;
					accountEdit.setHint(strInPutType);
				}

			} else {
				// With a saved account it is filled in and focus moves to the password field.
				accountEdit
						.setText(TradeSession.getInstance().loginAccount);
				passwordEdit.setFocusable(true);
				passwordEdit.requestFocus();
			}
		}
		if (commPwdEdit != null) {// 通讯密码
			// Overwrites the comm password with the value saved for this broker and account, when
			// one exists.
			Map<?, ?> result = accountStore.findAccount(
					TradeSession.getInstance().brokerId,
					TradeSession.getInstance().loginAccount);
			if (result != null) {
				commPwdEdit.setText((CharSequence) result.get("commPwd"));
			}
		}
	}

	/**
	 * Rebuilds accTypeList from the comma-separated accTypeListStr, keeping only entries that pass
	 * the filter below.
	 */
	public void initAccTypeList() {// 账户信息类型数据
		String accouttypeStr = TradeSession.getInstance().accTypeListStr;
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		TradeSession.getInstance().accTypeList = new Vector<String>();
		TradeLog.log("********accTypeList****" + accouttypeStr);
		Vector<String> AccontAccTy = NumberFormatter.split(accouttypeStr,
				',');
		for (int i = 0; i < AccontAccTy.size(); i++) {
			String strValue = AccontAccTy.elementAt(i).trim();
			// Entries shorter than two characters are skipped, which also keeps the substring
			// below in range.
			if (strValue.length() < 2) {
				continue;
			}
			Vector<String> value1Str = NumberFormatter.split(strValue,
					':');
			String strItem = value1Str.elementAt(0);
			// Keeps an entry only when its second-to-last character is "1"; for example "A:B:C:12"
			// is kept and "A:B:C:23" is dropped.
			int index = strValue.length();
			String sVal = strValue.substring(index - 2, index - 1);
			if ("1".equals(sVal)) {// 过滤数据
				Map<String, String> map = new HashMap<String, String>();
				map.put("items", strItem);
				ls.add(map);
				TradeSession.getInstance().accTypeList.add(strValue);
			}
		}
		// When nothing is kept, the built-in default type becomes accType and the only list entry.
		if (ls.size() < 1) {
			TradeSession.getInstance().accType = "资金帐户:资金:Z:1:2";
			TradeSession.getInstance().accTypeList.add(TradeSession.getInstance().accType);
		}

	}

	/**
	 * Keeps the server's message in the session and shows either a two-button dialog whose confirm
	 * button goes to TradeLoginActiv$NeedElectronicTreatyListener, or just the message with an OK
	 * button.
	 */
	public void ElectronicSign(CmdLogin cmd) {
		try {
			TradeSession.getInstance().electronicSignMsg = cmd.m_strErrMsg;
			if (TradeSession.getInstance().needElectronicSign) {
				dialogTool.showTwoButtonDialog(
						instance,
						"温馨提示",
						AppConfig.electronicSignNotice,
						"签约",
						"返回",
						new TradeLoginActiv$NeedElectronicTreatyListener(this),
						null);

			} else {
				dialogTool.showPositiveDialog(
						(Context) instance, "温馨提示",
						TradeSession.getInstance().electronicSignMsg, "确定",
						(DialogInterface.OnClickListener) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ExchLogin_MsgCallBack() {
		EventTracker.onEvent(this, "v_qsloginsucc", TradeSession.getInstance().brokerId);
		// Saves the current account and marks the login done before leaving.
		initTraderInfo.saveCurrentAccount(instance);
		login = true;
		// Any open account-management screen is closed.
		if (AccManageActiv.instance != null) {
			AccManageActiv.instance.finish();
		}
		// Mode 0 opens FrameActiv with the original extras plus loginFirst=true; every mode
		// finishes this screen afterwards.
		switch (TradeSession.getInstance().buySellLoginType) {
		case 0:
			Intent mIntent = new Intent();
			loginExtras.putBoolean("loginFirst", true);
			mIntent.putExtras(loginExtras);
			mIntent.setClass(instance, FrameActiv.class);
			startActivity(mIntent);
			break;
		case 1:

			Intent buyintent = new Intent();
			Bundle buy = new Bundle();
			buy.putInt("buySellFlag", 1);
			buy.putString("code", "");
			buyintent.putExtras(buy);
			break;
		case 2:

			Intent sellintent = new Intent();
			Bundle sell = new Bundle();
			sell.putInt("buySellFlag", 2);
			sellintent.putExtras(sell);
			break;
		default:
			break;
		}
		finish();
	}

	/**
	 * Routes server errors: any message containing "408" goes to an error popup, the server-busy
	 * message with "[400]" to a dialog with ErrorDialogListener, everything else to a toast.
	 */
	@Override
	public void errorExchCallBack(final String msg, final ExchCmd baseCmd) {

		try {
			if (msg.contains("408")) {
				showMessage(msg);
			} else if (msg.contains("服务器正忙，请稍后尝试。[400]")) {
				dialogTool.showPositiveDialog(
						this,
						"",
						msg,
						"确定",
						new ErrorDialogListener(this));
			} else {
				dialogTool.showToast(instance, msg);
			}
		} catch (Exception e) {
			TradeLog.log("---TradeLoginActv-errorExchCallBack-e=" + e);
		}
		// Set even when showing the message threw, since the exception is only logged.
		AppConfig.errorHandled = true;
	}

	/**
	 * Tab with a view id as content.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int labelResId,
			int iconDrawableId, int contentId) {
		return tabHost.newTabSpec(tag).setIndicator(getString(labelResId),
				getResources().getDrawable(iconDrawableId)).setContent(contentId);
	}

	/**
	 * Tab with an Intent as content, which starts that activity inside the tab.
	 */
	private TabHost.TabSpec createTabSpec(String tag, int labelResId,
			int iconDrawableId, Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(labelResId),
				getResources().getDrawable(iconDrawableId)).setContent(content);
	}

	/**
	 * Shows only the newest pending notice; when there is none and a brokerVersion is known it
	 * checks whether the broker list is outdated instead.
	 */
	private void showNotice() {
		String noticeString = "";
		if (TradeSession.getInstance().notices != null
				&& TradeSession.getInstance().notices.size() > 0) {
			int size = TradeSession.getInstance().notices.size();
			noticeString = (String) TradeSession.getInstance().notices.elementAt(size - 1);
			// Clears all pending notices so none of them is shown again.
			TradeSession.getInstance().notices = null;
			alertBuilder = new AlertDialog.Builder(this)
			.setTitle("公告");
			alertBuilder.setMessage(noticeString);
			// 关闭按钮监听器
			DialogInterface.OnClickListener onBtnClickLister = new NoticeClickListener(this);
			alertBuilder.setPositiveButton("关闭", onBtnClickLister);
			noticeDialog = alertBuilder.create();
			noticeDialog.show();
			// The key listener keeps the search key from reaching the dialog.
			noticeDialog.setOnKeyListener(new TradeLoginActiv$alertKeyListener(this));
		} else if (TradeSession.getInstance().brokerVersion != null) {
			checkBrokerList();
		}

	}

	/**
	 * Compares the saved "brodersVer" value, "1" when unset, with the session's brokerVersion; for
	 * example saved "1" against "3" requests a new list, while equal values send nothing.
	 */
	final void checkBrokerList() {
		String v = brokerPrefs.getString("brodersVer", "1");
		if (!v.equals(TradeSession.getInstance().brokerVersion)) {
			requestBrokerList();
		}
	}

	/**
	 * Sends a broker-list request only when a phone number exists; the reply arrives as a
	 * CmdStockMer in responseExchCallBack.
	 */
	private void requestBrokerList() {
		try {
			if (AppConfig.phoneNumber == null) {
				showMessage("手机号为空，不能进行交易!");
			} else {
				CmdStockMer ReqBrokerCmd = new CmdStockMer();
				TradeSession.getInstance().fillCmdHeader(ReqBrokerCmd);

				ExchRequester.request(this, ReqBrokerCmd, this,
						ShowProgressDialog.AT_START, false);

			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("发送券商列表信息出错" + e);
		}
	}

	@Override
	protected void onResume() {
		// Every resume returns to the standard tab and draws a new captcha, so a code seen before
		// leaving is no longer valid.
		loginTabButton.setChecked(true);
		securityCodeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());

		// Registers this screen as the current activity in both AppConfig and the session.
		AppConfig.currentActivity = this;
		TradeSession.getInstance().currentActivity = instance;

		// Reloads broker info for the current brokerId on every resume.
		final StockMerInfoLoader stockMerInfo = new StockMerInfoLoader(instance);
		stockMerInfo.load(TradeSession.getInstance().merInfoVersion, TradeSession.getInstance().brokerId);
		super.onResume();

	}

	/**
	 * True only for an exact, case-sensitive match with CaptchaManager's current code; false when
	 * the field is missing.
	 */
	private boolean isSecurityCodeValid() {
		boolean result = false;
		if (securityCodeEdit != null) {
			Editable editable = securityCodeEdit.getText();
			if (editable != null) {
				String input = editable.toString();
				if (input != null && input.equals(CaptchaManager.getInstance().getCode())) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		// Removes the entry pushed onto ActivityStack in onCreate.
		ActivityStack.getActivityStack().popActivity(instance);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back does not close the screen here; it posts message 100 to handler. The search key is
		// consumed, and other keys go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			handler.sendEmptyMessage(100);
		} else if (KeyEvent.KEYCODE_SEARCH != keyCode) {
			if (KeyEvent.KEYCODE_HOME == keyCode) {
				super.onKeyDown(keyCode, event);
			}
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 更换皮肤的方法
	 */
	@Override
	public void updateUI(Context context) {
		// Refreshes res and appContext for the new skin; the checked tab gets the selected text
		// color and the other one the plain color, and when neither is checked the text colors are
		// left unchanged.
		res = SkinManagerObservable.getInstance()
				.getCurrentContext().getResources();
		appContext = SkinManagerObservable.getInstance()
				.getCurrentContext();
		if (loginTabButton.isChecked()) {
			setElementSkin(context, loginTabButton,
					"xct_lthj_skin_color_font_tabSelect",
					"color", 1);

			setElementSkin(context, secMarginTabButton,
					"xct_lthj_skin_color_font_tab", "color",
					1);

		} else if (secMarginTabButton.isChecked()) {
			setElementSkin(context, secMarginTabButton,
					"xct_lthj_skin_color_font_tabSelect",
					"color", 1);

			setElementSkin(context, loginTabButton,
					"xct_lthj_skin_color_font_tab", "color",
					1);

		}

		// Re-applies the skin backgrounds and line colors to the tab bar, layout, title,
		// account-set rows and login button.
		setElementSkin(context, tabRadioGroup,
				"xct_lthj_skin_tab_back", "drawable",
				0);
		setElementSkin(context, loginTabButton,
				"xct_lthj_skin_tab_items_back",
				"drawable", 0);
		setElementSkin(context, secMarginTabButton,
				"xct_lthj_skin_tab_items_back",
				"drawable", 0);
		setElementSkin(context, rootLayout,
				"xct_lthj_skin_color_background",
				"color", 0);

		setElementSkin(context, titleLayout,
				"xct_lthj_skin_draw_title_back",
				"drawable", 0);
		setElementSkin(context, titleButton,
				"xct_lthj_skin_draw_usermessage_button",
				"drawable", 0);

		setElementSkin(context, traderInfoLayout,
				"xct_lthj_skin_draw_accountsethide_back",
				"drawable", 0);

		setElementSkin(context, accountSetLayout,
				"xct_lthj_skin_draw_login_bname_bg",
				"drawable", 0);
		setElementSkin(context, topLineView,
				"xct_lthj_skin_color_lineColor",
				"color", 0);
		setElementSkin(context, line2View,
				"xct_lthj_skin_color_lineColor2", "color",
				0);
		setElementSkin(context, tradeNameLayout,
				"xct_lthj_skin_draw_accountsethide_items_back",
				"drawable", 0);
		setElementSkin(context, departNameLayout,
				"xct_lthj_skin_draw_accountsethide_items_back",
				"drawable", 0);
		setElementSkin(context, accNameLayout,
				"xct_lthj_skin_draw_accountsethide_items_back",
				"drawable", 0);
		setElementSkin(context, authTypeLayout,
				"xct_lthj_skin_draw_accountsethide_items_back",
				"drawable", 0);
		setElementSkin(context, accountSetText,
				"xct_lthj_skin_color_font_white", "color",
				1);
		setElementSkin(context, loginButton,
				"xct_lthj_skin_draw_myassets_assetsinfo_btnbg",
				"drawable", 0);
		setElementSkin(context, titleLineView,
				"xct_lthj_skin_color_line_black", "color",
				0);
	}
}
