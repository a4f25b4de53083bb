/*
 * Shows a trading account's money summary and its list of held stocks, with a header panel that
 * slides away when the list is dragged up and slides back when it is dragged down. On each resume,
 * a money query is sent, and its response then triggers a position query. Both responses arrive in
 * responseExchCallBack, which fills the currency spinner, the money fields and the list adapter.
 * The show and hide methods start a background counter thread that posts one-pixel steps to
 * scrollHandler, while stateHandler swaps the header between total assets and stock market value.
 * The skin colours and backgrounds come from the skin manager's current context and are applied
 * again in updateUI.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ColorMappingAdapter;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MyAssetsSpinner;
import com.cyvodor.stock.trade.PageJumper;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.PieView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * Acts as its own click listener and as the callback for every exchange request it sends, so all
 * query results and failures come back through responseExchCallBack and errorExchCallBack.
 */
public class MyAssetsActivity extends MainActivity implements View.OnClickListener, ExchCallback {
	/**
	 * Context from the skin manager, refreshed in onCreate and on every exchange response;
	 * stateHandler uses it to look up the header value colour.
	 */
	Context context;
	String selectedStock;
	/**
	 * Header label shown while the panel is open; setMoneyTypeInfo sets it, and stateHandler case
	 * 1 displays it.
	 */
	String totalAssetsLabelText = "";

	private MTTitleRLayout titleLayout;
	private RelativeLayout titleLeftView;
	private ImageView titleImage;
	
	// 上部资产信息
	/** 资产1显示 */
	LinearLayout totalAssetsLayout;
	/** 可用资金 */
	private TextView usableFundsLabel;
	/** 可取资金 */
	private TextView withdrawableFundsLabel;
	/** 资金余额 */
	private TextView fundsBalanceLabel;
	/** 可用资金 数值 */
	private TextView usableFundsView;
	/** 可取资金 数值 */
	private TextView withdrawableFundsView;
	/** 资金余额 数值 */
	private TextView fundsBalanceView;
	/** 资产key */
	TextView totalAssetsKey;
	/** 资产value */
	TextView totalAssetsValue;
	
	/** 市值标签 */
	private TextView marketValueLabel;
	/** 盈亏标签 */
	private TextView profitLossLabel;
	/** 市值 数值 */
	private TextView marketValueView;
	/** 盈亏 数值 */
	private TextView profitLossView;	
	
	/** 总资产的文字TEXT */
	String 	totalAssetsText = "";
	/**
	 * The label and value stateHandler case -1 puts in the header while the panel is hidden; both
	 * are set by setMoneyTypeInfo, with "--" as the value when no market value came back.
	 */
	String 	floatTitleText = "";
	String 	marketValueText = "";
	/** 是否显示资产面板  */
	boolean isAssetsShown = true;
	
	/**
	 * Pushes the skin's text colours and backgrounds for the held-stock row views into the
	 * adapter's tracker and returns the same adapter. Name, cost, count and current price values
	 * take the value colour; the key labels and stock code take the key colour. The market value
	 * and profit/loss values are not in this map, because their colour is set per row from the
	 * sign of the profit.
	 */
	private LthjSimpleAdapter applyAdapterSkin(LthjSimpleAdapter adapter, Resources resources){
		int globalTextColor = resources.getColor(getElementID("xct_lthj_skin_color_font_myassetsvalue_white", "color"));
		int globalKeyColor = resources.getColor(getElementID("xct_lthj_skin_color_font_myassetskey_gray", "color"));

		Map<Integer, Integer> txtmap = new HashMap<Integer, Integer>();
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_stockname", "id"), globalTextColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_stockcode", "id"), globalKeyColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_marketKey", "id"), globalKeyColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_costpriceKey", "id"), globalKeyColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_countKey", "id"), globalKeyColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_currentpriceKey", "id"), globalKeyColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_profitlossKey", "id"), globalKeyColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_costprice", "id"), globalTextColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_count", "id"), globalTextColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_currentprice", "id"), globalTextColor);
		txtmap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_iview_more", "id"), globalTextColor);
		
		adapter.getTracker().setTextColors(txtmap);
		
		// 背景图与分隔线颜色放在同一个映射中
		Map<Integer, Object> imgMap = new HashMap<Integer, Object>();
		imgMap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_titlelayout", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_list_topback", "drawable")));
		imgMap.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_contentlayout", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_lview_bg", "drawable")));
		imgMap.put(getElementID("xct_lthj_line", "id"), resources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
		imgMap.put(getElementID("xct_lthj_line2", "id"), resources.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
		imgMap.put(getElementID("xct_lthj_line3", "id"), resources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
		imgMap.put(getElementID("xct_lthj_line4", "id"), resources.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
		
		adapter.getTracker().setBackgrounds(imgMap);
		
		return adapter;
	}

	/**
	 * 隐藏资产面板，显示持仓台面板，并且有动画效果。
	 * @param slideLayout - 要有动画效果的layout
	 */
	final void hideAssetsPanel(LinearLayout slideLayout) {
		// The flag is cleared before the animation starts, so a second upward drag during the
		// slide does not start another hide.
		isAssetsShown = false;
		// Current pixel heights seed the counters that scrollHandler grows one pixel per message,
		// so each step resizes from where the last one left off.
		layoutHeight = holdStocksLayout.getHeight();

		listHeight = holdStocksList.getHeight();

		// The number of one-pixel steps equals the info panel's measured height, so the slide
		// moves exactly that far. For example, a height of 120 px gives len 120, and 120 messages
		// scroll the content up 120 px and make the list 120 px taller.
		int heightofAssets = assetsInfoLayout.getMeasuredHeight();
		int len = 0;
		if (heightofAssets % 1 == 0) {
			len = heightofAssets / 1;
		} else {
			len = heightofAssets / 1 + 1;
		}
		// Direction -1 makes MyThread post messages with what = 1, i.e. a positive scroll that
		// moves the content up and grows the list.
		MyThread thread = new MyThread(slideLayout, len, -1);
		thread.start();
		
		// Header text switches right away through the handler, while the slide is still running.
		stateHandler.sendEmptyMessage(-1);
		
	}
	
	/** 切换资产面板的显示状态 */
	Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Message.what selects the header state: 1 for the panel shown, -1 for the panel
			// hidden; any other value does nothing.
			switch (msg.what) {
			// Panel shown: the currency spinner takes the header slot and the total assets text is
			// displayed in assetsColorKey's colour.
			case 1:
				isAssetsShown = true; 
				// isAssetsShown 为 true 的操作
				totalAssetsLayout.setVisibility(View.GONE);
				currencySpinner.setVisibility(View.VISIBLE);
				totalAssetsKey.setText(totalAssetsLabelText);
				totalAssetsValue.setText(totalAssetsText);					
				setElementSkin(context, totalAssetsValue, assetsColorKey, "color", 1);
				break;
				
			// Panel hidden: the alternate total layout replaces the spinner and the header shows
			// the stock market value in altAssetsColorKey's colour.
			case -1:
				isAssetsShown = false; 
				// isAssetsShown 为 false 的操作	
				totalAssetsLayout.setVisibility(View.VISIBLE);
				currencySpinner.setVisibility(View.GONE);
				totalAssetsKey.setText(floatTitleText);
				totalAssetsValue.setText(marketValueText);	
				setElementSkin(context, totalAssetsValue, altAssetsColorKey, "color", 1);
				break;

			}
			
		}
	};
	

	
	/**
	 * 显示资产面板，隐藏持仓台面板，并且有动画效果。
	 * @param slideLayout - 要有动画效果的layout
	 */
	final void showAssetsPanel(final LinearLayout slideLayout) {
		// Mirror of hideAssetsPanel. Direction 1 makes MyThread post what = -1, which scrolls the
		// content back down and shrinks both heights by the panel height.
		isAssetsShown = true; 
		layoutHeight = holdStocksLayout.getHeight();

		listHeight = holdStocksList.getHeight();

		int heightofAssets = assetsInfoLayout.getMeasuredHeight();
		int len = 0;
		if (heightofAssets % 1 == 0) {
			len = heightofAssets / 1;
		} else {
			len = heightofAssets / 1 + 1;
		}
		MyThread thread = new MyThread(slideLayout, len, 1);
		thread.start();
		
		stateHandler.sendEmptyMessage(1);
	}

	/**
	 * Any message posted here starts a fresh money query, and with it the position query that
	 * follows its response.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestMoneyData();
		}

	};

	/**
	 * Tells errorExchCallBack whether a failure came from the position query, which also swaps the
	 * list for the no-data layout; requestMoneyData clears it and requestPositionData sets it.
	 */
	private boolean isPositionQuery = false;// 是否为持仓查询
	/**
	 * Cleared when a money query starts and set again once a position response or onStop arrives.
	 */
	public boolean isGetData = false;

	/**
	 * Paired by index with chartValues for the pie, and one legend row is built per entry by
	 * buildColorMappingData.
	 */
	private int[] chartColors = { Color.BLACK, Color.BLUE, Color.CYAN, 
			Color.DKGRAY, 
			Color.GRAY, 
			Color.GREEN, 
			Color.LTGRAY,
			Color.MAGENTA, 
			Color.RED, 
			Color.WHITE 
			};

	private int[] chartValues = { 12, 72, 23, 36, 35, 21, 70, 21, 30,40 };

	/**
	 * Pixel gap kept on each side of the pie popup; the popup's side is the screen width minus
	 * twice this value.
	 */
	private int pieMargin = 5;

	private Resources resources;
	ListView holdStocksList;
	LinearLayout holdStocksLayout;
	private LinearLayout noDataLayout;
	/** 列表上的无数据头部 */
	private View noDataHeader;
	private ImageView pieImage;
	private PopupWindow pieWindow;
	private Button transferButton;
	private LinearLayout spinnerLayout;
	private LinearLayout assetsInfoLayout;
	/**
	 * Set in onCreate. initTitle registers it as the click listener, and other code uses it as the
	 * Context for dialogs and page jumps.
	 */
	public static MyAssetsActivity instance;
	DialogTool dialogTool;
	private LinearLayout assetsLayout;

	/** "名称", "代码", "市值", "成本", "数量", "现市", "盈亏" */
	private int[] holdStocksItemIds = { 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_stockname", "id"), 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_marketKey", "id"), 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_costpriceKey", "id"),
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_countKey", "id"), 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_currentpriceKey", "id"),
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_profitlossKey", "id"), 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_marketvalue", "id"),
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_costprice", "id"), 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_count", "id"),
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_currentprice", "id"), 
			getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_profitloss", "id") 
			};

	private int[] detailItemIds = { getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_key", "id"),
			getElementID("xct_lthj_id_myassets_query_detailinfo_lview_item_value", "id") };

	String[] queryItemKeys;
	String assetsColorKey;
	String altAssetsColorKey;
	/**
	 * spinner选项列表
	 */
	private List moneyTypeList;

	// 持仓台信息
	List holdStocksData;

	// 持仓详细信息
	public List detailVecData;

	/** 填充界面 */
	private LayoutInflater inflater;

	LinearLayout contentLayout;
	/**
	 * Running pixel heights of the held-stock layout and its list. The show and hide methods reset
	 * them from the current view heights, and each scrollHandler message adds its step to them.
	 */
	int layoutHeight = 0;
	int listHeight = 0;
	LinearLayout.LayoutParams layoutParams = null;
	ViewGroup.LayoutParams listLayoutParams = null;
	/**
	 * Runs on the thread that created the activity. Each message carries a signed pixel step in
	 * what and the sliding layout in obj, so the scroll and both height changes happen together on
	 * the UI thread.
	 */
	Handler scrollHandler = new Handler() {
		// 接收滚动消息，调整布局高度

		@Override
		public void handleMessage(Message msg) {
			// The sliding layout travels in obj, so one handler can serve whichever layout the
			// show or hide method passed in.
			LinearLayout slideLayout = (LinearLayout) msg.obj;
			// A positive step scrolls the content up by one pixel, and a negative step scrolls it
			// back down.
			slideLayout.scrollBy(0, msg.what);
			layoutParams = (LinearLayout.LayoutParams)holdStocksLayout.getLayoutParams();
			// The held-stock layout and its list grow by the same step, so the space freed by the
			// scroll is filled by the list.
			layoutHeight += msg.what;
			layoutParams.height = layoutHeight;
			holdStocksLayout.setLayoutParams(layoutParams);
			
			listLayoutParams = holdStocksList.getLayoutParams();
			listHeight += msg.what;
			listLayoutParams.height = listHeight;
			holdStocksList.setLayoutParams(listLayoutParams);;	
			
		}
	};

	/** 当你想要执行滚动的时候执行这个方法 */
	class MyThread extends Thread {
		/**
		 * The layout to scroll, how many steps remain, and the direction, where -1 means hide and
		 * 1 means show.
		 */
		LinearLayout slideLayout;
		int len;
		int direction;

		public MyThread(LinearLayout slideLayout, int len, int direction) {
			super();
			this.len = len;
			this.slideLayout = slideLayout;
			this.direction = direction;
		}

		@Override
		public void run() {
			// Counts i upward without sleeping and acts only when i is a multiple of 10000, which
			// spaces out the posted steps. The thread ends once len steps have been counted down.
			synchronized (this) {
				int i = 0;
				while (true) {

					// At i = 0 the first step is posted at once, so even a len of 0 posts one step
					// before the check below ends the thread.
					if (i % 10000 == 0) {
						// 使用handller发送消息
						if (direction == -1) {// y轴正方向
							Message msg = new Message();
							msg.what = 1;// 设置滚动的信息，这里要注意正负就行了
							msg.obj = slideLayout;
							// The message is queued for the UI thread with no delay; only
							// scrollHandler touches the views and heights.
							scrollHandler.sendMessageDelayed(msg, 0);// 0代表不延时
						} else if (direction == 1) {// y轴负方向
							Message msg = new Message();
							msg.what = -1;// 设置滚动的信息，这里要注意正负就行了
							msg.obj = slideLayout;
							scrollHandler.sendMessageDelayed(msg, 0);// 0代表不延时
						}

						// Asks for a redraw from this background thread through postInvalidate.
						slideLayout.postInvalidate();

						// A direction other than -1 or 1 posts nothing, but len still counts down,
						// so the thread still ends.
						len--;
						if (len <= 0) {
							return;
						}
					}
					i++;

				}
			}
		}
	}

	/**
	 * Currency selector in the header. Its rows come from buildSpinnerData, and its skin is set in
	 * updateUI.
	 */
	MyAssetsSpinner currencySpinner;

	public List moneyTypeInfo;

	
	/** 填充币种下拉框数据 */
	private ArrayList buildSpinnerData() {
		// One map per currency entry, keyed "currency" to match the from-key the spinner was built
		// with in initViews. moneyTypeList must already hold a money response, and an empty list
		// gives an empty spinner.
		ArrayList data = new ArrayList();

		for (int i = 0; i < moneyTypeList.size(); i++) {
			HashMap hMap = new HashMap();
			hMap.put("currency", ((Map) moneyTypeList.get(i)).get("MoneyName"));

			data.add(hMap);

		}
		return data;
	}

	private ArrayList buildColorMappingData() {
		// Builds one legend row per chart colour, keyed by the colour's int value as a string, in
		// the same order as chartColors.
		ArrayList data = new ArrayList();
		for (int i = 0; i < chartColors.length; i++) {
			HashMap hMap = new HashMap();
			hMap.put("" + chartColors[i], "中国联通");
			data.add(hMap);
		}
		return data;
	}

	/**
	 * Closes the pie popup; it expects the popup to have been created by a pie image click.
	 */
	public void popuClose(View v) {
		pieWindow.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to this screen queries money first; the position query follows from the
		// money response.
		requestMoneyData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks loading as finished when the screen is no longer visible.
		isGetData = true;
	}

	/** 快速买入 */
	public void fastBuy(View view) {
		// Opens a new buy through the frame activity with no stock code filled in.
		FrameActiv.instance.ToBuySell("newBuy", "");
	}

	/**
	 * 初始化标题栏：标题文本和刷新按钮
	 */
	private void initTitle() {
		// The title shows the session user name with a fixed suffix; both the title text and the
		// refresh icon report clicks to instance.
		titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText(TradeSession.getInstance().userName+"的资产");
		titleLeftView = titleLayout.getTitleTextLayout();
		// Uses the static instance, so onCreate must assign it before initViews runs; otherwise a
		// null listener would be set.
		titleLeftView.setOnClickListener(instance);
		
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleImage = titleLayout.getRefreshIcon();
		titleImage.setOnClickListener(instance);
	}

	private void initViews() {
		initTitle();
		assetsLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout", "id"));
		totalAssetsLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_totalassets", "id"));
		
		totalAssetsKey = (TextView)findViewById(getElementID("xct_lthj_totleAssets_key", "id"));
		totalAssetsValue = (TextView)findViewById(getElementID("xct_lthj_totleAssets_value", "id"));
		
		marketValueLabel = (TextView)findViewById(getElementID("xct_lthj_totleValue", "id"));
		profitLossLabel = (TextView)findViewById(getElementID("xct_lthj_totleProLos", "id"));
		usableFundsLabel = (TextView)findViewById(getElementID("xct_lthj_usableFunds", "id"));
		withdrawableFundsLabel = (TextView)findViewById(getElementID("xct_lthj_desirableFunds", "id"));
		fundsBalanceLabel = (TextView)findViewById(getElementID("xct_lthj_FundsBalance", "id"));
		
		marketValueView = (TextView)findViewById(getElementID("xct_lthj_totleValueText", "id"));
		profitLossView = (TextView)findViewById(getElementID("xct_lthj_totleProLosText", "id"));
		usableFundsView = (TextView)findViewById(getElementID("xct_lthj_usableFundsText", "id"));
		withdrawableFundsView = (TextView)findViewById(getElementID("xct_lthj_desirableFundsText", "id"));
		fundsBalanceView = (TextView)findViewById(getElementID("xct_lthj_FundsBalanceText", "id"));

		assetsInfoLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_myassets_assetsinfo_llayout", "id"));
		// The info panel and the transfer button share onClick, but onClick takes no action for
		// the panel's own id.
		assetsInfoLayout.setOnClickListener(this);

		transferButton = (Button) findViewById(getElementID("xct_lthj_id_myassets_assetsinfo_llayout_llayoutright_btn", "id"));
		transferButton.setOnClickListener(this);
		pieImage = (ImageView)findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_iview_pie", "id"));
		pieImage.setOnClickListener(this);
		spinnerLayout = (LinearLayout) findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_llayout_spinner", "id"));
		holdStocksLayout = (LinearLayout)findViewById(getElementID("xct_lthj_id_myassets_holdstocks_llayout", "id"));
		noDataLayout = (LinearLayout)findViewById(getElementID("xct_lthj_id_myassets_holdstocks_llayout_nodata", "id"));
		// The no-data layout starts hidden and is shown only when a position query fails.
		noDataLayout.setVisibility(View.GONE);
		// The spinner draws into spinnerLayout with separate item and dropdown layouts, mapping
		// the "currency" key to its text view.
		currencySpinner = new MyAssetsSpinner(this, spinnerLayout, getElementID("xct_lthj_layout_myassets_spinner_item", "layout"),
				getElementID("xct_lthj_layout_myassets_spinner_dropdown", "layout"), new String[] { "currency" }, new int[] { 
				getElementID("xct_lthj_id_myassets_spinner_itemdropdown_tview_currency", "id"),
				});
		holdStocksList = (ListView)findViewById(getElementID("xct_lthj_id_myassets_holdstocks_llayout_lview", "id"));
		contentLayout = (LinearLayout)findViewById(getElementID("xct_lthj_id_myassets_content", "id"));
		// Turns the first clear vertical drag of each touch on the list into a show or hide of the
		// assets panel.
		holdStocksList.setOnTouchListener(new View.OnTouchListener() {

			private float lastY = 0;
			private float lastX = 0;
			private boolean noMove = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float curY = event.getRawY();
				float curX = event.getRawX();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastY = curY;
					lastX = curX;
					noMove = true;
					break;

				case MotionEvent.ACTION_MOVE:
					// The first move decides the gesture: it must travel more than 10 px
					// vertically and more vertically than horizontally. noMove then blocks further
					// triggers until the next ACTION_DOWN.
					if (noMove && Math.abs(curY - lastY) > 10 && Math.abs(curY - lastY) > Math.abs(curX - lastX)) {
						noMove = false;
						// Finger moving down (raw Y growing) brings the panel back; moving up
						// hides it, and each only fires if the panel is in the opposite state.
						if (curY > lastY) {
							if (!isAssetsShown) {
								showAssetsPanel(contentLayout);
							}
						} else if (curY < lastY) {
							if (isAssetsShown) {
								hideAssetsPanel(contentLayout);
							}
						}
						lastY = curY;
					}
					break;
				default:
					break;
				}

				// Returning false leaves the event to the ListView, so it still scrolls normally.
				return false;
			}

		});
		
		// Starting state matches stateHandler case 1, with the panel open and the spinner in the
		// header.
		isAssetsShown = true;
		totalAssetsLayout.setVisibility(View.GONE);
		currencySpinner.setVisibility(View.VISIBLE);
		
		SkinManagerObservable instance = SkinManagerObservable.getInstance();
		Context context = instance.getCurrentContext();
		// The first skin pass happens here. At this point the list has no adapter yet, so updateUI
		// skips its adapter step.
		updateUI(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getElementID("xct_lthj_id_myassets_assetsinfo_llayout_llayoutright_btn", "id")) {
			// Transfer mode 2 only shows a toast; any other mode opens the transfer page.
			if (TradeSession.getInstance().bankTransferMode == 2) {
				dialogTool.showToast(this, "该券商暂不支持银证转账，敬请期待！");
				
			} else {
				
				new PageJumper().jump(MyAssetsActivity.instance, TransfersActiv.class);
				
				
			}
		} else if (id == getElementID("xct_lthj_id_myassets_totalassets_llayout_iview_pie", "id")) {
			// The pie popup is built once and reused, which keeps its content and size from the
			// first click.
			if (pieWindow == null) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
						.inflate(getElementID("xct_lthj_layout_myassets_totalassets_pie", "layout"), null);
				ListView clView = (ListView)layout.findViewById(getElementID("xct_lthj_id_myassets_totalassets_pie_lview_colormapping", "id"));
				clView.setAdapter(new ColorMappingAdapter(this, buildColorMappingData()));
				LinearLayout chartLayout = (LinearLayout)layout.findViewById(getElementID("xct_lthj_id_myassets_totalassets_pie_llayout_pview", "id"));

				chartLayout.addView(new PieView(this, chartColors, chartValues), new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				// The popup is a square with side = screen width minus 2 × pieMargin, e.g. 720 −
				// 10 = 710 px, and it takes focus.
				pieWindow = new PopupWindow(layout, TradeSession.getInstance().screenWidth - pieMargin * 2, TradeSession.getInstance().screenWidth
						- pieMargin * 2, true);
				pieWindow.setAnimationStyle(getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
				// An empty BitmapDrawable gives the popup a background without any visible image.
				pieWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			// Centres the square vertically: y = screenHeight/2 − side/2, e.g. 1280/2 − 710/2 =
			// 640 − 355 = 285 px, with x at pieMargin.
			pieWindow.showAtLocation(holdStocksLayout, Gravity.LEFT | Gravity.TOP, pieMargin, (TradeSession.getInstance().screenHeight / 2)
					- ((TradeSession.getInstance().screenWidth - pieMargin * 2) / 2));
		} else if (v == titleImage) {
			// A refresh tap goes through refreshHandler, so the query starts from a posted
			// message.
			refreshHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_layout_myassets", "layout"));
		// Assigned before initViews because initTitle registers instance as its click listener.
		MyAssetsActivity.instance = this;
		dialogTool = new DialogTool(MyAssetsActivity.instance);
		SkinManagerObservable instance = SkinManagerObservable.getInstance();
		
		// Resources come from the skin manager's current context, so they follow the active skin
		// rather than this activity's own resources.
		resources = instance.getCurrentContext().getResources();
		context = instance.getCurrentContext();

		initViews();
		// Created after initViews; it is only used by errorExchCallBack to inflate the no-data
		// header.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** 按键一律直接消费 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, including back, without passing it to the superclass.
		return true;
	}

	public void requestMoneyData() {
		// Resets the load flag, the session's withdrawable amount, and the error mode before a
		// money query; drawCap stays empty until the response fills it or sets "--".
		isGetData = false;
		TradeSession.getInstance().drawCap = "";
		isPositionQuery = false;
		try {
			CmdQueryMoney CurMoney = new CmdQueryMoney();
			CurMoney.m_strDepartId = TradeSession.getInstance().departId;
			CurMoney.m_strStockMoneyBillno = TradeSession.getInstance().moneyBillNo;
			TradeSession.getInstance().initCmd(CurMoney);
			// The response or failure returns through this activity's callbacks, with a progress
			// dialog shown at the start; a thrown exception is only printed and nothing is sent.
			ExchRequester.request(this, CurMoney, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void requestPositionData() {
		// Set before sending, so any failure reported from here on is handled as a position-query
		// error.
		isPositionQuery = true;
		try {
			CmdQueryPosition cmd = new CmdQueryPosition();
			
			TradeSession.getInstance().initCmd(cmd);
			
			ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseExchCallBack(ExchCmd mCmd) {
		// Skin resources and context are refreshed on each response, so colours follow the skin
		// active at that moment.
		SkinManagerObservable instance = SkinManagerObservable.getInstance();
		resources = instance.getCurrentContext().getResources();
		context = instance.getCurrentContext();
		if (mCmd != null) {
			if (mCmd instanceof CmdQueryMoney) {
				try {
					CmdQueryMoney cmd = (CmdQueryMoney) mCmd;
					// A non-zero resCode means failure; it is reported, and the position query
					// below still follows.
					if (cmd.resCode != 0) {
						errorExchCallBack(cmd.m_strErrMsg, cmd);
					} else {
						moneyTypeInfo = cmd.m_moneyTypeInfo;
						moneyTypeList = cmd.m_moneyType;
						TradeSession.getInstance().moneyTypeList = cmd.m_moneyType;
						// moneyTypeList must be stored before buildSpinnerData runs, because the
						// spinner rows are built from it.
						currencySpinner.setData(buildSpinnerData());

						// The first currency entry supplies the session's withdrawable amount and
						// balance, and is the one shown by setMoneyTypeInfo(0); an empty list
						// throws here.
						Map moneyMap = (Map) moneyTypeInfo.get(0);

						if (moneyMap.get("DrawCap") != null && !"".equals(moneyMap.get("DrawCap"))) {
							TradeSession.getInstance().drawCap = (String) moneyMap.get("DrawCap");
						} else {
							TradeSession.getInstance().drawCap = "--";
						}
						if (moneyMap.get("RestCap") != null && !"".equals(moneyMap.get("RestCap"))) {
							TradeSession.getInstance().fundsBalance = (String) moneyMap.get("RestCap");
						} else {
							TradeSession.getInstance().fundsBalance = "--";
						}

						// Any exception before this point, such as a non-numeric TotalFloatCap in
						// setMoneyTypeInfo, is caught below and skips the position query.
						setMoneyTypeInfo(0);
					}
					
					// The position query is chained from the money response, so the two requests
					// never run at the same time.
					requestPositionData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mCmd instanceof CmdQueryPosition) {
				CmdQueryPosition cmd = (CmdQueryPosition) mCmd;
				// A position error goes to errorExchCallBack, which sees isPositionQuery set and
				// shows the no-data layout.
				if (cmd.resCode != 0) {
					errorExchCallBack(cmd.m_strErrMsg, cmd);
				} else {
					// An empty or missing result leaves the list and its adapter as they were.
					if (cmd.m_vecData != null && cmd.m_vecData.size() != 0) {
						
						holdStocksData = cmd.m_vecData;
						queryItemKeys = cmd.queryItemKey;
						String[] listKeys = cmd.ShowItemKey;
						detailVecData = cmd.m_detailVecData;
						List imgData = new ArrayList();
						
						int whiteColor = resources.getColor(getElementID("xct_lthj_skin_color_font_totalassetkey_white", "color"));
						for (int i = 0; i < holdStocksData.size(); i++) {
							Map position_extra_map = new HashMap();
							// Profit sign picks the row colour: above 0 red, below 0 green,
							// exactly 0 the white skin colour, applied to both market value and
							// profit/loss. A row with a missing or empty Profit adds no entry.
							if (((HashMap)holdStocksData.get(i)).get("Profit")!=null&&!"".equals(((HashMap)holdStocksData.get(i)).get("Profit"))){
								Double  increase = Double.parseDouble((String)((HashMap)holdStocksData.get(i)).get("Profit"));
								if (increase >0){
									position_extra_map.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_marketvalue", "id"), resources.getColor(getElementID("xct_lthj_color_font_red", "color")));
									position_extra_map.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_profitloss", "id"), resources.getColor(getElementID("xct_lthj_color_font_red", "color")));
								}else if (increase <0){
									position_extra_map.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_marketvalue", "id"), resources.getColor(getElementID("xct_lthj_color_font_green", "color")));
									position_extra_map.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_profitloss", "id"), resources.getColor(getElementID("xct_lthj_color_font_green", "color")));
								}else{
									position_extra_map.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_marketvalue", "id"), whiteColor);
									position_extra_map.put(getElementID("xct_lthj_id_myassets_holdstocks_lview_item_tview_profitloss", "id"), whiteColor);
								}
								imgData.add(position_extra_map);
							}					

						}

						// The adapter binds the response's ShowItemKey columns to
						// holdStocksItemIds by position, so the key order must match the id order.
						LthjSimpleAdapter adapter = new LthjSimpleAdapter(this, holdStocksData,
								getElementID("xct_lthj_layout_myassets_holdstocks_lview_item", "layout"), listKeys,
								holdStocksItemIds);
						adapter = applyAdapterSkin(adapter, resources);
						
						// Row colour maps are applied after the skin, so per-row profit colours
						// sit alongside the general text colours.
						adapter.getTracker().setRowTextColors(imgData);
						// Removes a no-data header left by an earlier failure before the new
						// adapter is set.
						if (noDataHeader != null) {
							holdStocksList.removeHeaderView(noDataHeader);
							noDataHeader = null;
						}
						holdStocksList.setAdapter(adapter);
						holdStocksList.setOnItemClickListener(new HoldStocksMoreClick());
						holdStocksList.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}
				}
				// Set after any position response, whether it succeeded, failed or was empty.
				isGetData = true;

			}

		}
	}
	
	@Override
	public void errorExchCallBack(String errMsg, ExchCmd mCmd) {
		// A message containing "408" goes to a popup error dialog on the frame activity; errMsg
		// must not be null.
		if (errMsg.contains("408")) {
			FrameActiv.instance.dialogTool.showErrorPopup((Context) instance, errMsg, (PopupWindow.OnDismissListener) null);
		} else {
			// Only a position failure hides the list and shows the no-data layout; a money failure
			// leaves the list alone.
			if (isPositionQuery) {
				holdStocksList.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
			// getCount includes header views. With rows present the error is only a toast;
			// otherwise a no-data header is inflated.
			if (holdStocksList.getCount() > 0) {
				FrameActiv.instance.dialogTool.showToast(instance, errMsg);
			} else {
				View nodata = inflater.inflate(getElementID("xct_lthj_layout_pulldown_nodata", "layout"), null);

				// The header is added only if none exists, so repeated failures do not stack
				// headers; noDataHeader keeps it for removal on a later success.
				if (holdStocksList.getHeaderViewsCount() == 0) {
					noDataHeader = nodata;
					holdStocksList.addHeaderView(nodata);
				}
			}
		}
	}

	/**
	 * Fills the header and the money fields from the given currency entry and stores the texts and
	 * colour keys that stateHandler uses. An index of -1 does nothing, and a null entry is
	 * skipped.
	 */
	public void setMoneyTypeInfo(int index) {
		if (index != -1) {

			Map moneyMap = (Map) moneyTypeInfo.get(index);

			if (moneyMap != null) {

				// A missing or empty TotalCap shows "--" under the same label.
				if (moneyMap.get("TotalCap") != null && !"".equals(moneyMap.get("TotalCap"))) {
										
					totalAssetsLabelText = "总资产:";
					totalAssetsText = (String) moneyMap.get("TotalCap");
					
				} else {
					
					totalAssetsLabelText = "总资产:";
					totalAssetsText = "--";
					
				}
				
				marketValueLabel.setText("股票市值");
				floatTitleText = "股票市值:";
				profitLossLabel.setText("股票盈亏");

				usableFundsLabel.setText("可用资金");
				withdrawableFundsLabel.setText("可取资金");
				fundsBalanceLabel.setText("资金余额");
				
				 TextView altAssetsKey = (TextView) totalAssetsLayout.findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_totalassets_key", "id"));
					TextView altAssetsValue = (TextView) totalAssetsLayout.findViewById(getElementID(
							"xct_lthj_id_myassets_totalassets_llayout_totalassets_value", "id"));
					// TotalFloatCap's sign picks red above 0, green below 0, and the white skin
					// colour for 0 or a missing value. The chosen key is saved for both header
					// states. A non-numeric value throws NumberFormatException.
					if (moneyMap.get("TotalFloatCap") != null && !"".equals(moneyMap.get("TotalFloatCap"))) {
						Double increase = Double.parseDouble((String) moneyMap.get("TotalFloatCap"));
						if (increase > 0) {
							setElementSkin(instance, marketValueView, "xct_lthj_color_font_red", "color",
									1);
							setElementSkin(instance, profitLossView, "xct_lthj_color_font_red", "color",
									1);
							setElementSkin(instance, altAssetsValue, "xct_lthj_color_font_red", "color", 1);
							
							altAssetsColorKey = "xct_lthj_color_font_red";
							assetsColorKey = "xct_lthj_color_font_red";
						} else if (increase < 0) {
							setElementSkin(instance, marketValueView, "xct_lthj_color_font_green", "color",
									1);
							setElementSkin(instance, profitLossView, "xct_lthj_color_font_green", "color",
									1);
							setElementSkin(instance, altAssetsValue, "xct_lthj_color_font_green", "color", 1);
							
							altAssetsColorKey = "xct_lthj_color_font_green";
							assetsColorKey = "xct_lthj_color_font_green";
						} else {
							// In the zero case only the alternate value is recoloured; the market
							// value and profit/loss views keep their previous colour.
							altAssetsValue.setTextColor(resources.getColor(getElementID(
									"xct_lthj_skin_color_font_totalassetkey_white", "color")));
							
							altAssetsColorKey = "xct_lthj_skin_color_font_totalassetkey_white";
							assetsColorKey = "xct_lthj_skin_color_font_totalassetkey_white";
						}
					} else {
						altAssetsValue.setTextColor(resources.getColor(getElementID(
								"xct_lthj_skin_color_font_totalassetkey_white", "color")));
						
						altAssetsColorKey = "xct_lthj_skin_color_font_totalassetkey_white";	
						assetsColorKey = "xct_lthj_skin_color_font_totalassetkey_white";
					}
				
				// Each field below falls back to "--" when its key is missing or empty; the market
				// value is also kept for the hidden-panel header.
				if (moneyMap.get("TotalMktCap") != null && !"".equals(moneyMap.get("TotalMktCap"))) {
					marketValueView.setText((CharSequence) moneyMap.get("TotalMktCap"));
					marketValueText = (String) moneyMap.get("TotalMktCap");
				} else {
					marketValueView.setText("--");
					marketValueText = "--";
				}

				if (moneyMap.get("TotalFloatCap") != null && !"".equals(moneyMap.get("TotalFloatCap"))) {
					profitLossView.setText((CharSequence) moneyMap.get("TotalFloatCap"));
				} else {
					profitLossView.setText("--");
				}

				// The usable amount is also copied into the session, but only when present; a
				// missing value leaves the session's previous value.
				if (moneyMap.get("AvalibleCap") != null && !"".equals(moneyMap.get("AvalibleCap"))) {
					usableFundsView.setText((CharSequence) moneyMap.get("AvalibleCap"));
					TradeSession.getInstance().avaliableCap = (String) moneyMap.get("AvalibleCap");
				} else {
					usableFundsView.setText("--");
				}

				if (moneyMap.get("DrawCap") != null && !"".equals(moneyMap.get("DrawCap"))) {
					withdrawableFundsView.setText((CharSequence) moneyMap.get("DrawCap"));
				} else {
					withdrawableFundsView.setText("--");
				}

				if (moneyMap.get("RestCap") != null && !"".equals(moneyMap.get("RestCap"))) {
					fundsBalanceView.setText((CharSequence) moneyMap.get("RestCap"));
				} else {
					fundsBalanceView.setText("--");
				}

				altAssetsKey.setText("股票盈亏:");				
				// Unlike the fields above, the alternate value gets the raw TotalFloatCap with no
				// "--" fallback.
				altAssetsValue.setText((CharSequence)moneyMap.get("TotalFloatCap"));
				// Re-posts the current state so the header picks up the new texts and colour key.
				// The handler runs after this method returns.
				if (isAssetsShown){
					stateHandler.sendEmptyMessage(1);
				}
				else{
					stateHandler.sendEmptyMessage(-1);
				}	
				
			}
		}
	}

	class HoldStocksMoreClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The row position indexes detailVecData and holdStocksData in parallel, so the two
			// lists must stay aligned row for row.
			HashMap more = (HashMap) detailVecData.get(position);
			// The label is "code name", and it is stored in selectedStock so the buy and sell
			// handlers can pass it on.
			selectedStock = (String)((HashMap) holdStocksData.get(position)).get("StkCode") + " " + (String)((HashMap) holdStocksData.get(position)).get("StkName");
			// Shows the row's details under queryItemKeys with buy and sell actions, both opening
			// a new order for the selected stock.
			dialogTool.showListPopup("买入", "卖出", selectedStock , more,
					queryItemKeys, true, true, false, null, new onClickLisToSell("newSell"),
					new onClickLisToBuy("newBuy"));
		}

	}

	class onClickLisToBuy implements View.OnClickListener {
		String buySell;

		public onClickLisToBuy(String buySell) {
			this.buySell = buySell;
		}

		@Override
		public void onClick(View v) {
			// Closes the detail popup before handing the order type on.
			dialogTool.dismissPopup();
			toBuyOnClick(buySell);
			Log.i("info", "买");
		}
	}

	class onClickLisToSell implements View.OnClickListener {
		String buySell;

		public onClickLisToSell(String buySell) {
			this.buySell = buySell;
		}

		@Override
		public void onClick(View v) {
			dialogTool.dismissPopup();
			toSellOnClick(buySell);
			Log.i("info", "卖");
		}
	}

	/**
	 * Both helpers forward the order type and the stock chosen by the last row click to the frame
	 * activity's order page.
	 */
	public void toBuyOnClick(String buySell) {
		Log.i("info", "buySell" + buySell);
		FrameActiv.instance.toEntrustPage(buySell, selectedStock);
	}
	public void toSellOnClick(String buySell) {
		Log.i("info", "buySell" + buySell);
		FrameActiv.instance.toEntrustPage(buySell, selectedStock);
	}
	@Override
	public void updateUI(Context mContext) {
		SkinManagerObservable instance = SkinManagerObservable.getInstance();
		resources = instance.getCurrentContext().getResources();
		setElementSkin(mContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		assetsLayout.setBackgroundDrawable(resources.getDrawable(getElementID(
				"xct_lthj_skin_draw_assets_totleassets_bg", "drawable")));
		int albackcolor = resources.getColor(getElementID("xct_lthj_skin_color_font_totalassetkey_white", "color"));

		totalAssetsKey.setTextColor(albackcolor);
		// Creates a BitmapDrawable without storing it.
		new BitmapDrawable();
		
		
		// The alternate total layout's key label gets the same colour as the main header key.
		TextView altAssetsKey = (TextView) totalAssetsLayout.findViewById(getElementID("xct_lthj_id_myassets_totalassets_llayout_totalassets_key", "id"));
		altAssetsKey.setTextColor(albackcolor);

		Map<Integer, Integer> txtmap = new HashMap<Integer, Integer>();
		txtmap.put(getElementID("xct_lthj_id_myassets_spinner_itemdropdown_tview_currency", "id"), resources
				.getColor(getElementID("xct_lthj_skin_color_font_myassetsvalue_white", "color")));
		txtmap.put(getElementID("xct_lthj_id_myassets_spinner_item_tview_currency", "id"), resources
				.getColor(getElementID("xct_lthj_skin_color_font_spinner_gray", "color")));
		
		// Spinner skin: the dropdown text gets the value colour, and the collapsed item text gets
		// a separate grey.
		currencySpinner.getSkinMapping().setTextColors(txtmap);

		Map<Integer, Drawable> imgMap = new HashMap<Integer, Drawable>();
		imgMap.put(getElementID("xct_lthj_id_myassets_totalassets_llayout_llayout_spinner", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_spinner_bg", "drawable")));
		imgMap.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_iview", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_spinner_bg", "drawable")));
		imgMap.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_item", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_spinner_dropdown_itembg", "drawable")));

		currencySpinner.getSkinMapping().setBackgrounds(imgMap);
		// Applies the new skin mappings to the spinner.
		currencySpinner.refresh();		

		// Once positions are loaded, the skin is applied again and the adapter is reset so the
		// visible rows redraw with the new colours.
		if (holdStocksList != null && holdStocksList.getAdapter() != null) {
			LthjSimpleAdapter adapter = (LthjSimpleAdapter) holdStocksList.getAdapter();
			
			adapter = applyAdapterSkin(adapter, resources);
			holdStocksList.setAdapter(adapter);
		}
	}

}
