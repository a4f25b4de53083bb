/*
 * Home screen of positions: a pull-to-refresh list of the user's active positions, with a pie
 * chart header of how assets are split and a cash balance footer, plus a sliding drawer of
 * shortcut buttons. onActivityCreated runs getViews as an async task body, which binds views and
 * loads positions and the balance from local storage, then calls init when it finishes; init
 * builds the header, footer and listeners and starts the first price refresh. updatePositionPrice
 * fetches new prices, refills the shared listPos in place and redraws the chart. The isRequesting
 * flag keeps refreshes from overlapping, and onResume re-reads the balance and account state.
 */
package com.fenlelin.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.CashFlowActivity;
import com.fenlelin.android.activity.DiagnoseActivity;
import com.fenlelin.android.activity.HistoryPositionActivity;
import com.fenlelin.android.activity.ImportListActivity;
import com.fenlelin.android.activity.ProfitActivity;
import com.fenlelin.android.activity.ShakeActivity;
import com.fenlelin.android.activity.TranLogActivity;
import com.fenlelin.android.adapter.AdapterPositionHome;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.BarViewUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.model.MarketUtil;
import com.fenlelin.android.model.PositionUtil;
import com.fenlelin.android.model.XCTUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.PorDayRatePojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.sqlite.PorDayManager;
import com.fenlelin.android.sqlite.PositionManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PopUtil;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import libs.curtain.MultiDirectionSlidingDrawer;
import libs.mikephil.chart.ChartData;
import libs.mikephil.chart.ColorTemplate;
import libs.mikephil.chart.DataSet;
import libs.mikephil.chart.Entry;
import libs.mikephil.chart.PieChart;
import libs.umeng.UmengUtil;
import libs.zhongshan.ZhongShanUtil;

/**
 * One fragment is both the click listener for every button and layout in the view and the owner of
 * all the state below; onClick tells sources apart by view id.
 */
public class HomeFragment04 extends BaseFragment implements View.OnClickListener {

	private MultiDirectionSlidingDrawer mDrawer;
	private ImageView imgMore, imgHandle, imgSearch;
	/**
	 * Inflated in onCreateView; getViews looks up every child view from it.
	 */
	private View viewRed, mRootView = null;

	private RelativeLayout layoutImport;
	private Button btnImport;

	private PullDownListView listview;
	@SuppressWarnings("unused")
	private TextView txtLastTime, txtTotalAssets, txtShIndex,
	txtBroker, txtCash;

	private LinearLayout layoutLegend, layoutUnimport, layoutBroker,
			laoyutDrawer;

	private ViewFlipper flipper;

	private PieChart pieView;

	private String aliasName;

	/**
	 * Brokers with a successful import. Set only when an account id exists, so it stays null
	 * before any account is linked, and onClick checks for that.
	 */
	private ArrayList<BrokerPojo> listBroker;

	/**
	 * The same list instance is given to the adapter, so refreshes clear and refill it rather than
	 * replacing it, and notifyDataSetChanged then shows the new rows.
	 */
	private ArrayList<PositionPojo> listPos;
	@SuppressWarnings("unused")
	private ArrayList<PorDayRatePojo> listDayRate;

	private AdapterPositionHome adapter;
	private ProgressBar barLoading;
	/**
	 * Account balance read from Configuration, shown in the footer; also re-read on resume.
	 */
	private double cash = 0;
	/**
	 * True while views are being bound or a price request is pending; updatePositionPrice does
	 * nothing while it is set.
	 */
	private boolean isRequesting;
	private Animation animBig, animSmall;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied; the view is kept for getViews.
		mRootView = inflater.inflate(R.layout.fragment_home04, null);

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs before init has finished. The txtCash null check and the catch-all in
		// onResumeOfMine cover views that are not yet set.
		onResumeOfMine();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init reads every field that getViews assigns, so it must only run after the task
		// completes, which is why it is in over(). isRequesting is held true during getViews so
		// any refresh attempted meanwhile is skipped.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object object) {
				init();
			}
		});
	}

	private void getViews() {
		flipper = (ViewFlipper) mRootView.findViewById(R.id.flipper);
		mDrawer = (MultiDirectionSlidingDrawer) mRootView
				.findViewById(R.id.drawer);
		imgSearch = (ImageView) mRootView.findViewById(R.id.img_search);
		imgHandle = (ImageView) mRootView.findViewById(R.id.img_handle);

		layoutLegend = (LinearLayout) mRootView
				.findViewById(R.id.layout_legend2);
		layoutLegend.setOnClickListener(this);

		layoutUnimport = (LinearLayout) mRootView
				.findViewById(R.id.layout_unimport);
		layoutImport = (RelativeLayout) mRootView
				.findViewById(R.id.layout_import);

		mRootView.findViewById(R.id.img_import).setOnClickListener(this);

		btnImport = (Button) mRootView.findViewById(R.id.btn_import);
		mRootView.findViewById(R.id.btn_import02).setOnClickListener(this);

		layoutImport.setOnClickListener(this);
		btnImport.setOnClickListener(this);

		imgMore = (ImageView) mRootView.findViewById(R.id.img_more);
		txtLastTime = (TextView) mRootView.findViewById(R.id.txt_last_time);
		txtTotalAssets = (TextView) mRootView
				.findViewById(R.id.txt_total_assets);
		txtShIndex = (TextView) mRootView.findViewById(R.id.txt_sh_index);
		listview = (PullDownListView) mRootView.findViewById(R.id.list_position);

		mRootView.findViewById(R.id.btn_01).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_02).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_03).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_04).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_05).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_06).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_07).setOnClickListener(this);
		mRootView.findViewById(R.id.btn_08).setOnClickListener(this);

		layoutBroker = (LinearLayout) mRootView.findViewById(R.id.layout_broker);
		layoutBroker.setOnClickListener(this);

		txtBroker = (TextView) mRootView.findViewById(R.id.txt_broker);
		viewRed = mRootView.findViewById(R.id.view_red);
		barLoading = (ProgressBar) mRootView.findViewById(R.id.bar_loading);
		laoyutDrawer = (LinearLayout) mRootView.findViewById(R.id.content);
		// Any touch on the drawer content closes the drawer, and returning true consumes the
		// event.
		laoyutDrawer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDrawer.animateClose();
				return true;
			}
		});

		// Loaded from local storage before any network refresh, so the list first shows the last
		// stored positions.
		listPos = PositionManager.getActivePosition();
		listDayRate = PorDayManager.getActiveDayRateList();

		// The adapter gets listPos itself, not a copy made here.
		adapter = new AdapterPositionHome(getActivity(), listPos);

		cash = Configuration.getInstance(getActivity()).getAccountBalance();

		animSmall = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_scale_small);
		animBig = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_scale_big);

	}

	private void init() {
		long brokerAccountId = Configuration.getInstance(getActivity())
				.getBrokerAccountId();
		// The unimport panel is only made visible here; the else branch never hides it, so it
		// relies on the layout's default state.
		if (brokerAccountId <= 0) {// 未添加帐号
			layoutUnimport.setVisibility(View.VISIBLE);
		} else {
			String lastTime = BrokerManager
					.getLastTimeByBrokerAccountId(brokerAccountId);
			txtLastTime.setText("上次更新时间:" + lastTime + "\n点击进入导入界面");
			aliasName = BrokerManager
					.getAliasNameByBrokerAccountId(brokerAccountId);
			txtBroker.setText(aliasName);
			listBroker = BrokerManager.getSuccessBrokerlist();
			// The broker switcher is only useful with two or more brokers: with 2 the red dot
			// shows, with 1 the layout is disabled so clicks do nothing.
			if (listBroker.size() > 1) {
				viewRed.setVisibility(View.VISIBLE);
			} else {
				layoutBroker.setEnabled(false);
			}
		}
		BarViewUtil.initActionBarViews(getActivity(), imgSearch, null, imgMore);
		View viewHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_position_home_header, null);

		pieView = (PieChart) viewHeader.findViewById(R.id.pie_view);

		View viewFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_position_yu_e, null);

		txtCash = (TextView) viewFooter.findViewById(R.id.txt_cash);
		txtCash.setText(NumberUtil.parseENumberToNormal(cash, 1));

		// Footer and header are added before setAdapter, which older Android list views require.
		listview.addFooterView(viewFooter);
		listview.addHeaderView(viewHeader);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Subtracting 2 assumes the first position row sits at list index 2, after two
					// header rows. A click on a header or the footer gives an index outside
					// listPos, and the exception is swallowed so nothing opens.
					PositionPojo pos = listPos.get(arg2 - 2);
					JumpActivityUtil.showPositionDetialActivity(getActivity(),
							pos.name, pos.symbol, pos.positionId,
							pos.securityType, true, 0L, true, true);
				} catch (Exception e) {
				}
			}

		});
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updatePositionPrice();
			}
		});

		initCurtain();
		updatePositionPrice();

	}

	private void onResumeOfMine() {
		try {
			if (txtCash != null) {
				cash = Configuration.getInstance(getActivity())
						.getAccountBalance();
				txtCash.setText(NumberUtil.parseENumberToNormal(cash, 1));
			}
			// The account is re-checked only while the not-imported panel is showing. After the
			// user returns from importing, this switches the screen to the account view, hides the
			// panel and refreshes prices.
			if (layoutUnimport.isShown()) {
				long brokerAccountId = Configuration.getInstance(getActivity())
						.getBrokerAccountId();
				if (brokerAccountId <= 0) {// 未添加帐号
					layoutUnimport.setVisibility(View.VISIBLE);
				} else {
					aliasName = BrokerManager
							.getAliasNameByBrokerAccountId(brokerAccountId);
					txtBroker.setText(aliasName);
					listBroker = BrokerManager.getSuccessBrokerlist();
					// Unlike init, both states are set explicitly here, because the broker count
					// may have changed since the last visit.
					if (listBroker.size() > 1) {
						viewRed.setVisibility(View.VISIBLE);
						layoutBroker.setEnabled(true);
					} else {
						layoutBroker.setEnabled(false);
						viewRed.setVisibility(View.GONE);
					}

					layoutUnimport.setVisibility(View.GONE);

					listDayRate = PorDayManager.getActiveDayRateList();

					updatePositionPrice();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Read once per click. btn_01 to btn_05 close the drawer and open their screen only when
		// an account id above 0 exists; otherwise they show a toast.
		long brokerAccountId = Configuration.getInstance(getActivity())
				.getBrokerAccountId();
		switch (v.getId()) {
		case R.id.btn_01:
			mDrawer.animateClose();
			UmengUtil.clickEvent(getActivity(), "click_tran_log");// 成交记录
			if (brokerAccountId > 0) {
				JumpActivityUtil.showNormalActivity(getActivity(),
						TranLogActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能",
						android.widget.Toast.LENGTH_SHORT, getActivity());
			}
			break;
		case R.id.btn_02:
			mDrawer.animateClose();
			UmengUtil.clickEvent(getActivity(), "click_his_position");// 历史持仓
			if (brokerAccountId > 0) {
				JumpActivityUtil.showNormalActivity(getActivity(),
						HistoryPositionActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能",
						android.widget.Toast.LENGTH_SHORT, getActivity());
			}
			break;
		case R.id.btn_03:
			mDrawer.animateClose();
			UmengUtil.clickEvent(getActivity(), "click_cashflow");// 现金流
			if (brokerAccountId > 0) {
				JumpActivityUtil.showNormalActivity(getActivity(),
						CashFlowActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能",
						android.widget.Toast.LENGTH_SHORT, getActivity());
			}
			break;
		case R.id.btn_04:
			mDrawer.animateClose();
			UmengUtil.clickEvent(getActivity(), "click_diagnosis");// 持仓诊断
			if (brokerAccountId > 0) {
				JumpActivityUtil.showNormalActivity(getActivity(),
						DiagnoseActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能",
						android.widget.Toast.LENGTH_SHORT, getActivity());
			}
			break;
		case R.id.btn_05:
			mDrawer.animateClose();
			UmengUtil.clickEvent(getActivity(), "click_profit");
			if (brokerAccountId > 0) {
				JumpActivityUtil.showNormalActivity(getActivity(),
						ProfitActivity.class);
			} else {
				ToastInfo.toastInfo("关联实盘后可使用此功能",
						android.widget.Toast.LENGTH_SHORT, getActivity());
			}
			break;
		case R.id.btn_06:
			UmengUtil.clickEvent(getActivity(), "click_trade_in_home_pos");
			mDrawer.animateClose();
			// listBroker is null when no account is linked, and then the trade screen opens
			// directly. If any bound broker's name contains the matched text, a dialog offers two
			// channels: button index 1 opens the ZhongShanUtil view, 2 opens XCTUtil.showTrade,
			// and any other index does nothing.
			if (listBroker != null) {
				boolean flag = false;
				for (BrokerPojo b : listBroker) {
					if (b.brokerName.contains("中山")) {
						flag = true;
						break;
					}
				}
				if (flag) {
					DialogUtil.showDialogNormal(getActivity(), "交易选择",
							"您当前绑定了中山证券，是否直接使用中山交易通道?", "中山交易", "鑫财通交易",
							new DialogUtil.OnIndexButtonListener() {

								@Override
								public void onClickIndex(int buttonIndex) {
									switch (buttonIndex) {
									case 1:
										ZhongShanUtil
												.toZhongShanView(getActivity());
										break;
									case 2:
										XCTUtil.showTrade(getActivity(),
												"com.android.fenlelin.MainActivity");
										break;
									default:
										break;
									}
								}
							});
				} else {
					XCTUtil.showTrade(getActivity(),
							"com.android.fenlelin.MainActivity");
				}
			} else {
				XCTUtil.showTrade(getActivity(),
						"com.android.fenlelin.MainActivity");
			}

			break;
		// Four import entry points in the layout share one action: log the event and open the
		// import list.
		case R.id.btn_import:
		case R.id.layout_import:
		case R.id.img_import:
		case R.id.btn_import02:
			UmengUtil.clickEvent(getActivity(), "click_add_broker");
			JumpActivityUtil.showNormalActivity(getActivity(),
					ImportListActivity.class);

			break;
		case R.id.layout_broker:
			// Opens the broker picker only with two or more brokers. The red dot is hidden on
			// first use and is not shown again until onResumeOfMine finds more than one broker.
			if (listBroker != null && listBroker.size() > 1) {
				if (viewRed.isShown()) {
					viewRed.setVisibility(View.GONE);
				}
				PopUtil.showActionbarSelectBroker(v, getActivity(), listBroker,
						aliasName);
			}
			break;
		case R.id.btn_07: // 自选股
			UmengUtil.clickEvent(getActivity(), "click_watchlist_in_home_pos");
			S_JumpActivityUtil.showS_WatchListActivity(getActivity(),
					Configuration.getInstance(getActivity()).getUserToken(), 1);
			break;
		case R.id.btn_08: // 摇一摇
			UmengUtil.clickEvent(getActivity(), "click_shake_in_home_pos");
			JumpActivityUtil.showNormalActivity(getActivity(),
					ShakeActivity.class);
			break;
		default:

			break;

		}
	}

	private void initCurtain() {

		// When the drawer opens, the flipper is stopped and set to GONE. Nothing in this class
		// makes it visible again, so it stays hidden for the life of the view.
		mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				MobclickAgent.onEvent(getActivity(), "click_position_curtain");
				if (flipper.isShown()) {
					flipper.stopFlipping();
					flipper.setVisibility(View.GONE);
				}
				if (!imgHandle.isShown()) {
					imgHandle.setVisibility(View.VISIBLE);
				}

				imgHandle.setImageResource(R.drawable.icon_menu_bottom);

			}
		});
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				if (!imgHandle.isShown()) {
					imgHandle.setVisibility(View.VISIBLE);
				}

				// The handle icon reflects drawer state: the bottom icon while open, the top icon
				// once closed.
				imgHandle.setImageResource(R.drawable.icon_menu_top);

			}
		});
	}

	private void updatePositionPrice() {
		// isRequesting is cleared only inside the callback, so pull-to-refresh and resume
		// refreshes are blocked until the result arrives.
		if (!isRequesting) {
			isRequesting = true;
			barLoading.setVisibility(View.VISIBLE);
			PositionUtil.getNewPricePosition(new ICallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void result(Object object, int resultType) {
					// A null result leaves listPos unchanged. Totals are still passed to
					// MarketUtil and the pie chart is rebuilt from the old positions, so the
					// loading bar and refresh header are always reset.
					ArrayList<PositionPojo> list = (ArrayList<PositionPojo>) object;
					MarketUtil.setAssetsAndShIndex(txtTotalAssets, txtShIndex,
							list);
					if (list != null) {
						listPos.clear();
						listPos.addAll(list);
						adapter.notifyDataSetChanged();
					}
					initPieView();

					barLoading.setVisibility(View.GONE);
					listview.setOnRefreshComplete();
					isRequesting = false;
				}
			});
		}

	}

	private void initPieView() {
		// Colours from both templates are added in order, so charts with more slices than one
		// template has colours draw from the second.
		ColorTemplate ct = new ColorTemplate();
		ct.addDataSetColors(ColorTemplate.COLORFUL_COLORS, getActivity());
		ct.addDataSetColors(ColorTemplate.GREEN_COLORS, getActivity());
		pieView.setColorTemplate(ct);

		pieView.setDrawCenterText(true);

		pieView.setTouchEnabled(true);

		pieView.setUsePercentValues(true);
		pieView.setDrawYValues(true);
		pieView.setDrawXValues(false);

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		final ArrayList<String> xVals = new ArrayList<String>();
		// 余额
		yVals1.add(new Entry((float) Configuration.getInstance(getActivity())
				.getAccountBalance(), 0));
		xVals.add("余额");
		// 各个股票市值
		if (listPos != null) {
			int count = listPos.size();
			for (int i = 0; i < count; i++) {
				PositionPojo pos = listPos.get(i);
				// Slice value is price times quantity kept to two decimals by NumberUtil, with the
				// sign dropped. For example, price 12.5 and quantity -300 give 3750.0.
				float val = (float) Math.abs(NumberUtil.keepDecimalDouble(
						pos.marketPrice * pos.nowQuantity, 2));
				yVals1.add(new Entry(val, i + 1));
				xVals.add("" + pos.name);
			}
		}
		// Names are drawn on the slices only when there are fewer than five positions. For
		// example, 3 positions plus the balance give 4 labelled slices, while 5 positions show
		// percentages only.
		if (listPos.size() < 5) {
			pieView.setDrawXValues(true);
		}

		// The single data set holds the balance slice plus one slice per position; ChartData pairs
		// it with xVals by index.
		DataSet set1 = new DataSet(yVals1, 0);
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1);

		ChartData data = new ChartData(xVals, dataSets);

		// undo all highlights
		pieView.setData(data);
		pieView.highlightValues(null);
		pieView.setCenterText("持仓分布");
		// Redraws the chart with the new data and centre text set above.
		pieView.invalidate();

	}

}
