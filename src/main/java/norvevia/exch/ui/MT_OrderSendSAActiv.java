/*
 * Runs a stock-picker screen with two tabs, a local search history and a list of underlying
 * securities, sharing one search box. Each keystroke goes through searchTextWatcher, which looks
 * up the local StockDb or TradeSession's underlying-security lists, depending on the checked radio
 * button. It then rebinds resultListView and toggles the tab and result layouts. Picking a row, or
 * typing a full six-digit code that matches, ends in itemClick, which returns "code name" to the
 * caller with result code 200 and finishes. The search button sends a CmdStockSearching request
 * instead, and its reply is posted through searchResultHandler before it is shown. The search
 * box's tag "true"/"false", the lazily built suggestPopup and the static instance are shared by
 * all these paths.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.BillnoBuilder;
import com.cyvodor.stock.trade.DpConverter;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.StockDb;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdStockSearching;
import norvevia.skin.MainActivity;
import norvevia.skin.MainTabActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 股票搜索界面：历史记录与标的证券两个tab
 */
public class MT_OrderSendSAActiv extends MainTabActivity implements
		OnClickListener, OnTouchListener,ExchCallback {

	private RadioGroup tabRadioGroup;// tab切换组别
	RadioButton hisRecodeRadio;// 历史记录单选按钮
	RadioButton underlSecRadio;// 查询证券单选按钮
	Button searchButton;// 查询按钮
	LinearLayout noDataLayout, tab2Layout;// 无数据提示布局、搜索结果布局
	ListView historyListView, resultListView;// 搜索历史 查询结果 ListView
	private LinearLayout titleLayout, associateLayout, listLayout;// 自定义标题栏布局、搜索框布局，历史列表界面布局
	EditText searchEdit;// 搜索框文本框
	private ImageView searchImage;// 搜索图标
	ImageView noDataImage1, noDataImage2;// 无数据提示图片
	private TextView lineView;// line控件
	TextView noDataText;// 无数据提示文本控件
	/**
	 * Read only once in onCreate. The value "0" makes underlying-security search use
	 * fUnderlSecList; any other value, including null, uses sUnderlSecList.
	 */
	public String key; // 跳转来源标识
	/**
	 * Set in onCreate and used as the Context for adapters and the popup, so it must be assigned
	 * before initViews runs.
	 */
	public static MT_OrderSendSAActiv instance;
	public DialogTool dialogTool;
	public TabHost tabHost;
	private Button cancelButton;
	private LinearLayout tab1Layout;
	Context skinContext;// 皮肤上下文
	/**
	 * Stays null until popupHandler fires about 500 ms after initViews, which is why most users
	 * check it for null first.
	 */
	PopupHelper suggestPopup;// 联想浮动框
	private Intent underlSecIntent;// 标的证券Intent
	List stockList;// 股票集合
	StockDb stockService;// 股票服务类
	/**
	 * Each key array is paired by position with itemViewIds. searchKeys reads rows from StockDb
	 * and from the search command's result list; resultKeys reads rows from the
	 * underlying-security lists.
	 */
	String searchKeys[] = new String[] { "stockNumber", "stockName", "pinyin",
			"" }, resultKeys[] = new String[] { "StkCode", "StkName", "StkAmt",
			"StkStat" };// 查询通达信数据库 ItemkKey、查询cmd返回ItemKey,
	/**
	 * These four view ids receive searchKeys[i] or resultKeys[i] for the same index i, so the
	 * order of both arrays must stay in step with this one.
	 */
	int[] itemViewIds = new int[] {
			MainActivity.getElementID("xct_lthj_id_underlsec_item_name", "id"),
			MainActivity.getElementID("xct_lthj_id_underlsec_item_code", "id"),
			MainActivity.getElementID("xct_lthj_id_underlsec_item_state", "id"),
			MainActivity.getElementID("xct_lthj_id_underlsec_item_count", "id") };//ListView对应控件ID

	// 单选按钮切换监听
	public OnCheckedChangeListener change = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the button that became checked is handled; the uncheck callback it triggers on
			// the other button, through setChecked(false), does nothing. This keeps the two radios
			// mutually exclusive, restyles both fonts, changes the hint and switches the TabHost
			// tab.
			if (isChecked == true) {
				setElementSkin(skinContext, buttonView,
						"xct_lthj_skin_color_font_tabSelect", "color", 1);
				if (buttonView == hisRecodeRadio)// 历史记录单选按钮选择监听
				{
					setElementSkin(skinContext, underlSecRadio,
							"xct_lthj_skin_color_font_tab", "color", 1);
					underlSecRadio.setChecked(false);
					searchEdit.setHint("请输入代码、首字母搜全部证券");
					tabHost.setCurrentTabByTag("hisRecode");
				} else if (buttonView == underlSecRadio)// 标的证券单选按钮选择监听
				{
					setElementSkin(skinContext, hisRecodeRadio,
							"xct_lthj_skin_color_font_tab", "color", 1);
					hisRecodeRadio.setChecked(false);
					searchEdit.setHint("请输入代码搜标的证券");
					tabHost.setCurrentTabByTag("underlSec");
					// When the underlying-security tab is entered, its activity reloads its data
					// for the current key, if that activity already exists.
					if (MT_QueryUnderlSec.instance != null) {
						MT_QueryUnderlSec.instance.onResumeData(key);// 刷新标的证券数据
					}
				}
			}
		}
	};// 单选按钮切换监听结束

	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Search source depends on the tab: the history tab searches the local StockDb by code
			// or pinyin; the other tab filters TradeSession's in-memory lists by code prefix only.
			if (hisRecodeRadio.isChecked()) {
				// Message 0 shows the cloud-search hint and the search button before the lookup
				// result is known.
				stateHandler.sendEmptyMessage(0);
				if (s.length() > 0) {
					// While the tag is "false", the whole text is returned as the selection
					// without any lookup.
					if ("false".equalsIgnoreCase((String) searchEdit.getTag())) {
						itemClick(s.toString());// 设置文本框Tag
					} else {
						if (s.length() > 0) {
							List list = new ArrayList();
							// A leading digit means a code prefix. For example, "60" fills the
							// result list with matches, while "600000" (six digits) is treated as
							// a complete code and resolved at once.
							if (s.charAt(0) >= '0' && s.charAt(0) <= '9')// 如果判断首字母为数字，则按股票代码进行联想
							{
								list = stockService.searchByCode(String
										.valueOf(s));
								if (String.valueOf(s).length() == 6) {
									searchEdit.clearFocus();
									// On an exact code match, the first row is given a bill number
									// from BillnoBuilder and saved to history before being
									// returned. The "false" tag set next is reset to "true" by
									// itemClick's resetSearchState.
									if (list.size() != 0) {
										((Map) list.get(0)).put(
												"exchMoneyBillno",
												new BillnoBuilder()
														.generate(TradeSession
																.getInstance().moneyBillNo));
										stockService.saveHistory(list);// 保存历史记录
										searchEdit.setTag("false");
										String stkCode = (String) ((Map) list
												.get(0)).get(searchKeys[0]);// 根据查询通达信返回的结果
										String stockName = (String) ((Map) list
												.get(0)).get(searchKeys[1]);
										itemClick(stkCode + " " + stockName);

									} else {
										resetSearchState();
										setVisibal(0);
										stateHandler.sendEmptyMessage(1);
									}
									return;
								}
								// For a partial code, no match shows the tab layout with the
								// no-data message (1); otherwise the result layout is shown (2).
								// Either way the adapter below is rebound, possibly to an empty
								// list.
								if (list.size() == 0) {
									setVisibal(0);
									stateHandler.sendEmptyMessage(1);
								} else {
									stateHandler.sendEmptyMessage(2);
									setVisibal(View.GONE);
								}
							} else if (s.charAt(0) >= 'a' && s.charAt(0) <= 'z'
									|| s.charAt(0) >= 'A' && s.charAt(0) <= 'Z')// 如果首字母为字母
							{
								// A letter prefix searches by pinyin. No match resets the search
								// state and returns early, so the previous adapter is kept. Any
								// other first character leaves list empty and binds an empty
								// adapter.
								list = stockService.searchByPinyin(String
										.valueOf(s));
								if (list.size() == 0) {
									resetSearchState();
									setVisibal(0);
									stateHandler.sendEmptyMessage(1);
									return;
								} else {
									stateHandler.sendEmptyMessage(2);
									setVisibal(View.GONE);
								}
							}
							// Rows from StockDb are bound with searchKeys, and the click listener
							// gets this same list so the click indexes line up with the data.
							LthjSimpleAdapter adapter = new LthjSimpleAdapter(
									instance,
									list,
									getElementID(
											"xct_lthj_mt_ordersend_underlsec_item",
											"layout"), searchKeys, itemViewIds);
							resultListView.setAdapter(adapter);
							resultListView.setOnItemClickListener(new MyItemClickListener(MT_OrderSendSAActiv.this,
									list));
						}

					}
				} else {
					setVisibal(0);
				}
			} else if (underlSecRadio.isChecked()) {
				// The underlying-security branch sends the same message codes, 0, 1 and 2, to
				// MT_QueryUnderlSec's updateUI handler instead of to stateHandler.
				MT_QueryUnderlSec.instance.updateUI.sendEmptyMessage(0);
				// This branch and the else branch differ only in the list searched; a leading
				// letter leaves the list empty because no pinyin search exists here.
				if ("0".equals(key))
				{
					if (s.length() > 0)// 判断搜索框文本长度是否大于0
					{
						if ("false".equalsIgnoreCase((String) searchEdit
								.getTag()))// 设置文本框Tag
						{
							itemClick(s.toString());
						} else {
							List list = new ArrayList();
							if (s.charAt(0) >= '0' && s.charAt(0) <= '9')// 如果判断首字母为数字，则按股票代码进行联想
							{
								// filterByCodePrefix caps the result, so the six-digit check below
								// only sees the first matches, in list order.
								list = filterByCodePrefix(TradeSession
										.getInstance().fUnderlSecList, String
										.valueOf(s));
								if (String.valueOf(s).length() == 6)
								{
									// An exact six-digit code returns the first matching row's
									// StkCode and StkName through resultKeys; no match shows the
									// no-data state. Either way, the method returns before the
									// adapter is rebound.
									searchEdit.clearFocus();
									if (list.size() != 0) {
										searchEdit.setTag("false");
										String stkCode = (String) ((Map) list
												.get(0)).get(resultKeys[0]);
										String stockName = (String) ((Map) list
												.get(0)).get(resultKeys[1]);
										itemClick(stkCode + " " + stockName);
									} else {
										resetSearchState();
										setVisibal(0);
										MT_QueryUnderlSec.instance.updateUI
												.sendEmptyMessage(1);
									}
									return;
								}
								if (list.size() == 0) {
									setVisibal(0);
									MT_QueryUnderlSec.instance.updateUI
											.sendEmptyMessage(1);
								} else {
									MT_QueryUnderlSec.instance.updateUI
											.sendEmptyMessage(2);
									setVisibal(View.GONE);
								}
							}
							// Rows from the underlying-security lists use resultKeys ("StkCode",
							// "StkName", …) rather than searchKeys.
							LthjSimpleAdapter adapter = new LthjSimpleAdapter(
									instance,
									list,
									getElementID(
											"xct_lthj_mt_ordersend_underlsec_item",
											"layout"), resultKeys, itemViewIds);
							resultListView.setAdapter(adapter);
							resultListView
									.setOnItemClickListener(new MyItemClickListener(
											MT_OrderSendSAActiv.this, list));
						}
					} else {
						setVisibal(0);
					}
				}
				else
				{
					if (s.length() > 0)// 判断搜索框文本长度是否大于0
					{
						if ("false".equalsIgnoreCase((String) searchEdit
								.getTag()))// 设置文本框Tag
						{
							itemClick(s.toString());
						} else {
							List list = new ArrayList();
							if (s.charAt(0) >= '0' && s.charAt(0) <= '9')// 如果判断首字母为数字，则按股票代码进行联想
							{
								// Same flow as the "0" branch above, searching sUnderlSecList
								// instead.
								list= filterByCodePrefix(TradeSession
										.getInstance().sUnderlSecList, String
										.valueOf(s));
								if (String.valueOf(s).length() == 6)
								{
									searchEdit.clearFocus();
									if (list.size() != 0) {
										searchEdit.setTag("false");
										String stkCode = (String) ((Map) list
												.get(0)).get(resultKeys[0]);
										String stockName = (String) ((Map) list
												.get(0)).get(resultKeys[1]);
										itemClick(stkCode + " " + stockName);
									} else {
										resetSearchState();
										setVisibal(0);
										MT_QueryUnderlSec.instance.updateUI
												.sendEmptyMessage(1);
									}
									return;
								}
								if (list.size() == 0) {
									setVisibal(0);
									MT_QueryUnderlSec.instance.updateUI
											.sendEmptyMessage(1);
								} else {
									MT_QueryUnderlSec.instance.updateUI
											.sendEmptyMessage(2);
									setVisibal(View.GONE);
								}
							}
							LthjSimpleAdapter adapter = new LthjSimpleAdapter(
									instance,
									list,
									getElementID(
											"xct_lthj_mt_ordersend_underlsec_item",
											"layout"), resultKeys, itemViewIds);
							resultListView.setAdapter(adapter);
							resultListView
									.setOnItemClickListener(new MyItemClickListener(
											MT_OrderSendSAActiv.this, list));
						}
					} else {
						setVisibal(0);
					}
				}
			
				
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	};// 选择搜索框文字变化TextWatcher监听结束

	/**
	 * Builds a tab whose content is a view id inside the layout inflated into the TabHost in
	 * setupTabs.
	 */
	private TabSpec createTabSpec(String tag, int labelId, int iconId,
			int contentId) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(labelId),
						getResources().getDrawable(iconId))
				.setContent(contentId);
	}

	/**
	 * Builds a tab whose content is an activity launched from the given intent; here it hosts
	 * MT_QueryUnderlSec.
	 */
	private TabSpec createIntentTabSpec(String tag, int labelId, int iconId,
			Intent intent) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(labelId),
						getResources().getDrawable(iconId)).setContent(intent);
	}

	/**
	 * 根据关键字在list里面查找.
	 * 
	 * @param list
	 * @param key
	 * @return 匹配的行
	 */
	final List filterByCodePrefix(List list, String key) {
		// Every row must carry a "StkCode" value. The size is checked before adding, so at most 11
		// rows are kept (sizes 0 through 10 admit a row): 20 matches yield 11. The loop still
		// scans the whole list.
		List ret = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			final Map<String, String> row = (Map<String, String>) it.next();
			int size = ret.size();
			if (row.get("StkCode").startsWith(key) && size <= 10) {
				ret.add(row);// 添加匹配行
			}
		}
		return ret;
	}// filterByCodePrefix方法结束
        

	/*
	 * 初始化tab组
	 */
	private void initRadioTabs() {
		// Checking hisRecodeRadio at the end fires the change listener, which uses searchEdit,
		// tabHost and skinContext. For this reason onCreate sets those up before calling this
		// method.
		tabRadioGroup = (RadioGroup) findViewById(getElementID(
				"xct_lthj_tab_radio", "id"));// 获得RadioGroup对象
		hisRecodeRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button0", "id"));// 获得RadioGroup中的对象
		hisRecodeRadio.setText(getElementID("xct_lthj_tabName_OrderSend_hisRecode","string"));
		hisRecodeRadio.setOnCheckedChangeListener(change);// 单选按钮切换监听
		underlSecRadio = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button1", "id"));
		underlSecRadio.setText(getElementID("xct_lthj_tabName_OrderSend_underSendlSec","string"));
		underlSecRadio.setOnCheckedChangeListener(change);// 单选按钮切换监听
		hisRecodeRadio.setChecked(true);// 默认选中历史记录
	}

	/*
	 * 绑定搜索框触摸监听
	 */
	private void bindTouchToSearch(final EditText searchEdit) {
		// Returning true consumes the touch, so the EditText's own touch handling does not run;
		// focus is requested by hand, and the popup is shown on ACTION_DOWN.
		searchEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					searchEdit.requestFocus();
					showSuggestions((EditText) v);
				}
				return true;
			}
		});
	}

	/*
	 * 设置tab标签及tab内容
	 */
	private void setupTabs() {
		// The history layout is inflated straight into the tab content view, which is what lets
		// the first tab refer to its content by id.
		tabHost = getTabHost();
		LayoutInflater.from(MT_OrderSendSAActiv.this).inflate(
				getElementID("xct_lthj_mt_ordersend_hisrecode_portrait",
						"layout"), tabHost.getTabContentView(), true);// 将里边包含的页面加载设置为Tab的内容,true将容器新增到TabHost

		tabHost.addTab(createTabSpec(
				"hisRecode",
				getElementID("xct_lthj_tabName_OrderSend_hisRecode", "string"),
				getElementID("xct_lthj_skin_tab_back", "drawable"),
				getElementID("xct_lthj_linearLayout_list", "id")));// 第一个tab选项卡

		tabHost.addTab(createIntentTabSpec(
				"underlSec",
				getElementID("xct_lthj_tabName_OrderSend_underSendlSec",
						"string"),
				getElementID("xct_lthj_skin_tab_items_back", "drawable"),
				underlSecIntent));// 第二个tab选项卡
	}

	/**
	 * Does nothing until popupHandler has created suggestPopup, and does nothing for any view
	 * other than the search box.
	 */
	final void showSuggestions(EditText search) {
		if (search == searchEdit && suggestPopup != null) {
			suggestPopup.attach(search);
			suggestPopup.show();

		}
	}

	/*
	 * 初始化控件对象
	 */
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayout_title", "id"));// 获得自定义标题
		associateLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_stock_associate_linearLayout", "id"));// 获得搜索框布局
		searchImage = (ImageView) findViewById(getElementID(
				"xct_lthj_search_img", "id"));// 获得搜索图标
		lineView = (TextView) findViewById(getElementID("xct_lthj_line", "id"));
		resultListView = (ListView) findViewById(getElementID(
				"xct_lthj_MyListViewL", "id"));// 获得查询结果listView
		resultListView.setOnTouchListener(new ListViewTouchListener(this));
		searchButton = (Button) findViewById(getElementID("xct_lthj_search",
				"id"));// 获得查询按钮
		searchButton.setOnClickListener(this);

		listLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayout_list", "id"));
		noDataLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_id_stock_associate_nodata", "id"));// 获得无数据布局
		noDataImage1 = (ImageView) noDataLayout
				.findViewById(getElementID("xct_lthj_id_stock_associate_image1", "id"));// 获得提示图片1
		noDataImage2 = (ImageView) noDataLayout
				.findViewById(getElementID("xct_lthj_id_stock_associate_image2", "id"));// 获得提示图片2
		noDataText = (TextView) noDataLayout.findViewById(getElementID(
				"xct_lthj_id_stock_associate_tview", "id"));
		historyListView = (ListView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		historyListView.setOnTouchListener(new ListViewTouchListener(this));

		// Delays popup creation; the message's what value is not read by popupHandler.
		popupHandler.sendEmptyMessageDelayed(100, 500);
		refreshHistoryList();
		bindTouchToSearch(searchEdit);
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		searchEdit.setHint("请输入代码、首字母搜全部证券");
	}

	final void refreshHistoryList() {
		// History is keyed by the session's moneyBillNo, the same key used for saving and deleting
		// history.
		stockList = stockService.loadHistory(TradeSession.getInstance().moneyBillNo);
		// 有历史记录
		if (stockList.size() > 0) {
			// 在历史记录上头添加提示信息
			final Button button = new Button(this);
			// 设置Button名称
			button.setText("以下为历史搜索记录");
			// 设置Button背景
			button.setBackgroundDrawable(null);
			// 设置Button背景颜色
			setElementSkin(skinContext, button,"xct_lthj_skin_color_font_bgtab_gray","color",1);
			// 设置Button文字垂直居中
			button.setGravity(Gravity.CENTER_VERTICAL);
			// 设置Button宽度高度
			button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			// 生成自动转换对象
			final DpConverter converter = new DpConverter(this);
			// 设置Button内边距
			int index = converter.toPx(5.0F);
			// Padding is left 5 dp, top 2 dp, right 2 dp, bottom 5 dp after dp-to-px conversion;
			// the footer below uses a raw 50 px top padding.
			int indexs = converter.toPx(2.0F);
			button.setPadding(index, indexs, indexs, index);
			// 添加Button动态视图
			historyListView.addHeaderView(button);
			// 启动每个行表头的分隔空间的绘制
			historyListView.setHeaderDividersEnabled(true);

			// 在历史记录下方添加清除按钮
			final Button button1 = new Button(this);
			// 设置名称
			button1.setText("清除所有历史记录");
			// 设置背景
			button1.setBackgroundDrawable(null);
			// 文字居中
			button1.setGravity(Gravity.CENTER);
			button1.setPadding(0, 50, 0, 0);
			// 设置文字颜色
			setElementSkin(skinContext, button1,"xct_lthj_skin_color_font_gray","color",1);
			// 设置Button宽度高度
			button1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			// 设置点击事件
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除历史记录
					int num = stockService
							.deleteHistory(TradeSession.getInstance().moneyBillNo);
					if (num > 0) {
						// 删除尾部表项
						historyListView.removeFooterView(button1);
						// 删除头部表项
						historyListView.removeHeaderView(button);
						// 删除后重新刷新历史记录
						refreshHistoryList();
					}
				}
			});
			// 添加Button到listview下方
			historyListView.addFooterView(button1);
			// 启动每个行表尾的分隔空间的绘制
			historyListView.setFooterDividersEnabled(true);

		}
		// Runs even with an empty history, so the list always gets an adapter and a click listener
		// bound to the current stockList.
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance, stockList,
				getElementID("xct_lthj_mt_ordersend_underlsec_item", "layout"),
				searchKeys, itemViewIds);
		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new MyItemClickListener(
				MT_OrderSendSAActiv.this, stockList));// 添加ListView选项点击监听
	}

	/**
	 * Puts the search box back in lookup mode (tag "true"), hides the suggestions and shows the
	 * tab layout; 0 is View.VISIBLE.
	 */
	final void resetSearchState() {
		searchEdit.setTag("true");
		if (suggestPopup != null) {
			suggestPopup.dismiss();
		}
		setVisibal(0);
	}

	/* 获取文本框、ListView点击Tag为false，进行点击块状处理 */
	public void itemClick(String value) {
		// Returns the chosen "code name" string to the calling activity with result code 200 and
		// closes this screen; any Throwable is only printed.
		searchEdit.clearFocus();
		resetSearchState(); 
		try {
			Intent i = new Intent();
			i.putExtra("code", value);
			MT_OrderSendSAActiv.this.setResult(200, i);
			MT_OrderSendSAActiv.this.finish();
			MT_OrderSendSAActiv.this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View arg0) {
		// The search button sends the box text as a remote stock search, with a progress dialog at
		// the start; the reply arrives through responseExchCallBack. Cancel closes without setting
		// a result.
		if (arg0 == searchButton) {
			CmdStockSearching cmd = new CmdStockSearching(this);
			cmd.param = searchEdit.getText().toString();
			ExchRequester.request(this, cmd, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
		} else if (arg0 == cancelButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_mt_main_tab_ordersendsa",
				"layout"));// 设置交易通栏目布局
		key = getIntent().getStringExtra("key");
		instance = this;
		dialogTool = new DialogTool(this);
		stockService = new StockDb(instance);
		skinContext = SkinManagerObservable.getInstance().getBaseContext();
		underlSecIntent = new Intent(this, MT_QueryUnderlSec.class);

		cancelButton = (Button) findViewById(getElementID("xct_lthj_cancel",
				"id"));// 获得标的证券取消按钮
		cancelButton.setOnClickListener(this);// 添加取消按钮点击监听器
		tab1Layout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayoutTab1", "id"));
		tab2Layout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayoutTab2", "id"));
		searchEdit = (EditText) findViewById(getElementID(
				"xct_lthj_stock_associate", "id"));
		// The initial "true" tag means typing runs lookups rather than returning the text
		// directly.
		searchEdit.setTag("true");// 设置文本输入框Tag
		searchEdit.addTextChangedListener(searchTextWatcher);// 文本框添加改变监听事件
		// Order matters: the tabs need underlSecIntent, the radio setup fires the change listener,
		// which needs searchEdit and tabHost, and initViews needs stockService and skinContext.
		setupTabs();
		initRadioTabs();
		initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());// 设置皮肤
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("info", "onKeyDown  key" + key);
		// On a key press, back first closes a visible suggestion popup and otherwise finishes
		// without a result; the search key is ignored.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode != KeyEvent.KEYCODE_SEARCH) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (suggestPopup != null && suggestPopup.popupWindow.isShowing()) {
						suggestPopup.dismiss();
					} else {
						try {
							finish();

							finalize();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Only key code 3 is also passed to the superclass; every path returns true, so all other
		// keys are consumed here.
		if (3 == keyCode) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent for later getIntent calls; key is not re-read, since it is only
		// read in onCreate.
		setIntent(intent);
	}

	/**
	 * 文本框touch事件
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Unlike showSuggestions, this handler does not check suggestPopup for null; returning
		// false lets the view handle the touch as well.
		if (arg0 == searchEdit) {
			arg0.setFocusable(true);
			arg0.requestFocus();
			suggestPopup.attach((EditText) arg0);
			suggestPopup.show();
		}
		return false;
	}

	/**
	 * list列表手势监听
	 */
	class ListViewTouchListener implements OnTouchListener {
		final MT_OrderSendSAActiv activity;

		ListViewTouchListener(MT_OrderSendSAActiv activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 手指在ListView上滑动时关闭联想框
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (activity.suggestPopup != null) {
					activity.suggestPopup.dismiss();
				}
			}
			return false;
		}
	}// ListViewTouchListener

	/**
	 * Maps a clicked row back to its data and returns it through itemClick, with keys chosen by
	 * which tab is checked.
	 */
	class MyItemClickListener implements OnItemClickListener {
		final MT_OrderSendSAActiv activity;
		List list;

		public MyItemClickListener(MT_OrderSendSAActiv activity, List list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
			String stkCode, stockName;
			List list = new ArrayList();
			// The row id arg3, not the position arg2, indexes the backing list. The one-element
			// list holds the same map, so the bill number put below also lands in this.list.
			list.add(this.list.get((int) arg3));
			// Only selections made from the history tab are saved back to history, with a fresh
			// bill number.
			if (activity.hisRecodeRadio.isChecked()) {
				stkCode = (String) ((Map) this.list.get((int) arg3))
						.get(activity.searchKeys[0]);
				stockName = (String) ((Map) this.list.get((int) arg3))
						.get(activity.searchKeys[1]);
				activity.searchEdit.setTag("false");
				((Map) list.get(0)).put("exchMoneyBillno", new BillnoBuilder()
						.generate(TradeSession.getInstance().moneyBillNo));
				activity.stockService.saveHistory(list);// 保存历史记录
			} else {
				stkCode = (String) ((Map) this.list.get((int) arg3))
						.get(activity.resultKeys[0]);
				stockName = (String) ((Map) this.list.get((int) arg3))
						.get(activity.resultKeys[1]);
				activity.searchEdit.setTag("false");
			}
			activity.itemClick(String.valueOf(stkCode + " " + stockName));
		}
	}

	/**
	 * Message codes: 0 shows the cloud-search hint and button, 1 shows the no-data layout and
	 * hides the history list, and 2 does the reverse. Any other code is ignored.
	 */
	Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 显示云搜索提示
				noDataImage1.setVisibility(View.VISIBLE);
				noDataImage2.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
				noDataText.setText("未搜索到您想找的股票请点击“搜索”进行云搜索！");
				break;
			case 1:// 无匹配结果
				noDataLayout.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.GONE);
				break;
			case 2:
				noDataLayout.setVisibility(View.GONE);
				historyListView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Every message, whatever its what value, builds a new PopupHelper on the static instance and
	 * shows it attached to the search box.
	 */
	private Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			suggestPopup = new PopupHelper(MT_OrderSendSAActiv.instance);
			suggestPopup.attach(searchEdit);
			suggestPopup.show();
		};
	};

	/* 解析exchCmd回调（方法） */
	Handler searchResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity, so the views can be updated here. A
			// command with an error message goes to errorExchCallBack.
			CmdStockSearching cmd_Rx = (CmdStockSearching) msg.obj;
			if (cmd_Rx.m_strErrMsg != null)// 判断是否有错误信息
			{
				errorExchCallBack(cmd_Rx.m_strErrMsg, cmd_Rx);
			} else {
				tab2Layout.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.VISIBLE);

				// The remote results replace stockList and are bound with searchKeys, the same
				// keys as local history rows, so the history-tab click path reads them correctly.
				final List map = cmd_Rx.stockList;
				stockList = map;
				LthjSimpleAdapter adapter = new LthjSimpleAdapter(
						MT_OrderSendSAActiv.instance, stockList,
						getElementID(
								"xct_lthj_mt_ordersend_underlsec_item",
								"layout"), searchKeys, itemViewIds);// 设置Adapter内容
				resultListView.setAdapter(adapter);
				resultListView
						.setOnItemClickListener(new MyItemClickListener(
								MT_OrderSendSAActiv.this, stockList));// 添加ListView选项点击监听
			}
		}// handleMessage方法结束
	};

	/**
	 * 加载失败提示信息
	 * 
	 * @param hint
	 */

	public void setNullPrompt(String hint) {
		// Binds a one-row adapter whose "content" value fills the prompt view. Removing the click
		// listener keeps the prompt row from being picked as a stock.
		int[] to = { getElementID("xct_lthj_id_pulldown_nodata_prompt", "id") };
		String[] from = { "content" };
		List m = new ArrayList();
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("content", hint);
		m.add(map0);
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(
				MT_OrderSendSAActiv.instance,
				m,
				getElementID("xct_lthj_layout_pulldown_nodata",
						"layout"), from,
				to);
		resultListView.setAdapter(adapter);
		resultListView.setOnItemClickListener(null);
	}

	/**
	 * 布局是否显示
	 * 
	 * @param flag
	 */

	public void setVisibal(int flag) {
		// Only View.VISIBLE and View.GONE are acted on, and they describe tab1Layout: VISIBLE
		// shows the tabs and hides the results, while GONE does the opposite. Any other value
		// changes nothing.
		if (flag == View.VISIBLE) {
			tab1Layout.setVisibility(flag);
			tab2Layout.setVisibility(View.GONE);
		} else if (flag == View.GONE) {
			tab1Layout.setVisibility(flag);
			tab2Layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateUI(Context skin) {
		// The skin argument is not used; the base context is re-read from SkinManagerObservable.
		// The last two calls style the cancel button's background (0) and font color (1).
		skinContext = SkinManagerObservable.getInstance().getBaseContext();
		setElementSkin(skinContext, titleLayout,"xct_lthj_skin_draw_title_back","drawable",0);
		setElementSkin(skinContext, associateLayout,"xct_lthj_draw_stocksearching_edittext_bg","drawable",0);
		setElementSkin(skinContext, lineView,"xct_lthj_skin_color_lineColor","color",0);
		setElementSkin(skinContext, tabRadioGroup,"xct_lthj_skin_tab_back","drawable",0);
		setElementSkin(skinContext, hisRecodeRadio,"xct_lthj_skin_tab_items_back","drawable",0);
		setElementSkin(skinContext, underlSecRadio,"xct_lthj_skin_tab_items_back","drawable",0);
		setElementSkin(skinContext, cancelButton,"xct_lthj_skin_button","drawable",0);
		setElementSkin(skinContext, cancelButton,"xct_lthj_skin_color_font_button_comm","color",1);
	}

	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		// Posts the command to searchResultHandler so that its result is handled there rather than
		// on the calling thread.
		Message msg=new Message();
		msg.obj=exchCmd;
		searchResultHandler.sendMessage(msg);
	}

	@Override
	public void errorExchCallBack(String error, ExchCmd cmd) {
		// Shows the result layout holding a fixed "code does not exist" prompt, whatever the error
		// text is.
		setVisibal(View.GONE);
		setNullPrompt("股票代码不存在，请重新输入！");
	}
}
