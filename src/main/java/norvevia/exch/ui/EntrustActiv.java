/*
 * Runs a two-page stock order screen: buy on page 0 and sell on page 1. The string pageTag
 * ("newBuy" or "newSell") decides which page's widgets and state most methods touch. A code picked
 * on the associate screen comes in through onActivityResult and setStockCode2. getQuotData or
 * getQuotDataS then send a quote command through ExchRequester, and responseExchCallBack routes
 * each reply by command type; quote replies pass through setRefershTime and applyQuot into the
 * page panels, which then post a count query. Orders go from showBuyConfirm or showSellConfirm
 * through a confirm dialog to confirmClick and confirmOrder, while AutoRefresh is stopped around
 * popups and pauses and rescheduled after replies.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.ExchPageCallback;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.DelistedWarnChecker;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.ExitDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.autorefresh.AutoRefresh;
import norvevia.exch.protocol.CmdBuyQuot;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdQueryBuyCount;
import norvevia.exch.protocol.CmdQueryBuyQuot;
import norvevia.exch.protocol.CmdQuerySellCount;
import norvevia.exch.protocol.CmdQuotBuyQuot;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * The activity is itself the ExchPageCallback handed to every ExchRequester.request call, so every
 * reply and failure for this screen arrives in responseExchCallBack or errorExchCallBack on this
 * object.
 */
public class EntrustActiv extends MainActivity implements View.OnClickListener, ExchPageCallback {

	/**
	 * Assigned in onCreate before any helper is built. It is used both as the Context and as the
	 * click listener for dialogs, buttons and requests, so none of those may be created before
	 * onCreate sets it.
	 */
	public static EntrustActiv instance;

	private MTTitleRLayout titleLayout;

	private ImageView refreshIcon;

	private RadioGroup tabGroup;

	/**
	 * Tab for the buy page. Checking it runs the change listener, which sets pageTag and moves the
	 * pager, so code can switch pages just by checking a tab.
	 */
	public RadioButton button0;

	public RadioButton button1;

	ViewPager pager;

	// 行情状态及刷新时间栏
	LinearLayout locationLayout;

	// 开盘/未开盘图标
	private ImageView aboutIcon;

	// 显示刷新时间
	private TextView aboutPriceText;

	// 显示行情状态
	private TextView assetsLocationText;

	/**
	 * Custom input popup shown for the price and count fields. onKeyDown reads its popupWindow to
	 * decide whether the back key closes the keyboard or opens the exit dialog.
	 */
	public PopupHelper keyboardWindow;

	/**
	 * Receives delisting-warning replies and order results. The buy path of confirmClick hands
	 * order submission to it instead of calling confirmOrder directly.
	 */
	private DelistedWarnChecker delistWarnHelper;

	/**
	 * Skin context used to colour quote prices and the status icon. updateUI reloads it, so
	 * colours drawn after a skin change pick up the new skin.
	 */
	Context skinContext;

	DialogTool dialogTool;

	/**
	 * Periodic quote refresh. It is disabled while the keyboard or a confirm dialog is open and in
	 * onPause, and responseExchCallBack cancels the pending run before handling each reply.
	 */
	AutoRefresh autoRefresh;

	// 买入页
	private View buyView;

	private LinearLayout back_L;

	private LinearLayout stkCodeEditBack;

	private RelativeLayout stkCountEditBack;

	private LinearLayout back_R_up;

	private LinearLayout stkPriceEditBack;

	private TextView hardenLabel;

	private TextView fallStayLabel;

	// 委托按钮
	Button buyConfirmButton;

	// 股代码输入框
	public EditText stkCodeEditText;

	// 委托价格输入框
	public EditText stkPriceEditText;

	// 委托数量输入框
	public EditText stkCountEditText;

	/**
	 * Shows the maximum count from the last buy count reply. The full and half position buttons
	 * parse this text, so any non-numeric content there disables those shortcuts.
	 */
	public TextView stkMaxNumText;

	// 显示单位，手或股
	public TextView stkMaxNumUnit;

	// 当期可买数量
	public TextView stkMaxNum;

	// 股票代码、名称栏
	private TextView stkNameText;

	// 现价栏
	private TextView nowPriceText;

	private TextView hardenText;

	private TextView fallStayText;

	// 股东账号栏
	private TextView stockPlaceText;

	// 价格减按钮
	private LinearLayout priceCutLayout;

	// 价格加按钮
	private LinearLayout priceAddLayout;

	// 快捷空间 1/2仓 ,全仓RadioGroup
	private RadioGroup shortcutSpaceGroup;

	RadioButton allStorehouseRadio;

	RadioButton halfStorehouseRadio;

	// 五档行情区域
	private LinearLayout buyQuote;

	private TextView items;

	/**
	 * Code part of the buy code field: getQuotData cuts the field text at its first space. Its
	 * length gates quote requests (at least 6 characters) and account lookup in codeTextLostFocus.
	 */
	public String strCode;

	/**
	 * Full text of the buy code field as entered, before the space cut. It is cleared after each
	 * order reply.
	 */
	public String strCodeAndName;

	private String accountType;

	/**
	 * Market map for the buy code from TradeSession.getMarketInfo, filled by codeTextLostFocus. It
	 * is attached to the buy quote command so the reply can carry AccountType and Unit.
	 */
	private Map buyMarketInfo;

	// 十档行情行的数据源
	List quoteList = new ArrayList();

	// 选择的账户序列号，多证券帐户
	private int buyAccountIndex = 0;

	// 买入时的当前精度
	private String buyPrecisionText = "0.0";

	/**
	 * While true, the next buy count reply decides whether the full and half position buttons are
	 * enabled. setStockCode2 sets it again for each new code.
	 */
	public boolean isFirstBuyCount = true;

	/**
	 * True until the first quote reply for a new buy code. That reply clears the old entry, fills
	 * the default price, sets the unit and posts the count query; later replies only redraw the
	 * quote.
	 */
	public boolean isRequestQuot = true;

	/**
	 * Keys of the buy confirm map and the row order passed to the confirm dialog.
	 * buildBuyConfirmMap must put a value under each label.
	 */
	String[] buyLabels = { "股东账户:", "名称代码:", "买入价格:", "买入数量:", "委托金额:" };

	// 卖出页
	private View sellView;

	private LinearLayout back_L_s;

	private LinearLayout stkCodeEditBack_s;

	private RelativeLayout stkCountEditBack_s;

	private LinearLayout back_R_up_s;

	private LinearLayout stkPriceEditBack_s;

	private TextView hardenLabel_s;

	private TextView fallStayLabel_s;

	// 委托按钮
	Button sellConfirmButton;

	public EditText stkCodeEditTextS;

	public EditText stkPriceEditTextS;

	public EditText stkCountEditTextS;

	public TextView stkMaxNumTextS;

	public TextView stkMaxNumUnitS;

	public TextView stkMaxNumS;

	private TextView stkNameText_s;

	private TextView nowPriceText_s;

	private TextView hardenText_s;

	private TextView fallStayText_s;

	private TextView stockPlaceText_s;

	private LinearLayout priceCutLayout_s;

	private LinearLayout priceAddLayout_s;

	private RadioGroup shortcutSpaceGroup_s;

	RadioButton allStorehouseRadio_s;

	RadioButton halfStorehouseRadio_s;

	private LinearLayout sellQuote;

	private TextView items_s;

	public String strCodeS;

	public String strCodeAndNameS;

	private String accountType2;

	private Map sellMarketInfo;

	// 持仓成本
	private String sellCostPrice;

	List sellQuoteList = new ArrayList();

	/**
	 * Sell-side counterpart of buyAccountIndex, resolved the same way by codeTextLostFocus when
	 * pageTag is not "newBuy".
	 */
	private int sellAccountIndex = 0;

	private String sellPrecisionText = "0.0";

	/**
	 * Sell-side counterpart of isFirstBuyCount: only the first sell count reply after
	 * setStockCode2 toggles the position buttons.
	 */
	private boolean isFirstSellCount = true;

	public boolean isRequestQuotS = true;

	/**
	 * Keys and row order of the sell confirm dialog. The cost row is only put in the map when a
	 * cost price is known.
	 */
	String[] sellLabels = { "股东账户:", "名称代码:", "持仓成本:", "卖出价格:", "卖出数量:", "交易盈亏:" };

	/**
	 * "newBuy" or "newSell" once initPager runs; it is null before that. The change listener,
	 * initPager, openKeyboardOrAssociate and setStockCode2 write it, and most handlers branch on
	 * it.
	 */
	public String pageTag = null;

	/**
	 * Level numbers appended to the sell and buy labels when quote rows are named.
	 */
	private String[] levelNames = { "1", "2", "3", "4", "5" };

	/**
	 * Map keys for each quote row: name, price, volume. fillQuoteRow reads the same three keys
	 * that buildQuoteRows and the placeholder builders write.
	 */
	private String[] quoteKeys = { "name", "prive", "num" };

	/**
	 * Filled by loadAccounts from the first half of the session account list, or with a single
	 * blank entry when the list is empty.
	 */
	Vector accountNames = new Vector();

	/**
	 * Posted from onCreate with a 100 ms delay, so panel wiring, account loading and initPager run
	 * after onCreate, onStart and onResume have returned. Both panels are wired before initPager,
	 * whose tab switch can trigger updateUI.
	 */
	public Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initBuyPanel();
			initSellPanel();
			loadAccounts();
			initPager();
		}
	};

	// 输入价格或数量后，更新委托按钮是否可用
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ("newBuy".equalsIgnoreCase(pageTag)) {
				buyConfirmButton.setEnabled(isFilled(stkPriceEditText.getText().toString())
						|| isFilled(stkCountEditText.getText().toString()));
			} else {
				sellConfirmButton.setEnabled(isFilled(stkPriceEditTextS.getText().toString())
						|| isFilled(stkCountEditTextS.getText().toString()));
			}
		}

		// True when the text is non-empty, not exactly "0", and starts with a digit. So "0.5"
		// counts as filled, while ".5" and "-1" do not.
		private boolean isFilled(String text) {
			return !("").equals(text) && !("0").equals(text) && text.substring(0, 1).matches("[0-9]");
		}
	};

	/**
	 * One listener serves both tabs. Unchecking also fires it, so the early return keeps only the
	 * newly checked tab's event, which sets pageTag, shows its page and recolours the tabs.
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				return;
			}
			if (buttonView == button0) {
				pageTag = "newBuy";
				pager.setCurrentItem(0);
			} else if (buttonView == button1) {
				pageTag = "newSell";
				pager.setCurrentItem(1);
			}
			updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		}
	};

	// 100: 查询可买数量，200: 查询可卖数量
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				getCurrentCount();
				break;
			case 200:
				getCurrentCountS();
				break;
			}
		}
	};

	/**
	 * Only defers to the default Handler behaviour.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Set when the associate screen is opened or returns a code. While it is true, onResume does
	 * not reload the code field and quote.
	 */
	public boolean isFromAssociate = false;

	/**
	 * The pager always has exactly two pages, the buy and sell views inflated in onCreate. The
	 * adapter adds and removes those same view instances instead of creating new ones.
	 */
	final void initPager() {
		final List viewList = new ArrayList();
		viewList.add(buyView);
		viewList.add(sellView);
		PagerAdapter pageAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) viewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView((View) viewList.get(position));
				return viewList.get(position);
			}
		};
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(0);
		// The starting page comes from the launching intent's "pageTag" extra and defaults to the
		// buy page. Checking button1 runs the change listener, which moves the pager to page 1.
		String what = getIntent().getStringExtra("pageTag");
		if (what != null) {
			pageTag = what;
		} else {
			pageTag = "newBuy";
		}
		if ("newSell".equalsIgnoreCase(pageTag)) {
			button1.setChecked(true);
			button0.setChecked(false);
		}
	}

	/**
	 * Returning true consumes every touch, so the EditText's own touch handling does not run. On
	 * finger-up the field opens the custom keyboard or the associate screen instead.
	 */
	private void bindKeyboardTouch(EditText editTextView) {
		editTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					openKeyboardOrAssociate((EditText) v);
				}
				return true;
			}
		});
	}

	/**
	 * Draws one quote level into the child at position (0-4) of a five-row block. Row prices above
	 * the reference are coloured red, lower ones green, and equal ones plain. Example: reference
	 * 10.00 with row 10.02 gives red. A "--" row parses as 0.
	 */
	private void fillQuoteRow(LinearLayout parentLayout, final EditText editText, Map row, int position, String precisionText) {
		LinearLayout view = (LinearLayout) parentLayout.getChildAt(position);
		TextView nameText = (TextView) view.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_name", "id"));
		final TextView priceText = (TextView) view.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_price", "id"));
		TextView amountText = (TextView) view.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount", "id"));
		nameText.setText((CharSequence) row.get(quoteKeys[0]));
		priceText.setText((CharSequence) row.get(quoteKeys[1]));
		amountText.setText((CharSequence) row.get(quoteKeys[2]));

		Double nowPrice = 0.0;
		if (precisionText.substring(0, 1).matches("\\d")) {
			nowPrice = Double.parseDouble(precisionText);
		}
		Double indexPrice = 0.0;
		String priceString = (String) row.get(quoteKeys[1]);
		if (priceString.substring(0, 1).matches("\\d")) {
			indexPrice = Double.parseDouble(priceString);
		}
		// 红涨绿跌
		if (nowPrice > indexPrice) {
			setElementSkin(skinContext, priceText, "xct_lthj_color_font_green", "color", 1);
		} else if (nowPrice < indexPrice) {
			setElementSkin(skinContext, priceText, "xct_lthj_color_font_red", "color", 1);
		} else {
			setElementSkin(skinContext, priceText, "xct_lthj_skin_color_font_listView_white", "color", 1);
		}
		setElementSkin(skinContext, nameText, "xct_lthj_skin_color_font_listView_white", "color", 1);
		setElementSkin(skinContext, amountText, "xct_lthj_skin_color_font_listView_white", "color", 1);
		// The block background is set on every row call. Each of the five calls per block
		// reapplies the same drawable from the current skin context.
		setElementSkin(SkinManagerObservable.getInstance().getCurrentContext(), parentLayout, "xct_lthj_skin_newtrader_itembg", "drawable", 0);

		// 点击某一档，把该档价格填入价格输入框
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText(priceText.getText() + "");
			}
		});
	}

	/**
	 * Writes into the list it is given. When the list is empty it appends ten "--" rows, sell
	 * levels 5 down to 1 and then buy levels 1 to 5, and resets the reference price to "0.0".
	 */
	private void fillBuyRows(List quoteList) {
		if (quoteList == null || quoteList.size() <= 0) {
			buyPrecisionText = "0.0";
			for (int i = 4; i >= 0; i--) {
				Map map = new HashMap();
				map.put(quoteKeys[0], "卖" + levelNames[i]);
				map.put(quoteKeys[1], "--");
				map.put(quoteKeys[2], "--");
				quoteList.add(map);
			}
			for (int i = 0; i < 5; i++) {
				Map map = new HashMap();
				map.put(quoteKeys[0], "买" + levelNames[i]);
				map.put(quoteKeys[1], "--");
				map.put(quoteKeys[2], "--");
				quoteList.add(map);
			}
		}

		// Rows 0-4 (the sell levels) go into child 0 of the quote area and rows 5-9 into child 2
		// at i % 5; child 1 is not touched. Example: row 7 (buy level 3) lands in child 2 at
		// position 2.
		int size = quoteList.size();
		for (int i = 0; i < size; i++) {
			Map row = (Map) quoteList.get(i);
			if (i < 5) {
				fillQuoteRow((LinearLayout) buyQuote.getChildAt(0),
						stkPriceEditText, row, i, buyPrecisionText);
			} else {
				fillQuoteRow((LinearLayout) buyQuote.getChildAt(2),
						stkPriceEditText, row, i % 5, buyPrecisionText);
			}
		}
	}

	/**
	 * Maps the reply's m_strData into ten rows, each a price and volume pair. Sell levels 1-5 sit
	 * at indices 6/7 up to 14/15 and buy levels 1-5 at 16/17 up to 24/25. The array needs at least
	 * 26 entries. Rows are added sell 5 first, the same top-to-bottom order the placeholder rows
	 * use.
	 */
	private void buildQuoteRows(List list, String[] strs) {
		// 卖五
		Map row = new HashMap();
		row.put(quoteKeys[0], "卖" + levelNames[4]);
		row.put(quoteKeys[1], strs[14]);
		row.put(quoteKeys[2], strs[15]);
		list.add(row);

		// 卖四
		row = new HashMap();
		row.put(quoteKeys[0], "卖" + levelNames[3]);
		row.put(quoteKeys[1], strs[12]);
		row.put(quoteKeys[2], strs[13]);
		list.add(row);

		// 卖三
		row = new HashMap();
		row.put(quoteKeys[0], "卖" + levelNames[2]);
		row.put(quoteKeys[1], strs[10]);
		row.put(quoteKeys[2], strs[11]);
		list.add(row);

		// 卖二
		row = new HashMap();
		row.put(quoteKeys[0], "卖" + levelNames[1]);
		row.put(quoteKeys[1], strs[8]);
		row.put(quoteKeys[2], strs[9]);
		list.add(row);

		// 卖一
		row = new HashMap();
		row.put(quoteKeys[0], "卖" + levelNames[0]);
		row.put(quoteKeys[1], strs[6]);
		row.put(quoteKeys[2], strs[7]);
		list.add(row);

		// 买一
		row = new HashMap();
		row.put(quoteKeys[0], "买" + levelNames[0]);
		row.put(quoteKeys[1], strs[16]);
		row.put(quoteKeys[2], strs[17]);
		list.add(row);

		// 买二
		row = new HashMap();
		row.put(quoteKeys[0], "买" + levelNames[1]);
		row.put(quoteKeys[1], strs[18]);
		row.put(quoteKeys[2], strs[19]);
		list.add(row);

		// 买三
		row = new HashMap();
		row.put(quoteKeys[0], "买" + levelNames[2]);
		row.put(quoteKeys[1], strs[20]);
		row.put(quoteKeys[2], strs[21]);
		list.add(row);

		// 买四
		row = new HashMap();
		row.put(quoteKeys[0], "买" + levelNames[3]);
		row.put(quoteKeys[1], strs[22]);
		row.put(quoteKeys[2], strs[23]);
		list.add(row);

		// 买五
		row = new HashMap();
		row.put(quoteKeys[0], "买" + levelNames[4]);
		row.put(quoteKeys[1], strs[24]);
		row.put(quoteKeys[2], strs[25]);
		list.add(row);
	}

	/**
	 * Routes a quote reply to the page named by pageTag. The first reply for a new code wipes the
	 * page's entry through clearCode or clearCodeS, which must happen before the update refills
	 * the default price. Later replies only clear quote fields. The count query is posted, not
	 * called, so it runs after the update has set the price it needs.
	 */
	private void applyQuot(CmdBuyQuot cmdBuyQuot) {
		if ("newBuy".equals(pageTag)) {
			if (isRequestQuot) {
				countHandler.sendEmptyMessage(100);
				clearCode();
			} else {
				clearQuot();
			}
			updateBuyQuot(cmdBuyQuot);
		} else {
			if (isRequestQuotS) {
				countHandler.sendEmptyMessage(200);
				clearCodeS();
			} else {
				clearQuotS();
			}
			updateSellQuot(cmdBuyQuot);
		}
	}

	/**
	 * Enables or disables the full and half position buttons of the page named by pageTag only.
	 */
	private void setStorehouseEnabled(boolean enable) {
		if (("newBuy").equalsIgnoreCase(pageTag)) {
			allStorehouseRadio.setEnabled(enable);
			halfStorehouseRadio.setEnabled(enable);
		} else {
			allStorehouseRadio_s.setEnabled(enable);
			halfStorehouseRadio_s.setEnabled(enable);
		}
	}

	private void initTitle() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("委托");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		refreshIcon = titleLayout.getRefreshIcon();
		// The refresh icon shares onClick with the other controls. Its branch reloads the quote
		// for the current page.
		refreshIcon.setOnClickListener(instance);
	}

	// 价格、数量输入框弹出自定义键盘，代码输入框跳转到联想页面
	private void openKeyboardOrAssociate(EditText editText) {
		if (editText != stkCountEditText && editText != stkPriceEditText && editText != stkCountEditTextS
				&& editText != stkPriceEditTextS) {
			// Request code 100 is the one onActivityResult checks. pageTag is resynced from the
			// checked tab so the returned code is applied to the page the user is on.
			Intent intent = new Intent(instance, StockAssociateActiv.class);
			startActivityForResult(intent, 100);
			if (button0.isChecked()) {
				pageTag = "newBuy";
			} else if (button1.isChecked()) {
				pageTag = "newSell";
			}
			isFromAssociate = true;
		} else {
			// Auto refresh stays off while the custom keyboard is up. onKeyDown turns it back on
			// when back closes the keyboard. Opening the keyboard on a count field clears the
			// position shortcut, since the count will be typed by hand.
			keyboardWindow.show(editText);
			keyboardWindow.setOnDismissListener(new disListener(editText));
			autoRefresh.setEnabled(false);
			if (editText == stkCountEditText) {
				shortcutSpaceGroup.clearCheck();
			}
			if (editText == stkCountEditTextS) {
				shortcutSpaceGroup_s.clearCheck();
			}
		}
	}

	/**
	 * Sell-side copy of fillBuyRows, drawing sellQuoteList into the sell page with
	 * sellPrecisionText as the reference price.
	 */
	private void fillSellRows(List quoteList) {
		if (quoteList == null || quoteList.size() <= 0) {
			sellPrecisionText = "0.0";
			for (int i = 4; i >= 0; i--) {
				Map map = new HashMap();
				map.put(quoteKeys[0], "卖" + levelNames[i]);
				map.put(quoteKeys[1], "--");
				map.put(quoteKeys[2], "--");
				quoteList.add(map);
			}
			for (int i = 0; i < 5; i++) {
				Map map = new HashMap();
				map.put(quoteKeys[0], "买" + levelNames[i]);
				map.put(quoteKeys[1], "--");
				map.put(quoteKeys[2], "--");
				quoteList.add(map);
			}
		}

		int size = quoteList.size();
		for (int i = 0; i < size; i++) {
			Map row = (Map) quoteList.get(i);
			if (i < 5) {
				fillQuoteRow((LinearLayout) sellQuote.getChildAt(0), stkPriceEditTextS, row, i,
						sellPrecisionText);
			} else {
				fillQuoteRow((LinearLayout) sellQuote.getChildAt(2), stkPriceEditTextS, row, i % 5,
						sellPrecisionText);
			}
		}
	}

	/**
	 * "T" in m_bIsStoped selects the suspended layout: dashes for the limits, the count shown as
	 * "--", and the pending refresh cancelled. Any other value draws the live quote.
	 */
	private void updateBuyQuot(CmdBuyQuot cmdBuyQuot) {
		if (cmdBuyQuot.m_bIsStoped != null && !("").equals(cmdBuyQuot.m_bIsStoped)
				&& "T".equalsIgnoreCase(cmdBuyQuot.m_bIsStoped)) {
			nowPriceText.setText("停牌");
			setElementSkin(skinContext, nowPriceText, "xct_lthj_skin_color_font_comm", "color", 1);
			if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
				accountType = (String) cmdBuyQuot.marketInfo.get("AccountType");
				stockPlaceText.setText(accountType);
			}
			hardenText.setText("--");
			fallStayText.setText("--");
			if (isRequestQuot) {
				isRequestQuot = false;
				if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
					stkMaxNumUnit.setText((CharSequence) cmdBuyQuot.marketInfo.get("Unit"));
				}
				stkMaxNumText.setText("--");
			}
			autoRefresh.cancelRefresh();
		} else {
			// The current price shown is m_strData[0] when it parses to non-zero; otherwise the
			// reference text is shown. A reference above the current price colours it green and
			// one below colours it red. Example: reference 10.00 and current 10.50 give red.
			buyPrecisionText = cmdBuyQuot.m_strStockPrec;
			double nowPrice = 0.0;
			if (buyPrecisionText.substring(0, 1).matches("[0-9]")) {
				nowPrice = Double.parseDouble(buyPrecisionText);
			}
			double indexPrice = 0.0;
			if (cmdBuyQuot.m_strData[0].substring(0, 1).matches("[0-9]")) {
				indexPrice = Double.parseDouble(cmdBuyQuot.m_strData[0]);
			}

			if (indexPrice != 0.0 && !"".equals(cmdBuyQuot.m_strData[0])) {
				nowPriceText.setText(cmdBuyQuot.m_strData[0]);
			} else {
				nowPriceText.setText(buyPrecisionText);
			}

			// 红涨绿跌
			if (nowPrice == indexPrice) {
				setElementSkin(skinContext, nowPriceText, "xct_lthj_skin_color_font_comm", "color", 1);
			} else if (nowPrice > indexPrice) {
				setElementSkin(skinContext, nowPriceText, "xct_lthj_color_font_green", "color", 1);
			} else if (nowPrice < indexPrice) {
				setElementSkin(skinContext, nowPriceText, "xct_lthj_color_font_red", "color", 1);
			}

			// Index 5 of the quote data goes to the harden field and index 4 to the fall-stay
			// field.
			hardenText.setText(cmdBuyQuot.m_strData[5]);
			fallStayText.setText(cmdBuyQuot.m_strData[4]);
			if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
				accountType = (String) cmdBuyQuot.marketInfo.get("AccountType");
				stockPlaceText.setText(accountType);
			}
			String[] quotData = cmdBuyQuot.m_strData;
			if (quoteList != null) {
				quoteList.clear();
			}
			buildQuoteRows(quoteList, quotData);
			fillBuyRows(quoteList);
			// Only the first reply for a code sets the default price. Sell level 1 (m_strData[6])
			// is used when it parses to non-zero; otherwise the displayed current price is used.
			// Focus then moves to the count field.
			if (isRequestQuot) {
				isRequestQuot = false;
				if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
					stkMaxNumUnit.setText((CharSequence) cmdBuyQuot.marketInfo.get("Unit"));
				}
				// 默认填写卖一价，没有时填写现价
				double nowTempPrice = 0.0;
				String cmdBuyQuotTemp = cmdBuyQuot.m_strData[6];
				if (!"".equals(cmdBuyQuotTemp) && cmdBuyQuotTemp != null) {
					if (cmdBuyQuotTemp.substring(0, 1).matches("\\d")) {
						nowTempPrice = Double.parseDouble(cmdBuyQuot.m_strData[6]);
					}
				}
				if (nowTempPrice != 0.0) {
					stkPriceEditText.setText(cmdBuyQuot.m_strData[6]);
				} else {
					stkPriceEditText.setText(nowPriceText.getText());
				}
				stkCountEditText.setFocusable(true);
				stkCountEditText.requestFocus();
			}
		}
	}

	/**
	 * Runs from initHandler after initView has bound the fields. The button starts disabled until
	 * the text watcher sees a price or count, and the quote area starts with placeholder rows.
	 */
	final void initBuyPanel() {
		buyConfirmButton.setText("下单");
		buyConfirmButton.setOnClickListener(instance);
		// Long press is cancelled and turned off on all three fields, so input can only come
		// through the touch handler bound below.
		stkCodeEditText.cancelLongPress();
		stkCodeEditText.setLongClickable(false);
		stkPriceEditText.cancelLongPress();
		stkPriceEditText.setLongClickable(false);
		stkCountEditText.cancelLongPress();
		stkCountEditText.setLongClickable(false);
		priceCutLayout.setOnClickListener(instance);
		priceAddLayout.setOnClickListener(instance);
		allStorehouseRadio.setOnClickListener(instance);
		halfStorehouseRadio.setOnClickListener(instance);
		stkCountEditText.addTextChangedListener(textWatcher);
		stkPriceEditText.addTextChangedListener(textWatcher);
		bindKeyboardTouch(stkCodeEditText);
		bindKeyboardTouch(stkCountEditText);
		bindKeyboardTouch(stkPriceEditText);
		buyConfirmButton.setEnabled(false);
		stkPriceEditText.setHint("买入价格");
		stkCountEditText.setHint("买入数量");
		stkMaxNum.setText("可买数量:");
		fillBuyRows(quoteList);
	}

	/**
	 * Sell-side twin of updateBuyQuot. Here the quote rows are rebuilt before the current price is
	 * coloured, and the first reply defaults the price to buy level 1 (m_strData[16]) instead of
	 * sell level 1.
	 */
	private void updateSellQuot(CmdBuyQuot cmdBuyQuot) {
		if (cmdBuyQuot.m_bIsStoped != null && !("").equals(cmdBuyQuot.m_bIsStoped)
				&& "T".equalsIgnoreCase(cmdBuyQuot.m_bIsStoped)) {
			nowPriceText_s.setText("停牌");
			setElementSkin(skinContext, nowPriceText_s, "xct_lthj_skin_color_font_comm", "color", 1);
			if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
				accountType2 = (String) cmdBuyQuot.marketInfo.get("AccountType");
				stockPlaceText_s.setText(accountType2);
			}
			hardenText_s.setText("--");
			fallStayText_s.setText("--");
			if (isRequestQuotS) {
				isRequestQuotS = false;
				if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
					stkMaxNumUnitS.setText((CharSequence) cmdBuyQuot.marketInfo.get("Unit"));
				}
				stkMaxNumTextS.setText("--");
			}
			autoRefresh.cancelRefresh();
		} else {
			sellPrecisionText = cmdBuyQuot.m_strStockPrec;
			String[] quotData = cmdBuyQuot.m_strData;
			if (sellQuoteList != null) {
				sellQuoteList.clear();
			}
			buildQuoteRows(sellQuoteList, quotData);
			fillSellRows(sellQuoteList);
			double nowPrice = 0.0;
			if (sellPrecisionText.substring(0, 1).matches("[0-9]")) {
				nowPrice = Double.parseDouble(sellPrecisionText);
			}
			double indexPrice = 0.0;
			String priceString = cmdBuyQuot.m_strData[0];
			if (priceString.substring(0, 1).matches("[0-9]")) {
				indexPrice = Double.parseDouble(priceString);
			}

			if (indexPrice != 0.0 && !"".equals(cmdBuyQuot.m_strData[0])) {
				nowPriceText_s.setText(cmdBuyQuot.m_strData[0]);
			} else {
				nowPriceText_s.setText(sellPrecisionText);
			}

			// 红涨绿跌
			if (nowPrice == indexPrice) {
				setElementSkin(skinContext, nowPriceText_s, "xct_lthj_skin_color_font_comm", "color", 1);
			} else if (nowPrice > indexPrice) {
				setElementSkin(skinContext, nowPriceText_s, "xct_lthj_color_font_green", "color", 1);
			} else if (nowPrice < indexPrice) {
				setElementSkin(skinContext, nowPriceText_s, "xct_lthj_color_font_red", "color", 1);
			}

			hardenText_s.setText(cmdBuyQuot.m_strData[5]);
			fallStayText_s.setText(cmdBuyQuot.m_strData[4]);
			if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
				accountType2 = (String) cmdBuyQuot.marketInfo.get("AccountType");
				stockPlaceText_s.setText(accountType2);
			}
			if (isRequestQuotS) {
				isRequestQuotS = false;
				if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
					stkMaxNumUnitS.setText((CharSequence) cmdBuyQuot.marketInfo.get("Unit"));
				}
				// 默认填写买一价，没有时填写现价
				double nowTempPrice = 0.0;
				String cmdBuyQuotTemp = cmdBuyQuot.m_strData[16];
				if (!"".equals(cmdBuyQuotTemp) && cmdBuyQuotTemp != null) {
					if (cmdBuyQuotTemp.substring(0, 1).matches("\\d")) {
						nowTempPrice = Double.parseDouble(cmdBuyQuot.m_strData[16]);
					}
				}
				if (nowTempPrice != 0.0) {
					stkPriceEditTextS.setText(cmdBuyQuot.m_strData[16]);
				} else {
					stkPriceEditTextS.setText(nowPriceText_s.getText());
				}
				stkCountEditTextS.setFocusable(true);
				stkCountEditTextS.requestFocus();
			}
		}
	}

	/**
	 * Sell-side counterpart of initBuyPanel, wiring the sell page's fields, buttons and
	 * placeholder quote rows.
	 */
	final void initSellPanel() {
		sellConfirmButton.setOnClickListener(instance);
		stkCodeEditTextS.cancelLongPress();
		stkCodeEditTextS.setLongClickable(false);
		stkPriceEditTextS.cancelLongPress();
		stkPriceEditTextS.setLongClickable(false);
		stkCountEditTextS.cancelLongPress();
		stkCountEditTextS.setLongClickable(false);
		priceCutLayout_s.setOnClickListener(instance);
		priceAddLayout_s.setOnClickListener(instance);
		allStorehouseRadio_s.setOnClickListener(instance);
		halfStorehouseRadio_s.setOnClickListener(instance);
		stkCountEditTextS.addTextChangedListener(textWatcher);
		stkPriceEditTextS.addTextChangedListener(textWatcher);
		bindKeyboardTouch(stkCodeEditTextS);
		bindKeyboardTouch(stkCountEditTextS);
		bindKeyboardTouch(stkPriceEditTextS);
		sellConfirmButton.setEnabled(false);
		sellConfirmButton.setText("下单");
		stkPriceEditTextS.setHint("卖出价格");
		stkCountEditTextS.setHint("卖出数量");
		stkMaxNumS.setText("可卖数量:");
		fillSellRows(sellQuoteList);
	}

	/**
	 * Only the first half of the session account list is read, using integer division. Example: 5
	 * entries give elements 0 and 1. The buy index takes the session's current index only when it
	 * is not negative; the sell index copies it as is.
	 */
	final void loadAccounts() {
		Vector av = TradeSession.getInstance().accountList;
		if (av == null)
			return;
		int count = av.size();
		int tempSize = count / 2;
		accountNames.removeAllElements();
		if (count > 0) {
			for (int i = 0; i < tempSize; i++) {
				Map map = (Map) av.elementAt(i);
				accountNames.addElement(map.get("StkAcnt").toString());
			}

			if (TradeSession.getInstance().currentAccountIndex >= 0) {
				buyAccountIndex = TradeSession.getInstance().currentAccountIndex;
			}
			sellAccountIndex = TradeSession.getInstance().currentAccountIndex;
		} else {
			accountNames.addElement("      ");
		}
	}

	/**
	 * Checks run in a fixed order: code of at least 6 characters, then price, then count. Only the
	 * first failure is shown and focused, and null is returned so showBuyConfirm stops.
	 */
	private Map buildBuyConfirmMap() {
		String codeText = stkCodeEditText.getText().toString();
		String priceText = stkPriceEditText.getText().toString();
		String countText = stkCountEditText.getText().toString();
		String errorText = "";
		if (codeText.length() < 6) {
			errorText = "您当前输入的股票代码不能为空,请填写完整";
			stkCodeEditText.requestFocusFromTouch();
			stkCodeEditText.requestFocus();
		} else if (("").equals(priceText) || priceText == null) {
			errorText = "您当前输入的价格不能为空,请填写完整";
			stkPriceEditText.requestFocusFromTouch();
			stkPriceEditText.requestFocus();
		} else if (("").equals(countText) || countText == null) {
			errorText = "您当前输入的委托数量不能为空,请填写完整";
			stkCountEditText.requestFocusFromTouch();
			stkCountEditText.requestFocus();
		}
		Map dialogMap;
		if (errorText != "") {
			dialogTool.showMessage(instance, errorText);
			dialogMap = null;
		} else {
			// The account is re-resolved before building the map. The amount is count times price
			// with three decimals and excludes fees. Example: 200 × 10.05 shows 2010.000.
			codeTextLostFocus();
			BigDecimal countBig = new BigDecimal(countText);
			BigDecimal priceBig = new BigDecimal(priceText);
			BigDecimal amount = countBig.multiply(priceBig);
			DecimalFormat format = new DecimalFormat("0.000");
			String text = format.format(amount);

			Map map = new HashMap();
			map.put(buyLabels[0], accountType + " " + TradeSession.getInstance().stockAccount);
			map.put(buyLabels[1], stkCodeEditText.getText().toString());
			map.put(buyLabels[2], priceText);
			map.put(buyLabels[3], countText);
			map.put(buyLabels[4], text + "(不含手续费)");
			dialogMap = map;
		}
		return dialogMap;
	}

	/**
	 * Validates the same three sell fields in the same order, then adds holding cost and profit to
	 * the map.
	 */
	private Map buildSellConfirmMap() {
		String codeText = stkCodeEditTextS.getText().toString();
		String piceText = stkPriceEditTextS.getText().toString();
		String countText = stkCountEditTextS.getText().toString();
		String errorText = "";
		if (codeText.length() < 6) {
			errorText = "您当前输入的股票代码不能为空,请填写完整";
			stkCodeEditTextS.requestFocusFromTouch();
			stkCodeEditTextS.requestFocus();
		} else if (("").equals(piceText) || piceText == null) {
			errorText = "您当前输入的价格不能为空,请填写完整";
			stkPriceEditTextS.requestFocusFromTouch();
			stkPriceEditTextS.requestFocus();
		} else if (("").equals(countText) || countText == null) {
			errorText = "您当前输入的委托数量不能为空,请填写完整";
			stkCountEditTextS.requestFocusFromTouch();
			stkCountEditTextS.requestFocus();
		}
		Map dialogMap;
		if (errorText != "") {
			dialogTool.showMessage(instance, errorText);
			dialogMap = null;
		} else {
			codeTextLostFocus();
			BigDecimal countBig = new BigDecimal(countText);
			BigDecimal priceBig = new BigDecimal(piceText);
			DecimalFormat format = new DecimalFormat("0.000");

			Map map = new HashMap();
			map.put(sellLabels[0], accountType2 + " " + TradeSession.getInstance().stockAccount);
			map.put(sellLabels[1], stkCodeEditTextS.getText().toString());
			// Profit is (price − cost) × count. Example: price 12.50, cost 10.00 and count 300
			// give 750.000. With no known cost, cost stays 0, so the line shows the full price
			// times count.
			BigDecimal costBig = new BigDecimal(0.0);
			if (sellCostPrice != null && !"".equals(sellCostPrice)) {
				costBig = new BigDecimal(sellCostPrice);
				map.put(sellLabels[2], sellCostPrice);
			}
			map.put(sellLabels[3], piceText);
			map.put(sellLabels[4], countText);
			BigDecimal amount = priceBig.subtract(costBig).multiply(countBig);
			String amountText = format.format(amount);
			map.put(sellLabels[5], amountText + "(不含手续费)");
			dialogMap = map;
		}
		return dialogMap;
	}

	/**
	 * Returns quietly after a validation failure. Otherwise refresh is paused, and the dialog's
	 * confirm button runs onClickLis, which calls confirmClick.
	 */
	private void showBuyConfirm() {
		Map map = buildBuyConfirmMap();
		if (map == null)
			return;
		autoRefresh.setEnabled(false);
		dialogTool.showListPopupWithDismiss("取消", "确定", "买入信息确认", map, buyLabels, false,
				true, new AutoRefresh.ARPopupOnDismissListener(autoRefresh), true, null,
				new onClickLis(), null);
	}

	/**
	 * Sell-side counterpart of showBuyConfirm, showing the sell labels and sellConfirmMap.
	 */
	private void showSellConfirm() {
		Map sellConfirmMap = buildSellConfirmMap();
		if (sellConfirmMap == null)
			return;
		autoRefresh.setEnabled(false);
		dialogTool.showListPopupWithDismiss("取消", "确定", "卖出信息确认", sellConfirmMap, sellLabels,
				false, true, new AutoRefresh.ARPopupOnDismissListener(autoRefresh),
				true, null, new onClickLis(), null);
	}

	@Override
	public void AfterOrderSuccess() {
	}

	/**
	 * Callback that reloads the quote of whichever page pageTag names.
	 */
	@Override
	public void autoRequest() {
		if (("newBuy").equals(pageTag)) {
			getQuotData(true);
		} else {
			getQuotDataS(true);
		}
	}

	/**
	 * Clears the position shortcut group on both pages by looking each one up in its inflated
	 * view. It returns early if either page has not been inflated yet.
	 */
	public void clearBuySellRadio() {
		if (buyView == null || sellView == null)
			return;
		((RadioGroup) buyView.findViewById(getElementID("xct_lthj_shortcut_space", "id"))).clearCheck();
		((RadioGroup) sellView.findViewById(getElementID("xct_lthj_shortcut_space_sell", "id"))).clearCheck();
	}

	/**
	 * Clears only the shortcut group of the page named by pageTag.
	 */
	public void clearBuySellRadio2() {
		if (("newBuy").equalsIgnoreCase(pageTag)) {
			shortcutSpaceGroup.clearCheck();
		} else {
			shortcutSpaceGroup_s.clearCheck();
		}
	}

	/**
	 * Resets the buy entry: price, count, max count, name and unit, then the quote area and the
	 * shortcut choice. The code field itself is left alone; clearCodeEdit clears that.
	 */
	public void clearCode() {
		if (stkPriceEditText != null) {
			stkPriceEditText.getText().clear();
		}
		if (stkCountEditText != null) {
			stkCountEditText.getText().clear();
		}
		if (stkMaxNumText != null) {
			stkMaxNumText.setText("");
		}
		if (stkNameText != null) {
			stkNameText.setText("");
		}
		if (stkMaxNumUnit != null) {
			stkMaxNumUnit.setText("");
		}
		clearQuot();
		clearBuySellRadio2();
	}

	/**
	 * Clears the buy code field and hides the status bar, which setRefershTime shows again on the
	 * next quote reply.
	 */
	public void clearCodeEdit() {
		if (stkCodeEditText != null) {
			stkCodeEditText.getText().clear();
		}
		if (locationLayout != null) {
			locationLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void clearCodeEditS() {
		if (stkCodeEditTextS != null) {
			stkCodeEditTextS.getText().clear();
		}
		if (locationLayout != null) {
			locationLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void clearCodeS() {
		if (stkPriceEditTextS != null) {
			stkPriceEditTextS.getText().clear();
		}
		if (stkCountEditTextS != null) {
			stkCountEditTextS.getText().clear();
		}
		if (stkMaxNumTextS != null) {
			stkMaxNumTextS.setText("");
		}
		if (stkNameText_s != null) {
			stkNameText_s.setText("");
		}
		if (stkMaxNumUnitS != null) {
			stkMaxNumUnitS.setText("");
		}
		clearQuotS();
		clearBuySellRadio2();
	}

	/**
	 * Clears the price and limit texts. The quote list is only reset and redrawn as placeholders
	 * once buyQuote is bound, since fillBuyRows needs the layout.
	 */
	public void clearQuot() {
		if (nowPriceText != null) {
			nowPriceText.setText("");
		}
		if (hardenText != null) {
			hardenText.setText("");
		}
		if (fallStayText != null) {
			fallStayText.setText("");
		}
		if (stockPlaceText != null) {
			stockPlaceText.setText("");
		}
		if (buyQuote != null) {
			if (quoteList != null) {
				quoteList.clear();
			}
			fillBuyRows(quoteList);
		}
	}

	public void clearQuotS() {
		if (nowPriceText_s != null) {
			nowPriceText_s.setText("");
		}
		if (hardenText_s != null) {
			hardenText_s.setText("");
		}
		if (fallStayText_s != null) {
			fallStayText_s.setText("");
		}
		if (stockPlaceText_s != null) {
			stockPlaceText_s.setText("");
		}
		if (sellQuote != null) {
			if (sellQuoteList != null) {
				sellQuoteList.clear();
			}
			fillSellRows(sellQuoteList);
		}
	}

	// 根据股票代码所属市场选择对应的股东账户
	public void codeTextLostFocus() {
		try {
			if (("newBuy").equalsIgnoreCase(pageTag)) {
				buyAccountIndex = 0;
				if (strCode.length() >= 6) {
					Map buyCacheMap = TradeSession.getInstance().getMarketInfo(strCode);
					buyMarketInfo = buyCacheMap;
					byte marketNum = buyCacheMap != null
							? ((String) buyCacheMap.get("AccountNum")).getBytes()[0] : (byte) 0;
					if (TradeSession.getInstance().accountList != null
							&& TradeSession.getInstance().accountList.size() > 0
							&& buyAccountIndex >= 0) {
						buyAccountIndex = TradeSession.getInstance().findAccountIndex(
								TradeSession.getInstance().accountList, marketNum);
						int wherePos = buyAccountIndex != -1 ? buyAccountIndex : 0;

						if (buyAccountIndex == wherePos) {
							TradeSession.getInstance().currentAccountIndex = buyAccountIndex;
						} else if (wherePos < 0) {
							buyAccountIndex = 0;
						} else {
							buyAccountIndex = wherePos;
							TradeSession.getInstance().currentAccountIndex = buyAccountIndex;
						}
					}
				}
			} else {
				sellAccountIndex = 0;
				if (strCodeS.length() >= 6) {
					Map sellCacheMap = TradeSession.getInstance().getMarketInfo(strCodeS);
					sellMarketInfo = sellCacheMap;
					byte marketNum = sellCacheMap != null
							? ((String) sellCacheMap.get("AccountNum")).getBytes()[0] : (byte) 0;
					if (TradeSession.getInstance().accountList != null
							&& TradeSession.getInstance().accountList.size() > 0
							&& sellAccountIndex >= 0) {
						sellAccountIndex = TradeSession.getInstance().findAccountIndex(
								TradeSession.getInstance().accountList, marketNum);
						int wherePos = sellAccountIndex != -1 ? sellAccountIndex : 0;

						if (sellAccountIndex == wherePos) {
							TradeSession.getInstance().currentAccountIndex = sellAccountIndex;
						} else if (wherePos < 0) {
							sellAccountIndex = 0;
						} else {
							sellAccountIndex = wherePos;
							TradeSession.getInstance().currentAccountIndex = sellAccountIndex;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buy orders go through the delisting-warning helper with the resolved account. Sell orders go
	 * straight to confirmOrder with "0".
	 */
	public void confirmClick() {
		codeTextLostFocus();
		if (("newBuy").equalsIgnoreCase(pageTag)) {
			delistWarnHelper.handleDelistedWarn(TradeSession.getInstance().delistedWarnInfo, buyAccountIndex);
		} else {
			confirmOrder("0");
		}
	}

	/**
	 * Builds one order command from the current page's fields as typed. m_entrustType is "0", the
	 * B or S flag follows pageTag, and the account comes from the page's index. checkRisk is only
	 * set when non-empty. The reply returns to the CmdOneEntrust branch of responseExchCallBack.
	 */
	@Override
	public void confirmOrder(String checkRisk) {
		try {
			CmdOneEntrust cmdEntrustBuy = new CmdOneEntrust();
			cmdEntrustBuy.m_entrustType = "0";

			if (("newBuy").equalsIgnoreCase(pageTag)) {
				TradeSession.getInstance().currentStockCode = strCode;
				cmdEntrustBuy.m_bBS_Flag = "B";
				cmdEntrustBuy.m_strEntPrice = stkPriceEditText.getText().toString();
				cmdEntrustBuy.m_strEntAmount = stkCountEditText.getText().toString();
				TradeSession.getInstance().fillAccountInfo(cmdEntrustBuy, buyAccountIndex);
			} else {
				TradeSession.getInstance().currentStockCode = strCodeS;
				cmdEntrustBuy.m_bBS_Flag = "S";
				cmdEntrustBuy.m_strEntPrice = stkPriceEditTextS.getText().toString();
				cmdEntrustBuy.m_strEntAmount = stkCountEditTextS.getText().toString();
				TradeSession.getInstance().fillAccountInfo(cmdEntrustBuy, sellAccountIndex);
			}
			if (!TextUtils.isEmpty(checkRisk)) {
				cmdEntrustBuy.checkRisk = checkRisk;
			}

			ExchRequester.request(this, cmdEntrustBuy, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors from commands other than count queries cancel the pending refresh. Messages
	 * containing "408" disable auto refresh and use the three-argument showMessage. Other errors
	 * reschedule refresh, except for order failures. Count-query errors leave scheduling to
	 * responseExchCallBack.
	 */
	@Override
	public void errorExchCallBack(String errorMsg, ExchCmd cmd) {
		if (!(cmd instanceof CmdQueryBuyCount) && !(cmd instanceof CmdQuerySellCount)) {
			autoRefresh.cancelRefresh();
			if (errorMsg.contains("408")) {
				autoRefresh.setEnabled(false);
				dialogTool.showMessage(instance, errorMsg, null);
			} else {
				if (!(cmd instanceof CmdOneEntrust)) {
					autoRefresh.scheduleRefresh();
				}
				dialogTool.showMessage(instance, errorMsg);
			}
		} else if (errorMsg.contains("408")) {
			autoRefresh.setEnabled(false);
			dialogTool.showMessage(instance, errorMsg, null);
		} else {
			dialogTool.showMessage(instance, errorMsg);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public AutoRefresh getAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * Sends nothing unless the code field has at least 6 characters and the price field is not
	 * empty. The shown max is blanked before the request and refilled by the reply, with entry
	 * type "0" and the buy account.
	 */
	public void getCurrentCount() {
		try {
			if (this.stkCodeEditText.length() >= 6
					&& !(this.stkPriceEditText.getText().toString()).equals("")) {
				stkMaxNumText.setText("");
				CmdQueryBuyCount cmdBuyCount = new CmdQueryBuyCount();
				cmdBuyCount.m_strStockCode = strCode;
				TradeSession.getInstance().currentStockCode = cmdBuyCount.m_strStockCode;
				String price = stkPriceEditText.getText().toString();
				if (price != null && !"".equals(price)) {
					cmdBuyCount.m_strEntPrice = stkPriceEditText.getText().toString();
				} else {
					cmdBuyCount.m_strEntPrice = nowPriceText.getText().toString();
				}
				cmdBuyCount.m_strEntType = "0";
				TradeSession.getInstance().fillAccountInfo(cmdBuyCount, buyAccountIndex);
				ExchRequester.request(this, cmdBuyCount, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sell count query. It has the same gate as getCurrentCount, but no price is sent, only the
	 * code and the sell account.
	 */
	public void getCurrentCountS() {
		try {
			if (this.stkCodeEditTextS.length() >= 6
					&& !(this.stkPriceEditTextS.getText().toString()).equals("")) {
				stkMaxNumTextS.setText("");
				CmdQuerySellCount cmdSellCount = new CmdQuerySellCount();
				TradeSession.getInstance().currentStockCode = strCodeS;
				cmdSellCount.code = strCodeS;
				TradeSession.getInstance().fillAccountInfo(cmdSellCount, sellAccountIndex);
				ExchRequester.request(this, cmdSellCount, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public DialogTool getDialogTool() {
		return dialogTool;
	}

	/**
	 * The guard tests the stored strCode, and the field text is re-read only after it passes. The
	 * code is then cut at the first space. Example: "600000 ABC" becomes "600000". The command
	 * class depends on whether the session's queryQuotList has entries, and the two requests
	 * differ in their last flag.
	 */
	public void getQuotData(boolean clearDealInfo) {
		if (strCode != null && strCode.length() >= 6) {
			strCode = stkCodeEditText.getText().toString();
			strCodeAndName = stkCodeEditText.getText().toString();
			strCode = strCode.substring(0, strCode.indexOf(" ") != -1 ? strCode.indexOf(" ") : strCode.length());
			try {
				// The account must be resolved before fillAccountInfo below, because the quote
				// command is sent with buyAccountIndex.
				codeTextLostFocus();

				CmdBuyQuot cmdBuyQuot;
				if (TradeSession.getInstance().queryQuotList.size() > 0) {
					cmdBuyQuot = new CmdQueryBuyQuot();
					cmdBuyQuot.marketInfo = buyMarketInfo;
					cmdBuyQuot.m_strStockCode = strCode;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;
					TradeSession.getInstance().fillAccountInfo(cmdBuyQuot, buyAccountIndex);
					ExchRequester.request(this, cmdBuyQuot, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				} else {
					cmdBuyQuot = new CmdQuotBuyQuot();
					cmdBuyQuot.marketInfo = buyMarketInfo;
					cmdBuyQuot.m_strStockCode = strCode;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;
					TradeSession.getInstance().fillAccountInfo(cmdBuyQuot, buyAccountIndex);
					ExchRequester.request(instance, cmdBuyQuot, instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sell-side twin of getQuotData, using strCodeS, sellMarketInfo and sellAccountIndex.
	 */
	public void getQuotDataS(boolean clearDealInfo) {
		if (strCodeS != null && strCodeS.length() >= 6) {
			strCodeS = stkCodeEditTextS.getText().toString();
			strCodeAndNameS = stkCodeEditTextS.getText().toString();
			strCodeS = strCodeS.substring(0, strCodeS.indexOf(" ") != -1 ? strCodeS.indexOf(" ") : strCodeS.length());
			try {
				codeTextLostFocus();
				CmdBuyQuot cmdBuyQuot;
				if (TradeSession.getInstance().queryQuotList.size() > 0) {
					cmdBuyQuot = new CmdQueryBuyQuot();
					cmdBuyQuot.marketInfo = sellMarketInfo;
					cmdBuyQuot.m_strStockCode = strCodeS;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;
					TradeSession.getInstance().fillAccountInfo(cmdBuyQuot, sellAccountIndex);
					ExchRequester.request(this, cmdBuyQuot, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				} else {
					cmdBuyQuot = new CmdQuotBuyQuot();
					cmdBuyQuot.marketInfo = sellMarketInfo;
					cmdBuyQuot.m_strStockCode = strCodeS;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;
					TradeSession.getInstance().fillAccountInfo(cmdBuyQuot, sellAccountIndex);
					ExchRequester.request(instance, cmdBuyQuot, instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the buy page's widgets from its inflated view by resource name. It must run before
	 * anything reads those fields, since updateUI and fillBuyRows dereference them. The position
	 * buttons start disabled while the code field is empty.
	 */
	public void initView(View v) {
		stkPriceEditBack = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_stkPriceEditBack", "id"));
		back_L = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_backL", "id"));
		stkCodeEditBack = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_stkCodeEditBack", "id"));
		stkCountEditBack = (RelativeLayout) v.findViewById(getElementID("xct_lthj_entrust_stkCountEditBack", "id"));
		back_R_up = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_backR_up", "id"));
		hardenLabel = (TextView) v.findViewById(getElementID("xct_lthj_stkHarden", "id"));
		fallStayLabel = (TextView) v.findViewById(getElementID("xct_lthj_stkFallStay", "id"));
		buyConfirmButton = (Button) v.findViewById(getElementID("xct_lthj_confirm", "id"));
		stkCodeEditText = (EditText) v.findViewById(getElementID("xct_lthj_stkCodeEditText", "id"));
		stkPriceEditText = (EditText) v.findViewById(getElementID("xct_lthj_stkPriceEditText", "id"));
		stkCountEditText = (EditText) v.findViewById(getElementID("xct_lthj_stkCountEditText", "id"));
		stkMaxNumText = (TextView) v.findViewById(getElementID("xct_lthj_stkMaxNumText", "id"));
		stkMaxNumUnit = (TextView) v.findViewById(getElementID("xct_lthj_stkMaxNumUnit", "id"));
		stkMaxNum = (TextView) v.findViewById(getElementID("xct_lthj_stkMaxNum", "id"));
		stkNameText = (TextView) v.findViewById(getElementID("xct_lthj_stkNameText", "id"));
		nowPriceText = (TextView) v.findViewById(getElementID("xct_lthj_stkNowPriceText", "id"));
		hardenText = (TextView) v.findViewById(getElementID("xct_lthj_stkHardenText", "id"));
		fallStayText = (TextView) v.findViewById(getElementID("xct_lthj_stkFallStayText", "id"));
		stockPlaceText = (TextView) v.findViewById(getElementID("xct_lthj_stockPlace", "id"));
		priceCutLayout = (LinearLayout) v.findViewById(getElementID("xct_lthj_pricecut", "id"));
		priceAddLayout = (LinearLayout) v.findViewById(getElementID("xct_lthj_priceadd", "id"));
		shortcutSpaceGroup = (RadioGroup) v.findViewById(getElementID("xct_lthj_shortcut_space", "id"));
		allStorehouseRadio = (RadioButton) v.findViewById(getElementID("xct_lthj_allStorehouse", "id"));
		halfStorehouseRadio = (RadioButton) v.findViewById(getElementID("xct_lthj_halfStorehouse", "id"));
		buyQuote = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_backR_down", "id"));
		items = (TextView) v.findViewById(getElementID("xct_lthj_items", "id"));

		if (("").equals(stkCodeEditText.getText().toString())) {
			allStorehouseRadio.setEnabled(false);
			halfStorehouseRadio.setEnabled(false);
		} else {
			allStorehouseRadio.setEnabled(true);
			halfStorehouseRadio.setEnabled(true);
		}
	}

	/**
	 * Binds the sell page's widgets from its inflated view by resource name. The "items" line view
	 * is looked up by the same id as on the buy page, but inside the sell view.
	 */
	public void initViewSell(View v) {
		stkPriceEditBack_s = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_stkPriceEditBack_sell", "id"));
		back_L_s = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_backL_sell", "id"));
		stkCodeEditBack_s = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_stkCodeEditBack_sell", "id"));
		stkCountEditBack_s = (RelativeLayout) v.findViewById(getElementID("xct_lthj_entrust_stkCountEditBack_sell", "id"));
		back_R_up_s = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_backR_up_sell", "id"));
		hardenLabel_s = (TextView) v.findViewById(getElementID("xct_lthj_stkHarden_sell", "id"));
		fallStayLabel_s = (TextView) v.findViewById(getElementID("xct_lthj_stkFallStay_sell", "id"));
		sellConfirmButton = (Button) v.findViewById(getElementID("xct_lthj_confirm_sell", "id"));
		stkCodeEditTextS = (EditText) v.findViewById(getElementID("xct_lthj_stkCodeEditText_sell", "id"));
		stkPriceEditTextS = (EditText) v.findViewById(getElementID("xct_lthj_stkPriceEditText_sell", "id"));
		stkCountEditTextS = (EditText) v.findViewById(getElementID("xct_lthj_stkCountEditText_sell", "id"));
		stkMaxNumTextS = (TextView) v.findViewById(getElementID("xct_lthj_stkMaxNumText_sell", "id"));
		stkMaxNumUnitS = (TextView) v.findViewById(getElementID("xct_lthj_stkMaxNumUnit_sell", "id"));
		stkMaxNumS = (TextView) v.findViewById(getElementID("xct_lthj_stkMaxNum_sell", "id"));
		stkNameText_s = (TextView) v.findViewById(getElementID("xct_lthj_stkNameText_sell", "id"));
		nowPriceText_s = (TextView) v.findViewById(getElementID("xct_lthj_stkNowPriceText_sell", "id"));
		hardenText_s = (TextView) v.findViewById(getElementID("xct_lthj_stkHardenText_sell", "id"));
		fallStayText_s = (TextView) v.findViewById(getElementID("xct_lthj_stkFallStayText_sell", "id"));
		stockPlaceText_s = (TextView) v.findViewById(getElementID("xct_lthj_stockPlace_sell", "id"));
		priceCutLayout_s = (LinearLayout) v.findViewById(getElementID("xct_lthj_pricecut_sell", "id"));
		priceAddLayout_s = (LinearLayout) v.findViewById(getElementID("xct_lthj_priceadd_sell", "id"));
		shortcutSpaceGroup_s = (RadioGroup) v.findViewById(getElementID("xct_lthj_shortcut_space_sell", "id"));
		allStorehouseRadio_s = (RadioButton) v.findViewById(getElementID("xct_lthj_allStorehouse_sell", "id"));
		halfStorehouseRadio_s = (RadioButton) v.findViewById(getElementID("xct_lthj_halfStorehouse_sell", "id"));
		sellQuote = (LinearLayout) v.findViewById(getElementID("xct_lthj_entrust_backR_down_sell", "id"));
		items_s = (TextView) v.findViewById(getElementID("xct_lthj_items", "id"));
		if (("").equals(stkCodeEditTextS.getText().toString())) {
			allStorehouseRadio_s.setEnabled(false);
			halfStorehouseRadio_s.setEnabled(false);
		} else {
			allStorehouseRadio_s.setEnabled(true);
			halfStorehouseRadio_s.setEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request 100 from openKeyboardOrAssociate are handled. A non-empty
		// "nameCode" extra is applied to the page in pageTag, and the bundle is cleared after
		// reading.
		if (data != null && 100 == requestCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String codenName = bundle.getString("nameCode");
				if (!TextUtils.isEmpty(codenName)) {
					isFromAssociate = true;
					setStockCode2(codenName, pageTag);
				}
				bundle.clear();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == buyConfirmButton) {
			showBuyConfirm();
		} else if (v == sellConfirmButton) {
			showSellConfirm();
		} else if (v == priceAddLayout || v == priceAddLayout_s) {
			String nowPrice;
			if (("newBuy").equalsIgnoreCase(pageTag)) {
				nowPrice = stkPriceEditText.getText().toString();
			} else {
				nowPrice = stkPriceEditTextS.getText().toString();
			}
			if (nowPrice.length() > 0) {
				// 按当前价格的小数位数加一个最小单位
				String type = "0";
				String tempPrice;
				if (nowPrice.contains(".")) {
					String tmp_price = nowPrice.substring(nowPrice.indexOf(".") + 1);
					int length = tmp_price.length();
					type += ".";
					for (int i = 0; i < length; i++) {
						type += "0";
					}
				}
				DecimalFormat formatter = new DecimalFormat(type);

				float price = Float.valueOf(nowPrice);
				tempPrice = type.substring(0, type.length() - 1) + "1";
				if (TextUtils.isEmpty(tempPrice)) {
					tempPrice = "0";
				}
				float addPrice = Float.parseFloat(tempPrice);
				String format = formatter.format(price + addPrice);
				if (("newBuy").equalsIgnoreCase(pageTag)) {
					stkPriceEditText.setText(format);
					// 输入完时候移动光标到末尾
					stkPriceEditText.setSelection(format.length());
				} else {
					stkPriceEditTextS.setText(format);
					stkPriceEditTextS.setSelection(format.length());
				}

				// After a price step, only the buy page re-queries its count, 1 s later through
				// countHandler.
				if (("newBuy").equalsIgnoreCase(pageTag)) {
					countHandler.sendEmptyMessageDelayed(100, 1000);
				}
			}

		} else if (v == priceCutLayout || v == priceCutLayout_s) {
			String nowPrice;
			if (("newBuy").equalsIgnoreCase(pageTag)) {
				nowPrice = stkPriceEditText.getText().toString();
			} else {
				nowPrice = stkPriceEditTextS.getText().toString();
			}
			// A price that parses to 0 is left unchanged. Otherwise one step at the typed
			// precision is subtracted. Example: "0.01" becomes "0.00".
			if (nowPrice.length() > 0) {
				float price = Float.valueOf(nowPrice);
				if (price != 0) {
					// 按当前价格的小数位数减一个最小单位
					String type = "0";
					String tempPrice;
					if (nowPrice.contains(".")) {
						String tmp_price = nowPrice.substring(nowPrice.indexOf(".") + 1);
						int length = tmp_price.length();
						type += ".";
						for (int i = 0; i < length; i++) {
							type += "0";
						}
					}
					DecimalFormat formatter = new DecimalFormat(type);
					tempPrice = type.substring(0, type.length() - 1) + "1";
					if (TextUtils.isEmpty(tempPrice)) {
						tempPrice = "0";
					}
					float addPrice = Float.parseFloat(tempPrice);
					String format = formatter.format(price - addPrice);
					if (("newBuy").equalsIgnoreCase(pageTag)) {
						stkPriceEditText.setText(format);
						// 输入完时候移动光标到末尾
						stkPriceEditText.setSelection(format.length());
					} else {
						stkPriceEditTextS.setText(format);
						stkPriceEditTextS.setSelection(format.length());
					}

					if (("newBuy").equalsIgnoreCase(pageTag)) {
						countHandler.sendEmptyMessageDelayed(100, 1000);
					}
				}
			}

		} else if (v == allStorehouseRadio || v == allStorehouseRadio_s) {
			String tempMaxCount;
			if (("newBuy").equalsIgnoreCase(pageTag)) {
				tempMaxCount = (String) this.stkMaxNumText.getText();
			} else {
				tempMaxCount = (String) this.stkMaxNumTextS.getText();
			}

			// The maximum count must be non-empty, not "0", and start with a digit. Otherwise the
			// full position click does nothing.
			if (tempMaxCount != null && !("").equals(tempMaxCount.trim())
					&& !("0").equals(tempMaxCount.trim())
					&& tempMaxCount.trim().substring(0, 1).matches("[0-9]")) {
				if (("newBuy").equalsIgnoreCase(pageTag)) {
					stkCountEditText.setText(stkMaxNumText.getText());
					// 输入完时候移动光标到末尾
					stkCountEditText.requestFocus();
					stkCountEditText.setSelection(stkCountEditText.getText().length());

					// On the buy page the order value is toasted at the count field's screen
					// position. With more than three decimals it is cut to two. Example: 10.1234 ×
					// 100 = 1012.3400 shows 1012.34, while 1012.300 is kept.
					int[] location = new int[2];
					stkCountEditText.getLocationOnScreen(location);

					String text = stkCountEditText.getText().toString();
					if (text.contains(".")) {
						text = text.substring(0, text.indexOf("."));
					}
					BigDecimal count = new BigDecimal(text);
					text = stkPriceEditText.getText().toString();
					if (TextUtils.isEmpty(text)) {
						text = "0";
					}
					BigDecimal price = new BigDecimal(text);
					BigDecimal amount = price.multiply(count);

					text = String.valueOf(amount);
					if (text.contains(".")) {
						if (text.substring(text.indexOf(".") + 1, text.length()).length() > 3) {
							text = text.substring(0, text.indexOf(".") + 3);
						}
					}
					dialogTool.showToastAt(instance, text, location[0], location[1]);
				} else {
					stkCountEditTextS.setText(stkMaxNumTextS.getText());
					stkCountEditTextS.requestFocus();
					stkCountEditTextS.setSelection(stkCountEditTextS.getText().length());
				}
			}

		} else if (v == halfStorehouseRadio || v == halfStorehouseRadio_s) {
			String tempMaxCount;
			if (("newBuy").equalsIgnoreCase(pageTag)) {
				tempMaxCount = (String) this.stkMaxNumText.getText();
			} else {
				tempMaxCount = (String) this.stkMaxNumTextS.getText();
			}

			// Half position rounds half of the maximum down to whole lots of 100. Example: max
			// 1500 gives 1500/200 = 7.5, then 750, then 700; max 1000 gives 500. A maximum of 100
			// or less is copied unchanged.
			if (tempMaxCount != null && !("").equals(tempMaxCount.trim())
					&& !("0").equals(tempMaxCount.trim())
					&& tempMaxCount.trim().substring(0, 1).matches("[0-9]")) {
				// 半仓按整手(100)计算
				int count = 100;
				if (("newBuy").equalsIgnoreCase(pageTag)) {
					String defineNum = "";
					BigDecimal orderNumber;
					if (this.stkMaxNumText.getText().toString().contains(".")) {
						orderNumber = new BigDecimal(this.stkMaxNumText
								.getText().toString().substring(
										0,
										this.stkMaxNumText.getText().toString()
												.indexOf(".")));
						// A maximum with decimals keeps only its integer part for the math, and
						// ".00" is appended to the result. Example: "1000.00" gives "500.00".
						defineNum = ".00";
					} else {
						orderNumber = new BigDecimal(this.stkMaxNumText
								.getText().toString());
					}

					if (orderNumber.compareTo(BigDecimal.valueOf(count)) <= 0)
						stkCountEditText.setText(this.stkMaxNumText.getText());
					else {
						BigDecimal orderNum = orderNumber.divide(BigDecimal
								.valueOf(2 * count));
						if (orderNum.compareTo(BigDecimal.valueOf(0)) == 0)
							orderNum = BigDecimal.valueOf(1);
						orderNum = orderNum.multiply(BigDecimal.valueOf(count));
						String editText = String.valueOf(orderNum).subSequence(
								0,
								String.valueOf(orderNum).indexOf(".") == -1 ? String
										.valueOf(orderNum).length()
										: String.valueOf(orderNum).indexOf("."))
								+ defineNum;
						stkCountEditText.setText(editText);
						try {
							// When the half is not a multiple of 100, the result is floored to
							// whole lots. When the half is under one lot, the buy page keeps it as
							// is. Example: max 101 gives 50, which the buy page keeps.
							double d = Double.parseDouble(editText) % 100;
							double dd = Double.parseDouble(editText) / 100;
							if (d != 0) {
								if (dd < 1) {
									stkCountEditText.setText(editText);
								} else {
									if (String.valueOf(dd).contains(".")) {
										dd -= dd % 1;
									}

									DecimalFormat df = new DecimalFormat();
									df.applyPattern("#");
									editText = df.format(dd * 100);
									stkCountEditText.setText(editText);
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					// 输入完时候移动光标到末尾
					stkCountEditText.requestFocus();
					stkCountEditText.setSelection(stkCountEditText.getText().length());

					if (("newBuy").equalsIgnoreCase(pageTag)) {
						int[] location = new int[2];
						stkCountEditText.getLocationOnScreen(location);

						String text = stkCountEditText.getText().toString();
						if (text.contains(".")) {
							text = text.substring(0, text.indexOf("."));
						}
						BigDecimal countBig = new BigDecimal(text);
						text = stkPriceEditText.getText().toString();
						if (TextUtils.isEmpty(text)) {
							text = "0";
						}
						BigDecimal price = new BigDecimal(text);
						BigDecimal amount = price.multiply(countBig);

						text = String.valueOf(amount);
						if (text.contains(".")) {
							if (text.substring(text.indexOf(".") + 1, text.length()).length() > 3) {
								text = text.substring(0, text.indexOf(".") + 3);
							}
						}

						dialogTool.showToastAt(instance, text, location[0], location[1]);
					}
				} else {
					String defineNum = "";
					BigDecimal orderNumber;
					if (this.stkMaxNumTextS.getText().toString().contains(".")) {
						orderNumber = new BigDecimal(this.stkMaxNumTextS
								.getText().toString().substring(
										0,
										this.stkMaxNumTextS.getText()
												.toString().indexOf(".")));
						defineNum = ".00";
					} else {
						orderNumber = new BigDecimal(this.stkMaxNumTextS
								.getText().toString());
					}

					if (orderNumber.compareTo(BigDecimal.valueOf(count)) <= 0)
						stkCountEditTextS.setText(this.stkMaxNumTextS.getText());
					else {
						BigDecimal orderNum = orderNumber.divide(BigDecimal
								.valueOf(2 * count));
						if (orderNum.compareTo(BigDecimal.valueOf(0)) == 0)
							orderNum = BigDecimal.valueOf(1);
						orderNum = orderNum.multiply(BigDecimal.valueOf(count));
						String editText = String.valueOf(orderNum).subSequence(
								0,
								String.valueOf(orderNum).indexOf(".") == -1 ? String
										.valueOf(orderNum).length()
										: String.valueOf(orderNum).indexOf("."))
								+ defineNum;
						stkCountEditTextS.setText(editText);

						try {
							double d = Double.parseDouble(editText) % 100;
							double dd = Double.parseDouble(editText) / 100;
							// The sell page differs from buy when the half is under one lot: it
							// writes 100. Example: max 101 gives 50, which becomes 100.
							if (d != 0) {
								if (dd < 1) {
									stkCountEditTextS.setText(String.valueOf(100));
								} else {
									if (String.valueOf(dd).contains(".")) {
										dd -= dd % 1;
									}
									DecimalFormat df = new DecimalFormat();
									df.applyPattern("#");
									String text = df.format(dd * 100);
									stkCountEditTextS.setText(text);
								}
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}

					stkCountEditTextS.requestFocus();
					stkCountEditTextS.setSelection(stkCountEditTextS.getText()
							.length());
				}
			}

		} else if (v == refreshIcon) {
			// The comparison ignores case, so the "newbuy" default matches "newBuy". An empty code
			// field nulls the stored code so that getQuotData's guard sends no request.
			if (pageTag == null) {
				pageTag = "newbuy";
			}
			if (pageTag.equalsIgnoreCase("newbuy")) {
				Editable et = stkCodeEditText.getText();
				if (et == null || "".equals(et.toString().trim())) {
					strCode = null;
				}
				getQuotData(true);
			} else {
				Editable et = stkCodeEditTextS.getText();
				if (et == null || "".equals(et.toString().trim())) {
					strCodeS = null;
				}
				getQuotDataS(true);
			}
		}
	}

	/**
	 * Order matters here. instance is set before the helpers that take it, and both pages are
	 * inflated and bound before button0 is checked, because that fires the change listener and
	 * updateUI, which read the bound widgets. Panel wiring and accounts follow through the delayed
	 * initHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeLog.log("onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_entrust_portrait", "layout"));
		instance = this;
		dialogTool = new DialogTool(this);
		autoRefresh = new AutoRefresh(this);
		skinContext = SkinManagerObservable.getInstance().getCurrentContext();
		keyboardWindow = new PopupHelper(instance);
		delistWarnHelper = new DelistedWarnChecker(instance);
		initTitle();
		assetsLocationText = (TextView) findViewById(getElementID("xct_lthj_id_myassets_location_tview", "id"));
		aboutIcon = (ImageView) findViewById(getElementID("xct_lthj_about", "id"));
		aboutPriceText = (TextView) findViewById(getElementID("xct_lthj_location_aboutPrice", "id"));
		locationLayout = (LinearLayout) findViewById(getElementID("xct_lthj_location", "id"));
		locationLayout.setVisibility(View.INVISIBLE);
		tabGroup = (RadioGroup) findViewById(getElementID("xct_lthj_page_query_mainframe_RadioGroup", "id"));
		button0 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);
		button1 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);
		pager = (ViewPager) findViewById(getElementID("xct_lthj_id_guide_viewpager", "id"));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		LayoutInflater inflater = LayoutInflater.from(instance);
		buyView = inflater.inflate(getElementID("xct_lthj_newtradebuy_portrait", "layout"), null);
		sellView = inflater.inflate(getElementID("xct_lthj_newtradesell_portrait", "layout"), null);
		initView(buyView);
		initViewSell(sellView);
		button0.setChecked(true);
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		initHandler.sendEmptyMessageDelayed(100, 100);
	}

	/**
	 * Back closes the custom keyboard and resumes auto refresh if the keyboard is showing, and
	 * otherwise opens the exit dialog. Only Home reaches the default handling, and the method
	 * reports every key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyboardWindow.popupWindow.isShowing()) {
				autoRefresh.setEnabled(true);
				keyboardWindow.dismiss();
			} else {
				new ExitDialog(this, dialogTool).show();
			}
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Refresh is disabled and any pending run cancelled before the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		autoRefresh.setEnabled(false);
		autoRefresh.cancelRefresh();
		super.onPause();
	}

	/**
	 * Unless a code came from the associate screen, the stored code is put back into the field and
	 * its quote reloaded. The tab is clicked to resync the pager. On the first resume pageTag is
	 * still null, because initPager has not yet run, so no reload happens.
	 */
	@Override
	protected void onResume() {
		if (!isFromAssociate) {
			if (("newBuy").equals(pageTag)) {
				stkCodeEditText.setText(strCode);
				button0.performClick();
				getQuotData(true);
			} else if (("newSell").equals(pageTag)) {
				stkCodeEditTextS.setText(strCodeS);
				button1.performClick();
				getQuotDataS(true);
			}
		}
		autoRefresh.setEnabled(true);
		autoRefresh.scheduleRefresh();
		super.onResume();
	}

	/**
	 * The pending refresh is cancelled before each reply is handled. Quote replies arrive as
	 * subclasses of CmdBuyQuot, which is tested last.
	 */
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		try {
			autoRefresh.cancelRefresh();
			if (cmd instanceof CmdCheckIsSigedDelistedWarn) {
				codeTextLostFocus();
				delistWarnHelper.handleDelistedWarn(cmd, buyAccountIndex);
			} else if (cmd instanceof CmdSignDelistedWarn) {
				delistWarnHelper.handleSignResult(cmd);
			} else if (cmd instanceof CmdQueryBuyCount) {
				CmdQueryBuyCount cmdBuyCount = (CmdQueryBuyCount) cmd;
				// A failed buy count shows 0 and turns the position buttons off. On success, only
				// the first reply after a code change enables or disables them, using the integer
				// part of the count. Example: "0.00" disables them.
				if (cmdBuyCount.resCode != 0) {
					stkMaxNumText.setText("0");
					setStorehouseEnabled(false);
					errorExchCallBack(cmdBuyCount.m_strErrMsg, cmd);
				} else {
					String maxCount = cmdBuyCount.m_strEntAmount;
					stkMaxNumText.setText(maxCount);
					if (isFirstBuyCount) {
						isFirstBuyCount = false;
						if (maxCount != null) {
							String trimmed = maxCount.trim();
							if (trimmed.length() == 0) {
								setStorehouseEnabled(false);
							} else if (Integer.parseInt(NumberFormatter.toIntegerString(trimmed)) == 0) {
								setStorehouseEnabled(false);
							} else {
								setStorehouseEnabled(true);
							}
						} else {
							setStorehouseEnabled(false);
						}
					}
				}
				autoRefresh.scheduleRefresh();
			} else if (cmd instanceof CmdQuerySellCount) {
				// The sell count reply also carries the holding cost used by buildSellConfirmMap.
				// It is cleared first so a failure leaves it empty.
				CmdQuerySellCount cmdSellCount = (CmdQuerySellCount) cmd;
				sellCostPrice = "";
				if (cmdSellCount.resCode != 0) {
					stkMaxNumTextS.setText("0");
					setStorehouseEnabled(false);
					errorExchCallBack(cmdSellCount.m_strErrMsg, cmd);
				} else {
					String maxCount = cmdSellCount.m_strEntAmount;
					sellCostPrice = cmdSellCount.m_strEntCostPrice;
					stkMaxNumTextS.setText(maxCount);
					if (isFirstSellCount) {
						isFirstSellCount = false;
						if (maxCount != null) {
							String trimmed = maxCount.trim();
							if (trimmed.length() == 0) {
								setStorehouseEnabled(false);
							} else if (Integer.parseInt(NumberFormatter.toIntegerString(trimmed)) == 0) {
								setStorehouseEnabled(false);
							} else {
								setStorehouseEnabled(true);
							}
						} else {
							setStorehouseEnabled(false);
						}
					}
				}
				autoRefresh.scheduleRefresh();
			} else if (cmd instanceof CmdOneEntrust) {
				CmdOneEntrust cmdEntrust = (CmdOneEntrust) cmd;
				codeTextLostFocus();
				if (("newBuy").equalsIgnoreCase(pageTag)) {
					delistWarnHelper.handleEntrustResult(cmdEntrust, buyAccountIndex);
				} else {
					delistWarnHelper.handleEntrustResult(cmdEntrust, sellAccountIndex);
				}
				strCodeAndName = "";
				strCodeAndNameS = "";
			} else if (cmd instanceof CmdBuyQuot) {
				CmdBuyQuot cmdBuyQuot = (CmdBuyQuot) cmd;
				dialogTool.showToast(instance, "行情更新成功");
				keyboardWindow.dismiss();
				setRefershTime(cmdBuyQuot.m_strStockState, cmdBuyQuot.m_strStockData, cmdBuyQuot);
				delistWarnHelper.setDelistedFlag(cmdBuyQuot.m_strData[27]);
			}
		} catch (Exception e) {
			TradeLog.log("---EntrustActiv-responseExchCallBack-e=" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Clears AutoRefresh's requesting flag, then re-queries the buy count when the buy page is
	 * showing.
	 */
	public void setItemsClick() {
		autoRefresh.setRequesting(false);
		if (("newBuy").equalsIgnoreCase(pageTag)) {
			getCurrentCount();
		}
	}

	/**
	 * Reloads the quote for whichever page pageTag names.
	 */
	public void setOnResume() {
		if (("newBuy").equalsIgnoreCase(pageTag)) {
			getQuotData(true);
		} else {
			getQuotDataS(true);
		}
	}

	/**
	 * Shows the status bar and stores state plus refresh time in the session. When the state text
	 * contains 开盘中 (trading open) and the stock is not suspended, auto refresh is re-armed. Either
	 * way the quote is applied. A null state resets the bar and skips applyQuot, so the panels
	 * keep their old values.
	 */
	public void setRefershTime(String stockState, String stockData, CmdBuyQuot cmdBuyQuot) {
		locationLayout.setVisibility(View.VISIBLE);
		if (stockState != null) {
			TradeSession.getInstance().refreshInfo = cmdBuyQuot.m_strStockState + "**最后刷新时间:" + cmdBuyQuot.m_strStockData;
			boolean stopped = "T".equalsIgnoreCase(cmdBuyQuot.m_bIsStoped);
			if (stockState.contains("开盘中")) {
				setElementSkin(skinContext, aboutIcon, "xct_lthj_entrust_openprice", "drawable", 0);
				// 开盘中且未停牌时自动刷新行情
				if (!stopped) {
					autoRefresh.setEnabled(true);
					autoRefresh.scheduleRefresh();
				}
				applyQuot(cmdBuyQuot);
			} else {
				setElementSkin(skinContext, aboutIcon, "xct_lthj_entrust_noopenprice", "drawable", 0);
				applyQuot(cmdBuyQuot);
			}
			aboutPriceText.setText("最后刷新时间:" + cmdBuyQuot.m_strStockData);
			assetsLocationText.setText(cmdBuyQuot.m_strStockState);
		} else {
			setElementSkin(skinContext, aboutIcon, "xct_lthj_entrust_noopenprice", "drawable", 0);
			aboutPriceText.setText("最后刷新时间:");
			assetsLocationText.setText("");
			TradeSession.getInstance().refreshInfo = "最后刷新时间:";
		}
	}

	/**
	 * Puts a new code on the target page and resets its first-reply flags, so the next quote reply
	 * fills the default price and queries the count. A quote is requested here only when that page
	 * is already current; otherwise only the tabs are switched.
	 */
	public void setStockCode2(String new_data, String what) {
		if (what != null && !"".equalsIgnoreCase(what)) {
			if (what.equalsIgnoreCase("newBuy")) {
				clearCode();
				clearBuySellRadio2();
				isRequestQuot = true;
				isFirstBuyCount = true;
				strCode = new_data;
				stkCodeEditText.setText(new_data);
				stkCodeEditText.clearFocus();

				if (this.pageTag.equalsIgnoreCase("newBuy")) {
					getQuotData(true);
				} else {
					button0.setChecked(true);
					button1.setChecked(false);
				}
				pageTag = what;

			} else if (what.equalsIgnoreCase("newSell")) {
				clearCodeS();
				clearBuySellRadio2();
				isRequestQuotS = true;
				isFirstSellCount = true;
				strCodeS = new_data;
				stkCodeEditTextS.setText(new_data);
				stkCodeEditTextS.clearFocus();

				if (this.pageTag.equalsIgnoreCase("newSell")) {
					getQuotDataS(true);
				} else {
					button1.setChecked(true);
					button0.setChecked(false);
				}
				pageTag = what;
			}
		}
	}

	/**
	 * Reapplies skin resources to both pages and redraws both quote tables so their colours follow
	 * the new skin. Only the tab matching pageTag gets the selected text colour, and any exception
	 * is printed and ignored.
	 */
	@Override
	public void updateUI(Context context) {
		skinContext = SkinManagerObservable.getInstance().getCurrentContext();
		try {
			setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
			setElementSkin(context, tabGroup, "xct_lthj_skin_tab_back", "drawable", 0);
			setElementSkin(context, button0, "xct_lthj_skin_tab_items_back", "drawable", 0);
			setElementSkin(context, button1, "xct_lthj_skin_tab_items_back", "drawable", 0);
			if (("newBuy").equalsIgnoreCase(pageTag)) {
				setElementSkin(context, button1, "xct_lthj_skin_color_font_tab", "color", 1);
				setElementSkin(context, button0, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			} else if (("newSell").equalsIgnoreCase(pageTag)) {
				setElementSkin(context, button0, "xct_lthj_skin_color_font_tab", "color", 1);
				setElementSkin(context, button1, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			}

			fillBuyRows(quoteList);
			fillSellRows(sellQuoteList);
			setElementSkin(context, back_L, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, back_R_up, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, buyConfirmButton, "xct_lthj_color_font_button_white", "color", 1);
			setElementSkin(context, stkMaxNum, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, hardenLabel, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, allStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, halfStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, stockPlaceText, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, fallStayLabel, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, stkMaxNumText, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, stkMaxNumUnit, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, buyQuote, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, items, "xct_lthj_skin_color_lineColor", "color", 0);

			setElementSkin(context, back_L_s, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, back_R_up_s, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, stkMaxNumTextS, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, stkMaxNumUnitS, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, stkMaxNumS, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, hardenLabel_s, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, fallStayLabel_s, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, allStorehouseRadio_s, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, halfStorehouseRadio_s, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, stockPlaceText_s, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellConfirmButton, "xct_lthj_color_font_button_white", "color", 1);
			setElementSkin(context, sellQuote, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, items_s, "xct_lthj_skin_color_lineColor", "color", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the current page completely: code field, entry, quote and stored code. It reads
	 * pageTag without a null check, so it is meant for use after initPager.
	 */
	@Override
	public void updateWidgetData() {
		if (pageTag.equalsIgnoreCase("newBuy")) {
			clearCodeEdit();
			clearCode();
			strCode = "";
		} else {
			clearCodeEditS();
			clearCodeS();
			strCodeS = "";
		}
	}

	// 自定义键盘关闭时清除快捷仓位选择
	class disListener implements PopupWindow.OnDismissListener {

		/**
		 * The field whose keyboard was dismissed. On close, the shortcut group of that field's
		 * page is cleared, and only the price and count fields can match.
		 */
		EditText editText;

		disListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onDismiss() {
			if (editText == stkCountEditTextS)
				shortcutSpaceGroup_s.clearCheck();
			if (editText == stkPriceEditTextS)
				shortcutSpaceGroup_s.clearCheck();
			if (editText == stkCountEditText)
				shortcutSpaceGroup.clearCheck();
			if (editText == stkPriceEditText)
				shortcutSpaceGroup.clearCheck();
		}
	}

	// 确认弹框的确定按钮
	class onClickLis implements View.OnClickListener {

		/**
		 * Confirm button of the buy and sell confirm dialogs; confirmClick works out the side from
		 * pageTag.
		 */
		@Override
		public void onClick(View v) {
			confirmClick();
		}
	}

	/**
	 * Keeps the tabs in step with swipes. Checking a tab runs the change listener, which sets
	 * pageTag and recolours the tabs.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				button0.setChecked(true);
			} else {
				button1.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
