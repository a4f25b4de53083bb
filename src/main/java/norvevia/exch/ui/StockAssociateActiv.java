/*
 * Lets the user pick a stock and returns it to the calling screen as "code name". Text typed into
 * searchEdit is looked up in StockDb by code when it starts with a digit, or by pinyin when it
 * starts with an ASCII letter. The search button sends a cloud search through ExchRequester, and
 * button1 shows a QueryStock position list in place of the per-account history. The edit text's
 * tag is shared state: "false" means a stock has been chosen, "true" means searching is live.
 * Choosing a row, or typing a complete six-digit code that matches, saves the row to history with
 * a bill number and finishes with result code 100. onCreate must find searchEdit, stockDb and both
 * tab layouts before initViews loads the history and schedules the popup.
 */
package norvevia.exch.ui;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.StockDb;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdStockSearching;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 股票联想关联
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StockAssociateActiv extends MainActivity implements OnClickListener, OnTouchListener, ExchCallback {
	/** 主要分辨率 */
	public static int screenWidth;
	// Static, so they hold the display size from the most recently initialised instance; they are
	// set in initViews.
	public static int screenHeight;
	Intent intent;
	public static String backmarket;
	/** 主标题 */
	private LinearLayout titleLayout;
	/** 关键词输入布局 */
	private LinearLayout searchLayout;
	/** 数据显示布局 */
	LinearLayout tab1Layout;
	LinearLayout tab2Layout;
	private RelativeLayout listLayout;
	/** 搜索 */
	private ImageView searchImage;
	private TextView line1;
	private TextView line2;
	private RadioGroup tabRadioGroup;
	public RadioButton button0;
	public RadioButton button1;
	/** 取消按钮 */
	private Button cancelButton;
	/** 搜索输入框 */
	EditText searchEdit;
	/** 数据显示区列表 */
	ListView resultListView;
	
	Button searchButton;
	LinearLayout noDataLayout;
	ImageView noDataImageFirst, noDataImageSecond;
	TextView noDataText;
	
	Context context;
	Resources resources;

	/** 结果列表 */
	List historyList;
	ListView historyListView;

	StockDb stockDb;

	public DialogTool dialogTool;
	PopupHelper popupHelper;
	StockAssociateActiv activity;

	private String lastKey;
	// Matched by position to columnIds: stockNumber fills the first view id, stockName the second,
	// pinyin the third, for every adapter built on stock rows.
	String[] columnKeys = { "stockNumber", "stockName", "pinyin" };
	int[] columnIds = { getElementID("xct_lthj_id_loginrecord_lview_item_date", "id"),
			getElementID("xct_lthj_id_loginrecord_lview_item_weektime", "id"),
			getElementID("xct_lthj_id_loginrecord_lview_item_place", "id") };
	// Built only when button1 becomes checked; onTextChanged calls showData on it when the text is
	// cleared while button1 is checked.
	QueryStock queryStock;
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each text change first resets the no-data area to the cloud-search prompt, then
			// picks a branch from the first character and the length of the text.
			List list;
			messageHandler.sendEmptyMessage(0);
			if (s.length() > 0) {
				// Tag "false" means a result was already chosen, so any further change finishes at
				// once with the raw text instead of searching.
				if ("false".equalsIgnoreCase((String) searchEdit.getTag())) {
					finishWithResult(s.toString());
				} else if (s.length() > 0) {
					list = new ArrayList();
					if (s.charAt(0) >= '0' && s.charAt(0) <= '9') {
						list = stockDb.queryByCode(String.valueOf(s));
						// Exactly six leading-digit characters are treated as a complete code; for
						// example, typing the sixth digit with a match saves it and finishes,
						// while no match shows the no-data layout with the cloud-search button.
						// The return skips binding the result list either way.
						if (String.valueOf(s).length() == 6) {
							searchEdit.clearFocus();
							if (list.size() != 0) {
								((Map) list.get(0)).put("exchMoneyBillno", new BillnoBuilder().generate(TradeSession
										.getInstance().moneyBillNo));
								stockDb.saveHistory(list);
								searchEdit.setTag("false");
								String stockNumber = (String) ((Map) (list.get(0))).get("stockNumber");
								String stockName = (String) ((Map) list.get(0)).get("stockName");
								finishWithResult(stockNumber + " " + stockName);
							} else {
								resetSearchState();
								setVisibal(0);
								((RadioGroup) (button0.getParent().getParent())).setVisibility(View.GONE);
								messageHandler.sendEmptyMessage(1);
							}
							return;
						} else {
							// A partial code shows the no-data layout when nothing matches and the
							// result list otherwise, but it still binds even an empty list below.
							if (list.size() == 0) {
								setVisibal(0);
								messageHandler.sendEmptyMessage(1);
							} else {
								messageHandler.sendEmptyMessage(2);
								setVisibal(View.GONE);
							}
						}
					} else if ((s.charAt(0) >= 'a' && s.charAt(0) <= 'z') || (s.charAt(0) >= 'A' && s.charAt(0) <= 'Z')) {
						// An empty pinyin match returns early like an unmatched six-digit code;
						// text starting with any other character leaves list empty and binds that
						// empty list.
						list = stockDb.queryByPinyin(String.valueOf(s));
						if (list.size() == 0) {
							resetSearchState();
							setVisibal(0);
							messageHandler.sendEmptyMessage(1);
							return;
						} else {
							messageHandler.sendEmptyMessage(2);
							setVisibal(View.GONE);
						}
					}
					((RadioGroup) (button0.getParent().getParent())).setVisibility(View.GONE);
					LthjSimpleAdapter adapter = new LthjSimpleAdapter(activity, list, getElementID(
							"xct_lthj_layout_more_accmanager2_loginrecord_item_content", "layout"), columnKeys,
							columnIds);
					resultListView.setAdapter(adapter);
					resultListView.setOnItemClickListener(new MyItemClickListener(list));
				}
			} else {
				((RadioGroup) (button0.getParent().getParent())).setVisibility(View.VISIBLE);
				if (button1.isChecked()) {
					setVisibal(View.GONE);
					queryStock.showData();
				} else {
					setVisibal(0);
				}
			}
		}
	};

	// Message codes: 0 restores the cloud-search prompt, 1 shows the no-data layout and hides
	// history, 2 does the reverse.
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// 显示云搜索按钮及提示
					noDataImageFirst.setVisibility(View.VISIBLE);
					noDataImageSecond.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
					noDataText.setText("未搜索到您想找的股票请点击“搜索”进行云搜索！");
				}
					break;
				case 1: {
					noDataLayout.setVisibility(View.VISIBLE);
					historyListView.setVisibility(View.GONE);
				}
					break;
				case 2: {
					noDataLayout.setVisibility(View.GONE);
					historyListView.setVisibility(View.VISIBLE);
				}
					break;
				default:
					break;
			}
		}
	};

	// Runs 500 ms after initViews and creates popupHelper. Until then popupHelper is null, which
	// is why the other methods that use it check for null first.
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			popupHelper = new PopupHelper(activity);
			popupHelper.attachTo(searchEdit);
			popupHelper.show();
		}
	};

	// Handles replies passed on by responseExchCallBack. Success needs no error text and a
	// non-empty stockList. The cloud results then replace historyList, so later clicks index into
	// them; any other reply goes to errorExchCallBack.
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CmdStockSearching cmd = (CmdStockSearching) msg.obj;
			if (cmd.m_strErrMsg == null && cmd.stockList != null && cmd.stockList.size() != 0) {
				((RadioGroup) (button0.getParent().getParent())).setVisibility(View.GONE);
				tab1Layout.setVisibility(View.GONE);
				tab2Layout.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.VISIBLE);
				historyList = cmd.stockList;
				LthjSimpleAdapter adapter = new LthjSimpleAdapter(activity, historyList, MainActivity
						.getElementID("xct_lthj_layout_more_accmanager2_loginrecord_item_content", "layout"),
						columnKeys, columnIds);
				resultListView.setAdapter(adapter);
				resultListView.setOnItemClickListener(new MyItemClickListener(historyList));
			} else {
				errorExchCallBack(cmd.m_strErrMsg, cmd);
			}
		}
	};

	/**
	 * Radiobutton点击处理
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Tab text colours come from the current skin context, not from the resources field.
			Resources resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();

			// Both buttons share this listener, which unchecks and recolours the other button
			// itself. A fresh QueryStock is built each time button1 is checked.
			if (isChecked) {

				buttonView.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tabSelect", "color")));
				if (buttonView.getId() == getElementID("xct_lthj_radio_button0", "id")) {
					button1.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tab", "color")));
					button1.setChecked(false);
					setVisibal(0);
				} else if (buttonView.getId() == getElementID("xct_lthj_radio_button1", "id")) {
					button0.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_tab", "color")));
					button0.setChecked(false);

					queryStock = new QueryStock(activity, resultListView);
					queryStock.queryPosition();
				}
			}
		}
	};

	// Needs searchEdit, which onCreate assigns before calling this. Both list views get
	// ListViewTouchListener so that scrolling closes the popup.
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(getElementID("xct_lthj_linearLayout_title", "id"));
		searchLayout = (LinearLayout) findViewById(getElementID("xct_lthj_stock_associate_linearLayout", "id"));
		listLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_linearLayout_list", "id"));
		searchImage = (ImageView) findViewById(getElementID("xct_lthj_search_img", "id"));
		line1 = (TextView) findViewById(getElementID("xct_lthj_line", "id"));
		line2 = (TextView) findViewById(getElementID("xct_lthj_line2", "id"));

		resultListView = (ListView) findViewById(getElementID("xct_lthj_MyListViewL", "id"));
		resultListView.setOnTouchListener(new ListViewTouchListener());
		// 查询股票按钮
		searchButton = (Button) findViewById(getElementID("xct_lthj_search", "id"));
		searchButton.setOnClickListener(this);

		noDataLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_stock_associate_nodata", "id"));
		noDataImageFirst = (ImageView) noDataLayout.findViewById(getElementID("xct_lthj_id_stock_associate_image1",
				"id"));
		noDataImageSecond = (ImageView) noDataLayout.findViewById(getElementID("xct_lthj_id_stock_associate_image2",
				"id"));
		noDataText = (TextView) noDataLayout.findViewById(getElementID("xct_lthj_id_stock_associate_tview", "id"));
		historyListView = (ListView) findViewById(getElementID("xct_lthj_MyListView", "id"));
		// 添加触屏事件
		historyListView.setOnTouchListener(new ListViewTouchListener());

		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

		Log.i("info", "key" + lastKey);
		// The message's what value is not read; only the delay matters.
		initHandler.sendEmptyMessageDelayed(100, 500);
		loadHistory();

		bindTouchListener(searchEdit);
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
	}

	// Returning true consumes every touch, so the edit text's own touch handling does not run.
	// Only ACTION_DOWN focuses it and shows the popup.
	private void bindTouchListener(final EditText text) { // 绑定监听器edittext
		text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					text.requestFocus();// edittext获得焦点
					onEditFocused((EditText) v);
				}
				return true;
			}
		});
	}

	// Puts the tag back to "true" before finishing, then returns the text under "nameCode" with
	// result code 100.
	private void finishWithResult(String data) {
		searchEdit.clearFocus();
		resetSearchState();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("nameCode", data);
		intent.putExtras(bundle);
		setResult(100, intent);
		finish();
	}

	/**
	 * 加载历史列表
	 */
	final void loadHistory() {
		historyList = stockDb.queryHistory(TradeSession.getInstance().moneyBillNo);
		if (historyList.size() > 0) {
			final Button headerButton = new Button(this);
			headerButton.setText("以下为历史搜索记录");
			headerButton.setBackgroundDrawable(null);
			setElementSkin(context, headerButton, "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
			headerButton.setGravity(Gravity.CENTER_VERTICAL);
			headerButton.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));

			// DpConverter turns the 5 and 2 dp values into pixels. setPadding takes left, top,
			// right, bottom, so the header is padded 5 dp on the left and bottom and 2 dp on the
			// top and right.
			DpConverter helper = new DpConverter(this);
			int left = helper.toPixels(5.0F);
			int topAndBottom = helper.toPixels(2.0F);

			headerButton.setPadding(left, topAndBottom, topAndBottom, left);

			historyListView.addHeaderView(headerButton);
			historyListView.setHeaderDividersEnabled(true);

			final Button footerButton = new Button(this);
			footerButton.setText("清除所有历史记录");
			footerButton.setBackgroundDrawable(null);
			footerButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// The footer's 50 is raw pixels, not converted from dp.
			footerButton.setPadding(0, 50, 0, 0);
			setElementSkin(context, headerButton, "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
			footerButton
					.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			footerButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (stockDb.deleteHistory(TradeSession.getInstance().moneyBillNo) > 0) {
						historyListView.removeFooterView(footerButton);
						historyListView.removeHeaderView(headerButton);
						loadHistory();
					}
				}
			});
			historyListView.addFooterView(footerButton);
			historyListView.setFooterDividersEnabled(true);
		}

		LthjSimpleAdapter adapter = new LthjSimpleAdapter(activity, historyList, getElementID(
				"xct_lthj_layout_more_accmanager2_loginrecord_item_content", "layout"), columnKeys, columnIds);
		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new MyItemClickListener(historyList));
	}

	// Only searchEdit reopens the popup, and only after initHandler has created it.
	final void onEditFocused(EditText text) {
		if (text == searchEdit && popupHelper != null) {
			popupHelper.attachTo(text);
			popupHelper.show();
		}
	}

	// Returns to live searching: tag "true", popup closed, tab1Layout shown.
	final void resetSearchState() {
		searchEdit.setTag("true");
		if (popupHelper != null)
			popupHelper.dismiss();
		setVisibal(0);
	}

	// Ignores msg and the command and always shows the same not-found prompt as a single row in
	// tab2.
	@Override
	public void errorExchCallBack(String msg, ExchCmd param) {
		// 先按一个错误处理
		setVisibal(View.GONE);
		
		setNullPrompt("股票代码不存在，请重新输入！");
	}

	// A cloud search sends the current text with this activity as callback; the reply arrives in
	// responseExchCallBack.
	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			// 进行关键词的搜索
			CmdStockSearching cmd = new CmdStockSearching(activity);
			cmd.param = searchEdit.getText().toString();
			ExchRequester.request(activity, cmd, activity, ShowProgressDialog.AT_START, false);

		} else if (v == cancelButton) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(getElementID("xct_lthj_layout_entrustbs_stockassociate_portrait", "layout"));
		intent = this.getIntent();

		activity = this;
		dialogTool = new DialogTool(this);

		context = SkinManagerObservable.getInstance().getBaseContext();
		resources = context.getResources();

		stockDb = new StockDb(activity);
		// 取消按钮
		cancelButton = (Button) findViewById(getElementID("xct_lthj_cancel", "id"));
		cancelButton.setOnClickListener(this);
		// 显示
		tab1Layout = (LinearLayout) findViewById(getElementID("xct_lthj_linearLayoutTab1", "id"));
		tab2Layout = (LinearLayout) findViewById(getElementID("xct_lthj_linearLayoutTab2", "id"));
		tab2Layout.setVisibility(View.GONE);
		// 输入框
		searchEdit = (EditText) findViewById(getElementID("xct_lthj_stock_associate", "id"));
		searchEdit.setTag("true");
		searchEdit.addTextChangedListener(textWatcher);

		tabRadioGroup = (RadioGroup) findViewById(getElementID("xct_lthj_tab_radio", "id"));
		button0 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);
		button1 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);

		// Checking button0 fires the change listener, which calls setVisibal(0), so tab1Layout and
		// tab2Layout must already be found above.
		button0.setChecked(true);

		initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		Log.i("info", "onKeyDown  key" + lastKey);
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && popupHelper != null
				&& popupHelper.popupWindow.isShowing()) {
			popupHelper.dismiss();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == searchEdit) {
			v.setFocusable(true);
			v.requestFocus();
			popupHelper.attachTo((EditText) v);
			popupHelper.show();
		}
		return false;
	}

	@Override
	public void responseExchCallBack(ExchCmd param) {
		Message message = new Message();
		message.obj = param;
		resultHandler.sendMessage(message);

	}

	class ListViewTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE && popupHelper != null) {
				popupHelper.dismiss();
			}
			return false;
		}

	}

	// Keeps the list its adapter was built from. A click looks up that row by id, saves it as a
	// one-row history entry with a new bill number, marks the tag "false" and finishes with "code
	// name".
	class MyItemClickListener implements OnItemClickListener {
		List list;

		public MyItemClickListener(List list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			List list = new ArrayList();
			list.add(this.list.get((int) id));
			String stockNumber = (String) ((Map) this.list.get((int) id)).get("stockNumber");
			String stockName = (String) ((Map) this.list.get((int) id)).get("stockName");
			searchEdit.setTag("false");
			((Map) list.get(0)).put("exchMoneyBillno", new BillnoBuilder()
					.generate(TradeSession.getInstance().moneyBillNo));
			stockDb.saveHistory(list);
			finishWithResult(String.valueOf(stockNumber + " " + stockName));
		}
	}

	// 0 equals View.VISIBLE and shows tab1 only; View.GONE shows tab2 only; any other value, such
	// as INVISIBLE, changes nothing.
	public void setVisibal(int valuse) {
		if (valuse == 0) {
			tab1Layout.setVisibility(valuse);
			tab2Layout.setVisibility(View.GONE);
		} else if (valuse == View.GONE) {
			tab1Layout.setVisibility(valuse);
			tab2Layout.setVisibility(View.VISIBLE);
		}
	}

	// Replaces the result list's adapter with one prompt row and removes the click listener, so
	// the prompt cannot be chosen as a stock.
	public void setNullPrompt(String message) {
		List list = new ArrayList();
		Map map = new HashMap();
		map.put("content", message);
		list.add(map);
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(activity, list, getElementID(
				"xct_lthj_layout_pulldown_nodata", "layout"), new String[] { "content" },
				new int[] { getElementID("xct_lthj_id_pulldown_nodata_prompt", "id") });
		resultListView.setAdapter(adapter);
		resultListView.setOnItemClickListener(null);
	}

	@Override
	public void updateUI(Context newContext) {
		resources = SkinManagerObservable.getInstance().getBaseContext().getResources();
		// 背景
		setElementSkin(newContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(newContext, searchLayout, "xct_lthj_draw_stocksearching_edittext_bg", "drawable", 0);

		// 线条
		setElementSkin(newContext, line1, "xct_lthj_skin_color_lineColor", "color", 0);
		setElementSkin(newContext, line2, "xct_lthj_skin_color_lineColor2", "color", 0);

		// 搜索tab
		setElementSkin(newContext, tabRadioGroup, "xct_lthj_skin_tab_back", "drawable", 0);
		setElementSkin(newContext, button0, "xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(newContext, button1, "xct_lthj_skin_tab_items_back", "drawable", 0);
		//取消
		setElementSkin(newContext, cancelButton, "xct_lthj_skin_button", "drawable", 0);
		setElementSkin(newContext, cancelButton, "xct_lthj_skin_color_font_button_comm", "color", 1);
	}
}
