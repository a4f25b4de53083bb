/*
 * Runs the fund-management screen as three swipeable tabs: a one-key sweep of sub-account funds
 * into the main fund account, a transfer form between accounts and currencies, and a list of
 * transfer records with a sort and date filter. Each request goes through ExchRequester with this
 * activity as the ExchCallback, and responseExchCallBack branches on the returned command type to
 * refresh the views. The balance query chains into the sub-account query, whose rows fill
 * accountMoneyGroups and subAccountList, and the account and currency dialogs of the transfer tab
 * read those. Tab changes are driven by the three radio buttons, and each tab's first load is
 * guarded by a pending flag.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdMoneyAKeyC;
import norvevia.exch.protocol.CmdMoneyAllot;
import norvevia.exch.protocol.CmdMoneyHisQuery;
import norvevia.exch.protocol.CmdMoneyQueryTransfer;
import norvevia.exch.protocol.CmdMoneySubAccount;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * Single activity that is also its own click listener and exchange callback, so every request and
 * every view event ends up in methods of this class; the static instance field lets inner
 * listeners and helpers reach it.
 */
public class CapitalManageActiv extends MainActivity implements View.OnClickListener, View.OnTouchListener, ExchCallback {

	/**
	 * Assigned in onCreate before any init method runs, because the init methods pass it as the
	 * click listener and as the Context for popups and dialogs.
	 */
	public static CapitalManageActiv instance;
	/**
	 * Reset to true on every onCreate.
	 */
	static boolean firstLoad = true;
	
	/**
	 * Static, so the filter's date mode survives a new instance of the activity; switching to tab
	 * 0 or tab 1 sets it back to "MyDefinition".
	 */
	static String dateType = "MyDefinition";
	/**
	 * Custom range start and end in dash form; they are forwarded to the filter screen only when
	 * dateType is "MyDefinition" and both are non-null.
	 */
	static String mdStartDate = null;
	static String mdEndDate = null; 
	
	TextView switchToMoney;
	TextView switchToAccountText;
	/**
	 * View ids for one sub-account row, matched by position to subAccountShowKeys when the
	 * sub-account adapter is built, so the order here must follow the key order of the response.
	 */
	private int[] subAccountIds = {
		getElementID("xct_lthj_capitalakeyc_subAccount","id")
		, getElementID("xct_lthj_capitalakeyc_subAccount_bank","id") 
		, getElementID("xct_lthj_capitalakeyc_subAccount_switchMoney","id")};
	private RelativeLayout switchToAccountLayout;
    private ListView transferListView;
	/**
	 * Position of the chosen transfer-in account in accountNames, where 0 is the main account and
	 * i is sub-account row i-1.
	 */
	int switchToIndex;
	/**
	 * Same indexing as switchToIndex, for the chosen transfer-out account.
	 */
	int rollOutIndex;
	/**
	 * Position of the chosen currency inside the account's group in accountMoneyGroups; it is
	 * shared by both the transfer-out and the transfer-in choice.
	 */
	int moneyIndex;
	ScrollView tabScrollView;
	// 排序方向
	private String sortOrder = "1";
	// 排序字段
	private String sortField = "TransDate";
	/**
	 * Start date with the dashes removed (yyyy-MM-dd becomes yyyyMMdd), sent as m_startDate of the
	 * history query.
	 */
	private String startDateCompact;
	private String endDateCompact;
	/**
	 * Range in dash form; compared with today's date to choose between the current-day query and
	 * the history query.
	 */
	String startDate;
	String endDate;
	private RelativeLayout mainFrameLayout;
	private RadioGroup tabRadioGroup;
	private LinearLayout oneTabBgLayout;
	private LinearLayout oneTabDetailLayout;
	private TextView oneTabMainNumber;
	private TextView oneTabCurrentLeftMoney;
	private TextView oneTabAvailableMoney;
	private LinearLayout oneTabAccountNumberLayout;
	private TextView secondTabAvailableOne;

	private TextView secondTabAvailableTwo;
	private TextView secondTabTip;
	private LinearLayout secondTabBgLayout;
	/**
	 * Raw sub-account array from the last sub-account response, passed unchanged into the one-key
	 * sweep request.
	 */
	private JSONArray subAccounts;
	/**
	 * Counter string from the sub-account response; "0" hides the sweep button, and
	 * buildAccountNames adds one to it for the main account.
	 */
	private String subAccountCount;
	/**
	 * Total of the sub-accounts, shown in the tab summary and in the sweep confirmation text.
	 */
	private Double subAccountSumMoney;

	TextView bottomTipText;	// 底部提示文字
	private TextView lineUpText;
	private TextView lineDownText;
	ImageView refreshImage;
	private MTTitleRLayout titleLayout;
	// 密码输入时显示的弹框
	PopupHelper pwdPopup;
	// 金额输入时显示的弹框
	PopupHelper moneyPopup;
	private String[] subAccountShowKeys;
	/**
	 * Same keys as subAccountShowKeys; index 3 names the transferable amount of a sub-account row.
	 */
	String[] showItemKeys;
	//子账户的list
	List subAccountList;
	// 所有资金流水信息
	private List transferList;
	PullDownView pullDownView;
	/**
	 * Filtered account list for the chosen currency, built by moneylistener: the main account
	 * first, then the sub-accounts whose MoneyType matches.
	 */
	String[] rollOutAccounts;
	/**
	 * Index 0 is the main fund account and index i is SecAcnt of subAccountList row i-1; filled
	 * once by buildAccountNames.
	 */
	String[] accountNames;
	/**
	 * Currency names of the group picked in the first account dialog, index-aligned with
	 * moneyTypeList.
	 */
	String[] moneyNames;
	/**
	 * Account number chosen in the transfer-out dialog; compared with the main account number to
	 * decide where the amount and branch number come from.
	 */
	String rollOutAccountNo;
	String switchToAccountNo;
	/**
	 * Currency group of the account last picked in a first-level dialog; moneylistener reads
	 * MoneyType from it by the index the user clicks.
	 */
	List moneyTypeList;
	/**
	 * Currency code sent as m_MoneyType of the transfer request; set by moneylistener or by a
	 * click on a sub-account row.
	 */
	String moneyType;
	String moneyName;
	/**
	 * Index 0 holds the main account's currency list; each later index holds a one-row list with
	 * the matching sub-account map, so group i+1 goes with subAccountList row i.
	 */
	List accountMoneyGroups;

	public RadioButton button0;
	public RadioButton button1;
	public RadioButton button2;
	DialogTool dialogTool;
	ScrollLayout tabLayout;
	View akeyView;
	View allotView;
	View transferInfoView;
	Button filterButton;
	RelativeLayout locationLayout;
	/**
	 * Currency rows of the last balance response; the first row fills the available and current
	 * balance texts of tab 0.
	 */
	public List moneyTypeInfo;
	TextView aboutPriceText;


	private TextView mainAccountText;
	private TextView nowMoneyText;
	TextView canUseMoneyText;
	private TextView subAccountPrompt;
	
	private TextView accountNumberTip;
	
	private TextView availableTip;

	public TextView textView1;
	
	private TextView availableText;

	private ListView subAccountListView;
	private Button confirmAKeyButton;
	// 转出账户的可转金额
	TextView rollOutMoneyText;
	// 转出账户按钮
	private RelativeLayout rollOutLayout;
	// 所选转出账户
	TextView rollOutAccountText;
	// 转账金额输入框
	EditText switchMoneyEdit;
	// 转出密码输入框
	private EditText switchMoneyPwdEdit;
	// 确认转账按钮
	Button confirmButton;

	/**
	 * Must run before initView, because the tab listener fired by initView uses filterButton and
	 * refreshImage, which are set here.
	 */
	private void initTitleAndTabs() {

		/***
		 * 标题栏
		 */
		this.titleLayout = (MTTitleRLayout) this.findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		// Needs titleLayout from the line above, since every call in it goes through the title
		// layout.
		initFilterTitle();

		/***
		 * tab菜单
		 */
		this.tabRadioGroup = (RadioGroup) this.findViewById(getElementID("xct_lthj_page_capitalManager_mainframe_alltabbg", "id"));
		// Background layout reskinned in updateUI.
		this.mainFrameLayout = (RelativeLayout) this.findViewById(getElementID("xct_lthj_page_capitalManager_mainframe_bg", "id"));

	}

	/**
	 * Runs at startup and again whenever tab 1 is checked, looking up the transfer form views
	 * inside the inflated allot page and wiring their listeners each time.
	 */
	private void initAllotView(View view) {
		// Tab 1 uses the light location bar colour, while tab 0 uses the skin background.
		setElementSkin(skinContext, locationLayout, "xct_lthj_color_lightback", "color", 0);
		bottomTipText.setText("");
		locationLayout.setVisibility( View.VISIBLE);
		// The location bar shows AppConfig.aboutPrice on this tab; tab 2 puts its record summary
		// there instead.
		aboutPriceText.setText(AppConfig.aboutPrice);
		// scrollview所需，找到它
		tabScrollView = (ScrollView) findViewById(getElementID("xct_lthj_linearLayoutTab1", "id"));
		textView1 = (TextView) findViewById(getElementID("xct_lthj_tab1", "id"));
		// "转出金额"
		rollOutMoneyText = (TextView) view.findViewById(getElementID("xct_lthj_capitalallot_rollOut_money", "id"));
		// "转出账户"按钮
		rollOutLayout = (RelativeLayout) view.findViewById(getElementID("xct_lthj_capitalallot_rollOut_Account", "id"));
		rollOutLayout.setOnClickListener(instance);
		// 所选转出账户
		rollOutAccountText = (TextView) view.findViewById(getElementID("xct_lthj_capitalallot_CurrencyText", "id"));
		// 转入金额
		switchToMoney = (TextView) view.findViewById(getElementID("xct_lthj_capitalallot_switchTo_money", "id"));
		// 转入账户按钮
		switchToAccountLayout = (RelativeLayout) view.findViewById(getElementID("xct_lthj_capitalallot_switchTo_Account", "id"));
		switchToAccountLayout.setOnClickListener(instance);
		// 转入账户名
		switchToAccountText = (TextView) view.findViewById(getElementID("xct_lthj_capitalallot_switchTo_AccountText", "id"));
		// 转账金额输入框
		switchMoneyEdit = (EditText) view.findViewById(getElementID("xct_lthj_capitalallot_switchMoneyEdit", "id"));
		// amountWatcher keeps the confirm button state in step with the amount text after the
		// first check below.
		switchMoneyEdit.addTextChangedListener(amountWatcher);
		// 密码输入框
		switchMoneyPwdEdit = (EditText) view.findViewById(getElementID("xct_lthj_capitalallot_switchMoneyPwd", "id"));
		// 确认转账按钮
		confirmButton = (Button) view.findViewById(getElementID("xct_lthj_confirmexch", "id"));
		confirmButton.setOnClickListener(instance);
		// Both inputs open the custom keypad popups instead of taking the normal touch handling.
		bindEditTouch(switchMoneyEdit);
		bindEditTouch(switchMoneyPwdEdit);
		// 控制确认按钮是否可用
		if ((switchMoneyEdit.getText().toString() != null) && !"".equals(switchMoneyEdit.getText().toString())) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
		// Looks up its views through the allotView field, so allotView must be assigned before
		// this method runs, as initView does.
		initSecondTab();
	}

	/**
	 * <p>
	 * Description:为 EditText 绑定触摸监听
	 * <p>
	 * 
	 * @param text 输入框
	 */
	private void bindEditTouch(final EditText text) {
		// Returning true consumes every touch, so the EditText's own touch handling never runs and
		// input comes only from the popups.
		text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				// Only the press opens a popup; moves and releases are consumed without effect.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					text.requestFocus();
					showInputPopup((EditText) v);
				}
				return true;
			}
		});
	}

	/**
	 * <p>
	 * Description:初始化过滤标题
	 * <p>
	 */
	private void initFilterTitle() {
		// Sets the "资金管理" title and shows both the right button and the refresh icon; the tab
		// listener later hides one of them depending on the tab.
		titleLayout.setMainTitleText("资金管理");
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		titleLayout.setRefreshVisibility(View.VISIBLE);
		// The right title button becomes the "筛选" filter button that opens ScreenActiv; onClick
		// compares views with this field to find it.
		filterButton = titleLayout.getRightButton();
		filterButton.setText("筛选");
		filterButton.setOnClickListener(instance);
		// The refresh icon reruns the balance query from onClick unless a load is in progress.
		refreshImage = titleLayout.getRefreshIcon();
		refreshImage.setOnClickListener(this);
	}

	/**
	 * Runs at startup and on each selection of tab 0; it looks up the sweep page views and writes
	 * the main account line.
	 */
	private void initAKeyView(View view) {
		setElementSkin(skinContext, locationLayout, "xct_lthj_skin_color_background", "color", 0);
		// The sweep tab shows no text in the location bar or the bottom line.
		aboutPriceText.setText("");
		bottomTipText.setText("");
		lineUpText = (TextView) view.findViewById(getElementID("xct_lthj_page_capitalManager_sub_onetab_item_lineup", "id"));
		lineDownText = (TextView) view.findViewById(getElementID("xct_lthj_page_capitalManager_sub_onetab_item_linedown", "id"));
		mainAccountText = (TextView) view.findViewById(getElementID("xct_lthj_capitalakeyc_mainAccount", "id"));
		nowMoneyText = (TextView) view.findViewById(getElementID("xct_lthj_capitalakeyc_nowMoney", "id"));
		canUseMoneyText = (TextView) view.findViewById(getElementID("xct_lthj_capitalakeyc_CanUseMoney", "id"));
		// 子账户数目提示文本
		subAccountPrompt = (TextView) view.findViewById(getElementID("xct_lthj_capitalakeyc_subAccountPrompt", "id"));
		// "当前共有"文本
		this.accountNumberTip = (TextView) view.findViewById(getElementID("xct_lthj_page_capitalManager_sub_onetab_acountnumberTip", "id"));
		// "，可用金额共"文本
		availableTip = (TextView) view.findViewById(getElementID("xct_lthj_page_capitalManager_sub_onetab_avaliableTip", "id"));
		// (dynamic)"xx元"文本
		availableText = (TextView) view.findViewById(getElementID("xct_lthj_page_capitalManager_sub_onetab_avaliableText", "id"));
		// 显示子账户listView
		this.subAccountListView = (ListView) view.findViewById(getElementID("xct_lthj_MyListView", "id"));
		// 确认一键归集按钮
		confirmAKeyButton = (Button) view.findViewById(getElementID("xct_lthj_confirmexch", "id"));
		confirmAKeyButton.setOnClickListener(instance);
		// 无子账户时隐藏一键归集按钮
		if ((subAccountList != null) && (subAccountList.size() > 0)) {
			confirmAKeyButton.setVisibility(View.VISIBLE);
		} else {
			confirmAKeyButton.setVisibility(View.GONE);
		}
		// Uses the BankName of the last session bank entry whose MoneyType is "0"; for entries
		// A("0"), B("1"), C("0") the result is C, and with no match the name stays empty.
		String bankName = "";
		if (TradeSession.getInstance().bankInfos != null) {
			int i = 0;
			for (int N = TradeSession.getInstance().bankInfos.size(), bankSize = N; i < bankSize; i++) {
				@SuppressWarnings("rawtypes")
				Map map = (Map) TradeSession.getInstance().bankInfos.get(i);
				String str = (String) map.get("BankName");
				if (!"0".equals((String) map.get("MoneyType")))
					continue;
				bankName = str;
			}
		}
		// Shown as "account(bank)", with empty brackets when no bank matched.
		String mainText = TradeSession.getInstance().moneyBillNo + "(" + bankName + ")";
		mainAccountText.setText(mainText);
		initOneTabViews();
	}

	/**
	 * 展开pwd或金额popup
	 */
	private void showInputPopup(EditText edit) {
		// Opens the password keypad for the password field and the amount keypad for any other
		// field, then scrolls the page when the keypad would cover the field.
		int keyHeight = 0;
		// The other keypad is closed first so at most one popup is open at a time.
		if (edit == switchMoneyPwdEdit) {
			if (moneyPopup != null) {
				moneyPopup.dismiss();
			}
			// Returns early when the keypad is already open, so a second tap neither shows it
			// again nor adds another dismiss listener.
			if (pwdPopup.popupWindow.isShowing()) {
				return;
			}
			pwdPopup.attachTo(edit);
			pwdPopup.show();
		} else {
			if (pwdPopup != null) {
				pwdPopup.dismiss();
			}
			if (moneyPopup.popupWindow.isShowing()) {
				return;
			}
			moneyPopup.show(edit);
			// When the amount keypad closes, disListener collapses the spacer and scrolls back by
			// the same amount.
			moneyPopup.setOnDismissListener(new disListener(this));
		}
		// 键盘视图高度
		if (pwdPopup.popupWindow.isShowing()) {
			keyHeight = pwdPopup.popupWindow.getHeight();
		} else if (moneyPopup.popupWindow.isShowing()) {
			keyHeight = moneyPopup.popupWindow.getHeight();
		}
		int[] location = new int[2];
		// 获取editText距整个窗口顶部的位置
		edit.getLocationInWindow(location);
		int height = edit.getHeight();
		// 获取edittext控件底部到屏幕边界的距离，屏幕高度减去edittext距离顶部的边距
		int editDownHeight = TradeSession.getInstance().screenHeight - location[1] - height;
		// 键盘高度减去剩余高度得到要遮挡的高度
		int needHeight = keyHeight - editDownHeight;
		// The spacer is set to the free height and the Handler scrolls the page by needHeight, 200
		// in the example, so the field moves above the keypad.
		if (keyHeight > editDownHeight) {
			textView1.setHeight(editDownHeight);
			Message msg1 = new Message();
			msg1.what = needHeight;
			handle.sendMessage(msg1);
		}
	}

	/**
	 * Looks up the text and background views of the allot page that updateUI reskins.
	 */
	private void initSecondTab() {
		secondTabAvailableOne = (TextView) allotView
				.findViewById(getElementID("xct_lthj_page_capitalManager_sub_capitalmanage_avaliableOne", "id"));
		secondTabAvailableTwo = (TextView) allotView
				.findViewById(getElementID("xct_lthj_page_capitalManager_sub_capitalmanage_avaliableTwo", "id"));
		secondTabTip = (TextView) allotView.findViewById(getElementID("xct_lthj_page_capitalManager_sub_capitalmanage_tip",
				"id"));
		secondTabBgLayout = (LinearLayout) allotView.findViewById(getElementID("xct_lthj_page_capitalManager_sub_secondtab_bg",
				"id"));
	}

	@SuppressWarnings("deprecation")
	final void initTransferList(View view) {
		setElementSkin(skinContext, locationLayout, "xct_lthj_color_lightback", "color", 0);
		pullDownView = (PullDownView) view.findViewById(getElementID("xct_lthj_MyListView", "id"));
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// Today's date as yyyy-MM-dd; Calendar field 1 is YEAR, 2 is the zero-based MONTH
				// (hence +1) and 5 is DAY_OF_MONTH.
				Calendar calendar = Calendar.getInstance();
				String today = NumberFormatter.pad(2, calendar.get(1)) + "-" + NumberFormatter.pad(2, calendar.get(2) + 1) + "-"
						+ NumberFormatter.pad(2, calendar.get(5));
				// A range that is exactly today uses the current-day query, any other range the
				// history query, and no range at all the current-day query.
				if (startDate != null || endDate != null) {
					if (startDate.equals(today) && endDate.equals(today)) {
						requestTransferData(pullDownView);
					} else {
						requestTransferHisData(pullDownView);
					}

				} else {
					requestTransferData(pullDownView);
				}

			}

			@Override
			public void onMore() {
			}
		});

		// 下拉刷新样式设置
		Resources resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		pullDownView.setLoadMoreState(false, 1, resources);
		// The inner ListView gets the adapter that the transfer responses build.
		transferListView = pullDownView.getListView();

	}

	/**
	 * Finds the sweep page layouts that updateUI reskins; it reads from akeyView, so that view
	 * must be inflated first.
	 */
	private void initOneTabViews() {
		oneTabBgLayout = (LinearLayout) akeyView.findViewById(getElementID("xct_lthj_page_capitalManager_sub_one_bg", "id"));
		oneTabDetailLayout = (LinearLayout) akeyView.findViewById(getElementID("xct_lthj_page_capitalManager_sub_one_detail", "id"));
		oneTabMainNumber = (TextView) akeyView.findViewById(getElementID("xct_lthj_page_capitalManager_sub_one_mainnumber", "id"));
		oneTabCurrentLeftMoney = (TextView) akeyView
				.findViewById(getElementID("xct_lthj_page_capitalManager_sub_one_currentleftMoney", "id"));
		oneTabAvailableMoney = (TextView) akeyView
				.findViewById(getElementID("xct_lthj_page_capitalManager_sub_one_avaliableMoney", "id"));
		oneTabAccountNumberLayout = (LinearLayout) akeyView
				.findViewById(getElementID("xct_lthj_page_capitalManager_sub_one_accountNumber", "id"));
	}

	/**
	 * Builds accountNames from the main account number plus one SecAcnt per sub-account; it runs
	 * once, on the first selection of tab 1.
	 */
	final void buildAccountNames() {
		int accountNumbers;
		try {
			// Counts only when the counter starts with a digit: "3" gives 4 names, while null,
			// empty or a non-digit start gives just the main account.
			if ((subAccountCount == null) || "".equals(subAccountCount) || !subAccountCount.substring(0, 1).matches("\\d")) {
				accountNumbers = 1;
			} else {
				accountNumbers = 1 + Integer.parseInt(subAccountCount);
			}
			accountNames = new String[accountNumbers];
			for (int i = 0; i < accountNumbers; i++) {
				if (i == 0) {
					accountNames[0] = TradeSession.getInstance().moneyBillNo;
				} else {
					// Needs subAccountList to hold at least as many rows as the counter; any
					// failure is caught below and only logged.
					Map<?, ?> map = (Map<?, ?>) ((List<?>) subAccountList).get(i - 1);
					accountNames[i] = (String) map.get("SecAcnt");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---TradeTransferAC-initView-e=" + e);
		}
	}

	/**
	 * 一键归集确认框的确定
	 */
	private void showAKeyConfirm() {
		// Confirmation text with the summed sub-account money and the main account line taken from
		// mainAccountText.
		String buttonText = "您确认要将" + subAccountSumMoney + "金额转入到<" + mainAccountText.getText().toString() + ">账户下吗?";
		// The confirm button runs onClickLis, which closes the popup and calls confirmClick; tab 0
		// is checked here, so the sweep request is sent.
		dialogTool.showDetailPopup("取消", "确认", "归集确认", buttonText, false, true, true, null, new onClickLis(this), null);
	}

	/**
	 * The labels serve both as map keys and as the display order of the list popup.
	 */
	String[] allotLabels = { "转出账户:", "转入账户:", "转账金额:" };

	/**
	 * Shows the chosen accounts and the amount for review; nothing is sent until the confirm
	 * button of the popup calls confirmClick.
	 */
	private void showAllotConfirm() {
		Map<String, String> data = new HashMap<String, String>();
		data.put(allotLabels[0], rollOutAccountText.getText().toString());
		data.put(allotLabels[1], switchToAccountText.getText().toString());
		data.put(allotLabels[2], switchMoneyEdit.getText().toString());
		dialogTool.showListPopup("取消", "确定", "确认转账", data, allotLabels, false, true, true, null, new onClickLis(this), null);
	}

	/**
	 * Undoes the scroll that showInputPopup made when the amount keypad closes.
	 */
	class disListener implements PopupWindow.OnDismissListener {
		final CapitalManageActiv activity;

		disListener(CapitalManageActiv activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			// A spacer height greater than 0 means showInputPopup enlarged it; it is reset to 0
			// and the page scrolls by the negative height.
			int eHeight = activity.textView1.getMeasuredHeight();
			if (eHeight > 0) {
				activity.textView1.setHeight(0);
				Message msg1 = new Message();
				msg1.what = -eHeight;
				activity.handle.sendMessage(msg1);
			}
		}
	}

	/**
	 * Called after a transfer response to put the form back to its unselected state and disable
	 * the confirm button.
	 */
	public void clearAllot() {
		rollOutMoneyText.setText("");
		rollOutAccountText.setText("选择转出账户");
		switchToMoney.setText("");
		switchToAccountText.setText("选择转入账户");
		switchMoneyEdit.getText().clear();
		switchMoneyPwdEdit.getText().clear();
		confirmButton.setEnabled(false);
	}

	/**
	 * Tab 0 sends the sweep, tab 1 the transfer; with tab 2 checked nothing is sent.
	 */
	public void confirmClick() {
		if (button0.isChecked()) {
			requestAKeyCData();
		} else if (button1.isChecked()) {
			requestAllotData();
		}
	}

	/**
	 * Shared confirm listener for both confirmation popups; the request is chosen in confirmClick
	 * by the checked tab.
	 */
	class onClickLis implements View.OnClickListener {
		final CapitalManageActiv activity;

		onClickLis(CapitalManageActiv activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialogTool.dismissPopup();
			activity.confirmClick();
		}
	}

	/**
	 * <p>
	 * Description:构建排序选项列表
	 * <p>
	 * @return LthjArrayList
	 */
	private LthjArrayList buildSortItems() {
		//先处理排序项目
		LthjArrayList sItems = new LthjArrayList();
		// Four options: time near to far is TransDate "1", far to near is TransDate "2", amount
		// high to low is OccurMoney "1", low to high is OccurMoney "2"; the one matching the
		// current fields gets the selected drawable.
		Map<String,Object> item0 = new HashMap<String, Object>();
		item0.put(ScreenActiv.ShowKey[0], "时间由近到远");
		item0.put("sortSign", "TransDate");
		item0.put("sort", "1");
		if(isSameSort("sortSign","sort",item0, sortField, sortOrder) ){
			item0.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else{
			item0.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sItems.add(item0);
		
		Map<String,Object> item1 = new HashMap<String, Object>();
		item1.put(ScreenActiv.ShowKey[0], "时间由远到近");
		item1.put("sortSign", "TransDate");
		item1.put("sort", "2");
		if(isSameSort("sortSign","sort",item1, sortField, sortOrder) ){
			item1.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else{
			item1.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sItems.add(item1);
		
		Map<String,Object> item2 = new HashMap<String, Object>();
		item2.put(ScreenActiv.ShowKey[0], "发生金额由高到低");
		item2.put("sortSign", "OccurMoney");
		item2.put("sort", "1");
		if(isSameSort("sortSign","sort",item2, sortField, sortOrder) ){
			item2.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else{
			item2.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sItems.add(item2);
		
		Map<String,Object> item3 = new HashMap<String, Object>();
		item3.put(ScreenActiv.ShowKey[0], "发生金额由低到高");
		item3.put("sortSign", "OccurMoney");
		item3.put("sort", "2");
		if(isSameSort("sortSign","sort",item3, sortField, sortOrder) ){
			item3.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else{
			item3.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sItems.add(item3);
		
		return sItems;
	}
	
	/**
	 * <p>
	 * Description:判断参数中对应关系的值是否相同
	 * <p>
	 * @param mapKey1
	 * @param mapKey2
	 * @param sItem
	 * @param str1
	 * @param str2
	 * @return boolean
	 */
	private boolean isSameSort(String mapKey1, String mapKey2, Map<String,Object> sItem, String str1, String str2){
		// True only when both map values equal the given strings; str1 and str2 must be non-null,
		// which holds here because sortField and sortOrder start with values.
		if(str1.equals(sItem.get(mapKey1)) && str2.equals(sItem.get(mapKey2)))
			return true;
		else 
			return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//子Activity筛选结束后返回
		if(data == null) return ;
		
		//从intent取出每一项
		if (requestCode ==100) {
			//这里获取到选择排序值，根据这个值到服务器端获取数据显示
			Bundle b = data.getExtras();
			if(b != null){
				LthjArrayList aItem = b.getParcelable("sortType");
				// Only the first returned entry is used; its sortSign and sort become the next
				// query's sort field and order.
				if(aItem != null && aItem.size() > 0){
					@SuppressWarnings("rawtypes")
					Map sortItem = (Map)aItem.get(0);
					sortField = (String)sortItem.get("sortSign");
					sortOrder = (String)sortItem.get("sort");
				}
				String sDateType=b.getString("sDateType");
				String mdSDate=b.getString("mdStartDate");
				String mdEDDate=b.getString("mdEndDate");
				// Empty returned values keep the previous static values, so the filter remembers
				// its last range.
				if(!TextUtils.isEmpty(sDateType))
				dateType=sDateType;
				if(!TextUtils.isEmpty(mdSDate))
				mdStartDate=mdSDate;
				if(!TextUtils.isEmpty(mdEDDate))
				mdEndDate=mdEDDate;
				// Requires both range ends to be known, either from this result or from an earlier
				// one.
				startDate=mdStartDate;
				endDate=mdEndDate;
				Calendar calendar = Calendar.getInstance();
				String today = NumberFormatter.pad(2, calendar.get(1)) + "-" + NumberFormatter.pad(2, calendar.get(2) + 1) + "-"
						+ NumberFormatter.pad(2, calendar.get(5));
				// A range of only today uses the current-day query; otherwise both ends lose their
				// dashes before the history query.
				if(startDate.equals(today)&&endDate.equals(today)){
					requestTransferData(pullDownView);
				}else{
					startDateCompact=startDate.replaceAll("-","");
					endDateCompact=endDate.replaceAll("-","");
					requestTransferHisData(pullDownView);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		try {

			// The filter screen gets the date mode, the custom range when it is complete, and the
			// sort list with the current choice marked.
			if (v == filterButton) {
				Intent intent = new Intent(instance,ScreenActiv.class);
				Bundle bundle = new Bundle();
				intent.putExtra("sDateType", dateType);//sDateType
				if ("MyDefinition".equals(dateType)&& mdStartDate!=null && mdEndDate!=null) {
					intent.putExtra("mdStartDate", mdStartDate);
					intent.putExtra("mdEndDate", mdEndDate);
				}
				String title = "排序";
				bundle.putString("sortTitle", title);
				bundle.putParcelable("sortType", buildSortItems());
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}else if (v == rollOutLayout) {
				// Before a currency is chosen on the other side, the full accountNames list is
				// offered; afterwards only rollOutAccounts, the accounts with the chosen currency.
				if(rollOutFirstLevel){
					dialogTool.showListDialog(instance, "请选择转出账号", accountNames, rollOutlistener);
				}else{
					dialogTool.showListDialog(instance, "请选择转出账号", rollOutAccounts, rollOutlistener);
				}
					
			} else if (v == switchToAccountLayout) {
				
				// Same choice for the transfer-in side, controlled by switchToFirstLevel, which
				// moneylistener clears after a transfer-out currency is picked.
				if(switchToFirstLevel)
				dialogTool.showListDialog(instance, "请选择转入账号", accountNames, switchTolistener);
				else
				dialogTool.showListDialog(instance, "请选择转入账号", rollOutAccounts, switchTolistener);
			} else if (v == confirmButton) {
				showAllotConfirm();
			} else if (v == confirmAKeyButton) {
				showAKeyConfirm();
			} else if(v == refreshImage) {
				// moneyLoading is true from the balance request until the sub-account response or
				// an error arrives, so repeated taps do not stack requests.
				if (!moneyLoading) {
					requestMoneyData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature has to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_capitalmanage_portrait", "layout"));
		// Must be set before the popups and init methods use it as their Context and listener.
		CapitalManageActiv.instance = this;
		pwdPopup = new PopupHelper(instance);
		moneyPopup = new PopupHelper(instance);
		skinContext = SkinManagerObservable.getInstance().getCurrentContext();
		// Reset on every creation.
		firstLoad=true;
		// 初始化标题与菜单
		initTitleAndTabs();
		initView();

		// Applies the current skin after every view has been found.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the password keypad first, then the amount keypad, and only finishes the
		// activity when neither is open.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (null != pwdPopup && pwdPopup.popupWindow.isShowing()) {
				pwdPopup.dismiss();
			} else if (null != moneyPopup && moneyPopup.popupWindow.isShowing()) {
				try {
					// When the amount or the available text is not a number, the exception is
					// swallowed and the keypad still closes without a toast.
					Double overValue = Double.parseDouble(switchMoneyEdit.getText().toString());
					if (!"".equals(rollOutMoneyText.getText().toString())) {
						Double allowed = Double.parseDouble(rollOutMoneyText.getText().toString());
						if (overValue > allowed)
							dialogTool.showToast(this, "超出可转金额");
					}
				} catch (Exception e) {
				}
				moneyPopup.dismiss();
			} else {
				finish();
			}
		} else if (3 == keyCode) {
			// Key code 3 is passed to the superclass; other keys do nothing, and every key is
			// reported as handled by returning true.
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Sweeps all sub-accounts into the main account with money type "0", the main account number
	 * and the login trade password.
	 */
	public void requestAKeyCData() {
		try {
			CmdMoneyAKeyC moneyAKeyC = new CmdMoneyAKeyC();
			moneyAKeyC.m_MoneyType = "0";
			moneyAKeyC.m_FundAcnt = TradeSession.getInstance().moneyBillNo;
			moneyAKeyC.m_FundPswd = TradeSession.getInstance().loginTradePwd;
			// subAccounts comes from the last sub-account response and is null until one has
			// arrived.
			moneyAKeyC.subAccounts = subAccounts;
			// Every request stores its command in the session with setRequestInfo before sending,
			// in the same order.
			TradeSession.getInstance().setRequestInfo(moneyAKeyC);

			ExchRequester.request(this, moneyAKeyC, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
		}
	}

	/**
	 * Builds the transfer from the two chosen accounts, the branch numbers set by the selection
	 * listeners, the currency code, the amount and the password.
	 */
	public void requestAllotData() {
		try {
			CmdMoneyAllot m_allot = new CmdMoneyAllot();
			m_allot.m_DeptNoOut = rollOutDeptNo;
			m_allot.m_DeptNoIn = switchToDeptNo;
			try {
				// 只取账号部分（显示格式为 账号(币种)）
				String showText = rollOutAccountText.getText().toString();
				// The account part ends before "(": "A1(X)" gives "A1"; the "选择转出账户" prompt has no
				// "(", so substring throws and the toast below is shown.
				m_allot.m_AcntOut = showText.substring(0, showText.indexOf("("));
				showText = switchToAccountText.getText().toString();
				m_allot.m_AcntIn = showText.substring(0, showText.indexOf("("));
			} catch (Exception e) {
				dialogTool.showToast(this, "转入或者转出账号有误 ");
				return;
			}
			// moneyType is set by moneylistener or by a click on a sub-account row; without either
			// it stays null.
			m_allot.m_MoneyType = moneyType;
			m_allot.m_OccurMoney = switchMoneyEdit.getText().toString();
			m_allot.m_OutPswd = switchMoneyPwdEdit.getText().toString();
			TradeSession.getInstance().setRequestInfo(m_allot);

			ExchRequester.request(this, m_allot, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("-----requestData-e=" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Each pending flag lets a tab start its first request only once; later loads come from the
	 * refresh icon, the filter or a pull-down.
	 */
	boolean moneyDataPending = true;
	boolean accountNamesPending = true;
	boolean transferHisPending = true;
	/**
	 * While true, the account dialog offers accountNames; moneylistener sets the flag of the other
	 * side to false after a currency is chosen.
	 */
	boolean rollOutFirstLevel = true;
	boolean switchToFirstLevel = true; 
	/**
	 * Starts true, and requestMoneyData sets it true again; only the sub-account response and
	 * errorExchCallBack clear it.
	 */
	boolean moneyLoading =true;
	
	/**
	 * Queries the main account's balance with the session branch and account numbers; a successful
	 * response goes on to request the sub-accounts.
	 */
	public void requestMoneyData() {
		moneyLoading = true;
		try {
			CmdQueryMoney queryMoney = new CmdQueryMoney();
			queryMoney.m_strDepartId = TradeSession.getInstance().departId;
			queryMoney.m_strStockMoneyBillno = TradeSession.getInstance().moneyBillNo;
			TradeSession.getInstance().setRequestInfo(queryMoney);
			ExchRequester.request(this, queryMoney, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same query for any branch and account; unlike the no-argument version it leaves moneyLoading
	 * unchanged.
	 */
	public void requestMoneyData(String trdDepartID, String stockMoneyID) {
		try {
			CmdQueryMoney queryMoney = new CmdQueryMoney();
			queryMoney.m_strDepartId = trdDepartID;
			queryMoney.m_strStockMoneyBillno = stockMoneyID;
			TradeSession.getInstance().setRequestInfo(queryMoney);
			ExchRequester.request(this, queryMoney, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its response rebuilds subAccountList, accountMoneyGroups and the sweep tab's list and
	 * summary.
	 */
	public void requestSubAccountData() {
		try {
			CmdMoneySubAccount balanceData = new CmdMoneySubAccount();
			TradeSession.getInstance().setRequestInfo(balanceData);

			ExchRequester.request(this, balanceData, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
		}
	}

	/**
	 * Created on the thread that builds the activity, so the RequestData thread's message runs
	 * requestTransferData back on that thread's looper.
	 */
	Handler requestHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		requestTransferData(pullDownView);
    	}
    };
    
	/**
	 * Current-day records with an empty money type and the current sort; a null pullDownView
	 * selects the request overload without it.
	 */
	public void requestTransferData(PullDownView pullDownView) {
		try {
			CmdMoneyQueryTransfer queryTransfer = new CmdMoneyQueryTransfer();
			queryTransfer.m_MoneyType = "";
			queryTransfer.m_SortID = sortField;
			queryTransfer.m_SortDir = sortOrder;
			TradeSession.getInstance().setRequestInfo(queryTransfer);
			if(pullDownView==null){
				ExchRequester.request(this, queryTransfer, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}else{
				ExchRequester.request(this, queryTransfer, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true, pullDownView);
			}

		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
		}
	}
	
	/**
	 * Records in the compact date range, so startDateCompact and endDateCompact must be set before
	 * the call, as onActivityResult does.
	 */
	public void requestTransferHisData(PullDownView pullDownView) {
		try {
			CmdMoneyHisQuery queryTransfer = new CmdMoneyHisQuery();
			queryTransfer.m_MoneyType = "";
			queryTransfer.m_SortID = sortField;
			queryTransfer.m_SortDir = sortOrder;
			queryTransfer.m_startDate=startDateCompact;
			queryTransfer.m_endDate=endDateCompact;
			TradeSession.getInstance().setRequestInfo(queryTransfer);
			TradeLog.log("info","startDate  endDate :"+startDateCompact+"-"+endDateCompact);
			if(pullDownView==null){
				ExchRequester.request(this, queryTransfer, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}else{
				ExchRequester.request(this, queryTransfer, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true, pullDownView);
			}

		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
		}
	}
	
	/**
	 * Scrolls the tab's ScrollView by msg.what pixels: positive from showInputPopup to lift a
	 * field above the keypad, negative from disListener to scroll back.
	 */
	public Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 按消息中的偏移量滚动
			tabScrollView.computeScroll();
			tabScrollView.invalidate();
			tabScrollView.scrollBy(0, msg.what);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd != null) {
			try {
				if (null != pwdPopup)
					pwdPopup.dismiss();
				if (null != moneyPopup)
					moneyPopup.dismiss();
				if (cmd instanceof CmdMoneyAKeyC) {
					// Shows the server's message m_bankSD and reloads the sub-accounts so the
					// sweep tab shows the new amounts.
					String showWhat = ((CmdMoneyAKeyC) cmd).m_bankSD;
					dialogTool.showToast(instance, showWhat);
					// 归集后重新查询子账户
					requestSubAccountData();
				} else if (cmd instanceof CmdMoneyAllot) {
					String showWhat = ((CmdMoneyAllot) cmd).m_bankSD;
					dialogTool.showToast(instance, showWhat);
					// After a transfer response the form is reset, whatever the message says.
					clearAllot();
				} else if (cmd instanceof CmdQueryMoney) {
					try {
						CmdQueryMoney balanceData = (CmdQueryMoney) cmd;
						// A non-zero result code goes to errorExchCallBack, which also clears
						// moneyLoading.
						if (balanceData.resCode != 0) {
							errorExchCallBack(balanceData.m_strErrMsg, balanceData);
						} else {
							moneyTypeInfo = balanceData.m_moneyTypeInfo;
							TradeSession.getInstance().moneyType = balanceData.m_moneyType;
							// Group 0 of accountMoneyGroups becomes the fresh currency list of the
							// main account, which the first-level dialogs offer for index 0.
							accountMoneyGroups.set(0, balanceData.m_moneyType);
							// Only the first currency row fills the tab's available and current
							// balances; a missing value shows "--" and is stored in the session as
							// "--".
							Map<?, ?> map = (Map<?, ?>) moneyTypeInfo.get(0);
							if ((map.get("AvalibleCap") != null) && !"".equals(map.get("AvalibleCap"))) {
								canUseMoneyText.setText((CharSequence) map.get("AvalibleCap"));
							} else {
								TradeSession.getInstance().avaliableCap = "--";
								canUseMoneyText.setText("--");
							}
							if ((map.get("RestCap") != null) && !"".equals(map.get("RestCap"))) {
								nowMoneyText.setText((CharSequence) map.get("RestCap"));
							} else {
								TradeSession.getInstance().fundsBalance = "--";
								nowMoneyText.setText("--");
							}
							// Balance then sub-accounts: moneyLoading stays true until that second
							// response arrives.
							requestSubAccountData();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (cmd instanceof CmdMoneyQueryTransfer) {
					CmdMoneyQueryTransfer CmdMoneyQueryTransfer = (CmdMoneyQueryTransfer) cmd;
					String counter = CmdMoneyQueryTransfer.counter;
					transferList = CmdMoneyQueryTransfer.m_vecTransRS;
					String[] ShowItemKey = CmdMoneyQueryTransfer.showItemKey;

					// The counter is one higher than the row count: "6" means 5 rows, and "0"
					// means none.
					int recordNum = 0;
					if (Integer.parseInt(counter) != 0)
						recordNum = Integer.parseInt(counter) - 1; // 多出一个counter
					// 关键在于带颜色ID与相应保存的值（每行转入转出状态）
					List imgColorList = new ArrayList();
					List textColorList = new ArrayList();
					for (int i = 0; i < recordNum; i++) {
						Map imgMap = new HashMap();
						Map colorMap = new HashMap();
						Map<?, ?> data = (Map<?, ?>) transferList.get(i);
						// DirType "0" is an outgoing transfer with the sell arrow and a green
						// amount; any other value is incoming with the buy arrow and a red amount.
						if (data.get("DirType").equals("0")) {
							((Map<String, String>) transferList.get(i)).put("TransDir", "转出");

							imgMap.put(getElementID("xct_lthj_capitaltrasfer_transfer_dirArrow", "id"),
									getElementID("xct_lthj_knockdown_his_sell_arrow", "drawable"));
							colorMap.put(getElementID("xct_lthj_capitaltrasfer_money", "id"), this.getResources().getString(
									getElementID("xct_lthj_color_font_green", "color")));
						} else {
							((Map<String, String>) transferList.get(i)).put("TransDir", "转入");

							imgMap.put(getElementID("xct_lthj_capitaltrasfer_transfer_dirArrow", "id"),
									getElementID("xct_lthj_knockdown_his_buy_arrow", "drawable"));
							colorMap.put(getElementID("xct_lthj_capitaltrasfer_money", "id"), this.getResources().getString(
									getElementID("xct_lthj_color_font_red", "color")));
						}
						// imgColorList和textColorList是保存动态变化值！！！
						textColorList.add(colorMap);
						imgColorList.add(imgMap);
					}

					Map<Integer, Object> colorMap = new HashMap<Integer, Object>();
					Map<Integer, Object> bgMap = new HashMap<Integer, Object>();
					Resources res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
					// Columns 0 and 1 (date and time) are gray, column 2 (amount) is skipped
					// because each row sets its own colour, and all later columns are white.
					for (int i = 0; i < transferItemIds.length; i++) {
						if (i < 2) {
							colorMap.put(transferItemIds[i], res.getString(
									getElementID("xct_lthj_color_font_listView_gray", "color")));
						} else {
							if (i == 2) {
							} else {
								colorMap.put(transferItemIds[i], res.getString(
										getElementID("xct_lthj_color_font_listView_white", "color")));
							}
						}
					}
					colorMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn", "id"), res
							.getString(getElementID("xct_lthj_color_font_white", "color")));
					colorMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn2", "id"), res
							.getString(getElementID("xct_lthj_color_font_white", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_up2", "id"),
							res.getString(getElementID("xct_lthj_color_lineColor2", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_down2", "id"),
							res.getString(getElementID("xct_lthj_color_linewhite", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_up", "id"),
							res.getString(getElementID("xct_lthj_color_lineColor2", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_down", "id"),
							res.getString(getElementID("xct_lthj_color_linewhite", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle", "id"),
							res.getString(getElementID("xct_lthj_color_lview_item_title_black", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"),
							res.getDrawable(getElementID("xct_lthj_draw_lview_bg", "drawable")));
					bgMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn", "id"),
							res.getDrawable(getElementID("xct_lthj_capital_history_item_button", "drawable")));
					bgMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn2", "id"),
							res.getDrawable(getElementID("xct_lthj_capital_history_item_button", "drawable")));

					// Keys from the response are bound to transferItemIds by position.
					LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance, transferList,
							getElementID("xct_lthj_capitaltransfer_items", "layout"), ShowItemKey, transferItemIds, null);
					// 转入转出状态
					adapter.getTracker().setItemImages(imgColorList);
					adapter.getTracker().setRowTextColors(textColorList);
					adapter.getTracker().setTextColors(colorMap);
					adapter.getTracker().setBackgrounds(bgMap);

					transferListView.setAdapter(adapter);

					// The summary and the total are kept in fields so that a later selection of
					// tab 2 can show them again.
					todaySummary = "今日共有" + recordNum + "笔转账记录，共发生金额";
					moneyTotal = CmdMoneyQueryTransfer.moneyTotal;
					bottomTipText.setText(moneyTotal + "元。");
					aboutPriceText.setText(todaySummary);
				} else if (cmd instanceof CmdMoneyHisQuery) {
					CmdMoneyHisQuery cmdMoneyHisQuery = (CmdMoneyHisQuery) cmd;
					String counter = cmdMoneyHisQuery.counter;
					transferList = cmdMoneyHisQuery.m_vecTransRS;
					String[] ShowItemKey = cmdMoneyHisQuery.showItemKey;

					int recordNum = 0;
					if (Integer.parseInt(counter) != 0)
						recordNum = Integer.parseInt(counter) - 1; // 多出一个counter
					// 关键在于带颜色ID与相应保存的值（每行转入转出状态）
					List imgColorList = new ArrayList();
					List textColorList = new ArrayList();
					// Same per-row arrows and colours as the current-day branch, but without
					// writing TransDir into the rows.
					for (int i = 0; i < recordNum; i++) {
						Map imgMap = new HashMap();
						Map<?, ?> data = (Map<?, ?>) transferList.get(i);
						Map colorMap = new HashMap();
						if (data.get("DirType").equals("0")) {
							imgMap.put(getElementID("xct_lthj_capitaltrasfer_transfer_dirArrow", "id"),
									getElementID("xct_lthj_knockdown_his_sell_arrow", "drawable"));
							colorMap.put(getElementID("xct_lthj_capitaltrasfer_money", "id"), this.getResources().getString(
									getElementID("xct_lthj_color_font_green", "color")));
						} else {
							imgMap.put(getElementID("xct_lthj_capitaltrasfer_transfer_dirArrow", "id"),
									getElementID("xct_lthj_knockdown_his_buy_arrow", "drawable"));
							colorMap.put(getElementID("xct_lthj_capitaltrasfer_money", "id"), this.getResources().getString(
									getElementID("xct_lthj_color_font_red", "color")));
						}

						// imgColorList和textColorList是保存动态变化值！！！
						textColorList.add(colorMap);
						imgColorList.add(imgMap);
					}
					LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance, transferList,
							getElementID("xct_lthj_capitaltransfer_items", "layout"), ShowItemKey, transferItemIds, null);
					// 绑定颜色

					Map<Integer, Object> colorMap = new HashMap<Integer, Object>();
					Map<Integer, Object> bgMap = new HashMap<Integer, Object>();
					Resources res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
					for (int i = 0; i < transferItemIds.length; i++) {
						if (i < 2) {
							colorMap.put(transferItemIds[i], res.getString(
									getElementID("xct_lthj_color_font_listView_gray", "color")));
						} else {
							if (i == 2) {
							} else {
								colorMap.put(transferItemIds[i], res.getString(
										getElementID("xct_lthj_color_font_listView_white", "color")));
							}
						}
					}
					colorMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn", "id"), res
							.getString(getElementID("xct_lthj_color_font_white", "color")));
					colorMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn2", "id"), res
							.getString(getElementID("xct_lthj_color_font_white", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_up2", "id"),
							res.getString(getElementID("xct_lthj_color_lineColor2", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_down2", "id"),
							res.getString(getElementID("xct_lthj_color_linewhite", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_up", "id"),
							res.getString(getElementID("xct_lthj_color_lineColor2", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_line_down", "id"),
							res.getString(getElementID("xct_lthj_color_linewhite", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle", "id"),
							res.getString(getElementID("xct_lthj_color_lview_item_title_black", "color")));
					bgMap.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"),
							res.getDrawable(getElementID("xct_lthj_draw_lview_bg", "drawable")));
					bgMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn", "id"),
							res.getDrawable(getElementID("xct_lthj_capital_history_item_button", "drawable")));
					bgMap.put(getElementID("xct_lthj_page_capitalManager_sub_transferHis_item_btn2", "id"),
							res.getDrawable(getElementID("xct_lthj_capital_history_item_button", "drawable")));

					// 转入转出状态
					adapter.getTracker().setItemImages(imgColorList);
					adapter.getTracker().setRowTextColors(textColorList);
					adapter.getTracker().setTextColors(colorMap);
					adapter.getTracker().setBackgrounds(bgMap);

					transferListView.setAdapter(adapter);

					// With no filter range, both ends come from the first row's TransDate and are
					// kept in startDate and endDate for later pull-down refreshes.
					if ((startDate != null) && (endDate != null)) {
						todaySummary = startDate + "到" + endDate + "日共有" + recordNum + "笔转账记录，共发生金额";
					} else {
						if(transferList!=null){
							startDate = (String) ((Map<?, ?>) transferList.get(0)).get("TransDate");
							endDate = (String) ((Map<?, ?>) transferList.get(0)).get("TransDate");
							todaySummary = startDate + "到" + endDate + "日共有" + recordNum + "笔转账记录，共发生金额";
						}
					}
					// 加入元单位
					moneyTotal = cmdMoneyHisQuery.moneyTotal;
					aboutPriceText.setText(todaySummary);
					bottomTipText.setText(moneyTotal + "元。");
				} else if (cmd instanceof CmdMoneySubAccount) {
					// The sub-account response ends the loading cycle started by requestMoneyData,
					// so refresh works again.
					moneyLoading=false;
					subAccounts = ((CmdMoneySubAccount) cmd).subAccounts;
					subAccountList = ((CmdMoneySubAccount) cmd).m_vecData;
					subAccountShowKeys = ((CmdMoneySubAccount) cmd).ShowItemKey;
					showItemKeys = subAccountShowKeys;
					subAccountCount = ((CmdMoneySubAccount) cmd).counter;
					subAccountSumMoney = ((CmdMoneySubAccount) cmd).m_sumMoney;
					// A counter of "0" hides the sweep button and shows a prompt; the list adapter
					// and the account groups keep their previous state.
					if (subAccountCount.equals("0")) {
						confirmAKeyButton.setVisibility(View.GONE);
						subAccountPrompt.setText("当前无辅资金账户，无法进行一键归集");
						accountNumberTip.setText("");
						availableTip.setText("");
						availableText.setText("");
					} else {
						//分组
						accountMoneyGroups.subList(1, accountMoneyGroups.size()).clear();
						int count = subAccountList.size();
						for (int i = 0; i < count; i++) {
							List item = new ArrayList();
							item.add(subAccountList.get(i));
							accountMoneyGroups.add(item);
						}
						confirmAKeyButton.setVisibility(View.VISIBLE);
						accountNumberTip.setText("当前共有");
						subAccountPrompt.setText(subAccountCount + "个辅资金账户");
						availableTip.setText("，可用金额共");
						availableText.setText(subAccountSumMoney + "元");
						
						// subAccountShowKeys and subAccountIds are matched by position.
						LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance, subAccountList,
								getElementID("xct_lthj_capitalakeyc_items", "layout"), subAccountShowKeys, subAccountIds);
						Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
						Map<Integer, Object> drawMap = new HashMap<Integer, Object>();
						Resources res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
						colorMap.put(getElementID("xct_lthj_capitalakeyc_subAccount", "id"),
								res.getColor(getElementID("xct_lthj_color_font_listView_white", "color")));
						colorMap.put(getElementID("xct_lthj_capitalakeyc_subAccount_bank", "id"),
								res.getColor(getElementID("xct_lthj_color_font_listView_gray", "color")));
						colorMap.put(getElementID("xct_lthj_page_capitalManager_sub_onetab_item_textid", "id"),
								res.getColor(getElementID("xct_lthj_color_font_gray", "color")));
						colorMap.put(getElementID("xct_lthj_capitalakeyc_subAccount_switchMoney", "id"),
								res.getColor(getElementID("xct_lthj_color_red", "color")));
						drawMap.put(getElementID("xct_lthj_page_capitalManager_sub_onetab_item_bg", "id"),
								res.getDrawable(getElementID("xct_lthj_draw_select_child_bg", "drawable")));
						drawMap.put(
								getElementID(
										"xct_lthj_page_capitalManager_sub_onetab_item_lineup_for_capitalmanager_firsttab_lineup",
										"id"), res
										.getString(getElementID("xct_lthj_color_lineColor", "color")));
						drawMap.put(
								getElementID(
												"xct_lthj_page_capitalManager_sub_onetab_item_linedown_for_capitalmanager_firsttab_linedown",
												"id"), res.getString(getElementID("xct_lthj_color_linewhite", "color")));
						drawMap.put(getElementID("xct_lthj_myImage", "id"),
								res.getDrawable(getElementID("xct_lthj_arrows_right", "drawable")));
						adapter.getTracker().setTextColors(colorMap);
						adapter.getTracker().setBackgrounds(drawMap);
						subAccountListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// A click on a row pre-fills the transfer tab with that sub-account.
						subAccountListView.setOnItemClickListener(listOnItemClickListener);
					}
				} else if (cmd instanceof CmdQueryMoney) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Column order of a transfer row; index 2, the amount, is the column the colour loop skips
	 * because each row colours it.
	 */
	private int[] transferItemIds = { getElementID("xct_lthj_capitaltrasfer_date", "id"),
			getElementID("xct_lthj_capitaltrasfer_time", "id"),
			getElementID("xct_lthj_capitaltrasfer_money", "id"),
			getElementID("xct_lthj_capitaltrasfer_mainAccount", "id"),
			getElementID("xct_lthj_capitaltrasfer_subAccount", "id"),
			getElementID("xct_lthj_capitaltrasfer_mainAccount_bank", "id"),
			getElementID("xct_lthj_capitaltrasfer_subAccount_bank", "id"),
			getElementID("xct_lthj_capitaltrasfer_transfer_dir", "id"),
			getElementID("xct_lthj_capitaltrasfer_transfer_dirArrow", "id") };

	/**
	 * Initial summary with zero records; tab 2 shows it until a transfer query returns.
	 */
	String todaySummary = "今日共有0笔转账记录，共发生金额";
	String moneyTotal = "0";
	/**
	 * Branch numbers of both transfer sides, set by the selection listeners and sent in the
	 * transfer request.
	 */
	String rollOutDeptNo = "";
	String switchToDeptNo = "";
	/**
	 * Skin context assigned in onCreate and used for every setElementSkin call outside updateUI.
	 */
	Context skinContext = null;

	/**
	 * <p>
	 * Description:子账户listView的监听
	 * <p>
	 */
	public AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// 获取子账号的币种
			String secAcnt = null;
			String moneyType = null;
			// Checking the tab runs the tab listener at once, so the allot views are looked up
			// again before the texts below are set.
			button1.setChecked(true);
			// 账号对应可转金额
			rollOutMoneyText.setText((CharSequence) ((Map<?, ?>) subAccountList.get(position)).get(showItemKeys[3]));
			// 转出账户设为所点子账号（币种）
			secAcnt = (String) ((Map<?, ?>) subAccountList.get(position)).get("SecAcnt");
			// position+1 skips group 0, the main account, and reads this sub-account's own row.
			moneyType = (String) ((Map<?, ?>) ((List<?>) accountMoneyGroups.get(position + 1)).get(0)).get("MoneyName");
			rollOutAccountText.setText(secAcnt + "(" + moneyType + ")");
			// 转入账户设为主账号（币种）
			switchToAccountText.setText(TradeSession.getInstance().moneyBillNo
					+ "(" + moneyType + ")");
			// The target's amount is the main account's available balance shown on tab 0.
			switchToMoney.setText(canUseMoneyText.getText());
			// 记住子账号的币种类型
			CapitalManageActiv.this.moneyType = (String) ((Map<?, ?>) ((List<?>) accountMoneyGroups.get(position + 1)).get(0)).get("MoneyType");
			// 转出、转入账户的营业部
			rollOutDeptNo = (String) ((Map<?, ?>) subAccountList.get(position)).get("DeptNo");
			// The target is always the main account, so its branch is the session branch.
			switchToDeptNo = TradeSession.getInstance().departId;
		}
	};
	/**
	 * <p>
	 * Description:转出账户选择监听
	 * <p>
	 */
	public DialogInterface.OnClickListener rollOutlistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// which indexes accountNames in the first-level dialog and rollOutAccounts in the
				// filtered mode, where it is mapped back to the accountNames position.
				rollOutAccountNo = rollOutFirstLevel ? accountNames[which] : rollOutAccounts[which];
				rollOutIndex = rollOutFirstLevel ? which : Arrays.asList(accountNames).indexOf(rollOutAccountNo);
				// In the first-level dialog the account is stored and a second dialog offers the
				// currencies of that account's group, handled by moneylistener with key 0.
				if(rollOutFirstLevel){
					rollOutAccountText.setText(rollOutAccountNo);
					moneyTypeList = (List<?>) accountMoneyGroups.get(which);
					TradeLog.log(moneyTypeList.toString());
					int listNum = moneyTypeList.size();
					moneyNames = new String[listNum];
					for (int i = 0; i < listNum; i++) {
						Map<?, ?> map = (Map<?, ?>) moneyTypeList.get(i);
						moneyNames[i] = (String) map.get("MoneyName");
					}
					dialogTool.showListDialog(instance, "请选择币种", moneyNames, new moneylistener(CapitalManageActiv.this,0));
					
				}else{
					// The main account uses the session's available balance and branch; a
					// sub-account uses its group row at moneyIndex and its own DeptNo.
					if(rollOutAccountNo.equals(TradeSession.getInstance().moneyBillNo))
					{	
						rollOutMoneyText.setText(TradeSession.getInstance().avaliableCap);
						rollOutDeptNo = TradeSession.getInstance().departId;
					}else{						
						rollOutMoneyText.setText((CharSequence)((Map<?,?>)((List<?>)accountMoneyGroups.get(rollOutIndex)).get(moneyIndex)).get(showItemKeys[3]));
						// The dialog index counts the main account as entry 0, so subtract one to
						// get the row in subAccountList. For example, rollOutIndex = 2 reads
						// subAccountList row 1.
						rollOutDeptNo = (String)((Map<?,?>)subAccountList.get(rollOutIndex-1)).get("DeptNo");
					}	
					String accountText = rollOutAccountNo + "(" + moneyName + ")";
					rollOutAccountText.setText(accountText);
					// Only warns; the choice is kept even when both sides are the same account.
					if (switchToAccountNo.equals(rollOutAccountNo)) {
						dialogTool.showToast(instance, "转入账户不能相同");
					}
				}							
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * <p>
	 * Description:转入账户选择监听
	 * <p>
	 */
	public DialogInterface.OnClickListener switchTolistener = new DialogInterface.OnClickListener() {
		// Mirror of rollOutlistener for the transfer-in side; its currency dialog uses
		// moneylistener with key 1.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switchToAccountNo = switchToFirstLevel ? accountNames[which] : rollOutAccounts[which];
			switchToIndex = switchToFirstLevel ? which : Arrays.asList(accountNames).indexOf(switchToAccountNo);
			if(switchToFirstLevel){
				switchToAccountText.setText(switchToAccountNo);
				moneyTypeList = (List<?>) accountMoneyGroups.get(which);
				int listNum = moneyTypeList.size();
				// A group with no currencies shows no dialog, so the side keeps only the bare
				// account number as its text.
				if (moneyTypeList != null && moneyTypeList.size() > 0) {
					moneyNames = new String[listNum];
					for (int i = 0; i < listNum; i++) {
						Map<?, ?> map = (Map<?, ?>) moneyTypeList.get(i);
						moneyNames[i] = (String) map.get("MoneyName");
					}
					dialogTool.showListDialog(instance, "请选择币种", moneyNames, new moneylistener(CapitalManageActiv.this,1));
				}
			}else{
				// The main account takes the session balance and branch; a sub-account reads group
				// switchToIndex at moneyIndex and subAccountList row switchToIndex-1.
				if(switchToAccountNo.equals(TradeSession.getInstance().moneyBillNo))
				{	
					switchToMoney.setText(TradeSession.getInstance().avaliableCap);
					switchToDeptNo = TradeSession.getInstance().departId;
				}else{
					switchToMoney.setText((CharSequence)((Map<?,?>)((List<?>)accountMoneyGroups.get(switchToIndex)).get(moneyIndex)).get(showItemKeys[3]));
					switchToDeptNo = (String)((Map<?,?>)subAccountList.get(switchToIndex-1)).get("DeptNo");
				}	
				String accountText = switchToAccountNo + "(" + moneyName + ")";
				switchToAccountText.setText(accountText);
				// Only a warning toast; nothing is blocked.
				if (switchToAccountNo.equals(rollOutAccountNo)) {
					dialogTool.showToast(instance, "转出账户不能相同");
				}
			}				
			
		}
	};

	/**
	 * Handles the currency choice: key 0 belongs to the transfer-out side and key 1 to the
	 * transfer-in side.
	 */
	public class moneylistener implements DialogInterface.OnClickListener {
		private int key;
		final CapitalManageActiv activity;

		public moneylistener(CapitalManageActiv activity,int key) {
			super();
			this.activity = activity;
			this.key = key;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The chosen currency code, name and index are stored for the request and for the next
			// filtered account dialog.
			activity.moneyType = (String) ((Map<?, ?>) activity.moneyTypeList.get(which)).get("MoneyType");
			activity.moneyName = activity.moneyNames[which];
			activity.moneyIndex = which;
			// Builds the filtered list: for sub-accounts S1("0"), S2("1"), S3("0") and currency
			// "0" the list becomes main, S1, S3.
			List dataList = new ArrayList();	
			dataList.add(TradeSession.getInstance().moneyBillNo);
			if(activity.subAccountList!=null && activity.subAccountList.size()>0){
				for(int i=0;i <activity.subAccountList.size();i++){
					String moneyType = (String)((Map<?,?>)activity.subAccountList.get(i)).get("MoneyType");
					if(moneyType.equals(activity.moneyType)){
						dataList.add(((Map<?,?>)activity.subAccountList.get(i)).get("SecAcnt"));
					}
				}
			}	
			activity.rollOutAccounts = new String[dataList.size()];
			for(int i=0;i<dataList.size();i++){
				activity.rollOutAccounts[i] = (String)dataList.get(i);
			}
			if (key == 0) {
				// After the transfer-out currency is picked, the transfer-in dialog offers only
				// accounts with that currency.
				switchToFirstLevel = false;		
				if (activity.rollOutAccountNo.equals(TradeSession.getInstance().moneyBillNo)) {
					activity.rollOutMoneyText.setText(TradeSession.getInstance().avaliableCap);
					activity.rollOutDeptNo = TradeSession.getInstance().departId;
				} else {
					// rollOutIndex counts the main account as 0, so sub-account data is read from
					// group rollOutIndex and subAccountList row rollOutIndex-1.
					activity.rollOutMoneyText.setText((CharSequence) ((Map<?, ?>) ((List<?>) activity.accountMoneyGroups.get(activity.rollOutIndex)).get(activity.moneyIndex))
							.get(activity.showItemKeys[3]));
					activity.rollOutDeptNo = (String) ((Map<?, ?>) activity.subAccountList.get(activity.rollOutIndex-1)).get("DeptNo");
				}
				// An unnamed currency is shown as "--" in the account text.
				if(moneyName == null) {
					moneyName = "--";
				}
				String accountText = activity.rollOutAccountNo + "(" + moneyName + ")";
				activity.rollOutAccountText.setText(accountText);
				if(activity.switchToAccountNo != null){
					if (activity.switchToAccountNo.equals(activity.rollOutAccountNo)) {
						dialogTool.showToast(instance, "转入账户不能相同");
					}
			    }
			} else if (key == 1) {
				// After the transfer-in currency is picked, the transfer-out dialog likewise
				// offers only matching accounts.
				activity.rollOutFirstLevel = false;
				if (activity.switchToAccountNo.equals(TradeSession.getInstance().moneyBillNo)) {
					activity.switchToMoney.setText(TradeSession.getInstance().avaliableCap);
					activity.switchToDeptNo = TradeSession.getInstance().departId;
				} else {
					activity.switchToMoney.setText((CharSequence) ((Map<?, ?>) ((List<?>) activity.accountMoneyGroups.get(activity.switchToIndex)).get(activity.moneyIndex))
							.get(activity.showItemKeys[3]));
					activity.switchToDeptNo = (String) ((Map<?, ?>) activity.subAccountList.get(activity.switchToIndex-1)).get("DeptNo");
				}
				String accountText = activity.switchToAccountNo + "(" + moneyName + ")";
				activity.switchToAccountText.setText(accountText);
				if(activity.rollOutAccountNo != null){
					if (activity.switchToAccountNo.equals(activity.rollOutAccountNo)) {
						dialogTool.showToast(instance, "转出账户不能相同");
					}
				}
			}
		}
	}

	/**
	 * Starts the first current-day record query by sending an empty message to requestHandler,
	 * which runs the request on its own thread.
	 */
	class RequestData extends Thread {
		final CapitalManageActiv activity;

		RequestData(CapitalManageActiv activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void run() {
			Message msg = new Message();
			activity.requestHandler.sendMessage(msg);
		}
	}

	@Override
	public void errorExchCallBack(String errorMessage, ExchCmd cmd) {
		// Any error ends the loading cycle so refresh can run again.
		moneyLoading = false;
		// Messages containing "408" get an error popup on every tab; other errors show in the
		// record list on tab 2 and as a toast elsewhere.
		if(button2.isChecked()) {
			if (errorMessage.contains("408")) {
				dialogTool.showErrorPopup(instance, errorMessage, null);
			} else {
				pullDownView.showNoData(instance, errorMessage);
			}
		} else {
			if (errorMessage.contains("408")) {
				dialogTool.showErrorPopup(instance, errorMessage, null);
			} else {
				dialogTool.showToast(instance, errorMessage);
			}
		}
	}

	/**
	 * Builds the three tab pages in the order the tab listener expects and checks tab 0 last,
	 * which starts the first balance query.
	 */
	public void initView() {
		// 第 0 项为主账号的币种列表
		accountMoneyGroups = new ArrayList();
		// Group 0 starts with the session's currency list of the main account until a balance
		// response replaces it.
		accountMoneyGroups.add(TradeSession.getInstance().moneyType);
		
		this.dialogTool = new DialogTool(instance);
		
		// three tabs here
		button0 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);

		button1 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);

		button2 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button2", "id"));
		button2.setOnCheckedChangeListener(change);

		locationLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_location", "id"));
		aboutPriceText = (TextView) findViewById(getElementID("xct_lthj_location_aboutPrice", "id"));
		
		// 底部统计金额文本框
		bottomTipText = (TextView) findViewById(getElementID("xct_lthj_page_capitalManager_mainframe_bottom_tip", "id"));
		bottomTipText.setText("");
		setElementSkin(skinContext, locationLayout, "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(skinContext, bottomTipText, "xct_lthj_color_font_red", "color", 1);

		/***
		 * 初始化三个tab
		 */
		tabLayout = (ScrollLayout) findViewById(getElementID("xct_lthj_MyScroll", "id"));
		LayoutInflater inflater = LayoutInflater.from(this);
		// The pages are inflated and initialised before they are added, so the init methods can
		// find their child views.
		akeyView = inflater.inflate(getElementID("xct_lthj_capitalakeyc_portrait", "layout"), null);
		akeyView.setTag("AkeyC");
		initAKeyView(akeyView);
		allotView = inflater.inflate(getElementID("xct_lthj_capitalallot_portrait", "layout"), null);
		allotView.setTag("allot");
		initAllotView(allotView);
		transferInfoView = inflater.inflate(getElementID("xct_lthj_listview_portrait", "layout"), null);
		transferInfoView.setTag("CapTransferInfo");
		initTransferList(transferInfoView);

		// The page indices 0, 1 and 2 must match the scrollToScreen calls in the tab listener.
		tabLayout.addView(akeyView, 0);
		tabLayout.addView(allotView, 1);
		tabLayout.addView(transferInfoView, 2);
		// Checking the button fires the tab listener, which loads tab 0 and sends the first
		// balance request.
		button0.setChecked(true);
	}

	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// Only the newly checked button acts; the calls that clear the other two buttons fire
			// this listener with false and are ignored.
			if (arg1) {
				if (arg0 == button0) {
					setElementSkin(skinContext, locationLayout, "xct_lthj_skin_color_background", "color", 0);
					// 底部资金总值
					aboutPriceText.setText("");
					bottomTipText.setText("");
					// Leaving the record tab resets the filter's date mode.
					dateType = "MyDefinition";
					filterButton.setVisibility(View.GONE);
					refreshImage.setVisibility(View.VISIBLE);
					tabLayout.scrollToScreen(0);
					initAKeyView(akeyView);
					setElementSkin(skinContext, button1, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button2, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button0, "xct_lthj_skin_color_font_tabSelect", "color", 1);
					button1.setChecked(false);
					button2.setChecked(false);
					if (pwdPopup != null) {
						pwdPopup.dismiss();
					}
					if (moneyPopup != null) {
						moneyPopup.dismiss();
					}
					
					// Only the first selection queries the balance; after that the refresh icon
					// reloads it.
					if(moneyDataPending) {
						requestMoneyData();
						moneyDataPending = false;
					}
					
					// The popups were closed a few lines above, so this runs only when one is
					// still showing after the balance request.
					if (null != pwdPopup && pwdPopup.popupWindow.isShowing()) {
						pwdPopup.dismiss();
					} else if (null != moneyPopup && moneyPopup.popupWindow.isShowing()) {
						moneyPopup.dismiss();
					}
				} else if (arg0 == button1) {
					dateType = "MyDefinition";
					setElementSkin(skinContext, button0, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button2, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button1, "xct_lthj_skin_color_font_tabSelect", "color", 1);
					filterButton.setVisibility(View.GONE);
					refreshImage.setVisibility(View.GONE);
					tabLayout.scrollToScreen(1);
					initAllotView(allotView);
					button0.setChecked(false);
					button2.setChecked(false);
					if (pwdPopup != null) {
						pwdPopup.dismiss();
					}
					if (moneyPopup != null) {
						moneyPopup.dismiss();
					}
					// accountNames is built on the first visit to tab 1, using whatever
					// sub-account data has arrived by then.
					if(accountNamesPending) {
						buildAccountNames();
						accountNamesPending = false;
					}
				} else if (arg0 == button2) {
					setElementSkin(skinContext, button0, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button1, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button2, "xct_lthj_skin_color_font_tabSelect", "color", 1);
					filterButton.setVisibility(View.VISIBLE);
					refreshImage.setVisibility(View.GONE);
					tabLayout.scrollToScreen(2);
					// The pull-down listener is set again on each visit, and onRefresh then uses
					// the current date range.
					initTransferList(transferInfoView);
					button0.setChecked(false);
					button1.setChecked(false);
					locationLayout.setVisibility( View.VISIBLE);
					// Shows the summary and total of the last record query, or the zero defaults.
					aboutPriceText.setText(todaySummary);
					bottomTipText.setText(moneyTotal + "元。");
					if (pwdPopup != null) {
						pwdPopup.dismiss();
					}
					if (moneyPopup != null) {
						moneyPopup.dismiss();
					}
					if(transferHisPending) {
						// The first visit starts the current-day query through the RequestData
						// thread and requestHandler.
						new RequestData(CapitalManageActiv.this).start();
						transferHisPending = false;
					}
					if (null != pwdPopup && pwdPopup.popupWindow.isShowing()) {
						pwdPopup.dismiss();
					} else if (null != moneyPopup && moneyPopup.popupWindow.isShowing()) {
						moneyPopup.dismiss();
					}
				}
			}
		}
	};

	/**
	 * Only onTextChanged acts; the other two callbacks are empty.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 控制confirm按钮的状态
			if (button1.isChecked()) {
				if ("".equals(switchMoneyEdit.getText().toString())) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
			}
			// 对比转出账上余额
			if ((null != String.valueOf(s)) && !"".equals(String.valueOf(s)) && !"".equals(rollOutMoneyText.getText().toString())
					&& (rollOutMoneyText.getText().toString() != null) && rollOutMoneyText.getText().toString().substring(0, 1).matches("//d")) {
				Double overValue = Double.parseDouble(String.valueOf(s));
				Double allowed = Double.parseDouble(rollOutMoneyText.getText().toString());
				if (overValue > allowed) {
					dialogTool.showToast(instance, "超出可转金额");
				}
			}
		}
	};

	/**
	 * 更新Layout界面
	 * 
	 * @param context
	 */
	@Override
	public void updateUI(Context context) {
		
		// Reapplies drawables and colours with the given skin context; the bottom line keeps red
		// text on the record tab and is cleared on the other tabs.
		setElementSkin(context, titleLayout,"xct_lthj_skin_draw_title_back","drawable",0); 
		setElementSkin(context, tabRadioGroup,"xct_lthj_skin_tab_back","drawable",0);
		setElementSkin(context, button0,"xct_lthj_skin_tab_items_back","drawable",0);
		setElementSkin(context, button1,"xct_lthj_skin_tab_items_back","drawable",0);
		setElementSkin(context, button2,"xct_lthj_skin_tab_items_back","drawable",0);
		setElementSkin(context, filterButton,"xct_lthj_skin_button","drawable",0);
		setElementSkin(context, lineDownText,"xct_lthj_color_commline_white","color",0);
		setElementSkin(context, lineUpText,"xct_lthj_color_lineColor_comm","color",0);

		setElementSkin(context, oneTabDetailLayout, "xct_lthj_skin_color_usermanager_listview_bg", "color", 0);
		setElementSkin(context, oneTabCurrentLeftMoney, "xct_lthj_skin_color_font_gray", "color", 1);
		setElementSkin(context, oneTabAvailableMoney, "xct_lthj_skin_color_font_gray", "color", 1);

		setElementSkin(context, aboutPriceText, "xct_lthj_skin_color_font_white", "color", 1);
		setElementSkin(context, subAccountPrompt, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(context, availableText, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(context, canUseMoneyText, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(context, accountNumberTip, "xct_lthj_skin_color_font_listView_gray", "color", 1);
		setElementSkin(context, availableTip, "xct_lthj_skin_color_font_listView_gray", "color", 1);
		setElementSkin(context, secondTabAvailableOne, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(context, secondTabAvailableTwo, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(context, secondTabTip, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(context, rollOutAccountText, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(context, switchToAccountText, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(context, secondTabBgLayout, "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, oneTabBgLayout, "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, oneTabAccountNumberLayout, "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, mainFrameLayout, "xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, switchToAccountLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(context, rollOutLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(context, confirmAKeyButton, "xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable", 0);
		setElementSkin(context, confirmButton, "xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable", 0);
		setElementSkin(context, rollOutMoneyText, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(context, switchToMoney, "xct_lthj_color_font_red", "color", 1);
		if (button2.isChecked()) {
			setElementSkin(context, bottomTipText, "xct_lthj_color_font_red", "color", 1);
		} else {
			bottomTipText.setText("");
		}
	}


}
