/*
 * Activity that lets the user pick a stock and hands it back to its caller, either by typing a
 * code or pinyin against the local StockDb (with search history), by running a server search, or,
 * when the "MTStockAssociate" extra is "mt_transfer", by choosing from an account's positions
 * fetched with CmdQueryPosition. Text changes go through searchWatcher, which queries StockDb and
 * uses setVisibal and suggestHandler to switch between tab1Layout (history or no-data panel) and
 * tab2Layout (result list). Server replies arrive in responseExchCallBack: position replies are
 * reshaped by fillData and shown by showData, and all other replies go through responseHandler as
 * CmdStockSearching. Each list pick, and a six-digit code that has a local match, ends in
 * returnResult, which sets result code 100 with a "code" extra, plus "amount" in transfer mode,
 * and finishes. The searchEdit tag, "true" or "false", is state shared by these paths and decides
 * whether typed text is searched or returned as it is.
 */
package norvevia.exch.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.BillnoBuilder;
import com.cyvodor.stock.trade.DpConverter;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.StockDb;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.CmdStockSearching;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 融资业务查询证券账户股票持仓
 */
public class MTStockAssociateColollEntrust extends MainActivity implements OnClickListener, OnTouchListener, ExchCallback {
	EditText searchEdit;
	Button searchButton;
	private Button cancelButton;
	LinearLayout tab1Layout;
	LinearLayout tab2Layout;

	private LinearLayout titleLayout;
	private LinearLayout searchLayout;
	LinearLayout noDataLayout;
	private RelativeLayout listLayout;
	private ImageView searchIcon;
	private TextView line1, line2;

	ListView suggestListView;
	ListView historyListView;
	private ListView positionListView;// 显示持仓列表

	private RadioGroup tabGroup;
	private TextView titleText;
	StockDb stockDatabase;
	PopupHelper suggestPopup;
	Intent launchIntent;
	private String keyLabel;
	private ProgressDialog waitDialog;
	public DialogTool dialogTool;
	QueryStock stockQuery;
	/**
	 * Raw rows from the last CmdQueryPosition reply, read by fillData as HashMaps keyed by
	 * StkName, StkCode and CurAmt.
	 */
	private List positionData;// 持仓的数据
	/**
	 * Three-column copy of positionData built by fillData; it stays null until the first position
	 * reply, so showData shows the empty prompt before then.
	 */
	private List displayData;// 要重新组装的数据
	private String[] displayKeys;
	MTStockAssociateColollEntrust activity;
	public static int screenWidth;
	public static int screenHeight;
	public static String backmarket;
	public RadioButton button0, button1;
	/**
	 * Value of the "MTStockAssociate" extra; "mt_transfer" switches the screen from stock search
	 * to position picking.
	 */
	String action = null;
	String marketType = null;
	String exchAccount = null;
	String creditAccount = null;

	/**
	 * Message codes for suggestHandler; searchWatcher posts them as it decides what to show.
	 */
	private static final int HIDE_SUGGEST_VIEW = 0;
	private static final int DISPLAY_NO_RESULT = 1;
	private static final int DISPLAY_RESULT = 2;
	ImageView emptyImageLeft;
	ImageView emptyImageRight;
	TextView emptyText;
	/**
	 * Matched to itemViewIds by index, so stockNumber fills the first item view, stockName the
	 * second and pinyin the third.
	 */
	String[] searchKeys = { "stockNumber", "stockName", "pinyin" };
	int[] itemViewIds = {
			getElementID("xct_lthj_id_loginrecord_lview_item_date", "id"),
			getElementID("xct_lthj_id_loginrecord_lview_item_weektime", "id"),
			getElementID("xct_lthj_id_loginrecord_lview_item_place", "id") };
	List searchResults;
	Resources resources;
	private TextWatcher searchWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each text change first restores the no-data panel's default prompt and search
			// button; the messages posted below then decide which panel is visible.
			suggestHandler.sendEmptyMessage(HIDE_SUGGEST_VIEW);
			List data;
			LthjSimpleAdapter adapter;

			if (s.length() > 0) {
				// A tag of "false" means a result was already chosen, so non-empty text is
				// returned as the code without any lookup.
				if ("false".equalsIgnoreCase((String) searchEdit.getTag())) {
					returnResult(new String[] { s.toString() });
				} else {
					if (s.length() > 0) {
						data = new ArrayList();
						// A leading digit is treated as a code prefix; any other leading character
						// that is not an ASCII letter skips both lookups and lists the empty list
						// created just above.
						if (s.charAt(0) >= '0' && s.charAt(0) <= '9') {
							data = stockDatabase.queryByCode(String.valueOf(s));
							// Six characters count as a complete code. For "600000" with a local
							// match, the first row is stamped with the current bill number, saved
							// to history, and "600000 <stockName>" is returned.
							if (String.valueOf(s).length() == 6) {
								searchEdit.clearFocus();
								if (data.size() != 0) {
									((Map) data.get(0)).put("exchMoneyBillno",
											new BillnoBuilder().build(
													TradeSession.getInstance().moneyBillNo));
									stockDatabase.saveRecords(data);
									searchEdit.setTag("false");
									String stockNumber = (String) ((Map) data
											.get(0)).get("stockNumber");
									String stockName = (String) ((Map) data
											.get(0)).get("stockName");
									returnResult(new String[] { stockNumber
											+ " " + stockName });
									return;
								} else {
									// A full code with no local match resets the search, shows
									// tab1 with the no-data panel, and hides the tab strip so the
									// user can run a server search.
									resetSearchState();
									setVisibal(0);
									((RadioGroup) button0.getParent()
											.getParent())
											.setVisibility(View.GONE);
									suggestHandler
											.sendEmptyMessage(DISPLAY_NO_RESULT);
									return;
								}
							} else {
								// A partial code shows either the no-data panel in tab1 or the
								// match list in tab2.
								if (data.size() == 0) {
									setVisibal(0);
									suggestHandler.sendEmptyMessage(DISPLAY_NO_RESULT);
								} else {
									suggestHandler.sendEmptyMessage(DISPLAY_RESULT);
									setVisibal(View.GONE);
								}
							}
						} else if (s.charAt(0) >= 'a' && s.charAt(0) <= 'z'
								|| s.charAt(0) >= 'A' && s.charAt(0) <= 'Z') {
							// Letter input is matched against stored pinyin; no match resets the
							// state and shows the no-data panel, as for a full code.
							data = stockDatabase.queryByPinyin(String.valueOf(s));
							if (data.size() == 0) {
								resetSearchState();
								setVisibal(0);
								suggestHandler.sendEmptyMessage(DISPLAY_NO_RESULT);
								return;
							} else {
								suggestHandler.sendEmptyMessage(DISPLAY_RESULT);
								setVisibal(View.GONE);
							}
						}

						((RadioGroup) button0.getParent().getParent())
								.setVisibility(View.GONE);
						adapter = new LthjSimpleAdapter(
								activity,
								data,
								getElementID(
										"xct_lthj_layout_more_accmanager2_loginrecord_item_content",
										"layout"), searchKeys, itemViewIds);
						suggestListView.setAdapter(adapter);
						suggestListView
								.setOnItemClickListener(new MyItemClickListener(data));
					}
				}
			} else {
				((RadioGroup) button0.getParent().getParent())
						.setVisibility(View.VISIBLE);
				if (button1.isChecked()) {
					setVisibal(View.GONE);
					showData();
				} else {
					setVisibal(0);
				}
			}
		}
	};

	/**
	 * Runs on the thread that created the activity, after onTextChanged returns and in the order
	 * the messages were posted.
	 */
	Handler suggestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restores the empty-state images, the search button and the fixed prompt text in the
			// no-data panel.
			case HIDE_SUGGEST_VIEW:
				emptyImageLeft.setVisibility(View.VISIBLE);
				emptyImageRight.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
				emptyText.setText("\u672a\u641c\u7d22\u5230\u60a8\u60f3\u627e\u7684\u80a1\u7968\u8bf7\u70b9\u51fb\u201c\u641c\u7d22\u201d\u8fdb\u884c\u4e91\u641c\u7d22\uff01");
				break;
			case DISPLAY_RESULT:
				noDataLayout.setVisibility(View.GONE);
				historyListView.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_NO_RESULT:
				noDataLayout.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.GONE);
				break;
			default:
				break;

			}
		}
	};

	/**
	 * 延迟创建联想弹窗并绑定到搜索输入框
	 */
	private Handler popupHandler = new Handler() {

		// Any message builds a new PopupHelper bound to searchEdit and shows it; the message's
		// what value is not read.
		@Override
		public void handleMessage(Message msg) {
			suggestPopup = new PopupHelper(activity);
			suggestPopup.bindEdit(searchEdit);
			suggestPopup.show();
		}
	};

	/**
	 * Needs searchEdit, button0 and button1, which onCreate assigns first; checking a button here
	 * fires the change listener registered in onCreate.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(getElementID(
				"xct_lthj_mt_entrust_transfer_associate_title_text", "id"));
		titleLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayout_title", "id"));
		searchLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_stock_associate_linearLayout", "id"));
		listLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_linearLayout_list", "id"));
		searchIcon = (ImageView) findViewById(getElementID(
				"xct_lthj_search_img", "id"));
		line1 = (TextView) findViewById(getElementID("xct_lthj_line", "id"));
		line2 = (TextView) findViewById(getElementID("xct_lthj_line2", "id"));
		suggestListView = (ListView) findViewById(getElementID(
				"xct_lthj_MyListViewL", "id"));
		// Looks up the same id as suggestListView, so both fields hold one ListView, and
		// setNullPrompt, showData and search results all replace that list's adapter.
		positionListView = (ListView) findViewById(getElementID(
				"xct_lthj_MyListViewL", "id"));
		positionListView.setOnTouchListener(new ListViewTouchListener(this));
		suggestListView.setOnTouchListener(new ListViewTouchListener(this));
		searchButton = (Button) findViewById(getElementID("xct_lthj_search",
				"id"));
		searchButton.setOnClickListener(this);
		noDataLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_id_stock_associate_nodata", "id"));
		emptyImageLeft = (ImageView) noDataLayout.findViewById(getElementID(
				"xct_lthj_id_stock_associate_image1", "id"));
		emptyImageRight = (ImageView) noDataLayout.findViewById(getElementID(
				"xct_lthj_id_stock_associate_image2", "id"));
		emptyText = (TextView) noDataLayout.findViewById(getElementID(
				"xct_lthj_id_stock_associate_tview", "id"));
		historyListView = (ListView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		historyListView.setOnTouchListener(new ListViewTouchListener(this));
		// Screen size goes into static fields and is overwritten each time the activity is
		// created.
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		Log.i("info", "key" + keyLabel);
		action = getIntent().getStringExtra("MTStockAssociate");
		exchAccount= getIntent().getStringExtra("acntForExch");
		marketType= getIntent().getStringExtra("mtkType");
		creditAccount= getIntent().getStringExtra("acntForCredit");
		Log.i("info", "acnt"+exchAccount+"-mtkType"+marketType+"-"+creditAccount);
		// Transfer mode hides the search box and both tab buttons and shows a title; checking a
		// button fires the change listener, which queries that account's positions. A
		// transactionDir other than "dir_showExch" or "dir_showCredit" leaves both unchecked, so
		// no query is sent.
		if (action != null && "mt_transfer".equals(action)) {
			button0.setText("\u666e\u901a\u8d26\u6237\u6301\u4ed3");
			button1.setText("\u4fe1\u7528\u8d26\u6237\u6301\u4ed3");
			searchIcon.setVisibility(View.GONE);
			searchEdit.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			String transactionDir = getIntent().getStringExtra("transactionDir");
			if("dir_showExch".equals(transactionDir)){
				titleText.setText("\u666e\u901a\u8d26\u6237\u6301\u4ed3");
				button0.setChecked(true);
			}else if("dir_showCredit".equals(transactionDir)){
				titleText.setText("\u4fe1\u7528\u8d26\u6237\u6301\u4ed3");
				button1.setChecked(true);
			}
			button0.setVisibility(View.GONE);
			button1.setVisibility(View.GONE);
		} else {
			// In search mode checking button0 only shows tab1, because the change listener queries
			// the exchange account only in transfer mode.
			searchIcon.setVisibility(View.VISIBLE);
			searchEdit.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			button0.setChecked(true);// 默认显示为证券页面
			showHistory();
			bindTouchListener(searchEdit);// 给EditText 加touch事件
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			// The popup is created 500 ms after setup through popupHandler; until then
			// onSearchFocus does nothing.
			popupHandler.sendEmptyMessageDelayed(100, 500L);
			button0.setVisibility(View.VISIBLE);
			button1.setVisibility(View.VISIBLE);
		}
	}

	private void bindTouchListener(final EditText edit) {
		// Returning true consumes every touch, so the EditText's own touch handling does not run;
		// a press only requests focus and shows the popup.
		edit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {

					edit.requestFocus();
					onSearchFocus((EditText) v);
				}
				return true;
			}
		});
	}

	/**
	 * strings[0] is the "code name" label and is returned under "code"; a second element, when
	 * present, is returned under "amount" even if it is null.
	 */
	private void returnResult(String[] strings) {
		String targetCode = strings[0];
		searchEdit.clearFocus();
		// Resets the tag to "true" and dismisses the popup before the activity finishes with
		// result code 100.
		resetSearchState();
		Intent intent = new Intent();
		intent.putExtra("code", targetCode);
		if(strings.length == 2){
			intent.putExtra("amount", strings[1]);
		}
		setResult(100, intent);
		try {
			finish();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	final void showHistory() {
		// History is per bill number from the current TradeSession; header and footer buttons are
		// added only when it has rows.
		searchResults = stockDatabase.loadHistory(TradeSession.getInstance().moneyBillNo);
		if (searchResults.size() > 0) {
			// 添加HistoryListView的“以下为历史搜索记录”和“清除所有历史记录”
			final Button searchSplitLine = new Button(this); // "以下为历史搜索记录"
			searchSplitLine.setText("\u4ee5\u4e0b\u4e3a\u5386\u53f2\u641c\u7d22\u8bb0\u5f55");
			searchSplitLine.setBackgroundDrawable(null);
			setElementSkin(activity, searchSplitLine,
					"xct_lthj_skin_color_font_bgtab_gray", "color", 1);
			searchSplitLine.setGravity(Gravity.CENTER_VERTICAL); // 居左而中
			searchSplitLine.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			DpConverter dpconv = new DpConverter(this);
			// Padding is 5 dp on the left and bottom and 2 dp on the top and right, converted to
			// pixels for this display.
			int pixel = dpconv.toPx(5.0F);
			int pixel2 = dpconv.toPx(2.0F);
			searchSplitLine.setPadding(pixel, pixel2, pixel2, pixel);
			historyListView.addHeaderView(searchSplitLine);
			historyListView.setHeaderDividersEnabled(true);

			final Button clearSearchLine = new Button(this); // "清除所有历史记录"
			clearSearchLine.setText("\u6e05\u9664\u6240\u6709\u5386\u53f2\u8bb0\u5f55");
			clearSearchLine.setBackgroundDrawable(null);
			clearSearchLine.setGravity(Gravity.CENTER); // 居中
			clearSearchLine.setPadding(0, 25, 0, 0);
			setElementSkin(activity, searchSplitLine,
					"xct_lthj_skin_color_font_bgtab_gray", "color", 1);

			clearSearchLine.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// When the stored count is above zero, the click removes this header and footer and
			// calls showHistory again, which adds new ones if rows remain.
			clearSearchLine.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int histnum = 0;
					histnum = stockDatabase.countHistory(TradeSession.getInstance().moneyBillNo);
					if (histnum > 0) {
						historyListView.removeFooterView(clearSearchLine);
						historyListView.removeHeaderView(searchSplitLine);
						showHistory();
					}
				}
			});
			historyListView.addFooterView(clearSearchLine);
			historyListView.setFooterDividersEnabled(true);
		}

		// The adapter is set even for an empty history, so the list always has this list's rows
		// and a listener over the same list.
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(activity, searchResults,
				getElementID(
						"xct_lthj_layout_more_accmanager2_loginrecord_item_content",
						"layout"), searchKeys, itemViewIds);

		historyListView.setAdapter(adapter);
		historyListView
				.setOnItemClickListener(new MyItemClickListener(searchResults));
	}

	/**
	 * Acts only for this activity's search field and only once popupHandler has created the popup.
	 */
	final void onSearchFocus(EditText searchEdit) {
		if (searchEdit == this.searchEdit && suggestPopup != null) {
			suggestPopup.bindEdit(searchEdit);
			suggestPopup.show();
		}
	}

	/**
	 * Puts the search box back into search mode, closes the popup and shows tab1.
	 */
	final void resetSearchState() {
		searchEdit.setTag("true");
		if (suggestPopup != null)
			suggestPopup.dismiss();
		setVisibal(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, and the radio buttons and their
		// listener are set before initViews, which checks them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getElementID(
				"xct_lthj_layout_entrustbs_stockassociate_portrait", "layout"));

		launchIntent = this.getIntent();

		activity = this;
		dialogTool = new DialogTool(activity);
		resources = SkinManagerObservable.getInstance().getBaseContext()
				.getResources();
		stockDatabase = new StockDb(activity);

		cancelButton = (Button) findViewById(getElementID("xct_lthj_cancel",
				"id"));
		cancelButton.setOnClickListener(this);
		tab1Layout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayoutTab1", "id"));
		tab2Layout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayoutTab2", "id"));
		tab2Layout.setVisibility(View.GONE);

		searchEdit = (EditText) findViewById(getElementID(
				"xct_lthj_stock_associate", "id"));
		// Starts in search mode; the watcher is attached before any text is set, so every later
		// change goes through it.
		searchEdit.setTag("true");
		searchEdit.addTextChangedListener(searchWatcher);

		tabGroup = (RadioGroup) findViewById(getElementID(
				"xct_lthj_tab_radio", "id"));
		button0 = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);
		button1 = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);
		initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("info", "onKeyDown  key" + keyLabel);
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != 84) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (suggestPopup == null || !suggestPopup.popupWindow.isShowing()) {
					try {
						finish();
						finalize();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else
					suggestPopup.dismiss();
			}
		}
		if (3 == keyCode)
			super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == searchEdit) {
			v.setFocusable(true);
			v.requestFocus();
			suggestPopup.bindEdit((EditText) v);
			suggestPopup.show();
		}
		return false;
	}

	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		stopWaitBar();
		if(exchCmd instanceof CmdQueryPosition){
			CmdQueryPosition exexcmd = (CmdQueryPosition) exchCmd;
			tab1Layout.setVisibility(View.GONE);
			tab2Layout.setVisibility(View.VISIBLE);
			// A non-zero resCode takes the error path, which shows tab2 with the load-failure
			// prompt.
			if (exexcmd.resCode != 0) {
				errorExchCallBack(exexcmd.m_strErrMsg, exexcmd);
			} else {
				try {
					positionData = exexcmd.m_vecData;
					if (positionData.size() > 0 && positionData != null) {
						fillData();// 处理持仓的postion数据
					} else {
						setNullPrompt("\u6301\u4ed3\u4fe1\u606f\u4e3a\u7a7a");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else{
			Message msg = new Message();
			msg.obj = exchCmd;
			responseHandler.sendMessage(msg);
		}
	}

	/**
	 * Shows a single row under the "content" key and clears the click listener, so the prompt row
	 * cannot be picked.
	 */
	public void setNullPrompt(String prompt) {

		List list = new ArrayList();
		Map map = new HashMap();
		map.put("content", prompt);
		list.add(map);
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(
				activity,
				list,
				getElementID("xct_lthj_layout_pulldown_nodata", "layout"),
				new String[] { "content" }, new int[] { getElementID(
						"xct_lthj_id_pulldown_nodata_prompt", "id") });
		suggestListView.setAdapter(adapter);
		suggestListView.setOnItemClickListener(null);
	}

	/**
	 * Only VISIBLE (0) and GONE are handled, and any other value changes nothing. VISIBLE shows
	 * tab1 and hides tab2; GONE does the reverse.
	 */
	public void setVisibal(int vis) {
		if (vis == View.VISIBLE) {
			tab1Layout.setVisibility(vis);
			tab2Layout.setVisibility(View.GONE);
		} else if(vis == View.GONE) {
			tab1Layout.setVisibility(vis);
			tab2Layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将TradeQueryPosition的返回值重新组装，处理数据
	 */
	public void fillData() {
		displayData = new ArrayList();
		displayKeys = new String[] { "StkName", "StkCode", "CurAmt" };
		for (int i = 0; i < positionData.size(); i++) {
			HashMap baseData = new HashMap();
			baseData.put(displayKeys[0], ((HashMap) positionData.get(i))
					.get(displayKeys[0]));
			baseData.put(displayKeys[1], ((HashMap) positionData.get(i))
					.get(displayKeys[1]));
			baseData.put(displayKeys[2], ((HashMap) positionData.get(i))
					.get(displayKeys[2]));
			displayData.add(baseData);
		}
		showData();
	}

	/**
	 * 显示数据的方法
	 */
	public void showData() {
		if (displayData != null && displayData.size() > 0) {
			LthjSimpleAdapter adapter = new LthjSimpleAdapter(
					activity,
					displayData,
					getElementID(
							"xct_lthj_layout_more_accmanager2_loginrecord_item_content",
							"layout"), displayKeys, itemViewIds);
			positionListView.setAdapter(adapter);
			positionListView.setOnItemClickListener(new MyItemClickListener(displayData));
		} else {
			setNullPrompt("\u6301\u4ed3\u4fe1\u606f\u4e3a\u7a7a");
		}
	}

	/**
	 * Keeps the list behind the adapter and uses the id argument, not position, as the index into
	 * it.
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		
		List list;

		public MyItemClickListener(List data) {
			this.list = data;
		}

		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			String strName = null, strCode = null, strAmount=null;
			// The first tab's path: in transfer mode it returns StkCode, StkName and CurAmt
			// without saving; otherwise the row itself, stamped with the bill number, is saved to
			// history.
			if (button0.isChecked()) {
				List list = new ArrayList();
				list.add(this.list.get((int) id));
				String stockNumber = (String) ((Map) this.list.get((int) id))
						.get("stockNumber");
				String stockName = (String) ((Map) this.list.get((int) id))
						.get("stockName");
				searchEdit.setTag("false");
				((Map) list.get(0)).put("exchMoneyBillno", new BillnoBuilder()
						.build(TradeSession.getInstance().moneyBillNo));
				if (action != null && "mt_transfer".equals(action)) {
					strCode = (String) ((Map) this.list.get((int) id))
							.get("StkCode");
					strName = (String) ((Map) this.list.get((int) id))
							.get("StkName");
					strAmount = (String) ((Map) this.list.get((int) id))
							.get("CurAmt");
					returnResult(new String[]{strCode+" "+strName, strAmount});
				} else {
					stockDatabase.saveRecords(list);
					returnResult(new String[] { stockNumber + " " + stockName });
				}
			} else {
				// The second tab's path builds a new history record; if either field is null it
				// falls back to StkCode and StkName, so a position row that reaches the search
				// branch still yields a code.
				String code = null;
				String name = null;
				if (action != null && "mt_transfer".equals(action)) {
					code = (String) ((Map) this.list.get((int) id)).get("StkCode");
					name = (String) ((Map) this.list.get((int) id)).get("StkName");
					strAmount = (String) ((Map) this.list.get((int) id)).get("CurAmt");
				} else{
					code = (String) ((Map) this.list.get((int) id)).get("stockNumber");
					name = (String) ((Map) this.list.get((int) id)).get("stockName");
				}

				if (code == null || name == null) {
					code = (String) ((Map) this.list.get((int) id))
							.get("StkCode");
					name = (String) ((Map) this.list.get((int) id))
							.get("StkName");
				}
				searchEdit.setTag("false");
				Map map = new HashMap();
				List list = new ArrayList();
				map.put("stockNumber", code);
				map.put("stockName", name);
				// Pinyin is read from the first local match for the code, and left empty when the
				// code is not in the local stock database.
				List matches = stockDatabase.queryByCode(code);
				map.put("pinyin", matches.size() > 0 ? ((Map) matches.get(0))
						.get("pinyin") : "");
				map.put("exchMoneyBillno", new BillnoBuilder().build(TradeSession.getInstance().moneyBillNo));
				list.add(map);
				// Transfer mode returns the amount and saves nothing to history.
				if(action != null && "mt_transfer".equals(action)){
					returnResult(new String[]{code+" "+name, strAmount});
				} else{
					stockDatabase.saveRecords(list);
					returnResult(new String[] { code + " " + name });
				}
			}
		}
	}


	/**
	 * Static so it holds only the activity passed in; a drag closes the suggestion popup, and
	 * returning false lets the list still scroll.
	 */
	static class ListViewTouchListener implements OnTouchListener{

		MTStockAssociateColollEntrust outter;
		ListViewTouchListener(MTStockAssociateColollEntrust outter) {
			super();
			this.outter = outter;
		}

		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				if (outter.suggestPopup != null) {
					outter.suggestPopup.dismiss();
				}
			}
			return false;
		}
		
	}
	
	/**
	 * 接收处理后的数据
	 */
	Handler responseHandler = new Handler() {
		// Any non-null error message takes the error path; otherwise the server's stockList
		// replaces searchResults and is shown in tab2 with the tab strip hidden.
		public void handleMessage(Message msg) {
			final CmdStockSearching tuc = (CmdStockSearching) msg.obj;
			if (tuc.m_strErrMsg != null){
				errorExchCallBack(tuc.m_strErrMsg, tuc);
			}else {
				((RadioGroup) button0.getParent().getParent())
						.setVisibility(View.GONE);
				tab1Layout.setVisibility(View.GONE);
				tab2Layout.setVisibility(View.VISIBLE);
				suggestListView.setVisibility(View.VISIBLE);
				searchResults = tuc.stockList;
				LthjSimpleAdapter adapter = new LthjSimpleAdapter(
						activity,
						searchResults,
						getElementID(
								"xct_lthj_layout_more_accmanager2_loginrecord_item_content",
								"layout"), searchKeys, itemViewIds);
				suggestListView.setAdapter(adapter);
				suggestListView
						.setOnItemClickListener(new MyItemClickListener(searchResults));
			}
		}
	};


	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			CmdStockSearching tuc = new CmdStockSearching(this);
			tuc.param = searchEdit.getText().toString();
			ExchRequester.request(this, tuc, this, ShowProgressDialog.AT_START, false);
		} else if (v == cancelButton) {
			finish();
		} 

	}

	/**
	 * Reuses one dialog while it exists; stopWaitBar drops it, so the next call creates a new one.
	 */
	public void showProgressBar(String message) {
		if (this.waitDialog == null)
			this.waitDialog = new ProgressDialog(this);
		this.waitDialog.setMessage(message);
		this.waitDialog.setCancelable(true);
		this.waitDialog.show();
	}

	public void stopWaitBar() {
		if (this.waitDialog != null) {
			this.waitDialog.dismiss();
			this.waitDialog = null;
		}
	}

	@Override
	public void errorExchCallBack(String errInfo, ExchCmd cmd) {
		setVisibal(View.GONE);
		setNullPrompt("\u52a0\u8f7d\u4fe1\u606f\u5931\u8d25,\u8bf7\u5237\u65b0\u91cd\u8bd5");
	}

	@Override
	public void updateUI(Context context) {
		Context tc = SkinManagerObservable.getInstance().getBaseContext();
		resources = tc.getResources();
		setElementSkin(tc, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable", 0);
		if(action != null && "mt_transfer".equals(action)){
			
		}else{
			setElementSkin(tc, searchLayout,
					"xct_lthj_draw_stocksearching_edittext_bg",
					"drawable", 0);
		}
		setElementSkin(tc, line1,
				"xct_lthj_skin_color_lineColor", "color", 0);
		setElementSkin(tc, line2,
				"xct_lthj_skin_color_lineColor2", "color", 0);
		setElementSkin(tc, tabGroup, "xct_lthj_skin_tab_back",
				"drawable", 0);
		setElementSkin(tc, button0,
				"xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(tc, button1,
				"xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(tc, cancelButton, "xct_lthj_skin_button",
				"drawable", 0);
		setElementSkin(tc, cancelButton,
				"xct_lthj_skin_color_font_button_comm", "color", 1);
	}

	/**
	 * Shared by both buttons and acting only on the one being checked, it sets the tab colors and
	 * unchecks the other button.
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (buttonView.getId() == getElementID("xct_lthj_radio_button0",
						"id")) {
					button1.setTextColor(resources.getColor(getElementID(
							"xct_lthj_skin_color_font_tab", "color")));
					button0.setTextColor(resources.getColor(getElementID(
							"xct_lthj_skin_color_font_tabSelect", "color")));
					setVisibal(0);
					// 转账模式下请求普通账户持仓
					if(action != null && "mt_transfer".equals(action)){
						MT_CollateralEntrust.instance.setExchState();
						CmdQueryPosition pos = new CmdQueryPosition();
						pos.strStockMoneyBillno = exchAccount;
						pos.bMarketCode = marketType;
						TradeSession.getInstance().prepareQuery(pos);
						try {
							ExchRequester.request(MTStockAssociateColollEntrust.this, pos,
									MTStockAssociateColollEntrust.this,
									ShowProgressDialog.AT_START, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					button1.setChecked(false);
				} else if (buttonView.getId() == getElementID(
						"xct_lthj_radio_button1", "id")) {
					button0.setTextColor(resources.getColor(getElementID(
							"xct_lthj_skin_color_font_tab", "color")));
					button1.setTextColor(resources.getColor(getElementID(
							"xct_lthj_skin_color_font_tabSelect", "color")));
					button0.setChecked(false);
					setVisibal(0);
					// The second tab always queries positions, in either mode, using the session's
					// own bill number and market code.
					MT_CollateralEntrust.instance.setCreditState();
					CmdQueryPosition pos = new CmdQueryPosition();
					pos.strStockMoneyBillno = TradeSession.getInstance().moneyBillNo;
					pos.bMarketCode = TradeSession.getInstance().marketCode;
					TradeSession.getInstance().prepareQuery(pos);
					try {
						ExchRequester.request(MTStockAssociateColollEntrust.this, pos,
								MTStockAssociateColollEntrust.this,
								ShowProgressDialog.AT_START, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

}
