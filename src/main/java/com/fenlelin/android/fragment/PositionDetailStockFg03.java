/*
 * Shows one stock's quote fields, a candlestick chart for a chosen period, and a button that adds
 * the stock to or removes it from the watchlist. The symbol and name come from static fields of
 * PositionDetialActivity when getViews runs. Each network step goes through AsynTaskUtil: run()
 * does the request and over() writes the result into the views. Three flags each block a second
 * request of their own kind while one is pending: quote, chart, and watchlist add or delete. A
 * pull on the scroll view reloads only the quote, and the period buttons reload only the chart.
 */
package com.fenlelin.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.PositionDetialActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.http.HttpGet;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.logic.TextColorSetting;
import com.fenlelin.android.pojo.KlinePojo;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.sqlite.WatchlistManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownScrollView;
import com.fenlelin.android.view.PullDownScrollView.OnHearderRefreshingListener;
import com.fenlelin.android.viewchart.CandleStickChart;

import java.util.ArrayList;

public class PositionDetailStockFg03 extends Fragment implements OnClickListener {

	private View viewMain;
	private PullDownScrollView pullView;
	private RelativeLayout layoutTips;
	private ImageView imgUpDown;
	private CandleStickChart stickView;
	private TextView txtNewPrice, txtZS, txtJK, txtFloat, txtCJl, txtHSL,
			txtZG, txtZD, txtCJE, txtZSZ, txtSYL, txtNP, txtWP, txtLTSZ;
	private Button btnMonth, btnWeek, btnDay, btnWatchlist;
	private String sSymbolName, sSymbol;

	private SecurityPojo security;
	private ArrayList<KlinePojo> listKline;

	/**
	 * Each flag is set before its task starts and cleared in that task's over(), so repeated pulls
	 * or taps are ignored while a request of the same kind is pending.
	 */
	private boolean isSecurityRequesting = false, isKlineRequesting = false;

	/**
	 * Period codes for readyRefreshKlineByPeriod. period starts at -1, which matches none of them,
	 * so the first DAY request in init passes the "period changed" check.
	 */
	private final int DAY = 1, WEEK = 2, MONTH = 3;
	private int period = -1;

	/**
	 * addWatch and deleteWatch share this flag, so only one watchlist command can be pending at a
	 * time, whichever kind it is.
	 */
	private boolean isRequesting = false;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.fragment_stock, null);
		return viewMain;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews and init both run in the task's over(), on the UI thread, getViews first. init
		// relies on every view field and security that getViews sets, so keep this order.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		layoutTips = (RelativeLayout) viewMain.findViewById(R.id.layout_tips);
		pullView = (PullDownScrollView) viewMain
				.findViewById(R.id.pull_scrollview);
		stickView = (CandleStickChart) viewMain.findViewById(R.id.stick_chart);
		imgUpDown = (ImageView) viewMain.findViewById(R.id.img_up_down);
		txtNewPrice = (TextView) viewMain.findViewById(R.id.txt_new_price);
		txtZS = (TextView) viewMain.findViewById(R.id.txt_zs);
		txtJK = (TextView) viewMain.findViewById(R.id.txt_jk);
		txtCJl = (TextView) viewMain.findViewById(R.id.txt_cjl);
		txtFloat = (TextView) viewMain.findViewById(R.id.txt_float);
		txtCJE = (TextView) viewMain.findViewById(R.id.txt_cje);
		txtHSL = (TextView) viewMain.findViewById(R.id.txt_hsl);
		txtZG = (TextView) viewMain.findViewById(R.id.txt_zg);
		txtZD = (TextView) viewMain.findViewById(R.id.txt_zd);
		txtCJE = (TextView) viewMain.findViewById(R.id.txt_cje);
		txtZSZ = (TextView) viewMain.findViewById(R.id.txt_zsz);
		txtSYL = (TextView) viewMain.findViewById(R.id.txt_syl);
		txtNP = (TextView) viewMain.findViewById(R.id.txt_np);
		txtWP = (TextView) viewMain.findViewById(R.id.txt_wp);
		txtLTSZ = (TextView) viewMain.findViewById(R.id.txt_ltsz);
		btnDay = (Button) viewMain.findViewById(R.id.btn_day_k);
		btnWeek = (Button) viewMain.findViewById(R.id.btn_week_k);
		btnMonth = (Button) viewMain.findViewById(R.id.btn_month_k);
		btnWatchlist = (Button) viewMain.findViewById(R.id.btn_watchlist);

		btnWatchlist.setOnClickListener(this);
		btnDay.setOnClickListener(this);
		btnWeek.setOnClickListener(this);
		btnMonth.setOnClickListener(this);

		// A fresh SecurityPojo that holds only symbol and name here. startRefreshSecurity passes
		// it to HttpUpdate.updateStockSecurity and then reads its quote fields.
		security = new SecurityPojo();
		listKline = new ArrayList<KlinePojo>();

		// Which stock is shown depends on what PositionDetialActivity holds in these static fields
		// at this moment. sSymbol is also the key for the SQLite watchlist check and the chart
		// request.
		sSymbolName = PositionDetialActivity.sSymbolName;
		sSymbol = PositionDetialActivity.sSymbol;
		security.symbol = sSymbol;
		security.name = sSymbolName;

	}

	protected void init() {

		// loadingDialog is assigned only here, so addWatch and deleteWatch rely on init having run
		// first.
		loadingDialog = LoadingDialog.getInstance();

		/**
		 * 设置自选按钮
		 */
		boolean isExsit = WatchlistManager.isExsitInSqlite(sSymbol);
		// The initial label comes from the local SQLite watchlist. Later, addWatch and deleteWatch
		// set it from the server reply rather than re-reading SQLite.
		if (isExsit) {

			btnWatchlist.setText(R.string.del_watchlist);

		} else {

			btnWatchlist.setText(R.string.add_watchlist);

		}

		// 刷新
		pullView.setOnHearderRefreshingListener(new OnHearderRefreshingListener() {

			@Override
			public void onHeaderRefreshing(PullDownScrollView puller) {

				startRefreshSecurity();
			}

		});

		// 启动安全信息数据
		startRefreshSecurity();

		// 启动K线图数据
		readyRefreshKlineByPeriod(DAY);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_watchlist:
			addOrDelWatchlist();
			break;

		case R.id.btn_day_k:
			readyRefreshKlineByPeriod(DAY);
			break;

		case R.id.btn_week_k:
			readyRefreshKlineByPeriod(WEEK);
			break;

		case R.id.btn_month_k:
			readyRefreshKlineByPeriod(MONTH);
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新安全信息数据
	 */
	private void startRefreshSecurity() {
		// A pull that arrives while a quote request is pending starts nothing new.
		if (!isSecurityRequesting) {
			isSecurityRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public Object run() {

					HttpUpdate.updateStockSecurity(security);
					return null;
				}

				// Writes each quote field into its TextView after the update. Volume is cast to
				// int before dividing by 100, so integer division drops the rest: a cjl of 12345.6
				// becomes 12345 and then shows as 123手. 成交额, 内盘 and 外盘 are cut by the int cast,
				// not rounded.
				@Override
				public void over(Object object) {

					// The sign of floatRate picks the arrow. A rate of exactly 0 falls to the else
					// branch and shows the down icon.
					if (security.floatRate > 0) {
						imgUpDown.setBackgroundResource(R.drawable.icon_up_big);

					} else {
						imgUpDown
								.setBackgroundResource(R.drawable.icon_down_big);
					}

					// 设置最新价格
					txtNewPrice.setText(NumberUtil.keepDecimalString(
							security.marketPrice, 2));

					// 设置涨跌幅

					txtFloat.setText(NumberUtil.keepDecimalString(
							security.changeValue, 2)
							+ "("
							+ NumberUtil.keepDecimalDouble(security.floatRate,
									2) + "%)");

					// 设置昨收
					TextColorSetting.addTextColorGray2(
							"昨收 "
									+ NumberUtil.keepDecimalString(
											security.zs, 2), txtZS);

					// 设置今开
					TextColorSetting.addTextColorGray2(
							"今开 "
									+ NumberUtil.keepDecimalString(
											security.jk, 2), txtJK);

					// 设置成交量
					TextColorSetting.addTextColorGray3("成交量 " + (int) security.cjl / 100 + "手",
							txtCJl);

					// 设置换手率
					TextColorSetting.addTextColorGray3("换手率 "
							+ NumberUtil.keepDecimalString(
									security.turnoverRate, 2) + "%", txtHSL);

					// 设置最高
					TextColorSetting.addTextColorGray2(
							"最高 "
									+ NumberUtil.keepDecimalString(security.zg,
											2), txtZG);

					// 设置最低
					TextColorSetting.addTextColorGray2(
							"最低 "
									+ NumberUtil.keepDecimalString(security.zd,
											2), txtZD);

					// 设置成交额
					TextColorSetting.addTextColorGray3(
							"成交额 " + (int) security.cjje + "万", txtCJE);

					// 设置总市值
					TextColorSetting.addTextColorGray3(
							"总市值 "
									+ NumberUtil.keepDecimalString(
											security.zsz, 1) + "亿", txtZSZ);

					// 设置内盘
					TextColorSetting.addTextColorGray2("内盘 " + (int) security.np,
							txtNP);

					// 设置外盘
					TextColorSetting.addTextColorGray2("外盘 " + (int) security.wp,
							txtWP);

					// 设置市盈率
					TextColorSetting.addTextColorGray3(
							"市盈率 "
									+ NumberUtil.keepDecimalString(
											security.syl, 1), txtSYL);

					TextColorSetting.addTextColorGray4(
							"流通市值 "
									+ NumberUtil.keepDecimalString(
											security.ltsz, 1) + "亿", txtLTSZ);
					// 刷新完毕
					pullView.setHeaderUpdatingComplete();
					// Clearing the flag last lets the next pull or call start a new quote request.
					isSecurityRequesting = false;
				}
			});
		}
	}

	/**
	 * 准备刷新K线图数据
	 */
	private void readyRefreshKlineByPeriod(int period) {
		// A tap on the already-selected period is ignored, and so is any tap while a chart request
		// is pending. this.period is set before the request, so a load that returns no data still
		// counts as current, and tapping the same button again does nothing.
		if (period != this.period && !isKlineRequesting) {
			this.period = period;
			// Each case gives the chosen button its pressed drawable and resets the other two to
			// their selectors. It then requests data using the period name as a string.
			switch (period) {
			case DAY:
				btnDay.setBackgroundResource(R.drawable.single_btn_left_press);
				btnWeek.setBackgroundResource(R.drawable.selector_choose_center_black);
				btnMonth.setBackgroundResource(R.drawable.selector_choose_right_black);
				startRefreshKline("DAY");
				break;
			case WEEK:
				btnDay.setBackgroundResource(R.drawable.selector_choose_left_black);
				btnWeek.setBackgroundResource(R.drawable.single_btn_center_press);
				btnMonth.setBackgroundResource(R.drawable.selector_choose_right_black);
				startRefreshKline("WEEK");
				break;
			case MONTH:
				btnDay.setBackgroundResource(R.drawable.selector_choose_left_black);
				btnWeek.setBackgroundResource(R.drawable.selector_choose_center_black);
				btnMonth.setBackgroundResource(R.drawable.single_btn_right_press);
				startRefreshKline("MONTH");
				break;

			}
		}

	}

	/**
	 * 刷新K线图数据
	 */
	private void startRefreshKline(final String period) {

		if (!isKlineRequesting) {
			// The tips layout stays visible until over() hides it, whatever the result.
			layoutTips.setVisibility(View.VISIBLE);
			isKlineRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public Object run() {
					ArrayList<KlinePojo> list;
					String stringJson = HttpGet.getKlineStockString(sSymbol,
							period, 60);
					// The parser's boolean argument is true only for the DAY period.
					if (period.equals("DAY")) {
						list = JsonParser
								.getKlineStockData(stringJson, true);

					} else {
						list = JsonParser
								.getKlineStockData(stringJson, false);
					}
					return list;
				}

				@Override
				public void over(Object object) {
					@SuppressWarnings("unchecked")
					ArrayList<KlinePojo> list = (ArrayList<KlinePojo>) object;
					// The flag is cleared and the tips are hidden before the list is checked, so
					// an empty or failed load still allows a new request.
					isKlineRequesting = false;
					layoutTips.setVisibility(View.GONE);
					// A null or empty list leaves the chart showing its previous data.
					if (list != null && list.size() != 0) {
						// listKline is emptied and refilled rather than replaced, so the chart
						// receives the same list object on every load. The chart settings below
						// are applied again each time.
						listKline.clear();
						listKline.addAll(list);
						stickView.setAxisMarginRight(5);
						stickView.setLatitudeNum(5);
						stickView.setLongtitudeNum(5);
						stickView.setDisplayAxisXTitle(true);
						stickView.setDisplayAxisYTitle(true);
						stickView.setDisplayLatitude(true);
						stickView.setDisplayLongitude(true);
						stickView.setBackgroudColor(Color.BLACK);
						stickView.setKlineData(listKline);

					}
				}
			});
		}
	}

	/**
	 * 添加或者删除自选
	 */
	private void addOrDelWatchlist() {
		// The choice between add and delete comes from SQLite, not from the current button text.
		boolean isExsit = WatchlistManager.isExsitInSqlite(sSymbol);
		if (isExsit) {
			deleteWatch();
		} else {
			addWatch();
		}
	}

	/**
	 * 发送添加自选命令
	 */
	private void addWatch() {
		if (!isRequesting) {
			// The dialog is shown before the task and hidden in over() on every outcome, including
			// failure.
			loadingDialog.showDialogLoading(true, getActivity(), null);
			isRequesting = true;

			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public Object run() {

					String returnType;
					try {
						// 组建发送数据

						String stringJson = JsonString.getAddWatchJson(
								security.symbol, security.name, 1);
						// Any exception in this block, including the NullPointerException from
						// returnType.equals when getReturnType yields null, makes the task return
						// null.
						String result = PushServerUtil
								.sendRemoteCommand(
										"MobileAddWatchList",
										stringJson, Configuration.getInstance(
												getActivity()).getUserToken(),
										10000);
						returnType = JsonUtil.getReturnType(result);
						if (returnType.equals("SUCCESS")) {

							// On success, updateDataFromServer runs on the worker thread before
							// over() sees the result.
							PushServerUtil.updateDataFromServer();

						}
					} catch (Exception e) {
						returnType = null;
					}
					return returnType;
				}

				@Override
				public void over(Object object) {

					String returnType = (String) object;

					loadingDialog.showDialogLoading(false, getActivity(), null);
					isRequesting = false;
					// Comparing from the literal side means a null returnType from a failed
					// request simply leaves the label unchanged.
					if ("SUCCESS".equals(returnType)) {

						btnWatchlist.setText("删除自选");
					}

				}

			});
		}
	}

	/**
	 * 删除自选
	 */
	private void deleteWatch() {

		// Mirrors addWatch but sends only the symbol, and on success it switches the label back to
		// 添加自选.
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, getActivity(), null);
			isRequesting = true;

			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public Object run() {

					String returnType;
					try {
						// 组建发送数据

						String stringJson = JsonString.getDeleteWatchJson(sSymbol);
						// The token is read from Configuration inside the worker thread, just
						// before the command is sent.
						String token = Configuration.getInstance(getActivity())
								.getUserToken();

						String result = PushServerUtil
								.sendRemoteCommand(
										"MobileDeleteWatchList",
										stringJson, token,
										10000);

						returnType = JsonUtil.getReturnType(result);

						if (returnType.equals("SUCCESS")) {

							PushServerUtil.updateDataFromServer();

						}
					} catch (Exception e) {
						returnType = null;
					}
					return returnType;
				}

				@Override
				public void over(Object object) {

					String returnType = (String) object;

					loadingDialog.showDialogLoading(false, getActivity(), null);
					isRequesting = false;
					if ("SUCCESS".equals(returnType)) {

						btnWatchlist.setText("添加自选");
					}

				}

			});
		}
	}
}
