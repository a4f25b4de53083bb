/*
 * Shows one fund's detail screen: price and change, net-value facts, a one-year chart, and a
 * button that adds the fund to or removes it from the watchlist. After the view is inflated,
 * onActivityCreated binds the views and reads the symbol from the activity's static fields. init
 * then labels the button from local SQLite and starts two independent background loads. One fills
 * the shared security object for the text fields, and the other parses K-line data into listKline
 * for pathView. Pull-to-refresh reloads only the detail, and boolean flags stop a second request
 * of the same kind while one is running.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PathView1Y;
import com.fenlelin.android.view.PullDownScrollView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 基金走势
 */
public class PositionDetailFundFg03 extends Fragment implements View.OnClickListener {

	private View viewMain;
	// 下拉刷新容器
	private PullDownScrollView pullView;
	// 加载提示布局
	private RelativeLayout layoutTips;

	// 股票名字和代码
	private String sSymbolName;
	private String sSymbol;

	// 涨跌图标
	private ImageView imgUpDown;
	// 当前价格，涨跌值，涨跌幅
	private TextView txtNewPrice;
	private TextView txtFloat;
	// 累计净值
	private TextView txtLJJZ;
	// 走势图
	private PathView1Y pathView;

	// 投资风格 基金类型 基金风格 基金份额 资产净值 申购状态 赎回状态
	private TextView txtTZFG;
	private TextView txtJJLX;
	private TextView txtJJFG;
	private TextView txtJJFE;
	private TextView txtZCJZ;
	private TextView txtSGZT;
	private TextView txtSHZT;

	// 添加/删除自选
	private Button btnWatchlist;

	// k线信息
	private ArrayList<KlinePojo> listKline;

	// 详细信息
	private SecurityPojo security;

	// 加载动画
	private LoadingDialog loadingDialog;

	// 是否正请求数据
	private boolean isSecurityRequesting = false;
	/**
	 * Each flag is set before its task starts and cleared only in that task's over(), so a repeat
	 * call made in between is silently dropped.
	 */
	private boolean isKlineRequesting = false;
	/**
	 * Shared by addWatch and deleteWatch, so only one watchlist change can be in flight at a time.
	 */
	private boolean isRequesting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied from
		// the container.
		viewMain = inflater.inflate(R.layout.fragment_fund, null);
		return viewMain;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getViews and init both run in over(), on the UI thread, with getViews first: it looks
		// up the views and reads the activity's static symbol, which init() then uses.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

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

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();

		// The starting label comes from local SQLite; after that, only a SUCCESS reply from the
		// server changes the label.
		boolean isExsit = WatchlistManager.isExsitInSqlite(sSymbol);
		if (isExsit)
			btnWatchlist.setText(R.string.del_watchlist);
		else
			btnWatchlist.setText(R.string.add_watchlist);

		pullView.setOnHearderRefreshingListener(new PullDownScrollView.OnHearderRefreshingListener() {
			
			@Override
			public void onHeaderRefreshing(PullDownScrollView puller) {
				// A pull reloads the fund detail only; the chart is loaded once from init.
				startRefreshSecurity();
			}
		});

		startRefreshSecurity();
		startRefreshKline();
	}

	// 绑定视图
	private void getViews() {
		layoutTips = (RelativeLayout) viewMain.findViewById(R.id.layout_tips);
		pullView = (PullDownScrollView) viewMain.findViewById(R.id.pull_scrollview);
		imgUpDown = (ImageView) viewMain.findViewById(R.id.img_up_down);
		txtNewPrice = (TextView) viewMain.findViewById(R.id.txt_new_price);
		pathView = (PathView1Y) viewMain.findViewById(R.id.path_chart);

		txtLJJZ = (TextView) viewMain.findViewById(R.id.txt_ljjz);
		txtTZFG = (TextView) viewMain.findViewById(R.id.txt_tzfg);
		txtJJLX = (TextView) viewMain.findViewById(R.id.txt_jjlx);
		txtFloat = (TextView) viewMain.findViewById(R.id.txt_float);
		txtJJFG = (TextView) viewMain.findViewById(R.id.txt_jjfg);
		txtJJFE = (TextView) viewMain.findViewById(R.id.txt_jjfe);
		txtZCJZ = (TextView) viewMain.findViewById(R.id.txt_zcjz);
		txtSGZT = (TextView) viewMain.findViewById(R.id.txt_sgzt);
		txtSHZT = (TextView) viewMain.findViewById(R.id.txt_shzt);

		btnWatchlist = (Button) viewMain.findViewById(R.id.btn_watchlist);
		btnWatchlist.setOnClickListener(this);

		listKline = new ArrayList<KlinePojo>();
		security = new SecurityPojo();

		// These static fields must already hold the current fund when this runs, because every
		// request below uses sSymbol.
		sSymbolName = PositionDetialActivity.sSymbolName;
		sSymbol = PositionDetialActivity.sSymbol;

		// security carries symbol and name into updateFundSecurity and into the add-watchlist
		// JSON.
		security.symbol = sSymbol;
		security.name = sSymbolName;
	}

	// 请求股票详情数据
	private void startRefreshSecurity() {
		if (!isSecurityRequesting) {
			isSecurityRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					// The return value is ignored; over() reads the results from security's
					// fields, so this call must store them there.
					HttpUpdate.updateFundSecurity(security);
					return null;
				}

				@Override
				public void over(Object object) {
					// A rate of exactly zero gets the down icon.
					if(security.floatRate>0){
						imgUpDown.setBackgroundResource(R.drawable.icon_up_big);
					}else{
						imgUpDown.setBackgroundResource(R.drawable.icon_down_big);
					}
					txtNewPrice.setText(NumberUtil.keepDecimalString(security.marketPrice, 3));
					
					// Turns changeValue into a plain dot-decimal string with at most 10 fraction
					// digits and no grouping, whatever the device locale, before it is parsed back
					// and cut to 4 decimals.
					NumberFormat nf = NumberFormat.getInstance(Locale.US);
					nf.setMaximumFractionDigits(10);
					nf.setGroupingUsed(false);
					String shouyi = nf.format(security.changeValue);
					// The change value is followed by the rate to 2 decimals in parentheses with a
					// percent sign.
					txtFloat.setText(NumberUtil.keepDecimalString(Double.parseDouble(shouyi), 4) 
							+ "(" +NumberUtil.keepDecimalDouble(security.floatRate, 2) + "%)");
					
					TextColorSetting.addTextColorGray4("累计净值 " + NumberUtil.keepDecimalString(security.ljjz, 3), txtLJJZ);
					TextColorSetting.addTextColorGray4("投资风格 " + security.tzfg, txtTZFG);
					TextColorSetting.addTextColorGray4("基金类型 " + security.jjlx, txtJJLX);
					TextColorSetting.addTextColorGray4("基金风格 " + security.jjfg, txtJJFG);
					// Share count and net assets are divided by 10000 before being labelled 亿, so
					// a value of 25000 shows as 2.50.
					TextColorSetting.addTextColorGray4("基金份额 " + NumberUtil.keepDecimalString(security.jjfe / 10000.0, 2) + "亿份", txtJJFE);
					TextColorSetting.addTextColorGray4("资产净值 " + NumberUtil.keepDecimalString(security.zcjz / 10000.0, 2) + "亿元", txtZCJZ);
					TextColorSetting.addTextColorGray4("申购状态 " + security.sgzt, txtSGZT);
					TextColorSetting.addTextColorGray4("赎回状态 " + security.shzt, txtSHZT);

					// The header is finished before the flag is cleared, so a new pull can start
					// only after the previous detail load has fully ended.
					pullView.setHeaderUpdatingComplete();
					isSecurityRequesting = false;
				}
			});
		}
	}

	// OnClickLisener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_watchlist: // 自选
			addOrDelWatchlist();
			break;
		}
	}

	// 获取K线数据
	private void startRefreshKline() {
		if (!isKlineRequesting) {
			isKlineRequesting = true;
			// 提示文字
			layoutTips.setVisibility(View.VISIBLE);

			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String jsonString = HttpGet.getKlineFundString(sSymbol);
					ArrayList<KlinePojo> list = JsonParser.getKlineFundData(jsonString);
					return list;
				}

				@Override
				public void over(Object object) {
					ArrayList<KlinePojo> list = (ArrayList<KlinePojo>) object;
					layoutTips.setVisibility(View.GONE);

					// A null or empty result leaves the previous chart data and drawing untouched;
					// the flag is cleared in both branches.
					if (null != list && list.size() != 0) {
						// Clearing and refilling keeps the same list instance that pathView
						// receives.
						listKline.clear();
						listKline.addAll(list);
						pathView.setKlineData(listKline);
						pathView.startDraw();
						isKlineRequesting = false;
					} else {
						isKlineRequesting = false;
					}
				}
			});
		}
	}
	
	// 控制自选股添加或删除
	private void addOrDelWatchlist() {
		// The choice follows local SQLite, not the button text, so a stale label does not affect
		// which request is sent.
		boolean isExsit = WatchlistManager.isExsitInSqlite(sSymbol);
		if (isExsit) {
			deleteWatch(); 
		} else {
			addWatch(); 
		}

	}

	// 添加自选股
	private void addWatch() {
		// While any add or delete is pending, a tap does nothing and shows no message.
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, getActivity(), null);
			isRequesting = true;

			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String returnType;
					// Any exception in building, sending or parsing becomes a null result, which
					// over() treats as failure.
					try {
						String stringJson = JsonString.getAddWatchJson(security.symbol, security.name, 1);
						String result = PushServerUtil.sendRemoteCommand("MobileAddWatchList", stringJson,
								Configuration.getInstance(getActivity()).getUserToken(), 10000);
						returnType = JsonUtil.getReturnType(result);
						if (returnType.equals("SUCCESS")) {
							// Runs only after the server answers SUCCESS, still on the background
							// thread, before over() updates the UI.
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
					// The dialog is dismissed and the flag cleared on every outcome; on failure
					// the label stays as it was.
					loadingDialog.showDialogLoading(false, getActivity(), null);
					isRequesting = false;

					if ("SUCCESS".equals(returnType)) {
						btnWatchlist.setText("删除自选");
					}
				}
			});
		}
	}

	// 删除自选股
	private void deleteWatch() {
		if (!isRequesting) {
			loadingDialog.showDialogLoading(true, getActivity(), null);
			isRequesting = true;

			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String returnType;
					try {
						// Delete sends only the symbol, while add also sends the name.
						String stringJson = JsonString.getDeleteWatchJson(sSymbol);
						String token = Configuration.getInstance(getActivity()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand("MobileDeleteWatchList", stringJson, token,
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

					// On success the button is set to the add label, matching the local check that
					// decides the next tap.
					if ("SUCCESS".equals(returnType)) {
						btnWatchlist.setText("添加自选");
					}
				}
			});
		}
	}
}
