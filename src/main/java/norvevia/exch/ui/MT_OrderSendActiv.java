/*
 * Drives a two-page order screen for margin trading: page 0 places a financed buy and page 1 a
 * borrowed-stock sell. Each page has its own code, price and count fields, a five-level quote
 * table and full/half quantity shortcuts. onCreate inflates and binds both pages, then a delayed
 * message builds the ViewPager and wires the listeners. Choosing a code in the picker activity
 * returns through onActivityResult to setStockCode, which requests a quote; every request built
 * here goes through TradeSession and ExchRequester, and replies come back to responseExchCallBack.
 * currPage decides which page's fields, flags and account index each shared method uses, and
 * AutoRefresh is switched off while popups or dialogs are open.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MyAssetsSpinner;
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
import norvevia.exch.protocol.CmdMTOneEntrust;
import norvevia.exch.protocol.CmdMTSellCount;
import norvevia.exch.protocol.CmdQueryBuyCount;
import norvevia.exch.protocol.CmdQueryBuyQuot;
import norvevia.exch.protocol.CmdQuotBuyQuot;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 开仓：融资买入、融券卖出
 */
public class MT_OrderSendActiv  extends MainActivity implements View.OnClickListener, ExchPageCallback {
	// view轮播切换界面
	ViewPager viewPager;

	// 买入、卖出标签页
	private RadioGroup tabGroup;
	/**
	 * Tab buttons kept in step with the pager: MyOnPageChangeListener checks the one for the
	 * selected page, and the change listener moves the pager when either one is checked.
	 */
	RadioButton buyTabRadio;
	RadioButton sellTabRadio;

	// 标题
	private MTTitleRLayout titleLayout;

	/**
	 * Header widgets filled by setRefershTime: the icon switches drawable with the open or closed
	 * state, aboutPriceText shows the last refresh time and stockStateText the state text.
	 */
	private ImageView openStateIcon;
	private TextView aboutPriceText;
	private TextView stockStateText;

	// 当前买入股票代码
	String buyStockCode;

	/**
	 * Buy-page widgets bound by bindBuyViews inside buyPageView; the sell page binds the same ids
	 * into the fields ending in S, so each id resolves inside its own inflated page.
	 */
	public EditText stkCodeEditText; // 股票代码
	public EditText stkPriceEditText; // 委托价格
	public EditText stkCountEditText; // 委托数量
	public TextView stkMaxNumText; // 可买数量值
	public TextView stkMaxNumUnit; // 可买数量单位
	public TextView stkMaxNum; // 可买数量标签

	/**
	 * Background containers that only updateUI touches, to reapply skin drawables.
	 */
	private LinearLayout backLeftLayout; // 左边背景
	private LinearLayout backRightUpLayout; // 右边上侧背景
	private LinearLayout backRightDownLayout; // 右边下侧背景

	/**
	 * Enabled by priceTextWatcher only while code, price and count are all filled; its click goes
	 * through onClick to confirmBuyOrder.
	 */
	Button confirmButton; // 买入按钮
	LinearLayout refreshLayout;// 刷新布局
	private LinearLayout stkPriceEditBackLayout;

	/**
	 * Ten level maps for the buy page, rebuilt from each quote by buildLevelRows. The list is
	 * cleared in place rather than replaced, and fillBuyLevels pads it with placeholders when it
	 * is empty.
	 */
	List buyLevelList = new ArrayList();
	/**
	 * Reference value from the last quote's m_strStockPrec; level prices and the latest price are
	 * coloured against it. It holds "0.0" while no quote is shown.
	 */
	private String buyPrecision = "0.0";
	/**
	 * Message 100 is sent 100 ms after onCreate. It builds the pager first and then wires both
	 * pages, so the page views must already be inflated and bound, which onCreate does before
	 * sending it.
	 */
	public Handler handlerData = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				setupPager();
				setupBuyPage();// 设置委托买入页面
				setupSellPage();// 设置委托卖出页面
				break;

			}

		};
	};
	/*
	 * 委托类型和确认页面内容说明
	 */ // 委托价格类型
	private static int entrustTypeCode = -1;
	/**
	 * Single placeholder item that the order-type spinner shows until AcntInfo loads one of the
	 * two lists below.
	 */
	String[] entrustTypeNames = { "请您选择委托类型" };
	/**
	 * The five market order types AcntInfo loads when the account kind is "0" or "2". confirmOrder
	 * sends the spinner index plus 1, so these are sent as types 1 to 5.
	 */
	String[] cancelOptionLabels = { "对手方的最优价格", "本方的最优的价格", "即时成交剩余撤销", "全额成交或者撤销",
			"五档即成剩余撤销" };
	/**
	 * The two market order types loaded for any other account kind. confirmOrder sends the spinner
	 * index plus 6, so these are sent as 6 or 7.
	 */
	String[] fiveLevelCancelOptions = { "五档即时转成限价", "五档即成剩余撤销" };
	/**
	 * Labels for a limit-buy confirmation. buildBuyEntrust uses these strings as map keys, and the
	 * same array is passed to the dialog as the row order, so keys and rows must be the same
	 * strings.
	 */
	String[] buyConfirmLabels = { "股东账户:", "名称代码:", "委托类型:", "买入价格:",
			"买入数量:", "委托金额:" };
	/**
	 * Shorter label set for a market buy, which has no price row and no amount row.
	 */
	String[] buyConfirmLabelsShort = { "股东账户:", "名称代码:", "委托类型:", "买入数量:" };

	// 委托类型选择框
	private MyAssetsSpinner accountSpinner;
	// 委托类型下拉框布局
	private LinearLayout spinnerLayout;
	// 委托类型布局
	private LinearLayout spinnerRowLayout;
	// 当前相关信息
	private Map buyMarketInfo;// buy
	/**
	 * AccountType text from the latest buy quote; it is shown as the market and prefixed to the
	 * account row of the confirmation.
	 */
	private String buyAccountType;// 股东帐户
	/**
	 * Index into TradeSession's account list that is sent with every buy-page request;
	 * codeTextLostFocus resets it and works it out again from the code's market.
	 */
	private int buyAccountIndex = 0; //current account index of pull down box
	/**
	 * Set to true when a new code is chosen or a delayed count is due; the next successful count
	 * reply clears it and decides whether the full/half shortcuts are enabled.
	 */
	private boolean buyFirstCount = true;//
	/**
	 * Set to true when a new code is chosen; the first quote clears it and does the one-off work:
	 * clearing old inputs, loading order types, filling the price and starting the count query.
	 */
	private boolean buyFirstQuote = true;//
	/**
	 * AccountNum from the first buy quote's market info, passed to AcntInfo to choose the
	 * order-type list.
	 */
	private String buyAccountNum;//buy帐号
	// 卖出页面
	private View sellPageView;

	/**
	 * Input popup bound to the price or count field when it is touched; onKeyDown closes it on
	 * back, and its dismissal runs disListener.
	 */
	private PopupHelper popupHelper;
	/**
	 * Handles the risk checks around an order: confirmClick gives it the session's warning info,
	 * and replies to warning queries, signing and the order itself are handed back to it.
	 */
	private DelistedWarnChecker delistedChecker;
	
	/**
	 * Taken from the title bar in initTitleBar; onClick compares clicks against it to refresh the
	 * quote of the current page.
	 */
	private ImageView refreshIcon;
	/**
	 * Divider text of the buy page, only skinned in updateUI.
	 */
	private TextView itemsText; // 合计

	/**
	 * Sell-page counterpart of buyLevelList, filled from the same quote format.
	 */
	List sellLevelList = new ArrayList();
	/**
	 * Sell-page reference value, reset to "0.0" when the sell levels are padded with placeholders.
	 */
	private String sellPrecision = "0.0";
	// 确认页面
	String[] sellConfirmLabels = { "股东账户:", "名称代码:", "委托类型:",
			"卖出价格:", "卖出数量:", "委托金额:" };
	/**
	 * Index into TradeSession's account list that is sent with every sell-page request, set by
	 * codeTextLostFocus.
	 */
	private int sellAccountIndex = 0; //current account index of pull down box
	/**
	 * Sell-page counterpart of buyFirstCount.
	 */
	private boolean sellFirstCount = true;//
	/**
	 * Sell-page counterpart of buyFirstQuote.
	 */
	private boolean sellFirstQuote = true;//
	String sellStockCode;

	// 卖出页面五档盘口行容器
	private LinearLayout sellBackRightUpLayout;
	/**
	 * Parent of the two sell level rows, filled by fillSellLevels.
	 */
	private LinearLayout sellBackRightDownLayout;
	// 当前相关信息
	private Map sellMarketInfo; // sell
	/**
	 * AccountType text from the latest sell quote, shown as the market and on the confirmation.
	 */
	private String sellAccountType;// 股东帐户

	/**
	 * Keys of each level map, in the order label, price, volume. buildLevelRows, the fill methods
	 * and fillQuoteRow all read through this array, so the map keys stay consistent between writer
	 * and reader.
	 */
	private String[] quoteKeys = { "name", "prive", "num" };
	/**
	 * Digits appended to 卖 (sell) or 买 (buy) to label the five levels on each side.
	 */
	private String[] levelLabels = { "1", "2", "3", "4", "5" };

	
	// 全部帐号字符串
	private Vector accountNames = new Vector();

	// 代码、价格、数量输入变化时刷新下单按钮状态
	private TextWatcher priceTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// Shared by both pages' code, price and count fields, so it reads currPage to know which
		// button to update. For example, a five-digit code keeps the button disabled even when
		// price and count are filled.
		public void afterTextChanged(Editable s) {
			if (currPage == 0) {
				confirmButton.setEnabled(stkCodeEditText.length() >= 6
						&& stkPriceEditText.length() > 0
						&& stkCountEditText.length() > 0);
			} else {
				sellConfirmButton.setEnabled(stkCodeEditTextS.length() >= 6
						&& stkPriceEditTextS.length() > 0
						&& stkCountEditTextS.length() > 0);
			}
		}
	};

	/**
	 * Wraps each label in a map under "currency", the key initAccountSpinner binds to the
	 * spinner's text view. For example, {"a","b"} becomes [{currency=a},{currency=b}].
	 */
	private ArrayList toMapList(String[] list) {
		ArrayList alist = new ArrayList();
		int i, l = list.length;
		for (i = 0; i < l; i++) {
			HashMap item = new HashMap();
			item.put("currency", list[i]);
			alist.add(item);
		}
		return alist;
	}

	// ViewPager切换页面效果实现
	final void setupPager()
	{
		// Builds an adapter over the two views inflated in onCreate and shows the buy page first;
		// currPage is set by hand because showing the first page here does not pass through the
		// page listener.
		final ArrayList pages = new ArrayList();
		//页面1买入页面
		pages.add(buyPageView);

		//页面2卖出页面
		pages.add(sellPageView);

		PagerAdapter mPageAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so comparing by
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same two view objects are reused on every call; destroyItem detaches them so
				// they can be added again when the page comes back.
				View page = (View) pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) pages.get(position));
			}
		};
		this.viewPager.setAdapter(mPageAdapter);
		this.viewPager.setCurrentItem(0);
		currPage = 0;
	}
	public int currPage;

	private View buyPageView;

	private TextView hardenLabel;
	private TextView fallStayLabel;
	private TextView nowPriceText;
	private TextView hardenText; //涨停
	private TextView fallStayText; //跌停
	private TextView stockPlace; // 股票所属市场
	private TextView stkNameText;
	Button limitedPriceButton; // 限价委托按钮
	Button marketPriceButton; // 市价委托按钮
	private LinearLayout priceCutLayout;// 减少委托价格
	private LinearLayout priceAddLayout;// 增加委托价格
	private RadioGroup shortcutGroup; // 全半仓
	RadioButton allStorehouseRadio; // 全仓
	RadioButton halfStorehouseRadio; // 半仓

	//买入初始化时,设置页面上的内容
	private void bindBuyViews(View pageView) {
		// Looks every widget up inside pageView rather than the activity, because the sell page
		// uses the same ids and a lookup on the activity could return the other page's widget.
		spinnerLayout = (LinearLayout) pageView
				.findViewById(this
						.getElementID(
								"xct_lthj_mt_id_myassets_totalassets_llayout_llayout_spinner_layout",
								"id"));
		spinnerRowLayout = (LinearLayout) pageView
				.findViewById(this
						.getElementID(
								"xct_lthj_id_myassets_totalassets_llayout_llayout_spinner",
								"id"));
		stkPriceEditBackLayout = (LinearLayout) pageView
				.findViewById(this.getElementID(
						"xct_lthj_mt_entrust_stkPriceEditBack", "id"));

		backLeftLayout = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_backL", "id"));
		backRightUpLayout = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_backR_up", "id"));

		hardenLabel = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkHarden", "id"));
		fallStayLabel = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkFallStay", "id"));

		confirmButton = (Button) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_confirm", "id"));
		stkCodeEditText = (EditText) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkCodeEditText", "id"));
		stkPriceEditText = (EditText) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkPriceEditText", "id"));
		stkCountEditText = (EditText) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkCountEditText", "id"));
		stkMaxNumText = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkMaxNumText", "id"));
		stkMaxNumUnit = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkMaxNumUnit", "id"));
		stkMaxNum = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkMaxNum", "id"));

		nowPriceText = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkNowPriceText", "id"));

		hardenText = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkHardenText", "id"));
		fallStayText = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkFallStayText", "id"));
		stockPlace = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stockPlace", "id"));

		priceCutLayout = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_pricecut", "id"));
		priceAddLayout = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_priceadd", "id"));
		shortcutGroup = (RadioGroup) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_shortcut_space", "id"));
		allStorehouseRadio = (RadioButton) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_allStorehouse", "id"));
		halfStorehouseRadio = (RadioButton) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_halfStorehouse", "id"));

		limitedPriceButton = (Button) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_limitedPriceBtn", "id"));
		marketPriceButton = (Button) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_marketPriceBtn", "id"));
		backRightDownLayout = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_backR_down", "id"));
		itemsText = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_items", "id"));

		// The shortcuts start disabled when no code is entered; once a code is chosen, the first
		// count reply decides again.
		String stockCode = stkCodeEditText.getText().toString();
		if ("".equals(stockCode)) {
			allStorehouseRadio.setEnabled(false);
			halfStorehouseRadio.setEnabled(false);
		} else {
			allStorehouseRadio.setEnabled(true);
			halfStorehouseRadio.setEnabled(true);
		}
	}

	// ViewPager设置页面切换监听事件
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Only page selection matters here; scrolling callbacks are left empty.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Checks the matching tab so that swiping and tapping a tab stay in step; currPage is what
		 * every shared method reads to choose buy or sell fields.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				buyTabRadio.setChecked(true);
			} else if (arg0 == 1) {
				sellTabRadio.setChecked(true);
			}
			currPage = arg0;
		}
	}

	/**
	 * Opens the popup or the code picker as soon as the finger goes down. Returning false lets the
	 * EditText still handle the touch itself, and ACTION_UP fires performClick for click
	 * listeners.
	 */
	private void setupTouchPopup(final EditText edittext) {
		edittext.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) { 
                switch(event.getAction()){ 
                    case MotionEvent.ACTION_DOWN: 
                        onEditTapped(edittext);
                        break; 
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break; 
                    default: 
                        break; 
                } 
                return false;
            } 
        });
	}

	/**
	 * Fills item i of one level row from a level map and colours the price against the reference
	 * value. A value is parsed only when its first character is a digit, so "--" counts as 0. For
	 * example, against 10.00 a level at 10.05 turns red, 9.95 turns green and a placeholder
	 * against "0.0" stays white.
	 */
	private void fillQuoteRow(LinearLayout row, final EditText textbox, Map info, int i, String precision){
		LinearLayout item = (LinearLayout) row.getChildAt(i);
		TextView name = (TextView) item
				.findViewById(this
						.getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_name",
								"id"));
		final TextView price = (TextView) item
				.findViewById(this
						.getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_price",
								"id"));
		TextView num = (TextView) item
				.findViewById(this
						.getElementID(
								"xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount",
								"id"));
		name.setText((CharSequence) info.get(quoteKeys[0]));
		price.setText((CharSequence) info.get(quoteKeys[1]));
		num.setText((CharSequence) info.get(quoteKeys[2]));
		Double price3 = 0.0;
		String price4 = precision.substring(0, 1);
		if (price4.matches("\\d"))
			price3 = Double.parseDouble(precision);
		Double price1 = 0.0;
		String price2 = (String) info.get(quoteKeys[1]);
		String price5 = price2.substring(0, 1);
		if (price5.matches("\\d"))
			price1 = Double.parseDouble(price2);
		if (price3 > price1) {
			this.setElementSkin(skinContext, price, "xct_lthj_color_font_green",
					"color", 1);
		} else if (price3 < price1) {
			this.setElementSkin(skinContext, price, "xct_lthj_color_font_red",
					"color", 1);
		} else {
			this.setElementSkin(skinContext, price,
					"xct_lthj_skin_color_font_listView_white", "color", 1);
		}
		this.setElementSkin(skinContext, name,
				"xct_lthj_skin_color_font_listView_white", "color", 1);
		this.setElementSkin(skinContext, num,
				"xct_lthj_skin_color_font_listView_white", "color", 1);

		// The row background is reapplied on each fill so a skin change takes effect at the next
		// quote.
		this.setElementSkin(skinContext, row,
				"xct_lthj_skin_newtrader_itembg", "drawable", 0);
		// 点击某档报价时，将其价格填入价格输入框
		item.setOnClickListener(new View.OnClickListener() {
			// Copies the tapped level's price into the page's price field; placeholder rows
			// showing "--" are ignored.
			public void onClick(View clicked) {
				String money = price.getText().toString();
				if (!"--".equals(money)) {
					textbox.setText(money);
				}
			}
		});
	}
	
	// 在数量输入框位置显示当前委托价格
	private void showQuantityPopup(BigDecimal number, int[] location){
		// Shows the price text (not the count) as a toast at the count field's screen position.
		// The text is normalised through BigDecimal, and with more than three decimals it is cut
		// to two: "10.1234" shows as "10.12", while "10.123" is shown as it is.
		String moneyS = this.stkPriceEditText.getText().toString();
		if (!"".equals(moneyS.trim())) {
			moneyS = String.valueOf(new BigDecimal(moneyS));
			TradeLog.log("---moneyS=" + moneyS);
			if (moneyS.contains(".")
					&& moneyS.substring(moneyS.indexOf(".") + 1).length() > 3) {
				moneyS = moneyS.substring(0, moneyS.indexOf(".") + 3);
			}
			this.dialogTool.showToastAt(instance, moneyS, location[0], location[1]);
		}
	}
	
	// 填充各档盘口的数据
	private void fillBuyLevels(List levels) {
		// An empty list is replaced by ten placeholder levels, 卖5 down to 卖1 then 买1 to 买5, and
		// the reference resets to "0.0" so placeholders are drawn uncoloured.
		if (levels == null || levels.size() <= 0) {
			this.buyPrecision = "0.0";

			for(int i = 4; i >= 0; i--){
				HashMap oneLevel = new HashMap();
				oneLevel.put(quoteKeys[0], "卖" + this.levelLabels[i]);
				oneLevel.put(quoteKeys[1], "--");
				oneLevel.put(quoteKeys[2], "--");
				levels.add(oneLevel);
			}
			for(int i = 0; i < 5; i++){
				HashMap oneLevel = new HashMap();
				oneLevel.put(quoteKeys[0], "买" + this.levelLabels[i]);
				oneLevel.put(quoteKeys[1], "--");
				oneLevel.put(quoteKeys[2], "--");
				levels.add(oneLevel);
			}
		}

		// The first five levels go into child 0 of the level area and the rest into child 2 at i %
		// 5; for example, i = 7 fills item 2 of the lower row, which is 买3. Child 1 is never
		// filled.
		int l = levels.size();
		for (int i = 0; i < l; i++) {
			Map oneLevel = (Map) levels.get(i);
			if (i < 5) {
				fillQuoteRow((LinearLayout) backRightDownLayout.getChildAt(0), stkPriceEditText, oneLevel, i, this.buyPrecision);
			} else {
				fillQuoteRow((LinearLayout) backRightDownLayout.getChildAt(2), stkPriceEditText, oneLevel, i % 5, this.buyPrecision);
			}
		}
	}
	
	/**
	 * Builds the ten level maps from a quote's data array. Sell levels 5 down to 1 come from the
	 * index pairs 14/15, 12/13, 10/11, 8/9 and 6/7, then buy levels 1 to 5 from 16/17 through
	 * 24/25, so index 6 is the sell-1 price and index 16 the buy-1 price. The array needs at least
	 * 26 entries, and the order matches the upper and lower rows drawn by the fill methods.
	 */
	private void buildLevelRows(List buyLevelList, String[] buyLevelData){
				
		HashMap levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "卖" + this.levelLabels[4]);
		levelInfo.put(quoteKeys[1], buyLevelData[14]);
		levelInfo.put(quoteKeys[2], buyLevelData[15]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "卖" + this.levelLabels[3]);
		levelInfo.put(quoteKeys[1], buyLevelData[12]);
		levelInfo.put(quoteKeys[2], buyLevelData[13]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "卖" + this.levelLabels[2]);
		levelInfo.put(quoteKeys[1], buyLevelData[10]);
		levelInfo.put(quoteKeys[2], buyLevelData[11]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "卖" + this.levelLabels[1]);
		levelInfo.put(quoteKeys[1], buyLevelData[8]);
		levelInfo.put(quoteKeys[2], buyLevelData[9]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "卖" + this.levelLabels[0]);
		levelInfo.put(quoteKeys[1], buyLevelData[6]);
		levelInfo.put(quoteKeys[2], buyLevelData[7]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "买" + this.levelLabels[0]);
		levelInfo.put(quoteKeys[1], buyLevelData[16]);
		levelInfo.put(quoteKeys[2], buyLevelData[17]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "买" + this.levelLabels[1]);
		levelInfo.put(quoteKeys[1], buyLevelData[18]);
		levelInfo.put(quoteKeys[2], buyLevelData[19]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "买" + this.levelLabels[2]);
		levelInfo.put(quoteKeys[1], buyLevelData[20]);
		levelInfo.put(quoteKeys[2], buyLevelData[21]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "买" + this.levelLabels[3]);
		levelInfo.put(quoteKeys[1], buyLevelData[22]);
		levelInfo.put(quoteKeys[2], buyLevelData[23]);
		buyLevelList.add(levelInfo);

		 levelInfo = new HashMap();
		levelInfo.put(quoteKeys[0], "买" + this.levelLabels[4]);
		levelInfo.put(quoteKeys[1], buyLevelData[24]);
		levelInfo.put(quoteKeys[2], buyLevelData[25]);
		buyLevelList.add(levelInfo);
	}
	
	// 更新买入页面最新价、涨跌停及五档数据区信息
	private void updateBuyQuot(CmdBuyQuot buyQuot)
	{
		// 停牌
		if (buyQuot.m_bIsStoped != null
				&& !"".equals(buyQuot.m_bIsStoped)
				&& "T"
						.equalsIgnoreCase(buyQuot.m_bIsStoped)) {

			// A suspended stock, flagged "T" in any case, shows 停牌 (suspended) with no levels
			// rebuilt. The limit prices become "--", and on the first quote the maximum count also
			// shows "--".
			this.nowPriceText.setText("停牌");
			this.setElementSkin(skinContext, this.nowPriceText, "xct_lthj_skin_color_font_comm",
					"color", 1);
		
			if (buyQuot.marketInfo != null
					&& buyQuot.marketInfo.size() > 0) {
				this.buyAccountType = (String) buyQuot.marketInfo.get("AccountType");
				this.stockPlace.setText(this.buyAccountType);
			}
			this.hardenText.setText("--");
			this.fallStayText.setText("--");
			if(this.buyFirstQuote) {
				this.buyFirstQuote = false;
				if (buyQuot.marketInfo != null
						&& buyQuot.marketInfo.size() > 0) {
					this.stkMaxNumUnit.setText((CharSequence) buyQuot.marketInfo
							.get("Unit"));
				}
				this.stkMaxNumText.setText("--");
			}
			// Stops automatic refreshing for a suspended stock, since its quote will not change.
			this.autoRefresh.cancelRefresh();
		} else {
			// The reference value must be stored before fillBuyLevels runs, so that the new levels
			// are coloured against this quote and not the previous one.
			this.buyPrecision = buyQuot.m_strStockPrec;
			String quotData[] = buyQuot.m_strData;
			if (this.buyLevelList != null) {
				this.buyLevelList.clear();
			}
			buildLevelRows(this.buyLevelList, quotData);
			fillBuyLevels(this.buyLevelList);
			double price = 0.0;
			// Both numbers are parsed only when they start with a digit; anything else is treated
			// as 0.
			String price4 = this.buyPrecision.substring(0, 1);
			if (price4.matches("[0-9]")) {
				price = Double.parseDouble(this.buyPrecision);
			}
			double buyPrice5 = 0.0;
			String buyPrice4 = buyQuot.m_strData[0].substring(0, 1);
			if (buyPrice4.matches("[0-9]")) {
				buyPrice5 = Double.parseDouble(buyQuot.m_strData[0]);
			}
			// When the latest price is 0 or not numeric, the reference value is shown in its
			// place.
			if (buyPrice5 != 0.0
					&& !"".equals(buyQuot.m_strData[0])) {
				this.nowPriceText.setText(buyQuot.m_strData[0]);
			} else {
				this.nowPriceText.setText(this.buyPrecision);
			}

			// Latest price below the reference turns green, above turns red and equal uses the
			// common colour; for example, a reference of 10.00 with a latest price of 9.80 gives
			// green.
			if (price == buyPrice5) {
				this.setElementSkin(skinContext, this.nowPriceText,
						"xct_lthj_skin_color_font_comm",
						"color", 1);

			} else if (price > buyPrice5) {
				this.setElementSkin(skinContext, this.nowPriceText, "xct_lthj_color_font_green",
						"color", 1);

			} else if (price < buyPrice5) {
				this.setElementSkin(skinContext, this.nowPriceText, "xct_lthj_color_font_red",
						"color", 1);

			}
		
			
			// Index 5 fills the limit-up label and index 4 the limit-down label.
			this.hardenText.setText(buyQuot.m_strData[5]);
			this.fallStayText.setText(buyQuot.m_strData[4]);

			if (buyQuot.marketInfo != null
					&& buyQuot.marketInfo.size() > 0) {
				this.buyAccountType = (String) buyQuot.marketInfo.get("AccountType");
				this.stockPlace.setText(this.buyAccountType);
			}
			// One-off setup after a new code: the order types follow the account kind, the unit is
			// shown, the price field is filled and focus moves to the count field.
			if(this.buyFirstQuote) {
				this.buyFirstQuote = false;
				// Without market info the order types are left as they are.
				if (buyQuot.marketInfo != null) {
					this.buyAccountNum = (String) buyQuot.marketInfo.get("AccountNum");
					this.AcntInfo(this.buyAccountNum);
				}
				if (buyQuot.marketInfo != null
						&& buyQuot.marketInfo.size() > 0) {
					this.stkMaxNumUnit.setText((CharSequence) buyQuot.marketInfo
							.get("Unit"));
				}
				// The buy price starts at the sell-1 price in index 6 when that is a positive
				// number, otherwise at the latest price shown; for example, "10.05" is used as it
				// is, while "--" falls back to nowPriceText.
				Double buyPrice = 0.0;
				if (!"".equals(buyQuot.m_strData[6])
						&& buyQuot.m_strData[6] != null) {
					String buyPrice3 = buyQuot.m_strData[6].substring(0, 1);
					if (buyPrice3.matches("\\d"))
						buyPrice = Double.valueOf(Double
								.parseDouble(buyQuot.m_strData[6]));
				}
				if (buyPrice != 0.0) {
					this.stkPriceEditText.setText(buyQuot.m_strData[6]);
				} else {
					this.stkPriceEditText.setText(this.nowPriceText.getText());

				}
				this.stkCountEditText.setFocusable(true);
				this.stkCountEditText.requestFocus();
			}
		}
	}

	// 设置是否允许进行买交易
	private void setBuyTradeEnabled(boolean isEnabled)
	{
		// Enables or disables only the full/half shortcuts of the buy page; called from the first
		// count reply after a new code.
		allStorehouseRadio.setEnabled(isEnabled);
		halfStorehouseRadio.setEnabled(isEnabled);
	}

	// 初始化顶部标题栏
	private void initTitleBar() {
		// Sets the title 开仓 (open position) and shows the refresh icon, whose clicks reach onClick
		// through this activity.
		this.titleLayout.setMainTitleText("开仓");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRefreshClickListener(this);
		refreshIcon = titleLayout.getRefreshIcon();
	}

	
	//卖出页面上的控件
	private LinearLayout backLeftLayoutS;
	private TextView fallStayLabelS;
	private TextView hardenLabelS;
	private TextView hardenTextS; // 涨停数据
	private TextView fallStayTextS; // 跌停数据
	private TextView stockPlaceS; // 股票所属市场
	private LinearLayout stkPriceEditBackLayoutS;
	private LinearLayout priceCutLayoutS;// 减少委托价格
	private LinearLayout priceAddLayoutS;// 增加委托价格
	Button sellConfirmButton; // 卖出按钮
	public EditText stkPriceEditTextS;
	public EditText stkCountEditTextS;
	/**
	 * 可卖数量
	 */
	public TextView stkMaxNumTextS;
	public TextView stkMaxNumUnitS;
	public TextView stkMaxNumS;
	public EditText stkCodeEditTextS;
	private RadioGroup shortcutGroupS; // 全半仓
	RadioButton allStorehouseRadioS;// 全仓
	RadioButton halfStorehouseRadioS;// 半仓
	private TextView itemsTextS;

	// 卖出页面设置是否允许进行卖交易
	private void setSellTradeEnabled(boolean isEnabled) {
		// Sell-page counterpart of setBuyTradeEnabled.
		allStorehouseRadioS.setEnabled(isEnabled);
		halfStorehouseRadioS.setEnabled(isEnabled);
	}

	/**
	 * Binds the sell-page widgets from the sell view with the same ids as the buy page, plus the
	 * name label, and applies the same enable rule for the shortcuts.
	 */
	private void bindSellViews(View pageView) {
		stkPriceEditBackLayoutS = (LinearLayout) pageView.findViewById(this
				.getElementID("xct_lthj_mt_entrust_stkPriceEditBack", "id"));
		backLeftLayoutS = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_backL", "id"));
		sellBackRightUpLayout = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_entrust_backR_up", "id"));
		hardenLabelS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkHarden", "id"));
		fallStayLabelS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkFallStay", "id"));

		sellConfirmButton = (Button) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_confirm", "id"));
		stkCodeEditTextS = (EditText) pageView.findViewById(this
				.getElementID("xct_lthj_mt_stkCodeEditText", "id"));
		stkPriceEditTextS = (EditText) pageView.findViewById(this
				.getElementID("xct_lthj_mt_stkPriceEditText", "id"));
		stkCountEditTextS = (EditText) pageView.findViewById(this
				.getElementID("xct_lthj_mt_stkCountEditText", "id"));
		stkMaxNumTextS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkMaxNumText", "id"));
		stkMaxNumUnitS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkMaxNumUnit", "id"));
		stkMaxNumS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkMaxNum", "id"));

		stkNameTextS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkNameText", "id"));
		nowPriceTextS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkNowPriceText", "id"));

		hardenTextS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkHardenText", "id"));// 涨停
		fallStayTextS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stkFallStayText", "id"));// 跌停
		stockPlaceS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_stockPlace", "id"));// 股票所属市场

		priceCutLayoutS = (LinearLayout) pageView.findViewById(this
				.getElementID("xct_lthj_mt_pricecut", "id"));
		priceAddLayoutS = (LinearLayout) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_priceadd", "id"));
		shortcutGroupS = (RadioGroup) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_shortcut_space", "id"));// 全半仓
		allStorehouseRadioS = (RadioButton) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_allStorehouse", "id"));
		halfStorehouseRadioS = (RadioButton) pageView.findViewById(this.getElementID(
				"xct_lthj_mt_halfStorehouse", "id"));

		sellBackRightDownLayout = (LinearLayout) pageView.findViewById(this
				.getElementID("xct_lthj_mt_entrust_backR_down", "id"));
		itemsTextS = (TextView) pageView.findViewById(this.getElementID(
				"xct_lthj_items", "id"));

		String stockCode = stkCodeEditTextS.getText().toString();
		if ("".equals(stockCode)) {
			allStorehouseRadioS.setEnabled(false);
			halfStorehouseRadioS.setEnabled(false);
		} else {
			allStorehouseRadioS.setEnabled(true);
			halfStorehouseRadioS.setEnabled(true);
		}
	}

	private TextView nowPriceTextS;
	private TextView stkNameTextS;

	/**
	 * A tap on price or count opens the shared input popup for that field with auto refresh
	 * paused, and a tap on count also clears any full/half choice so a manual count is not
	 * overwritten by a later count reply. A tap on the code field opens the picker instead.
	 */
	private void onEditTapped(EditText edittext)
	{
		
		if( this.currPage == 0){
			if (edittext == stkCountEditText || edittext == stkPriceEditText)
			{
				if(edittext == stkCountEditText){
					shortcutGroup.clearCheck();	
				}
				
				this.autoRefresh.setEnabled(false);
				this.popupHelper.bindEditText(edittext);
				this.popupHelper.setDismissListener(new disListener(edittext));
			}
			
			else{
				// The picker gets key "0" for the buy page or "1" for the sell page, and its
				// result returns to onActivityResult under request code 100 or 200.
				Intent intent = new Intent(instance,
						MT_OrderSendSAActiv.class);
				intent.putExtra("key", "0");
				startActivityForResult(intent, 100);
				return;
			}

			
		}else{
			if (edittext == stkCountEditTextS || edittext == stkPriceEditTextS)
			{
				if(edittext == stkCountEditTextS){
					shortcutGroupS.clearCheck();	
				}
				
				this.autoRefresh.setEnabled(false);
				this.popupHelper.bindEditText(edittext);
				this.popupHelper.setDismissListener(new disListener(edittext));
			}
			
			else{
				Intent intent = new Intent(instance,
						MT_OrderSendSAActiv.class);
				intent.putExtra("key", "1");
				startActivityForResult(intent, 200);
				return;
			}

		}
	}
	
	// 填充各档盘口的数据
	private void fillSellLevels(List levels) {
		// Sell-page counterpart of fillBuyLevels: it pads an empty list with the same ten
		// placeholders and fills the upper and lower sell rows.
		if (levels == null || levels.size() <= 0) {
			this.sellPrecision = "0.0";

			for(int i = 4; i >= 0; i--){
				HashMap oneLevel = new HashMap();
				oneLevel.put(quoteKeys[0], "卖" + this.levelLabels[i]);
				oneLevel.put(quoteKeys[1], "--");
				oneLevel.put(quoteKeys[2], "--");
				levels.add(oneLevel);
			}
			for (int i = 0; i < 5; i++){
				HashMap oneLevel = new HashMap();
				oneLevel.put(quoteKeys[0], "买" + this.levelLabels[i]);
				oneLevel.put(quoteKeys[1], "--");
				oneLevel.put(quoteKeys[2], "--");
				levels.add(oneLevel);
			}
		}

		int sellLength = levels.size();
		for (int i = 0; i < sellLength; i++) {
			Map oneLevel = (Map) levels.get(i);
			if (i < 5) {
				fillQuoteRow((LinearLayout) sellBackRightDownLayout.getChildAt(0), stkPriceEditTextS, oneLevel, i, this.sellPrecision);
			} else {
				fillQuoteRow((LinearLayout) sellBackRightDownLayout.getChildAt(2), stkPriceEditTextS, oneLevel, i % 5, this.sellPrecision);
			}
		}
	}

	// 更新卖出页面最新价、涨跌停及五档数据区信息
	private void updateSellQuot(CmdBuyQuot sellQuot)
	{
		// 停牌
		if (sellQuot.m_bIsStoped != null
				&& !"".equals(sellQuot.m_bIsStoped)
				&& "T"
						.equalsIgnoreCase(sellQuot.m_bIsStoped)) {

			// Sell-page counterpart of updateBuyQuot. It does not call AcntInfo, because the sell
			// page has no order-type spinner, and on the first quote it fills the price from index
			// 16, the buy-1 price.
			this.nowPriceTextS.setText("停牌");
			this.setElementSkin(skinContext, this.nowPriceTextS, "xct_lthj_skin_color_font_comm",
					"color", 1);
			if (sellQuot.marketInfo != null
					&& sellQuot.marketInfo.size() > 0) {
				this.sellAccountType = (String) sellQuot.marketInfo
						.get("AccountType");
				this.stockPlaceS.setText(this.sellAccountType);
			}
			this.hardenTextS.setText("--");
			this.fallStayTextS.setText("--");
			if(this.sellFirstQuote) {
				this.sellFirstQuote = false;
				if (sellQuot.marketInfo != null
						&& sellQuot.marketInfo.size() > 0) {
					this.stkMaxNumUnitS.setText((CharSequence) sellQuot.marketInfo
							.get("Unit"));
				}
				this.stkMaxNumTextS.setText("--");
			}
			this.autoRefresh.cancelRefresh();
		} else {
			this.sellPrecision = sellQuot.m_strStockPrec;
			String[] l = sellQuot.m_strData;

			if (this.sellLevelList != null) {
				this.sellLevelList.clear();
			}
			buildLevelRows(this.sellLevelList, l);
			fillSellLevels(this.sellLevelList);
			// As on the buy page, only values that start with a digit are parsed; others count as
			// 0.
			double precision = 0.0;
			String precision3 = this.sellPrecision.substring(0, 1);
			if (precision3.matches("[0-9]"))
				precision = Double.parseDouble(this.sellPrecision);
			String sellQuotData = sellQuot.m_strData[0];
			String valuable = sellQuotData.substring(0, 1);
			double sellprice = 0.0;
			if (valuable.matches("[0-9]"))
				sellprice = Double
						.parseDouble(sellQuot.m_strData[0]);
			if (sellprice != 0.0 && !"".equals(sellQuot.m_strData[0])) {
				this.nowPriceTextS.setText(sellQuot.m_strData[0]);
			} else {
				this.nowPriceTextS.setText(this.sellPrecision);
			}

			if (precision == sellprice) {
				this.setElementSkin(skinContext, this.nowPriceTextS,
						"xct_lthj_skin_color_font_comm",
						"color", 1);
			} else if (precision > sellprice) {
				this.setElementSkin(skinContext, this.nowPriceTextS, "xct_lthj_color_font_green",
						"color", 1);
			} else if (precision < sellprice) {
				this.setElementSkin(skinContext, this.nowPriceTextS, "xct_lthj_color_font_red",
						"color", 1);
			}

			// Index 5 fills the limit-up label and index 4 the limit-down label, the same as on
			// the buy page.
			this.hardenTextS.setText(sellQuot.m_strData[5]);
			this.fallStayTextS.setText(sellQuot.m_strData[4]);
			if (sellQuot.marketInfo != null
					&& sellQuot.marketInfo.size() > 0) {
				this.sellAccountType = (String) sellQuot.marketInfo
						.get("AccountType");
				this.stockPlaceS.setText(this.sellAccountType);
			}
			if(this.sellFirstQuote) {
				this.sellFirstQuote = false;
				if (sellQuot.marketInfo != null
						&& sellQuot.marketInfo.size() > 0) {
					this.stkMaxNumUnitS.setText((CharSequence) sellQuot.marketInfo
							.get("Unit"));
				}
				// The sell price starts at the buy-1 price when that is a positive number,
				// otherwise at the latest price shown.
				Double sellPrice = 0.0;
				if (!"".equals(sellQuot.m_strData[16])
						&& sellQuot.m_strData[16] != null) {
					String sellPrice3 = sellQuot.m_strData[16].substring(
							0, 1);
					if (sellPrice3.matches("\\d"))
						sellPrice = Double.valueOf(Double
								.parseDouble(sellQuot.m_strData[16]));
				}

				if (sellPrice != 0.0) {
					this.stkPriceEditTextS
							.setText(sellQuot.m_strData[16]);
				} else {
					this.stkPriceEditTextS.setText(this.nowPriceTextS.getText());
				}
				this.stkCountEditTextS.setFocusable(true);
				this.stkCountEditTextS.requestFocus();
			}

		}
	}

	// 初始化卖出页面
	final void setupSellPage()
	{
		// Wires the sell page. It has no limit/market buttons and no spinner, so sell orders are
		// always sent as limit orders; it ends by drawing placeholder levels.
		stkMaxNumS.setText("可卖数量:");
		stkCodeEditTextS.addTextChangedListener(priceTextWatcher);
		stkCountEditTextS.addTextChangedListener(priceTextWatcher);
		stkPriceEditTextS.addTextChangedListener(priceTextWatcher);

		this.setupTouchPopup(stkCodeEditTextS);
		this.setupTouchPopup(stkCountEditTextS);
		this.setupTouchPopup(stkPriceEditTextS);

		// instance is set in onCreate before the delayed setup message runs, so it is not null
		// here.
		sellConfirmButton.setOnClickListener(instance);
		// 屏蔽长按
		stkCodeEditTextS.setLongClickable(false);
		stkPriceEditTextS.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				return true;
			}
		});
		stkCountEditTextS.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				return true;
			}
		});
		priceCutLayoutS.setOnClickListener(instance);
		priceAddLayoutS.setOnClickListener(instance);
		allStorehouseRadioS.setOnClickListener(instance);
		halfStorehouseRadioS.setOnClickListener(instance);

		// The button stays disabled until priceTextWatcher sees all three sell fields filled.
		sellConfirmButton.setEnabled(false);
		sellConfirmButton.setText("下单");
		stkCodeEditTextS.setFocusable(true);
		stkCodeEditTextS.requestFocus();
		
		this.fillSellLevels(this.sellLevelList);
	}
	
	// 加载股东帐号
	final void loadSellAccounts()
	{
		// Copies StkAcnt of the first half of the session's account list into accountNames; for
		// example, 4 entries give entries 0 and 1. The buy index is synced only when the session's
		// current index is 0 or more, while the sell index is always synced. An empty list leaves
		// a single blank entry, and a null list leaves everything unchanged.
		Vector accounts = TradeSession.getInstance().accountList;
		if (accounts != null) {
			int l = accounts.size();
			this.accountNames.removeAllElements();
			if (l > 0) {
				int i;
				for (i = 0; i < l/2 ; i++) {
					Map item = (Map) accounts.elementAt(i);
					this.accountNames.addElement(item.get("StkAcnt").toString());
				}
				if (TradeSession.getInstance().currentAccountIndex >= 0)
					this.buyAccountIndex = TradeSession.getInstance().currentAccountIndex;
				this.sellAccountIndex = TradeSession.getInstance().currentAccountIndex;
			} else {
				this.accountNames.addElement("      ");
			}
		}
	}
	
	// 初始化买入页面
	final void setupBuyPage()
	{
		// Starts in limit mode and wires the buy page, including the text watcher and touch
		// popups. It then draws placeholder levels and creates the order-type spinner.
		stkMaxNum.setText("可买数量:");
		limitedPriceButton.setSelected(true);
		
		marketPriceButton.setSelected(false);
		
		limitedPriceButton.setOnClickListener(instance);
		marketPriceButton.setOnClickListener(instance);
		
		confirmButton.setOnClickListener(instance);

		stkCodeEditText.setLongClickable(false);
		stkPriceEditText.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				return true;
			}
		});
		stkCountEditText.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				return true;
			}
		});
		priceCutLayout.setOnClickListener(instance);
		priceAddLayout.setOnClickListener(instance);
		allStorehouseRadio.setOnClickListener(instance);
		halfStorehouseRadio.setOnClickListener(instance);
		// 交易数据变化监听
		stkCodeEditText.addTextChangedListener(priceTextWatcher);
		stkCountEditText.addTextChangedListener(priceTextWatcher);
		stkPriceEditText.addTextChangedListener(priceTextWatcher);

		this.setupTouchPopup(stkCodeEditText);
		this.setupTouchPopup(stkCountEditText);
		this.setupTouchPopup(stkPriceEditText);

		// 初始化确定按钮
		confirmButton.setEnabled(false);
		confirmButton.setText("下单");
		stkCodeEditText.setFocusable(true);
		stkCodeEditText.requestFocus();
		this.fillBuyLevels(this.buyLevelList);
		// 委托类型下拉列表，只能初始化一次
		initAccountSpinner();

	}

	
	// 延时刷新可买、可卖数量
	private Handler delayHandler = new Handler() {
		// Message 100 re-queries the buy maximum and message 200 the sell maximum. The price step
		// buttons post them with a one-second delay, and applyBuyQuot posts them at once. Setting
		// the first-count flag makes the reply decide the shortcuts again and refill any checked
		// shortcut.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				buyFirstCount = true;
				getCurrentCount();
				break;
			case 200:
				sellFirstCount = true;
				getCurrentCountS();
				break;
			}
		};
	};
	
	/**
	 * Serves both pages despite its name. The count message posted here is handled only after this
	 * call returns, by which time the quote has filled the price field that the count query needs;
	 * clearCode runs before the update so the previous code's inputs are gone first.
	 */
	private void applyBuyQuot(CmdBuyQuot quot)
	{
		if(currPage == 0){
			if(this.buyFirstQuote){
				this.delayHandler.sendEmptyMessage(100);
				this.clearCode();
			}else{
				this.clearQuot();
			}
		
			this.updateBuyQuot(quot);
		}else{
			if(this.sellFirstQuote){
				this.delayHandler.sendEmptyMessage(200);
				this.clearCodeS();
			}else{
				this.clearQuotS();
			}
		
			this.updateSellQuot(quot);
		}
	}

	//买入初始化委托类型下拉列表
	private void initAccountSpinner()
	{
		
		// Builds the spinner only once; it binds the "currency" key to its text view and sets its
		// colours and backgrounds from the skin, then loads the placeholder item.
		if (this.accountSpinner == null) {
			final Resources res = this.skinContext.getResources();
			
			this.spinnerRowLayout.removeAllViews();
			this.accountSpinner = new MyAssetsSpinner(this, spinnerRowLayout, this
					.getElementID("xct_lthj_layout_myassets_spinner_item",
							"layout"), this.getElementID(
							"xct_lthj_layout_myassets_spinner_dropdown",
							"layout"), new String[] { "currency" },
					new int[] { this
							.getElementID(
									"xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
									"id") });
			
			Map colors = new HashMap();
			colors
					.put(
							getElementID(
									"xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
									"id"),
							res.getColor(getElementID(
									"xct_lthj_skin_color_font_myassetsvalue_white",
									"color")));
			colors
					.put(
							getElementID(
									"xct_lthj_id_myassets_spinner_item_tview_currency",
									"id"),
							res.getColor(getElementID(
									"xct_lthj_skin_color_font_spinner_gray",
									"color")));
			this.accountSpinner.getStyle().setTextColors(colors);
			
			Map backs = new HashMap();
			backs.put(getElementID(
					"xct_lthj_id_myassets_totalassets_llayout_llayout_spinner",
					"id"), res.getDrawable(getElementID(
					"xct_lthj_skin_draw_myassets_spinner_bg",
					"drawable")));
			backs
					.put(
							getElementID(
									"xct_lthj_id_myassets_spinner_dropdown_iview",
									"id"),
							res.getDrawable(getElementID(
									"xct_lthj_skin_draw_myassets_spinner_bg",
									"drawable")));
			backs
					.put(
							getElementID(
									"xct_lthj_id_myassets_spinner_dropdown_item",
									"id"),
							res.getDrawable(getElementID(
									"xct_lthj_skin_draw_spinner_dropdown_itembg",
									"drawable")));
			this.accountSpinner.getStyle().setBackgrounds(backs);
			this.accountSpinner.refresh();
			
			this.accountSpinner.setItems(entrustTypeList());
		}
		// The spinner stays disabled until AcntInfo loads real order types.
		this.accountSpinner.setEnabled(false);
	}
	
	/**
	 * Same wrapping as toMapList, applied to the placeholder entrustTypeNames.
	 */
	private ArrayList entrustTypeList() {
		ArrayList alist = new ArrayList();
		int i, l = this.entrustTypeNames.length;
		for (i = 0; i < l; i++) {
			HashMap item = new HashMap();
			item.put("currency", this.entrustTypeNames[i]);
			alist.add(item);
		}
		return alist;
	}
	
	/**
	 * Chooses the market order types for an account kind. It resets the static selectedIndex so an
	 * earlier choice does not carry over, and sets entrustTypeCode to the first type of the list
	 * (1 or 6), which getCurrentCount sends for market-mode counts until confirmOrder works it out
	 * again from the selection. entrustTypeCode and cashAccount are static and shared by all
	 * instances.
	 */
	public void AcntInfo(String accountNum){
		MyAssetsSpinner.selectedIndex = 0;
		if("0".equals(accountNum)||"2".equals(accountNum)){
			this.accountSpinner.setItems(toMapList(cancelOptionLabels));
			cashAccount = true;
			entrustTypeCode = 1;
			this.accountSpinner.setEnabled(true);
		}else{
			this.accountSpinner.setItems(toMapList(fiveLevelCancelOptions));
			cashAccount = false;
			entrustTypeCode = 6;
			this.accountSpinner.setEnabled(true);
		}
	}

	// 为true时市价委托类型从对手方最优价格起编号，否则从五档即时转成限价起编号
	private static boolean cashAccount;
	
	/**
	 * 校验买入输入并生成确认框内容
	 * 
	 * @return 输入有误时返回null
	 */
	
	private Map buildBuyEntrust() {
		// Checks code, price and count in that order. The first failure gets focus and a toast,
		// and null is returned, so callers must handle null.
		final String stockCode = stkCodeEditText.getText()
				.toString();
		final String price = stkPriceEditText.getText()
				.toString();
		final String count = stkCountEditText.getText()
				.toString();
		String err = "";
		if (stockCode.length() < 6) {
			err = "您当前输入的股票代码不能为空,请填写完整";
			this.stkCodeEditText.requestFocusFromTouch();
			this.stkCodeEditText.requestFocus();
		}

		else if ("".equals(price)||price == null) {
			err = "您当前输入的价格不能为空,请填写完整";
			this.stkPriceEditText.requestFocusFromTouch();
			this.stkPriceEditText.requestFocus();
		} else if ("".equals(count)||count == null) {
			err = "您当前输入的委托数量不能为空,请填写完整";
			this.stkCountEditText.requestFocusFromTouch();
			this.stkCountEditText.requestFocus();
		}
	
		if (err != "") {
			this.dialogTool.showToast(instance, err);
			return null;
		}
		
		// Keys are the confirmation labels, so the dialog can look up each row by the label it
		// prints.
		Map sellConfirmInfo = new HashMap();
		if(limitedPriceButton.isSelected()){
			// The amount is computed in float and shown with three decimals. For example, 100 ×
			// 10.5 gives "1050.000". A count with decimals, such as "600.00", is also accepted.
			Float moneyF = Float.parseFloat(count)
			* Float.valueOf(Float.parseFloat(price));
			String moneyS = new DecimalFormat("0.000").format(moneyF);
			sellConfirmInfo.put(this.buyConfirmLabels[0], this.buyAccountType
					+ " " + TradeSession.getInstance().accountName);
			sellConfirmInfo.put(this.buyConfirmLabels[1], this.stkCodeEditText
					.getText().toString());
			
			sellConfirmInfo.put(this.buyConfirmLabels[2],"限价委托");
			sellConfirmInfo.put(this.buyConfirmLabels[3], price);
			sellConfirmInfo.put(this.buyConfirmLabels[4], count);
			sellConfirmInfo.put(this.buyConfirmLabels[5], moneyS
					+ "(不含手续费)");
		}else{
			// A market order has no price, so the row shows the spinner's selected order type and
			// the count only.
			sellConfirmInfo.put(this.buyConfirmLabelsShort[0], this.buyAccountType
					+ " " + TradeSession.getInstance().accountName);
			sellConfirmInfo.put(this.buyConfirmLabelsShort[1], this.stkCodeEditText
					.getText().toString());
			sellConfirmInfo.put(this.buyConfirmLabelsShort[2], this.accountSpinner
					.getSelectedText());
			sellConfirmInfo.put(this.buyConfirmLabelsShort[3], count);
		}
		return sellConfirmInfo;
	}
	
	/*
	 *  买入确认框
	 */
	private void confirmBuyOrder() {
		// Turns auto refresh off while the dialog is open; its dismiss listener is built around
		// autoRefresh, and the confirm button reaches confirmClick through onClickLis. The label
		// array passed must be the one whose strings were used as keys.
		Map confirmInfo = this.buildBuyEntrust();
		// nothing to confirm: the builder has told the user what is missing
		if (confirmInfo == null)
			return;
		this.autoRefresh.setEnabled(false);
		if(this.limitedPriceButton.isSelected()){
			dialogTool.showListPopupWithDismiss("取消", "确定",
				"融资买入信息确认", confirmInfo, this.buyConfirmLabels, false,
				true, new AutoRefresh.ARPopupOnDismissListener(this.autoRefresh), true, null,
				new onClickLis(), null);
		}else{
			dialogTool.showListPopupWithDismiss("取消", "确定",
					"融资买入信息确认", confirmInfo, this.buyConfirmLabelsShort, false,
					true, new AutoRefresh.ARPopupOnDismissListener(this.autoRefresh), true, null,
					new onClickLis(), null);
		}
	}

	// 清空代码及其相关
	public void clearCode() {
			
			// Clears everything tied to the previous buy code except the code field and
			// buyStockCode: price, count, maximum, name and unit, the shortcut choice and the
			// quote area.
			if (this.stkPriceEditText!= null) {
				this.stkPriceEditText.getText().clear();
			}

			if (this.stkCountEditText != null) {
				this.stkCountEditText.getText().clear();
			}

			if (this.stkMaxNumText != null) {
				this.stkMaxNumText.setText("");
			}
			if (this.stkNameText != null) {
				this.stkNameText.setText("");
			}
			if (stkMaxNumUnit != null) {
				stkMaxNumUnit.setText("");
			}
			clearBuySellRadio();
			
			// 清除报价信息
			this.clearQuot();
	
	}
	
	// 清空代码输入框
	
	public void clearCodeEdit() {
		// Also hides the refresh-time bar, which both pages share.
		if (this.stkCodeEditText != null) {
			stkCodeEditText.getText().clear();
		}
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * Sell-page counterpart of clearCodeEdit.
	 */
	public void clearCodeEditS(){
		if (this.stkCodeEditTextS != null) {
			stkCodeEditTextS.getText().clear();
		}
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.INVISIBLE);
		}
	}

	
	
	//买入清空最新价及指标
	public void clearQuot() {
		// Empties the level list and then refills it with placeholders, which also resets
		// buyPrecision to "0.0".
		if (this.nowPriceText != null) {
			this.nowPriceText.setText("");
		}
		if (this.hardenText != null) {
			this.hardenText.setText("");
		}
		if (this.fallStayText != null) {
			this.fallStayText.setText("");
		}

		if (this.stockPlace != null) {
			this.stockPlace.setText("");
		}
		if (this.buyLevelList != null) {
			this.buyLevelList.clear();
		}

		this.fillBuyLevels(this.buyLevelList);
	}
	
	//卖出清空最新价及指标
	public void clearQuotS() {
		// Sell-page counterpart of clearQuot.
		if (this.nowPriceTextS != null) {
			this.nowPriceTextS.setText("");
		}
		if (this.hardenTextS != null)
			this.hardenTextS.setText("");
		 if (this.fallStayTextS != null)
			 this.fallStayTextS.setText("");if (this.stockPlaceS != null)
			 this.stockPlaceS.setText("");
	
		if (this.sellLevelList != null) {
			this.sellLevelList.clear();
		}

		this.fillSellLevels(this.sellLevelList);
	}
	

	//卖出清空代码
	public void clearCodeS(){
		// Sell-page counterpart of clearCode; the code field and sellStockCode are kept.
		if (this.stkPriceEditTextS != null) {
			stkPriceEditTextS.getText().clear();
		}

		if (this.stkCountEditTextS != null) {
			this.stkCountEditTextS.getText().clear();
		}
		if (this.stkMaxNumTextS != null) {
			this.stkMaxNumTextS.setText("");
		}
		
		if (this.stkNameTextS != null) {
			this.stkNameTextS.setText("");
		}
		
		if (this.stkMaxNumUnitS != null) {
			stkMaxNumUnitS.setText("");
		}

		clearBuySellRadioS();
		this.clearQuotS();
	}
	//清空买入单选框
		public void clearBuySellRadio(){
		  // Unchecks both buy shortcuts so a later count reply does not refill the count field.
		  shortcutGroup.clearCheck();
	}
		public void clearBuySellRadioS(){
			  shortcutGroupS.clearCheck();
		}
	
	// 根据当前代码查找市场信息并选定股东帐号
	public void codeTextLostFocus() {
		// Looks up the current page's code in TradeSession and takes the first byte of its
		// AccountNum, or 0 without market info, to find the account index. A found index becomes
		// the session's current account. When the lookup returns -1, idx stays 0, the else branch
		// runs and account 0 becomes current; for example, a return of 2 makes 2 current.
		// Exceptions are printed and ignored.
		try {
			int idx = 0;
			if(this.currPage == 0){
				this.buyAccountIndex = 0;
				if (buyStockCode.length() >= 6) {
					Map marketInfo = TradeSession.getInstance().findAccount(
							buyStockCode);
					this.buyMarketInfo = marketInfo;
					byte acctFlag = marketInfo != null ? ((String) marketInfo
							.get("AccountNum")).getBytes()[0] : (byte) 0;

					if (TradeSession.getInstance().accountList != null
							&& TradeSession.getInstance().accountList.size() > 0
							&& buyAccountIndex >= 0) {
						if ((buyAccountIndex = TradeSession.getInstance().findAccountIndex(
								TradeSession.getInstance().accountList, acctFlag)) != -1) {
							idx = buyAccountIndex;
						}
						if (buyAccountIndex == idx) {
							TradeSession.getInstance().currentAccountIndex = buyAccountIndex;
						} else if (idx < 0) {
							buyAccountIndex = 0;
						} else {
							buyAccountIndex = idx;
							TradeSession.getInstance().currentAccountIndex = buyAccountIndex;
						}
					}
				}
			}else{
				this.sellAccountIndex = 0;
				if (sellStockCode.length() >= 6) {
					Map marketInfo = TradeSession.getInstance().findAccount(
							sellStockCode);
					this.sellMarketInfo = marketInfo;
					byte acctFlag = marketInfo != null ? ((String) marketInfo
							.get("AccountNum")).getBytes()[0] : (byte) 0;

					if (TradeSession.getInstance().accountList != null
							&& TradeSession.getInstance().accountList.size() > 0
							&& sellAccountIndex >= 0) {
						if ((sellAccountIndex = TradeSession.getInstance().findAccountIndex(
								TradeSession.getInstance().accountList, acctFlag)) != -1) {
							idx = sellAccountIndex;
						}
						if (sellAccountIndex == idx) {
							TradeSession.getInstance().currentAccountIndex = sellAccountIndex;
						} else if (idx < 0) {
							sellAccountIndex = 0;
						} else {
							sellAccountIndex = idx;
							TradeSession.getInstance().currentAccountIndex = sellAccountIndex;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//弹出框确认点击
	class onClickLis implements View.OnClickListener {
		/**
		 * Confirm-button listener shared by the buy and sell confirmation dialogs.
		 */
		onClickLis() {
			super();
		}

		/**
		 * confirmClick reads currPage to tell which page's order is being confirmed.
		 */
		public void onClick(View v) {
			confirmClick();
		}

	}
	
	//输入弹出框关闭监听器
	class disListener implements PopupWindow.OnDismissListener {
		/**
		 * Remembers which field the input popup was opened for, so the dismissal can act on that
		 * page.
		 */
		private EditText edittext;

		public disListener(EditText edittext) {
			this.edittext = edittext;
		}

		/**
		 * Turns auto refresh back on and schedules it. If the popup belonged to a code field, that
		 * page's inputs and quote are cleared.
		 */
		public void onDismiss() {

			autoRefresh.setEnabled(true);
			autoRefresh.scheduleRefresh();
			if (edittext == stkCodeEditText) {
				clearCode();
			}
			else if(edittext == stkCodeEditTextS){
				clearCodeS();
			}
		}
	}

	/**
	 * For any message, it drops other pending messages with the same what and puts focus back in
	 * the buy code field.
	 */
	Handler screenHandler = new Handler() {
		public void handleMessage(Message msg) {
			screenHandler.removeMessages(msg.what);
			stkCodeEditText.setFocusable(true);
			stkCodeEditText.requestFocus();
		};
	};
	
	//获取当前代码最大可买数量
	public void getCurrentCount() {
		// Sends no request unless the code has six or more characters and the price field is
		// filled. The maximum label is emptied first so a stale value is not shown while waiting.
		// Market mode sends entrustTypeCode, limit mode "0"; the reply arrives in
		// responseExchCallBack or errorExchCallBack.
		try {
			
			if (stkCodeEditText.length() < 6) {
				return;
			}		
			if(this.stkPriceEditText.getText().toString().equals("")){
				return;
			}else{
				stkMaxNumText.setText("");
			
				CmdQueryBuyCount bc = new CmdQueryBuyCount();
				bc.m_strStockCode = buyStockCode;
				TradeSession.getInstance().currentStockCode = bc.m_strStockCode;
				final String price = this.stkPriceEditText.getText().toString();
				if (price == null || "".equals(price)) {
					bc.m_strEntPrice = nowPriceText.getText().toString();
				} else {
					bc.m_strEntPrice = this.stkPriceEditText.getText().toString();
				}
				if (marketPriceButton.isSelected()) {
					// 市价
					bc.m_strEntType = String.valueOf(entrustTypeCode);
				} else {
					bc.m_strEntType = "0";
				}
				TradeSession.getInstance().request(bc, buyAccountIndex);
				ExchRequester.request(this, bc, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取最大可卖数量
	public void getCurrentCountS() {
		// Sell-page counterpart of getCurrentCount; the order type is always "0" because the sell
		// page has no market mode.
		try {
			
			if (stkCodeEditTextS.length() < 6) {
				return;
			}		
			if(this.stkPriceEditTextS.getText().toString().equals("")){
				return;
			}else{
				stkMaxNumTextS.setText("");
			
				CmdMTSellCount sc = new CmdMTSellCount();
				final String price = this.stkPriceEditTextS.getText().toString();
				if (price == null || "".equals(price)) {
					sc.m_strEntPrice = nowPriceTextS.getText().toString();
				} else {
					sc.m_strEntPrice = this.stkPriceEditTextS.getText().toString();
				}
				sc.m_strEntType = "0";
				TradeSession.getInstance().currentStockCode = sellStockCode;
				TradeSession.getInstance().request(sc, sellAccountIndex);
				ExchRequester.request(this, sc, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 买入页面先做退市风险检查，卖出页面直接下单
	public void confirmClick() {
		// The buy page goes through the delisting risk check first, with the account index
		// refreshed beforehand; the sell page sends the order straight away with "0".
		if (currPage == 0) {
			codeTextLostFocus();
			delistedChecker.handleDelistedWarn(TradeSession.getInstance().delistedWarnInfo, buyAccountIndex);
		} else {
			confirmOrder("0");
		}
	}

	//组装委托并发送到服务器
	@Override
	public void confirmOrder(String isRishReminder) {

		// Fills one order from the current page. A limit buy is type "0". A market buy is the
		// spinner index plus 1 when cashAccount is set, plus 6 otherwise; for example, index 2 on
		// an account of kind "0" sends 3, and index 1 on any other sends 7. checkRisk is set after
		// the session request but before sending, and an empty argument leaves it unchanged.
		try {
			
				final CmdMTOneEntrust ec = new CmdMTOneEntrust(1702);
				
				if(currPage == 0){
					if( limitedPriceButton.isSelected()){
						ec.m_entrustType = "0";
					}else{
						if(cashAccount){
							entrustTypeCode = MyAssetsSpinner.selectedIndex + 1;
						}else{
							entrustTypeCode = MyAssetsSpinner.selectedIndex + 6;
						}
						ec.m_entrustType = "" + entrustTypeCode;
						Log.i("info", "最终发送：" + entrustTypeCode);
					}
					ec.m_mtEntrustType = "1";
					TradeSession.getInstance().currentStockCode = buyStockCode;
					ec.m_bBS_Flag = "B"; // 买入
					ec.m_strEntPrice = stkPriceEditText.getText().toString();						
					ec.m_strEntAmount = stkCountEditText.getText().toString(); // 委托数量
					
					TradeSession.getInstance().request(ec, buyAccountIndex);
				}else{
					ec.m_entrustType = "0";
					ec.m_mtEntrustType = "2";
					TradeSession.getInstance().currentStockCode = sellStockCode;						
					ec.m_bBS_Flag = "S"; // 卖出
					ec.m_strEntPrice = stkPriceEditTextS.getText().toString();						
					ec.m_strEntAmount = stkCountEditTextS.getText().toString(); // 委托数量
					
					TradeSession.getInstance().request(ec, sellAccountIndex);	
				}
				
				if (!TextUtils.isEmpty(isRishReminder)) {
					ec.checkRisk = isRishReminder;
				}
							
				ExchRequester.request(this, ec, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refresh hook of the page callback: it requests the quote again for whichever page is shown.
	 */
	@Override
	public void autoRequest() {
		
		if(currPage == 0){
			this.getQuotData(true);
		}else if(currPage == 1){
			this.getQuotDataS(true);
		}

	}
	/**
	 * Needs a code of six or more characters. codeTextLostFocus runs first so buyMarketInfo and
	 * buyAccountIndex match the code. A non-empty queryQuotList selects CmdQueryBuyQuot, sent with
	 * the last flag true; otherwise CmdQuotBuyQuot is sent with it false.
	 */
	public void getQuotData(boolean isNeedShowWaiting) {
		if (buyStockCode == null || buyStockCode.length() < 6) {
			return;
		}
		codeTextLostFocus();

		try {
			CmdBuyQuot quot;
			if (TradeSession.getInstance().queryQuotList.size() > 0) {
				quot = new CmdQueryBuyQuot();
				quot.marketInfo = this.buyMarketInfo;
				quot.m_strStockCode = this.buyStockCode;
				TradeSession.getInstance().currentStockCode = quot.m_strStockCode;

				TradeSession.getInstance().request(quot, buyAccountIndex);
				ExchRequester.request(this, quot, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				return;
			} else {
				
				quot = new CmdQuotBuyQuot();
				quot.marketInfo = this.buyMarketInfo;
				quot.m_strStockCode = this.buyStockCode;
				TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
				TradeSession.getInstance().request(quot, buyAccountIndex);
				ExchRequester.request(instance, quot, instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sell-page counterpart of getQuotData, using sellMarketInfo and sellAccountIndex.
	 */
	public void getQuotDataS(boolean isNeedShowWaiting) {
		if (sellStockCode == null || sellStockCode.length() < 6) {
			return;
		}

		try {
			codeTextLostFocus();
			CmdBuyQuot quot;
			if (TradeSession.getInstance().queryQuotList.size() > 0) {
				quot = new CmdQueryBuyQuot();
				quot.marketInfo = this.sellMarketInfo;
				quot.m_strStockCode = this.sellStockCode;
				TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
				// The sell-page quote is sent with sellAccountIndex.
				TradeSession.getInstance().request(quot, sellAccountIndex);
				ExchRequester.request(this, quot, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				return;
			} else {
								
				quot = new CmdQuotBuyQuot();
				quot.marketInfo = this.sellMarketInfo;
				quot.m_strStockCode = this.sellStockCode;
				TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
				TradeSession.getInstance().request(quot, sellAccountIndex);
				ExchRequester.request(instance, quot, instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验卖出输入并生成确认框内容
	 * 
	 * @return 输入有误时返回null
	 */
	private Map buildSellEntrust()
	{
		// 检查输入框数据,如果有误,则让其获得焦点
		final String code = stkCodeEditTextS.getText().toString();
		// Validates the sell fields in the same order as the buy page. The amount is count × price
		// in three decimals; for example, 200 × 12.5 gives "2500.000". Here the count is parsed as
		// a whole number.
		final String price = stkPriceEditTextS.getText().toString();
		final String count = stkCountEditTextS.getText().toString();

		String err = "";
		if (code.length() < 6) {
			err = "您当前输入的股票代码不能为空,请填写完整";
			this.stkCodeEditTextS.requestFocusFromTouch();
			this.stkCodeEditTextS.requestFocus();
		} else if ("".equals(price) || price == null) {
			err = "您当前输入的价格不能为空,请填写完整";
			this.stkPriceEditTextS.requestFocusFromTouch();
			this.stkPriceEditTextS.requestFocus();
		} else if ("".equals(count) || count == null) {
			err = "您当前输入的委托数量不能为空,请填写完整";
			this.stkCountEditTextS.requestFocusFromTouch();
			this.stkCountEditTextS.requestFocus();
		}

		if (err != "") {
			this.dialogTool.showToast(instance, err);
			return null;
		}
		Float moneyF = Integer.parseInt(count)
				* Float.valueOf(Float.parseFloat(price));
		String moneyS = new DecimalFormat("0.000").format(moneyF);
		Map sellConfirmInfo = new HashMap();
		sellConfirmInfo.put(this.sellConfirmLabels[0], this.sellAccountType
				+ " " + TradeSession.getInstance().accountName);

		sellConfirmInfo.put(this.sellConfirmLabels[1], this.stkCodeEditTextS.getText()
				.toString());
		
		sellConfirmInfo.put(this.sellConfirmLabels[2], "限价委托");
		
		sellConfirmInfo.put(this.sellConfirmLabels[3], price);
		sellConfirmInfo.put(this.sellConfirmLabels[4], count);
		sellConfirmInfo.put(this.sellConfirmLabels[5], moneyS
				+ "(不含手续费)");

		return sellConfirmInfo;
	}

	// 卖出确认框
	private void confirmSellOrder()
	{
		// Turns auto refresh off while the sell confirmation is open; confirming goes through
		// onClickLis to confirmClick.
		Map sellConfirmInfo = this.buildSellEntrust();
		if (sellConfirmInfo == null)
			return;
		autoRefresh.setEnabled(false);
		dialogTool.showListPopupWithDismiss("取消", "确定",
				"融券卖出信息确认", sellConfirmInfo, this.sellConfirmLabels,
				false, true, new AutoRefresh.ARPopupOnDismissListener(this.autoRefresh), true, null,
				new onClickLis(), null);
	}

	/**
	 * Clears AutoRefresh's requesting flag and then queries the maximum again: always on the sell
	 * page, and on the buy page only in limit mode.
	 */
	public void setItemsClick(){
			autoRefresh.setRequesting(false);
			if(currPage == 0){
				if(limitedPriceButton.isSelected()){
					getCurrentCount();
				}
			}else{
				getCurrentCountS();
			}
	}
	
	@Override
	public void AfterOrderSuccess() {
	}
	
	/**
	 * Resets the current page: code field, inputs and quote are cleared and the stock code is
	 * emptied, so later refreshes return early in getQuotData without a request.
	 */
	@Override
	public void updateWidgetData() {
		if (currPage == 0) {
			clearCodeEdit();
			clearCode();
			buyStockCode = "";
		} else if (currPage == 1) {
			clearCodeEditS();
			clearCodeS();
			sellStockCode = "";
		}
	}
	
	/**
	 * Accessors the page callback uses to reach this activity, its AutoRefresh and its DialogTool.
	 */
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
	
	/**
	 * Count-query errors do not stop refreshing; a message containing "408" turns it off and shows
	 * an error popup with a dismiss listener built around autoRefresh, while other messages show a
	 * toast. For other requests refreshing is cancelled first, and it is rescheduled for non-"408"
	 * errors except those of an order.
	 */
	@Override
	public void errorExchCallBack(String errorMsg, ExchCmd reqCmd) {
		if((reqCmd instanceof CmdQueryBuyCount) || (reqCmd instanceof CmdMTSellCount))
		{
			if (errorMsg.contains("408")) {
				autoRefresh.setEnabled(false);
				this.dialogTool.showErrorPopup(instance, errorMsg, new AutoRefresh.ARPopupOnDismissListener(this.autoRefresh));
			} else {
				this.dialogTool.showToast(instance, errorMsg);
			}
			
		}else{
			autoRefresh.cancelRefresh();
			if (errorMsg.contains("408")) {
				autoRefresh.setEnabled(false);
				this.dialogTool.showErrorPopup(instance, errorMsg, new AutoRefresh.ARPopupOnDismissListener(autoRefresh));
			} else {
				if(!(reqCmd instanceof CmdMTOneEntrust)){
					autoRefresh.scheduleRefresh();
				}
				this.dialogTool.showToast(instance, errorMsg);
			}
		}
	}
	
	/**
	 * Cancels any pending refresh first; the count branches reschedule it, and a quote reschedules
	 * it through setRefershTime only while the market is open. Any exception is logged and
	 * ignored.
	 */
	@Override
	public void responseExchCallBack(ExchCmd reqCmd) {
		Log.i("info", "" + reqCmd.getClass().getName());
		try {
			autoRefresh.cancelRefresh();
			// The account index is refreshed before the warning is handled, so the checker gets
			// the index for the current code.
			if(reqCmd instanceof CmdCheckIsSigedDelistedWarn){
				codeTextLostFocus();
				if(currPage == 0)
					delistedChecker.handleDelistedWarn(reqCmd,buyAccountIndex);
				else
					delistedChecker.handleDelistedWarn(reqCmd,sellAccountIndex);
			}
			else if(reqCmd instanceof CmdSignDelistedWarn){
				delistedChecker.handleSignResult(reqCmd);
			}
			// 可买数量查询返回
			else if (reqCmd instanceof CmdQueryBuyCount){
				dialogTool.showMessage(instance, "数据更新成功");
				CmdQueryBuyCount buyObj = (CmdQueryBuyCount) reqCmd;
				
				// A non-zero result code shows 0 as the maximum and goes down the error path.
				if (buyObj.resCode != 0) {
					this.stkMaxNumText.setText("0");
					errorExchCallBack(buyObj.m_strErrMsg, buyObj);

				} else {
					String maxCountText = buyObj.m_strEntAmount;
					this.stkMaxNumText.setText(maxCountText);
					// Only the first reply after a new code or a price step decides the shortcuts:
					// an empty or zero maximum disables them, while a positive one enables them
					// and clicks again any checked shortcut so the count follows the new maximum.
					if(buyFirstCount == true){
						buyFirstCount = false;
						if(maxCountText != null){
							String buyTrimEntCount = maxCountText.trim();
							if(buyTrimEntCount.length() == 0){
								setBuyTradeEnabled(false);
							}else{
								// The text is normalised by NumberFormatter before it is parsed as
								// a whole number.
								if((Integer.parseInt(NumberFormatter.format(buyTrimEntCount)) == 0)){
									setBuyTradeEnabled(false);
								}else{
									setBuyTradeEnabled(true);
									if(allStorehouseRadio.isChecked()){
										this.onClick(allStorehouseRadio);
									}
									else if (halfStorehouseRadio.isChecked()) {
										this.onClick(halfStorehouseRadio);
									}
								}
							}
						}else{
							setBuyTradeEnabled(false);
						}
					}
				}
				autoRefresh.scheduleRefresh();
			}else if (reqCmd instanceof CmdMTSellCount){
				dialogTool.showMessage(instance, "数据更新成功");
				CmdMTSellCount sellObj = (CmdMTSellCount) reqCmd;
				if (sellObj.resCode != 0) {
					this.stkMaxNumTextS.setText("0");
					errorExchCallBack(sellObj.m_strErrMsg, sellObj);
				} else {
					String maxCountTextS = sellObj.m_strEntAmount;
					this.stkMaxNumTextS.setText(maxCountTextS);
					if(sellFirstCount == true){
						sellFirstCount = false;
						if(maxCountTextS != null){
							String sellTrimEntCount = maxCountTextS.trim();
							if(sellTrimEntCount.length() == 0){
								setSellTradeEnabled(false);
							}else{
								// Same rule on the sell page: a zero maximum disables the sell
								// shortcuts.
								if((Integer.parseInt(NumberFormatter.format(sellTrimEntCount)) == 0)){
									setSellTradeEnabled(false);
								}else{
									setSellTradeEnabled(true);
									if(allStorehouseRadioS.isChecked()){
										this.onClick(allStorehouseRadioS);
									}
									else if (halfStorehouseRadioS.isChecked()) {
										this.onClick(halfStorehouseRadioS);
									}
								}
							}
						}else{
							setSellTradeEnabled(false);
						}
					}
				}
				autoRefresh.scheduleRefresh();
			}else if (reqCmd instanceof CmdMTOneEntrust) {
				// The account index is refreshed first, so the checker reports the result against
				// the right account.
				CmdMTOneEntrust entrustObj = (CmdMTOneEntrust) reqCmd;
				codeTextLostFocus();
				if(currPage == 0)
					this.delistedChecker.handleEntrustResult(entrustObj, buyAccountIndex);
				else
					this.delistedChecker.handleEntrustResult(entrustObj, sellAccountIndex);
					
			} else if (reqCmd instanceof CmdBuyQuot) {
				// 行情查询返回
				final CmdBuyQuot quot = (CmdBuyQuot) reqCmd;

				// Closes the input popup, hands the quote to setRefershTime, which applies it to
				// the current page, and passes index 27 to the delisting checker.
				dialogTool.showMessage(instance, "数据更新成功");
				popupHelper.dismiss();
				setRefershTime(quot.m_strStockState, quot.m_strStockData, quot);
				delistedChecker.setDelistedFlag(quot.m_strData[27]);
			}

		} catch (Exception e) {
			TradeLog.log("---EntrustActiv-responseExchCallBack-e=" + e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Created in onCreate; the page callback getters expose these two.
	 */
	DialogTool dialogTool; // 弹出框工具类
	AutoRefresh autoRefresh;
	// 皮肤资源
	Resources skinResources;
	Context skinContext;

	/**
	 * Order matters: instance is set before the helpers that take it, both pages are bound before
	 * updateUI skins their widgets, and the pager and listeners are set up last through the
	 * delayed message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(this
				.getElementID(
						"xct_lthj_mt_layout_ordersend_viewpager",
						"layout"));
		instance = this;
			
		// 获取资源
		this.skinResources = SkinManagerObservable.getInstance()
				.getBaseContext().getResources();
		this.skinContext = SkinManagerObservable.getInstance()
				.getBaseContext();

		// 页面添加入栈
		ActivityStack.getActivityStack().pushActivity(this);
		this.dialogTool = new DialogTool(this);
		this.autoRefresh = new AutoRefresh(this);
		
		this.popupHelper = new PopupHelper(instance);
		
		this.delistedChecker = new DelistedWarnChecker(instance);

		this.titleLayout = (MTTitleRLayout) findViewById(this.getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		initTitleBar();
		
		this.stockStateText = (TextView) findViewById(getElementID(
				"xct_lthj_id_myassets_location_tview",
				"id"));
		this.openStateIcon = (ImageView) findViewById(getElementID(
				"xct_lthj_about",
				"id"));
		this.aboutPriceText = (TextView) findViewById(getElementID(
				"xct_lthj_location_aboutPrice",
				"id"));
		
		// 刷新时间栏布局
		this.refreshLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_location", "id"));
		this.refreshLayout.setVisibility(View.INVISIBLE);
		this.tabGroup = (RadioGroup) findViewById(
				this.getElementID("xct_lthj_page_query_mainframe_RadioGroup",
						"id")); 
		this.buyTabRadio = (RadioButton) findViewById(this.getElementID(
				"xct_lthj_radio_button0", "id"));
		this.sellTabRadio = (RadioButton) findViewById(this.getElementID(
				"xct_lthj_radio_button1", "id"));

		// Listeners are attached before the buy tab is checked below, so checking it moves the
		// pager to page 0.
		this.buyTabRadio.setOnCheckedChangeListener(this.change);
		this.sellTabRadio.setOnCheckedChangeListener(this.change);
		this.viewPager = (ViewPager) findViewById(this.getElementID(
				"xct_lthj_id_guide_viewpager", "id"));
		
		this.viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		LayoutInflater mInflater = LayoutInflater.from(instance);
		this.buyPageView = mInflater.inflate(this.getElementID(
				"xct_lthj_mt_ordersend_portrait", "layout"), null);
		this.sellPageView = mInflater.inflate(this.getElementID(
				"xct_lthj_mt_ordersend_sell_portrait", "layout"), null);
		this.bindBuyViews(this.buyPageView);
		this.bindSellViews(this.sellPageView);
		// 默认显示买入页面
		this.buyTabRadio.setChecked(true);

		this.updateUI(SkinManagerObservable.getInstance()
				.getCurrentContext());
		
		this.handlerData.sendEmptyMessageDelayed(100, 100);
	}

	/**
	 * Request 100 comes from the buy-page picker and 200 from the sell-page picker. The
	 * first-reply flags are reset so the next quote and count count as first, and a null result is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (data != null) {
				buyFirstCount = true;
				buyFirstQuote = true;
				setStockCode(data.getStringExtra("code"));
			}
		} else if (requestCode == 200 && data != null) {
			sellFirstCount = true;
			sellFirstQuote = true;
			setStockCodeS(data.getStringExtra("code"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Single click dispatcher for both pages: each branch compares v with one widget.
	 */
	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			
			confirmBuyOrder();
		}else if (v == priceAddLayout) {
				
				// Steps the price by one unit of its last typed decimal: "10.25" gives the format
				// "0.00" and a step of "0.01", so the result is "10.26"; "10" has a step of 1 and
				// becomes "11". The maximum is queried again after one second.
				final String price = this.stkPriceEditText.getText()
						.toString();
				if (price.length() > 0) {
					String formatS = "0";
					if (price.contains(".")) {  
						int le = price.substring(price.indexOf(".") + 1).length();
						formatS += ".";
						for (int i = 0; i < le; i++) {
							formatS += "0";}
					}
					  
					DecimalFormat df = new DecimalFormat(formatS);  
					float moneyF = Float.valueOf(price);
					// 按价格的最小位数加一个单位
					String moneyS = df.format(Float.parseFloat(formatS.substring(0, formatS.length()-1) + "1") + moneyF);
					this.stkPriceEditText.setText(moneyS);
					this.stkPriceEditText.setSelection(moneyS.length());

					this.delayHandler.sendEmptyMessageDelayed(100, 1000);
				}
		}else if (v == priceCutLayout) {
		
			// A zero price is not stepped down; "10.25" becomes "10.24", and the maximum is
			// queried again after one second.
			final String price = this.stkPriceEditText.getText()
					.toString();
			if (price.length() > 0) {
				float moneyF = Float.valueOf(price);
				if (moneyF != 0.0F) {
					String formatS = "0";
					if (price.contains(".")) {  
						int le = price.substring(price.indexOf(".") + 1).length();
						formatS += ".";
						for (int i = 0; i < le; i++) {
							formatS += "0";
						}
					}
					  
					// 按价格的最小位数减一个单位
					String moneyS = new DecimalFormat(formatS)
							.format(moneyF - Float.parseFloat(formatS.substring(0, formatS.length()-1) + "1"));
					this.stkPriceEditText.setText(moneyS);
					this.stkPriceEditText.setSelection(moneyS.length());
					this.delayHandler.sendEmptyMessageDelayed(100, 1000);
				}
			}
		}
		//获取最大可买
		else if (v == allStorehouseRadio) {		
			
			// Acts only when the maximum is filled, is not "0" and starts with a digit. The
			// maximum text is copied as it is, with any decimals, the caret moves to the end and
			// the price toast is shown by the count field.
			String maxCountText = (String) this.stkMaxNumText.getText();
			if (maxCountText == null || "".equals(maxCountText.trim())
					|| "0".equals(maxCountText.trim())
					|| !(maxCountText.trim().substring(0, 1)
							.matches("[0-9]"))) {

				return;
			}
			
			this.stkCountEditText.setText(this.stkMaxNumText.getText()); 	
			stkCountEditText.requestFocus();
			this.stkCountEditText.setSelection(this.stkCountEditText.getText().length());
			int[] location =  new int[2];
			this.stkCountEditText.getLocationOnScreen(location);
				
			showQuantityPopup(new BigDecimal(this.stkCountEditText.getText().toString()), location);
			
		} 
		//获取半仓
		else if (v == halfStorehouseRadio) {
			// Up to 100 the whole maximum is used. Above that, the integer part is divided by 200
			// and rounded down, a zero result is raised to 1, and the result is multiplied by 100.
			// For example, "1050.00" gives 5 × 100 with ".00" appended, so "500.00"; 150 gives
			// 100, and 80 gives "80".
			String maxCountText = (String) this.stkMaxNumText.getText();
			if (maxCountText == null || "".equals(maxCountText.trim())
					|| "0".equals(maxCountText.trim())
					|| !(maxCountText.trim().substring(0, 1)
							.matches("[0-9]"))) {

				return;
			}
			BigDecimal value;
			String str = "";
						
			if (this.stkMaxNumText.getText().toString().contains(".")) {
				value = new BigDecimal(this.stkMaxNumText.getText().toString()
						.substring(0, this.stkMaxNumText.getText().toString().indexOf(".")));
				str = ".00";
			}else{
				 value = new BigDecimal(this.stkMaxNumText.getText().toString());			
			}
			if(value.compareTo(BigDecimal.valueOf(100))<=0){
				this.stkCountEditText.setText(this.stkMaxNumText.getText());
			}else{
				// 取一半并按整百取整，不足一百按一百
				BigDecimal value2 = value.divide(BigDecimal.valueOf(200), 0, BigDecimal.ROUND_DOWN);
				if(value2.compareTo(BigDecimal.valueOf(0))==0){
					value2 = BigDecimal.valueOf(1);
				}
				value2 = value2.multiply(BigDecimal.valueOf(100));
				this.stkCountEditText.setText(String.valueOf(value2).subSequence(0,
						String.valueOf(value2).indexOf(".") == -1 ? String
								.valueOf(value2).length() : String.valueOf(
								value2).indexOf(".")) + str);
			}	
			stkCountEditText.requestFocus();

			this.stkCountEditText
					.setSelection(this.stkCountEditText.getText().length());
			int[] location =  new int[2];
			this.stkCountEditText.getLocationOnScreen(location);
			showQuantityPopup(new BigDecimal(this.stkCountEditText.getText().toString()), location);
	
	}else if (v == marketPriceButton) {
			
				// Switching to market mode needs a code. It shows the order-type spinner, hides
				// the price field, relabels the maximum as a reference value and queries it again
				// with the market order type.
				if(!marketPriceButton.isSelected()){
					if( this.stkCodeEditText.getText().toString() == null || "".equals(this.stkCodeEditText.getText().toString()) ){
						dialogTool.showToast(instance, "请先输入证券代码");
						return;  
					}	
					limitedPriceButton.setSelected(false);
					marketPriceButton.setSelected(true);
					
					setElementSkin(skinContext, limitedPriceButton, "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
					setElementSkin(skinContext, marketPriceButton, "xct_lthj_color_font_red", "color", 1);
					spinnerLayout.setVisibility(View.VISIBLE);
					spinnerRowLayout.setVisibility(View.VISIBLE);
					stkPriceEditBackLayout.setVisibility(View.GONE);
					stkMaxNum.setText("参考可买 ：");
					getCurrentCount();
	
				}
			
			
		}else if (v == limitedPriceButton) {
				// Switching back to limit mode needs a code. It hides the spinner, shows the price
				// field and queries the maximum again with type "0".
				if(!limitedPriceButton.isSelected()){
				if( this.stkCodeEditText.getText().toString() == null || "".equals(this.stkCodeEditText.getText().toString()) ){
					dialogTool.showToast(instance, "请先输入证券代码");
					return;
				}				
				limitedPriceButton.setSelected(true);
				marketPriceButton.setSelected(false);
				setElementSkin(skinContext, limitedPriceButton, "xct_lthj_color_font_red", "color", 1);
				setElementSkin(skinContext, marketPriceButton, "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
				spinnerLayout.setVisibility(View.GONE);
				spinnerRowLayout.setVisibility(View.GONE);
				stkPriceEditBackLayout.setVisibility(View.VISIBLE);
				stkMaxNum.setText("可买数量：");
				getCurrentCount();
				}
			
		}
	//卖出
	else if (v == sellConfirmButton) {
		this.confirmSellOrder();

	} else if (v == priceAddLayoutS) {
			// Same one-unit step as the buy page; the sell maximum is queried again after one
			// second.
			String price = this.stkPriceEditTextS.getText()
					.toString();


			if (price.length() > 0) {
				String formatS = "0";
				if (price.contains(".")) {  
					int le = price.substring(price.indexOf(".") + 1).length();
					formatS += ".";
					for (int i = 0; i < le; i++) {
						formatS += "0";}
				}
				  
				DecimalFormat df = new DecimalFormat(formatS);  
				float moneyF = Float.valueOf(price);
				String moneyS = df.format(Float.parseFloat(formatS.substring(0, formatS.length()-1) + "1") + moneyF);
				this.stkPriceEditTextS.setText(moneyS);
				this.stkPriceEditTextS.setSelection(moneyS.length());

				this.delayHandler.sendEmptyMessageDelayed(200, 1000);
			}
	} else if (v == priceCutLayoutS) {
			
			// Same one-unit step down as the buy page; a zero price is left as it is.
			String price = this.stkPriceEditTextS.getText()
					.toString();
			if (price.length() > 0) {
				float moneyF = Float.valueOf(price);
				if (moneyF != 0.0F) {
					String formatS = "0";
					if (price.contains(".")) {  
						int le = price.substring(price.indexOf(".") + 1).length();
						formatS += ".";
						for (int i = 0; i < le; i++) {
							formatS += "0";
						}
					}
					  
					String moneyS = new DecimalFormat(formatS)
							.format(moneyF - Float.parseFloat(formatS.substring(0, formatS.length()-1) + "1"));
					this.stkPriceEditTextS.setText(moneyS);
					this.stkPriceEditTextS.setSelection(moneyS.length());  

					this.delayHandler.sendEmptyMessageDelayed(200, 1000);
				}
			}
	} else if (v == allStorehouseRadioS) {
			// The sell count takes the whole-number part of the maximum: "800.00" fills "800".
			String maxCountTextS = (String) this.stkMaxNumTextS.getText();
			if (maxCountTextS == null || "".equals(maxCountTextS.trim())
					|| "0".equals(maxCountTextS.trim())
					|| !(maxCountTextS.trim().substring(0, 1)
							.matches("[0-9]"))) {
				return;
			}
			
				if (maxCountTextS.contains(".")) {
					maxCountTextS = maxCountTextS.substring(0, maxCountTextS.indexOf("."));
				}
				
				this.stkCountEditTextS.setText(maxCountTextS); 
				this.stkCountEditTextS.requestFocus();
				this.stkCountEditTextS.setSelection(maxCountTextS.length());
				int[] location =  new int[2];
				this.stkCountEditTextS.getLocationOnScreen(location);
				
				showQuantityPopup(new BigDecimal(maxCountTextS), location);
		} 
			else if (v == halfStorehouseRadioS) {
		
				// Same halving rule as the buy page but without a decimal suffix; for example,
				// "1050.00" gives 500 and 90 gives "90".
				String maxCountS = (String) this.stkMaxNumTextS.getText();
			if (maxCountS == null || "".equals(maxCountS.trim())
					|| "0".equals(maxCountS.trim())
					|| !(maxCountS.trim().substring(0, 1)
							.matches("[0-9]"))) {
				return;
			}
			BigDecimal value;
			if (maxCountS.contains(".")) {
				maxCountS = maxCountS.substring(0, maxCountS.indexOf("."));
				value = new BigDecimal(maxCountS);
			}else{
				 value = new BigDecimal(this.stkMaxNumTextS.getText().toString());	
			}
			
			if(value.compareTo(BigDecimal.valueOf(100))<=0){
				this.stkCountEditTextS.setText(maxCountS);
			}else{
				BigDecimal value2 = value.divide(BigDecimal.valueOf(200), 0, BigDecimal.ROUND_DOWN);
				if(value2.compareTo(BigDecimal.valueOf(0))==0){
					value2 = BigDecimal.valueOf(1);
				}
				value2 = value2.multiply(BigDecimal.valueOf(100));
				this.stkCountEditTextS.setText(String.valueOf(value2).subSequence(0,
						String.valueOf(value2).indexOf(".") == -1 ? String
								.valueOf(value2).length() : String.valueOf(
								value2).indexOf(".")));

			}	
			this.stkCountEditTextS.requestFocus();
					
			this.stkCountEditTextS
							.setSelection(this.stkCountEditTextS.getText().length());
			int[] location =  new int[2];
			this.stkCountEditTextS.getLocationOnScreen(location);
			
			showQuantityPopup(new BigDecimal(maxCountS), location);
		
	} else if (v == this.refreshIcon) {
			// With an empty code field the stored code is dropped, so getQuotData returns without
			// a request.
			if (currPage == 0) {

				Editable editable = stkCodeEditText
						.getText();
				if (editable == null || "".equals(editable.toString().trim())) {
					buyStockCode = null;
				}
				getQuotData(true);
			} else {
				Editable editable = stkCodeEditTextS
						.getText();
				if (editable == null || "".equals(editable.toString().trim())) {
					sellStockCode = null;
				}
				getQuotDataS(true);
			}
	}
	
	}
	
	/**
	 * Every key is consumed, because true is always returned. Back first closes an open input
	 * popup and otherwise shows ExitDialog; key code 3 is also passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(popupHelper.popupWindow.isShowing())
			{
				popupHelper.dismiss();
			} else {
				ExitDialog exitDialog = new ExitDialog(instance,dialogTool);
				exitDialog.show();
			}
		} else if (3 == keyCode) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Auto refresh is turned off and any pending refresh cancelled while the screen is not in
	 * front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.autoRefresh.setEnabled(false);
		this.autoRefresh.cancelRefresh();
	}
	
	/**
	 * Auto refresh is turned back on and scheduled before the superclass resumes.
	 */
	@Override
	protected void onResume() {
		this.autoRefresh.setEnabled(true);
		this.autoRefresh.scheduleRefresh();
		super.onResume();
	}
	
	// 修改皮肤模式时，执行此方法刷新页面
	@Override
	public void updateUI(Context context) {
		// Applies the current skin again to both pages. Tab text colours follow which tab is
		// checked, and the limit button is coloured as selected and the market button as not.
		this.setElementSkin(skinContext, this.tabGroup, "xct_lthj_skin_tab_back",
				"drawable", 0);
		this.setElementSkin(skinContext, this.buyTabRadio, "xct_lthj_skin_tab_items_back",
				"drawable", 0);
		this.setElementSkin(skinContext, this.sellTabRadio, "xct_lthj_skin_tab_items_back",
				"drawable", 0);
		if (this.buyTabRadio.isChecked()) {
			this.setElementSkin(skinContext, this.sellTabRadio, "xct_lthj_skin_color_font_tab",
					"color", 1);
			this.setElementSkin(skinContext, this.buyTabRadio,
					"xct_lthj_skin_color_font_tabSelect",
					"color", 1);
		} else if(this.sellTabRadio.isChecked()) {
			this.setElementSkin(skinContext, this.buyTabRadio, "xct_lthj_skin_color_font_tab",
					"color", 1);
			this.setElementSkin(skinContext, this.sellTabRadio,
					"xct_lthj_skin_color_font_tabSelect",
					"color", 1);
		}
		// 刷新标题背景
		setElementSkin(skinContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(skinContext, backLeftLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(skinContext, backRightUpLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(skinContext, backRightDownLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(skinContext, itemsText, "xct_lthj_skin_color_lineColor", "color", 0);
		setElementSkin(skinContext, confirmButton, "xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable", 0);
		setElementSkin(skinContext, limitedPriceButton, "xct_lthj_mt_entrust_price_back", "drawable", 0);
		setElementSkin(skinContext, marketPriceButton, "xct_lthj_mt_entrust_price_back", "drawable", 0);
		setElementSkin(skinContext, stkMaxNumText, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(skinContext, stkMaxNumUnit, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(skinContext, confirmButton, "xct_lthj_color_font_button_white", "color", 1);
		setElementSkin(skinContext, stkMaxNum, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, hardenLabel, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, fallStayLabel, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, allStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, halfStorehouseRadio, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, stockPlace, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, marketPriceButton, "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
		setElementSkin(skinContext, limitedPriceButton, "xct_lthj_color_font_red", "color", 1);
		
		
		setElementSkin(skinContext, refreshLayout, "xct_lthj_mt_color_lightback", "color", 0);
		setElementSkin(skinContext, aboutPriceText, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, stockStateText, "xct_lthj_skin_color_font_comm", "color", 1);
		

		setElementSkin(skinContext, backLeftLayoutS, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(skinContext, sellBackRightUpLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(skinContext, sellBackRightDownLayout, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(skinContext, itemsTextS, "xct_lthj_skin_color_lineColor", "color", 0);
		setElementSkin(skinContext, sellConfirmButton, "xct_lthj_sell_but", "drawable", 0);
		setElementSkin(skinContext, stkMaxNumTextS, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(skinContext, stkMaxNumUnitS, "xct_lthj_color_font_red", "color", 1);
		setElementSkin(skinContext, stkMaxNumS, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, hardenLabelS, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, fallStayLabelS, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, allStorehouseRadioS, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, halfStorehouseRadioS, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, stockPlaceS, "xct_lthj_skin_color_font_comm", "color", 1);
		setElementSkin(skinContext, sellConfirmButton, "xct_lthj_color_font_button_white", "color", 1);
	}
	
	/**
	 * 买入和卖出切换的radioButton
	 */
	public CompoundButton.OnCheckedChangeListener change = new RadioButton.OnCheckedChangeListener() {
		// Checking a tab moves the pager; the pager's own listener then updates currPage.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// the group unchecks the other button only after this runs: the page follows the button checked
			if (isChecked) {
				if (buttonView == buyTabRadio) {
					viewPager.setCurrentItem(0);
				} else if (buttonView == sellTabRadio) {
					viewPager.setCurrentItem(1);
				}
			}
		}
	};
	
	//当前活动的activity
	public static MT_OrderSendActiv instance;

	/**
	 * Resume时刷新数据
	 */
	public void setOnResume() {
		// Requests the quote again for the page that is shown.
		if (currPage == 0) {
			getQuotData(true);
		} else if (currPage == 1) {
			getQuotDataS(true);
		}
	}
	
	
	/**
	 * Text up to the first space is the stock code, while the field shows the full text; for
	 * example, "600000 ABC" stores "600000". Old inputs are cleared before the text is set, the
	 * text watcher then runs, and a quote is requested.
	 */
	public void setStockCode(String code) {
		this.buyStockCode = code;
		if(this.buyStockCode.contains(" ")){
			this.buyStockCode = code.substring(0, code.indexOf(" "));
		}
		this.clearCode();
		this.clearBuySellRadio();
		this.stkCodeEditText.setText(code);
		this.stkCodeEditText.clearFocus();
		this.getQuotData(true);
	}
	/**
	 * Sell-page counterpart of setStockCode.
	 */
	public void setStockCodeS(String code) {
		this.sellStockCode = code;
		if(this.sellStockCode.contains(" ")){
			this.sellStockCode = code.substring(0, code.indexOf(" "));
		}
		this.clearCodeS();
		this.clearBuySellRadioS();
		this.stkCodeEditTextS.setText(code);
		this.stkCodeEditTextS.clearFocus();
		this.getQuotDataS(true);
	}
	
	// 刷新时间判断
	public void setRefershTime(String m_strStockState, String m_strStockData, CmdBuyQuot quot) {
		
		// Shows the refresh-time bar and saves the state and time in the session. When the state
		// contains 开盘中 (open) and the stock is not suspended, auto refresh is shown and scheduled;
		// when closed, nothing is scheduled. The quote is applied in both cases, and a null state
		// applies no quote and only resets the labels.
		refreshLayout.setVisibility(View.VISIBLE);
		if (m_strStockState != null) {

			TradeSession.getInstance().refreshInfo = m_strStockState
					+ "**最后刷新时间:" + m_strStockData;
			
			boolean isStoped = ("T"
					.equalsIgnoreCase(quot.m_bIsStoped));
				if (m_strStockState.contains("开盘中")) {
				if (!isStoped) {
					autoRefresh.setVisible(true);
					autoRefresh.scheduleRefresh();
				}
				applyBuyQuot(quot);  
				setElementSkin(skinContext, openStateIcon, "xct_lthj_entrust_openprice", "drawable", 0);
			} else {
				setElementSkin(skinContext, openStateIcon, "xct_lthj_entrust_noopenprice", "drawable", 0);

				applyBuyQuot(quot);
			}

			this.aboutPriceText.setText("最后刷新时间:" + m_strStockData);
			this.stockStateText.setText(m_strStockState);
			
		
		} else {
			this.setElementSkin(skinContext, openStateIcon, "xct_lthj_entrust_noopenprice", "drawable", 0);
			
			this.aboutPriceText.setText("最后刷新时间:");
			this.stockStateText.setText("");
			TradeSession.getInstance().refreshInfo = "最后刷新时间:";
		}

	}




	}
