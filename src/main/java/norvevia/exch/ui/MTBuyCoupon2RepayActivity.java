/*
 * Drives the buy-to-repay order screen. A code comes from a picker activity, then quote and
 * maximum-count queries go out through ExchRequester. Every reply returns to responseExchCallBack,
 * which dispatches by command type, and errors are posted to ErrorMessageHandler. The reply fills
 * five sell and five buy levels, the price and the count, and a limit or market order is sent
 * after a confirmation popup and the delisted-warning check. entrustWay, isSH and userChangedData
 * are shared state that the helper listeners read and set. AutoRefresh is enabled in onResume,
 * paused during input popups and onPause, and rescheduled after each quote reply.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import java.util.regex.Pattern;

import norvevia.ExchCmd;
import norvevia.ExchCmd.RequestType;
import norvevia.autorefresh.AutoRefresh;
import norvevia.autorefresh.AutoRefresh.ARPopupOnDismissListener;
import norvevia.exch.protocol.CmdBuyQuot;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdQueryBuyCount;
import norvevia.exch.protocol.CmdQueryBuyQuot;
import norvevia.exch.protocol.CmdQuotBuyQuot;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;
import android.view.MotionEvent;

/**
 * 买券还券
 */
public class MTBuyCoupon2RepayActivity extends MainActivity implements
		View.OnClickListener, ExchPageCallback {
	private ImageView marketStateIcon;
	/**
	 * Market info for the current code, filled by codeTextLostFocus from TradeSession and attached
	 * to each quote request; the first byte of its AccountNum string picks the account index.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	private Map marketInfoMap;// 存放股东代码,必填字段
	private RadioButton canBuyRadio;
	private RadioButton refPriceRadio;
	private MTTitleRLayout titleLayout;
	private String accountType;
	private LinearLayout marketStateLayout;
	private ImageView priceCutIcon;// 减号
	private ImageView priceAddIcon;// 加号
	private LinearLayout priceCutLayout;// 现价-
	private LinearLayout priceAddLayout;// 现价+
	private LinearLayout entrustTypeLayout;
	private LinearLayout entrustSpinnerLayout;
	/**
	 * Market-order type spinner; its selectedIndex picks the label from shSideLabels or
	 * szSideLabels and also gives the type code in confirmOrder.
	 */
	private MyAssetsSpinner entrustSpinnerAdapter;

	/**
	 * Holds the code, a tab, then the name; every reader splits on the tab and takes field 0.
	 */
	private EditText stockCodeEdit;// 代码输入框
	/**
	 * Package-private because the level listeners and PopupDismissListener read or write it.
	 */
	EditText priceEdit; // 价格输入框
	private TextView outstandAmtValue; // 可用余额
	private TextView outstandAmtUnit; // 余额单位
	TextView maxBuyValue;// 可买数量
	private TextView maxBuyUnit;
	EditText buyCountEdit; // 委托数量输入框
	private Button submitButton;// 提交
	private RadioGroup tabRadioGroup;// 包含限价委托与市价委托的RadioGroup
	private TextView currentPriceView; // 现价
	private TextView marketTypeView; // 市场类型
	private TextView limitUpView;// 涨停价
	private TextView limitDownView; // 跌停价
	private TextView marketStateView;
	private TextView marketDateView;
	private TextView maxBuyKeyView;
	private RelativeLayout priceCutLayoutParent;

	private LinearLayout fiveQuotLayout; // 五档行情布局

	/**
	 * Static, so every instance shares it. AcntInfo sets it to 1 for account types "0" or "2" and
	 * to 6 otherwise, and confirmOrder recomputes it from the spinner. requestCount sends it as
	 * the market-order type.
	 */
	private static int entrustTypeCode = -1;
	private final String fieldSeparator = "\t"; // 字段分割符
	/**
	 * Five order-type labels for the isSH case; the label at index i is sent as type code i + 1.
	 */
	String[] shSideLabels = new String[] { "对手方的最优价格", "本方的最优的价格",
			"即时成交剩余撤销", "全额成交或者撤销", "五档即成剩余撤销" };

	/**
	 * Two labels for the other exchange; index i is sent as type code i + 6, so 6 or 7.
	 */
	String[] szSideLabels = new String[] { "五档即时转成限价", "五档即成剩余撤销" };

	Resources resources;
	Context context;
	/**
	 * Keys of the limit-order confirmation map; their order is the row order of the popup.
	 */
	String[] limitOrderKeys = new String[] { "股东账户:", "名称代码:", "委托类型:",
			"买入价格:", "买入数量:", "委托金额:" };

	/**
	 * Market-order rows have no price or amount, matching the hidden price row on that tab.
	 */
	String[] marketOrderKeys = new String[] { "股东账户:", "名称代码:", "委托类型:",
			"买入数量:" };

	DialogTool dialogTool;

	AutoRefresh autoRefresh;
	public boolean isSH; // 用于判断是沪市还是深市
	/**
	 * Set by switchTab; true is the limit tab.
	 */
	private boolean entrustWay = true; // 用于判断当前是限价委托还是市价委托
	/**
	 * Placeholder item shown in the spinner before a quote supplies real labels, and again after a
	 * suspended quote.
	 */
	String[] emptyTypeMessages = new String[] { "请您选择委托类型" };

	private DelistedWarnChecker entrustDialogHelper;
	private PopupHelper popupHelper;
	private PrefStore lastRefreshStore;
	/**
	 * When true, quote and count replies leave the price and count fields as the user set them;
	 * picking a new code clears it.
	 */
	private boolean userChangedData = false;
	/**
	 * Reset and re-resolved by codeTextLostFocus before each request that fills account data.
	 */
	private int stockIndex = 0; // 代码所在股东账户索引

	Handler uiHandler = new NotificationCancelHandler(this);

	@SuppressWarnings("rawtypes")
	private ArrayList toSpinnerData(String[] strs) {
		ArrayList retval = new ArrayList();
		for (int i = 0; i < strs.length; i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("currency", strs[i]);
			retval.add(hashMap);
		}
		return retval;
	}

	private void initTitle() {
		titleLayout.setMainTitleText("买券还券");

		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRefreshClickListener(this);
	}

	/**
	 * Only a "cTrade" list holding exactly one stock map is used. Its code and name go into the
	 * code field with a tab between them, and its outstanding amount goes into the balance view.
	 * Without a usable code, the quote panel shows "--" placeholders and submit is disabled.
	 */
	private void loadStockFromIntent(Intent intent) {
		boolean havaData = false;
		if (null != intent) {
			Bundle bd = intent.getExtras();
			if (null != bd) {
				LthjArrayList cTrade = bd.getParcelable("cTrade");
				if (cTrade != null && cTrade.size() == 1) {
					Map stock = (Map) cTrade.get(0);
					String code = (String) stock.get("0StkCode");
					String name = (String) stock.get("0StkName");
					String outstandAmount = (String) stock.get("2OutstandAmt");
					if (!TextUtils.isEmpty(code)) {
						submitButton.setEnabled(true);
						havaData = true;
						stockCodeEdit.setText(code + fieldSeparator + name);
					}
					if (!TextUtils.isEmpty(outstandAmount)) {
						outstandAmtValue.setText(outstandAmount);// 可用余额
					}
				}
				bd.clear();
			}
		}
		if (!havaData) {
			// A 28-slot array of nulls makes every level read "--", the same size a suspended
			// quote uses.
			fillFiveQuot(fiveQuotList, new String[28]);
			refreshFiveQuot(fiveQuotList);
			// 代码不合法，输入代码后会查询，以查询返回的数据为准
			submitButton.setEnabled(false);
		}
		stockCodeEdit.requestFocus();
	}

	/**
	 * EditTouchListener consumes every touch, so taps on these fields go through onEditTextFocus
	 * instead of the default editing behavior.
	 */
	private void bindTouchListener(EditText editText) {
		editText.setOnTouchListener(new EditTouchListener(this, editText));
	}

	/**
	 * Colors a level price against the reference NewEstPrice: a price below it gets the green
	 * resource, above it the red one, and equal the neutral one. Text not starting with a digit,
	 * such as "--", counts as 0, so with a reference of 10.00 it shows green.
	 */
	private void setPriceColor(Double NewEstPrice, Resources resources,
			TextView view) {
		Double EstPrice = 0.000;
		// 颜色给定
		CharSequence priceChars = view.getText();
		String priceText = "";
		if (priceChars != null)
			priceText = priceChars.toString();

		if (priceText.substring(0, 1).matches("[0-9]")) {
			EstPrice = Double.parseDouble(priceText);
		}
		if (NewEstPrice > EstPrice) {
			view.setTextColor(resources.getColor(getElementID(
					"xct_lthj_color_font_green", "color")));
		} else if (NewEstPrice < EstPrice) {
			view.setTextColor(resources.getColor(getElementID(
					"xct_lthj_color_font_red", "color")));
		} else {
			view.setTextColor(resources
					.getColor(getElementID(
							"xct_lthj_skin_color_font_listView_white", "color")));
		}
	}

	/**
	 * 刷新五档行情数据
	 */
	private void refreshFiveQuot(List datas) {
		if (datas == null && datas.size() <= 0) {
			return;
		}
		// The stockPrecision text from the last quote is the coloring reference; it stays 0 when
		// null or not starting with a digit.
		Double EstPrice = 0.000;

		if (stockPrecision != null && stockPrecision.substring(0, 1).matches("[0-9]")) {
			EstPrice = Double.parseDouble(stockPrecision);
		}

		int size = datas.size();
		// The list holds sell 5 down to sell 1, then buy 1 to buy 5. Entries 0-4 fill the rows of
		// child 0 of fiveQuotLayout, and entries 5-9 fill row i % 5 of child 2, so buy 1 lands in
		// row 0.
		for (int i = 0; i < size; i++) {
			Map dataMap = (Map) datas.get(i);
			LinearLayout tmpLayout;
			if (i < 5) {
				tmpLayout = (LinearLayout) fiveQuotLayout.getChildAt(0);
				int iLength = tmpLayout.getChildCount();
				tmpLayout = (LinearLayout) tmpLayout.getChildAt(i);

				TextView nameTView = (TextView) tmpLayout
						.findViewById(getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_name",
								"id"));
				TextView priceTView = (TextView) tmpLayout
						.findViewById(getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_price",
								"id"));
				TextView amountTView = (TextView) tmpLayout
						.findViewById(getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount",
								"id"));

				nameTView.setText((String) dataMap.get(fiveQuotKeys[0]));
				priceTView.setText((String) dataMap.get(fiveQuotKeys[1]));
				amountTView.setText((String) dataMap.get(fiveQuotKeys[2]));
				// 颜色给定
				setPriceColor(EstPrice, resources, priceTView);
				// Sell rows get SellQuotClickListener and buy rows BuyQuotClickListener; both act
				// only on the limit tab.
				tmpLayout.setOnClickListener(new SellQuotClickListener(this,
						priceTView));
			} else {
				tmpLayout = (LinearLayout) fiveQuotLayout.getChildAt(2);
				int iLength = tmpLayout.getChildCount();

				tmpLayout = (LinearLayout) tmpLayout.getChildAt(i % 5);
				TextView nameTView = (TextView) tmpLayout
						.findViewById(getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_name",
								"id"));
				TextView priceTView = (TextView) tmpLayout
						.findViewById(getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_price",
								"id"));
				TextView amountTView = (TextView) tmpLayout
						.findViewById(getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount",
								"id"));

				nameTView.setText((String) dataMap.get(fiveQuotKeys[0]));
				priceTView.setText((String) dataMap.get(fiveQuotKeys[1]));
				amountTView.setText((String) dataMap.get(fiveQuotKeys[2]));
				// 颜色给定
				setPriceColor(EstPrice, resources, priceTView);
				tmpLayout.setOnClickListener(new BuyQuotClickListener(this,
						priceTView));
			}
		}
	}

	private String[] sideNumbers = { "1", "2", "3", "4", "5" };

	/**
	 * Cleared in the quote reply before fillFiveQuot appends to it.
	 */
	List fiveQuotList = new ArrayList(); // 五档行情数据集合

	/**
	 * Created with the activity, so errors are displayed on that thread's looper.
	 */
	final Handler errorHandler = new ErrorMessageHandler(this);

	String[] fiveQuotKeys = new String[] { "name", "price", "amount" }; // 五档行情数据的keys

	/**
	 * 填充五档行情数据集合
	 */
	private void fillFiveQuot(List datas, String[] quotDs) {
		// 卖出
		Map dataMap_s5 = new HashMap();
		// Builds ten name/price/amount maps from the quote array. Sell levels 1-5 take index pairs
		// 6/7 through 14/15, and buy levels 1-5 take 16/17 through 24/25. Null or empty entries
		// become "--". The array needs at least 26 slots, and the maps are appended, not replaced.
		dataMap_s5.put(fiveQuotKeys[0], "卖" + sideNumbers[4]);
		dataMap_s5.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[14]) ? "--" : quotDs[14]);
		dataMap_s5.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[15]) ? "--" : quotDs[15]);

		Map dataMap_s4 = new HashMap();
		dataMap_s4.put(fiveQuotKeys[0], "卖" + sideNumbers[3]);
		dataMap_s4.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[12]) ? "--" : quotDs[12]);
		dataMap_s4.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[13]) ? "--" : quotDs[13]);

		Map dataMap_s3 = new HashMap();
		dataMap_s3.put(fiveQuotKeys[0], "卖" + sideNumbers[2]);
		dataMap_s3.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[10]) ? "--" : quotDs[10]);
		dataMap_s3.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[11]) ? "--" : quotDs[11]);

		Map dataMap_s2 = new HashMap();
		dataMap_s2.put(fiveQuotKeys[0], "卖" + sideNumbers[1]);
		dataMap_s2.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[8]) ? "--" : quotDs[8]);
		dataMap_s2.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[9]) ? "--" : quotDs[9]);

		Map dataMap_s1 = new HashMap();
		dataMap_s1.put(fiveQuotKeys[0], "卖" + sideNumbers[0]);
		dataMap_s1.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[6]) ? "--" : quotDs[6]);
		dataMap_s1.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[7]) ? "--" : quotDs[7]);

		// 买入
		Map dataMap_b1 = new HashMap();
		dataMap_b1.put(fiveQuotKeys[0], "买" + sideNumbers[0]);
		dataMap_b1.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[16]) ? "--" : quotDs[16]);
		dataMap_b1.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[17]) ? "--" : quotDs[17]);

		Map dataMap_b2 = new HashMap();
		dataMap_b2.put(fiveQuotKeys[0], "买" + sideNumbers[1]);
		dataMap_b2.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[18]) ? "--" : quotDs[18]);
		dataMap_b2.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[19]) ? "--" : quotDs[19]);

		Map dataMap_b3 = new HashMap();
		dataMap_b3.put(fiveQuotKeys[0], "买" + sideNumbers[2]);
		dataMap_b3.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[20]) ? "--" : quotDs[20]);
		dataMap_b3.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[21]) ? "--" : quotDs[21]);

		Map dataMap_b4 = new HashMap();
		dataMap_b4.put(fiveQuotKeys[0], "买" + sideNumbers[3]);
		dataMap_b4.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[22]) ? "--" : quotDs[22]);
		dataMap_b4.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[23]) ? "--" : quotDs[23]);

		Map dataMap_b5 = new HashMap();
		dataMap_b5.put(fiveQuotKeys[0], "买" + sideNumbers[4]);
		dataMap_b5.put(fiveQuotKeys[1],
				TextUtils.isEmpty(quotDs[24]) ? "--" : quotDs[24]);
		dataMap_b5.put(fiveQuotKeys[2],
				TextUtils.isEmpty(quotDs[25]) ? "--" : quotDs[25]);

		// Sell 5 comes first, down to sell 1, then buy 1 up to buy 5, the order that
		// refreshFiveQuot maps onto rows.
		datas.add(dataMap_s5);
		datas.add(dataMap_s4);
		datas.add(dataMap_s3);
		datas.add(dataMap_s2);
		datas.add(dataMap_s1);

		datas.add(dataMap_b1);
		datas.add(dataMap_b2);
		datas.add(dataMap_b3);
		datas.add(dataMap_b4);
		datas.add(dataMap_b5);
	}

	/**
	 * true shows the limit tab: the price row is visible, the type spinner is hidden, and the
	 * count label is the "可买数量" one. false is the reverse, with "参考可买". Both radios are set
	 * explicitly, and entrustWay is updated last.
	 */
	private void switchTab(boolean buyTab) {

		if (buyTab) {
			canBuyRadio.setChecked(true);
			refPriceRadio.setChecked(false);
			entrustTypeLayout.setVisibility(View.GONE);
			priceCutLayoutParent.setVisibility(View.VISIBLE);
			canBuyRadio.setTextColor(resources.getColor(getElementID(
					"xct_lthj_skin_color_font_tabSelect", "color")));
			refPriceRadio.setTextColor(resources.getColor(getElementID(
					"xct_lthj_skin_color_font_tab", "color")));
			maxBuyKeyView.setText("可买数量:");
		} else {
			refPriceRadio.setChecked(true);
			canBuyRadio.setChecked(false);
			entrustTypeLayout.setVisibility(View.VISIBLE);
			priceCutLayoutParent.setVisibility(View.GONE);
			refPriceRadio.setTextColor(resources.getColor(getElementID(
					"xct_lthj_skin_color_font_tabSelect", "color")));
			canBuyRadio.setTextColor(resources.getColor(getElementID(
					"xct_lthj_skin_color_font_tab", "color")));
			maxBuyKeyView.setText("参考可买:");
		}
		setEntrustWay(buyTab);
	}

	/**
	 * 数字格式判断
	 */
	private static boolean isNumeric(String str) {
		// Accepts an optional sign followed only by digits and dots: "-12.5" matches, while "12a"
		// and "" do not; null is false.
		if (null == str) {
			return false;
		}
		Pattern pattern = Pattern.compile("[-+]?[0-9.]+");
		return pattern.matcher(str).matches();
	}

	/**
	 * 初始化布局控件
	 */
	private void initViews() {
		// Views are looked up by resource name through getElementID, so the names must exist in
		// the layout set in onCreate. The +/- rows and submit route to onClick.
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));

		initTitle();
		stockCodeEdit = (EditText) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_stockcode", "id"));
		priceCutIcon = (ImageView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_pricecut_iview", "id"));
		priceCutLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_pricecut_llayout", "id"));
		priceEdit = (EditText) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_price_etext", "id"));

		priceAddIcon = (ImageView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_priceadd_iview", "id"));
		priceAddLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_priceadd_llayout", "id"));
		outstandAmtValue = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_outstandamt_value", "id"));
		outstandAmtUnit = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_outstandamt_unit", "id"));
		maxBuyValue = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_maxbuy_value", "id"));

		maxBuyUnit = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_maxbuy_unit", "id"));
		buyCountEdit = (EditText) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_buycount_etext", "id"));
		submitButton = (Button) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_submit_btn", "id"));
		currentPriceView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_currentprice_tview", "id"));
		marketTypeView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_currentprice_markettype", "id"));
		limitUpView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_limitup_value", "id"));
		limitDownView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_limitdown_value", "id"));
		fiveQuotLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_fivequot_llayout", "id"));
		entrustTypeLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_entrusttype_llayout", "id"));
		entrustSpinnerLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_entrusttype_llayout_spinner",
				"id"));
		priceCutLayoutParent = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_stockprice", "id"));

		marketStateLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_marketstate_llayout", "id"));
		marketStateIcon = (ImageView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_marketstate_iview", "id"));
		marketStateView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_marketstate_value", "id"));
		marketDateView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_marketstate_date", "id"));

		maxBuyKeyView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_buycoupon2repay_maxbuy_key", "id"));

		priceCutLayout.setOnClickListener(this);
		priceAddLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		bindTouchListener(stockCodeEdit);
		bindTouchListener(priceEdit);
		bindTouchListener(buyCountEdit);
	}

	/**
	 * EditText获得焦点后回调<br/>
	 * 代码输入框跳转到合约选择页面,价格与数量输入框弹出自定义键盘
	 */
	final void onEditTextFocus(EditText currentEdit) {
		// The code field opens MTContractTradeActivity with request code 100, and its result is
		// loaded in onActivityResult. The price and count fields pause auto refresh while the
		// input popup is open, and PopupDismissListener turns it back on at dismissal.
		if (stockCodeEdit == currentEdit) {
			Intent intent = new Intent(this, MTContractTradeActivity.class);
			Bundle b = new Bundle();
			b.putString("cType", "1");
			intent.putExtras(b);
			startActivityForResult(intent, 100);

		} else {
			autoRefresh.setEnabled(false);
			popupHelper.show(currentEdit);
			popupHelper.setOnDismissListener(new PopupDismissListener(this, currentEdit));
		}

	}

	private void initEntrustSpinner() {
		entrustSpinnerAdapter = new MyAssetsSpinner(
				this,
				entrustSpinnerLayout,
				// 此layout用于设置spinner的样式
				getElementID("xct_lthj_mt_layout_liquidation_spinner_item",
						"layout"),
				// spinner下拉列表布局样式
				getElementID("xct_lthj_layout_myassets_spinner_dropdown",
						"layout"),
				// spinner下拉选项布局样式
				getElementID(
						"xct_lthj_mt_layout_liquidation_spinner_dropdown_item",
						"layout"),
				// currency为key的映射
				new String[] { "currency" },
				new int[] { getElementID(
						"xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
						"id") }, false);

		// Starts with the single placeholder label; AcntInfo replaces it once a quote shows the
		// exchange.
		entrustSpinnerAdapter.setData(getSpinnerData());

	}

	@SuppressWarnings("rawtypes")
	private ArrayList getSpinnerData() {
		ArrayList listData = toSpinnerData(emptyTypeMessages);
		return listData;
	}

	/**
	 * 股票代码合法有效性
	 */
	@SuppressWarnings("unused")
	private boolean isStockCodeValid() {
		// Valid when the text before the first tab is exactly six digits: "123456\tName" passes
		// and "12345" fails. Empty text is false.
		boolean valid = false;
		if (null != stockCodeEdit) {
			Editable text = stockCodeEdit.getText();
			if (null != text) {
				String code = text.toString();
				if (!TextUtils.isEmpty(code)) {
					String[] tmp = code.split(fieldSeparator);
					valid = TextUtils.isDigitsOnly(tmp[0])
							&& 6 == tmp[0].length();
				}
			}
		}
		return valid;
	}

	/**
	 * 检查价格数据是否合法
	 */
	@SuppressWarnings("unused")
	private boolean isPriceValid() {
		// True only for non-empty text that isNumeric accepts; requestCount needs this and a valid
		// code before querying.
		boolean valid = false;
		if (null != priceEdit) {
			Editable editable = priceEdit.getText();
			if (null != editable) {
				String price = editable.toString();
				valid = !TextUtils.isEmpty(price) && isNumeric(price);
			}
		}
		return valid;
	}

	/**
	 * 构造提交委托所需要的MAP数据 <br/>
	 * 先校验代码、价格与数量是否已填写,未填写时提示并返回null
	 */
	private HashMap buildOrderMap() {
		// Checks code, price and count in that order and stops at the first failure, focusing that
		// field and showing a toast. A code shorter than six characters counts as empty. Only
		// after all pass is the account resolved and the map built.
		String code = stockCodeEdit.getText().toString();
		String price = priceEdit.getText().toString();
		String num = buyCountEdit.getText().toString();
		String errMsg = "";
		if (code.length() < 6) {
			errMsg = "您当前输入的股票代码不能为空,请填写完整";
			stockCodeEdit.requestFocusFromTouch();
			stockCodeEdit.requestFocus();
		} else if (price.equals("")) {
			errMsg = "您当前输入的价格不能为空,请填写完整";
			priceEdit.requestFocusFromTouch();
			priceEdit.requestFocus();
		} else if (num.equals("")) {
			errMsg = "您当前输入的委托数量不能为空,请填写完整";
			buyCountEdit.requestFocusFromTouch();
			buyCountEdit.requestFocus();
		}
		if (errMsg != "") {
			dialogTool.showToast(this, errMsg);
			return null;
		} else {
			codeTextLostFocus();
			HashMap dataMapOrder = new HashMap();
			// The limit amount is count × price to three decimals: count "200" and price "10.5"
			// give "2100.000". The count is parsed as a double, then truncated, so "150.9" counts
			// as 150.
			if (isEntrustWay()) {
				// 数量
				int n = (int) Double.parseDouble(buyCountEdit.getText()
						.toString());
				// 价格
				float p = Float.parseFloat(priceEdit.getText().toString());
				// 金额
				Float m = n * p;

				DecimalFormat df = new DecimalFormat("0.000");
				String strprice = df.format(m);
				dataMapOrder.put(limitOrderKeys[0],
						MTBuyCoupon2RepayActivity.this.accountType + " " +
								TradeSession.getInstance().stockAccount);
				dataMapOrder.put(limitOrderKeys[1], stockCodeEdit.getText()
						.toString());
				dataMapOrder.put(limitOrderKeys[2], "限价委托");
				dataMapOrder.put(limitOrderKeys[3], price);
				dataMapOrder.put(limitOrderKeys[4], num);
				dataMapOrder.put(limitOrderKeys[5], strprice);

			} else {

				dataMapOrder.put(marketOrderKeys[0],
						MTBuyCoupon2RepayActivity.this.accountType + " " +
								TradeSession.getInstance().stockAccount);
				dataMapOrder.put(marketOrderKeys[1], stockCodeEdit.getText()
						.toString());
				// The type row uses the label at the spinner's selectedIndex from the list chosen
				// by isSH, the same index confirmOrder converts to a code.
				if (isSH()) {

					dataMapOrder
							.put(marketOrderKeys[2],
									shSideLabels[entrustSpinnerAdapter.selectedIndex]);
				} else {
					dataMapOrder
							.put(marketOrderKeys[2],
									szSideLabels[entrustSpinnerAdapter.selectedIndex]);
				}
				dataMapOrder.put(marketOrderKeys[3], num);
			}
			return dataMapOrder;
		}

	}

	/**
	 * 提交委托单<br/>
	 * 提交委托前检查数据合法并构造MAP数据,供确认弹窗显示
	 */
	private void submitOrder() {
		// The popup lists the map rows in the order of the current tab's key array. It passes
		// autoRefresh to ARPopupOnDismissListener and a ConfirmClickListener that dismisses the
		// popup and calls confirmClick.
		HashMap dataMapOrder = buildOrderMap();
		autoRefresh.setEnabled(false);
		if (null != dataMapOrder) {
			dialogTool.showListPopupWithDismiss("取消", "确定", "买券还券信息确认",
					dataMapOrder, isEntrustWay() ? limitOrderKeys
							: marketOrderKeys, false, true,
					new ARPopupOnDismissListener(autoRefresh), true, null,
					new ConfirmClickListener(this), null);
		}
	}

	/**
	 * Takes the quote's account-type code. "0" or "2" loads the five labels, sets isSH and default
	 * code 1; anything else, null included, loads the two labels with code 6. The selection resets
	 * to the first item before the data changes.
	 */
	public void AcntInfo(String sa) {

		entrustSpinnerAdapter.selectedIndex = 0;
		if ("0".equals(sa) || "2".equals(sa)) {
			entrustSpinnerAdapter.setData(toSpinnerData(shSideLabels));
			setSH(true);
			entrustTypeCode = 1;
			entrustSpinnerAdapter.refresh(true);
		} else {
			entrustSpinnerAdapter.setData(toSpinnerData(szSideLabels));
			setSH(false);
			entrustTypeCode = 6;
			entrustSpinnerAdapter.refresh(true);
		}

	}

	/**
	 * 委托成功后回调方法: 返回结果并关闭页面
	 */
	@Override
	public void AfterOrderSuccess() {
		// Returns result code 100 with Option "AfterOrderSuccess" to the caller and closes the
		// screen.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("Option", "AfterOrderSuccess");
		intent.putExtras(b);

		setResult(100, intent);
		finish();
	}

	/**
	 * 自动请求接口的回调方法
	 */
	@Override
	public void autoRequest() {
		// Timer ticks use autoRequestType, which the quote reply checks to skip the count query.
		requestQuot(RequestType.autoRequestType);
	}

	/**
	 * Resolves stockIndex, the account index for the current code, and copies it into
	 * TradeSession.currentAccountIndex. It takes the first byte of the code's AccountNum and asks
	 * findAccountIndex, falling back to 0 on -1. With an invalid code or no accounts, stockIndex
	 * stays 0 and the session index is left as it was. Exceptions are printed and swallowed.
	 */
	public void codeTextLostFocus() {

		try {

			stockIndex = 0;
			if (isStockCodeValid()) {
				marketInfoMap = TradeSession.getInstance().getMarketInfo(
						stockCodeEdit.getText().toString().split("\t")[0]);
				// With no market info the byte stays 0, which is then what findAccountIndex
				// searches for.
				byte accn = 0;
				if (null != marketInfoMap)
				{
					accn = ((String) marketInfoMap.get("AccountNum"))
							.getBytes()[0];
				}

				if (TradeSession.getInstance().accountList != null) {

					if (TradeSession.getInstance().accountList.size() > 0) {
						if (stockIndex >= 0) {
							int oldIndex;
							stockIndex = TradeSession.getInstance().findAccountIndex(
									TradeSession.getInstance().accountList, accn);
							// Traced: a found index 2 gives oldIndex 2, so the session index
							// becomes 2. A result of -1 gives oldIndex 0, so the else branch sets
							// both stockIndex and the session index to 0.
							if (-1 != stockIndex) {
								oldIndex = stockIndex;
							} else {
								oldIndex = 0;
							}

							if (stockIndex == oldIndex) {
								TradeSession.getInstance().currentAccountIndex = stockIndex;
							} else {
								if (oldIndex < 0) {

									stockIndex = 0;
								} else {
									stockIndex = oldIndex;
									TradeSession.getInstance().currentAccountIndex = stockIndex;
								}
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs after the confirmation OK: it refreshes stockIndex, then lets DelistedWarnChecker
	 * handle the session's delisted-warning info for that account.
	 */
	public void confirmClick() {
		codeTextLostFocus();
		entrustDialogHelper.handleDelistedWarn((TradeSession.getInstance().delistedWarnInfo),
				stockIndex);

	}

	/**
	 * 带上风险确认标志提交委托
	 */
	@Override
	public void confirmOrder(String s) {
		// Builds a buy order. Limit orders use type "0"; market orders derive the code from the
		// spinner, so index 1 gives "2" when isSH and "7" otherwise. The risk string is attached
		// only when non-empty, and failures are printed and swallowed.
		try {
			CmdOneEntrust command = new CmdOneEntrust();
			command.m_bBS_Flag = "B";
			if (isEntrustWay()) {
				command.m_entrustType = "0";
			} else {
				if (isSH)
					entrustTypeCode = entrustSpinnerAdapter.selectedIndex + 1;
				else
					entrustTypeCode = entrustSpinnerAdapter.selectedIndex + 6;
				command.m_entrustType = entrustTypeCode + "";
			}
			command.m_strEntPrice = priceEdit.getText().toString();
			command.m_strEntAmount = buyCountEdit.getText().toString();

			TradeSession.getInstance().fillAccount(command, stockIndex);

			if (!TextUtils.isEmpty(s)) {
				command.checkRisk = s;
			}
			ExchRequester.request(this, command, this,
					ShowProgressDialog.AT_START, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 错误回调,通过Handler显示错误信息
	 */
	@Override
	public void errorExchCallBack(String errorMsg, ExchCmd arg1) {
		// Posts instead of showing directly, so ErrorMessageHandler updates the UI on its looper.
		Message message = errorHandler.obtainMessage();
		message.obj = errorMsg;
		errorHandler.sendMessage(message);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public AutoRefresh getAutoRefresh() {
		return autoRefresh;
	}

	@Override
	public DialogTool getDialogTool() {
		return dialogTool;
	}

	public boolean isEntrustWay() {
		return entrustWay;
	}

	/**
	 * 判断是沪市还是深市
	 * 
	 * @return true 为沪市 false 深市
	 */
	public boolean isSH() {
		return isSH;
	}

	/**
	 * 判断是否是用户主动修改数据,如果是则不再用查询结果覆盖价格与数量输入框
	 */
	public boolean isUserChangeData() {
		return userChangedData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the code picker from onEditTextFocus, and any result code is
		// accepted. A new code drops the user-changed flag so the next quote may fill price and
		// count; null data just resets the quote panel.
		if (100 == requestCode) {
			setUserChangeData(false);
			loadStockFromIntent(data);
		}
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		if (v == titleLayout.getRefreshIcon()) {
			requestQuot(RequestType.clickRequestType);

		} else if (v == canBuyRadio) { // 限价委托
			// Each tab switch requeries the count, because the type sent differs between limit and
			// market.
			switchTab(true);
			requestCount();

		} else if (v == refPriceRadio) { // 市价委托
			switchTab(false);
			requestCount();
		} else if (v == priceCutLayout) { // 减号(-)

			// The step is one unit of the last typed decimal place: "10.25" steps 0.01 to "10.24",
			// and "10" steps 1 to "9". A value of 0 is left unchanged, and the result keeps the
			// typed number of decimals.
			String temp = priceEdit.getText().toString();
			if (temp.length() > 0) {
				float tianchong = Float.valueOf(temp);
				// 为0时不再减
				if (tianchong != 0) {
					String strPrice = "0";
					if (temp.contains(".")) {
						// 获得小数位数
						int tianchongk2 = temp.substring(
								temp.indexOf(".") + 1).length();
						strPrice = strPrice + ".";
						for (int k = 0; k < tianchongk2; k++) {
							strPrice = strPrice + "0";
						}
					}
					DecimalFormat df = new DecimalFormat(strPrice);
					// Replacing the pattern's last 0 with 1 gives the step: "0.00" becomes 0.01,
					// and "0" becomes "" + "1", which is 1.
					float f = Float.parseFloat(strPrice.substring(0,
							strPrice.length() - 1) + "1");
					String a = df.format(tianchong - f);
					priceEdit.setText(a);
					priceEdit.setSelection(a.length());
					setUserChangeData(true);
					requestCount();
				}
			}
		} else if (v == priceAddLayout) { // 加号(+)
			// Same step rule going up, so "9.99" becomes "10.00"; like minus, it marks the price
			// user-changed and requeries the count.
			String temp = priceEdit.getText().toString();
			if (temp.length() > 0) {
				String strPrice = "0";
				if (temp.contains(".")) {
					// 获得小数位数
					int tianchongk2 = temp.substring(temp.indexOf(".") + 1)
							.length();
					strPrice = strPrice + ".";
					for (int k = 0; k < tianchongk2; k++) {
						strPrice = strPrice + "0";
					}
				}
				DecimalFormat df = new DecimalFormat(strPrice);
				float f = Float.valueOf(temp);
				float f1 = Float.parseFloat(strPrice.substring(0,
						strPrice.length() - 1) + "1");
				String a = df.format(f1 + f);
				priceEdit.setText(a);
				priceEdit.setSelection(a.length());
				setUserChangeData(true);
				requestCount();
			}
		} else if (v == submitButton) { // 提交
			submitOrder();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogTool = new DialogTool(this);
		autoRefresh = new AutoRefresh(this);
		lastRefreshStore = new PrefStore(this);
		entrustDialogHelper = new DelistedWarnChecker(this);
		popupHelper = new PopupHelper(this);
		setContentView(getElementID("xct_lthj_mt_layout_buycoupon2repay",
				"layout"));
		tabRadioGroup = (RadioGroup) findViewById(getElementID(
				"xct_lthj_page_query_mainframe_RadioGroup", "id"));
		canBuyRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button0", "id"));
		refPriceRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button1", "id"));

		canBuyRadio.setOnClickListener(this);
		refPriceRadio.setOnClickListener(this);

		// resources and context come from the skin manager and must be set before updateUI and
		// switchTab read colors and skins from them.
		this.resources = SkinManagerObservable.getInstance().getBaseContext()
				.getResources();
		this.context = SkinManagerObservable.getInstance().getBaseContext();

		initViews();
		initEntrustSpinner();

		// The incoming intent may pre-fill the code; switchTab(true) then opens on the limit tab.
		loadStockFromIntent(getIntent());
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		switchTab(true);

		// refreshInfo holds the state, then "**", then the refresh-time label and date, as the
		// last quote reply wrote it, or only the label when that reply had no state. The part
		// before "**" is the state and the rest the date line, and "开盘中" in it selects the open
		// icon.
		String perStore = TradeSession.getInstance().refreshInfo;
		if (perStore != null && !"".equals(perStore)) {
			marketStateLayout.setVisibility(View.VISIBLE);

			if (!"最后刷新时间:".equals(TradeSession.getInstance().refreshInfo)) {
				if (TradeSession.getInstance().refreshInfo.contains("开盘中")) {
					marketStateIcon.setImageResource(getElementID(
							"xct_lthj_entrust_openprice", "drawable"));
				} else {
					marketStateIcon.setImageResource(getElementID(
							"xct_lthj_entrust_noopenprice", "drawable"));
				}
				int indexOf = TradeSession.getInstance().refreshInfo.indexOf("**");
				marketStateView.setText(TradeSession.getInstance().refreshInfo.substring(0,
						indexOf));
				marketDateView.setText(TradeSession.getInstance().refreshInfo.substring(indexOf + 2));
			} else {
				marketStateIcon.setImageResource(getElementID(
						"xct_lthj_entrust_noopenprice", "drawable"));
				marketDateView.setText("最后刷新时间:");
				marketStateView.setText("");
			}
		} else {
			marketStateLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the input popup first and is consumed; otherwise the default back
			// handling runs.
			if (popupHelper.popupWindow.isShowing()) {
				popupHelper.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto refresh while the screen is paused; onResume turns it back on.
		autoRefresh.setEnabled(false);
		autoRefresh.cancelRefresh();
	}

	/**
	 * 恢复时开启自动刷新并立即请求行情
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any pending tick is cancelled and quotes are fetched at once with otherRequestType, so
		// the reply also runs a count query.
		autoRefresh.setEnabled(true);
		autoRefresh.cancelRefresh();
		requestQuot(RequestType.otherRequestType);
	}

	/**
	 * 请求查询最大可买数量
	 */
	public void requestCount() {
		// Sends a max-count query only when both code and price are valid. The type is "0" on the
		// limit tab and entrustTypeCode on the market tab, and the price is sent either way. It
		// records the code in TradeSession.currentStockCode, and errors are printed and swallowed.
		try {
			if (isStockCodeValid() && isPriceValid()) {
				CmdQueryBuyCount countCmd = new CmdQueryBuyCount();
				countCmd.m_strStockCode = stockCodeEdit.getText().toString()
						.split("\t")[0];
				TradeSession.getInstance().currentStockCode = countCmd
						.m_strStockCode;
				String m_strEntPrice = priceEdit.getText().toString();

				if (isEntrustWay()) {
					countCmd.m_strEntPrice = priceEdit.getText().toString();
					countCmd.m_strEntType = "0";

				} else {
					countCmd.m_strEntPrice = priceEdit.getText().toString();
					countCmd.m_strEntType = entrustTypeCode + "";
				}
				TradeSession.getInstance().fillAccount(countCmd, stockIndex);
				ExchRequester.request(this, countCmd, this,
						ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求行情数据
	 */
	public void requestQuot(RequestType requestType) {
		// Needs a valid code and first resolves the account and market info. A non-empty session
		// queryQuotList selects CmdQueryBuyQuot, otherwise CmdQuotBuyQuot, which is sent with
		// false as the last flag. Both carry the request type, which the reply checks for timer
		// ticks.
		if (isStockCodeValid()) {
			codeTextLostFocus();
			try {
				if (TradeSession.getInstance().queryQuotList.size() > 0) {
					CmdBuyQuot cmdBuyQuot = new CmdQueryBuyQuot();
					cmdBuyQuot.marketInfo = this.marketInfoMap;
					cmdBuyQuot.m_strStockCode = stockCodeEdit.getText()
							.toString().split("\t")[0];
					cmdBuyQuot.requestType = requestType;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;

					TradeSession.getInstance().fillAccount(cmdBuyQuot, stockIndex);
					ExchRequester.request(this, cmdBuyQuot, this,
							ShowProgressDialog.AT_START, true);
				} else {
					CmdBuyQuot cmdBuyQuot = new CmdQuotBuyQuot();
					cmdBuyQuot.marketInfo = this.marketInfoMap;
					cmdBuyQuot.m_strStockCode = stockCodeEdit.getText()
							.toString().split("\t")[0];
					cmdBuyQuot.requestType = requestType;
					TradeSession.getInstance().currentStockCode = cmdBuyQuot.m_strStockCode;

					TradeSession.getInstance().fillAccount(cmdBuyQuot, stockIndex);
					ExchRequester.request(this, cmdBuyQuot, this,
							ShowProgressDialog.AT_START, false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Exch请求返回的回调方法
	 */
	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		// Cancels any pending tick first; here only the quote branch schedules the next one.
		autoRefresh.cancelRefresh();

		try {
			// Delisted-warning commands are matched before the general types and handed to
			// DelistedWarnChecker.
			if (exchCmd instanceof CmdCheckIsSigedDelistedWarn) {
				codeTextLostFocus();
				entrustDialogHelper.handleDelistedWarn(exchCmd,
						stockIndex);
				return;
			}
			if (exchCmd instanceof CmdSignDelistedWarn) {
				entrustDialogHelper.handleSignResult(exchCmd);
				return;
			}
			if (exchCmd instanceof CmdQueryBuyCount) {
				CmdQueryBuyCount countCmd = (CmdQueryBuyCount) exchCmd;
				// A failed count query zeroes the maximum, clears the count and goes through the
				// error path.
				if (0 != countCmd.resCode) {
					maxBuyValue.setText("" + "0");
					buyCountEdit.setText("");
					errorExchCallBack(countCmd.m_strErrMsg, countCmd);
					return;
				} else {
					dialogTool.showMessage(this, "数据更新成功");
				}
				String strMaxNumber = countCmd.m_strEntAmount;
				if (TextUtils.isEmpty(strMaxNumber)) {
					strMaxNumber = "0";
				} else {
					strMaxNumber = NumberFormatter
							.format(strMaxNumber);
				}
				maxBuyValue.setText(strMaxNumber);
				// Unless the user edited data, the count becomes the smaller of maximum and
				// outstanding balance: max 5000 with balance 3000 gives 3000, and max 800 gives
				// 800. A non-numeric balance clears the field.
				if (!isUserChangeData()) {
					try {

						double hanzeweishu = Double.parseDouble(strMaxNumber);
						double x = Double.parseDouble(outstandAmtValue
								.getText().toString());
						if (hanzeweishu >= x) {
							buyCountEdit.setText(outstandAmtValue.getText()
									.toString());
						} else {
							buyCountEdit.setText(strMaxNumber);
						}

					} catch (Exception e) {
						buyCountEdit.setText("");
						e.printStackTrace();
					}

				}
			} else if (exchCmd instanceof CmdOneEntrust) {
				// Order replies go to DelistedWarnChecker with a freshly resolved account index.
				CmdOneEntrust command = (CmdOneEntrust) exchCmd;
				codeTextLostFocus();
				entrustDialogHelper.handleEntrustResult(command,
						stockIndex);
			} else if (exchCmd instanceof CmdBuyQuot) {
				CmdBuyQuot cmdBuyQuot = (CmdBuyQuot) exchCmd;
				dialogTool.showMessage(this, "数据更新成功");

				popupHelper.dismiss();
				stockPrecision = cmdBuyQuot.m_strStockPrec;
				boolean stop= false;
				String[] m_strData_new = cmdBuyQuot.m_strData;

				// A suspended stock ("T", any case) blanks the price and quote fields and resets
				// the spinner to its placeholder. It uses a 28-slot empty array, so every level
				// shows "--".
				stop = "T".equalsIgnoreCase(cmdBuyQuot.m_bIsStoped);
				if (stop) {
					m_strData_new = new String[28];
					priceEdit.setText("");
					marketTypeView.setText("");
					maxBuyUnit.setText("");
					currentPriceView.setText("停牌");
					limitUpView.setText("");
					limitDownView.setText("");
					initEntrustSpinner();
				} else {
					// Price fill rule: use sell 1 (index 6) when it starts with a digit and is
					// non-zero. Otherwise use the current price (index 0) under the same test, and
					// otherwise leave the field empty. For example, index 6 "" with index 0
					// "12.30" gives "12.30".
					if (!isUserChangeData()) {
						// 卖一价为空时按0处理,改用现价
						Double LastPrice = (TextUtils.isEmpty(cmdBuyQuot.m_strData[6])
								|| !cmdBuyQuot.m_strData[6].substring(0, 1).matches("[0-9]")) ? 0.0
								: Double.parseDouble(cmdBuyQuot.m_strData[6]);
						Double NewEstPrice = cmdBuyQuot.m_strData[0].substring(0, 1)
								.matches("[0-9]") ? Double
								.parseDouble(cmdBuyQuot.m_strData[0]) : 0.0;
						if (("".equals(cmdBuyQuot.m_strData[6]))
								|| (cmdBuyQuot.m_strData[6] == null)
								|| LastPrice == 0) {
							if (cmdBuyQuot.m_strData[0].substring(0, 1)
									.matches("[0-9]")
									&& NewEstPrice != 0) {
								priceEdit.setText(cmdBuyQuot.m_strData[0]);
							} else {
								priceEdit.setText("");
							}
						} else {
							if (cmdBuyQuot.m_strData[6].substring(0, 1)
									.matches("[0-9]")) {
								priceEdit.setText(cmdBuyQuot.m_strData[6]);
							} else {
								priceEdit.setText("");
							}
						}
					}
					Message ms = new Message();
					// Timer ticks skip the count query; manual, resume and other requests refresh
					// it.
					if (exchCmd.requestType != RequestType.autoRequestType) {
						requestCount();
					}
					if (fiveQuotList != null) {
						fiveQuotList.clear();
					}
					if (cmdBuyQuot.marketInfo != null
							&& cmdBuyQuot.marketInfo.size() > 0) {
						// AccountType feeds the account row of the confirmation popup; StockType
						// and Unit fill their labels.
						this.accountType = (String) cmdBuyQuot.marketInfo
								.get("AccountType");
						marketTypeView.setText((String) cmdBuyQuot.marketInfo
								.get("StockType"));
						maxBuyUnit.setText((String) cmdBuyQuot.marketInfo
								.get("Unit"));
					}
					// 颜色给定
					double EstPrice = 0.000;
					if (stockPrecision.substring(0, 1).matches("[0-9]")) {
						EstPrice = Double.parseDouble(stockPrecision);
					}
					double NewEstPrice = 0.000;
					if (cmdBuyQuot.m_strData[0].substring(0, 1).matches(
							"[0-9]")) {
						NewEstPrice = Double.parseDouble(cmdBuyQuot.m_strData[0]);
					}

					// The shown price falls back from the current price to stockPrecision, then to
					// "0.000", when each is zero. Color compares the two: equal is neutral,
					// current below stockPrecision is green, and above it is red.
					if (NewEstPrice != 0.000) {
						currentPriceView.setText(cmdBuyQuot.m_strData[0]);
					} else if (EstPrice != 0.000) {
						currentPriceView.setText(stockPrecision);
					} else {
						currentPriceView.setText("0.000");
					}

					if (EstPrice == NewEstPrice) {
						currentPriceView.setTextColor(resources.getColor(
								getElementID(
										"xct_lthj_skin_color_font_comm",
										"color")));
					} else if (EstPrice > NewEstPrice) {
						currentPriceView.setTextColor(resources.getColor(
								getElementID(
										"xct_lthj_color_font_green",
										"color")));
					} else if (EstPrice < NewEstPrice) {
						currentPriceView.setTextColor(resources.getColor(
								getElementID(
										"xct_lthj_color_font_red",
										"color")));
					}

					// Index 5 is shown as limit-up and index 4 as limit-down.
					limitUpView.setText(cmdBuyQuot.m_strData[5]);
					limitDownView.setText(cmdBuyQuot.m_strData[4]);
					buyCountEdit.setFocusable(true);
					marketStateLayout.setVisibility(View.VISIBLE);
					// Loads the exchange's type labels and default type code.
					AcntInfo(cmdBuyQuot.m_bEntAcntType);// 参数：判断属于哪个交易所
				}
				// 五档行情数据
				fillFiveQuot(fiveQuotList, m_strData_new);
				TradeLog.print("---行情----vecDataB=" + fiveQuotList.toString());
				refreshFiveQuot(fiveQuotList);

				// 最后刷新时间设定
				if (cmdBuyQuot.m_strStockState != null) {
					TradeSession.getInstance().refreshInfo = cmdBuyQuot.m_strStockState + "**最后刷新时间:"
							+ cmdBuyQuot.m_strStockData;
					Object[] objects = new Object[] { TradeSession.getInstance()
							.refreshInfo };
					lastRefreshStore.save("theLastRefreshInfo", objects);
					if (cmdBuyQuot.m_strStockState.contains("开盘中")) {
						if (stop) {
							autoRefresh.setVisible(false);
						} else {
							autoRefresh.setVisible(true);
						}
						marketStateIcon.setImageResource(getElementID(
								"xct_lthj_entrust_openprice", "drawable"));

					} else {
						autoRefresh.setVisible(false);
						marketStateIcon.setImageResource(getElementID(
								"xct_lthj_entrust_noopenprice", "drawable"));
					}
					marketDateView.setText("最后刷新时间:"
							+ cmdBuyQuot.m_strStockData);
					marketStateView.setText(cmdBuyQuot.m_strStockState);
				} else {
					marketStateIcon.setImageResource(getElementID(
							"xct_lthj_entrust_noopenprice", "drawable"));
					marketDateView.setText("最后刷新时间:");
					marketStateView.setText("");
					TradeSession.getInstance().refreshInfo = "最后刷新时间:";
					Object[] objects = new Object[] { TradeSession.getInstance().refreshInfo };
					lastRefreshStore.save("theLastRefreshInfo", objects);
				}

				// Index 27 carries the delisted flag, so the data array needs 28 entries.
				entrustDialogHelper
						.setDelistedFlag(cmdBuyQuot.m_strData[27]);

				// The next tick is scheduled only after the quote reply is fully processed.
				autoRefresh.scheduleRefresh();

				return;
			}
		} catch (Exception e) {
			TradeLog.print("---EntrustActiv-responseExchCallBack-e="
					+ e);
			e.printStackTrace();
		}
	}

	public void setEntrustWay(boolean entrustWay) {
		this.entrustWay = entrustWay;
	}

	public void setSH(boolean isSH) {
		this.isSH = isSH;
	}

	public void setUserChangeData(boolean userChangedData) {
		this.userChangedData = userChangedData;
	}

	@Override
	public void updateUI(Context context) {
		// Reapplies skin drawables from the stored skin context, not the argument, then reruns
		// switchTab on the current tab to restore tab colors.
		setElementSkin(this.context, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(this.context, tabRadioGroup,
				"xct_lthj_skin_tab_back", "drawable", 0);
		setElementSkin(this.context, canBuyRadio,
				"xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(this.context, refPriceRadio,
				"xct_lthj_skin_tab_items_back", "drawable", 0);
		switchTab(isEntrustWay());
	}

	@Override
	public void updateWidgetData() {
	}

	/**
	 * Text of the quote's m_strStockPrec, parsed as the reference for price colors and the
	 * current-price fallback; it is null until the first quote reply.
	 */
	private String stockPrecision;

	/**
	 * 输入框触摸侦听器
	 */
	final static class EditTouchListener implements View.OnTouchListener {
		/**
		 * On each finger-down it focuses the field and calls onEditTextFocus. It returns true for
		 * every event, so the EditText's own touch handling never runs.
		 */
		final MTBuyCoupon2RepayActivity activity;
		final EditText editText;

		EditTouchListener(MTBuyCoupon2RepayActivity activity, final EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				editText.requestFocus();
				activity.onEditTextFocus(editText);
			}
			return true;
		}

	}
}
