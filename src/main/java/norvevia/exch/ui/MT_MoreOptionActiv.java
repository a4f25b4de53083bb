/*
 * Shows the margin-trading settings and about screen. It fills labels for the start-page style,
 * the quote refresh interval and the current skin from the TradeSession singleton and the skin
 * manager. Taps open other settings activities, or show confirmation dialogs that place a phone
 * call or open a web page. onCreate sets the static instance, creates the DialogTool, inflates the
 * layout and binds the views before the first skin pass. onResume then writes the same labels
 * again from the shared session fields, so values changed while the screen was hidden appear on
 * return.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.AppConfig;

import java.util.List;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.skin.SkinManagerObservable.SkinInfo;
import norvevia.util.DialogTool;

/**
 * 更多选项设置(两融)
 *
 */
public class MT_MoreOptionActiv extends MainActivity implements View.OnClickListener {
	
	private Button websiteButton;
	private Button microBlogButton;// 官方微博
	private Button microChannelButton;//官方微信
	private RelativeLayout helpLayout;//帮助
	private RelativeLayout homeChangeLayout;//修改启动页
	private TextView websiteLink;//官网
	private TextView microBlogLink;//微博
	private RelativeLayout refreshTimesLayout;//刷新频率
	private TextView quotRefreshText;
	private TextView reliefText;
	private TextView groupText;
	private RelativeLayout qqLayout;
	public DialogTool dialogTool;
	private RelativeLayout userAgreementLayout;
	private MTTitleRLayout titleLayout;
	private RelativeLayout historyLayout;
	private RelativeLayout hotNumberLayout;
	private TextView homepageText;
	private TextView lineText;
	private TextView supportAdvicesText;
	private TextView homepageStyleText;
	private TextView historyVersionText;
	private TextView refreshTimesText;
	private RelativeLayout themeChangeLayout;
	private TextView themeChangeTitleText;
	private TextView themeNameText;
	private TextView replaceSkinText;
	/** 客服电话 */
	private TextView phoneText;
/**
 * Set in onCreate and used as the Context for several intents in onClick; it holds the most
 * recently created instance.
 */
public static MT_MoreOptionActiv instance;
 
	List entries = null;

	/** 相关界面控件初始化 */
	private void initViews() {
		lineText = (TextView) findViewById(getElementID("xct_lthj_line2", "id"));
		homepageText = (TextView) findViewById(getElementID("xct_lthj_mt_more_tv_option_homepage", "id"));
		homepageStyleText = (TextView) findViewById(getElementID("xct_lthj_mt_more_tv_option_homepagestyle", "id"));
		// 初始界面
		if (TradeSession.getInstance().homeStyle != null && !"".equals(TradeSession.getInstance().homeStyle)) {
			// Codes "0", "1" and "2" map to the three labels; any other non-empty code leaves the
			// layout's own text. A null or empty homeStyle falls to "账户首页" below.
			if ("0".equals(TradeSession.getInstance().homeStyle)) {
				homepageStyleText.setText("账户");
			} else if ("1".equals(TradeSession.getInstance().homeStyle)) {
				homepageStyleText.setText("持仓");
			} else if ("2".equals(TradeSession.getInstance().homeStyle)) {
				homepageStyleText.setText("合约");
			}
		} else {
			homepageStyleText.setText("账户首页");
		}
		reliefText = (TextView) findViewById(getElementID("xct_lthj_relief", "id"));
		historyVersionText = (TextView) findViewById(getElementID("xct_lthj_hisVesion", "id"));
		phoneText = (TextView) findViewById(getElementID("xct_lthj_userPhone", "id"));
		groupText = (TextView) findViewById(getElementID("xct_lthj_OGroup", "id"));
		supportAdvicesText = (TextView) findViewById(getElementID("xct_lthj_more_supportAndAdvices", "id"));
		refreshTimesText = (TextView) findViewById(getElementID("xct_lthj_more_hangqingRefreshTimes", "id"));
		quotRefreshText = (TextView) findViewById(getElementID("xct_lthj_more_quotrefreshtext", "id"));
		if (TradeSession.getInstance().refreshRate != null && !"".equals(TradeSession.getInstance().refreshRate)) {
			// Removes one leading zero only: "06秒" becomes "6秒", "12秒" is shown unchanged, and
			// "006" would show as "06".
			if (TradeSession.getInstance().refreshRate.indexOf("0") == 0) {// 去掉开头的0
				quotRefreshText.setText(TradeSession.getInstance().refreshRate.substring(1, TradeSession.getInstance().refreshRate.length()));
			} else {
				quotRefreshText.setText(TradeSession.getInstance().refreshRate);
			}
		} else {
			// Default used when no rate is stored; onResume runs after onCreate and writes this
			// label again.
			quotRefreshText.setText("12秒");
		}
		themeChangeTitleText = (TextView) findViewById(getElementID("xct_lthj_more_theme_change", "id"));
		themeNameText = (TextView) findViewById(getElementID("xct_lthj_more_theme_changeText", "id"));
		microChannelButton = (Button) findViewById(getElementID("xct_lthj_more_mChannel", "id"));
		microBlogButton = (Button) findViewById(getElementID("xct_lthj_more_mBlog", "id"));
		websiteButton = (Button) findViewById(getElementID("xct_lthj_more_oWebsite", "id"));
		// The three buttons here and the eight rows registered at the end of this method are the
		// views that route taps to onClick.
		microChannelButton.setOnClickListener(this);
		microBlogButton.setOnClickListener(this);
		websiteButton.setOnClickListener(this);
		replaceSkinText = (TextView) findViewById(getElementID("xct_lthj_replaceskin", "id"));
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("关于");
		homeChangeLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_homechange", "id"));
		refreshTimesLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_refreshtimes", "id"));
		themeChangeLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_themechange", "id"));
		helpLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_help", "id"));
		hotNumberLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_hotnumber", "id"));
		qqLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_qq", "id"));
		userAgreementLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_useragreement", "id"));
		historyLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_id_more_optioni_rela_history", "id"));
		homeChangeLayout.setOnClickListener(this);
		refreshTimesLayout.setOnClickListener(this);
		themeChangeLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		hotNumberLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		userAgreementLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
	}

	/**
	 * 呼叫客服电话的监听器
	 */
	public DialogInterface.OnClickListener callPhoneListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// ACTION_CALL dials at once without showing the dialer, which requires the CALL_PHONE
			// permission. The number is read from AppConfig.servicePhone at click time.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + AppConfig.servicePhone));
			startActivity(intent);
		}
	};

	/**
	 * 浏览器
	 */
	public DialogInterface.OnClickListener browseListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The address is fixed in code; ACTION_VIEW lets the system choose an app that can
			// open it.
			Uri uri = Uri.parse("http://www.brokerage.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	/**
	 * 微博
	 */
	public DialogInterface.OnClickListener MicroBlogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Uri uri = Uri.parse("http://weibo.cn/stockofficial");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View view) {
		if (view == hotNumberLayout) {// 客服电话
			// Labels and listeners are passed in the same order, so callPhoneListener is paired
			// with "确定" and the "取消" side gets null.
			dialogTool.showTwoButtonDialog(this, "提示", "是否拨打客服电话", "取消", "确定",
					null, callPhoneListener);
		}else if (view == homeChangeLayout) {// 修改启动页
			Intent intent = new Intent();
			intent.setClass(this, MT_HomePageStyle.class);
			startActivity(intent);
		}
		else if (view == websiteLink) {// 官网
			// Here the order is reversed: "确定" comes first together with browseListener, and "取消"
			// comes second with null.
			dialogTool.showTwoButtonDialog(this, "提示", "是否进入官方网站", "确定",
					"取消", browseListener, null);
		} else if (view == groupText) {// 空的

		} else if (view == microBlogLink) {// 微博
			dialogTool.showTwoButtonDialog(this, "提示", "是否进入官方网站", "确定",
					"取消", MicroBlogListener, null);
		}else if (view == userAgreementLayout) {// 免责条款
			// Uses the static instance as the Context, that is, the activity most recently created
			// by onCreate.
			Intent sintent = new Intent(instance, AboutReliefActiv.class);
			// AboutReliefActiv is opened for both this row and the history row; only the "key"
			// extra ("Relief" here, "hisVesion" below) tells them apart.
			sintent.putExtra("key", "Relief");
			startActivity(sintent);
		} 
		else if (view == historyLayout) {// 历史版本
			Intent intent = new Intent(instance, AboutReliefActiv.class);
			intent.putExtra("key", "hisVesion");
			startActivity(intent);
		}
		else if (view == helpLayout) {// 关于帮助详情
			Intent intent = new Intent(instance,HelpActiv.class);
			startActivity(intent);
		}  
		else if (view == refreshTimesLayout) {// 刷新频率
			Intent intent = new Intent();
			intent.setClass(this, MT_QuotRefreshActiv.class);
			startActivity(intent);
		} else if (view == themeChangeLayout) {// 界面皮肤设置
			// 跳转到主题设置界面
			Intent intent = new Intent();
			intent.setClass(this, ThemeChangeActiv.class);
			startActivity(intent);
		} else if (view == microBlogButton) {
			// Follows the same pattern as the phone row: "确定" and MicroBlogListener are both in
			// the last position.
			dialogTool.showTwoButtonDialog(this, "提示", "是否进入微博收听", "取消", "确定",
					null, MicroBlogListener);
		} else if (view == microChannelButton) {// 微信互动
			Intent intent = new Intent();
			intent.setClass(this, MicroChannel.class);
			startActivity(intent);
		} else if (view == websiteButton) {// 官网
			dialogTool.showTwoButtonDialog(this, "提示", "是否进入官方网站", "取消", "确定",
					null, browseListener);
		} 

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeLog.d("moreActivity", getIntent() + "");
		// Window features must be requested before content is added, so this call stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// Assigned before the views are bound, so the static reference is already set by the time
		// onClick can run.
		instance=this;
		dialogTool = new DialogTool(this);
		setContentView(getElementID("xct_lthj_mt_myoption_portrait", "layout"));
		initViews();
		// First skin pass; the title view it styles must already have been bound by initViews.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	/** 监听按键，代替系统返回按键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and Home goes to the base class. True is returned for every key,
		// so all other keys are consumed here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_HOME:
			super.onKeyDown(keyCode, event);
			break;
		}
		return true;
	}

	/** 活动恢复时，根据获得的数据，设置所需显示的数据 */
	@Override
	protected void onResume() {
		super.onResume();
		// The null checks cover fields that are only assigned in initViews.
		if (quotRefreshText != null) {
			if (TradeSession.getInstance().refreshRate != null&& !"".equals(TradeSession.getInstance().refreshRate)) {
				// Applies the same one-zero strip as initViews, so a stored "08" shows as "8".
				if (TradeSession.getInstance().refreshRate.indexOf("0") == 0) {// 0888------888
					quotRefreshText.setText(TradeSession.getInstance().refreshRate.substring(1,TradeSession.getInstance().refreshRate.length()));
				} else {
					quotRefreshText.setText(TradeSession.getInstance().refreshRate);
				}
			} else {
				// This fallback text is shown as written, without its leading zero being stripped.
				quotRefreshText.setText("06秒");
			}
		}
		if (themeNameText != null) {
			// Reads the current skin on each resume, so a skin changed while this screen was
			// hidden shows its name on return.
			SkinInfo s = SkinManagerObservable.getInstance().getCurrentSkinInfo();
			themeNameText.setText(s.getSkinName());
		}
		// 初始界面
		if ("0".equals(TradeSession.getInstance().homeStyle)) {
			homepageStyleText.setText("账户");
		} else if ("1".equals(TradeSession.getInstance().homeStyle)) {
			homepageStyleText.setText("持仓");
		} else if ("2".equals(TradeSession.getInstance().homeStyle)) {
			homepageStyleText.setText("合约");
		}
		// Stores this activity's launch intent in the shared AppConfig field on every resume.
		AppConfig.currentIntent = getIntent();
	}

	@Override
	public void updateUI(Context context) {
		// Only the title background is skinned, and the context argument is not used.
		Context baseSkinContext = SkinManagerObservable.getInstance().getBaseContext();// 基础资源的皮肤包Context
		setElementSkin(baseSkinContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}
}
