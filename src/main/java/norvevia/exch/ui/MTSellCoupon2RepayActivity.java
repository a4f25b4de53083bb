/*
 * Sell-order entry screen titled 卖券还款 that submits CmdOneEntrust orders with the sell flag "S". A
 * stock is picked from the holdings screen (request code 100), and requestQuot asks for a quote.
 * The quote reply comes back through responseExchCallBack, which fills the price, the five-level
 * book, the limits and the market state, then schedules the next auto refresh. Submit validates
 * input in buildOrderParams and shows a confirmation popup. Confirming runs codeTextLostFocus to
 * pick the shareholder account and hands off to the delisting-warning check; confirmOrder builds
 * and sends the order. Most shared state lives in TradeSession (account list, current account
 * index, refreshInfo) and in the userChangedData flag, which stops quotes from overwriting what
 * the user typed.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MyAssetsSpinner;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.ExchPageCallback;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.DelistedWarnChecker;
import com.cyvodor.stock.trade.PopupHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.ExchCmd.RequestType;
import norvevia.autorefresh.AutoRefresh;
import norvevia.exch.protocol.CmdBuyQuot;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdQueryBuyQuot;
import norvevia.exch.protocol.CmdQuotBuyQuot;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;
import android.widget.PopupWindow.OnDismissListener;

/**
 * 卖券还款 Activity
 */
public class MTSellCoupon2RepayActivity extends MainActivity implements OnClickListener,
		ExchPageCallback {

	/**
	 * The stock code field holds "code<TAB>name", as written by handleSelectedStock; splitting on
	 * this separator gives the six-digit code at index 0.
	 */
	private final String codeNameSeparator = "\t";
	/**
	 * Market-order types used when AcntInfo sees account type "0" or "2"; confirmOrder sends
	 * spinner index i as entrust type i+1, so these map to codes 1 through 5.
	 */
	String[] shEntrustTypes = new String[] { "对手方的最优价格", "本方的最优的价格", "即时成交剩余撤销",
			"全额成交或者撤销", "五档即成剩余撤销" };
	/**
	 * Market-order types for every other account type; confirmOrder sends index i as i+6, so these
	 * map to codes 6 and 7.
	 */
	String[] szEntrustTypes = new String[] { "五档即时转成限价", "五档即成剩余撤销" };
	/**
	 * These strings are both the keys buildOrderParams stores values under and the row order of
	 * the limit-order confirmation popup, so the two must stay in step.
	 */
	String[] limitOrderLabels = new String[] { "股东账户:", "名称代码:", "委托类型:",
			"卖出价格:", "卖出数量:", "委托金额:" };
	/**
	 * Market-order version of the confirmation keys; it has no price or amount-of-money row.
	 */
	String[] marketOrderLabels = new String[] { "股东账户:", "名称代码:", "委托类型:",
			"卖出数量:" };

	
	/**
	 * Static, so it is shared by every instance of this screen; AcntInfo sets a default of 1 or 6,
	 * and confirmOrder recomputes it from the spinner before each market order.
	 */
	private static int entrustTypeCode = -1;

	/**
	 * true means the first tab (limit price with the price panel shown); false means the second
	 * tab (entrust type spinner shown, price panel hidden).
	 */
	private boolean entrustWay = true;
	public boolean isSH;
	/**
	 * Single placeholder entry the spinner shows until a quote arrives and AcntInfo swaps in the
	 * SH or SZ list.
	 */
	String[] entrustTypeHints = new String[] { "请您选择委托类型" };// 委托类型下拉框数据

	DialogTool dialogTool; // 提示框工具类

	Resources resources;
	Context context;

	AutoRefresh autoRefresh; // 自动刷新
	/**
	 * Persists the market-state line under "theLastRefreshInfo" after each quote.
	 */
	private PrefStore infoStore; // 刷新信息存储
	private DelistedWarnChecker warnHelper; // 风险控制工具类
	private PopupHelper popupHelper;
	/**
	 * Filled from the "AccountType" entry of the last quote's marketInfo and shown before the
	 * account number in the confirmation popup.
	 */
	private String accountType;
	/**
	 * marketInfo信息
	 */
	private Map marketInfo;
	
	private RadioButton firstTabButton; //tab切换
	private RadioButton secondTabButton;//tab切换
	private RadioGroup tabGroup;
	// -------------------UI数据控件 bein-----------------------
	private MTTitleRLayout titleLayout; // titile 布局
	private EditText stockCodeEdit; // 股票代码 编辑框
	private TextView outstandAmtView; // 未流通数量
	private TextView outstandAmtUnitView; // 未流通数量数量单位
	/**
	 * Its text is the upper bound PopupDismissListener checks the entered quantity against.
	 */
	TextView maxBuyView; // 最大可卖
	private TextView maxBuyUnitView; // 最大可卖 单位
	private TextView currentPriceView; // 实时价格
	private TextView marketTypeView;// 板块类型
	private TextView limitUpView; // 涨停
	private TextView limitDownView; // 跌停
	EditText priceEdit; // 委托价格 编辑框
	private ImageView priceCutIcon; // 委托价格 减少图标
	private LinearLayout priceCutLayout;//委托价格 减少布局
	private ImageView priceAddIcon; // 委托价格 增加图标
	private LinearLayout priceAddLayout;//委托价格 增加布局
	EditText buyCountEdit; // 委托数量 编辑框
	private Button submitButton; // 提交
	private LinearLayout entrustTypeLayout; // 委托类型布局
	private LinearLayout entrustTypeSpinnerLayout; // 委托类型布局
	private MyAssetsSpinner entrustTypeAdapter; // 委托类型下拉框
	private LinearLayout fiveQuotLayout; // 5档行情列表
	private RelativeLayout stockPriceLayout;  //股票信息布局

	private ImageView marketStateIcon;
	private LinearLayout marketStateLayout; //开盘状态整个布局
	private TextView marketStateView;
	private TextView marketStateDateView;

	/**
	 * A message with what == 1 cancels notification id 1 on the NotificationManager carried in
	 * msg.obj; every other message is ignored.
	 */
	Handler notificationHandler = new Handler() { // 消息队列

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				NotificationManager nManager = (NotificationManager) msg.obj;
				nManager.cancel(1);
				break;

			default:
				break;
			}
		};
	};

	// -------------------隐藏的数据控件 bein-----------------------
	private boolean userChangedData = false;

	/**
	 * 记录当前账户位置
	 */
	private int accountIndex = 0;
	
	
	/**
	 * Level numbers used by fillFiveQuot to build row names 卖5 to 卖1 and 买1 to 买5.
	 */
	private String[] levelLabels = new String[] { "1", "2", "3", "4", "5" };

	/**
	 * Holds the ten book rows; fillFiveQuot appends to it, so responseExchCallBack clears it
	 * before refilling.
	 */
	List fiveQuotList = new ArrayList();

	// 构建下拉框数据列表
	private ArrayList buildSpinnerData(String[] lstsource) {
		// Each entry becomes a map with the single key "currency", matching the from-key the
		// spinner is given in initEntrustSpinner.
		ArrayList data = new ArrayList();
		for (int i = 0; i < lstsource.length; i++) {
			Map currency = new HashMap();
			currency.put("currency", lstsource[i]);
			data.add(currency);
		}
		return data;
	}

	private void initTitle() {
		titleLayout.setMainTitleText("卖券还款");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRefreshClickListener(this);
	}

	/**
	 * Reads the "cTrade" list returned by the holdings screen and uses it only when it has exactly
	 * one entry. The final submit state follows EnAmt: an empty EnAmt disables submit even when a
	 * code was filled in. If no usable code arrives, including a null intent when the picker is
	 * left with back, the book is blanked and submit is disabled.
	 */
	private void handleSelectedStock (Intent data) {
		boolean hasSelectedStock = false;
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				LthjArrayList list = (LthjArrayList) bundle.getParcelable("cTrade");
				if (list != null && list.size() == 1) {
					Map selectedMap = (Map) list.get(0);
					String stockcode = (String) selectedMap.get("StkCode");
					String stockname = (String) selectedMap.get("StkName");
					String outstandamt = (String) selectedMap.get("OutstandAmt");
					String enamt = (String) selectedMap.get("EnAmt");
					if (!TextUtils.isEmpty(stockcode)) {
						hasSelectedStock = true;
						submitButton.setEnabled(true);
						stockCodeEdit.setText(stockcode + "\t" + stockname);
					}
					if (!TextUtils.isEmpty(outstandamt)) {
						outstandAmtView.setText(outstandamt);
					}
					if (TextUtils.isEmpty(enamt)) {
						submitButton.setEnabled(false);
					} else {
						String enamtString = NumberFormatter.format(enamt);
						submitButton.setEnabled(true);
						maxBuyView.setText(enamtString);
						// onActivityResult clears userChangedData just before calling here, so a
						// newly picked stock always gets its quantity preset to the maximum
						// sellable amount.
						if (!isUserChangeData()) {
							buyCountEdit.setText(enamtString);
						}
					}
				}
				bundle.clear();
			}
		}
		if (!hasSelectedStock) {
			// A 28-slot array of nulls makes every book price and amount show "--".
			fillFiveQuot(fiveQuotList, new String[28]);
			refreshFiveQuot(fiveQuotList);
			submitButton.setEnabled(false);
		}
		stockCodeEdit.requestFocus();
	}
	/**
	 * 绑定触摸事件
	 * 
	 * @param edit
	 */
	private void bindTouchListener (EditText edit) {
		// Returning true consumes every touch, so the EditText never handles the touch itself; on
		// ACTION_DOWN input is routed through onEditTouched, either to the stock picker or to the
		// popupHelper popup.
		edit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 触摸屏幕时刻
				case MotionEvent.ACTION_DOWN:								
					edit.requestFocus();
					onEditTouched(edit);
					break;
				// 触摸并移动时刻
				case MotionEvent.ACTION_MOVE:
					break;
				// 终止触摸时刻
				case MotionEvent.ACTION_UP:
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Map keys of one book row: level name, price and amount.
	 */
	String[] quotKeys = new String[] { "name", "price", "amount" };

	/**
	 * 刷新5档盘口
	 * 
	 * @param list
	 */
	private void refreshFiveQuot(List list) {
		// Rows 0 to 4 (卖5 down to 卖1) go into child 0 of fiveQuotLayout, and rows 5 to 9 (买1 to
		// 买5) go into child 2 at position index % 5; for example, index 7 (买3) lands in child 2,
		// row 2. Child 1 is not touched here.
		if (list != null && list.size() > 0) {
			final int listSize = list.size();
			for (int index = 0; index < listSize; index++) {
				final Map itemMap = (Map) list.get(index);
				if (index < 5) {
					LinearLayout shell = (LinearLayout) ((LinearLayout) fiveQuotLayout.getChildAt(0)).getChildAt(index);
					final TextView nameTv = (TextView) shell.findViewById(getElementID(
							"xct_lthj_mt_id_buycoupon2repay_fivequot_items_name", "id"));
					final TextView priceTv = (TextView) shell
							.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_price", "id"));
					final TextView amountTv = (TextView) shell.findViewById(getElementID(
							"xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount", "id"));
					nameTv.setText((CharSequence) itemMap.get(quotKeys[0]));
					priceTv.setText((CharSequence) itemMap.get(quotKeys[1]));
					amountTv.setText((CharSequence) itemMap.get(quotKeys[2]));
					// 设置监听
					shell.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Tapping a row copies its price into the price field only in limit
							// mode, and sets userChangedData so the next quote leaves that price
							// alone.
							if (isEntrustWay()) {
								setUserChangeData(true);
								priceEdit.setText(priceTv.getText());
							}
						}
					});
				} else {
					LinearLayout shell = (LinearLayout) ((LinearLayout) fiveQuotLayout.getChildAt(2)).getChildAt(index % 5);
					final TextView nameTv = (TextView) shell.findViewById(getElementID(
							"xct_lthj_mt_id_buycoupon2repay_fivequot_items_name", "id"));
					final TextView priceTv = (TextView) shell
							.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_price", "id"));
					final TextView amountTv = (TextView) shell.findViewById(getElementID(
							"xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount", "id"));
					nameTv.setText((CharSequence) itemMap.get(quotKeys[0]));
					priceTv.setText((CharSequence) itemMap.get(quotKeys[1]));
					amountTv.setText((CharSequence) itemMap.get(quotKeys[2]));
					// 设置监听
					shell.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (isEntrustWay()) {
								setUserChangeData(true);
								priceEdit.setText(priceTv.getText());
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 记录5档盘口
	 * 
	 * @param vector
	 * @param strMsgData
	 */
	private void fillFiveQuot(List vector, String[] strMsgData) {
		// Sell levels come from pairs 6/7 (卖1) up to 14/15 (卖5) and are built from 卖5 downward, so
		// the list starts at the top of the ask side. Buy levels come from pairs 16/17 (买1) to
		// 24/25 (买5). The array needs at least 26 slots; empty or null values become "--".
		Map map = new HashMap();
		map.put(quotKeys[0], "卖"+levelLabels[4]);
		map.put(quotKeys[1], TextUtils.isEmpty(strMsgData[14]) ? "--" : strMsgData[14]);
		map.put(quotKeys[2], TextUtils.isEmpty(strMsgData[15]) ? "--" : strMsgData[15]);
		Map map2 = new HashMap();
		map2.put(quotKeys[0], "卖"+levelLabels[3]);
		map2.put(quotKeys[1], TextUtils.isEmpty(strMsgData[12]) ? "--" : strMsgData[12]);
		map2.put(quotKeys[2], TextUtils.isEmpty(strMsgData[13]) ? "--" : strMsgData[13]);
		Map map3 = new HashMap();
		map3.put(quotKeys[0], "卖"+levelLabels[2]);
		map3.put(quotKeys[1], TextUtils.isEmpty(strMsgData[10]) ? "--" : strMsgData[10]);
		map3.put(quotKeys[2], TextUtils.isEmpty(strMsgData[11]) ? "--" : strMsgData[11]);
		Map map4 = new HashMap();
		map4.put(quotKeys[0], "卖"+levelLabels[1]);
		map4.put(quotKeys[1], TextUtils.isEmpty(strMsgData[8]) ? "--" : strMsgData[8]);
		map4.put(quotKeys[2], TextUtils.isEmpty(strMsgData[9]) ? "--" : strMsgData[9]);
		Map map5 = new HashMap();
		map5.put(quotKeys[0], "卖"+levelLabels[0]);
		map5.put(quotKeys[1], TextUtils.isEmpty(strMsgData[6]) ? "--" : strMsgData[6]);
		map5.put(quotKeys[2], TextUtils.isEmpty(strMsgData[7]) ? "--" : strMsgData[7]);

		Map map6 = new HashMap();
		map6.put(quotKeys[0], "买"+levelLabels[0]);
		map6.put(quotKeys[1], TextUtils.isEmpty(strMsgData[16]) ? "--" : strMsgData[16]);
		map6.put(quotKeys[2], TextUtils.isEmpty(strMsgData[17]) ? "--" : strMsgData[17]);
		Map map7 = new HashMap();
		map7.put(quotKeys[0], "买"+levelLabels[1]);
		map7.put(quotKeys[1], TextUtils.isEmpty(strMsgData[18]) ? "--" : strMsgData[18]);
		map7.put(quotKeys[2], TextUtils.isEmpty(strMsgData[19]) ? "--" : strMsgData[19]);
		Map map8 = new HashMap();
		map8.put(quotKeys[0], "买"+levelLabels[2]);
		map8.put(quotKeys[1], TextUtils.isEmpty(strMsgData[20]) ? "--" : strMsgData[20]);
		map8.put(quotKeys[2], TextUtils.isEmpty(strMsgData[21]) ? "--" : strMsgData[21]);
		Map map9 = new HashMap();
		map9.put(quotKeys[0], "买"+levelLabels[3]);
		map9.put(quotKeys[1], TextUtils.isEmpty(strMsgData[22]) ? "--" : strMsgData[22]);
		map9.put(quotKeys[2], TextUtils.isEmpty(strMsgData[23]) ? "--" : strMsgData[23]);
		Map map10 = new HashMap();
		map10.put(quotKeys[0], "买"+levelLabels[4]);
		map10.put(quotKeys[1], TextUtils.isEmpty(strMsgData[24]) ? "--" : strMsgData[24]);
		map10.put(quotKeys[2], TextUtils.isEmpty(strMsgData[25]) ? "--" : strMsgData[25]);

		// The order of these adds is the on-screen order refreshFiveQuot relies on; indexes 0 to 4
		// are asks and 5 to 9 are bids.
		vector.add(map);
		vector.add(map2);
		vector.add(map3);
		vector.add(map4);
		vector.add(map5);
		vector.add(map6);
		vector.add(map7);
		vector.add(map8);
		vector.add(map9);
		vector.add(map10);
	}

	/**
	 * 切换委托方式
	 * 
	 * @param isEntrustWayLimitPrice
	 */
	private void switchEntrustWay(boolean isEntrustWayLimitPrice) {
		// Tab colours are read from the skin Resources set in onCreate, so this must not run
		// before resources is assigned.
		if (isEntrustWayLimitPrice) {			
			firstTabButton.setChecked(true);
			secondTabButton.setChecked(false);
			entrustTypeLayout.setVisibility(View.GONE);
			stockPriceLayout.setVisibility(View.VISIBLE);
			firstTabButton.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tabSelect", "color")));//按下颜色
			secondTabButton.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tab", "color")));//正常颜色
		} else {			
			secondTabButton.setChecked(true);//单选按钮变亮
			firstTabButton.setChecked(false);//单选按钮变暗
			entrustTypeLayout.setVisibility(View.VISIBLE);//显示委托类型
			stockPriceLayout.setVisibility(View.GONE);//隐藏委托价格
			secondTabButton.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tabSelect", "color")));
			firstTabButton.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tab", "color")));
		}
		// Stored last; buildOrderParams, confirmOrder, the book row clicks and updateUI all read
		// this mode.
		setEntrustWay(isEntrustWayLimitPrice);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The title must be bound before initTitle, which registers this activity as its refresh
		// click listener.
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		initTitle();

		stockCodeEdit = (EditText) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_stockcode", "id"));
		priceCutIcon = (ImageView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_pricecut_iview", "id"));
		priceCutLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_pricecut_llayout", "id"));
		priceEdit = (EditText) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_price_etext", "id"));
		priceAddIcon = (ImageView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_priceadd_iview", "id"));
		priceAddLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_priceadd_llayout", "id"));
		outstandAmtView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_outstandamt_value", "id"));
		outstandAmtUnitView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_outstandamt_unit", "id"));
		maxBuyView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_maxbuy_value", "id"));
		maxBuyUnitView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_maxbuy_unit", "id"));
		buyCountEdit = (EditText) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_buycount_etext", "id"));
		submitButton = (Button) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_submit_btn", "id"));

		currentPriceView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_currentprice_tview", "id"));
		marketTypeView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_currentprice_markettype", "id"));
		limitUpView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_limitup_value", "id"));
		limitDownView = (TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_limitdown_value", "id"));
		fiveQuotLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_llayout", "id"));
		entrustTypeLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_entrusttype_llayout", "id"));
		entrustTypeSpinnerLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_entrusttype_llayout_spinner", "id"));
		stockPriceLayout=(RelativeLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_stockprice", "id"));
		marketStateLayout=(LinearLayout) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_marketstate_llayout", "id"));
		marketStateIcon=(ImageView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_marketstate_iview", "id"));
		marketStateView=(TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_marketstate_value", "id"));
		marketStateDateView=(TextView) findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_marketstate_date", "id"));
		// Price step buttons and submit are dispatched by onClick; the three edit fields get the
		// consuming touch binding instead of normal input.
		priceCutLayout.setOnClickListener(this);
		priceAddLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		bindTouchListener(stockCodeEdit);
		bindTouchListener(priceEdit);
		bindTouchListener(buyCountEdit);
	}

	
	 
	
	/**
	 * 设置(代码、价格、数量)编辑框点击时事件
	 * 
	 * @param editText
	 *            点击的编辑框
	 */
	final void onEditTouched(EditText editText) {
		// Request code 100 here must match the check in onActivityResult. For price or quantity,
		// auto refresh is paused while the popup is open, and PopupDismissListener turns it back
		// on and checks the value when the popup closes.
		if (stockCodeEdit == editText) {			
			Intent intent = new Intent(MTSellCoupon2RepayActivity.this, MTMyHoldStocksActivity.class);
			//返回码为100，这个在onActivityResult里面根据这个码来获得返回数据的
			startActivityForResult(intent,100);
		} else {
			autoRefresh.setEnabled(false);
			popupHelper.show(editText);
			popupHelper.setOnDismissListener(new PopupDismissListener(this,editText));
		}
	}

	
	

	/**
	 * 初始化委托类型下拉框
	 */
	private void initEntrustSpinner() {
		// The spinner shows the "currency" value of each data map in the given text view id.
		entrustTypeAdapter = new MyAssetsSpinner(MTSellCoupon2RepayActivity.this,
				entrustTypeSpinnerLayout, getElementID(
						"xct_lthj_mt_layout_liquidation_spinner_item", "layout"), getElementID(
						"xct_lthj_layout_myassets_spinner_dropdown", "layout"), getElementID(
						"xct_lthj_mt_layout_liquidation_spinner_dropdown_item", "layout"),
				new String[] { "currency" }, new int[] { getElementID(
						"xct_lthj_id_myassets_spinner_itemdropdown_tview_currency", "id") }, false);
		entrustTypeAdapter.setData(getSpinnerData());
	}

	/**
	 * 获取委托类型下拉框数据
	 * 
	 * @return
	 */
	private ArrayList getSpinnerData() {
		// Returns only the placeholder list; the real SH or SZ lists are set later by AcntInfo.
		return buildSpinnerData(entrustTypeHints);
	}

	/**
	 * 判断股票代码是否有效
	 * 
	 * @return
	 */
	private boolean isStockCodeValid() {
		// Only the part before the first tab is checked, and it must be exactly six digits:
		// "600000<TAB>name" passes, "60000" or "60000A" fail. An empty field returns false.
		boolean isValid = false;
		if (stockCodeEdit != null) {
			Editable editable = stockCodeEdit.getText();
			if (editable != null) {
				String stockcode = editable.toString();
				if (!TextUtils.isEmpty(stockcode)) {
					String[] array = stockcode.split(codeNameSeparator);
					if (TextUtils.isDigitsOnly(array[0]) && array[0].length() == 6) {
						isValid = true;
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * 构造委托参数
	 * 
	 * @return
	 */
	private HashMap buildOrderParams() {
		// Checks run in a fixed order: code text of at least six characters (the name suffix
		// counts), then a non-empty price, then a non-empty amount. Only the first failure is
		// reported, by toast, with focus moved to that field, and null is returned. The price
		// check applies in both modes.
		final String stockCode = stockCodeEdit.getText().toString();
		final String price = priceEdit.getText().toString();
		final String amount = buyCountEdit.getText().toString();
		String requireMessage = "";
		if (stockCode.length() < 6) {
			requireMessage = "您当前输入的股票代码不能为空,请填写完整";
			stockCodeEdit.requestFocusFromTouch();
			stockCodeEdit.requestFocus();
		} else if (price.equals("")) {
			requireMessage = "您当前输入的价格不能为空,请填写完整";
			priceEdit.requestFocusFromTouch();
			priceEdit.requestFocus();
		} else if (amount.equals("")) {
			requireMessage = "您当前输入的委托数量不能为空,请填写完整";
			buyCountEdit.requestFocusFromTouch();
			buyCountEdit.requestFocus();
		}
		HashMap data = null;
		// requireMessage stays the "" literal only when all three checks passed.
		if (requireMessage != "") {
			dialogTool.showToast(MTSellCoupon2RepayActivity.this, requireMessage);
		} else {
			// Refreshes accountIndex and the session's current account before the summary is
			// built.
			codeTextLostFocus();

			data = new HashMap();
			if (isEntrustWay()) {
				// The amount is parsed as a double and truncated to int before multiplying by the
				// float price; for example, amount "100" and price "10.5" give 1050.0, shown as
				// "1050.000".
				final int amoutNumber = (int) Double.parseDouble(amount);
				Float floatPrice = Float.parseFloat(price);
				Float sum = amoutNumber * floatPrice;															
				String fdDecimal = new DecimalFormat("0.000").format(sum);
				// Combines the account type from the last quote with the session's stock account
				// number.
				data.put(limitOrderLabels[0], accountType+" "+TradeSession.getInstance().stockAccount);
				data.put(limitOrderLabels[1], stockCodeEdit.getText().toString());
				data.put(limitOrderLabels[2], "限价委托");
				data.put(limitOrderLabels[3], price);
				data.put(limitOrderLabels[4], amount);
				data.put(limitOrderLabels[5], fdDecimal);
			} else {
				data.put(marketOrderLabels[0],accountType+" "+TradeSession.getInstance().stockAccount);
				data.put(marketOrderLabels[1], stockCodeEdit.getText().toString());
				// isSH was set by AcntInfo from the last quote; selectedIndex must be within the
				// list AcntInfo loaded.
				if (isSH()) {
					data.put(marketOrderLabels[2],
							shEntrustTypes[entrustTypeAdapter.selectedIndex]);
				} else {
					data.put(marketOrderLabels[2],
							szEntrustTypes[entrustTypeAdapter.selectedIndex]);
				}
				data.put(marketOrderLabels[3], amount);
			}
		}
		return data;
	}

	/**
	 * 确认窗口点击确定后信息
	 */
	class ConfirmClickListener implements OnClickListener{
		/**
		 * Closes the confirmation popup before continuing, so the next step starts with no list
		 * popup open.
		 */
		final MTSellCoupon2RepayActivity owner;
		ConfirmClickListener(MTSellCoupon2RepayActivity owner){
			this.owner = owner;
		}
		@Override
		public void onClick(View v) {
			owner.dialogTool.dismissPopup();
			owner.confirmClick();
		}
	}
	/**
	 * 显示信息确认窗口
	 */
	private void showConfirmDialog() {
		// Auto refresh is paused before the popup is shown. The popup receives an
		// ARPopupOnDismissListener built on the same autoRefresh. Nothing is shown when validation
		// returned null.
		HashMap data = buildOrderParams();
		autoRefresh.setEnabled(false);
		if (data != null) {
			dialogTool.showListPopupWithDismiss("取消", "确定", "卖券还款信息确认", data,
					isEntrustWay() ? limitOrderLabels : marketOrderLabels, false, true,
					new AutoRefresh.ARPopupOnDismissListener(autoRefresh),
					true, null, new ConfirmClickListener(this), null);
		}
	}

	/**
	 * 改变委托类型
	 */
	public void AcntInfo(String entAcntType) {
		// The selection is reset to 0 before the data is swapped, so it stays valid when the list
		// shrinks from five SH entries to two SZ entries. For example, a later pick of SZ index 1
		// is sent by confirmOrder as code 7.
		entrustTypeAdapter.selectedIndex=0;
		if ("0".equals(entAcntType) || "2".equals(entAcntType)) {			
			entrustTypeAdapter.setData(buildSpinnerData(shEntrustTypes));
			setSH(true);
			entrustTypeCode = 1;
			entrustTypeAdapter.setSpinnerEnabled(true);
		} else {
			entrustTypeAdapter.setData(buildSpinnerData(szEntrustTypes));//委托价格类型下拉框
			setSH(false);
			entrustTypeCode = 6;
			entrustTypeAdapter.setSpinnerEnabled(true);
		}
	}

	@Override
	public void AfterOrderSuccess() {
		// Returns result code 100 with Option "AfterOrderSuccess" to the caller, then closes the
		// screen.
		Intent listintent = new Intent();
		Bundle b = new Bundle();
		b.putString("Option", "AfterOrderSuccess");
		listintent.putExtras(b);
		setResult(100, listintent);
		finish();
	}

	@Override
	public void autoRequest() {
		// Auto-refresh ticks reuse requestQuot, tagged as autoRequestType so replies can tell them
		// apart.
		requestQuot(RequestType.autoRequestType);
	}

	/**
	 * 股票代码失去焦点时, 计算当前选中的股东账户
	 */
	public void codeTextLostFocus() {
		// Net effect: accountIndex becomes the index findAccountIndex returns for the first byte
		// of marketInfo's "AccountNum" (0 when marketInfo is null), or 0 when that lookup returns
		// -1. TradeSession.currentAccountIndex is then set to the same value. For example, an
		// "AccountNum" starting with '1' searches for byte 49. An invalid code or an exception
		// leaves accountIndex at 0 and the session index unchanged.
		try {
			accountIndex = 0;
			if (isStockCodeValid()) {
				marketInfo = TradeSession.getInstance().getMarketInfo(stockCodeEdit.getText()
						.toString().split(codeNameSeparator)[0]);
	
				byte entAcntType = 0;
				if (marketInfo != null) {
					entAcntType = ((String) marketInfo.get("AccountNum"))
							.getBytes()[0];
				} else {
					entAcntType = 0;
				}
	
				if (TradeSession.getInstance().accountList != null && TradeSession.getInstance().accountList.size() > 0
						&& accountIndex >= 0) {
					int defaultAccountIndex;
					accountIndex = TradeSession.getInstance().findAccountIndex(TradeSession.getInstance().accountList,
							entAcntType);
					if (accountIndex != -1) {
						defaultAccountIndex = accountIndex;
					} else {
						defaultAccountIndex = 0;
					}
	
					if (accountIndex == defaultAccountIndex) {
						TradeSession.getInstance().currentAccountIndex = accountIndex;
					} else if (defaultAccountIndex < 0) {
						accountIndex = 0;
					} else {
						accountIndex = defaultAccountIndex;
						TradeSession.getInstance().currentAccountIndex = accountIndex;
					}
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 确认
	 */
	public void confirmClick() {
		// Sends nothing itself; it re-resolves the account and passes the session's
		// delistedWarnInfo to warnHelper. The order is built and sent in confirmOrder.
		codeTextLostFocus();
		warnHelper.handleDelistedWarn(TradeSession.getInstance().delistedWarnInfo, accountIndex);
	}

	/**
	 * 提交信息, 做委托
	 * 
	 * @param riskInfo
	 */
	@Override
	public void confirmOrder(String riskInfo) {
		try {
			// Limit mode sends entrust type "0". Market mode sends spinner index + 1 for SH or + 6
			// otherwise. The price field text is sent in both modes. The reply arrives in
			// responseExchCallBack as a CmdOneEntrust.
			CmdOneEntrust cmdOneEntrust = new CmdOneEntrust();
			cmdOneEntrust.m_bBS_Flag = "S";
			if (isEntrustWay()) {
				cmdOneEntrust.m_entrustType = "0";
			} else {
				if(isSH){
					entrustTypeCode = entrustTypeAdapter.selectedIndex+1;
				}else{
					entrustTypeCode = entrustTypeAdapter.selectedIndex+6;
				}
				cmdOneEntrust.m_entrustType = "" + entrustTypeCode;
			}
			cmdOneEntrust.m_strEntPrice = priceEdit.getText().toString();
			cmdOneEntrust.m_strEntAmount = buyCountEdit.getText().toString();
			TradeSession.getInstance().fillAccountInfo(cmdOneEntrust, accountIndex);
			// checkRisk is set only for non-empty riskInfo.
			if (!TextUtils.isEmpty(riskInfo)) {
				cmdOneEntrust.checkRisk = riskInfo;
			}
			ExchRequester.request(MTSellCoupon2RepayActivity.this,
					cmdOneEntrust, this,
					ShowProgressDialog.AT_START, true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 异常处理
	 */
	@Override
	public void errorExchCallBack(String result, ExchCmd arrMsgOut) {
		// 处理错误
		Message message = errorHandler.obtainMessage();
		// Posting to errorHandler runs the handling on the thread that constructed the activity,
		// not on the thread that reported the error.
		message.obj = result;
		errorHandler.sendMessage(message);
	}

	/**
	 * 获取当前Activity
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public AutoRefresh getAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * 获取对话框工具
	 */
	@Override
	public DialogTool getDialogTool() {
		return dialogTool;
	}

	public boolean isEntrustWay() {
		return entrustWay;
	}

	

	public boolean isSH() {
		return isSH;
	}

	public boolean isUserChangeData() {
		return userChangedData;
	}

											
	/**
	 * Any pending refresh is cancelled first. An error text containing "408" stops auto refresh
	 * and shows an error popup that receives the ARPopupOnDismissListener. Any other error shows a
	 * toast and schedules the next refresh.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			autoRefresh.cancelRefresh();
			String errorMsg = (String) msg.obj;
			TradeLog.log("error:" + errorMsg);
			if (errorMsg.contains("408")) {
				autoRefresh.setEnabled(false);
				dialogTool.showErrorPopup(MTSellCoupon2RepayActivity.this, errorMsg,
						new AutoRefresh.ARPopupOnDismissListener(autoRefresh));
			} else {
				dialogTool.showToast(MTSellCoupon2RepayActivity.this, errorMsg);
				autoRefresh.scheduleRefresh();
			}
		}
	};

	/**------------------------ 其它事件单击事件处理 -----开始 ---------------**/		
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 100, from the holdings picker, is handled. Clearing userChangedData
		// first lets the new stock's quantity and the next quote's price be prefilled.
		super.onActivityResult(requestCode, resultCode, data);		
		if(100==requestCode) {
			setUserChangeData(false);

			handleSelectedStock(data);

		} 
	}

	@Override
	public void onClick(View v) {
		// Order matters: the refresh icon is checked first, then the two tabs, then the price
		// steps and submit.
		if (v == titleLayout.getRefreshIcon()) {
			requestQuot(RequestType.clickRequestType);
		}
		else if(v==firstTabButton){			
			// Either tab switch needs some text in the code field; otherwise only a toast is shown
			// and the mode is unchanged.
			if(!"".equals(stockCodeEdit.getText().toString())&&stockCodeEdit.getText().toString()!=null){
				switchEntrustWay(true);
			}else{
				dialogTool.showToast(this, "请先输入证券代码");
			}			
		}
		else if(v==secondTabButton){
			if(!"".equals(stockCodeEdit.getText().toString())&&stockCodeEdit.getText().toString()!=null){
				switchEntrustWay(false);
			}else{
				dialogTool.showToast(this, "请先输入证券代码");
			}
		}
		// 价格编辑框右边的减号
		else if (v == priceCutLayout) {
			// Steps down by one unit in the last typed decimal place. "10.25" gives pattern
			// "0.00", step 0.01 and result "10.24"; "10" gives pattern "0", step 1 and result "9".
			// A price that parses to zero is left as is.
			String str = priceEdit.getText().toString();
			if (str.length() > 0) {
				float f = Float.valueOf(str);
				if (f != 0) {
					String decimals = "0";// 默认没有小数位
					if (str.contains(".")) {
						// 按当前输入的小数位数
						int decimalLen = str.substring(str.indexOf(".") + 1).length();
						decimals += ".";

						for (int i = 0; i < decimalLen; i++) {
							decimals += "0";
						}
					}
					String fs = decimals.substring(0, decimals.length() - 1) + "1";
					float f2 = Float.parseFloat(fs);
					String fd = new DecimalFormat(decimals).format(f - f2);
					priceEdit.setText(fd);
					priceEdit.setSelection(fd.length());
					// Marks the price as user-set so quote replies stop overwriting it.
					setUserChangeData(true);
				}
			}
		}
		// 价格编辑框右边的加号
		else if (v == priceAddLayout) {
			// Same step size as the minus button, for example "9.9" becomes "10.0"; unlike minus,
			// there is no zero check.
			String str = priceEdit.getText().toString();
			if (str.length() > 0) {
				String decimals = "0";// 默认没有小数位
				if (str.contains(".")) {
					// 按当前输入的小数位数
					int decimalLen = str.substring(str.indexOf(".") + 1).length();
					decimals += ".";
					for (int i = 0; i < decimalLen; i++) {
						decimals += "0";
					}
				}
				DecimalFormat df = new DecimalFormat(decimals);
				float f = Float.valueOf(str);
				String fs = decimals.substring(0, decimals.length() - 1) + "1";
				float f2 = Float.parseFloat(fs);
				String fd = df.format(f2 + f);
				priceEdit.setText(fd);
				priceEdit.setSelection(fd.length());
				setUserChangeData(true);
			}
		} else if (v == submitButton) {
			showConfirmDialog();
		}
	}

	/**------------------------ 其它事件单击事件处理 -----结束 ---------------**/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tools are created before the views because later steps use them, and resources must be
		// set before updateUI and switchEntrustWay read colours. setContentView must precede every
		// findViewById. initEntrustSpinner needs the spinner layout from initViews, and
		// handleSelectedStock needs the submit button and fields.
		super.onCreate(savedInstanceState);

		// 新建装载提示框工具
		dialogTool = new DialogTool(MTSellCoupon2RepayActivity.this);
		// 初始化 AutoRefresh
		autoRefresh = new AutoRefresh(MTSellCoupon2RepayActivity.this);
		// 新建存储工具
		infoStore = new PrefStore(MTSellCoupon2RepayActivity.this);

		// 新建风险提示工具
		warnHelper = new DelistedWarnChecker(MTSellCoupon2RepayActivity.this);
		// 新建显示工具
		popupHelper = new PopupHelper(this);

		// 获得皮肤
		resources = SkinManagerObservable.getInstance().getBaseContext().getResources();
		context = SkinManagerObservable.getInstance().getBaseContext();

		// 设置建立 layout
		setContentView(getElementID("xct_lthj_mt_layout_sellcoupon2repay", "layout"));

		tabGroup = (RadioGroup) findViewById(getElementID("xct_lthj_page_query_mainframe_RadioGroup",
				"id"));// 获取tab栏
		firstTabButton = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0", "id"));// 获取第一个RadioButton
		secondTabButton = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1",
				"id"));// 获取第二个RadioButton
		firstTabButton.setOnClickListener(this);
		secondTabButton.setOnClickListener(this);
		
		// 初始化控件
		initViews();
		// 初始化委托类型下拉框
		initEntrustSpinner();
		// 获取intent
		Intent intent = getIntent();
		// 字段处理
		handleSelectedStock(intent);
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		// 切换委托方式
		switchEntrustWay(true);
		// refreshInfo is either "state**最后刷新时间:date" or exactly "最后刷新时间:" as written by
		// responseExchCallBack. The first form is split at "**"; for example, "开盘中**最后刷新时间:X"
		// shows "开盘中" and "最后刷新时间:X" with the open-market icon.
		if (TradeSession.getInstance().refreshInfo==null||"".equals(TradeSession.getInstance().refreshInfo)) {
			marketStateLayout.setVisibility(View.GONE);
		} else {
			marketStateLayout.setVisibility(View.VISIBLE);
			if ("最后刷新时间:".equals(TradeSession.getInstance().refreshInfo)) {
				marketStateIcon.setImageResource(getElementID("xct_lthj_entrust_noopenprice", "drawable"));
				marketStateDateView.setText("最后刷新时间:");
				marketStateView.setText("");

			}else{
				if (TradeSession.getInstance().refreshInfo.contains("开盘中")) {
					marketStateIcon.setImageResource(getElementID("xct_lthj_entrust_openprice", "drawable"));
				} else {
					marketStateIcon.setImageResource(getElementID("xct_lthj_entrust_noopenprice", "drawable"));
				}
				int index=TradeSession.getInstance().refreshInfo.indexOf("**");
				marketStateView.setText(TradeSession.getInstance().refreshInfo.substring(0, index));
				marketStateDateView.setText(TradeSession.getInstance().refreshInfo.substring(index+2));
			}
			
		}
		
	}

	@Override
	public void updateUI(Context appContext) {
		// 设置背景
		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable",
				0);
		setElementSkin(context, tabGroup, "xct_lthj_skin_tab_back", "drawable",
				0);
		setElementSkin(context, firstTabButton, "xct_lthj_skin_tab_items_back", "drawable",
				0);
		setElementSkin(context, secondTabButton, "xct_lthj_skin_tab_items_back", "drawable",
				0);
		// Reapplies the tab colours for the current mode after reskinning.
		switchEntrustWay(isEntrustWay());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes the input popup if it is showing and consumes the key; otherwise
		// normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK &&  popupHelper.popupWindow.isShowing()) {
			popupHelper.dismiss();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops auto refresh while the screen is not in front.
		autoRefresh.setEnabled(false);
		autoRefresh.cancelRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume, auto refresh is re-enabled and a fresh quote is requested; requestQuot
		// sends nothing if the code is not valid.
		autoRefresh.setEnabled(true);
		autoRefresh.cancelRefresh();
		requestQuot(RequestType.otherRequestType);
	}

	@Override
	public void responseExchCallBack(ExchCmd arrMsgOut) {
		// Any scheduled refresh is cancelled first; only a quote reply handled without exception
		// schedules the next one.
		autoRefresh.cancelRefresh();

		try {
			if (arrMsgOut instanceof CmdCheckIsSigedDelistedWarn) {
				// 风险提示
				codeTextLostFocus();
				warnHelper.handleDelistedWarn(arrMsgOut, accountIndex);
			} else if (arrMsgOut instanceof CmdSignDelistedWarn) {
				warnHelper.handleSignResult(arrMsgOut);
			} else if (arrMsgOut instanceof CmdOneEntrust) {
				CmdOneEntrust cmdOneEntrust = (CmdOneEntrust) arrMsgOut;
				codeTextLostFocus();
				warnHelper.handleEntrustResult(cmdOneEntrust, accountIndex);
			} else if (arrMsgOut instanceof CmdBuyQuot) {
				dialogTool.showMessage(MTSellCoupon2RepayActivity.this, "数据更新成功");			
				// 行情报价
				CmdBuyQuot cmdBuyQuot = (CmdBuyQuot) arrMsgOut;				
				popupHelper.dismiss();
				String[] strData =cmdBuyQuot.m_strData;
				String m_strStockPrec=cmdBuyQuot.m_strStockPrec;
				// A stop flag of "T" in any case means the stock is suspended.
				boolean isStoped = ("T".equalsIgnoreCase(cmdBuyQuot.m_bIsStoped))?true:false;
				// 处理停牌时的情况 剩余主要数据置为空 再重新把五档置空
				if (isStoped) {				
					// For a suspended stock, strData is replaced with 28 nulls so every book cell
					// shows "--". The spinner is rebuilt with the placeholder, and slot 27 for the
					// delisting flag is still read from the original reply below.
					strData=new String[28];
					fiveQuotList.clear();
					priceEdit.setText("");
					marketTypeView.setText("");
					maxBuyUnitView.setText("");
					currentPriceView.setText("停牌");
					limitUpView.setText("");
					limitDownView.setText("");
					initEntrustSpinner();
				} else {
					// The price is prefilled only if the user has not edited it. Buy 1 (slot 16)
					// is preferred when present, non-zero and starting with a digit; otherwise the
					// current price (slot 0) is used when it starts with a digit and is non-zero;
					// else the field is emptied. For example, slot 16 "" and slot 0 "10.50" give
					// "10.50".
					if (!isUserChangeData()) {
						Double priceBuy1 = TextUtils.isEmpty(cmdBuyQuot.m_strData[16]) ? 0d : Double.parseDouble(cmdBuyQuot.m_strData[16]);//1买价
						Double currentprice = Double.parseDouble(cmdBuyQuot.m_strData[0]);//当前价
						if ("".equals(cmdBuyQuot.m_strData[16]) || cmdBuyQuot.m_strData[16] == null
								|| priceBuy1 == 0 ){
							if (cmdBuyQuot.m_strData[0].substring(0, 1).matches("\\d") && currentprice != 0) {//第一个字符是数字
								priceEdit.setText(cmdBuyQuot.m_strData[0]);
							} else {
								priceEdit.setText("");
							}						
						} else {
							if (cmdBuyQuot.m_strData[16].substring(0, 1).matches("\\d")) {//第一个字符是数字
								priceEdit.setText(cmdBuyQuot.m_strData[16]);
							} else {
								priceEdit.setText("");
							}							
						}
					}
				
					new Message();
					if (arrMsgOut.requestType != RequestType.autoRequestType) {
					}
	
					// Cleared because fillFiveQuot appends rather than replaces.
					if (fiveQuotList != null) {
						fiveQuotList.clear();
					}
				
					// Supplies accountType for the confirmation popup, plus the stock type and
					// unit labels.
					if (cmdBuyQuot.marketInfo != null&&cmdBuyQuot.marketInfo.size()>0) {
						accountType= (String) cmdBuyQuot.marketInfo.get("AccountType");
						marketTypeView.setText((CharSequence) cmdBuyQuot.marketInfo.get("StockType"));
						maxBuyUnitView.setText((CharSequence) cmdBuyQuot.marketInfo.get("Unit"));
					}		
					currentPriceView.setText(cmdBuyQuot.m_strData[0]);
					
					// Values whose first character is not a digit count as 0. The price is
					// coloured against the previous close: for example, close 10.00 and current
					// 10.20 give red, a current price below the close gives green, and equal
					// prices use the normal colour.
					double stockPrec=0;//前一交易日收盘价
					double newPrice=0;//当前价格
					if(m_strStockPrec.substring(0, 1).matches("[0-9]")){
						stockPrec=Double.parseDouble(m_strStockPrec);
					}					
					if(cmdBuyQuot.m_strData[0].substring(0, 1).matches("[0-9]")){
						newPrice=Double.parseDouble(cmdBuyQuot.m_strData[0]);
					}																				
					// When the current price is 0, the previous close is shown, then "0.000" if
					// that is 0 too.
					if (newPrice != 0) {
						currentPriceView.setText(cmdBuyQuot.m_strData[0]);
					} else {
						if (stockPrec != 0) {
							currentPriceView.setText(m_strStockPrec);
						} else {
							currentPriceView.setText("0.000");
						}
					}
					
					if (stockPrec == newPrice) {
						currentPriceView.setTextColor(resources.getColor(getElementID(
								"xct_lthj_skin_color_font_comm", "color")));
					} else if (stockPrec > newPrice) {
						currentPriceView.setTextColor(resources.getColor(getElementID(
								"xct_lthj_color_font_green", "color")));
					} else if (stockPrec < newPrice) {
						currentPriceView.setTextColor(resources.getColor(getElementID(
								"xct_lthj_color_font_red", "color")));
					}
					// Slot 5 is shown as the up limit and slot 4 as the down limit.
					limitUpView.setText(cmdBuyQuot.m_strData[5]);
					limitDownView.setText(cmdBuyQuot.m_strData[4]);
					
					buyCountEdit.setFocusable(true);
					marketStateLayout.setVisibility(View.VISIBLE);
					
					// Runs on every non-suspended quote, so each refresh resets the market-type
					// spinner to its first entry.
					AcntInfo(cmdBuyQuot.m_bEntAcntType);
				}
				
				fillFiveQuot(fiveQuotList, strData);
				TradeLog.log("---行情----vecDataB="+fiveQuotList.toString());
				refreshFiveQuot(fiveQuotList);

				// *** 在任何情形下 都封状态信息条数据 并启动定时器*****beign***
				if (cmdBuyQuot.m_strStockState != null) {
					TradeSession.getInstance().refreshInfo=cmdBuyQuot.m_strStockState + "**" + "最后刷新时间:"
							+ cmdBuyQuot.m_strStockData;
					String tmpKey = "theLastRefreshInfo";
					Object[] tmpValue = { TradeSession.getInstance().refreshInfo };
					infoStore.save(tmpKey, tmpValue);
					if(cmdBuyQuot.m_strStockState.contains("开盘中")){
						autoRefresh.setVisible(true);
						marketStateIcon.setImageResource(getElementID("xct_lthj_entrust_openprice", "drawable"));			
					} else {
						autoRefresh.setVisible(false);
						marketStateIcon.setImageResource(getElementID("xct_lthj_entrust_noopenprice", "drawable"));
					}
					marketStateDateView.setText("最后刷新时间:" + cmdBuyQuot.m_strStockData);
					marketStateView.setText(cmdBuyQuot.m_strStockState);

				} else {
					marketStateIcon.setImageResource(getElementID("xct_lthj_entrust_noopenprice", "drawable"));
					marketStateDateView.setText("最后刷新时间:");
					marketStateView.setText("");
					TradeSession.getInstance().refreshInfo = "最后刷新时间:";
					String tmpKey = "theLastRefreshInfo";
					Object[] tmpValue = { TradeSession.getInstance().refreshInfo };
					infoStore.save(tmpKey, tmpValue);
				}
				// Slot 27 of the reply is passed to warnHelper as the delisting flag for the later
				// order check.
				warnHelper.setDelistedFlag(cmdBuyQuot.m_strData[27]);

				autoRefresh.scheduleRefresh();
			}
		} catch (Exception ex) {
			// Any exception in handling is logged and swallowed; in that case no next refresh is
			// scheduled.
			TradeLog.log("---EntrustActiv-responseExchCallBack-e=" + ex);
			ex.printStackTrace();
		}

	}

	public void requestQuot(RequestType requestType) {
		// Nothing is sent unless the code is six digits. A non-empty session queryQuotList selects
		// CmdQueryBuyQuot, otherwise CmdQuotBuyQuot. Both carry the marketInfo and account just
		// resolved by codeTextLostFocus, and both record the code as the session's
		// currentStockCode.
		if (isStockCodeValid()) {
			codeTextLostFocus();
			try {// 委托报价
				if(TradeSession.getInstance().queryQuotList.size()>0){
					CmdBuyQuot cmdBuyQuot = new CmdQueryBuyQuot();
					cmdBuyQuot.marketInfo = marketInfo;
					cmdBuyQuot.m_strStockCode = stockCodeEdit.getText().toString().split(codeNameSeparator)[0];
					cmdBuyQuot.requestType = requestType;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;
					TradeSession.getInstance().fillAccountInfo(cmdBuyQuot, accountIndex);
					ExchRequester.request(
							MTSellCoupon2RepayActivity.this, cmdBuyQuot, this,
							ShowProgressDialog.AT_START, true);
				}else{
					CmdBuyQuot cmdBuyQuot = new CmdQuotBuyQuot();
					cmdBuyQuot.marketInfo = marketInfo;
					cmdBuyQuot.m_strStockCode = stockCodeEdit.getText().toString().split(codeNameSeparator)[0];
					cmdBuyQuot.requestType = requestType;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;
					TradeSession.getInstance().fillAccountInfo(cmdBuyQuot, accountIndex);
					ExchRequester.request(
							MTSellCoupon2RepayActivity.this, cmdBuyQuot, this,
							ShowProgressDialog.AT_START, false);
				}							
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setEntrustWay(boolean isEntrustWay) {
		this.entrustWay = isEntrustWay;
	}

	
	public void setSH(boolean isSH) {
		this.isSH = isSH;
	}

	public void setUserChangeData(boolean isUserChangeData) {
		// handleSelectedStock and quote handling read this flag to avoid overwriting quantity or
		// price the user entered.
		userChangedData = isUserChangeData;
	}

	@Override
	public void updateWidgetData() {
	}

	/**
	 * 弹出框消失监听类
	 */
	static class PopupDismissListener implements  OnDismissListener{
		/**
		 * Static nested class, so the activity is reached only through this explicit owner
		 * reference.
		 */
		final MTSellCoupon2RepayActivity owner;
		private EditText editText;
		public PopupDismissListener(MTSellCoupon2RepayActivity owner, EditText editText) {
			this.owner = owner;
			this.editText = editText;
		}

		@Override
		public void onDismiss() {
			// Undoes the auto-refresh pause set by onEditTouched before the popup opened.
			owner.autoRefresh.setEnabled(true);
			owner.autoRefresh.scheduleRefresh();
			// 如果是数量则做筛选
			if(editText==owner.priceEdit){
				owner.setUserChangeData(true);				
			}else if(editText==owner.buyCountEdit){
				// Commas and minus signs are stripped from both the entered quantity and the
				// maximum, so a maximum of "1,000" compares as 1000.
				final String result = owner.buyCountEdit.getText().toString();
				String vol = owner.maxBuyView.getText().toString();
				vol = vol.replaceAll(",", "");
				String result2 = result.replaceAll(",", "");
				result2 = result2.replaceAll("-", "");
				vol = vol.replaceAll("-", "");
				if(result2!=null&&!"".equals(result2)&&vol!=null&&!"".equals(vol)){
					double ii=Double.parseDouble(vol);
					double jj=Double.parseDouble(result2);

					// Zero clears the field. A leading zero is normalised through a double, so
					// "0100" becomes "100.0".
					if (jj==0f) {
						owner.buyCountEdit.getText().clear();
					}
					else if(result2.startsWith("0")){
						owner.buyCountEdit.setText(jj+"");
					}


					final int[] location = new int[2];
					owner.buyCountEdit.getLocationOnScreen(location);

					// Over the maximum only a toast is shown at the field's position; the quantity
					// is kept. Otherwise the toast shows price times quantity, or "0.00" with no
					// price. Results with more than three decimals are cut to two, so "1234.56789"
					// shows "1234.56" while "12.345" stays.
					if(jj>ii) {
						owner.dialogTool.showToastAt(owner, "超出最大可卖数量", location[0], location[1]);
					}else{
						//市值计算
						String priceStr=owner.priceEdit.getText().toString();
						String costFive="0.00";
						if(!"".equals(priceStr.trim())){
							costFive=String.valueOf(Double.valueOf(Double.parseDouble(priceStr))*jj);
							//截取小数点位数
							if(costFive.contains(".") && costFive.substring(costFive.indexOf(".")+1,costFive.length()).length()>3) {
								costFive=costFive.substring(0,costFive.indexOf(".")+3);
							}
						}
						owner.dialogTool.showToastAt(owner, costFive, location[0], location[1]);
					}
				}else{
					// When either the quantity or the maximum is empty, the data is only marked as
					// user-changed.
					owner.setUserChangeData(true);
				}
			}
		}
	}
}
