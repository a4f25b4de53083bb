/*
 * Lets the user place a sell order for one holding in a portfolio. Once the async helper calls
 * back, the view fields are bound and the intent extras are read: portfolio name, id, sellable
 * count and leverage. The static symbol fields choose which security to quote. Each resume fetches
 * quote data off the UI thread, then repaints the price rows and the prefilled sell price. Preset
 * buttons set the count to a fraction of the sellable amount, and a toggle picks SELL or LONGSELL.
 * Commit checks the input, sends the order as a push-server command and, on success, broadcasts a
 * refresh and closes.
 */
package com.daltafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.logic.TextColorSetting;
import com.fenlelin.android.model.MarketUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

/**
 * 创建卖出订单的页面
 */
public class EditPorSellPosActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtSellReason;// 卖出理由
	private TextView txtLongIntro;// 做多仓位简介
	private Button btnCommit;// 卖出提交按钮
	private TextView txtTitle;// 实盘标题
	private TextView txtSymbolName;// 股票名称
	private Button btn1_2;// 卖出二分之一按钮
	private Button btn1_3;// 卖出三分之一按钮
	private Button btn1_4;// 卖出四分之一按钮
	private Button btn1_5;// 卖出五分之一按钮
	private Button btnAll;// 卖出全部
	private EditText edtSellPrice;// 卖出价格
	private EditText edtSellCount;// 卖出数量
	private Button btnBack;// 返回
	private LoadingDialog loadingDialog;
	private TextView txtCanSell;// 可卖数量
	private TextView txtMarketState;// 行情状态（开/休）
	private ImageView imgClock;// 行情图像（闹钟）
	private TextView txtNewPrice;// 现价
	private TextView txtUpStop;// 涨停
	private TextView txtMaxPrice;// 最高
	private TextView txtDownStop;// 跌停
	private TextView txtMinPrice;// 最低
	private LinearLayout layoutLongBuy;// 平多布局
	/**
	 * Static, so every instance shares these values. init() shows the symbol only when both name
	 * and code are non-null.
	 */
	public static String symbolName = null;
	public static String symbolCode = null;
	/**
	 * 1 makes refreshSecurityData() call the stock update; any other value calls the fund update.
	 */
	public static int securityType = 1;
	private SecurityPojo security;
	private Button btnRepayMent;// 卖券还款按钮
	private int canSellCount = 0;// 可以卖出的数量
	/**
	 * Stays -1 when the intent has no "porId" extra. It is sent as-is in the order JSON.
	 */
	private long porId = -1;// 实盘的id
	/**
	 * A value of 0 or less hides the long-position layout and its intro text in init().
	 */
	private double longLeverage = 0;// 债务杠杆数
	/**
	 * Set before the quote task starts and cleared in its over(). A resume while a request is
	 * pending starts no second one.
	 */
	private boolean isSecurityRequesting = false;
	/**
	 * Blocks a second order submit until the pending one's over() resets it.
	 */
	private boolean isCommiting = false;
	/**
	 * Flipped by the repayment switch. At commit, true sends order type "LONGSELL", false sends
	 * "SELL".
	 */
	private boolean isLongBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_portfolio);
		// getViews() and init() both run in over(), on the UI thread, with getViews() first, so
		// init() can rely on every field from getViews() being set.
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

	/**
	 * Written on the UI thread by commitAll()'s checks and read by its background task, so they
	 * hold the last validated values.
	 */
	double sellPrice;
	int sellCount;

	protected void init() {

		// Fetched here because getViews() does not set it; commitAll() needs it to show and hide
		// the dialog.
		loadingDialog = LoadingDialog.getInstance();
		MarketUtil.setMarketOpeningStatus(imgClock, txtMarketState);// 行情状态的初始化
		String title = getIntent().getStringExtra("porfolio_name");// 获取实盘名称
		porId = getIntent().getLongExtra("porId", -1);// 获取实盘的id
		canSellCount = getIntent().getIntExtra("can_sell_count", 0);// 获取可卖数量
		longLeverage = getIntent().getDoubleExtra("long_leverage", 0);// 债务杠杆数
		// Prefills a full sale. With 300 sellable, the count box shows "300".
		edtSellCount.setText(canSellCount + "");// 默认全仓卖出

		if (null == title) {
			txtTitle.setText("实盘名称");
		} else {
			txtTitle.setText(title);
		}
		txtCanSell.setText("可卖:    " + canSellCount);// 设置可卖数量
		if (longLeverage <= 0) {// 杠杆数<=0时隐藏平多布局和说明
			layoutLongBuy.setVisibility(View.GONE);
			txtLongIntro.setVisibility(View.GONE);
		}
		if (null != symbolName && null != symbolCode) {
			// onResumeOfMine() replaces this label with its own "股票名称/代码:" text and starts the
			// quote request.
			txtSymbolName.setText(symbolCode + "/" + symbolName);
			onResumeOfMine();

		}
		// These placeholders are set after the request starts. They stay until the task's over()
		// repaints them. The 3 is the length of the trailing "0.0", matching how later calls pass
		// the value's length.
		TextColorSetting.addTextColorGreenEnd("最新:    0.0", 3, txtNewPrice);
		TextColorSetting.addTextColorGreenEnd("涨停:    0.0", 3, txtUpStop);
		TextColorSetting.addTextColorGreenEnd("最高:    0.0", 3, txtMaxPrice);
		TextColorSetting.addTextColorGreenEnd("跌停:    0.0", 3, txtDownStop);
		TextColorSetting.addTextColorGreenEnd("最低:    0.0", 3, txtMinPrice);

	}

	/**
	 * Copies the static symbol fields into security and refreshes the quote. Any exception is
	 * swallowed, so a failure here leaves the screen as it was.
	 */
	private void onResumeOfMine() {
		try {
			// txtSymbolName is null until getViews() runs. A resume before that point does
			// nothing.
			if (null != symbolName && null != txtSymbolName) {
				txtSymbolName.setText("股票名称/代码:" + symbolName);
				security.symbol = symbolCode;
				security.name = symbolName;
				security.securityType = securityType;
				refreshSecurityData();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the quote is fetched again each time.
		onResumeOfMine();

	}

	private void refreshSecurityData() {
		if (!isSecurityRequesting) {
			TextColorSetting.addTextColorGreenEnd("最新:    0.0", 3, txtNewPrice);
			TextColorSetting.addTextColorGreenEnd("涨停:    0.0", 3, txtUpStop);
			TextColorSetting.addTextColorGreenEnd("最高:    0.0", 3, txtMaxPrice);
			TextColorSetting.addTextColorGreenEnd("跌停:    0.0", 3, txtDownStop);
			TextColorSetting.addTextColorGreenEnd("最低:    0.0", 3, txtMinPrice);
			isSecurityRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					isSecurityRequesting = true;
					// With no network no update is made, but over() still repaints from whatever
					// security already holds.
					if (FenlelinApplication.getContext().isConnectNet) {
						if (securityType == 1) {
							Logg.e("刷新股票类型的数据");
							HttpUpdate.updateStockSecurity(security);
						} else {
							HttpUpdate.updateFundSecurity(security);
							Logg.e("刷新基金类型的数据");
						}
					}
					return null;
				}

				@Override
				public void over(Object object) {
					// Repaints on the UI thread before the flag is cleared, so a new refresh
					// cannot start mid-repaint.
					initSecurityData();
					isSecurityRequesting = false;
				}
			});
		}
	}

	private void initSecurityData() {
		// Also overwrites the sell-price box with the market price, so any price the user typed is
		// replaced on each refresh.
		String newPrice = NumberUtil.keepDecimalString(security.marketPrice, 2);// 最新
		edtSellPrice.setText(NumberUtil.keepDecimalString(security.marketPrice, 2));// 最新
		double zs = security.zs;
		Logg.e("昨天收盘=" + zs);
		// Limits are previous close ±10%. With a close of 10.00, up is about 11.00 and down about
		// 9.00. The float constants widen to double, so tiny errors fall below the two-decimal
		// formatting.
		String upStop = NumberUtil.keepDecimalString(zs * 1.1f, 2);// 涨停
		String downStop = NumberUtil.keepDecimalString(zs * 0.9f, 2);// 跌停
		String maxPrice = NumberUtil.keepDecimalString(security.zg, 2);// 今日最高
		String minPrice = NumberUtil.keepDecimalString(security.zd, 2);// 今日最低
		// A price equal to the previous close counts as up and is shown red; only a strictly lower
		// price is green.
		if (security.marketPrice >= zs) {
			TextColorSetting.addTextColorRedEnd("最新:    " + (newPrice), newPrice.length(), txtNewPrice);
		} else {
			TextColorSetting.addTextColorGreenEnd("最新:    " + (newPrice), newPrice.length(), txtNewPrice);

		}
		TextColorSetting.addTextColorRedEnd("涨停:    " + (upStop), upStop.length(), txtUpStop);
		TextColorSetting.addTextColorRedEnd("最高:    " + (maxPrice), maxPrice.length(), txtMaxPrice);
		TextColorSetting.addTextColorGreenEnd("跌停:    " + (downStop), downStop.length(), txtDownStop);
		TextColorSetting.addTextColorGreenEnd("最低:    " + (minPrice), minPrice.length(), txtMinPrice);

	}

	protected void getViews() {
		layoutLongBuy = (LinearLayout) findViewById(R.id.layout_long_buy);
		edtSellReason = (EditText) findViewById(R.id.edt_sell_reason);

		txtSymbolName = (TextView) findViewById(R.id.txt_stock);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRepayMent = (Button) findViewById(R.id.btn_repayment);
		btnBack.setOnClickListener(this);
		btnRepayMent.setOnClickListener(this);
		txtLongIntro = (TextView) findViewById(R.id.txt_long_intro);
		btnAll = (Button) findViewById(R.id.btn_01);
		btnAll.setOnClickListener(this);
		btn1_2 = (Button) findViewById(R.id.btn_02);
		btn1_2.setOnClickListener(this);
		btn1_3 = (Button) findViewById(R.id.btn_03);
		btn1_3.setOnClickListener(this);
		btn1_4 = (Button) findViewById(R.id.btn_04);
		btn1_4.setOnClickListener(this);
		btn1_5 = (Button) findViewById(R.id.btn_05);
		btn1_5.setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtCanSell = (TextView) findViewById(R.id.txt_can_sell);
		txtMarketState = (TextView) findViewById(R.id.txt_market_state);
		edtSellPrice = (EditText) findViewById(R.id.edt_sell_price);
		edtSellCount = (EditText) findViewById(R.id.edt_sell_count);

		txtNewPrice = (TextView) findViewById(R.id.txt_new_price);
		txtUpStop = (TextView) findViewById(R.id.txt_up_stop);
		txtMaxPrice = (TextView) findViewById(R.id.txt_max_price);
		txtDownStop = (TextView) findViewById(R.id.txt_down_stop);
		txtMinPrice = (TextView) findViewById(R.id.txt_min_price);
		imgClock = (ImageView) findViewById(R.id.img_clock);
		// security is created only here. onResumeOfMine() and the quote task depend on getViews()
		// having run.
		security = new SecurityPojo();
	}

	@Override
	public void onClick(View v) {
		// The five preset buttons act as one segmented control. The tapped one gets its pressed
		// drawable and the rest go back to left/center/right unpressed by position.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_01:// 所有卖出
			btn1_5.setBackgroundResource(R.drawable.right_unpress);
			btn1_4.setBackgroundResource(R.drawable.center_unpress);
			btn1_3.setBackgroundResource(R.drawable.center_unpress);
			btn1_2.setBackgroundResource(R.drawable.center_unpress);
			btnAll.setBackgroundResource(R.drawable.left_press);
			edtSellCount.setText(canSellCount + "");
			break;
		case R.id.btn_02:// 可卖的二分之一卖出
			btn1_5.setBackgroundResource(R.drawable.right_unpress);
			btn1_4.setBackgroundResource(R.drawable.center_unpress);
			btn1_3.setBackgroundResource(R.drawable.center_unpress);
			btn1_2.setBackgroundResource(R.drawable.center_press);
			btnAll.setBackgroundResource(R.drawable.left_unpress);
			// Integer division rounds down. With 7 sellable, the 1/2, 1/3, 1/4 and 1/5 presets
			// give 3, 2, 1 and 1. With 3 sellable, 1/4 gives 0, which commitAll() rejects.
			edtSellCount.setText(canSellCount / 2 + "");
			break;
		case R.id.btn_03:// 可卖的三分之一卖出
			btn1_5.setBackgroundResource(R.drawable.right_unpress);
			btn1_4.setBackgroundResource(R.drawable.center_unpress);
			btn1_3.setBackgroundResource(R.drawable.center_press);
			btn1_2.setBackgroundResource(R.drawable.center_unpress);
			btnAll.setBackgroundResource(R.drawable.left_unpress);
			edtSellCount.setText(canSellCount / 3 + "");
			break;
		case R.id.btn_04:// 可卖的四分之一卖出
			btn1_5.setBackgroundResource(R.drawable.right_unpress);
			btn1_4.setBackgroundResource(R.drawable.center_press);
			btn1_3.setBackgroundResource(R.drawable.center_unpress);
			btn1_2.setBackgroundResource(R.drawable.center_unpress);
			btnAll.setBackgroundResource(R.drawable.left_unpress);
			edtSellCount.setText(canSellCount / 4 + "");
			break;
		case R.id.btn_05:// 可卖的五分之一卖出
			btn1_5.setBackgroundResource(R.drawable.right_press);
			btn1_4.setBackgroundResource(R.drawable.center_unpress);
			btn1_3.setBackgroundResource(R.drawable.center_unpress);
			btn1_2.setBackgroundResource(R.drawable.center_unpress);
			btnAll.setBackgroundResource(R.drawable.left_unpress);
			edtSellCount.setText(canSellCount / 5 + "");
			break;
		case R.id.btn_commit:
			commitAll();
			break;
		case R.id.btn_repayment:
			// Toggles between states. The switch drawable reflects isLongBack, which commitAll()
			// reads when choosing the order type.
			if (isLongBack) {
				btnRepayMent.setBackgroundResource(R.drawable.switch_off);
				isLongBack = false;
			} else {
				btnRepayMent.setBackgroundResource(R.drawable.switch_on);
				isLongBack = true;
			}
			// Shows the same text whichever way the switch is turned.
			ToastInfo.toastInfo("卖券还款", 0, EditPorSellPosActivity.this);
			break;

		}
	}

	/**
	 * Checks run in order: price parses and is above 0, then count parses, is above 0 and is at
	 * most canSellCount. Each failure shows its own toast and returns. The busy check comes only
	 * after input passes.
	 */
	private void commitAll() {
		try {
			sellPrice = Double.parseDouble(edtSellPrice.getText().toString());
			if (sellPrice <= 0) {
				ToastInfo.toastInfo("卖出价格需要大于0", 0, EditPorSellPosActivity.this);
				return;
			}
		} catch (Exception e) {
			ToastInfo.toastInfo("请填写正确的卖出价格", 0, EditPorSellPosActivity.this);
			return;
		}
		// Non-integer text such as "10.5" or an empty box throws here and shows the count-format
		// toast.
		try {
			sellCount = Integer.parseInt(edtSellCount.getText().toString());
			if (sellCount <= 0) {
				ToastInfo.toastInfo("卖出数量需要大于0", 0, EditPorSellPosActivity.this);
				return;
			}
			// With 500 sellable, entering 600 is rejected here.
			if (sellCount > canSellCount) {
				ToastInfo.toastInfo("超出可卖数量范围", 0, EditPorSellPosActivity.this);
				return;
			}
		} catch (Exception e) {
			ToastInfo.toastInfo("请填写正确的卖出数量", 0, EditPorSellPosActivity.this);
			return;
		}
		if (isCommiting) {
			return;
		}
		isCommiting = true;
		// Shown before the task starts and hidden in over() on every outcome.
		loadingDialog.showDialogLoading(true, this, null);// 显示提交中
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					String orderType;
					if (isLongBack) {
						orderType = "LONGSELL";
					} else {
						orderType = "SELL";
					}

					// Builds the order payload from the reason text, the static symbol fields, the
					// validated price and count, the chosen type and porId.
					String porString = JsonString.getAddOrderJson(edtSellReason.getText().toString(), symbolCode,
							symbolName, sellPrice, sellCount, orderType, securityType, porId);
					String topicString = "MobileSendOrder";
					String _result = PushServerUtil.sendRemoteCommand(topicString, porString,
							Configuration.getInstance(EditPorSellPosActivity.this.mContext).getUserToken(), 5000);
					JSONObject ret = new JSONObject(_result);
					result = ret.optString("returnType");

				} catch (Exception e) {
				}
				return result;
			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				// Only the exact string "SUCCESS" closes the screen and tells the detail list to
				// refresh. A null result shows a failure message; any other result just hides the dialog.
				if (null != result && result.equals("SUCCESS")) {
					// Tells the portfolio detail list to refresh before this screen closes.
					ReceiverUtil.sendBroadcast(mContext, "action_update_portfolio_detail_list_activity");// 更新实盘详情页面
					ToastInfo.toastInfo("订单创建成功", 0, mContext);
					onBackPressed();
				} else if (null == result) {
					ToastInfo.toastInfo("订单提交失败，请重试", 0, mContext);
				}

				// Reset on every result, so the user can submit again after a failure.
				isCommiting = false;
				loadingDialog.showDialogLoading(false, mContext, null);// 关闭提交中
			}
		});

	}
}
