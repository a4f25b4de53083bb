/*
 * Screen for entering a buy order for one security in a portfolio. It reads funds, leverage and
 * title from the launching Intent, loads quotes for the security named in the static symbol
 * fields, and suggests a price and a share count. The shared field canBuyCount is recomputed
 * whenever the price text changes or quotes arrive; the preset buttons divide it and round down to
 * lots of 100. Commit checks price and count, sends a "BUY" or "LONGBUY" order on a background
 * task and closes the screen on success.
 */
package com.daltafen.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_PortfolioDetailActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.logic.TextColorSetting;
import com.fenlelin.android.model.JumpActivityUtil;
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

public class EditPorBuyPosActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtBuyCount;
	private EditText edtBuyPrice;
	private EditText edtBuyReason;
	private RelativeLayout layoutStock;
	private Button btnBack; // 返回
	private Button btnFinancing;
	private Button btnAddFund; //添加资金
	private Button btnCommit; // 交易提交
	private Button btnAll, btn1_2, btn1_3, btn1_4, btn1_5;
	private TextView txtSymbolName; // 股票名称和代码
	private TextView txtTitle; // 实盘名称

	private TextView txtMarketState; // 市场 状态
	private ImageView imgClock; // 开盘 关盘 时钟图片

	private TextView txtNewPrice; // 最新价格
	private TextView txtUpStop; // 涨停价格
	private TextView txtMaxPrice; // 最高价格
	private TextView txtDownStop; // 跌停价格
	private TextView txtMinPrice; // 最低价格
	private TextView txtCanBuy; // 可买股数
	private TextView txtActiveFund; // 可用资金
	private LinearLayout layoutLongBuy;
	private TextView txtLongIntro;

	/**
	 * Set only by commitAll after parsing; the background task in commitAll reads these fields
	 * rather than the edit texts.
	 */
	private double buyPrice; // 买入价格
	private int buyCount; // 买入数量

	/**
	 * Static and shared by every instance; read in init, onResumeOfMine and commitAll, but nothing
	 * in this class assigns them.
	 */
	public static String symbolName = null; // 股票 名称
	public static String symbolCode = null; // 股票代码
	/**
	 * Also picks the stock or fund quote request in refreshSecurityData and is sent in the order
	 * JSON.
	 */
	public static int securityType = 1; // 1 代表是股票，其他代表基金

	/**
	 * Created empty in getViews; onResumeOfMine copies the static symbol fields into it before
	 * each quote refresh, and the refresh fills its price fields.
	 */
	private SecurityPojo security;// 当前正在操作的股票

	private LoadingDialog loadingDialog;

	/**
	 * Stays -1 when the Intent has no "porId" extra, and is sent unchanged in the order JSON.
	 */
	private long porId = -1;

	/**
	 * The amount canBuyCount is divided from; set to longFund while financing is on and restored
	 * from activeFundTemp when it is turned off.
	 */
	private int activeFund = 0; // 可用资金
	private int activeFundTemp = 0; // 可用资金的临时变量
	private int longFund = 0; // 杠杆资金

	private int canBuyCount = 0; // 可买数量

	/**
	 * A value of 0 or less hides the financing row and its intro in init.
	 */
	private double longLeverage = 0; // 是否存在杠杆
	private boolean isFinancing = false; // 是否选中融资开关
	/**
	 * Set on the UI thread before the quote task starts and cleared in over(), so a second
	 * onResume during a request starts no new one.
	 */
	private boolean isSecurityRequesting = false; // 是否正在刷新股票数据
	/**
	 * Blocks a second submit while one is in flight; over() clears it whatever the reply.
	 */
	private boolean isCommiting = false; // 是否正在提交交易

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_buy_portfolio );

		// Views are looked up and init runs in over(), on the UI thread, only after every field
		// is bound, so init never sees null views.
		new AsynTaskUtil().startTaskOnThread( new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over( Object result ) {
				getViews();
				init();
			}
		} );
	}

	/**
	 * Must run after getViews, because it writes to the bound views and the price watcher uses
	 * them.
	 */
	protected void init() {
		loadingDialog = LoadingDialog.getInstance();

		MarketUtil.setMarketOpeningStatus( imgClock, txtMarketState );
		porId = getIntent().getLongExtra( "porId", -1 );
		activeFund = getIntent().getIntExtra( "active_fund", 0 );
		activeFundTemp = activeFund;
		longFund = getIntent().getIntExtra( "long_fund", 0 );
		longLeverage = getIntent().getDoubleExtra( "long_leverage", 0 );
		String title = getIntent().getStringExtra( "porfolio_name" );
		// Leverage of 0 or less (including a missing extra) hides the long-buy layout and its
		// intro text.
		if ( longLeverage <= 0 ) {
			layoutLongBuy.setVisibility( View.GONE );
			txtLongIntro.setVisibility( View.GONE );

		}

		// A missing "porfolio_name" extra falls back to a fixed title.
		if ( title == null ) {
			txtTitle.setText( "实盘名称" );
		}
		else {
			txtTitle.setText( title );
		}
		// onResume can run before the views are bound, and onResumeOfMine then skips; this call
		// loads quotes once they exist. onResumeOfMine replaces this label with the name and code.
		if ( symbolName != null ) {
			txtSymbolName.setText( "股票名称/代码:" + symbolName );

			onResumeOfMine();
		}

		TextColorSetting.addTextColorGreenEnd( "最新:    0.0", 3, txtNewPrice );
		TextColorSetting.addTextColorGreenEnd( "涨停:    0.0", 3, txtUpStop );
		TextColorSetting.addTextColorGreenEnd( "最高:    0.0", 3, txtMaxPrice );
		TextColorSetting.addTextColorGreenEnd( "跌停:    0.0", 3, txtDownStop );
		TextColorSetting.addTextColorGreenEnd( "最低:    0.0", 3, txtMinPrice );
		txtActiveFund.setText( "可用资金:    " + activeFund );

		// Keeps canBuyCount in step with the typed price, e.g. activeFund 10000 and price 12.5
		// give 800. Text that fails to parse throws, and the empty catch leaves the previous count
		// and label unchanged.
		edtBuyPrice.addTextChangedListener( new TextWatcher() {

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {

			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void afterTextChanged( Editable s ) {
				try {
					double buyPrice = Double.parseDouble( edtBuyPrice.getText().toString() );
					if ( buyPrice > 0 ) {
						// The cast truncates, so 10000 / 3.0 = 3333.33 becomes 3333 shares.
						canBuyCount = (int) ( activeFund / buyPrice );
						txtCanBuy.setText( "可买:    " + canBuyCount );
					}
					else {
						txtCanBuy.setText( "可买:    0" );
						canBuyCount = 0;
					}
				}
				catch ( Exception e ) {
				}

			}
		} );
	}

	/**
	 * Binds every view, makes this activity the click listener, and creates the SecurityPojo that
	 * onResumeOfMine and initSecurityData rely on.
	 */
	protected void getViews() {

		edtBuyReason = (EditText) findViewById( R.id.edt_buy_reason );
		layoutLongBuy = (LinearLayout) findViewById( R.id.layout_long_buy );
		layoutStock = (RelativeLayout) findViewById( R.id.layout_stock );
		layoutStock.setOnClickListener( this );

		txtSymbolName = (TextView) findViewById( R.id.txt_stock );
		txtLongIntro = (TextView) findViewById( R.id.txt_long_intro );

		btnBack = (Button) findViewById( R.id.btn_back );
		btnFinancing = (Button) findViewById( R.id.btn_financing );
		btnFinancing.setOnClickListener( this );

		btnBack.setOnClickListener( this );

		btnAll = (Button) findViewById( R.id.btn_01 );
		btnAll.setOnClickListener( this );
		btn1_2 = (Button) findViewById( R.id.btn_02 );
		btn1_2.setOnClickListener( this );
		btn1_3 = (Button) findViewById( R.id.btn_03 );
		btn1_3.setOnClickListener( this );
		btn1_4 = (Button) findViewById( R.id.btn_04 );
		btn1_4.setOnClickListener( this );
		btn1_5 = (Button) findViewById( R.id.btn_05 );
		btn1_5.setOnClickListener( this );

		btnFinancing.setOnClickListener( this );

		btnAddFund = (Button) findViewById( R.id.btn_add_fund );
		btnAddFund.setOnClickListener( this );
		btnCommit = (Button) findViewById( R.id.btn_commit );
		btnCommit.setOnClickListener( this );

		txtTitle = (TextView) findViewById( R.id.txt_title );
		txtMarketState = (TextView) findViewById( R.id.txt_market_state );
		txtNewPrice = (TextView) findViewById( R.id.txt_new_price );
		txtUpStop = (TextView) findViewById( R.id.txt_up_stop );
		txtMaxPrice = (TextView) findViewById( R.id.txt_max_price );
		txtDownStop = (TextView) findViewById( R.id.txt_down_stop );
		txtMinPrice = (TextView) findViewById( R.id.txt_min_price );
		txtCanBuy = (TextView) findViewById( R.id.txt_can_buy );
		txtActiveFund = (TextView) findViewById( R.id.txt_active_fund );
		imgClock = (ImageView) findViewById( R.id.img_clock );
		edtBuyPrice = (EditText) findViewById( R.id.edt_buy_price );
		edtBuyCount = (EditText) findViewById( R.id.edt_buy_count );

		security = new SecurityPojo();
	}

	/**
	 * The five preset buttons highlight their own segment and reset the others, then fill the
	 * count with a share of canBuyCount. When canBuyCount is 0, the count field is left as it was.
	 */
	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {

			case R.id.btn_back: {
				this.onBackPressed();
				break;
			}
			// Whole amount, rounded down to a multiple of 100 by integer division: 3333 becomes
			// 3300.
			case R.id.btn_01: {
				btn1_5.setBackgroundResource( R.drawable.right_unpress );
				btn1_4.setBackgroundResource( R.drawable.center_unpress );
				btn1_3.setBackgroundResource( R.drawable.center_unpress );
				btn1_2.setBackgroundResource( R.drawable.center_unpress );
				btnAll.setBackgroundResource( R.drawable.left_press );
				if ( canBuyCount > 0 ) {
					int temp = canBuyCount;
					temp = temp / 100;
					temp = temp * 100;
					edtBuyCount.setText( "" + temp );
				}
				break;
			}
			case R.id.btn_02: {
				btn1_5.setBackgroundResource( R.drawable.right_unpress );
				btn1_4.setBackgroundResource( R.drawable.center_unpress );
				btn1_3.setBackgroundResource( R.drawable.center_unpress );
				btn1_2.setBackgroundResource( R.drawable.center_press );
				btnAll.setBackgroundResource( R.drawable.left_unpress );
				if ( canBuyCount > 0 ) {
					// Half: 3333 / 2 = 1666, which rounds down to 1600.
					int temp = canBuyCount / 2;
					temp = temp / 100;
					temp = temp * 100;
					edtBuyCount.setText( "" + temp );
				}
				break;
			}
			case R.id.btn_03: {
				btn1_5.setBackgroundResource( R.drawable.right_unpress );
				btn1_4.setBackgroundResource( R.drawable.center_unpress );
				btn1_3.setBackgroundResource( R.drawable.center_press );
				btn1_2.setBackgroundResource( R.drawable.center_unpress );
				btnAll.setBackgroundResource( R.drawable.left_unpress );
				if ( canBuyCount > 0 ) {
					// A third: 3333 / 3 = 1111, which rounds down to 1100.
					int temp = canBuyCount / 3;
					temp = temp / 100;
					temp = temp * 100;
					edtBuyCount.setText( "" + temp );
				}
				break;
			}
			case R.id.btn_04: {
				btn1_5.setBackgroundResource( R.drawable.right_unpress );
				btn1_4.setBackgroundResource( R.drawable.center_press );
				btn1_3.setBackgroundResource( R.drawable.center_unpress );
				btn1_2.setBackgroundResource( R.drawable.center_unpress );
				btnAll.setBackgroundResource( R.drawable.left_unpress );
				if ( canBuyCount > 0 ) {
					// A quarter: 3333 / 4 = 833, which rounds down to 800.
					int temp = canBuyCount / 4;
					temp = temp / 100;
					temp = temp * 100;
					edtBuyCount.setText( "" + temp );
				}
				break;
			}
			case R.id.btn_05: {
				btn1_5.setBackgroundResource( R.drawable.right_press );
				btn1_4.setBackgroundResource( R.drawable.center_unpress );
				btn1_3.setBackgroundResource( R.drawable.center_unpress );
				btn1_2.setBackgroundResource( R.drawable.center_unpress );
				btnAll.setBackgroundResource( R.drawable.left_unpress );
				if ( canBuyCount > 0 ) {
					// A fifth: 3333 / 5 = 666, which rounds down to 600.
					int temp = canBuyCount / 5;
					temp = temp / 100;
					temp = temp * 100;
					edtBuyCount.setText( "" + temp );
				}
				break;
			}
			case R.id.btn_commit: {
				commitAll();
				break;
			}
			case R.id.layout_stock: {
				searchScurityActivity();
				break;
			}
			// Toggling financing swaps activeFund and recomputes canBuyCount from the entered
			// price.
			case R.id.btn_financing: {

				if ( isFinancing ) {
					btnFinancing.setBackgroundResource( R.drawable.switch_off );
					isFinancing = false;
					activeFund = activeFundTemp;
				}
				else {
					btnFinancing.setBackgroundResource( R.drawable.switch_on );
					isFinancing = true;
					activeFund = longFund;
				}
				// Setting the same text again fires afterTextChanged, which recomputes canBuyCount
				// from the new activeFund; the count field itself is not updated.
				edtBuyPrice.setText( edtBuyPrice.getText().toString() );

				break;
			}
			case R.id.btn_add_fund: {
				ToastInfo.toastInfo( "添加资金将在下一个版本开放", 0, this );
				break;
			}

		}

	}

	/**
	 * Checks run in order (symbol, price, count), and each failure shows a toast and returns
	 * before any request is made. The bound on canBuyCount applies only while
	 * S_PortfolioDetailActivity.accountId is 0 or less: with canBuyCount 800, a count of 900 is
	 * then rejected.
	 */
	private void commitAll() {
		if ( symbolName == null || symbolName.equals( "" ) ) {
			ToastInfo.toastInfo( "请选择购买的股票", 0, this );
			return;
		}
		try {
			buyPrice = Double.parseDouble( edtBuyPrice.getText().toString() );
			if ( buyPrice <= 0 ) {
				ToastInfo.toastInfo( "买入价格需要大于0", 0, this );
				return;

			}
		}
		catch ( Exception e ) {
			ToastInfo.toastInfo( "请填写正确的买入价格", 0, this );
			return;
		}
		try {
			buyCount = Integer.parseInt( edtBuyCount.getText().toString() );
			if ( buyCount <= 0 ) {
				ToastInfo.toastInfo( "买入数量需要大于0", 0, this );
				return;
			}
			if ( buyCount > canBuyCount && S_PortfolioDetailActivity.accountId <= 0 ) {
				ToastInfo.toastInfo( "超出可买数量", 0, this );
				return;
			}

		}
		catch ( Exception e ) {
			ToastInfo.toastInfo( "请填写正确的买入数量", 0, this );
			return;
		}

		// The flag is set before the task starts, so a repeated tap while the dialog shows does
		// nothing.
		if ( !isCommiting ) {
			isCommiting = true;
			loadingDialog.showDialogLoading( true, this, null );

			new AsynTaskUtil().startTaskOnThread( new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String result = null;
					try {
						String orderType = null;
						if ( isFinancing ) {
							orderType = "LONGBUY";
						}
						else {
							orderType = "BUY";
						}
						// The order type is read from isFinancing when the task runs, not when the
						// button was pressed.
						String porString = JsonString.getAddOrderJson( edtBuyReason.getText().toString(), symbolCode, symbolName, buyPrice, buyCount, orderType, securityType, porId );

						// Any exception here, from sending or from parsing the reply as JSON, is
						// swallowed and leaves result null, which over() reports as a failure.
						String result2 = PushServerUtil.sendRemoteCommand( "MobileSendOrder", porString, Configuration.getInstance( mContext ).getUserToken(), 5000 );
						Logg.e( "result=" + result2 );
						// optString gives "" when returnType is absent, so such a reply only hides
						// the dialog and shows no message.
						result = new JSONObject( result2 ).optString( "returnType" );

					}
					catch ( Exception e ) {
					}

					return result;
				}

				@Override
				public void over( Object result ) {
					String returnType = (String) result;

					// Only a SUCCESS reply refreshes the portfolio list and closes the screen; a null
					// reply shows a failure message, any other just hides the loading dialog.
					if ( returnType != null && returnType.equals( "SUCCESS" ) ) {
						ReceiverUtil.sendBroadcast( mContext, "action_update_portfolio_detail_list_activity" );
						ToastInfo.toastInfo( "订单创建成功", 0, mContext );
						EditPorBuyPosActivity.this.onBackPressed();
					}
					else if ( returnType == null ) {
						ToastInfo.toastInfo( "订单提交失败，请重试", 0, mContext );
					}
					isCommiting = false;
					loadingDialog.showDialogLoading( false, mContext, null );
				}

			} );
		}

	}

	/**
	 * Skips when no symbol is set or when views are not yet bound (txtSymbolName null); other
	 * exceptions are swallowed.
	 */
	private void onResumeOfMine() {

		try {
			if ( symbolName != null && txtSymbolName != null ) {
				txtSymbolName.setText( "股票名称/代码:" + symbolName + "/" + symbolCode );
				security.symbol = symbolCode;
				security.name = symbolName;
				security.securityType = securityType;

				refreshSecurityData();
			}
		}
		catch ( Exception e ) {
		}

	}

	/**
	 * Picks up the current static symbol fields each time the screen returns to the foreground,
	 * for example after the search screen opened by layout_stock.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		onResumeOfMine();

	}

	/**
	 * Shows placeholder quotes and then fetches on a background task. When there is no network,
	 * run() fetches nothing and over() still calls initSecurityData with whatever security already
	 * holds.
	 */
	private void refreshSecurityData() {
		if ( !isSecurityRequesting ) {
			TextColorSetting.addTextColorGreenEnd( "最新:    0.0", 3, txtNewPrice );
			TextColorSetting.addTextColorGreenEnd( "涨停:    0.0", 3, txtUpStop );
			TextColorSetting.addTextColorGreenEnd( "最高:    0.0", 3, txtMaxPrice );
			TextColorSetting.addTextColorGreenEnd( "跌停:    0.0", 3, txtDownStop );
			TextColorSetting.addTextColorGreenEnd( "最低:    0.0", 3, txtMinPrice );

			isSecurityRequesting = true;
			new AsynTaskUtil().startTaskOnThread( new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {

					isSecurityRequesting = true;
					if ( FenlelinApplication.getContext().isConnectNet ) {

						if ( securityType == 1 ) {
							Logg.e( "刷新股票类型的数据" );
							HttpUpdate.updateStockSecurity( security );

						}
						else {
							HttpUpdate.updateFundSecurity( security );
							Logg.e( "刷新基金类型的数据" );
						}

					}
					return null;
				}

				@Override
				public void over( Object result ) {
					initSecurityData();
					isSecurityRequesting = false;
				}

			} );
		}

	}

	/**
	 * Setting the price text fires the watcher with the rounded price; the lines after it then
	 * recompute canBuyCount from the unrounded marketPrice. Example: activeFund 10000 and price
	 * 12.34 give 810, and the count field gets 800. A market price of 0 or less skips the count
	 * suggestion.
	 */
	private void initSecurityData() {

		String newPrice = NumberUtil.keepDecimalString( security.marketPrice, 2 ); // 最新价格

		edtBuyPrice.setText( NumberUtil.keepDecimalString( security.marketPrice, 2 ) );
		if ( security.marketPrice > 0 ) {
			canBuyCount = (int) ( activeFund / security.marketPrice );
			txtCanBuy.setText( "可买:    " + canBuyCount );

			int temp = canBuyCount;
			temp = temp / 100;
			temp = temp * 100;

			edtBuyCount.setText( "" + temp );
		}

		double zs = security.zs; // 昨天收盘

		Logg.e( "昨天收盘=" + zs );
		// Limits are ±10% of the previous close: zs 10.00 gives 11.00 and 9.00. The float
		// multipliers add a tiny error that two-decimal rounding hides.
		String upStop = NumberUtil.keepDecimalString( zs * 1.1f, 2); // 涨停
		String downStop = NumberUtil.keepDecimalString( zs * 0.9f, 2); // 跌停
		String maxPrice = NumberUtil.keepDecimalString( security.zg, 2); // 最高
		String minPrice = NumberUtil.keepDecimalString( security.zd, 2); // 最低

		// The latest price is shown in red at or above the previous close and in green below it;
		// the limit, high and low colours are fixed.
		if ( security.marketPrice >= zs ) {
			TextColorSetting.addTextColorRedEnd( "最新:    " + newPrice, newPrice.length(), txtNewPrice );
		}
		else {
			TextColorSetting.addTextColorGreenEnd( "最新:    " + newPrice, newPrice.length(), txtNewPrice );
		}
		TextColorSetting.addTextColorRedEnd( "涨停:    " + upStop, upStop.length(), txtUpStop );
		TextColorSetting.addTextColorRedEnd( "最高:    " + maxPrice, maxPrice.length(), txtMaxPrice );

		TextColorSetting.addTextColorGreenEnd( "跌停:    " + downStop, downStop.length(), txtDownStop );
		TextColorSetting.addTextColorGreenEnd( "最低:    " + minPrice, minPrice.length(), txtMinPrice );
	}

	private void searchScurityActivity() {
		JumpActivityUtil.showSearchScurityActivity( this, 2 );
	}

}
