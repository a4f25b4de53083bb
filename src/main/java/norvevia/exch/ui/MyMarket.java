/*
 * Runs a two-tab screen for placing market-price buy and sell orders. A ViewPager holds a buy page
 * and a sell page whose widgets mirror each other, and tradeMode ("newBuy" or "newSell") decides
 * which set each shared method works on. A stock picked on the search screen comes back through
 * onActivityResult and triggers a quote request. responseExchCallBack routes each reply by command
 * type: quotes pass through setRefershTime and handleQuotResult into the five-level depth table,
 * and the first quote for a code also sets the account type and asks for the maximum quantity. An
 * order goes from the confirm button through a confirmation dialog to confirmOrder, while
 * AutoRefresh is paused around popups and rescheduled after replies.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.DelistedWarnChecker;
import com.cyvodor.stock.trade.ExchPageCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MyAssetsSpinner;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.autorefresh.AutoRefresh;
import norvevia.autorefresh.AutoRefresh.ARPopupOnDismissListener;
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
 * 市价委托
 */
public class MyMarket extends MainActivity implements View.OnClickListener,
		ExchPageCallback {
	/**
	 * Set in onCreate; used as the Context, the click listener and the callback in requests.
	 */
	public static MyMarket instance;
	/**
	 * True when the buy tab has loaded the five-entry buyPriceTypesSH list (keys "0" and "2" in
	 * AcntInfo). It picks the list used for the confirmation label and the base of 1 instead of 6
	 * in confirmOrder.
	 */
	public static boolean isSH = false;
	public static boolean isSH_for_sell = false;
	/**
	 * Entrust type code for the buy side. It is -1 until AcntInfo sets 1 or 6, and confirmOrder
	 * replaces it with base plus spinner index; for example, index 1 on the two-entry list gives
	 * 7. handlerRrefreshCount also compares it with msg.what.
	 */
	public static int typeIndex = -1;
	/**
	 * Sell-side counterpart of typeIndex, set from isSH_for_sell in AcntInfo and confirmOrder.
	 */
	public static int typeIndex_for_sell = -1;

	/**
	 * Position in TradeSession's account list used for buy requests. codeTextLostFocus sets it,
	 * and it is passed to setAccountInfo and the delisted-warning helper.
	 */
	private int accountIndex = 0;
	/**
	 * Ten depth rows as maps keyed by quotKeys, filled by buildQuotRows. When the list is empty,
	 * fillBuyQuotTable refills it in place with "--" placeholder rows.
	 */
	private List buyQuotList = new ArrayList();
	/**
	 * Keys of the buy confirmation map; the same array is passed to the dialog to set the order of
	 * its rows.
	 */
	String[] buyLabels = { "股东账户:", "名称代码:", "买入数量:", "委托类型" };
	/**
	 * Reference price string from the last quote's m_strStockPrec. Prices above it are drawn red
	 * and prices below it green; it is "0.0" while only placeholders are shown.
	 */
	private String stockPrecision;
	/**
	 * Price sent with the max-buy query: the shown current price after a quote, or the price of
	 * the depth row the user last tapped.
	 */
	private String latestBuyPrice;
	/**
	 * TradeSession market info for strCode, attached to quote requests and read for its AccountNum
	 * in codeTextLostFocus.
	 */
	private Map buyAcntInfo;
	/**
	 * True from choosing a code until the first successful max-buy reply; only that reply decides
	 * whether the all and half buttons are enabled.
	 */
	private boolean buyCountInit = true;
	/**
	 * True from choosing a code until the first quote or count reply. While it is set, a quote
	 * clears the whole buy page and triggers AcntInfo and the max-buy query.
	 */
	private boolean buyQuotInit = true;

	private int sellAccountIndex = 0;
	private List sellQuotList = new ArrayList();
	private String[] sellLabels = { "股东账户:", "名称代码:", "卖出数量:", "委托类型" };
	private String sellStockPrecision;
	private String sellLatestPrice;
	private Map sellAcntInfo;
	private boolean sellCountInit = true;
	private boolean sellQuotInit = true;
	/**
	 * Shareholder account strings filled by loadAccounts; it holds one blank entry when the
	 * session list is empty.
	 */
	private Vector sellAccountList = new Vector();

	/**
	 * Entrust type names. An entry's position plus the base in confirmOrder (1 here, 6 for the
	 * shorter list) is the type code sent, so the order of entries matters.
	 */
	private String[] buyPriceTypesSH = { "对手方的最优价格", "本方的最优的价格",
			"即时成交剩余撤销", "全额成交或者撤销", "五档即成剩余撤销" };
	private String[] buyPriceTypesSZ = { "五档即时转成限价", "五档即成剩余撤销" };
	/**
	 * Single placeholder item shown in both spinners until AcntInfo loads real entrust types.
	 */
	private String[] defaultEntrustType = { "请您选择委托类型" };
	private String[] levelNames = { "1", "2", "3", "4", "5" };
	/**
	 * Keys of a depth row map, read in this order by fillQuotRow: label, price text, amount text.
	 */
	private String[] quotKeys = { "name", "prive", "num" };

	/**
	 * Pager positions, matching the order in which initPager adds the buy and sell pages.
	 */
	private final static int buyTabIndex = 0x00;
	private final static int sellTabIndex = 0x01;

	/**
	 * Either "newBuy" or "newSell". Every method that serves both tabs branches on it, so it has
	 * to follow the page on screen; the tab listener, initPager and onPageSelected set it.
	 */
	String tradeMode = "newBuy";

	/**
	 * Code part of the buy field's text, cut at the first space by setStockCode. Requests go out
	 * only when it has at least 6 characters; the refresh button sets it to null when the field is
	 * empty.
	 */
	public String strCode;
	/**
	 * Sell-side counterpart of strCode; onPageSelected turns null into an empty string.
	 */
	public String strCodeS;

	ViewPager pager;
	private View buyPageView;
	private View sellPageView;
	private MTTitleRLayout titleLayout;
	private ImageView titleActionImage;
	private RelativeLayout tabLayout;
	private RadioGroup tabRadioGroup;
	public RadioButton button0;
	public RadioButton button1;
	RelativeLayout locationLayout;
	// 刷新时间
	private ImageView aboutImage;
	private TextView stockStateText;
	/** 当日最新刷新时间 **/
	private TextView refreshTimeText;

	private MyAssetsSpinner buyAccountSpinner;
	private MyAssetsSpinner sellAccountSpinner;
	private LinearLayout buyAssetsSpinnerLayout;
	private LinearLayout sellSpinnerLayout;

	/** 代码名称 **/
	EditText buyCodeEdit;
	EditText sellCodeEdit;
	/** 委托数量 **/
	public EditText stkCountEditText;
	EditText sellCountEdit;

	private LinearLayout leftBackLayout;
	private LinearLayout codeEditBackLayout;
	private RelativeLayout countEditBackLayout;
	private LinearLayout rightUpLayout;
	private LinearLayout rightDownLayout;
	private TextView itemsText;

	private LinearLayout leftBackSellLayout;
	private LinearLayout sellCodeEditBackLayout;
	private RelativeLayout sellCountEditBackLayout;
	private LinearLayout sellRightUpLayout;
	private LinearLayout sellRightDownLayout;
	private TextView sellItemsText;

	// 快捷按钮组
	private RadioGroup buyShortcutGroup;
	private RadioGroup sellShortcutGroup;
	RadioButton allStorehouseRadio;
	RadioButton halfStorehouseRadio;
	RadioButton sellAllStorehouseRadio;
	RadioButton sellHalfStorehouseRadio;

	/** 账户类型 **/
	private String buyAccountType;
	private String sellAccountType;

	/** 最大可买数量/可卖数量 **/
	public TextView stkMaxNumText;
	private TextView buyMaxNumUnit;
	TextView sellMaxNumText;
	private TextView sellMaxNumUnit;
	private TextView maxNumLabel;
	private TextView sellMaxNum;

	/** 买入/卖出现价 **/
	private TextView buyNowPrice;
	private TextView sellNowPrice;
	/** 涨停 **/
	private TextView buyHarden;
	private TextView buyHardenText;
	private TextView sellHarden;
	private TextView sellHardenText;
	/** 跌停 **/
	private TextView buyFallStay;
	private TextView buyFallStayText;
	private TextView sellFallStay;
	private TextView sellFallStayText;
	/** 委托品种 **/
	private TextView buyStockPlaceText;
	private TextView sellStockPlaceText;

	Button buyConfirmButton;
	Button sellConfirmButton;

	PopupHelper stockPopup;
	private DelistedWarnChecker warnHelper;
	// 交易工具(提示交易数据的类)
	DialogTool dialogTool;
	AutoRefresh autoRefresh;
	private Resources resources;
	Context context;

	/**
	 * Re-queries the maximum quantity for the checked tab when a message's what equals typeIndex.
	 * It is handed to both spinners in their setup methods.
	 */
	public Handler handlerRrefreshCount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (button0.isChecked()) {
				if (msg.what == typeIndex) {
					Log.i("info", "t" + typeIndex);
					// 刷新可买
					if (buyQuotInit) {
						if (buyQuotList != null && buyQuotList.size() > 0) {
							getCurrentCount();
						}
					}
				}
			} else if (button1.isChecked()) {
				// The sell branch also compares against typeIndex, not typeIndex_for_sell.
				if (msg.what == typeIndex) {
					Log.i("info", "k" + typeIndex);
					getCurrentCountS();
				}
			}
		}
	};

	public Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 100 is posted from onCreate with a 100 ms delay, so the spinners, listeners
			// and pager adapter do not exist until this runs.
			if (msg.what == 100) {
				initBuyView();
				initSellView();
				initPager();
			}
		}
	};

	/**
	 * Shared by both quantity fields. tradeMode picks which confirm button it toggles, not the
	 * field that changed.
	 */
	private TextWatcher countWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 输入了委托数量后才允许下单
			if ("newBuy".equalsIgnoreCase(tradeMode)) {
				// An empty field disables the order button and any text enables it; for example,
				// clearing the buy count after typing "100" turns the buy button off again.
				buyConfirmButton.setEnabled(s.length() > 0);
			} else {
				sellConfirmButton.setEnabled(s.length() > 0);
			}
		}
	};

	/**
	 * Set on both tab buttons. Only the button that became checked does anything, so the uncheck
	 * callback of the other button is ignored.
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView == button0) {
				if (buttonView.isChecked()) {
					setElementSkin(context, buttonView, "xct_lthj_skin_tab_items_back",
							"drawable", 0);
					setElementSkin(context, (RadioButton) buttonView,
							"xct_lthj_skin_color_font_tabSelect", "color", 1);
					setElementSkin(context, button1, "xct_lthj_skin_tab_items_back",
							"drawable", 0);
					setElementSkin(context, button1,
							"xct_lthj_skin_color_font_tab", "color", 1);
					// Moving the pager also fires onPageSelected, which sets tradeMode again and
					// refreshes the spinner.
					pager.setCurrentItem(0);
					tradeMode = "newBuy";
					// Closes the quantity popup if one is open and restarts auto refresh, which
					// onEditFocus turned off when it opened the popup.
					if (stockPopup != null) {
						stockPopup.popupWindow.dismiss();
						autoRefresh.scheduleRefresh();
					}
					// When strCode holds no code of at least 6 characters, the sell depth list is
					// emptied and redrawn as placeholders.
					if ((strCode == null || strCode.length() < 6) && sellQuotList != null) {
						sellQuotList.clear();
						fillSellQuotTable(sellQuotList);
					}
				}
			} else if (buttonView == button1) {
				if (buttonView.isChecked()) {
					setElementSkin(context, buttonView, "xct_lthj_skin_tab_items_back",
							"drawable", 0);
					setElementSkin(context, (RadioButton) buttonView,
							"xct_lthj_skin_color_font_tabSelect", "color", 1);
					setElementSkin(context, button0, "xct_lthj_skin_tab_items_back",
							"drawable", 0);
					setElementSkin(context, button0,
							"xct_lthj_skin_color_font_tab", "color", 1);
					pager.setCurrentItem(1);
					tradeMode = "newSell";
					if (stockPopup != null) {
						stockPopup.popupWindow.dismiss();
						autoRefresh.scheduleRefresh();
					}
					// Same test on strCode, here emptying and redrawing the buy depth table.
					if ((strCode == null || strCode.length() < 6) && buyQuotList != null) {
						buyQuotList.clear();
						fillBuyQuotTable(buyQuotList);
					}
				}
			}
		}
	};

	/**
	 * Clears a tab's shortcut group on a later message: 100 for buy, 200 for sell.
	 * handleQuotResult posts these on the first quote for a code.
	 */
	private Handler clearHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				clearBuySellRadio();
			} else if (msg.what == 200) {
				clearBuySellRadioS();
			}
		}
	};

	Handler handler = new Handler();

	/**
	 * Installed on stockPopup while the sell count field is being edited. When the popup calls
	 * back and is no longer showing, it clears the sell code field.
	 */
	public class disListenerS implements PopupWinEntrustListener2 {
		@Override
		public void disconnectClient() {
			// The popup's showing state guards the clear, so a callback while it is still visible
			// leaves the code field alone.
			if (stockPopup != null && !stockPopup.popupWindow.isShowing()) {
				sellCodeEdit.getText().clear();
			}
		}
	}

	/**
	 * Buy-page counterpart of disListenerS, installed when the buy count field opens the popup.
	 */
	public class disListener implements PopupWinEntrustListener2 {
		@Override
		public void disconnectClient() {
			if (stockPopup != null && !stockPopup.popupWindow.isShowing()) {
				buyCodeEdit.getText().clear();
			}
		}
	}

	/**
	 * 把字符串数组转换成Spinner的数据
	 * 
	 * @param item
	 * @return
	 */
	private ArrayList toSpinnerList(String[] item) {
		// Wraps each string in its own map under "currency", the key the spinners bind to their
		// text view; two type names give two one-entry maps.
		ArrayList spinnerItemList = new ArrayList();
		int length = item.length;
		for (int i = 0; i < length; i++) {
			HashMap map = new HashMap();
			map.put("currency", item[i]);
			spinnerItemList.add(map);
		}
		return spinnerItemList;
	}

	final void initPager() {
		// Both pages live for the whole activity. The adapter only attaches and detaches them, and
		// because instantiateItem returns the page itself, isViewFromObject compares identity.
		final List views = new ArrayList();
		views.add(buyPageView);
		views.add(sellPageView);

		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = (View) views.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) views.get(position));
			}
		};
		// Called from initHandler after both pages are wired, then the pager starts on the buy
		// page with tradeMode set to match.
		pager.setAdapter(adapter);
		pager.setCurrentItem(buyTabIndex);
		tradeMode = "newBuy";
	}

	/**
	 * @param et
	 *            触摸事件做一些处理
	 */
	private void bindTouchListener(final EditText et) {
		// Returning true consumes each touch event passed in, down and up alike, so EditText's own
		// touch handling does not run; onEditFocus decides what happens instead.
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onEditFocus(et);
				return true;
			}
		});
	}

	/**
	 * 点击数量输入栏弹出输入框，点击代码输入栏打开联想界面
	 * 
	 * @param et
	 */
	private void onEditFocus(EditText et) {
		// Code fields open StockAssociateActiv with request code 100, which onActivityResult
		// matches. Quantity fields pause auto refresh and show the quantity popup at the field.
		if (et != stkCountEditText && et != sellCountEdit) {
			startActivityForResult(new Intent(instance, StockAssociateActiv.class), 100);
		} else {
			autoRefresh.setEnabled(false);
			stockPopup.showAt(et);
			if ("newBuy".equalsIgnoreCase(tradeMode)) {
				// The listener matches the tab that is active, so a later callback clears only
				// that tab's code field.
				stockPopup.setDisconnectListener(new disListener());
			} else {
				stockPopup.setDisconnectListener(new disListenerS());
			}
		}
	}

	/**
	 * 五档行情的一行内容填充
	 * @param parentLayout
	 * @param quotMap
	 * @param index
	 * @param stockPrecision2
	 */
	private void fillQuotRow(LinearLayout parentLayout, Map quotMap, int index,
			String stockPrecision2) {
		// index is the row within one half of the table (0–4). The row's name, price and amount
		// views are found by resource id inside the child at that index.
		LinearLayout tempItem = (LinearLayout) parentLayout.getChildAt(index);
		TextView nameText = (TextView) tempItem
				.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_name", "id"));
		final TextView priceText = (TextView) tempItem
				.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_price", "id"));
		TextView numText = (TextView) tempItem
				.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount", "id"));

		nameText.setText((CharSequence) quotMap.get(quotKeys[0]));
		priceText.setText((CharSequence) quotMap.get(quotKeys[1]));
		numText.setText((CharSequence) quotMap.get(quotKeys[2]));

		// Values whose first character is not a digit, such as "--", count as 0.0. For example,
		// reference "10.00" with price "10.05" gives red, with "9.98" green, and a placeholder row
		// ("0.0" against "--") the plain colour.
		Double stkPrecision = 0.0;
		if (stockPrecision2.substring(0, 1).matches("\\d")) {
			stkPrecision = Double.parseDouble(stockPrecision2);
		}

		Double newPrice = 0.0;
		String priceVal = (String) quotMap.get(quotKeys[1]);
		if (priceVal.substring(0, 1).matches("\\d")) {
			newPrice = Double.parseDouble(priceVal);
		}

		if (stkPrecision > newPrice) {
			setElementSkin(context, priceText, "xct_lthj_color_font_green", "color",
					1);
		} else if (stkPrecision < newPrice) {
			setElementSkin(context, priceText, "xct_lthj_color_font_red", "color",
					1);
		} else {
			setElementSkin(context, priceText,
					"xct_lthj_skin_color_font_listView_white", "color", 1);
		}
		setElementSkin(context, nameText,
				"xct_lthj_skin_color_font_listView_white", "color", 1);
		setElementSkin(context, numText, "xct_lthj_skin_color_font_listView_white",
				"color", 1);
		setElementSkin(context, parentLayout, "xct_lthj_skin_newtrader_itembg",
				"drawable", 0);

		// Tapping a depth row puts 100 in the current tab's quantity field and takes that row's
		// price as that tab's latest price.
		tempItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On the sell page, a tapped row only fills the quantity and sets sellLatestPrice;
				// the buy path below does the same for the buy fields.
				if (!"newBuy".equalsIgnoreCase(tradeMode)) {
					sellCountEdit.setText("100");
					sellCountEdit.setFocusable(true);
					sellCountEdit.requestFocus();
					sellCountEdit.setSelection(sellCountEdit.getText().length());
					sellLatestPrice = priceText.getText().toString();
					return;
				}
				stkCountEditText.setText("100");
				stkCountEditText.setFocusable(true);
				stkCountEditText.requestFocus();
				stkCountEditText.setSelection(stkCountEditText.getText()
						.length());
				// getCurrentCount sends this price with the next max-buy query.
				latestBuyPrice = priceText.getText().toString();
			}
		});
	}

	/**
	 *  设置买入委托类型Spinner
	 * @param spinner
	 * @param layout
	 */
	private void setupAccountSpinner(MyAssetsSpinner spinner,
			LinearLayout layout) {
		// The spinner is built and styled only on the first call; later calls just turn clicks off
		// and rebind the handler.
		if (buyAccountSpinner == null) {
			buyAccountSpinner = new MyAssetsSpinner(this,
					buyAssetsSpinnerLayout,
					getElementID("xct_lthj_layout_myassets_spinner_item", "layout"),
					getElementID("xct_lthj_layout_myassets_spinner_dropdown", "layout"),
					new String[] { "currency" },
					new int[] { getElementID("xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
							"id") });
			// Text colours and backgrounds are keyed by view id inside the spinner's item and
			// drop-down layouts.
			Map itemTextColor = new HashMap();
			itemTextColor.put(getElementID("xct_lthj_id_myassets_spinner_itemdropdown_tview_currency", "id"),
					resources.getColor(getElementID("xct_lthj_skin_color_font_myassetsvalue_white", "color")));
			itemTextColor.put(getElementID("xct_lthj_id_myassets_spinner_item_tview_currency", "id"),
					resources.getColor(getElementID("xct_lthj_skin_color_font_spinner_gray", "color")));
			buyAccountSpinner.getStyleConfig().setTextColors(itemTextColor);

			Map itemBack = new HashMap();
			itemBack.put(getElementID("xct_lthj_id_myassets_totalassets_llayout_llayout_spinner",
					"id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_spinner_bg", "drawable")));
			itemBack.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_iview", "id"),
					resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_spinner_bg", "drawable")));
			itemBack.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_item", "id"),
					resources.getDrawable(getElementID("xct_lthj_skin_draw_spinner_dropdown_itembg", "drawable")));

			buyAccountSpinner.getStyleConfig().setBackgrounds(itemBack);

			buyAccountSpinner.refreshStyle();
			// Starts with the placeholder item; AcntInfo swaps in the real type list and enables
			// clicks once the account type is known.
			buyAccountSpinner.setItems(defaultSpinnerItems());
		}
		// Stays unclickable until AcntInfo loads the entrust types.
		buyAccountSpinner.setClickEnabled(false);
		buyAccountSpinner.setHandler(handlerRrefreshCount);
	}

	/**
	 * 买入五档行情填充
	 * @param parent
	 */
	private void fillBuyQuotTable(List parent) {
		// An empty list is filled in place with ten "--" rows (sell 5 down to sell 1, then buy 1
		// to buy 5), and the reference price is reset to "0.0", so the table has something to
		// draw.
		if (parent == null || parent.size() <= 0) {
			stockPrecision = "0.0";
			for (int i = 4; i >= 0; i--) {
				Map m = new HashMap();
				m.put(quotKeys[0], "卖" + levelNames[i]);
				m.put(quotKeys[1], "--");
				m.put(quotKeys[2], "--");
				parent.add(m);
			}
			for (int i = 0; i < 5; i++) {
				Map m = new HashMap();
				m.put(quotKeys[0], "买" + levelNames[i]);
				m.put(quotKeys[1], "--");
				m.put(quotKeys[2], "--");
				parent.add(m);
			}
		}

		// Rows 0–4 go to the first child of rightDownLayout and rows 5–9 to its third child at row
		// i % 5; for example, list item 7 fills row 2 of the lower half.
		int len = parent.size();
		for (int i = 0; i < len; i++) {
			Map quotMap = (Map) parent.get(i);
			if (i < 5) {
				fillQuotRow((LinearLayout) rightDownLayout.getChildAt(0),
						quotMap, i, stockPrecision);
			} else {
				fillQuotRow((LinearLayout) rightDownLayout.getChildAt(2),
						quotMap, i % 5, stockPrecision);
			}
		}
	}

	/**
	 * Runs once from initHandler after initMainView has looked up the widgets. The order button
	 * starts disabled until countWatcher sees text.
	 */
	final void initBuyView() {
		setupAccountSpinner(buyAccountSpinner, buyAssetsSpinnerLayout);
		fillBuyQuotTable(buyQuotList);

		buyConfirmButton.setOnClickListener(instance);
		buyConfirmButton.setText("下单");

		// Long clicks on the code and quantity fields are consumed and do nothing.
		buyCodeEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		buyCodeEdit.cancelLongPress();

		stkCountEditText.setHint("买入数量");
		stkCountEditText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The label reads as reference buyable amount; stkMaxNumText next to it is filled by the
		// max-buy reply.
		maxNumLabel.setText("参考可买:");

		// 全部，1/2按钮，添加监听器
		allStorehouseRadio.setOnClickListener(instance);
		halfStorehouseRadio.setOnClickListener(instance);
		stkCountEditText.addTextChangedListener(countWatcher);

		// Both fields route taps through onEditFocus instead of normal editing.
		bindTouchListener(buyCodeEdit);
		bindTouchListener(stkCountEditText);
		//初始化按钮设置
		buyConfirmButton.setEnabled(false);

		// Focus starts on the code field.
		buyCodeEdit.setFocusable(true);
		buyCodeEdit.requestFocus();
	}

	/**
	 * 卖出五档行情填充
	 * @param parent
	 */
	private void fillSellQuotTable(List parent) {

		// Sell-page counterpart of fillBuyQuotTable: placeholders with sellStockPrecision set to
		// "0.0", and rows split over sellRightDownLayout's first and third children.
		if (parent == null || parent.size() <= 0) {
			sellStockPrecision = "0.0";
			for (int i = 4; i >= 0; i--) {
				Map m = new HashMap();
				m.put(quotKeys[0], "卖" + levelNames[i]);
				m.put(quotKeys[1], "--");
				m.put(quotKeys[2], "--");
				parent.add(m);
			}
			for (int i = 0; i < 5; i++) {
				Map m = new HashMap();
				m.put(quotKeys[0], "买" + levelNames[i]);
				m.put(quotKeys[1], "--");
				m.put(quotKeys[2], "--");
				parent.add(m);
			}
		}

		int len = parent.size();
		for (int i = 0; i < len; i++) {
			Map quotMap = (Map) parent.get(i);
			if (i < 5) {
				fillQuotRow((LinearLayout) sellRightDownLayout.getChildAt(0),
						quotMap, i, sellStockPrecision);
			} else {
				fillQuotRow((LinearLayout) sellRightDownLayout.getChildAt(2),
						quotMap, i % 5, sellStockPrecision);
			}
		}

	}

	/**
	 * 构建行情表
	 * @param list
	 * @param m_strData
	 */
	private void buildQuotRows(List list, String[] m_strData) {
		// m_strData holds price and amount pairs: sell level n sits at index 4+2n and buy level n
		// at 14+2n, so sell 1 is at 6–7 and buy 5 at 24–25. Rows are added sell 5 down to sell 1,
		// then buy 1 to buy 5, the order the fill methods draw from top to bottom.
		list.clear();
		Map m5 = new HashMap();
		m5.put(quotKeys[0], "卖" + levelNames[4]);
		m5.put(quotKeys[1], m_strData[14]);
		m5.put(quotKeys[2], m_strData[15]);
		list.add(m5);

		Map m4 = new HashMap();
		m4.put(quotKeys[0], "卖" + levelNames[3]);
		m4.put(quotKeys[1], m_strData[12]);
		m4.put(quotKeys[2], m_strData[13]);
		list.add(m4);

		Map m3 = new HashMap();
		m3.put(quotKeys[0], "卖" + levelNames[2]);
		m3.put(quotKeys[1], m_strData[10]);
		m3.put(quotKeys[2], m_strData[11]);
		list.add(m3);

		Map m2 = new HashMap();
		m2.put(quotKeys[0], "卖" + levelNames[1]);
		m2.put(quotKeys[1], m_strData[8]);
		m2.put(quotKeys[2], m_strData[9]);
		list.add(m2);

		Map m1 = new HashMap();
		m1.put(quotKeys[0], "卖" + levelNames[0]);
		m1.put(quotKeys[1], m_strData[6]);
		m1.put(quotKeys[2], m_strData[7]);
		list.add(m1);

		Map m6 = new HashMap();
		m6.put(quotKeys[0], "买" + levelNames[0]);
		m6.put(quotKeys[1], m_strData[16]);
		m6.put(quotKeys[2], m_strData[17]);
		list.add(m6);

		Map m7 = new HashMap();
		m7.put(quotKeys[0], "买" + levelNames[1]);
		m7.put(quotKeys[1], m_strData[18]);
		m7.put(quotKeys[2], m_strData[19]);
		list.add(m7);

		Map m8 = new HashMap();
		m8.put(quotKeys[0], "买" + levelNames[2]);
		m8.put(quotKeys[1], m_strData[20]);
		m8.put(quotKeys[2], m_strData[21]);
		list.add(m8);

		Map m9 = new HashMap();
		m9.put(quotKeys[0], "买" + levelNames[3]);
		m9.put(quotKeys[1], m_strData[22]);
		m9.put(quotKeys[2], m_strData[23]);
		list.add(m9);

		Map m10 = new HashMap();
		m10.put(quotKeys[0], "买" + levelNames[4]);
		m10.put(quotKeys[1], m_strData[24]);
		m10.put(quotKeys[2], m_strData[25]);
		list.add(m10);
	}

	/**
	 * 处理行情信息
	 * @param trade
	 */
	private void handleQuotResult(CmdBuyQuot trade) {
		// The first quote after a code change clears the whole tab (count, maximum, unit, quote
		// and shortcut group) and posts a second shortcut clear. Later refreshes clear only the
		// quote fields before redrawing.
		if ("newBuy".equalsIgnoreCase(tradeMode)) {
			if (buyQuotInit) {
				clearHandler.sendEmptyMessage(100);
				clearCode();
			} else {
				clearQuot();
			}
			handleBuyQuot(trade);
		} else {
			if (sellQuotInit) {
				clearHandler.sendEmptyMessage(200);
				clearCodeS();
			} else {
				clearQuotS();
			}
			handleSellQuot(trade);
		}

	}

	/**
	 * 设置快捷委托按钮的状态
	 * @param enabled
	 */
	private void setQuantityButtonsEnabled(boolean enabled) {
		// Chooses the tab by the checked tab button, not by tradeMode.
		if (button0.isChecked()) {
			allStorehouseRadio.setEnabled(enabled);
			halfStorehouseRadio.setEnabled(enabled);
		} else {
			sellAllStorehouseRadio.setEnabled(enabled);
			sellHalfStorehouseRadio.setEnabled(enabled);
		}
	}

	/**
	 * 买入相关设置
	 * @param trade
	 */
	private void handleBuyQuot(CmdBuyQuot trade) {

		// A stock flagged "T" shows 停牌 and "--" limits, leaves the depth table as handleQuotResult
		// left it, and stops auto refresh. Otherwise the table, price, limits and price colour are
		// rebuilt from m_strData.
		if (trade.m_bIsStoped != null && !"".equals(trade.m_bIsStoped)
				&& "T".equalsIgnoreCase(trade.m_bIsStoped)) {
			buyNowPrice.setText("停牌");
			setElementSkin(context, buyNowPrice, "xct_lthj_skin_color_font_comm", "color", 1);
			if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
				buyStockPlaceText.setText((CharSequence) trade.marketInfo
						.get("AccountType"));
			}
			// 状态为停牌时，涨/跌停板信息显示为--
			buyHardenText.setText("--");
			buyFallStayText.setText("--");
			// 设置最大可买单位
			if (buyQuotInit) {
				// On the first quote of a suspended stock, only the unit is set and the maximum
				// shows "--"; no account type is set and no count query is sent.
				buyQuotInit = false;
				if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
					buyMaxNumUnit.setText((CharSequence) trade.marketInfo.get("Unit"));
				}
				stkMaxNumText.setText("--");
			}
			// No more refreshes are scheduled for a suspended stock; setRefershTime does not
			// schedule them either.
			autoRefresh.cancelRefresh();
		} else {
			// The reference price is stored before the table is drawn, because fillQuotRow colours
			// each row against it.
			stockPrecision = trade.m_strStockPrec;

			String strData[] = trade.m_strData;

			if (buyQuotList != null) {
				buyQuotList.clear();
			}

			buildQuotRows(buyQuotList, strData);
			fillBuyQuotTable(buyQuotList);

			double stkPrecision;
			if (stockPrecision.substring(0, 1).matches("[0-9]")) {
				stkPrecision = Double.parseDouble(stockPrecision);
			} else {
				stkPrecision = 0.0;
			}

			double newPrice;
			if (trade.m_strData[0].substring(0, 1).matches(
					"[0-9]")) {
				newPrice = Double
						.parseDouble(trade.m_strData[0]);
			} else {
				newPrice = 0.0;
			}

			// A current price that is zero or not numeric is replaced by the reference price text;
			// for example, "0.00" with reference "12.30" shows 12.30. The colour comparison below
			// still uses the parsed 0.0.
			if (newPrice != 0.0 && !"".equals(trade.m_strData[0])) {
				buyNowPrice.setText(trade.m_strData[0]);
			} else {
				buyNowPrice.setText(stockPrecision);
			}

			// The shown text becomes latestBuyPrice, which the max-buy query sends, and
			// confirmOrder also sends this TextView's text as the order price.
			latestBuyPrice = buyNowPrice.getText().toString();

			if (stkPrecision == newPrice) {
				setElementSkin(context, buyNowPrice, "xct_lthj_skin_color_font_comm", "color", 1);
			} else if (stkPrecision > newPrice) {
				setElementSkin(context, buyNowPrice, "xct_lthj_color_font_green", "color",
						1);
			} else if (stkPrecision < newPrice) {
				setElementSkin(context, buyNowPrice, "xct_lthj_color_font_red", "color", 1);
			}

			// Index 5 feeds the 涨停 field and index 4 the 跌停 field.
			buyHardenText.setText(trade.m_strData[5]);

			buyFallStayText.setText(trade.m_strData[4]);

			if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
				buyStockPlaceText.setText((CharSequence) trade.marketInfo.get("AccountType"));
			}

			// 设置账户类型
			if (buyQuotInit) {
				// Only on the first quote: the AccountNum from marketInfo goes to AcntInfo, which
				// sets the account label and the entrust type list. Then the max-buy query is sent
				// and focus moves to the quantity field. Without marketInfo, the query still goes
				// out with typeIndex unchanged.
				buyQuotInit = false;
				if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
					buyAccountType = (String) trade.marketInfo.get("AccountNum");
					buyMaxNumUnit.setText((CharSequence) trade.marketInfo.get("Unit"));
					AcntInfo(buyAccountType);
				}
				getCurrentCount();
				stkCountEditText.setFocusable(true);
				stkCountEditText.requestFocus();
			}
		}
	}

	/**
	 * 卖出输入内容
	 */
	final void initSellView() {
		// Runs once from initHandler. Like initBuyView, it wires listeners, fills placeholder
		// quotes and leaves the sell button disabled until text is entered.
		sellAllStorehouseRadio.setOnClickListener(instance); // 全部按钮设置监听器
		sellMaxNum.setText("可卖数量:");

		fillSellQuotTable(sellQuotList);
		sellConfirmButton.setOnClickListener(instance);
		sellConfirmButton.setText("下单");

		sellCodeEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		sellCodeEdit.cancelLongPress();

		// 在这里给sell的spinner赋值
		setupSellSpinner();

		sellCountEdit.setHint("卖出数量");
		sellCountEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		sellHalfStorehouseRadio.setOnClickListener(instance); // 1/2按钮设置监听器

		sellCountEdit.addTextChangedListener(countWatcher);

		bindTouchListener(sellCodeEdit);
		bindTouchListener(sellCountEdit);
		//初始化按钮设置
		sellConfirmButton.setEnabled(false);

		sellCodeEdit.setFocusable(true);
		sellCodeEdit.requestFocus();
	}

	/**
	 * 卖出相关设置
	 * @param trade
	 */
	private void handleSellQuot(CmdBuyQuot trade) {

		if (trade.m_bIsStoped != null && !"".equals(trade.m_bIsStoped)
				&& "T".equalsIgnoreCase(trade.m_bIsStoped)) {
			// Mirrors the suspended branch of handleBuyQuot using the sell widgets and
			// sellQuotInit.
			sellNowPrice.setText("停牌");
			setElementSkin(context, sellNowPrice, "xct_lthj_skin_color_font_comm", "color", 1);
			if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
				sellStockPlaceText.setText((CharSequence) trade.marketInfo
						.get("AccountType"));
			}
			// 状态为停牌时，涨/跌停板信息显示为--
			sellHardenText.setText("--");
			sellFallStayText.setText("--");
			// 设置最大可卖单位
			if (sellQuotInit) {
				sellQuotInit = false;
				if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
					sellMaxNumUnit.setText((CharSequence) trade.marketInfo.get("Unit"));
				}
				sellMaxNumText.setText("--");
			}
			autoRefresh.cancelRefresh();
		} else {
			// The reference price is stored before the table is drawn so the rows are coloured
			// against it.
			sellStockPrecision = trade.m_strStockPrec;

			String strData[] = trade.m_strData;
			if (sellQuotList != null) {
				sellQuotList.clear();
			}

			buildQuotRows(sellQuotList, strData);
			fillSellQuotTable(sellQuotList);

			double stkPrecision;
			if (sellStockPrecision.substring(0, 1).matches(
					"[0-9]")) {
				stkPrecision = Double.parseDouble(sellStockPrecision);
			} else {
				stkPrecision = 0.0;
			}

			double newPrice;
			if (trade.m_strData[0].substring(0, 1).matches(
					"[0-9]")) {
				newPrice = Double
						.parseDouble(trade.m_strData[0]);
			} else {
				newPrice = 0.0;
			}

			// Same fallback as the buy side: a zero or non-numeric current price is replaced by
			// sellStockPrecision.
			if (newPrice != 0.0 && !"".equals(trade.m_strData[0])) {
				sellNowPrice.setText(trade.m_strData[0]);
			} else {
				sellNowPrice.setText(sellStockPrecision);
			}

			// The shown text becomes sellLatestPrice; confirmOrder sends sellNowPrice's text as
			// the order price.
			sellLatestPrice = sellNowPrice.getText().toString();

			if ((stkPrecision == newPrice)) {
				setElementSkin(context, sellNowPrice, "xct_lthj_skin_color_font_comm", "color", 1);
			} else if (stkPrecision > newPrice) {
				setElementSkin(context, sellNowPrice, "xct_lthj_color_font_green", "color",
						1);
			} else if (stkPrecision < newPrice) {
				setElementSkin(context, sellNowPrice, "xct_lthj_color_font_red", "color", 1);
			}

			sellHardenText.setText(trade.m_strData[5]);

			sellFallStayText.setText(trade.m_strData[4]);

			if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
				sellStockPlaceText.setText((CharSequence) trade.marketInfo
						.get("AccountType"));
			}

			// 设置账户类型
			if (sellQuotInit) {
				// On the first sell quote, AcntInfo loads the sell entrust types, then the
				// sellable quantity is queried and focus moves to the sell quantity field.
				sellQuotInit = false;
				if (trade.marketInfo != null && trade.marketInfo.size() > 0) {
					sellAccountType = (String) trade.marketInfo.get("AccountNum");
					sellMaxNumUnit.setText((CharSequence) trade.marketInfo
							.get("Unit"));
					// 获取对应账户对应的报价方式
					AcntInfo(sellAccountType);
				}
				getCurrentCountS();
				sellCountEdit.setFocusable(true);
				sellCountEdit.requestFocus();
			}
		}

	}

	/**
	 *  加载股东账户列表
	 */
	final void loadAccounts() {
		// Copies the StkAcnt of only the first half of TradeSession's accountList; for example, 6
		// entries give 3 strings. An empty list gives one blank entry, and a null list leaves
		// sellAccountList as it was.
		Vector accountListFull = TradeSession.getInstance().accountList;

		if (accountListFull != null) {
			final int len = accountListFull.size();
			sellAccountList.removeAllElements();
			if (len > 0) {
				for (int i = 0; i < len / 2; i++) {
					Map elem = (Map) accountListFull.elementAt(i);
					sellAccountList.addElement(elem.get("StkAcnt").toString());
				}
				// accountIndex takes the session's current index only when it is not negative,
				// while sellAccountIndex takes it as it is.
				if (TradeSession.getInstance().currentAccountIndex >= 0) {
					accountIndex = TradeSession.getInstance().currentAccountIndex;
				}
				sellAccountIndex = TradeSession.getInstance().currentAccountIndex;
			} else {
				sellAccountList.addElement("      ");
			}
		}
	}

	/**
	 * 在这里给sell的spinner赋值
	 */
	private void setupSellSpinner() {
		// Same one-time construction and styling as the buy spinner, on the sell page's spinner
		// layout.
		if (sellAccountSpinner == null) {
			sellAccountSpinner = new MyAssetsSpinner(this,
					sellSpinnerLayout,
					getElementID("xct_lthj_layout_myassets_spinner_item", "layout"),
					getElementID("xct_lthj_layout_myassets_spinner_dropdown", "layout"),
					new String[] { "currency" },
					new int[] { getElementID("xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
							"id") });
			Map itemTextColor = new HashMap();
			itemTextColor.put(getElementID("xct_lthj_id_myassets_spinner_itemdropdown_tview_currency", "id"),
					resources.getColor(getElementID("xct_lthj_skin_color_font_myassetsvalue_white", "color")));
			itemTextColor.put(getElementID("xct_lthj_id_myassets_spinner_item_tview_currency", "id"),
					resources.getColor(getElementID("xct_lthj_skin_color_font_spinner_gray", "color")));
			sellAccountSpinner.getStyleConfig().setTextColors(itemTextColor);

			Map itemBack = new HashMap();
			itemBack.put(getElementID("xct_lthj_id_myassets_totalassets_llayout_llayout_spinner",
					"id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_spinner_bg", "drawable")));
			itemBack.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_iview", "id"),
					resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_spinner_bg", "drawable")));
			itemBack.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_item", "id"),
					resources.getDrawable(getElementID("xct_lthj_skin_draw_spinner_dropdown_itembg", "drawable")));
			sellAccountSpinner.getStyleConfig().setBackgrounds(itemBack);

			sellAccountSpinner.refreshStyle();
			sellAccountSpinner.setItems(defaultSpinnerItems());
		}
		sellAccountSpinner.setClickEnabled(false);
		sellAccountSpinner.setHandler(handlerRrefreshCount);
	}

	/**
	 *  设置默认Spinner
	 * @return
	 */
	private ArrayList defaultSpinnerItems() {
		// One map per placeholder entry under "currency", in the shape toSpinnerList builds.
		ArrayList spinnerItemList = new ArrayList();
		for (int i = 0; i < defaultEntrustType.length; i++) {
			HashMap map = new HashMap();
			map.put("currency", defaultEntrustType[i]);
			spinnerItemList.add(map);
		}
		return spinnerItemList;
	}

	/**
	 * 显示买入数据
	 * @return
	 */
	private Map buildBuyEntrust() {

		// 股票代码
		String labelVal = buyCodeEdit.getText().toString();
		// 委托数量
		String countVal = stkCountEditText.getText().toString();

		// Only the first failed check is reported: a code field under 6 characters, then an empty
		// quantity. On failure a message is shown, focus moves to the field and null is returned;
		// on success codeTextLostFocus refreshes the account index before the map is built.
		String errMsg = "";
		if (labelVal.length() < 6) {
			errMsg = "您当前输入的股票代码不能为空,请填写完整";
			buyCodeEdit.requestFocusFromTouch();
			buyCodeEdit.requestFocus();
		} else if ("".equals(countVal) || countVal == null) {
			errMsg = "您当前输入的委托数量不能为空,请填写完整";
			stkCountEditText.requestFocusFromTouch();
			stkCountEditText.requestFocus();
		}

		Map buyInfo = null;
		if (!"".equals(errMsg)) {
			dialogTool.showMessage(instance, errMsg);
		} else {
			// 输入的信息没有问题，再关闭弹框
			codeTextLostFocus();
			buyInfo = new HashMap();
			// 股东代码
			buyInfo.put(buyLabels[0], buyAccountType + " " + TradeSession.getInstance().stockAccount);
			// 股票代码
			buyInfo.put(buyLabels[1], buyCodeEdit.getText().toString());
			// 买入数量
			buyInfo.put(buyLabels[2], countVal);
			// 委托类型
			if (isSH) {
				// The entrust type name comes from the list AcntInfo loaded, at the static spinner
				// index that both tabs share.
				buyInfo.put(buyLabels[3], buyPriceTypesSH[MyAssetsSpinner.selectedIndex]);
			} else {
				buyInfo.put(buyLabels[3], buyPriceTypesSZ[MyAssetsSpinner.selectedIndex]);
			}
		}
		return buyInfo;
	}

	/**
	 * 显示卖出数据
	 * @return
	 */
	private Map buildSellEntrust() {

		// Same checks and map layout as buildBuyEntrust, using the sell fields, sellAccountType
		// and isSH_for_sell.
		String labelVal = sellCodeEdit.getText().toString();
		String countVal = sellCountEdit.getText().toString();

		String errMsg = "";
		if (labelVal.length() < 6) {
			errMsg = "您当前输入的股票代码不能为空,请填写完整";
			sellCodeEdit.requestFocusFromTouch();
			sellCodeEdit.requestFocus();
		} else if ("".equals(countVal) || countVal == null) {
			errMsg = "您当前输入的委托数量不能为空,请填写完整";
			sellCountEdit.requestFocusFromTouch();
			sellCountEdit.requestFocus();
		}

		Map sellInfo = null;
		if (!"".equals(errMsg)) {
			dialogTool.showMessage(instance, errMsg);
		} else {
			// 输入的信息没有问题，再关闭弹框
			codeTextLostFocus();
			sellInfo = new HashMap();
			// 股东代码
			sellInfo.put(sellLabels[0], sellAccountType + " "
					+ TradeSession.getInstance().stockAccount);
			// 股票代码
			sellInfo.put(sellLabels[1], sellCodeEdit.getText().toString());
			// 卖出数量
			sellInfo.put(sellLabels[2], countVal);
			// 委托类型
			if (isSH_for_sell) {
				sellInfo.put(sellLabels[3],
						buyPriceTypesSH[MyAssetsSpinner.selectedIndex]);
			} else {
				sellInfo.put(sellLabels[3],
						buyPriceTypesSZ[MyAssetsSpinner.selectedIndex]);
			}
		}
		return sellInfo;
	}

	/**
	 * 弹出委托信息确认框
	 */
	private void showConfirmDialog() {
		// Auto refresh is paused only once the input is valid. ARPopupOnDismissListener gets
		// autoRefresh for the dismiss path, and onClickLis handles the confirm button.
		if ("newBuy".equalsIgnoreCase(tradeMode)) {
			Map buyInfo = buildBuyEntrust();
			if (buyInfo == null)
				return;
			autoRefresh.setEnabled(false);
			dialogTool.showListPopupWithDismiss("取消", "确定", "买入信息确认", buyInfo, buyLabels, false,
					true, new ARPopupOnDismissListener(autoRefresh), true,
					null, new onClickLis(), null);
		} else {
			Map sellInfo = buildSellEntrust();
			if (sellInfo == null)
				return;
			autoRefresh.setEnabled(false);
			dialogTool.showListPopupWithDismiss("取消", "确定", "卖出信息确认", sellInfo, sellLabels, false,
					true, new ARPopupOnDismissListener(autoRefresh), true,
					null, new onClickLis(), null);
		}

	}

	/**
	 *  确认框的确定按钮监听
	 */
	public class onClickLis implements View.OnClickListener {
		/**
		 * Confirm button of the confirmation dialog; it hands over to confirmClick.
		 */
		@Override
		public void onClick(View v) {
			confirmClick();
		}
	}

	/**
	 * 根据账户号设置账户类型和可选的委托类型
	 * @param key
	 */
	public void AcntInfo(String key) {
		// MyAssetsSpinner.selectedIndex is static and shared by both spinners, so it is reset to 0
		// whenever a new price-type list is loaded, as it is when the other tab is shown.
		if ("newBuy".equalsIgnoreCase(tradeMode)) {
			// 重置委托类型的选中索引
			MyAssetsSpinner.selectedIndex = 0;
			// Key to label: "0" 深A, "1" 沪A, "2" 深B, "3" 沪B. Any other key leaves the label
			// unchanged.
			if (key.equals("0")) {
				buyAccountType = "深A";
			} else if (key.equals("1")) {
				buyAccountType = "沪A";
			} else if (key.equals("2")) {
				buyAccountType = "深B";
			} else if (key.equals("3")) {
				buyAccountType = "沪B";
			}
			// Keys "0" and "2" load the five-entry buyPriceTypesSH list with base 1. Every other
			// key loads the two-entry buyPriceTypesSZ list with base 6. The spinner becomes
			// clickable in both cases.
			if ("0".equals(key) || "2".equals(key)) {
				buyAccountSpinner.setItems(toSpinnerList(buyPriceTypesSH));
				isSH = true;
				typeIndex = 1;
				buyAccountSpinner.setClickEnabled(true);
			} else {
				buyAccountSpinner.setItems(toSpinnerList(buyPriceTypesSZ));
				isSH = false;
				typeIndex = 6;
				buyAccountSpinner.setClickEnabled(true);
			}

		} else {
			// 重置委托类型的选中索引
			MyAssetsSpinner.selectedIndex = 0;
			// Same mapping for the sell tab, writing sellAccountType.
			if (key.equals("0")) {
				sellAccountType = "深A";
			} else if (key.equals("1")) {
				sellAccountType = "沪A";
			} else if (key.equals("2")) {
				sellAccountType = "深B";
			} else if (key.equals("3")) {
				sellAccountType = "沪B";
			}
			// Sets isSH_for_sell and typeIndex_for_sell by the same key rule, using the sell
			// spinner.
			if ("0".equals(key) || "2".equals(key)) {
				sellAccountSpinner.setItems(toSpinnerList(buyPriceTypesSH));
				isSH_for_sell = true;
				typeIndex_for_sell = 1;
				sellAccountSpinner.setClickEnabled(true);
			} else {
				sellAccountSpinner.setItems(toSpinnerList(buyPriceTypesSZ));
				isSH_for_sell = false;
				typeIndex_for_sell = 6;
				sellAccountSpinner.setClickEnabled(true);
			}
		}

	}

	@Override
	public void AfterOrderSuccess() {

	}

	@Override
	public void autoRequest() {
		// Re-requests the quote for the tab in tradeMode; the shared callback interface calls it.
		if ("newBuy".equalsIgnoreCase(tradeMode)) {
			getQuotData(true);
		} else {
			getQuotDataS(true);
		}
	}

	// 清空买入或者卖出页面的快捷按钮的状态
	public void clearBuySellRadio() {
		// Unchecks the all and half buttons of the buy page; clearHandler and clearCode call it.
		buyShortcutGroup.clearCheck();
	}

	public void clearBuySellRadioS() {
		sellShortcutGroup.clearCheck();
	}

	// 清除辅助界面层数据
	public void clearCode() {
		// Clears the buy quantity, maximum and unit, then redraws the quote area as placeholders.
		// The code field and strCode are kept.
		if (stkCountEditText != null) {
			stkCountEditText.getText().clear();
		}

		if (stkMaxNumText != null) {
			stkMaxNumText.setText("");
		}

		if (buyMaxNumUnit != null) {
			buyMaxNumUnit.setText("");
		}

		clearQuot();

		clearBuySellRadio();
	}

	public void clearCodeEdit() {
		// Clears the buy code text and hides the refresh-time area that setRefershTime shows.
		if (buyCodeEdit != null) {
			buyCodeEdit.getText().clear();
		}

		if (locationLayout != null) {
			locationLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void clearCodeEditS() {
		// Sell counterpart of clearCodeEdit.
		if (sellCodeEdit != null) {
			sellCodeEdit.getText().clear();
		}

		if (locationLayout != null) {
			locationLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void clearCodeS() {
		// Sell counterpart of clearCode.
		if (sellCountEdit != null) {
			sellCountEdit.getText().clear();
		}

		if (sellMaxNumText != null) {
			sellMaxNumText.setText("");
		}

		if (sellMaxNumUnit != null) {
			sellMaxNumUnit.setText("");
		}

		clearQuotS();

		clearBuySellRadioS();
	}

	// 清除行情表内容
	public void clearQuot() {
		// Blanks the price, limit and market fields, then empties the list so fillBuyQuotTable
		// redraws ten placeholder rows.
		if (buyNowPrice != null) {
			buyNowPrice.setText("");
		}
		if (buyHardenText != null) {
			buyHardenText.setText("");
		}
		if (buyFallStayText != null) {
			buyFallStayText.setText("");
		}
		if (buyStockPlaceText != null) {
			buyStockPlaceText.setText("");
		}

		if (buyQuotList != null) {
			buyQuotList.clear();
		}
		fillBuyQuotTable(buyQuotList);
	}

	public void clearQuotS() {

		// Sell counterpart of clearQuot.
		if (sellNowPrice != null) {
			sellNowPrice.setText("");
		}
		if (sellHardenText != null) {
			sellHardenText.setText("");
		}
		if (sellFallStayText != null) {
			sellFallStayText.setText("");
		}
		if (sellStockPlaceText != null) {
			sellStockPlaceText.setText("");
		}

		if (sellQuotList != null) {
			sellQuotList.clear();
		}

		fillSellQuotTable(sellQuotList);

	}

	public void codeTextLostFocus() {
		// Any exception, including a null strCode, is printed, and the indexes keep whatever was
		// assigned before it.
		try {

			if ("newBuy".equalsIgnoreCase(tradeMode)) {
				// The account index restarts at 0. The first byte of the market's AccountNum
				// string (for example "1" gives 49, or 0 when there is no market info) is searched
				// with findAccountIndex.
				accountIndex = 0;
				if (strCode.length() >= 6) {
					buyAcntInfo = TradeSession.getInstance()
							.getMarketInfo(strCode);
					byte newAccountNum = 0;
					if (buyAcntInfo != null) {
						newAccountNum = ((String) buyAcntInfo
								.get("AccountNum")).getBytes()[0];
					}

					if ((TradeSession.getInstance().accountList != null)
							&& (TradeSession.getInstance().accountList.size() > 0)
							&& accountIndex >= 0) {
						// 根据账户号获取股东账户索引
						int pos = 0;
						// A hit stores the index in accountIndex and
						// TradeSession.currentAccountIndex. A miss returns -1, the
						// pos==accountIndex test fails, and the else branch sets both to 0.
						if ((accountIndex = TradeSession.getInstance()
								.findAccountIndex(TradeSession.getInstance().accountList,
										newAccountNum)) != -1) {
							pos = accountIndex;
						}
						if (accountIndex == pos) {
							TradeSession.getInstance().currentAccountIndex = accountIndex;
						} else if (pos < 0) {
							accountIndex = 0;
						} else {
							accountIndex = pos;
							TradeSession.getInstance().currentAccountIndex = accountIndex;
						}
					}
				}
			} else {
				// Sell side of the same lookup with strCodeS and sellAccountIndex; a miss also
				// ends with both indexes at 0.
				sellAccountIndex = 0;
				if (strCodeS.length() >= 6) {
					sellAcntInfo = TradeSession.getInstance()
							.getMarketInfo(strCodeS);
					byte newAccountNum = 0;
					if (sellAcntInfo != null) {
						newAccountNum = ((String) sellAcntInfo
								.get("AccountNum")).getBytes()[0];
					}

					if ((TradeSession.getInstance().accountList != null)
							&& (TradeSession.getInstance().accountList.size() > 0)
							&& sellAccountIndex >= 0) {
						// 根据账户号获取股东账户索引
						int pos;
						if ((sellAccountIndex = TradeSession.getInstance()
								.findAccountIndex(TradeSession.getInstance().accountList,
										newAccountNum)) != -1) {
							pos = sellAccountIndex;
						} else {
							pos = 0;
						}
						if (sellAccountIndex == pos) {
							TradeSession.getInstance().currentAccountIndex = sellAccountIndex;
						} else if (pos < 0) {
							sellAccountIndex = 0;
						} else {
							sellAccountIndex = pos;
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
	 *  提示是否下单
	 */
	public void confirmClick() {
		// Refreshes the account index first. A buy goes through the delisted-warning helper with
		// that account; a sell goes straight to confirmOrder("0"), but only while the sell tab
		// button is checked.
		codeTextLostFocus();
		if ("newBuy".equalsIgnoreCase(tradeMode)) {
			warnHelper.handleDelistedWarn(TradeSession.getInstance().delistedWarnInfo, accountIndex);
		} else {
			if (button1.isChecked()) {
				confirmOrder("0");
			}
		}

	}

	/**
	 * 下单入口
	 * @param checkRisk
	 */
	@Override
	public void confirmOrder(String checkRisk) {
		// Any exception while building or sending the order is printed and nothing is sent.
		try {
			CmdOneEntrust entrust = new CmdOneEntrust();
			// Buy orders carry "B" and sell orders "S"; the price is the text of the now-price
			// field and the quantity is the field's text as typed.
			if ("newBuy".equalsIgnoreCase(tradeMode)) {
				entrust.m_bBS_Flag = "B";
				//提交
				if (isSH) {
					// The type code is the base plus the shared spinner index; for example, isSH
					// with index 2 sends "3", and the two-entry list with index 0 sends "6".
					typeIndex = MyAssetsSpinner.selectedIndex + 1;
				} else {
					typeIndex = MyAssetsSpinner.selectedIndex + 6;
				}
				entrust.m_entrustType = "" + typeIndex;
				Log.i("info", "最终发送：" + typeIndex);
				TradeSession.getInstance().currentStockCode = strCode;
				entrust.m_strEntPrice = buyNowPrice.getText().toString();
				entrust.m_strEntAmount = stkCountEditText.getText().toString();
				TradeSession.getInstance().setAccountInfo(entrust, accountIndex);
			} else {
				entrust.m_bBS_Flag = "S";
				//提交
				if (isSH_for_sell) {
					typeIndex_for_sell = MyAssetsSpinner.selectedIndex + 1;
				} else {
					typeIndex_for_sell = MyAssetsSpinner.selectedIndex + 6;
				}
				entrust.m_entrustType = "" + typeIndex_for_sell;
				Log.i("info", "最终发送：" + typeIndex_for_sell);
				TradeSession.getInstance().currentStockCode = strCodeS;
				entrust.m_strEntPrice = sellNowPrice.getText().toString();
				entrust.m_strEntAmount = sellCountEdit.getText().toString();

				TradeSession.getInstance().setAccountInfo(entrust, sellAccountIndex);
			}

			// An empty checkRisk leaves the command's own value in place.
			if (!TextUtils.isEmpty(checkRisk))
				entrust.checkRisk = checkRisk;

			// The reply comes back through responseExchCallBack or errorExchCallBack on this
			// activity.
			ExchRequester.request(this, entrust, this, ShowProgressDialog.AT_START,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorExchCallBack(String errormessage, ExchCmd cmd) {
		// Errors from count queries do not touch scheduling. A message containing "408" disables
		// auto refresh and is shown with no dismiss listener.
		if (cmd instanceof CmdQueryBuyCount || cmd instanceof CmdQuerySellCount) {
			if (errormessage.contains("408")) {
				autoRefresh.setEnabled(false);
				dialogTool.showMessage((Context) instance, errormessage,
						(PopupWindow.OnDismissListener) null);
			} else {
				dialogTool.showMessage(instance, errormessage);
			}
		} else {
			// For other commands, pending refresh is cancelled first; "408" disables it as above.
			autoRefresh.cancelRefresh();
			if (errormessage.contains("408")) {
				autoRefresh.setEnabled(false);
				dialogTool.showMessage((Context) instance, errormessage,
						(PopupWindow.OnDismissListener) null);
			} else {
				// Failed order submissions are not followed by a refresh, while failed quote or
				// warning requests schedule one.
				if (!(cmd instanceof CmdOneEntrust))
					autoRefresh.scheduleRefresh();
				dialogTool.showMessage(instance, errormessage);
			}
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
	 * 获取最大可买数量
	 */
	public void getCurrentCount() {
		// Runs only when the buy code field has at least 6 characters; exceptions are printed.
		try {
			String buyStk = buyCodeEdit.getText().toString();
			if (buyStk.length() >= 6) {
				// The maximum is blanked until the reply writes the new value.
				stkMaxNumText
						.setText("");
				CmdQueryBuyCount buyCount = new CmdQueryBuyCount();

				buyCount.m_strStockCode = strCode;
				// The price is sent only when one is known; the entrust type is typeIndex, which
				// is still -1 if AcntInfo has not run for this code.
				if (latestBuyPrice != null && !"".equals(latestBuyPrice)) {
					buyCount.m_strEntPrice = latestBuyPrice;
				}

				buyCount.m_strEntType = String.valueOf(typeIndex);
				TradeSession.getInstance().currentStockCode = buyCount.m_strStockCode;
				TradeSession.getInstance()
						.setAccountInfo(buyCount, accountIndex);
				ExchRequester.request(this, buyCount,
						this, ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getCurrentCountS() {

		// The sellable-quantity query sends only the code and account, with no price or entrust
		// type; it runs only when the sell code field has at least 6 characters.
		try {
			String sellStk = sellCodeEdit.getText().toString();

			if (sellStk.length() >= 6) {
				sellMaxNumText
						.setText("");
				// The maximum is blanked until the reply writes the new value.
				CmdQuerySellCount sellCount = new CmdQuerySellCount();
				TradeSession.getInstance().currentStockCode = strCodeS;
				sellCount.code = strCodeS;
				TradeSession.getInstance().setAccountInfo(sellCount,
						sellAccountIndex);
				ExchRequester.request(this,
						sellCount, this, ShowProgressDialog.AT_START, true);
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
	 * 向服务端请求买入行情数据
	 * 
	 * @param bShowProgress
	 */
	public void getQuotData(boolean bShowProgress) {
		// Needs a code of at least 6 characters. codeTextLostFocus runs first so buyAcntInfo and
		// accountIndex match strCode before setAccountInfo.
		if (strCode != null && strCode.length() >= 6) {
			codeTextLostFocus();
			try {
				CmdBuyQuot quot = null;
				// When the session's queryQuotList is non-empty, a CmdQueryBuyQuot is sent with
				// the last argument true; otherwise a CmdQuotBuyQuot is sent with false. The
				// bShowProgress argument does not choose between them.
				if (TradeSession.getInstance().queryQuotList.size() > 0) {
					quot = new CmdQueryBuyQuot();
					quot.marketInfo = buyAcntInfo;
					quot.m_strStockCode = strCode;
					TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
					TradeSession.getInstance().setAccountInfo(
							quot, accountIndex);
					ExchRequester.request(this, quot,
							this, ShowProgressDialog.AT_START, true);
				} else {
					quot = new CmdQuotBuyQuot();
					quot.marketInfo = buyAcntInfo;
					quot.m_strStockCode = strCode;
					TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
					TradeSession.getInstance().setAccountInfo(
							quot, accountIndex);
					ExchRequester.request(instance, quot,
							instance, ShowProgressDialog.AT_START, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sell counterpart of getQuotData, using strCodeS, sellAcntInfo and sellAccountIndex.
	 */
	public void getQuotDataS(boolean bShowProgress) {
		if (strCodeS != null && strCodeS.length() >= 6) {
			try {
				codeTextLostFocus();
				CmdBuyQuot quot = null;
				if (TradeSession.getInstance().queryQuotList.size() > 0) {
					quot = new CmdQueryBuyQuot();
					quot.marketInfo = sellAcntInfo;
					quot.m_strStockCode = strCodeS;
					TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
					TradeSession.getInstance().setAccountInfo(
							quot, sellAccountIndex);
					ExchRequester.request(this, quot,
							this, ShowProgressDialog.AT_START, true);
				} else {
					quot = new CmdQuotBuyQuot();
					quot.marketInfo = sellAcntInfo;
					quot.m_strStockCode = strCodeS;
					TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
					TradeSession.getInstance().setAccountInfo(
							quot, sellAccountIndex);
					ExchRequester.request(instance, quot,
							instance, ShowProgressDialog.AT_START, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 初始化主界面的视图
	 */
	public void initMainView() {
		// Looks up the title, tab and status widgets, inflates both pages and looks up their
		// widgets. Listeners that need the spinners and the adapter are set up later, in
		// initHandler.
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("市价委托");
		titleLayout.setRefreshVisibility(0);
		titleActionImage = titleLayout.getRefreshIcon();
		titleActionImage.setOnClickListener(this);

		tabRadioGroup = (RadioGroup) findViewById(getElementID("xct_lthj_tab_radio", "id"));
		button0 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);
		button0.setText("市价买入");
		button1 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);
		button1.setText("市价卖出");

		tabLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_linearLayoutTab1", "id"));

		locationLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_location", "id"));
		refreshTimeText = (TextView) findViewById(getElementID("xct_lthj_market_latest_refresh_time", "id"));
		aboutImage = (ImageView) findViewById(getElementID("xct_lthj_about", "id"));
		stockStateText = (TextView) findViewById(getElementID("xct_lthj_market_stock_state", "id"));
		// Hidden until the first quote reply makes setRefershTime show it.
		locationLayout.setVisibility(View.INVISIBLE);

		pager = (ViewPager) findViewById(getElementID("xct_lthj_id_guide_viewpager", "id"));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		LayoutInflater inflater = LayoutInflater.from(instance);
		// Both pages are inflated without a parent; initPager later attaches them to the pager.
		buyPageView = inflater.inflate(getElementID("xct_lthj_market_portrait", "layout"), null);
		sellPageView = inflater.inflate(getElementID("xct_lthj_market_sell_portrait", "layout"), null);

		initView(buyPageView);
		initViewSell(sellPageView);

		//设置默认页面
		button0.setChecked(true);
		// button0 was just checked, which ran the tab listener before the pager had an adapter;
		// onCreate creates stockPopup and autoRefresh first for that reason. Skinning after the
		// check gives button0 the selected colours.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	public void initView(View res) {
		// Looks up every buy-page widget inside the inflated page, not the activity layout.
		leftBackLayout = (LinearLayout) res.findViewById(getElementID("xct_lthj_entrust_backL", "id"));
		codeEditBackLayout = (LinearLayout) res
				.findViewById(getElementID("xct_lthj_entrust_stkCodeEditBack", "id"));
		countEditBackLayout = (RelativeLayout) res
				.findViewById(getElementID("xct_lthj_entrust_stkCountEditBack", "id"));
		rightUpLayout = (LinearLayout) res
				.findViewById(getElementID("xct_lthj_entrust_backR_up", "id"));
		buyHarden = (TextView) res.findViewById(getElementID("xct_lthj_stkHarden", "id"));
		buyFallStay = (TextView) res.findViewById(getElementID("xct_lthj_stkFallStay", "id"));
		buyAssetsSpinnerLayout = (LinearLayout) res.findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_llayout_spinner", "id"));
		rightDownLayout = (LinearLayout) res
				.findViewById(getElementID("xct_lthj_entrust_backR_down", "id"));
		itemsText = (TextView) res
				.findViewById(getElementID("xct_lthj_items", "id"));
		buyConfirmButton = (Button) res.findViewById(getElementID("xct_lthj_confirm", "id"));
		buyCodeEdit = (EditText) res.findViewById(getElementID("xct_lthj_stkCodeEditText", "id"));
		stkCountEditText = (EditText) res
				.findViewById(getElementID("xct_lthj_stkCountEditText", "id"));
		stkMaxNumText = (TextView) res.findViewById(getElementID("xct_lthj_stkMaxNumText", "id"));
		buyMaxNumUnit = (TextView) res
				.findViewById(getElementID("xct_lthj_stkMaxNumUnit", "id"));
		maxNumLabel = (TextView) res.findViewById(getElementID("xct_lthj_stkMaxNum", "id"));
		buyNowPrice = (TextView) res.findViewById(getElementID("xct_lthj_stkNowPriceText", "id"));
		buyHardenText = (TextView) res
				.findViewById(getElementID("xct_lthj_stkHardenText", "id"));
		buyFallStayText = (TextView) res
				.findViewById(getElementID("xct_lthj_stkFallStayText", "id"));

		buyStockPlaceText = (TextView) res
				.findViewById(getElementID("xct_lthj_stockPlace", "id"));

		buyShortcutGroup = (RadioGroup) res
				.findViewById(getElementID("xct_lthj_shortcut_space", "id"));
		allStorehouseRadio = (RadioButton) res.findViewById(getElementID("xct_lthj_allStorehouse", "id"));
		halfStorehouseRadio = (RadioButton) res
				.findViewById(getElementID("xct_lthj_halfStorehouse", "id"));
		// The all and half buttons are enabled only if the code field already has text at this
		// point.
		if ("".equals(buyCodeEdit.getText().toString())) {
			allStorehouseRadio.setEnabled(false);
			halfStorehouseRadio.setEnabled(false);
		} else {
			allStorehouseRadio.setEnabled(true);
			halfStorehouseRadio.setEnabled(true);
		}
	}

	public void initViewSell(View res) {
		// Sell-page counterpart of initView.
		leftBackSellLayout = (LinearLayout) res.findViewById(getElementID(
				"xct_lthj_entrust_backL_sell", "id"));
		sellCodeEditBackLayout = (LinearLayout) res
				.findViewById(getElementID(
						"xct_lthj_entrust_stkCodeEditBack_sell", "id"));
		sellCountEditBackLayout = (RelativeLayout) res
				.findViewById(getElementID(
						"xct_lthj_entrust_stkCountEditBack_sell", "id"));
		sellRightUpLayout = (LinearLayout) res.findViewById(getElementID(
				"xct_lthj_entrust_backR_up_sell", "id"));
		sellHarden = (TextView) res.findViewById(getElementID("xct_lthj_stkHarden_sell", "id"));
		sellFallStay = (TextView) res.findViewById(getElementID("xct_lthj_stkFallStay_sell", "id"));
		// Uses the same id as the buy spinner layout, but it is looked up in the sell page, so it
		// is a different view.
		sellSpinnerLayout = (LinearLayout) res.findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_llayout_spinner", "id"));
		sellRightDownLayout = (LinearLayout) res.findViewById(getElementID(
				"xct_lthj_entrust_backR_down_sell", "id"));
		sellItemsText = (TextView) res
				.findViewById(getElementID("xct_lthj_items", "id"));
		sellConfirmButton = (Button) res
				.findViewById(getElementID("xct_lthj_confirm_sell", "id"));
		sellCodeEdit = (EditText) res.findViewById(getElementID(
				"xct_lthj_stkCodeEditText_sell", "id"));
		sellCountEdit = (EditText) res.findViewById(getElementID(
				"xct_lthj_stkCountEditText_sell", "id"));
		sellMaxNumText = (TextView) res.findViewById(
				getElementID("xct_lthj_stkMaxNumText_sell", "id"));
		sellMaxNumUnit = (TextView) res.findViewById(
				getElementID("xct_lthj_stkMaxNumUnit_sell", "id"));
		sellMaxNum = (TextView) res.findViewById(getElementID("xct_lthj_stkMaxNum_sell", "id"));
		sellNowPrice = (TextView) res.findViewById(getElementID("xct_lthj_stkNowPriceText_sell", "id"));
		sellHardenText = (TextView) res
				.findViewById(getElementID(
						"xct_lthj_stkHardenText_sell", "id"));
		sellFallStayText = (TextView) res
				.findViewById(getElementID("xct_lthj_stkFallStayText_sell", "id"));

		sellStockPlaceText = (TextView) res
				.findViewById(getElementID("xct_lthj_stockPlace_sell", "id"));

		sellShortcutGroup = (RadioGroup) res
				.findViewById(getElementID("xct_lthj_shortcut_space_sell", "id"));
		sellAllStorehouseRadio = (RadioButton) res.findViewById(getElementID("xct_lthj_allStorehouse_sell", "id"));
		sellHalfStorehouseRadio = (RadioButton) res
				.findViewById(getElementID("xct_lthj_halfStorehouse_sell", "id"));
		// The sell shortcut buttons start enabled only when the sell code field has text.
		if ("".equals(sellCodeEdit.getText().toString())) {
			sellAllStorehouseRadio.setEnabled(false);
			sellHalfStorehouseRadio.setEnabled(false);
		} else {
			sellAllStorehouseRadio.setEnabled(true);
			sellHalfStorehouseRadio.setEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The checked tab's quote init flag is set before the code is handled, so the next quote
		// reply clears and sets up that tab again.
		super.onActivityResult(requestCode, resultCode, data);
		if (button0.isChecked()) {
			buyQuotInit = true;
		} else if (button1.isChecked()) {
			sellQuotInit = true;
		}
		// Only results for request code 100 are read; a non-empty "nameCode" extra becomes the new
		// stock code.
		if (data != null && 100 == requestCode) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String nameCode = bundle.getString("nameCode");
				if (!TextUtils.isEmpty(nameCode)) {
					setStockCode(nameCode);
				}
				// The extras are cleared after reading.
				bundle.clear();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both confirm buttons open the same dialog; tradeMode picks the side.
		if (v == buyConfirmButton) {
			showConfirmDialog();
		} else if (v == sellConfirmButton) {
			showConfirmDialog();
		} else if (v == allStorehouseRadio) {
			// The maximum is copied only when it starts with a digit and is not "0"; for example,
			// "--" or an empty text does nothing.
			String text = (String) stkMaxNumText.getText();
			if (text != null && !"".equals(text.trim())
					&& !"0".equals(text.trim())
					&& text.trim().substring(0, 1).matches("[0-9]")) {
				stkCountEditText.setText(stkMaxNumText.getText());
				stkCountEditText.requestFocus();
				stkCountEditText.setSelection(stkCountEditText.getText()
						.length());
			}
		} else if (v == sellAllStorehouseRadio) {
			// Sell counterpart of the all button, using sellMaxNumText.
			String text = (String) sellMaxNumText.getText();
			if (text != null && !"".equals(text.trim())
					&& !"0".equals(text.trim())
					&& text.trim().substring(0, 1).matches("[0-9]")) {
				sellCountEdit.setText(sellMaxNumText.getText());
				sellCountEdit.requestFocus();
				sellCountEdit.setSelection(sellCountEdit.getText().length());
			}
		} else if (v == halfStorehouseRadio) {
			// Half of the maximum, cut down to whole hundreds.
			String text = (String) stkMaxNumText.getText();
			if (text != null && !"".equals(text.trim())
					&& !"0".equals(text.trim())
					&& text.trim().substring(0, 1).matches("[0-9]")) {
				// Only the integer part is used. A maximum with decimals gets ".00" added back to
				// the halved text; for example, "1234.56" is worked on as 1234.
				BigDecimal s;
				String point = "";
				if (stkMaxNumText.getText().toString().contains(".")) {
					s = new BigDecimal(stkMaxNumText.getText()
							.toString()
							.substring(
									0,
									stkMaxNumText.getText().toString()
											.indexOf(".")));
					point = ".00";
				} else {
					s = new BigDecimal(stkMaxNumText.getText()
							.toString());
				}
				// A maximum of 100 or less is copied whole.
				if (s.compareTo(BigDecimal.valueOf(100)) <= 0) {
					stkCountEditText.setText(stkMaxNumText.getText());
				} else {
					// 取一半并按100股取整
					BigDecimal bd = s.divide(BigDecimal.valueOf(200));
					// 1234/200 is 6.17, times 100 is 617.00, cut at the point to "617". Dividing
					// by 200 gives a result with a finite number of decimals, so divide without
					// rounding does not fail.
					if (bd.compareTo(BigDecimal.valueOf(0)) == 0) {
						bd = BigDecimal.valueOf(1);
					}
					bd = bd.multiply(BigDecimal.valueOf(100));
					String to = String.valueOf(bd).subSequence(
							0,
							String.valueOf(bd).indexOf(".") == -1 ? String
									.valueOf(bd).length() : String.valueOf(bd)
									.indexOf(".")) + point;
					stkCountEditText.setText(to);

					// A result that is not a whole hundred is cut down to one: 617 leaves 17, div
					// 6.17 becomes 6, and the field shows "600". Below one hundred the text is
					// kept; for example, maximum 150 gives "75".
					try {
						double mul = Double.parseDouble(to) % 100;
						double div = Double.parseDouble(to) / 100;
						if (mul != 0) {
							if (div < 1) {
								stkCountEditText.setText(to);
							} else {
								DecimalFormat d = new DecimalFormat();
								d.applyPattern("#");
								double bd2 = div;
								if (String.valueOf(div).contains(".")) {
									bd2 = div - div % 1;
								}
								String formatDiv = d.format(bd2 * 100);
								stkCountEditText.setText(formatDiv);
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				stkCountEditText.requestFocus();
				stkCountEditText.setSelection(stkCountEditText.getText()
						.length());
			}
		} else if (v == sellHalfStorehouseRadio) {
			// Same halving as the buy half button, on the sell fields.
			String text = (String) sellMaxNumText.getText();
			if (text != null && !"".equals(text.trim())
					&& !"0".equals(text.trim())
					&& text.trim().substring(0, 1).matches("[0-9]")) {
				BigDecimal z;
				String point = "";
				if (sellMaxNumText.getText().toString().contains(".")) {
					z = new BigDecimal(sellMaxNumText.getText()
							.toString()
							.substring(
									0,
									sellMaxNumText.getText().toString()
											.indexOf(".")));
					point = ".00";
				} else {
					z = new BigDecimal(sellMaxNumText.getText()
							.toString());
				}
				// A sellable quantity of 100 or less is copied whole.
				if (z.compareTo(BigDecimal.valueOf(100)) <= 0) {
					sellCountEdit.setText(sellMaxNumText.getText());
				} else {
					// 取一半并按100股取整
					BigDecimal bd = z.divide(BigDecimal.valueOf(200));
					if (bd.compareTo(BigDecimal.valueOf(0)) == 0) {
						bd = BigDecimal.valueOf(1);
					}
					bd = bd.multiply(BigDecimal.valueOf(100));
					String to = String.valueOf(bd).subSequence(
							0,
							String.valueOf(bd).indexOf(".") == -1 ? String
									.valueOf(bd).length() : String.valueOf(bd)
									.indexOf(".")) + point;
					sellCountEdit.setText(to);

					// Same cut to whole hundreds, except that a result under one hundred is
					// replaced by 100; for example, 150 becomes 75 and then "100".
					try {
						double mul = Double.parseDouble(to) % 100;
						double div = Double.parseDouble(to) / 100;
						if (mul != 0) {
							if (div < 1) {
								sellCountEdit.setText(String.valueOf(100));
							} else {
								DecimalFormat d = new DecimalFormat();
								d.applyPattern("#");
								double bd2 = div;
								if (String.valueOf(div).contains(".")) {
									bd2 = div - div % 1;
								}
								String formatDiv = d.format(bd2 * 100);
								sellCountEdit.setText(formatDiv);
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				sellCountEdit.requestFocus();
				sellCountEdit.setSelection(sellCountEdit.getText()
						.length());
			}
		} else if (v == titleActionImage) {
			// 刷新
			if ("newBuy".equalsIgnoreCase(tradeMode)) {
				// An empty code field sets strCode to null, so getQuotData sends no request.
				Editable stkStr = buyCodeEdit.getText();
				if (stkStr == null || "".equals(stkStr.toString().trim())) {
					strCode = null;
				}
				getQuotData(true);
			} else {
				Editable stkSellStr = sellCodeEdit.getText();
				if (stkSellStr == null
						|| "".equals(stkSellStr.toString().trim())) {
					strCodeS = null;
				}
				getQuotDataS(true);
			}
		}
	}


	/**
	 * Keeps tradeMode and the spinners in step with swipes. It does not change which tab button is
	 * checked.
	 */
	final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			TradeLog.log("onPageSelected index = " + index);

			// Marks auto refresh as not requesting before the tab's own refresh is scheduled.
			autoRefresh.setRequesting(false);
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);

			// The entrust type index is shared by both tabs' spinners, so the page shown starts
			// again from its first entrust type.
			MyAssetsSpinner.selectedIndex = 0;
			// Both branches close the quantity popup and schedule a refresh for the new page.
			if (index == buyTabIndex) {
				TradeLog.log("Go to buy option");
				tradeMode = "newBuy";
				buyAccountSpinner.refresh();
				if (stockPopup != null)
					stockPopup.popupWindow.dismiss();
				autoRefresh.scheduleRefresh();
			} else if (index == sellTabIndex) {
				TradeLog.log("Go to sell option");
				tradeMode = "newSell";
				sellAccountSpinner.refresh();
				if (stockPopup != null)
					stockPopup.popupWindow.dismiss();
				autoRefresh.scheduleRefresh();

				// An empty string instead of null, so length checks on strCodeS in
				// codeTextLostFocus do not fail.
				if (strCodeS == null) {
					strCodeS = "";
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The skin manager's context and resources are used for all skin lookups. autoRefresh,
		// stockPopup and the dialog helpers are created before initMainView, whose tab check runs
		// the listener that uses them.
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_marketframe_portrait", "layout"));
		instance = this;
		resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		context = SkinManagerObservable.getInstance().getCurrentContext();
		dialogTool = new DialogTool(this);
		autoRefresh = new AutoRefresh(this);
		stockPopup = new PopupHelper(instance);
		dialogTool = new DialogTool(instance);
		warnHelper = new DelistedWarnChecker(instance);

		initMainView();

		// The rest of the setup waits for initHandler, about 100 ms later.
		initHandler.sendEmptyMessageDelayed(100, 100);

	}

	/**
	 * 返回键的时间监听
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键事件
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 判断popup视图是否显示
			if (stockPopup.popupWindow.isShowing()) {
				// 隐藏popup视图
				stockPopup.hide();
				// Back with the quantity popup open only hides the popup and keeps the screen.
				return true;
			} else {
				super.finish();// 销毁本界面
			}
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			// 回到手机的home界面
			super.onKeyDown(keyCode, event);
		}
		// Every other key path reaches finish here and returns false.
		super.finish();// 销毁本界面
		return false;
	}

	@Override
	protected void onPause() {
		// Auto refresh is switched off and cancelled while the screen is not visible.
		TradeLog.log("onPause");
		autoRefresh.setEnabled(false);
		autoRefresh.cancelRefresh();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-enabled and scheduled on return, including the first start after onCreate.
		super.onResume();
		autoRefresh.setEnabled(true);
		autoRefresh.scheduleRefresh();
	}

	/**
	 * 成功回调函数(接收发包结果，将数据显示出来)
	 */
	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		// Pending refresh is cancelled first; branches that want more refreshes reschedule. Types
		// are tested in this order, so a command matching an earlier type does not reach a later
		// branch. Exceptions are logged and printed.
		try {
			autoRefresh.cancelRefresh();
			if (exchCmd instanceof CmdCheckIsSigedDelistedWarn) {
				codeTextLostFocus();
				warnHelper.handleDelistedWarn(exchCmd, accountIndex);
			} else if (exchCmd instanceof CmdSignDelistedWarn) {
				warnHelper.handleSignResult(exchCmd);
			} else if (exchCmd instanceof CmdQueryBuyCount) {
				// A count reply ends the first-quote phase for the buy page.
				buyQuotInit = false;
				CmdQueryBuyCount cmd = (CmdQueryBuyCount) exchCmd;
				// A non-zero resCode shows "0" as the maximum, disables the shortcut buttons and
				// reports the error.
				if (cmd.resCode != 0) {
					stkMaxNumText.setText("0");
					setQuantityButtonsEnabled(false);
					errorExchCallBack(cmd.m_strErrMsg, exchCmd);
				} else {
					String count = cmd.m_strEntAmount;
					stkMaxNumText.setText(count);
					// Only the first reply after a code change sets the shortcut buttons. They are
					// enabled when the count text is non-blank and NumberFormatter turns it into a
					// non-zero integer; otherwise they are disabled.
					if (buyCountInit) {
						buyCountInit = false;
						if (count != null) {
							String c = count.trim();
							if (c.length() == 0) {
								setQuantityButtonsEnabled(false);
							} else if (Integer.parseInt(NumberFormatter
									.toIntegerString(c)) == 0) {
								setQuantityButtonsEnabled(false);
							} else {
								setQuantityButtonsEnabled(true);
							}
						} else {
							setQuantityButtonsEnabled(false);
						}
					}
				}
				autoRefresh.scheduleRefresh();
			} else if (exchCmd instanceof CmdQuerySellCount) {
				CmdQuerySellCount cmd = (CmdQuerySellCount) exchCmd;
				// Like the buy branch: sets the maximum or "0", sets the buttons on the first
				// reply, and reschedules refresh.
				buyQuotInit = false;
				if (cmd.resCode != 0) {
					sellMaxNumText.setText("0");
					setQuantityButtonsEnabled(false);
					errorExchCallBack(cmd.m_strErrMsg, exchCmd);
				} else {
					String count = cmd.m_strEntAmount;
					sellMaxNumText.setText(count);
					if (sellCountInit) {
						sellCountInit = false;
						if (count != null) {
							String c = count.trim();
							if (c.length() == 0) {
								setQuantityButtonsEnabled(false);
							} else if (Integer.parseInt(NumberFormatter
									.toIntegerString(c)) == 0) {
								setQuantityButtonsEnabled(false);
							} else {
								setQuantityButtonsEnabled(true);
							}
						} else {
							setQuantityButtonsEnabled(false);
						}
					}
				}
				autoRefresh.scheduleRefresh();
			} else if (exchCmd instanceof CmdOneEntrust) {
				CmdOneEntrust cmd = (CmdOneEntrust) exchCmd;
				// Refreshes the account indexes, then lets the warning helper handle the order
				// result with the tab's account.
				codeTextLostFocus();
				if ("newBuy".equalsIgnoreCase(tradeMode)) {
					warnHelper.handleEntrustResult(cmd, accountIndex);
				} else {
					warnHelper.handleEntrustResult(cmd, sellAccountIndex);
				}
			} else if (exchCmd instanceof CmdBuyQuot) {
				// Quote replies show a toast, hide the popup, update the status area and the
				// tables through setRefershTime, then pass m_strData[27] to the warning helper.
				CmdBuyQuot rst = (CmdBuyQuot) exchCmd;
				dialogTool.showToast(instance, "行情更新成功");
				stockPopup.hide();
				setRefershTime(rst.m_strStockState, rst.m_strStockData, rst);
				warnHelper.setDelistedFlag(rst.m_strData[27]);
			}
		} catch (Exception e) {
			TradeLog.log("---EntrustActiv-responseExchCallBack-e="
					+ e);
			e.printStackTrace();
		}
	}

	public void setItemsClick() {
		// Only clears the auto refresh requesting flag.
		autoRefresh.setRequesting(false);
		if ("newBuy".equalsIgnoreCase(tradeMode)) {
		}
	}

	/**
	 * 设置刷新时间与状态信息
	 * @param stockstate 开盘状态
	 * @param stockdata 刷新时间
	 * @param trade 行情
	 */
	public void setRefershTime(String stockstate, String stockdata, CmdBuyQuot trade) {
		// A null state shows empty refresh labels and skips handleQuotResult, so the tables are
		// not updated.
		locationLayout.setVisibility(View.VISIBLE);
		if (stockstate != null) {
			// Stored as the state, "**", then the label and time.
			TradeSession
					.getInstance().refreshInfo = stockstate + "**" + "最后刷新时间:" + stockdata;

			// While the state contains 开盘中, auto refresh is made visible and scheduled unless the
			// stock is flagged "T". Both branches then pass the quote to handleQuotResult.
			boolean isDelisted = "T".equalsIgnoreCase(trade.m_bIsStoped);
			if (stockstate.contains("开盘中")) {
				setElementSkin(context, aboutImage, "xct_lthj_entrust_openprice",
						"drawable", 0);
				if (!isDelisted) {
					autoRefresh.setVisible(true);
					autoRefresh.scheduleRefresh();
				}
				handleQuotResult(trade);
			} else {
				setElementSkin(context, aboutImage,
						"xct_lthj_entrust_noopenprice", "drawable", 0);
				handleQuotResult(trade);
			}
			refreshTimeText.setText("最后刷新时间:" + stockdata);
			stockStateText.setText(stockstate);
		} else {
			setElementSkin(context, aboutImage, "xct_lthj_entrust_noopenprice",
					"drawable", 0);
			refreshTimeText.setText("最后刷新时间:");
			stockStateText.setText("");
			TradeSession.getInstance().refreshInfo = "最后刷新时间:";
		}
	}

	/**
	 *  根据编辑名称的框初始化证券代码
	 */
	public void setStockCode(String nameCode) {
		// Needs both code fields to exist.
		if (buyCodeEdit == null || sellCodeEdit == null) {
			return;
		}
		if (tradeMode.equalsIgnoreCase("newBuy")) {
			buyQuotInit = true;
			buyCountInit = true;

			// Resets the buy tab's init flags and clears the sell shortcut group. For "123456
			// Name", strCode becomes "123456" while the field shows the whole text; then a quote
			// is requested.
			clearBuySellRadioS();

			strCode = nameCode;
			if (strCode.contains(" ")) {
				strCode = nameCode
						.substring(0, nameCode.indexOf(" "));
			}

			buyCodeEdit.setText(nameCode);
			buyCodeEdit.clearFocus();
			getQuotData(true);
		} else if (tradeMode.equalsIgnoreCase("newSell")) {
			// Sell counterpart: it resets the sell flags and clears the buy shortcut group.
			sellQuotInit = true;
			sellCountInit = true;

			clearBuySellRadio();

			strCodeS = nameCode;
			if (strCodeS.contains(" ")) {
				strCodeS = nameCode
						.substring(0, nameCode.indexOf(" "));
			}

			sellCodeEdit.setText(nameCode);
			sellCodeEdit.clearFocus();
			getQuotDataS(true);
		}
	}

	/**
	 * 界面刷新（切换皮肤时的刷新）
	 * @param context
	 */
	@Override
	public void updateUI(Context context) {
		// Stores the new skin context and resources for later lookups, then re-skins both pages.
		// The tab fonts follow whichever tab button is checked; exceptions are printed.
		try {
			this.context = context;
			resources = context.getResources();
			setElementSkin(context, tabLayout, "xct_lthj_skin_color_background", "color", 0);
			setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
			setElementSkin(context, tabRadioGroup, "xct_lthj_skin_tab_back", "drawable", 0);
			setElementSkin(context, button0, "xct_lthj_skin_tab_items_back", "drawable", 0);
			setElementSkin(context, button1, "xct_lthj_skin_tab_items_back", "drawable", 0);
			if (button0.isChecked()) {
				setElementSkin(context, button1, "xct_lthj_skin_color_font_tab", "color", 1);
				setElementSkin(context, button0, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			} else if (button1.isChecked()) {
				setElementSkin(context, button0, "xct_lthj_skin_color_font_tab", "color", 1);
				setElementSkin(context, button1, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			}

			setElementSkin(context, leftBackLayout, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, rightUpLayout, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, maxNumLabel, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, stkMaxNumText, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, buyMaxNumUnit, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, buyHarden, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, buyFallStay, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, allStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, halfStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, buyStockPlaceText, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, rightDownLayout, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, itemsText, "xct_lthj_skin_color_lineColor", "color", 0);

			setElementSkin(context, leftBackSellLayout, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, sellRightUpLayout, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, sellMaxNum, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellMaxNumText, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, sellMaxNumUnit, "xct_lthj_color_font_red", "color", 1);
			setElementSkin(context, sellHarden, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellFallStay, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellAllStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellHalfStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellStockPlaceText, "xct_lthj_skin_color_font_comm", "color", 1);
			setElementSkin(context, sellRightDownLayout, "xct_lthj_skin_rightback", "drawable", 0);
			setElementSkin(context, sellItemsText, "xct_lthj_skin_color_lineColor", "color", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 清空所有内容
	 */
	@Override
	public void updateWidgetData() {
		// Clears the code, quantity, maximum and quote of the tab in tradeMode and empties its
		// code string.
		if (tradeMode.equalsIgnoreCase("newBuy")) {
			clearCodeEdit();
			clearCode();
			strCode = "";
		} else {
			clearCodeEditS();
			clearCodeS();
			strCodeS = "";
		}
	}

}
