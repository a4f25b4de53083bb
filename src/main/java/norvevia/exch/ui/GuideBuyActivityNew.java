/*
 * Shows repo products in a two-page ViewPager, one page per market code, each page holding its own
 * pull-to-refresh list, and keeps the title bar's two radio buttons in step with page swipes.
 * requestData sends a CmdRepoList for the market chosen by isShMarket. responseExchCallBack reads
 * the status, record and rate tables from the reply, caches the record table in the "quot_fields"
 * preferences, turns matching rows into RRCBBuyModel items with computed rates, and binds them to
 * whichever list listView points at. A one-shot Timer, armed in onResume and re-armed after each
 * response while resumed, posts to refreshHandler so polling runs on the activity's thread while
 * isMarketOpen holds. Tapping a row opens RRCBBuyActivity with a copy of the list and the tapped
 * position.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.ResultTable;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdRepoList;
import norvevia.model.RRCBBuyModel;
import norvevia.myview.RRCBTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.LthjArrayList;

public class GuideBuyActivityNew extends MainActivity implements
		OnClickListener, OnCheckedChangeListener, ExchCallback {
	/**
	 * List of the current page; onPageSelected repoints it together with isShMarket, and each
	 * response binds its adapter here.
	 */
	ListView listView;
	PullDownView firstPullList;
	PullDownView secondPullList;
	private ViewPager pager;
	private RadioGroup tabGroup;
	private Button closeButton;
	/**
	 * Prompt view of the current page, shown or hidden by the status table of each response.
	 */
	View promptView;
	private TextView leftRateLabel;
	private TextView rightRateLabel;
	View firstPage;
	View secondPage;
	RadioButton tenThousandRadio;
	RadioButton thousandRadio;
	/**
	 * Whether the first page shows day rates instead of year rates; toggled by leftRateLabel and
	 * applied to each new adapter for that page.
	 */
	private boolean isDayRateLeft;
	/**
	 * Same flag for the second page, toggled by rightRateLabel.
	 */
	private boolean isDayRateRight;
	private RRCBTitleRLayout titleLayout;
	/**
	 * Pending one-shot task, or null when none is pending; processRefresh only schedules when it
	 * is null.
	 */
	private TimerTask m_refreshTask;
	private Timer m_refreshTimer;
	/**
	 * True between onResume and onPause; responses re-arm the timer only while it is set.
	 */
	private boolean m_isResumed;
	/**
	 * Selects the market code requestData sends: true sends "2", false sends "1". onPageSelected
	 * sets it to true for odd pages.
	 */
	boolean isShMarket;

	private final String logTag = "GuideBuyActivity";

	/**
	 * Builds products from a flat row-major value list, where field j of record i sits at i *
	 * fieldCount + j. A record is kept only when its last field equals flag, and fields 0 to 10
	 * fill the model in order. Both counts go through Integer.valueOf, so a non-numeric count
	 * throws NumberFormatException.
	 */
	private LthjArrayList buildRecordList(ResultTable resultTable, String flag) {
		int recordSize = Integer.valueOf(resultTable.getRecordCount());
		int feildSize = Integer.valueOf(resultTable.getFieldCount());

		List<String> dataList = resultTable.getValues();
		LthjArrayList resultList = new LthjArrayList();

		for (int i = 0; i < recordSize; i++) {
			// the last field of each record holds the market code
			String exchangeKey = dataList.get((i + 1) * feildSize - 1);
			// Example: with 12 fields per record, record 2 has its key at index 35 and its code at
			// index 24; skipped records leave the order of the kept ones unchanged.
			if (flag.equals(exchangeKey)) {
				RRCBBuyModel buyMode = new RRCBBuyModel();
				buyMode.setCode(dataList.get(i * feildSize));
				buyMode.setName(dataList.get(i * feildSize + 1));
				buyMode.setDeadline(dataList.get(i * feildSize + 2));
				buyMode.setStartDate(dataList.get(i * feildSize + 3));
				buyMode.setEndDate(dataList.get(i * feildSize + 4));
				buyMode.setSettleDate(dataList.get(i * feildSize + 5));
				buyMode.setMinAmount(dataList.get(i * feildSize + 6));
				buyMode.setTradeUnit(dataList.get(i * feildSize + 7));
				buyMode.setRateUnit(dataList.get(i * feildSize + 8));
				buyMode.setStatus(dataList.get(i * feildSize + 9));
				buyMode.setExchangeType(dataList.get(i * feildSize + 10));
				resultList.add(buyMode);
			}
		}
		return resultList;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleLayout() {
		// 标题栏
		titleLayout = (RRCBTitleRLayout) findViewById(getElementID(
				"xct_lthj_rrcb_id_title_rlayout", "id"));
		titleLayout.setRadioGroupVisibility(0);
		tabGroup = titleLayout.getRadioGroup();
		tenThousandRadio = titleLayout.getFirstRadioButton();
		thousandRadio = titleLayout.getSecondRadioButton();
		tenThousandRadio.setText("10万起借");
		thousandRadio.setText("1千起借");
		// Listeners are attached before setChecked(true), so checking the first button already
		// runs onCheckedChanged, which uses pager; onCreate therefore has to look up pager before
		// calling this. secondPullList is still null at that point, so requestData takes the
		// overload without a pull view.
		tenThousandRadio.setOnCheckedChangeListener(this);
		thousandRadio.setOnCheckedChangeListener(this);
		tenThousandRadio.setChecked(true);
	}

	/**
	 * Caches a record table as three preference strings: field count, record count, and all values
	 * joined with commas. loadCachedRecords splits on commas, so the cache only round-trips values
	 * that contain no comma.
	 */
	private void saveQuotRecords(ResultTable quotStatusTable) {
		List<String> fields = quotStatusTable.getValues();
		StringBuffer fieldBuffer = new StringBuffer();
		for (String name : fields) {
			if (fieldBuffer.length() != 0) {
				fieldBuffer.append(",");
			}
			fieldBuffer.append(name);
		}
		saveQuotFields("ArrayFieldCount", quotStatusTable.getFieldCount());
		saveQuotFields("ArrayRecordCount", quotStatusTable.getRecordCount());
		saveQuotFields("fields", fieldBuffer.toString());
	}

	/**
	 * Formats each model's year rate, day rate and income to exactly three decimals without
	 * grouping. Entry i of rateList belongs to record i, and a null rateList leaves the models
	 * untouched. Market type "1" uses a 360-day year and 100000 as principal; any other type uses
	 * 365 days and 1000.
	 */
	private void fillRates(List<RRCBBuyModel> recordList, List<String> rateList) {
		NumberFormat yearRateFormat = DecimalFormat.getInstance();
		yearRateFormat.setMaximumFractionDigits(3);
		yearRateFormat.setMinimumFractionDigits(3);
		yearRateFormat.setGroupingUsed(false);

		int size = recordList.size();
		if (rateList != null) {
			for (int i = 0; i < size; i++) {
				RRCBBuyModel model = recordList.get(i);
				// rateList needs at least as many entries as recordList, and each entry must parse
				// as a double after trimming.
				double yearRate = Double.valueOf(rateList.get(i).trim());

				model.setYearRate(yearRateFormat.format(yearRate));

				double amount = 0;
				int days = 365;// 天数有可能是360，也可能是365
				if ("1".equals(model.getMarketType())) {
					days = 360;
					amount = 100000;
				} else {
					amount = 1000;
				}
				double amount_incom;
				double amount_day;

				// Day rate is yearRate / days * 10; for example 3.65 / 365 * 10 = 0.1, formatted
				// as "0.100". The adapter appends the xct_lthj_wan_sign string when it shows this
				// value.
				amount_day = yearRate / days * 10;

				// The deadline is a day count; a non-integer value throws here.
				int duration = Integer.valueOf(model.getDeadline());
				model.setDayRate(yearRateFormat.format(amount_day));

				// Income over the deadline: market "1" with rate 3.0 and 7 days gives 3.0 * 100000
				// * 7 / 100 / 360 = 58.333; another market with rate 3.65 and 7 days gives 3.65 *
				// 1000 * 7 / 100 / 365 = "0.700".
				amount_incom = yearRate * amount * duration / 100 / days;
				model.setIncome(yearRateFormat.format(amount_incom));
			}
		}
	}

	/**
	 * Sends the list request for the market chosen by isShMarket. A non-null pull view goes to the
	 * overload that also takes it; null uses the one without.
	 */
	private void requestData(PullDownView pullDownView) {
		CmdRepoList cmd = new CmdRepoList();
		cmd.setVersion("00000000");
		if (isShMarket) {
			cmd.bMarketCode = "2";
		} else {
			cmd.bMarketCode = "1";
		}
		if (pullDownView == null) {
			ExchRequester.request(this, cmd, this,
					ShowProgressDialog.AT_START, false);
		} else {
			ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, false, pullDownView);
		}
	}

	/**
	 * Fills both lists from the cache before any reply arrives: records keyed "1" go to the first
	 * page and records keyed "2" to the second. Rates are passed as null, so fillRates sets no
	 * rate or income here.
	 */
	private void restoreCachedList() {
		ResultTable quotStatusTable = loadCachedRecords();

		// Returns early when nothing has been cached yet.
		if (quotStatusTable.getValues().size() == 0) {
			return;
		}

		LthjArrayList rrcbList = buildRecordList(quotStatusTable, "1");
		fillRates(rrcbList, null);
		MyAdapter myAdapter = new MyAdapter(this, this, rrcbList);
		firstPullList.getListView().setAdapter(myAdapter);
		rrcbList = buildRecordList(quotStatusTable, "2");
		fillRates(rrcbList, null);
		myAdapter = new MyAdapter(this, this, rrcbList);
		secondPullList.getListView().setAdapter(myAdapter);
	}

	/**
	 * Rebuilds a ResultTable from the strings saveQuotRecords stored. Missing keys read as empty
	 * strings, and values are set only when the joined string is non-empty.
	 */
	private ResultTable loadCachedRecords() {
		String fieldArray = getQuotFields("fields");

		ResultTable quotStatusTable = new ResultTable();
		quotStatusTable.setFieldCount(getQuotFields("ArrayFieldCount"));
		quotStatusTable.setRecordCount(getQuotFields("ArrayRecordCount"));
		if (!"".equals(fieldArray)) {
			String fields[] = fieldArray.split(",");
			quotStatusTable.setValues(Arrays.asList(fields));
		}
		return quotStatusTable;
	}

	@Override
	public void errorExchCallBack(String errorMsg, ExchCmd cmd) {
		// Errors are dropped once the activity is finishing, and blank messages are dropped as
		// well.
		if (isFinishing())
			return;
		if (errorMsg == null || "".equalsIgnoreCase(errorMsg.trim())) {
			return;
		}
		// Messages containing "408" use the showMessage overload that takes a dismiss listener,
		// passed as null.
		if (errorMsg.contains("408")) {
				LoanFrameActvity.instance.dialogTool.showMessage(GuideBuyActivityNew.this, errorMsg,
						(PopupWindow.OnDismissListener) null);
		}else{
				LoanFrameActvity.instance.dialogTool.showMessage(this, errorMsg);
		}
	}

	/**
	 * Reads one cached string from the private "quot_fields" preferences, or an empty string when
	 * the key is absent.
	 */
	public String getQuotFields(String quotFieldName) {
		String version = getSharedPreferences("quot_fields", Context.MODE_PRIVATE)
				.getString(quotFieldName, "");
		return version;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView == thousandRadio) {
				tenThousandRadio.setChecked(false);
				pager.setCurrentItem(1);
				requestData(firstPullList);
			} else {
				thousandRadio.setChecked(false);
				pager.setCurrentItem(0);
				requestData(secondPullList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each page's rate label flips that page's day/year flag and label text, then redraws the
		// adapter of the current listView with the new flag.
		if (v == leftRateLabel) {
			if (!isDayRateLeft) {
				leftRateLabel.setText("日收益率");
			} else {
				leftRateLabel.setText("年收益率");
			}
			isDayRateLeft = !isDayRateLeft;
			if (listView.getAdapter() != null) {
				((MyAdapter) listView.getAdapter()).setDay(isDayRateLeft);
				((MyAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		} else if (v == rightRateLabel) {
			if (!isDayRateRight) {
				rightRateLabel.setText("日收益率");
			} else {
				rightRateLabel.setText("年收益率");
			}
			isDayRateRight = !isDayRateRight;
			if (listView.getAdapter() != null) {
				((MyAdapter) listView.getAdapter()).setDay(isDayRateRight);
				((MyAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}
		else if (v == closeButton) {
			// Close finishes the parent activity, not only this one.
			getParent().finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID(
				"xct_lthj_reverse_repo_guidebuy_view_pager", "layout"));

		pager = (ViewPager) findViewById(getElementID("xct_lthj_id_guide_viewpager",
				"id"));

		initTitleLayout();

		// Both pages inflate the same layout, so every lookup by id below has to go through the
		// page view it belongs to.
		firstPage = View.inflate(this, getElementID("xct_lthj_reverse_repo_guidebuy", "layout"),
				null);
		secondPage = View.inflate(this,
				getElementID("xct_lthj_reverse_repo_guidebuy", "layout"), null);

		firstPullList = (PullDownView) firstPage
				.findViewById(getElementID("xct_lthj_MyListView", "id"));
		firstPullList.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onRefresh() {
				requestData(firstPullList);
			}

			@Override
			public void onMore() {
			}
		});

		secondPullList = (PullDownView) secondPage
				.findViewById(getElementID("xct_lthj_MyListView", "id"));
		secondPullList.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onRefresh() {
				requestData(secondPullList);
			}

			@Override
			public void onMore() {
			}
		});
		// Cached lists are bound before the pager adapter is set, so the pages show stored data
		// until the first response.
		restoreCachedList();
		listView = firstPullList.getListView();

		promptView = firstPage.findViewById(getElementID("xct_lthj_trade_prompt", "id"));
		leftRateLabel = (TextView) firstPage.findViewById(getElementID("xct_lthj_year_or_month",
				"id"));
		rightRateLabel = (TextView) secondPage.findViewById(getElementID("xct_lthj_year_or_month",
				"id"));
		leftRateLabel.setOnClickListener(this);
		rightRateLabel.setOnClickListener(this);
		TextView incomeType = (TextView) secondPage.findViewById(getElementID(
				"xct_lthj_income_type", "id"));
		incomeType.setText("千元收益");

		List<View> views = new ArrayList<View>();

		views.add(firstPage);
		views.add(secondPage);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int idx) {

				// Even pages are the first market (code "1") and odd pages the second (code "2").
				// listView and promptView switch to the selected page, so the next response binds
				// there.
				if (idx % 2 == 0) {
					isShMarket = false;
					listView = firstPullList.getListView();
					promptView = firstPage
							.findViewById(MainActivity.getElementID("xct_lthj_trade_prompt", "id"));
					tenThousandRadio.setChecked(true);
					requestData(firstPullList);
				} else {
					isShMarket = true;
					listView = secondPullList.getListView();
					promptView = secondPage
							.findViewById(MainActivity.getElementID("xct_lthj_trade_prompt", "id"));
					thousandRadio.setChecked(true);
					requestData(secondPullList);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pager.setAdapter(new MyPageAdapter(this, views));
		// Applies the current skin once at startup.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	protected void onPause() {
		// Cleared before stopRefresh, so a response arriving after the pause does not schedule a
		// new timer.
		m_isResumed = false;
		// 停止刷新
		stopRefresh();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_isResumed = true;
		// Starts the timer and fetches the checked tab's list at once.
		processRefresh();
		if (tenThousandRadio.isChecked()) {
			requestData(firstPullList);
		} else {
			requestData(secondPullList);
		}
	}

	@Override
	protected void onStop() {
		// 停止刷新
		stopRefresh();
		super.onStop();
	}

	@Override
	public void responseExchCallBack(ExchCmd stockCallBack) {
		// The timer fires once, so every response re-arms it while resumed, and that chain keeps
		// polling going. This happens after the finishing check and on the error path as well.
		if (isFinishing())
			return;
		if (m_isResumed)
			processRefresh();
		if (stockCallBack.resCode != 0) {
			String errorMsg = stockCallBack.m_strErrMsg;
			errorExchCallBack(errorMsg, stockCallBack);
		} else {
			LoanFrameActvity.instance.dialogTool.showToast(this, "数据更新成功");
			if (stockCallBack instanceof CmdRepoList) {
				CmdRepoList cmdQuot = (CmdRepoList) stockCallBack;
				Map<String, ResultTable> map = cmdQuot.getListMap();
				if (map == null)
					return;

				// Tables are looked up by the keys "105", "106" and "107". Without the status or
				// rate table the reply is dropped after the success toast.
				ResultTable quotStatusTable = map.get("105");
				ResultTable quotRecordTable = map.get("106");
				ResultTable yearRateTable = map.get("107");

				if (quotStatusTable == null || yearRateTable == null)
					return;

				// Status value 2 equal to "1" hides the prompt. Value 4 sets isMarketOpen, which
				// the timer task checks before it posts a refresh.
				if ("1".equals(quotStatusTable.getValues().get(2))) {
					promptView.setVisibility(View.GONE);
				} else {
					promptView.setVisibility(View.VISIBLE);
				}
				String leftTimes = quotStatusTable.getValues().get(4);
				if(leftTimes.contains("开盘中")){
					isMarketOpen = true;
				}else{
					isMarketOpen = false;
				}
				
				// A reply without a record table reuses the cached one, so the rate table then has
				// to line up with the cached records.
				if (quotRecordTable != null) {
					saveQuotRecords(quotRecordTable);
				} else {
					quotRecordTable = loadCachedRecords();
				}
				if (quotRecordTable.getValues().size() == 0)
					return;

				// Rows are filtered by the market code this request carried and bound to whichever
				// page listView points at when the reply arrives.
				LthjArrayList rrcbList = buildRecordList(quotRecordTable, cmdQuot.bMarketCode);
				fillRates(rrcbList, yearRateTable.getValues());

				MyAdapter myAdapter = new MyAdapter(this, this, rrcbList);
				if (isShMarket) {
					myAdapter.setDay(isDayRateRight);
					listView.setAdapter(myAdapter);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@SuppressWarnings("rawtypes")
						@Override
						public void onItemClick(AdapterView<?> adView, View view, int arg2, long arg3) {
							// Clicks are ignored while the list is pulled 10 or more units, so
							// releasing a pull does not open a product. The tapped position is
							// stored as the list's extra, and the bundle gets a copy of the list
							// with "2" as shStock.
							if ((secondPullList).getPullOffset() < 10) {
								MyAdapter adapter = (MyAdapter) adView.getAdapter();
								LthjArrayList list = adapter.getList();
								list.setExtra(arg2);
								Intent intent = new Intent(GuideBuyActivityNew.this,
										RRCBBuyActivity.class);
								Bundle b = new Bundle();
								b.putParcelable("stocks", new LthjArrayList(list));
								b.putString("shStock", "2");
								intent.putExtras(b);
								startActivity(intent);
							}
						}
					});
				} else {
					myAdapter.setDay(isDayRateLeft);
					listView.setAdapter(myAdapter);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@SuppressWarnings("rawtypes")
						@Override
						public void onItemClick(AdapterView<?> adView, View view, int arg2, long arg3) {
							// Same guard for the first page, which passes "1" as shStock.
							if ((firstPullList).getPullOffset() < 10) {
								MyAdapter adapter = (MyAdapter) adView.getAdapter();
								LthjArrayList list = adapter.getList();
								list.setExtra(arg2);
								Intent intent = new Intent(GuideBuyActivityNew.this,
										RRCBBuyActivity.class);
								Bundle b = new Bundle();
								b.putParcelable("stocks", new LthjArrayList(list));
								
								b.putString("shStock", "1");
								intent.putExtras(b);
								startActivity(intent);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * commit writes synchronously, so each value is stored before saveQuotRecords writes the next
	 * one.
	 */
	public void saveQuotFields(String quotFieldName, String fieldOfQuot) {
		SharedPreferences share = getSharedPreferences("quot_fields", Context.MODE_PRIVATE);
		// 获得Editor操作类
		SharedPreferences.Editor edit = share.edit();
		edit.putString(quotFieldName, fieldOfQuot);
		// 使操作生效
		edit.commit();
	}

	/**
	 * A cancelled Timer cannot schedule again, so this drops the task and leaves processRefresh to
	 * create a new Timer.
	 */
	public void stopRefresh() {
		if (m_refreshTimer != null) {
			m_refreshTimer.cancel();
			m_refreshTimer.purge();
			m_refreshTask = null;
		}
	}
	/**
	 * Schedules a single refresh after the first two characters of refreshRate, read as seconds;
	 * for example "30" waits 30000 ms. A leading non-digit or a value of 0 schedules nothing. The
	 * resulting request's response re-arms the timer, which is what keeps polling going.
	 */
	public void processRefresh() {
		// 停止刷新
		stopRefresh();
		// 开始刷新

		TradeLog.log("m_quotRefreshTime=="
				+ TradeSession.getInstance().refreshRate);		
		if (TradeSession.getInstance().refreshRate.substring(0, 1).matches(
				"\\d")) {
			int m_quotRefreshTime = Integer.parseInt(TradeSession.getInstance().refreshRate
					.substring(0, 2));
			if (m_quotRefreshTime != 0 && m_refreshTask == null) {
				m_refreshTimer = new Timer();
				m_refreshTask = new TimerTask() {
					@Override
					public final void run() {
						if (isMarketOpen) {
							refreshHandler.sendEmptyMessage(0);
						}
					}
				};
				m_refreshTimer.schedule(m_refreshTask, m_quotRefreshTime * 1000);
			}
		}
	}
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * requests therefore run there and not on the Timer thread.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (tenThousandRadio.isChecked()) {
				requestData(firstPullList);
			} else {
				requestData(secondPullList);
			}
		};
	};

	/**
	 * Starts true, so polling may run before the first status reply arrives.
	 */
	boolean isMarketOpen = true;
	@Override
	public void updateUI(Context context) {
		Resources resource=context.getResources();
		Drawable titleLayoutBackDrwaable=resource.getDrawable(MainActivity
				.getElementID("xct_lthj_skin_draw_title_back", "drawable"));
		titleLayout.setBackgroundDrawable(titleLayoutBackDrwaable);
		Drawable tabGroupDrawable=resource.getDrawable(MainActivity
				.getElementID("xct_lthj_title_btn_bg", "drawable"));
		
		tabGroup.setBackgroundDrawable(tabGroupDrawable);

		Drawable itemFirstDrawable=context.getResources().getDrawable(MainActivity
				.getElementID("xct_lthj_radio_btn", "drawable"));
		tenThousandRadio.setBackgroundDrawable(itemFirstDrawable);
		Drawable itemSecondDrawable=context.getResources().getDrawable(MainActivity
				.getElementID("xct_lthj_radio_btn", "drawable"));
		thousandRadio.setBackgroundDrawable(itemSecondDrawable);
	}

	/**
	 * Row adapter for RRCBBuyModel items. getCount reports the size captured in the constructor;
	 * setList replaces the items and updates that count.
	 */
	static class MyAdapter extends BaseAdapter {
		private final GuideBuyActivityNew activity;
		private LthjArrayList list;
		private int count;
		private Context context;
		private boolean isDay;

		public LthjArrayList getList(){
			return list;
		}

		public MyAdapter(final GuideBuyActivityNew activity, Context context, LthjArrayList list) {
			this.activity = activity;
			this.list = list;
			count = list.size();
			this.context = context;
			numberFormat = DecimalFormat.getInstance();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		NumberFormat numberFormat;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RRCBBuyModel buyMode = (RRCBBuyModel) list.get(position);

			if (convertView == null) {
				convertView = View.inflate(context, MainActivity
						.getElementID("xct_lthj_reverse_repo_guidebuy_item",
								"layout"), null);
			}

			TextView tv = (TextView) convertView.findViewById(MainActivity
					.getElementID("xct_lthj_deadline", "id"));

			TextView tv1 = (TextView) convertView.findViewById(MainActivity
					.getElementID("xct_lthj_code", "id"));
			TextView tv2 = (TextView) convertView.findViewById(MainActivity
					.getElementID("xct_lthj_income", "id"));
			tv.setText(buyMode.getDeadline() + "天");
			tv1.setText(buyMode.getCode());
			// Empty income or rate strings clear the view's text.
			if (buyMode.getIncome() != null && !"".equals(buyMode.getIncome())) {
				tv2.setText(buyMode.getIncome());
			} else {
				tv2.setText("");
			}

			tv = (TextView) convertView.findViewById(MainActivity
					.getElementID("xct_lthj_year_rate", "id"));
			if (isDay) {
				if (buyMode.getDayRate() != null && !"".equals(buyMode.getDayRate())) {
					tv.setText(buyMode.getDayRate()
							+ activity.getString(MainActivity
									.getElementID("xct_lthj_wan_sign", "string")));
				} else {
					tv.setText("");
				}
			} else {
				if (buyMode.getYearRate() != null && !"".equals(buyMode.getYearRate())) {
					tv.setText(buyMode.getYearRate() + "%");
				} else {
					tv.setText("");
				}
			}

			return convertView;
		}

		public boolean isDay() {
			return isDay;
		}

		/**
		 * Takes effect at the next getView, so callers follow it with notifyDataSetChanged or set
		 * the adapter afterwards.
		 */
		public void setDay(boolean isDay) {
			this.isDay = isDay;
		}

		public void setList(LthjArrayList list) {
			this.list = list;
			count = list.size();
		}

	}

	/**
	 * Serves, by position, the two page views passed to the constructor; the activity argument is
	 * not kept.
	 */
	static class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {

			// The count is fixed at 2, so views must hold at least two entries.
			return 2;
		}

		private List views;

		public MyPageAdapter(final GuideBuyActivityNew activity,List views) {


			this.views = views;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity check
			// matches it.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = (View) views.get(position);
			((ViewPager) container).addView(v);
			return v;
		}
	}
}
