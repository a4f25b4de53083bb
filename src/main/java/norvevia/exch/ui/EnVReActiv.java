/*
 * A two-tab account statement screen: tab 0 lists capital flow records and tab 1 lists delivery
 * orders, each with its own date range, sort order and (for capital flow) income/expense filter.
 * onCreate sets both ranges to the seven days ending today in yyyyMMdd form and then checks tab 0.
 * That check fires the shared tab listener, which binds the page's pull-down list and sends the
 * first query for that tab. The filter button opens ScreenActiv with request code 100, passing the
 * current options, and onActivityResult copies the chosen options back and queries again. A
 * command reply reaches responseExchCallBack, which fills the list adapter with per-row colours
 * and rewrites the bottom summary bar; errors reach errorExchCallBack.
 */
package norvevia.exch.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.ExchCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.Lthj2ItemLayoutSimpleAdapter;
import norvevia.exch.protocol.CmdCapitalFlow;
import norvevia.exch.protocol.CmdDeliveryOrder;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * 对账单（资金流水、交割单）
 */
public class EnVReActiv extends MainActivity implements
		View.OnTouchListener, ExchCallback, View.OnClickListener {

	/**
	 * Set to this activity in onCreate and then used as the Context for DialogTool, the list
	 * adapters and the popups.
	 */
	public static EnVReActiv instance;
	private ListView capitalFlowListView;
	/**
	 * Built in onCreate from instance; shows the success toast-style messages, error dialogs and
	 * the single-record popups.
	 */
	DialogTool dialogTool;
	private View capitalFlowView;
	private LinearLayout locationLayout;
	private TextView divider;
	private RadioGroup tabGroup;
	private LinearLayout tabContainer;
	// 标题栏筛选按钮
	private MTTitleRLayout titleLayout;
	private Button filterButton;
	/**
	 * Date option sent to ScreenActiv as "sDateType" and replaced from its result when non-empty;
	 * only the value "MyDefinition" makes onClick also send the custom start and end dates. The
	 * back key sets it to null.
	 */
	private String capitalDateType = "MyDefinition";
	/**
	 * Static, so both totals are shared by every instance of this activity and survive a tab
	 * switch; they are written only from a capital flow reply and are shown only when both are
	 * non-null, otherwise "0元" is displayed.
	 */
	static String payTotal = null;
	static String incomeTotal = null;
	/**
	 * Held in yyyy-MM-dd form; onActivityResult strips the dashes from this pair to produce
	 * capitalBegDate and capitalEndDate. onCreate fills them, so they are not null when that
	 * stripping runs.
	 */
	private String capitalCustomStart = null;// 资金流水自定义开始时间
	private String capitalCustomEnd = null;// 资金流水自定义结束时间

	/**
	 * yyyyMMdd strings sent as m_strBegDate and m_strEndDate. The summary code takes characters 4
	 * to 6 as the month and the rest as the day, so a value shorter than six characters would
	 * throw there; an eight-character YYYYMMDD becomes "MM-DD".
	 */
	String capitalBegDate;// 本周开始时间
	String capitalEndDate;// 本周结束时间
	/**
	 * Keys from the last capital flow reply, passed to the single-record popup when a row is
	 * tapped.
	 */
	String[] capitalFlowQueryKeys;
	/**
	 * Detail rows from the last reply (m_detailVecData); a tapped row's list position indexes into
	 * it, and its size is the count shown in the summary. It stays null until the first reply, and
	 * the summary then shows 0.
	 */
	List capitalFlowDetails;
	PullDownView capitalFlowPullView;

	// 资金流水排序与收支类型条件
	private String capitalSort = "1";
	/**
	 * Together with capitalSort this forms one sort choice: sortSign "DealDate" or "OccurMoney"
	 * with sort "1" or "2", matching the four items built in buildCapitalSortItems. The defaults
	 * pick the first of those items.
	 */
	private String capitalSortSign = "DealDate";
	/**
	 * "-1", "0" and "1" match the all, income and expense items built in buildBalanceItems, and
	 * the value is sent to the command as balanceType.
	 */
	private String capitalBalanceType = "-1";

	/**
	 * Delivery counterpart of capitalBegDate and capitalEndDate, with the same yyyyMMdd format and
	 * the same substring rules in the summary code.
	 */
	String deliveryBegDate;// 最近一周开始时间
	String deliveryEndDate;// 最近一周结束时间
	/**
	 * Delivery counterpart of capitalDateType; only "MyDefinition" makes onClick send the custom
	 * delivery dates.
	 */
	private String deliveryDateType = "MyDefinition";

	// 交割单排序条件
	private String deliverySort = "1";
	/**
	 * Only "DealDate" is offered for delivery orders, with deliverySort "1" or "2" as built in
	 * buildDeliverySortItems.
	 */
	private String deliverySortSign = "DealDate";

	/**
	 * Both page views are inflated from the same layout in initView, so list lookups must go
	 * through the page view rather than the activity to reach the right copy.
	 */
	private View deliveryOrderView;
	private ListView deliveryOrderListView;

	// 交割单自定义时间条件(默认最近一周)
	private String deliveryCustomStart = null;// 交割单自定义开始时间
	/**
	 * Kept in yyyy-MM-dd form, like the capital pair; dashes are stripped in onActivityResult to
	 * form deliveryBegDate and deliveryEndDate.
	 */
	private String deliveryCustomEnd = null;// 交割单自定义结束时间

	/** Tab **/
	public RadioButton button0, button1;
	/**
	 * Holds the capital page at index 0 and the delivery page at index 1; the tab listener
	 * switches pages with setCurrentScreen using those indexes.
	 */
	ScrollLayout pageLayout;
	/**
	 * Chosen in onCreate and updateUI from TradeSession's skinMode; its Resources supply every
	 * colour and drawable looked up in responseExchCallBack and in the list setup.
	 */
	Context skinContext;
	/**
	 * Bottom bar: summaryText shows the date range and record count, and the other three show the
	 * expense total, the "，收入" separator and the income total. The delivery tab clears those
	 * three.
	 */
	TextView summaryText;
	TextView outlayText;
	TextView betweenText;
	TextView incomeText;
	/**
	 * Shared scratch buffer for building "MM-DD" strings. Every use reads toString and then
	 * deletes the whole content; a use that skipped the delete would leak its text into the next
	 * string built.
	 */
	StringBuilder dateBuilder = new StringBuilder();

	/**
	 * Inserts a dash at index 4 and then at index 7, which is shifted by the first insert, so an
	 * 8-character YYYYMMDD becomes YYYY-MM-DD. Any other length returns an empty string, and a
	 * null input throws on length().
	 */
	private String formatDashedDate(String inputDate) {
		StringBuffer sb = null;
		if (inputDate.length() == 8) {
			sb = new StringBuffer(inputDate);
			sb.insert(4, "-");
			sb.insert(7, "-");
		}
		return sb == null ? "" : sb.toString();
	}

	/**
	 * Must run after titleLayout has been found. The right title button becomes the filter button
	 * with this activity as its listener, and onClick recognises it by comparing the view with
	 * filterButton.
	 */
	private void initTitle() {
		titleLayout.setMainTitleText("对账单");
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		filterButton = titleLayout.getRightButton();
		filterButton.setText("筛选");

		filterButton.setOnClickListener(this);
	}

	/**
	 * Builds the command for whichever tab is checked, copying that tab's dates and sort state,
	 * registers it as TradeSession's current command before sending, and passes this activity as
	 * the callback. A non-null pull view selects the request overload that also takes the pull
	 * view. The two checks are independent, and any exception is printed and swallowed, so a
	 * failed send leaves the screen unchanged.
	 */
	private void queryData(PullDownView pullDownView) {
		try {
			if (button0.isChecked()) {
				CmdCapitalFlow infoQuery = new CmdCapitalFlow();
				infoQuery.m_strBegDate = capitalBegDate;
				infoQuery.m_strEndDate = capitalEndDate;
				infoQuery.sort = capitalSort;
				infoQuery.sortSign = capitalSortSign;
				infoQuery.balanceType = capitalBalanceType;

				TradeSession.getInstance().setCurrentCmd(infoQuery);
				if (pullDownView == null) {
					ExchRequester.request(EnVReActiv.this, infoQuery, this,
							ShowProgressDialog.AT_START, true);
				} else {
					ExchRequester.request(EnVReActiv.this, infoQuery, this,
							ShowProgressDialog.AT_START, true, pullDownView);
				}
			}

			if (button1.isChecked()) {
				CmdDeliveryOrder infoQuery = new CmdDeliveryOrder();
				infoQuery.m_strBegDate = deliveryBegDate;
				infoQuery.m_strEndDate = deliveryEndDate;
				infoQuery.sort = deliverySort;
				infoQuery.sortSign = deliverySortSign;

				TradeSession.getInstance().setCurrentCmd(infoQuery);
				if (pullDownView == null) {
					ExchRequester.request(EnVReActiv.this, infoQuery, this,
							ShowProgressDialog.AT_START, true);
				} else {
					ExchRequester.request(EnVReActiv.this, infoQuery, this,
							ShowProgressDialog.AT_START, true, pullDownView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares two map entries against two expected values. value1 and value2 must be non-null
	 * because equals is called on them; a missing map entry simply gives false.
	 */
	private boolean isSameSelection(String key1, String key2, Map map,
			String value1, String value2) {
		return value1.equals(map.get(key1)) && value2.equals(map.get(key2));
	}

	// 资金流水列表Listener
	final void initCapitalFlowList() {
		// Looks the list up inside the capital page view, not the activity, because both pages
		// share the same id. This runs on every check of tab 0, so the refresh listener and list
		// reference are rebound each time.
		capitalFlowPullView = (PullDownView) capitalFlowView
				.findViewById(getElementID("xct_lthj_MyListView", "id"));

		// setting the scroll listener
		capitalFlowPullView.setOnPullDownListener(new OnPullDownListener() {
			public void onRefresh() {
				// A pull-down refresh re-sends the capital query with the pull view, selecting the
				// overload that takes it.
				queryData(capitalFlowPullView);
			}

			// Load-more is left empty and the pull view is set up with load-more false, so only
			// refresh triggers a request.
			public void onMore() {
			}
		});

		boolean default_refresh = false;

		capitalFlowPullView.setLoadMoreState(default_refresh, 1, this.skinContext
				.getResources());
		// The reply handler sets its adapter on this ListView, so this method has to run before
		// the first capital query; the tab listener calls it just before queryData.
		capitalFlowListView = capitalFlowPullView.getListView();
	}

	// 交割单List初始化
	final void initDeliveryOrderList() {
		// Same lookup as initCapitalFlowList but inside the delivery page view, so the delivery
		// page gets its own PullDownView instance. It runs on every check of tab 1.
		deliveryPullView = (PullDownView) deliveryOrderView
				.findViewById(getElementID("xct_lthj_MyListView", "id"));

		// setting the scroll listener
		deliveryPullView.setOnPullDownListener(new OnPullDownListener() {
			public void onRefresh() {
				// A pull-down refresh re-sends the delivery query with this pull view.
				queryData(deliveryPullView);
			}

			public void onMore() {
			}
		});

		boolean default_refresh = false;

		deliveryPullView.setLoadMoreState(default_refresh, 1, this.skinContext
				.getResources());
		// The delivery reply handler sets its adapter here, so this has to be assigned before the
		// first delivery query is sent.
		deliveryOrderListView = deliveryPullView.getListView();
	}

	/**
	 * Shared by both tabs. An unchecked event is ignored, so explicitly unchecking the other tab
	 * below re-enters this listener harmlessly. The first-check flags belong to this listener
	 * object, so each tab queries automatically only on its first selection; later selections just
	 * redraw the summary from cached results.
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {

		boolean btn0FirstCheck = true;
		boolean btn1FirstCheck = true;

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			boolean bool = isChecked;
			if (bool) {
				if (buttonView == button0) {
					setElementSkin(skinContext, button1,
							"xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button0,
							"xct_lthj_skin_color_font_tabSelect", "color", 1);
					// Switches to the capital page before binding its list, so the shown page and
					// the list that will receive data match.
					pageLayout.setCurrentScreen(0);
					button1.setChecked(false);
					// Binding happens before queryData so that capitalFlowListView is non-null
					// when the reply handler sets the adapter.
					initCapitalFlowList();
					if (btn0FirstCheck) {
						queryData(capitalFlowPullView);
						btn0FirstCheck = false;
					}
					String capitalBegStr = capitalBegDate;
					String capitalEndStr = capitalEndDate;

					// Month is characters 4 to 6 and the day is the remainder, giving "MM-DD" for
					// the start of the range; the builder is cleared right after so the end date
					// starts empty.
					dateBuilder.append(capitalBegStr.substring(4, 6)).append(
							"-").append(
							capitalBegStr.substring(6, capitalBegStr.length()));
					String startDate = dateBuilder.toString();
					dateBuilder.delete(0, dateBuilder.length());

					dateBuilder.append(capitalEndStr.substring(4, 6)).append(
							"-").append(
							capitalEndStr.substring(6, capitalEndStr.length()));
					String endDate = dateBuilder.toString();
					dateBuilder.delete(0, dateBuilder.length());

					// Before the first reply the details list is null and the count shows 0.
					if (capitalFlowDetails != null) {
						String dateDes = startDate + "到" + endDate + "共"
								+ capitalFlowDetails.size() + "条数据, 支出";
						summaryText.setText(dateDes);
					} else {
						String dateDes = startDate + "到" + endDate + "共" + "0"
								+ "条数据, 支出";
						summaryText.setText(dateDes);
					}
					// Shows the totals left by the last capital flow reply; they are static, so
					// they survive switching tabs.
					if (payTotal != null && incomeTotal != null) {
						outlayText.setText(payTotal + "元");
						betweenText.setText("，收入");
						incomeText.setText(incomeTotal + "元");
					} else {
						outlayText.setText("0元");
						betweenText.setText("，收入");
						incomeText.setText("0元");
					}
				} else if (buttonView == button1) {
					setElementSkin(skinContext, button0,
							"xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(skinContext, button1,
							"xct_lthj_skin_color_font_tabSelect", "color", 1);
					// Delivery branch mirrors the capital one but uses page 1, the delivery date
					// pair and the delivery details list, and it shows no totals.
					pageLayout.setCurrentScreen(1);
					button0.setChecked(false);
					initDeliveryOrderList();
					if (btn1FirstCheck) {
						queryData(deliveryPullView);
						btn1FirstCheck = false;
					}
					// 修改初始化时两个TextView显示时间为滑动时的显示
					String deliveryBegStr = deliveryBegDate;
					String deliveryEndStr = deliveryEndDate;

					// Same "MM-DD" formatting as the capital branch, applied to deliveryBegDate
					// and then deliveryEndDate.
					dateBuilder.append(deliveryBegStr.substring(4, 6)).append(
							"-").append(
							deliveryBegStr.substring(6,
									deliveryBegStr.length()));
					String startDate = dateBuilder.toString();
					dateBuilder.delete(0, dateBuilder.length());

					dateBuilder.append(deliveryEndStr.substring(4, 6)).append(
							"-").append(
							deliveryEndStr.substring(6,
									deliveryEndStr.length()));
					String endDate = dateBuilder.toString();
					dateBuilder.delete(0, dateBuilder.length());

					// Before the first delivery reply the details list is null and the count shows
					// 0.
					if (deliveryOrderDetails != null) {
						String dateDes = startDate + "到" + endDate + "共"
								+ deliveryOrderDetails.size() + "条数据";
						summaryText.setText(dateDes);
					} else {
						String dateDes = startDate + "到" + endDate + "共" + "0"
								+ "条数据";
						summaryText.setText(dateDes);
					}
					// The delivery tab has no income/expense totals, so the three total fields are
					// blanked.
					outlayText.setText("");
					betweenText.setText("");
					incomeText.setText("");
				}
			}
		}
	};
	/**
	 * Passed to showHandlerMessage in responseExchCallBack. For what == 1 it treats msg.obj as a
	 * NotificationManager and cancels notification id 1; every other what value is ignored.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((NotificationManager) msg.obj).cancel(1);
				break;
			}
		}
	};

	/**
	 * Builds the four capital sort options that are sent to ScreenActiv as "sortType". Each item
	 * holds a display label under ShowKey[0], its sortSign/sort pair, and under ShowKey[1] the
	 * selected drawable when that pair equals the current capitalSortSign/capitalSort, otherwise
	 * the common drawable. onActivityResult reads the pair back from the first item of the
	 * returned list.
	 */
	private LthjArrayList buildCapitalSortItems() {
		LthjArrayList list = new LthjArrayList();
		Map item;
		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "时间由近到远");
		item.put("sortSign", "DealDate");
		item.put("sort", "1");
		if (isSameSelection("sortSign", "sort", item, capitalSortSign,
				capitalSort)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "时间由远到近");
		item.put("sortSign", "DealDate");
		item.put("sort", "2");
		if (isSameSelection("sortSign", "sort", item, capitalSortSign,
				capitalSort)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "发生金额由高到低");
		item.put("sortSign", "OccurMoney");
		item.put("sort", "1");
		if (isSameSelection("sortSign", "sort", item, capitalSortSign,
				capitalSort)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "发生金额由低到高");
		item.put("sortSign", "OccurMoney");
		item.put("sort", "2");
		if (isSameSelection("sortSign", "sort", item, capitalSortSign,
				capitalSort)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		return list;
	}

	/**
	 * Builds the three income/expense items sent as "incomeType"; the item whose balanceType
	 * equals capitalBalanceType gets the selected drawable. onActivityResult reads balanceType
	 * from the first returned item.
	 */
	private LthjArrayList buildBalanceItems() {
		LthjArrayList list = new LthjArrayList();
		Map item;
		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "所有");
		item.put("balanceType", "-1");
		if ("-1".equals(capitalBalanceType)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "收入");
		item.put("balanceType", "0");
		if ("0".equals(capitalBalanceType)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "支出");
		item.put("balanceType", "1");
		if ("1".equals(capitalBalanceType)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);
		return list;
	}

	/**
	 * Builds the two date-order options for delivery orders, marking the one that matches
	 * deliverySortSign/deliverySort as selected.
	 */
	private LthjArrayList buildDeliverySortItems() {
		LthjArrayList list = new LthjArrayList();
		Map item;
		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "时间由近到远");
		item.put("sortSign", "DealDate");
		item.put("sort", "1");
		if (isSameSelection("sortSign", "sort", item, deliverySortSign,
				deliverySort)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		item = new HashMap();
		item.put(ScreenActiv.ShowKey[0], "时间由远到近");
		item.put("sortSign", "DealDate");
		item.put("sort", "2");
		if (isSameSelection("sortSign", "sort", item, deliverySortSign,
				deliverySort)) {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			item.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		list.add(item);

		return list;
	}

	/**
	 * Routes by the checked tab, not by the command's type. A message containing "408" is shown as
	 * a dialog; any other message is shown inside that tab's pull view as its no-data text.
	 */
	public void errorExchCallBack(String msg, ExchCmd cmd) {
		if (button0.isChecked()) {
			if (msg.contains("408")) {
				dialogTool.showMessage(instance, msg,
						(PopupWindow.OnDismissListener) null);
			} else {
				capitalFlowPullView.showNoData(instance, msg);
			}
		} else if (button1.isChecked()) {
			if (msg.contains("408")) {
				dialogTool.showMessage(instance, msg,
						(PopupWindow.OnDismissListener) null);
			} else {
				deliveryPullView.showNoData(instance, msg);
			}
		}
	}

	/**
	 * Parses the yyyyMMdd input and steps back a fixed 7 × 86,400,000 = 604,800,000 ms (small
	 * enough for int arithmetic before widening to long), then formats again. An unparseable input
	 * prints the exception and returns null.
	 */
	public String getWeekTime(String dateS) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateBeg = null;
		try {
			final long oneDayMillion = 24 * 60 * 60 * 1000;
			long whenMillion = sdf.parse(dateS).getTime();
			whenMillion -= 7 * oneDayMillion;
			dateBeg = sdf.format(new Date(whenMillion));
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return dateBeg;
	}

	/**
	 * Finds the title first, because initTitle needs it. Registers the tab listener on both
	 * buttons, so the setChecked call in onCreate fires it. Inflates the two pages from the same
	 * layout with no parent, tags them, and adds them at indexes 0 and 1 to match the indexes used
	 * by setCurrentScreen.
	 */
	public void initView() {
		titleLayout = (MTTitleRLayout) EnVReActiv.this
				.findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		initTitle();
		button0 = (RadioButton) this.findViewById(getElementID(
				"xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);
		button1 = (RadioButton) this.findViewById(getElementID(
				"xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);

		// 滚动listview实现两个tab页的切换显示
		pageLayout = (ScrollLayout) this.findViewById(getElementID(
				"xct_lthj_MyScroll", "id"));
		LayoutInflater inflater = LayoutInflater.from(this);
		capitalFlowView = inflater.inflate(getElementID(
				"xct_lthj_listview_portrait", "layout"), null);
		View v = capitalFlowView;
		v.setTag("CapitalFlow");
		deliveryOrderView = inflater.inflate(getElementID(
				"xct_lthj_listview_portrait", "layout"), null);
		deliveryOrderView.setTag("deliveryOrder");
		pageLayout.addView(capitalFlowView, 0);
		pageLayout.addView(deliveryOrderView, 1);

		// 底部summaryText初始化
		summaryText = (TextView) this.findViewById(getElementID(
				"xct_lthj_more_envre_bottome_state", "id"));
		outlayText = (TextView) this.findViewById(getElementID(
				"xct_lthj_more_envre_bottom_outlay", "id"));
		betweenText = (TextView) this.findViewById(getElementID(
				"xct_lthj_more_envre_bottom_beetween", "id"));
		incomeText = (TextView) this.findViewById(getElementID(
				"xct_lthj_more_envre_bottom_income", "id"));

		tabContainer = (LinearLayout) findViewById(getElementID(
				"xct_lthj_linearLayoutTab1", "id"));
		divider = (TextView) findViewById(getElementID("xct_lthj_line2", "id"));
		locationLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_location", "id"));

		tabGroup = (RadioGroup) findViewById(getElementID("xct_lthj_tab_radio",
				"id"));
	}

	/**
	 * Handles only request code 100, which onClick uses for ScreenActiv. The result is applied to
	 * whichever tab is checked now. Empty or missing strings keep the previous values, and a
	 * missing or empty list keeps the previous sort or filter. The summary shows a count of 0
	 * until the new reply replaces it.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent == null)
			return;
		if (requestCode == 100) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (button0.isChecked()) {
					LthjArrayList list = extras.getParcelable("sortType");
					if (list != null && list.size() > 0) {
						Map item = (Map) list.get(0);
						// The first item of the returned list carries the chosen pair; it is read
						// as the sortSign/sort keys written by buildCapitalSortItems.
						capitalSortSign = (String) item.get("sortSign");
						capitalSort = (String) item.get("sort");
					}
					LthjArrayList list1 = extras.getParcelable("incomeType");
					if (list1 != null && list1.size() > 0) {
						Map item = (Map) list1.get(0);
						capitalBalanceType = (String) item.get("balanceType");
					}

					// 获取时间选项
					String capitalDateType1 = extras.getString("sDateType");
					if (!TextUtils.isEmpty(capitalDateType1)) {
						capitalDateType = capitalDateType1;
					}

					// 获取自定义时间选择
					String startDate = extras.getString("mdStartDate");
					String endDate = extras.getString("mdEndDate");
					if (!TextUtils.isEmpty(startDate)) {
						capitalCustomStart = startDate;
					}
					if (!TextUtils.isEmpty(endDate)) {
						capitalCustomEnd = endDate;
					}
					// The custom dates are shown here in their dashed yyyy-MM-dd form, unlike the
					// "MM-DD" form the reply handler writes.
					String dateDes = capitalCustomStart + "到"
							+ capitalCustomEnd + "共" + "0" + "条数据, 支出";
					summaryText.setText(dateDes);

					if (payTotal != null && incomeTotal != null) {
						outlayText.setText("0元");
						betweenText.setText("，收入");
						incomeText.setText("0元");
					}

					// Removing the dashes turns yyyy-MM-dd into the yyyyMMdd form that the command
					// and the summary substrings expect.
					capitalBegDate = capitalCustomStart.replaceAll("-", "");
					capitalEndDate = capitalCustomEnd.replaceAll("-", "");
					queryData(capitalFlowPullView);

				} else {
					// 交割单里面只有（sortType,sDateType,mdStartDate,
					// mdEndDate）四个字段
					LthjArrayList list = extras.getParcelable("sortType");
					// The delivery result carries only sortType, sDateType, mdStartDate and
					// mdEndDate; there is no income filter for this tab.
					if (list != null && list.size() > 0) {
						Map item = (Map) list.get(0);
						deliverySortSign = (String) item.get("sortSign");
						deliverySort = (String) item.get("sort");
					}
					// 获取时间选项
					String deliveryDateType1 = extras.getString("sDateType");
					if (!TextUtils.isEmpty(deliveryDateType1)) {
						deliveryDateType = deliveryDateType1;
					}

					// 获取自定义时间选择
					String startDate = extras.getString("mdStartDate");
					String endDate = extras.getString("mdEndDate");
					if (!TextUtils.isEmpty(startDate)) {
						deliveryCustomStart = startDate;
					}
					if (!TextUtils.isEmpty(endDate)) {
						deliveryCustomEnd = endDate;
					}

					String deliverySource = deliveryCustomStart + "到"
							+ deliveryCustomEnd + "共" + "0" + "条数据";
					summaryText.setText(deliverySource);
					outlayText.setText("");
					betweenText.setText("");
					incomeText.setText("");

					// Same dash stripping as the capital branch, then the delivery query is
					// re-sent with its pull view.
					deliveryBegDate = deliveryCustomStart.replaceAll("-", "");
					deliveryEndDate = deliveryCustomEnd.replaceAll("-", "");
					queryData(deliveryPullView);
				}
				if (button0.isChecked()) {
					capitalDateType = extras.getString("sDateType");
				} else {
					deliveryDateType = extras.getString("sDateType");
				}
			}
		}
	}

	/**
	 * Only the filter button is handled. The capital tab sends everything in one Bundle, while the
	 * delivery tab puts the date extras straight on the Intent and then merges the sort Bundle
	 * with putExtras. Custom dates are sent only when the date type is "MyDefinition" and both
	 * dates are non-null.
	 */
	public void onClick(View v) {
		v.getId();
		if (v == filterButton) {

			Intent intent = new Intent(EnVReActiv.this, ScreenActiv.class);

			if (button0.isChecked()) {
				Bundle bundle = new Bundle();
				bundle.putString("sDateType", capitalDateType);
				if ("MyDefinition".equals(capitalDateType)
						&& (capitalCustomEnd != null && capitalCustomStart != null)) {
					// 判断是否选择自定义日期,并返回自定义日期
					bundle.putString("mdStartDate", capitalCustomStart);
					bundle.putString("mdEndDate", capitalCustomEnd);
				}
				bundle.putString("sortTitle", "排序");
				bundle.putParcelable("sortType", buildCapitalSortItems());

				bundle.putString("incomeTitle", "收支类型");
				bundle.putParcelable("incomeType", buildBalanceItems());
				intent.putExtras(bundle);

				// Request code 100 is the code onActivityResult checks for.
				startActivityForResult(intent, 100);

			} else if (button1.isChecked()) {

				Bundle bundle = new Bundle();
				intent.putExtra("sDateType", deliveryDateType);
				if ("MyDefinition".equals(deliveryDateType)
						&& (deliveryCustomEnd != null && deliveryCustomStart != null)) {
					// 判断是否选择自定义日期,并返回自定义日期
					intent.putExtra("mdStartDate", deliveryCustomStart);
					intent.putExtra("mdEndDate", deliveryCustomEnd);
				}
				bundle.putString("sortTitle", "排序");
				bundle.putParcelable("sortType", buildDeliverySortItems());
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}
		}
	}

	/**
	 * The order matters. initView must register the tab listener, and both date pairs must be
	 * filled, before the first tab is checked, because checking it runs the listener, which
	 * queries and reads capitalBegDate for the summary.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(getElementID("xct_lthj_envre_portrait", "layout"));
		instance = EnVReActiv.this;
		dialogTool = new DialogTool(instance);
		// Skin mode "0" takes the skin manager's current context and any other value takes its
		// base context; updateUI repeats the same choice.
		if ("0".equals(TradeSession.getInstance().skinMode)) {
			this.skinContext = SkinManagerObservable.getInstance()
					.getCurrentContext();
		} else {
			this.skinContext = SkinManagerObservable.getInstance()
					.getBaseContext();
		}
		this.initView();
		// 设置默认本周数据 start
		Calendar calendar = Calendar.getInstance();
		// One Date instance feeds both tabs, so both start with the same seven-day range ending
		// today.
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// 设置本日为结束日期
		capitalEndDate = sdf.format(date);
		// 设置自定义结束日期
		capitalCustomEnd = formatDashedDate(capitalEndDate);
		// 获取前一周的日期
		capitalBegDate = getWeekTime(capitalEndDate);
		// 格式化为yyyy-MM-dd
		capitalCustomStart = formatDashedDate(capitalBegDate);

		// 交割单(最近一周start)
		deliveryEndDate = sdf.format(date);
		// 设置自定义结束日期
		deliveryCustomEnd = formatDashedDate(deliveryEndDate);
		// 获取前一周的日期
		deliveryBegDate = getWeekTime(deliveryEndDate);
		// 格式化为yyyy-MM-dd
		deliveryCustomStart = formatDashedDate(deliveryBegDate);
		// 交割单(最近一周end)
		button0.setChecked(true);
		// Runs after the first tab is checked, so the selected and unselected tab text colours it
		// applies match the current tab.
		this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	/**
	 * Back clears both date types and finishes the activity. Home is passed to the superclass.
	 * Every key returns true, so any other key is consumed without action.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (capitalDateType != null) {
				capitalDateType = null;
			}
			if (deliveryDateType != null) {
				deliveryDateType = null;
			}
			this.finish();
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Returns false, so a touch passed here is never consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Dispatches on the reply's type. For either type the list and adapter are rebuilt only when
	 * m_vecData is non-null, but the summary bar is rewritten in every case.
	 */
	public void responseExchCallBack(ExchCmd cmd) {
		Resources resources = skinContext.getResources();
		if (cmd instanceof CmdCapitalFlow) {
			CmdCapitalFlow infoCmd = (CmdCapitalFlow) cmd;
			if (infoCmd.m_vecData != null) {
				dialogTool.showHandlerMessage(instance, "资金流水信息更新成功", messageHandler);
				// Keeps the detail rows for the tap popup; the displayed rows come from m_vecData.
				capitalFlowDetails = infoCmd.m_detailVecData;
				List finishers = infoCmd.m_vecData;
				// Loops over m_vecEntRS and writes the label into the same index of m_vecData, so
				// both lists must line up by index. DirType "1" becomes 收入 in red, "0" becomes 支出
				// in green, and any other non-empty value becomes an empty label in gray.
				final int size = infoCmd.m_vecEntRS.size();
				List<Map<Integer, Integer>> colorList = new ArrayList<Map<Integer, Integer>>();
				for (int i = 0; i < size; i++) {
					Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
					HashMap commodity = ((HashMap) infoCmd.m_vecEntRS
							.get(i));
					String dir = (String) commodity.get("DirType");
					if (dir != null && !"".equals(dir)) {
						if (dir.equals("1")) {
							((HashMap) finishers.get(i)).put("DirType", "收入");
							colorMap
									.put(
											getElementID(
													"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_color_font_red",
															"color")));
							colorMap
									.put(
											getElementID(
													"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_color_font_red",
															"color")));
						} else if (dir.equals("0")) {
							((HashMap) finishers.get(i)).put("DirType", "支出");
							colorMap
									.put(
											getElementID(
													"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_color_font_green",
															"color")));
							colorMap
									.put(
											getElementID(
													"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_color_font_green",
															"color")));
						} else {
							((HashMap) finishers.get(i)).put("DirType", "");
							colorMap
									.put(
											getElementID(
													"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_skin_color_font_listView_gray",
															"color")));
							colorMap
									.put(
											getElementID(
													"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_skin_color_font_listView_gray",
															"color")));
						}
						// Only rows with a non-empty DirType add a colour map, so a null or empty
						// DirType adds nothing to colorList for that row.
						colorList.add(colorMap);
					}
				}

				String[] ShowSecurityItemKey = infoCmd.ShowSecurityItemKey;

				String[] ShowBankItemKey = infoCmd.ShowBankItemKey;

				capitalFlowQueryKeys = infoCmd.queryItemKey;

				// The same layout and the same view-id array are passed for both item kinds, with
				// the security keys and the bank keys as the two key sets.
				Lthj2ItemLayoutSimpleAdapter simperAdapter = new Lthj2ItemLayoutSimpleAdapter(
						instance, finishers, getElementID(
								"xct_lthj_capitalflow_items", "layout"),
						ShowSecurityItemKey, capitalFlowViewIds, getElementID(
								"xct_lthj_capitalflow_items", "layout"),
						ShowBankItemKey, capitalFlowViewIds);
				Map<Integer, Object> title_keyDrawable = new HashMap<Integer, Object>();
				Map<Integer, Object> title_keyColor = new HashMap<Integer, Object>();
				// Assigns header text colours by position in capitalFlowViewIds: index 1 and
				// indexes 3 to 5 get white, and the rest (0, 2 and the three key labels at 6 to 8)
				// get gray. Reordering that array changes which view gets which colour.
				for (int i = 0; i < capitalFlowViewIds.length; i++) {
					if (i == 1) {
						title_keyColor
								.put(
										capitalFlowViewIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_white",
														"color")));
					} else if (i > 2 && i < 6) {
						title_keyColor
								.put(
										capitalFlowViewIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_white",
														"color")));
					} else {
						title_keyColor
								.put(
										capitalFlowViewIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_gray",
														"color")));
					}
				}
				// Background and divider resources for the row container, title strip and four
				// line views, applied through the adapter's tracker.
				title_keyDrawable
						.put(getElementID("xct_lthj_listView_item_back", "id"),
								resources
										.getDrawable(getElementID(
												"xct_lthj_skin_draw_lview_bg",
												"drawable")));
				title_keyDrawable.put(getElementID(
						"xct_lthj_listView_topBack", "id"), resources
						.getString(getElementID(
								"xct_lthj_skin_color_lview_item_title_black",
								"color")));
				title_keyDrawable
						.put(getElementID("xct_lthj_line", "id"),
								resources
										.getString(getElementID(
												"xct_lthj_skin_color_lineColor2",
												"color")));
				title_keyDrawable.put(getElementID("xct_lthj_line2", "id"),
						resources.getString(getElementID(
								"xct_lthj_skin_color_linewhite", "color")));
				title_keyDrawable
						.put(getElementID("xct_lthj_line3", "id"),
								resources
										.getString(getElementID(
												"xct_lthj_skin_color_lineColor2",
												"color")));
				title_keyDrawable.put(getElementID("xct_lthj_line4", "id"),
						resources.getString(getElementID(
								"xct_lthj_skin_color_linewhite", "color")));
				title_keyDrawable
						.put(
								getElementID(
										"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction",
										"id"),
								resources
										.getString(getElementID(
												"xct_lthj_skin_color_query_lview_btn_bg",
												"color")));
				// The tracker receives fixed header colours, backgrounds and the per-row direction
				// colours built above.
				simperAdapter.getTracker().addTextColors(title_keyColor);
				simperAdapter.getTracker().setBackgrounds(title_keyDrawable);
				simperAdapter.getTracker().setRowTextColors(colorList);
				capitalFlowListView.setAdapter(simperAdapter);
				capitalFlowListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> adapter,
									View view, final int position, long id) {
								if (button0.isChecked()) {
									// A tap opens the single-record popup only while
									// getPullOffset() is below 10, and the list position indexes
									// directly into the stored detail rows.
									if (capitalFlowPullView.getPullOffset() < 10) {
										HashMap data = (HashMap) capitalFlowDetails
												.get(position);
										dialogTool.showListPopup("", "", "单笔资金流水查询",
												data, capitalFlowQueryKeys,
												true, false, true, null, null,
												null);
									}
								} else {
									if (deliveryPullView.getPullOffset() < 10) {
										HashMap data = (HashMap) deliveryOrderDetails
												.get(position);
										dialogTool.showListPopup("", "", "单笔交割单查询", data,
												deliveryQueryKeys, true, false,
												true, null, null, null);
									}
								}
							}
						});
			}

			// 查询数据后修改显示的时间以及底部文本内容
			String capitalEndStr = capitalBegDate;
			// The local names are crossed: capitalEndStr holds capitalBegDate and capitalBegStr
			// holds capitalEndDate. The start of the displayed range therefore still comes from
			// the begin date.
			String capitalBegStr = capitalEndDate;
			dateBuilder.append(capitalEndStr.substring(4, 6)).append("-")
					.append(capitalEndStr.substring(6, capitalEndStr.length()));
			String startDate = dateBuilder.toString();
			dateBuilder.delete(0, dateBuilder.length());

			dateBuilder.append(capitalBegStr.substring(4, 6)).append("-")
					.append(capitalBegStr.substring(6, capitalBegStr.length()));
			String endDate = dateBuilder.toString();
			dateBuilder.delete(0, dateBuilder.length());

			String dateDes = startDate + "到" + endDate + "共"
					+ (capitalFlowDetails != null ? capitalFlowDetails.size() : 0) + "条数据, 支出";
			summaryText.setText(dateDes);
			// Stored in the static totals so that a later tab switch can redisplay them; both must
			// be non-null to be shown, otherwise "0元" is displayed for each.
			payTotal = infoCmd.payCollect;
			incomeTotal = infoCmd.incomeCollect;
			if (payTotal != null && incomeTotal != null) {
				outlayText.setText(payTotal + "元");
				betweenText.setText("，收入");
				incomeText.setText(incomeTotal + "元");
			} else {
				outlayText.setText("0元");
				betweenText.setText("，收入");
				incomeText.setText("0元");
			}
		} else if (cmd instanceof CmdDeliveryOrder) {
			CmdDeliveryOrder infoCmd = (CmdDeliveryOrder) cmd;
			// m_detailVecData is kept for the tap popup, and m_vecData supplies the displayed
			// rows.
			if (infoCmd.m_vecData != null) {// m_detailVecData用于子项的点击查询
				dialogTool.showHandlerMessage(instance, "交割单信息更新成功", messageHandler);

				deliveryOrderDetails = infoCmd.m_detailVecData;
				List finishers = infoCmd.m_vecData;

				final int size = infoCmd.m_vecDealRS.size();
				List<Map<Integer, Integer>> bankColorList = new ArrayList<Map<Integer, Integer>>();
				// Every m_vecDealRS row adds exactly one map colouring the transfer-state view:
				// Dir "B" gives red, "S" gives green, and any other value, empty or null gives
				// gray.
				for (int i = 0; i < size; i++) {
					Map<Integer, Integer> bankColorMap = new HashMap<Integer, Integer>();
					HashMap commodity = ((HashMap) infoCmd.m_vecDealRS
							.get(i));
					String flag = (String) commodity.get("Dir");
					if (flag != null && !"".equals(flag)) {
						if (flag.equals("B")) {
							bankColorMap.put(getElementID(
									"xct_lthj_transfer_state", "id"),
									resources.getColor(getElementID(
											"xct_lthj_color_font_red", "color")));
						} else if (flag.equals("S")) {
							bankColorMap
									.put(
											getElementID(
													"xct_lthj_transfer_state",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_color_font_green",
															"color")));
						} else {
							bankColorMap
									.put(
											getElementID(
													"xct_lthj_transfer_state",
													"id"),
											resources
													.getColor(getElementID(
															"xct_lthj_skin_color_font_listView_gray",
															"color")));
						}
					} else {
						bankColorMap.put(getElementID(
								"xct_lthj_transfer_state", "id"), resources
								.getColor(getElementID(
										"xct_lthj_skin_color_font_listView_gray",
										"color")));
					}
					bankColorList.add(bankColorMap);
				}

				deliveryQueryKeys = infoCmd.queryItemKey;
				String[] ShowSecurityItemKey = infoCmd.ShowSecurityItemKey;
				String[] ShowBankItemKey = infoCmd.ShowBankItemKey;

				// Two row layouts are passed: the security layout with deliverySecurityIds and the
				// security keys, and the bank layout with deliveryBankIds and the bank keys.
				Lthj2ItemLayoutSimpleAdapter simperAdapter = new Lthj2ItemLayoutSimpleAdapter(
						instance,
						finishers,
						getElementID("xct_lthj_deliveryorder_security_items",
								"layout"), ShowSecurityItemKey,
						deliverySecurityIds, getElementID(
								"xct_lthj_deliveryorder_bank_items", "layout"),
						ShowBankItemKey, deliveryBankIds);
				Map<Integer, Object> title_keyDrawable = new HashMap<Integer, Object>();
				Map<Integer, Object> title_KeyColor = new HashMap<Integer, Object>();
				Map<Integer, Object> title_Bank_KeyColor = new HashMap<Integer, Object>();

				// Both branches up to index 5 give white, so bank ids 0 to 5 are white and the
				// four key labels at 6 to 9 are gray.
				for (int i = 0; i < deliveryBankIds.length; i++) {
					if (i == 1 || i == 0) {
						title_Bank_KeyColor
								.put(
										deliveryBankIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_white",
														"color")));
					} else if (i > 1 && i < 6) {
						title_Bank_KeyColor
								.put(
										deliveryBankIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_white",
														"color")));
					} else {
						title_Bank_KeyColor
								.put(
										deliveryBankIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_gray",
														"color")));
					}
				}

				// Security ids 0 to 7 are white and the six key labels at 8 to 13 are gray. Ids
				// that also appear in the bank array resolve to the same colour in both maps; for
				// example bankName is white at index 2 in both, and moneytype_key is gray at bank
				// index 9 and security index 13.
				for (int i = 0; i < deliverySecurityIds.length; i++) {
					if (i == 1 || i == 0) {
						title_KeyColor
								.put(
										deliverySecurityIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_white",
														"color")));
					} else if (i > 1 && i < 8) {
						title_KeyColor
								.put(
										deliverySecurityIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_white",
														"color")));
					} else {
						title_KeyColor
								.put(
										deliverySecurityIds[i],
										resources
												.getString(getElementID(
														"xct_lthj_skin_color_font_listView_gray",
														"color")));
					}
				}
				title_keyDrawable
						.put(getElementID("xct_lthj_listView_item_back", "id"),
								resources
										.getDrawable(getElementID(
												"xct_lthj_skin_draw_lview_bg",
												"drawable")));
				title_keyDrawable
						.put(getElementID("xct_lthj_listView_topBack", "id"),
								resources
										.getDrawable(getElementID(
												"xct_lthj_skin_draw_lview_top_bg",
												"drawable")));
				title_keyDrawable
						.put(getElementID("xct_lthj_line", "id"),
								resources
										.getString(getElementID(
												"xct_lthj_skin_color_lineColor2",
												"color")));
				title_keyDrawable.put(getElementID("xct_lthj_line2", "id"),
						resources.getString(getElementID(
								"xct_lthj_skin_color_linewhite", "color")));
				title_keyDrawable
						.put(getElementID("xct_lthj_line3", "id"),
								resources
										.getString(getElementID(
												"xct_lthj_skin_color_lineColor2",
												"color")));
				title_keyDrawable.put(getElementID("xct_lthj_line4", "id"),
						resources.getString(getElementID(
								"xct_lthj_skin_color_linewhite", "color")));
				// Both header colour maps are added to the same tracker; any id shared by both
				// maps carries the same colour in each.
				simperAdapter.getTracker().addTextColors(title_Bank_KeyColor);
				simperAdapter.getTracker().addTextColors(title_KeyColor);

				simperAdapter.getTracker().setBackgrounds(title_keyDrawable);
				simperAdapter.getTracker().setRowTextColors(bankColorList);
				deliveryOrderListView.setAdapter(simperAdapter);
				// The same click logic as the capital list, routing by the tab checked at tap
				// time.
				deliveryOrderListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapter,
									View view, final int position, long id) {
								if (button0.isChecked()) {
									if (capitalFlowPullView.getPullOffset() < 10) {
										HashMap data = (HashMap) capitalFlowDetails
												.get(position);
										dialogTool.showListPopup("", "", "单笔资金流水查询",
												data, capitalFlowQueryKeys,
												true, false, true, null, null,
												null);
									}

								} else {
									if (deliveryPullView.getPullOffset() < 10) {
										HashMap data = (HashMap) deliveryOrderDetails
												.get(position);
										dialogTool.showListPopup("", "", "单笔交割单查询", data,
												deliveryQueryKeys, true, false,
												true, null, null, null);
									}
								}

							}
						});

			}
			// Crossed names as in the capital branch: deliveryEndStr holds the begin date, so
			// startDate comes from deliveryBegDate.
			String deliveryEndStr = deliveryBegDate;
			String deliveryBegStr = deliveryEndDate;
			dateBuilder.append(deliveryEndStr.substring(4, 6)).append("-")
					.append(
							deliveryEndStr.substring(6, deliveryEndStr.length()));
			String startDate = dateBuilder.toString();
			dateBuilder.delete(0, dateBuilder.length());

			dateBuilder.append(deliveryBegStr.substring(4, 6)).append("-")
					.append(
							deliveryBegStr.substring(6, deliveryBegStr.length()));
			String endDate = dateBuilder.toString();
			dateBuilder.delete(0, dateBuilder.length());

			String dateDes = startDate + "到" + endDate + "共"
					+ (deliveryOrderDetails != null ? deliveryOrderDetails.size() : 0) + "条数据";
			summaryText.setText(dateDes);
			outlayText.setText("");
			betweenText.setText("");
			incomeText.setText("");

		}
	}

	/**
	 * The order is significant: the colour loop in responseExchCallBack picks colours by index,
	 * with the direction view at 0, the name at 1, the state at 2, three values at 3 to 5 and
	 * their key labels at 6 to 8.
	 */
	private int[] capitalFlowViewIds = {
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney_key",
					"id") };// 子项对应的id--资金流水

	/**
	 * Assigned in initDeliveryOrderList, so it stays null until tab 1 is first checked.
	 */
	PullDownView deliveryPullView;
	String[] deliveryQueryKeys;
	List deliveryOrderDetails;

	/**
	 * Ten ids for the bank row layout: six value views followed by four key labels; the colour
	 * loop depends on this order.
	 */
	private int[] deliveryBankIds = { getElementID("xct_lthj_transfer_direction",
			"id"), getElementID("xct_lthj_transfer_state", "id"),
			getElementID("xct_lthj_bankName", "id"), getElementID(
					"xct_lthj_transfer_money", "id"), getElementID(
					"xct_lthj_serial_number", "id"), getElementID(
					"xct_lthj_moneytype", "id"), getElementID(
					"xct_lthj_bankName_key", "id"), getElementID(
					"xct_lthj_transfer_money_key", "id"), getElementID(
					"xct_lthj_serial_number_key", "id"), getElementID(
					"xct_lthj_moneytype_key", "id") };

	/**
	 * Fourteen ids for the security row layout: eight value views followed by six key labels; the
	 * colour loop treats indexes 8 and up as labels.
	 */
	private int[] deliverySecurityIds = { getElementID(
			"xct_lthj_transfer_direction", "id"), getElementID(
			"xct_lthj_transfer_state", "id"), getElementID(
			"xct_lthj_bankName", "id"), getElementID("xct_lthj_transfer_money",
			"id"), getElementID("xct_lthj_transfer_time", "id"), getElementID(
			"xct_lthj_transfer_explain", "id"), getElementID(
			"xct_lthj_serial_number", "id"), getElementID("xct_lthj_moneytype",
			"id"), getElementID("xct_lthj_bankName_key", "id"), getElementID(
			"xct_lthj_transfer_money_key", "id"), getElementID(
			"xct_lthj_transfer_time_key", "id"), getElementID(
			"xct_lthj_transfer_explain_key", "id"), getElementID(
			"xct_lthj_serial_number_key", "id"), getElementID(
			"xct_lthj_moneytype_key", "id") };// 交割单

	/**
	 * 更新当前页面的皮肤
	 */
	public void updateUI(Context context) {
		// With skin mode "0" the passed context is used as given; otherwise both skinContext and
		// the context used for styling are replaced with the base context. It then styles the tab
		// bar, title, filter button, divider and tabs, and finally recolours the tab text
		// according to the checked tab, as the tab listener does.
		if ("0".equals(TradeSession.getInstance().skinMode)) {
			this.skinContext = SkinManagerObservable.getInstance()
					.getCurrentContext();
		} else {
			this.skinContext = SkinManagerObservable.getInstance().getBaseContext();
			context = SkinManagerObservable.getInstance().getBaseContext();
		}
		setElementSkin(context, tabContainer,
				"xct_lthj_skin_color_background", "color", 0);
		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back",
				"drawable", 0);
		setElementSkin(context, filterButton,
				"xct_lthj_skin_color_font_button_comm", "color", 1);
		setElementSkin(context, filterButton, "xct_lthj_skin_button",
				"drawable", 0);
		setElementSkin(context, divider, "xct_lthj_skin_color_lineColor2",
				"color", 0);
		setElementSkin(context, tabGroup, "xct_lthj_skin_tab_back", "drawable",
				0);
		setElementSkin(context, button0, "xct_lthj_skin_tab_items_back",
				"drawable", 0);
		setElementSkin(context, button1, "xct_lthj_skin_tab_items_back",
				"drawable", 0);
		if (button0.isChecked()) {
			setElementSkin(context, button1,
					"xct_lthj_skin_color_font_tab", "color", 1);
			setElementSkin(context, button0,
					"xct_lthj_skin_color_font_tabSelect", "color", 1);
		} else if (button1.isChecked()) {
			setElementSkin(context, button0,
					"xct_lthj_skin_color_font_tab", "color", 1);
			setElementSkin(context, button1,
					"xct_lthj_skin_color_font_tabSelect", "color", 1);
		}
	}

	public void updateBottomState() {
	}
}
