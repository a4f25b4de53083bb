/*
 * Shows open margin contracts on two swipeable pages: financing contracts (deal type "0") on the
 * first and securities-lending contracts (deal type "1") on the second, switched by two
 * radio-button tabs. onCreate inflates one layout twice, hides the bottom repayment bar on the
 * second copy and wires pull-to-refresh on both pages. Requests are built in requestFirstTabData
 * or requestSecondTabData and sent through ExchRequester with this activity as the callback.
 * Results come back to responseExchCallBack, which routes by deal type, or to errorExchCallBack,
 * which routes by currPage. The shared field selectedTab decides which tab is reloaded by onResume
 * and by the refresh icon.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norvevia.ExchCmd;
import norvevia.ExchCmd.RequestType;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.MTCmdLiquidation;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 *未平仓合约查询主界面
 */
public class MTLiquidationActivity extends MainActivity implements View.OnClickListener, ExchCallback {

	private ViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton tabButtonFirst;
	private RadioButton tabButtonSecond;
	public DialogTool dialogTool;
	private Handler handler;
	private MTTitleRLayout titleLayout;
	/**
	 * 1 means the financing tab and 2 the lending tab, always ViewPager position plus one; tab
	 * clicks and page swipes write it, while onResume and the refresh icon read it.
	 */
	int selectedTab = 1;

// 融资未平仓合约查询页面
	private View firstPage;
	private ListView firstListView;
	PullDownView firstPullDownView;
	private LinearLayout firstContainer;
	/*
	 * 融资items
	 * String StkName
	 * String STKCode
	 * String OutstandMoney
	 * String EndDate
	 * */

	private String finMoney;
	private String finIncome;
	private TextView finMoneyView;
	private Button repaymentButton; // 还款
	/**
	 * Keys keep the digit prefix they carry in server records; these are the columns bound to row
	 * views, index for index with firstItemViewIds, and fillMissingValues guarantees each is
	 * present.
	 */
	private String[] firstItemKeys = new String[] { "0StkName", "0StkCode",
			"1OutstandMoney", "0EndDate" };
	/**
	 * Parallel to firstItemKeys: the value under key i is shown in view i. Being a field
	 * initializer, it is evaluated during construction, before onCreate runs.
	 */
	private int[] firstItemViewIds = new int[] {
			getElementID("xct_lthj_mt_id_liquidation_items_stockname", "id"),
			getElementID("xct_lthj_mt_id_liquidation_items_stockcode", "id"),
			getElementID("xct_lthj_mt_id_liquidation_items_money", "id"),
			getElementID("xct_lthj_mt_id_liquidation_items_date", "id") };

// 融券未平仓合约查询页面
	private View secondPage;
	private ListView secondListView;
	PullDownView secondPullDownView;
	private LinearLayout secondContainer;
	/*
	 * 融券items
	 * String StkName
	 * String STKCode
	 * String OutstandAmt
	 * String EndDate
	 * */
	private String[] secondItemKeys = new String[] { "0StkName", "0StkCode",
			"2OutstandAmt", "0EndDate" };
	/**
	 * Same row view ids as the financing list, so the lending quantity lands in the view used for
	 * the financing amount.
	 */
	private int[] secondItemViewIds = new int[] {
			getElementID("xct_lthj_mt_id_liquidation_items_stockname", "id"),
			getElementID("xct_lthj_mt_id_liquidation_items_stockcode", "id"),
			getElementID("xct_lthj_mt_id_liquidation_items_money", "id"),
			getElementID("xct_lthj_mt_id_liquidation_items_date", "id") };

	/**
	 * Both are set in onCreate from the skin manager's base context and are used for skin lookups
	 * and the pull view's load-more state.
	 */
	Resources resources;
	Context context;

	// 为listmap中缺失的字段填充"--"
	private List fillMissingValues(List dataList, String[] itemKeys) {
		if (dataList == null || itemKeys == null) {
			return null;
		}
		Map map;
		Iterator it = dataList.iterator();
		while (it.hasNext()) {
			map = (Map) it.next();
			for (int i = 0, length = itemKeys.length; i < length; i++) {
				if (((String) map.get(itemKeys[i])) == null) {
					map.put(itemKeys[i], "--");
				}
			}
		}
		return dataList;
	}

	// 初始化标题
	private void initTitleBar() {
		titleLayout.setMainTitleText("平仓");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRefreshClickListener(this);
	}

	/**
	 * Runs 200 ms after the page change with position + 1, so it only requests when that
	 * destination still equals selectedTab and the list has no rows. Returning to a tab that
	 * already shows data therefore sends no new request.
	 */
	private void selectFirstTab(int destinationIndex) {
		tabButtonFirst.setChecked(true);
		tabButtonSecond.setChecked(false);
		setElementSkin(context, tabButtonFirst,
				"xct_lthj_skin_color_font_tabSelect", "color", 1);
		setElementSkin(context, tabButtonSecond,
				"xct_lthj_skin_color_font_tab",
				"color", 1);
		if (destinationIndex == selectedTab && isListEmpty(firstListView)) {
			requestFirstTabData(RequestType.otherRequestType, firstPullDownView);
		}
	}

	/**
	 * Views are looked up inside the inflated page rather than the activity, because both pages
	 * reuse the same ids.
	 */
	private void initFirstPage(View layout) {
		repaymentButton = (Button) layout
				.findViewById(getElementID("xct_lthj_mt_id_liquidation_llayout_btn", "id"));
		repaymentButton.setOnClickListener(this);
		finMoneyView = (TextView) layout
				.findViewById(getElementID("xct_lthj_mt_id_liquidation_llayout_value", "id"));
		firstContainer = (LinearLayout) layout
				.findViewById(getElementID("xct_lthj_mt_id_liquidation_container", "id"));
		firstPullDownView = (PullDownView) layout
				.findViewById(getElementID("xct_lthj_mt_id_liquidation_lview", "id"));
		firstPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				requestFirstTabData(RequestType.pullDownRequesType, firstPullDownView);
			}

			@Override
			public void onMore() {
			}
		});
		// Load-more is switched off, which matches the empty onMore: each request fetches a single
		// page.
		firstPullDownView.setLoadMoreState(false, 1, resources);
		// 获取ListView对象
		firstListView = firstPullDownView.getListView();
		firstListView.setFooterDividersEnabled(false);
		Drawable d = getResources().getDrawable(
				android.R.drawable.divider_horizontal_bright);
		// 设置item间的分隔线
		firstListView.setDivider(d);
	}

	/*
	 * 显示融资未平仓合约查询界面
	 */
	private void showFirstTabData(List items, String errMsg) {
		// 初始化数据
		ArrayList dataList = new ArrayList();
		// 将接收的数据转入本地显示的map当中
		if (items != null && items.size() > 0) {
			// Each server record maps a field key to an inner map whose "Value" entry holds the
			// text; this loop flattens it to key → text.
			int length = items.size();
			for (int i = 0; i < length; i++) {
				Map tmp = (Map) items.get(i);
				Map record = new HashMap();
				Set keys = tmp.keySet();
				for (Object key2 : keys) {
					String key = (String) key2;
					Map item = (Map) tmp.get(key);
					// Amount and income get a currency prefix, e.g. Value "1500.00" becomes
					// "￥1500.00".
					if ("1OutstandMoney".equals(key) || "0Income".equals(key)) {
						record.put(key, "￥" + (String) item.get("Value"));
						continue;
					} else {
						record.put(key, item.get("Value"));
					}
				}
				dataList.add(record);
			}
		}
		// dataList is never null here; only a non-empty result enables the repayment button.
		if (dataList != null && dataList.size() > 0) {
			repaymentButton.setEnabled(true);
			dataList = (ArrayList) fillMissingValues(dataList,
					firstItemKeys);
			LthjSimpleAdapter adapter = new LthjSimpleAdapter(this,
					dataList, getElementID("xct_lthj_mt_layout_liquidation_rz_items", "layout"),
					firstItemKeys, firstItemViewIds);
			firstListView.setAdapter(adapter);
			firstListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View view,
												int position, long id) {
							// Taps are ignored while the list is pulled down 10 or more units, so
							// a pull-to-refresh gesture does not open a contract.
							if (firstPullDownView.getPullOffset() < 10) {
								Map<String, String> item = (Map<String, String>) ((LthjSimpleAdapter) parent
										.getAdapter()).getItem(position);

								// The tapped row is wrapped in a one-element LthjArrayList so it
								// can travel as the parcelable extra "rzSingle".
								LthjArrayList rzList = new LthjArrayList();
								rzList.add(item);
								Intent it = new Intent(MTLiquidationActivity.this,
										MTRepaymentActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("rzSingle", rzList);
								it.putExtras(bundle);
								startActivity(it);
							}
						}
					});
		} else {
			// On no data or an error, the totals reset to "￥0" and repayment is disabled. The
			// message is the server error if present, otherwise the default no-contracts text.
			finMoney = "￥0";
			finIncome = "￥0";
			finMoneyView.setText(finMoney);
			repaymentButton.setEnabled(false);
			errMsg = TextUtils.isEmpty(errMsg) ? "您当前无未平仓融资合约" : errMsg;
			firstPullDownView.showNoData(MTLiquidationActivity.this, errMsg);
		}
	}

	/**
	 * currPage 1 is the tag errorExchCallBack uses to route failures to this tab, and deal type
	 * "0" is the tag responseExchCallBack uses for successes. Any exception while building or
	 * sending is only logged.
	 */
	private void requestFirstTabData(RequestType requestType,
									 PullDownView pullDownView) {
		try {
			MTCmdLiquidation liquidation = new MTCmdLiquidation();
			liquidation.requestType = requestType;
			liquidation.currPage = 1;
			liquidation.setDealType("0");
			liquidation.setSerialNo("");
			liquidation.setStkCode("");
			// The command is registered as the session's current command before the request is
			// sent.
			TradeSession.getInstance().setCurrentCmd(liquidation);

			// With a pull view, the request is given that view as well; without one, the shorter
			// overload is used.
			if (null == pullDownView) {
				ExchRequester.request(MTLiquidationActivity.this, liquidation,
						this, ShowProgressDialog.AT_START, true);
			} else {
				ExchRequester.request(MTLiquidationActivity.this, liquidation,
						this, ShowProgressDialog.AT_START, true, pullDownView);
			}
		} catch (Exception e) {
			TradeLog.log("---mtLiquidationActivity-requestPager1Data-e="
					+ e);
		}
	}

	/*
	 * ListView 是否没有数据
	 */
	private boolean isListEmpty(ListView listView) {
		// Treats a null list, a missing adapter or a zero count all as empty.
		boolean result = true;
		if (listView != null) {
			Adapter adapter = listView.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				result = false;
			}
		}
		return result;
	}

	// 为listmap中缺失的字段填充"--"
	private List fillMissingSecondValues(List dataList, String[] itemKeys) {
		if (dataList == null || itemKeys == null) {
			return null;
		}
		Map map;
		Iterator it = dataList.iterator();
		while (it.hasNext()) {
			map = (Map) it.next();
			for (int i = 0, length = itemKeys.length; i < length; i++) {
				if (((String) map.get(itemKeys[i])) == null) {
					map.put(itemKeys[i], "--");
				}
			}
		}
		return dataList;
	}

	/**
	 * Mirror of selectFirstTab: it swaps the checked state and skin colors, then requests only if
	 * the destination is still selected and the list is empty.
	 */
	private void selectSecondTab(int destinationIndex) {
		tabButtonSecond.setChecked(true);
		tabButtonFirst.setChecked(false);
		setElementSkin(context, tabButtonSecond,
				"xct_lthj_skin_color_font_tabSelect", "color", 1);
		setElementSkin(context, tabButtonFirst,
				"xct_lthj_skin_color_font_tab",
				"color", 1);
		if (destinationIndex == selectedTab && isListEmpty(secondListView)) {
			requestSecondTabData(RequestType.otherRequestType,
					secondPullDownView);
		}
	}

	/**
	 * Unlike the first page, no repayment button or total view is looked up, because onCreate
	 * hides that bar on this page.
	 */
	private void initSecondPage(View layout) {
		secondContainer = (LinearLayout) layout
				.findViewById(getElementID("xct_lthj_mt_id_liquidation_container", "id"));
		secondPullDownView = (PullDownView) layout
				.findViewById(getElementID("xct_lthj_mt_id_liquidation_lview", "id"));
		secondPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				requestSecondTabData(RequestType.pullDownRequesType,
						secondPullDownView);
			}

			@Override
			public void onMore() {
			}
		});
		secondPullDownView.setLoadMoreState(false, 1, resources);
		// 获取ListView对象
		secondListView = secondPullDownView.getListView();
		secondListView.setFooterDividersEnabled(false);
		Drawable d = getResources().getDrawable(
				android.R.drawable.divider_horizontal_bright);
		// 设置item间的分隔线
		secondListView.setDivider(d);
	}

	/*
	 * 显示融券未平仓合约查询界面
	 */
	private void showSecondTabData(List items, String errMsg) {
		// 初始化数据
		ArrayList dataList = new ArrayList();
		// 将接收的数据转入本地显示的map当中
		if (items != null && items.size() > 0) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				Map item;
				Map record = new HashMap();
				Map tmp = (Map) items.get(i);
				Set keys = tmp.keySet();
				for (Object key2 : keys) {
					String key = (String) key2;
					item = (Map) tmp.get(key);
					// Quantity gets the share-unit suffix, e.g. "300" becomes "300股"; income still
					// gets "￥".
					if ("2OutstandAmt".equals(key)) {
						record.put(key, (String) item.get("Value") + "股");
					} else if ("0Income".equals(key)) {
						record.put(key, "￥" + (String) item.get("Value"));
					} else {
						record.put(key, item.get("Value"));
					}
				}
				dataList.add(record);
			}
		}
		// There is no repayment button on this page, so nothing is enabled or disabled here.
		if (dataList != null && dataList.size() > 0) {
			dataList = (ArrayList) fillMissingSecondValues(dataList,
					secondItemKeys);
			LthjSimpleAdapter adapter = new LthjSimpleAdapter(this,
					dataList, getElementID("xct_lthj_mt_layout_liquidation_rq_items", "layout"),
					secondItemKeys, secondItemViewIds);
			secondListView.setAdapter(adapter);
			secondListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View view,
												int position, long id) {
							// The same pull-offset guard applies; the row is sent as "rqSingle" to
							// MTCashCouponsAlsoActivity.
							if (secondPullDownView.getPullOffset() < 10) {
								Map<String, String> item = (Map<String, String>) ((LthjSimpleAdapter) parent
										.getAdapter()).getItem(position);
								LthjArrayList rqList = new LthjArrayList();
								rqList.add(item);
								Intent it = new Intent(MTLiquidationActivity.this,
										MTCashCouponsAlsoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("rqSingle", rqList);
								it.putExtras(bundle);
								startActivity(it);
							}
						}
					});
		} else {
			// Only the message is shown; there are no totals to reset on this tab.
			errMsg = TextUtils.isEmpty(errMsg) ? "您当前无未平仓融券合约" : errMsg;
			secondPullDownView.showNoData(MTLiquidationActivity.this, errMsg);
		}

	}

	/**
	 * currPage 2 and deal type "1" are the tags the two callbacks use to route results back to the
	 * lending tab.
	 */
	private void requestSecondTabData(RequestType requestType,
									  PullDownView pullDownView) {
		try {
			MTCmdLiquidation liquidation = new MTCmdLiquidation();
			liquidation.currPage = 2;
			liquidation.requestType = requestType;
			liquidation.setDealType("1");
			liquidation.setSerialNo("");
			liquidation.setStkCode("");
			TradeSession.getInstance().setCurrentCmd(liquidation);
			// 请求数据
			if (null == pullDownView) {
				ExchRequester.request(MTLiquidationActivity.this, liquidation,
						this, ShowProgressDialog.AT_START, true);
			} else {
				ExchRequester.request(MTLiquidationActivity.this, liquidation,
						this, ShowProgressDialog.AT_START, true, pullDownView);
			}

		} catch (Exception e) {
			TradeLog.log("---mtLiquidationActivity-requestPager2Data-e="
					+ e);
		}
	}

	@Override
	public void errorExchCallBack(String errMsg, ExchCmd exchCmd) {
		// errMsg must be non-null here. A message containing "408" goes to a dialog instead of
		// either tab's no-data view.
		if (errMsg.contains("408")) {
			dialogTool.showMessage((Context) this, errMsg, (PopupWindow.OnDismissListener) null);
		} else {
			// Assumes every command reaching this callback is an MTCmdLiquidation; another type
			// would fail the cast.
			if (1 == ((MTCmdLiquidation) exchCmd).currPage) {
				showFirstTabData(null, errMsg);
			} else if (2 == ((MTCmdLiquidation) exchCmd).currPage) {
				showSecondTabData(null, errMsg);
			}
		}

	}

	/**
	 * Tab buttons move the pager, and the page-change listener then restyles the tabs and loads
	 * data. The refresh icon reloads whichever tab selectedTab names.
	 */
	@Override
	public void onClick(View v) {

		if (v == tabButtonFirst) {
			selectedTab = 1;
			tabButtonFirst.setChecked(true);
			tabButtonSecond.setChecked(false);
			viewPager.setCurrentItem(0);
		} else if (v == tabButtonSecond) {
			selectedTab = 2;
			tabButtonFirst.setChecked(false);
			tabButtonSecond.setChecked(true);
			viewPager.setCurrentItem(1);
		} else if (v == titleLayout.getRefreshIcon()) {
			if (1 == selectedTab) {
				requestFirstTabData(RequestType.clickRequestType,
						firstPullDownView);
			} else if (2 == selectedTab) {
				requestSecondTabData(RequestType.clickRequestType,
						secondPullDownView);
			}
		} else if (v == repaymentButton) {
			// The repayment button forwards the current totals, last set by a financing response
			// or the empty case, as a one-map list under "merger".
			Map<String, String> merger = new HashMap<String, String>();
			merger.put("FinMoney", finMoney);
			merger.put("FinIncome", finIncome);
			LthjArrayList mergerList = new LthjArrayList();
			mergerList.add(merger);
			Intent it = new Intent(MTLiquidationActivity.this,
					MTMergerRepaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("merger", mergerList);
			it.putExtras(bundle);
			startActivity(it);
		}
	}

	/**
	 * Order matters: context must be set before any setElementSkin call, both pages must be built
	 * before the adapter reads the list, and titleLayout, tabGroup and both tab buttons must exist
	 * before updateUI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_mt_layout_liquidation_viewpager", "layout"));
		ActivityStack.getActivityStack().pushActivity(this);
		dialogTool = new DialogTool(this);
		handler = new Handler();
		tabGroup = (RadioGroup) findViewById(getElementID("xct_lthj_page_query_mainframe_RadioGroup", "id"));

		tabButtonFirst = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0", "id"));
		tabButtonSecond = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1", "id"));
		tabButtonFirst.setOnClickListener(this);
		tabButtonSecond.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(getElementID("xct_lthj_id_guide_viewpager", "id"));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		resources=SkinManagerObservable.getInstance().getBaseContext().getResources();
		context = SkinManagerObservable.getInstance().getBaseContext();
		LayoutInflater mInflater = LayoutInflater.from(this);
		firstPage = mInflater.inflate(getElementID("xct_lthj_mt_layout_liquidation", "layout"), null);
		initFirstPage(firstPage);// 日平仓初始化
		// The same layout is inflated a second time; hiding its bottom bar gives the lending page
		// its shorter form.
		secondPage = mInflater.inflate(getElementID("xct_lthj_mt_layout_liquidation", "layout"), null);
		secondPage.findViewById(getElementID("xct_lthj_mt_id_liquidation_llayout", "id"))
				.setVisibility(View.GONE);// 日平券-去掉底部
		initSecondPage(secondPage);// 初始化平券
		final List<View> list = new ArrayList<View>();
		list.add(firstPage);
		list.add(secondPage);
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		initTitleBar();

		// Fixed two-page adapter: each page's key object is its own view, so isViewFromObject is
		// an identity check.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public void destroyItem(View container, int position,
									Object object) {
				((ViewPager) container).removeView(list.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(list.get(position));
				return list.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}
		});// viewPager

		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		tabButtonFirst.setChecked(true);
		setElementSkin(context, tabButtonFirst,
				"xct_lthj_skin_color_font_tabSelect", "color", 1);
		setElementSkin(context, tabButtonSecond,
				"xct_lthj_skin_color_font_tab",
				"color", 1);
		// Starts on the financing tab; the onResume that follows onCreate then loads it.
		selectedTab = 1;
	}

	/**
	 * Updates selectedTab at once and defers the tab restyle and load by 200 ms. Example: swipe to
	 * page 1 and back to page 0 within 200 ms; the first delayed task gets destination 2 while
	 * selectedTab is 1, so the lending tab is not requested.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private ListView listView = null;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(final int position) {
			if (position == 0) {
				selectedTab = 1;
			} else if (position == 1) {
				selectedTab = 2;
			}
			// 延时200毫秒切换tab
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (position == 0) {
						selectFirstTab(position + 1);
					} else if (position == 1) {
						selectSecondTab(position + 1);
					}
				}
			}, 200);

		}
	}

	/**
	 * Reloads the visible tab on every resume, including after returning from the repayment
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (1 == selectedTab) {
			requestFirstTabData(RequestType.autoRequestType, firstPullDownView);
		} else if (2 == selectedTab) {
			requestSecondTabData(RequestType.autoRequestType,
					secondPullDownView);
		}
	}

	/**
	 * Only MTCmdLiquidation results are handled. A non-zero resCode is passed to
	 * errorExchCallBack. On success a confirmation is shown; for financing, the totals are stored
	 * and displayed before the list is rebuilt.
	 */
	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		if (exchCmd instanceof MTCmdLiquidation) {
			MTCmdLiquidation liquidation = (MTCmdLiquidation) exchCmd;
			if ("0".equalsIgnoreCase(liquidation.getDealType())) {
				if (liquidation.resCode != 0) {
					errorExchCallBack(liquidation.m_strErrMsg, liquidation);
					return;
				} else {
					dialogTool.showMessage(this, "数据更新成功");
					finMoney = "￥" + liquidation.getFinMoney();
					finIncome = "￥" + liquidation.getFinIncome();
					// 处理数据
					finMoneyView.setText(finMoney);
					showFirstTabData(liquidation.getOpenRSList(), null);
				}
			} else if ("1".equalsIgnoreCase(liquidation.getDealType())) {
				if (liquidation.resCode != 0) {
					errorExchCallBack(liquidation.m_strErrMsg, liquidation);
					return;
				} else {
					dialogTool.showMessage(this, "数据更新成功");
					showSecondTabData(liquidation.getOpenRSList(), null);
				}
			}
		}
	}

	/**
	 * Skins are resolved against the field this.context from the skin manager, not against the
	 * parameter.
	 */
	@Override
	public void updateUI(Context context) {
		setElementSkin(this.context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(this.context, tabGroup, "xct_lthj_skin_tab_back", "drawable", 0);
		setElementSkin(this.context, tabButtonFirst, "xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(this.context, tabButtonSecond, "xct_lthj_skin_tab_items_back", "drawable", 0);

	}

}
