/*
 * Shows yesterday's income for each idle-fund product. It does this by querying positions for
 * every fund code in TradeSession's product list and joining each returned record with its
 * product's name and rates. The query starts in onCreate and again on pull-down or the title's
 * right button. The response fills a header with the total profit and a list of per-fund rows. An
 * empty result is routed through the error path with a no-income message.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdIdlePositionQuery;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class IdleYestedayIncomeActivity extends MainActivity implements
		View.OnClickListener, ExchCallback {
	/**
	 * Ignores every message it receives.
	 */
	private Handler handler = new NoOpHandler(this);
	
	private Button rightButton;
	private MTTitleRLayout titleLayout;
	private Button backButton;
	private ListView listView;
	PullDownView pullDownView;

	private TextView profitTextView;

	private LayoutInflater layoutInflater;
	private DialogTool dialogTool;
	View headerView;
	/**
	 * "xct_lthj_idle_yesteday_income_item_name":理财产品的名称
	 * "xct_lthj_idle_yesteday_income_item_incomeValue":理财产品的收益
	 * "xct_lthj_idle_yesteday_income_item_max_incomeValue":理财产品的七日年化收益率
	 * "xct_lthj_idle_yesteday_income_item_heigh_incomeValue":理财产品的万元收益
	 */
	int[] itemViewIds = {
			getElementID("xct_lthj_idle_yesteday_income_item_name", "id"),
			getElementID(
					"xct_lthj_idle_yesteday_income_item_incomeValue",
					"id"),
			getElementID(
					"xct_lthj_idle_yesteday_income_item_max_incomeValue",
					"id"),
			getElementID(
					"xct_lthj_idle_yesteday_income_item_heigh_incomeValue",
					"id") };

	String[] itemKeys = { "fundName", "profit", "sevenRate",
			"MillionIncome" };
	

	private void initViews() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("昨日收益");
		titleLayout.setLeftButtonVisibility(View.VISIBLE);
		backButton = titleLayout.getLeftButton();
		backButton.setOnClickListener(this);
		rightButton = titleLayout.getRightButton();
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		pullDownView = (PullDownView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		pullDownView.setOnPullDownListener(new RefreshListener(this));
		listView = pullDownView.getListView();
		listView.setCacheColorHint(Color.TRANSPARENT);

		// layoutInflater must be set before this runs, which is why onCreate assigns it before
		// initViews.
		headerView = layoutInflater
				.inflate(
						getElementID(
								"xct_lthj_new_function_foundation_exch_record_header_item",
								"layout"), null);
		TextView monthTextView = (TextView) headerView
				.findViewById(getElementID(
						"xct_lthj_new_function_foundation_exch_record_item_title_monthIndex",
						"id"));
		monthTextView.setText("");
		// The date label is taken as child 1 of the month label's RelativeLayout, so this depends
		// on the header layout's child order.
		TextView dateTextView = (TextView) ((RelativeLayout) monthTextView
				.getParent()).getChildAt(1);
		dateTextView.setText("昨日收益");
		dateTextView.setTextColor(Color.WHITE);
		
		profitTextView = (TextView) headerView
				.findViewById(getElementID(
						"xct_lthj_new_function_foundation_exch_record_item_title_profit",
						"id"));
		profitTextView.setText("--");
		profitTextView.setTextColor(Color.RED);
		TextView typeTextView = (TextView) headerView
				.findViewById(getElementID(
						"xct_lthj_new_function_foundation_exch_record_item_title_type",
						"id"));
		typeTextView.setText("");
	}

	private void showProfitList(List infoList, String allProfit) {

		// The header is added only once; later refreshes reuse it and update only the profit text.
		if (listView.getHeaderViewsCount() <= 0) {
			((RelativeLayout) ((TextView) headerView
					.findViewById(getElementID(
							"xct_lthj_new_function_foundation_exch_record_item_title_monthIndex",
							"id"))).getParent()).setBackgroundColor(getElementID(
							"xct_lthj_skin_color_myassets_assetsinfo_llayout_lightgray", "color"));
			listView.addHeaderView(headerView);
		}
		

		profitTextView.setText("￥" + allProfit);
		LthjSimpleAdapter profitAdapter = new LthjSimpleAdapter(this, infoList,
				getElementID("xct_lthj_new_function_profit_item", "layout"),
				itemKeys, itemViewIds, null);
		// Only the income column is given a fixed red text color.
		profitAdapter.getTracker().setTextColors(getStaticFontColorMap());
		listView.setAdapter(profitAdapter);
	}

	/**
	 * Builds the rows in product-list order, not response order. A product with several matching
	 * records yields several rows, and records whose StkCode matches no product are dropped.
	 * Example: products A (001) and B (002) with records [002: 1.50, 001: 0.30] give rows A ￥0.30
	 * and B ￥1.50.
	 */
	private List buildProfitList(List list) {
		// Joins each profit record with the name and rates of its product by fund code
		List profitInfoList = new ArrayList();
		List productList = TradeSession.getInstance().productList;
		Iterator iterator = productList.iterator();
		while (iterator.hasNext()) {
			Map productInfo = (Map) iterator.next();
			String fundProductName = (String) productInfo.get("fundName");
			String fundProductSevenRate = (String)productInfo.get("sevenRate");
			String fundProductMillionIncome = (String)productInfo.get("MillionIncome");
			String fundCode = (String) productInfo.get("fundCode");// 这儿的fundCode也就是过会要传过来的值StkCodes
			Iterator profitIterator = list.iterator();
			while (profitIterator.hasNext()) {
				Map profitInfo = (Map) profitIterator.next();
				String profitIdleIncome = (String) profitInfo.get("LastProfit");
				String profitStockCode = (String) profitInfo.get("StkCode");
				if (fundCode.equals(profitStockCode)) {
					Map profitMap = new HashMap();
					profitMap.put("profit", "￥" + profitIdleIncome);
					profitMap.put("fundName", fundProductName);
					profitMap.put("sevenRate", fundProductSevenRate);
					profitMap.put("MillionIncome",fundProductMillionIncome);
					profitInfoList.add(profitMap);
				}
			}

		}
		return profitInfoList;
	}

	/**
	 * Sends one code per product, in productList order; the fund codes come from the same Maps
	 * that buildProfitList later joins against.
	 */
	private void loadIncome(PullDownView pullDownView) {
		CmdIdlePositionQuery cmdIdlePositionQuery = new CmdIdlePositionQuery();
		List fundCode = new ArrayList();
		List productList = TradeSession.getInstance().productList;
		int length = productList.size();
		for (int i = 0; i < length; i++) {
			Map productInfo = (Map) productList.get(i);
			Object fundCodeValue = productInfo.get("fundCode");
			fundCode.add(fundCodeValue);
		}
		cmdIdlePositionQuery.StkCodes = fundCode;
		// The query is also stored in the shared session before it is sent.
		TradeSession.getInstance().setIdlePositionQuery(cmdIdlePositionQuery);
		ExchRequester.request(this, cmdIdlePositionQuery, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START,
				true, pullDownView);

	}

	@Override
	public void errorExchCallBack(String error, ExchCmd cmd) {
		try {
			// Any error other than "408" replaces the list with the message. "408" shows a popup
			// instead, and the busy "[400]" message also shows a toast.
			if (!error.contains("408")) {
				pullDownView.showNoData(IdleYestedayIncomeActivity.this, error);
			}
			if (error.contains("408")) {
				dialogTool.showErrorPopup(this, error, null);
			} else if (error.contains("服务器正忙，请稍后尝试。[400]")) {
				dialogTool.showToast(IdleYestedayIncomeActivity.this, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys are view ids, boxed to Integer, mapped to color ints for the adapter's tracker.
	 */
	public Map getStaticFontColorMap() {
		Map map = new HashMap();
		int incomeValuId = getElementID(
				"xct_lthj_idle_yesteday_income_item_incomeValue", "id");
		map.put(incomeValuId, Color.RED);
		return map;
	}

	@Override
	public void onClick(View v) {
		if (v == rightButton) {
			loadIncome(pullDownView);

		} else if (v == backButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_new_function_profit_main",
				"layout"));

		dialogTool = new DialogTool(IdleYestedayIncomeActivity.this);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initViews();
		loadIncome(pullDownView);

		updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void responseExchCallBack(ExchCmd cmd) {

		try {
			if (cmd instanceof CmdIdlePositionQuery) {
				CmdIdlePositionQuery result = (CmdIdlePositionQuery) cmd;
				if (result != null) {
					List list = result.mList;
					// A non-empty list is joined with product data; an empty one shows ￥ 0.00 and
					// the "您昨日无收益记录" message through the error path.
					if (list.size() > 0) {

						List profitList = buildProfitList(list);
						showProfitList(profitList, result.m_LastProfitAll);
					} else {
						if (listView.getHeaderViewsCount() <= 0) {
							((RelativeLayout) ((TextView) headerView.findViewById(getElementID(
									"xct_lthj_new_function_foundation_exch_record_item_title_monthIndex", "id"))).
									getParent()).setBackgroundColor(
										getElementID("xct_lthj_skin_color_myassets_assetsinfo_llayout_lightgray", "color"));
							listView.addHeaderView(headerView);
							profitTextView.setText("￥ 0.00");
						}
						errorExchCallBack("您昨日无收益记录", result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows are made non-clickable after every response.
		listView.setOnItemClickListener(null);

	}

	@Override
	public void updateUI(Context context) {
		setElementSkin(context, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable",
				0);
	}

	static final class RefreshListener implements PullDownView.OnPullDownListener {
		private final IdleYestedayIncomeActivity activity;

		RefreshListener(IdleYestedayIncomeActivity outerClass) {
			this.activity = outerClass;
		}

		@Override
		public void onRefresh() {
			// Pull-down reloads directly, without going through the handler.
			activity.loadIncome(activity.pullDownView);

		}

		@Override
		public void onMore() {
		}
	}

	static final class NoOpHandler extends Handler {
		private final IdleYestedayIncomeActivity activity;

		NoOpHandler(IdleYestedayIncomeActivity outerClass) {
			this.activity = outerClass;
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}
}
