/*
 * Shows one portfolio's holdings and pending orders in a sticky-header list and lets the user buy,
 * add to a holding, sell, or cancel an order. refreshHoldingAndOrder has
 * PortfolioModel.getHoldingAndOrder1 fill a temporary list and portfolioPojo, then copies the rows
 * into dateList, which the adapter reads. It runs on create, 500 ms after a pull-to-refresh, on
 * the update broadcast, and after a successful cancel. Item clicks branch on typeMode: orders open
 * a cancel dialog that sends the request through AsynTaskUtil, and holdings open an add/sell
 * dialog that passes portfolio and symbol data to the edit screens.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baoyz.widget.PullRefreshLayout;
import com.daltafen.activity.EditPorBuyPosActivity;
import com.daltafen.activity.EditPorSellPosActivity;
import com.daltafen.model.PortfolioModel;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_PorBaseAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.pojo.update.S_PorPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 组合详情
 */
public class S_PorListAddDateUpdateActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	PullRefreshLayout layout;
	/**
	 * Taken from the "portfolioId" extra with 0 as the default; every request and every launched
	 * screen uses this id.
	 */
	private long portfolioId;
	private View loadView;// 加载的view
	/**
	 * 数据
	 */
	private ArrayList<S_PorPojo> dateList = new ArrayList<S_PorPojo>();
	/**
	 * adapter
	 */
	private S_PorBaseAdapter adapter;
	/**
	 * stickyListHeadersListView
	 */
	private StickyListHeadersListView stickyList;
	/**
	 * 组合信息
	 */
	private PortfolioDetailPojo portfolioPojo = new PortfolioDetailPojo();

	private ImageView imgSubscribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_pro_list_add);
		imgSubscribe = (ImageView) findViewById(R.id.subscribe);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.menu).setOnClickListener(this);
		portfolioId = getIntent().getLongExtra("portfolioId", 0);
		loadView = findViewById(R.id.loading);
		stickyList = (StickyListHeadersListView) findViewById(R.id.list);
		// While dateList is empty, the list shows loadView in its place.
		stickyList.setEmptyView(loadView);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		// The adapter holds dateList itself, so refreshes must change that list in place rather
		// than assign a new one.
		adapter = new S_PorBaseAdapter(this, dateList, null, 1);
		stickyList.setAdapter(adapter);
		stickyList.setOnItemClickListener(this);
		layout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		layout.setRefreshStyle(4);
		layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload is posted 500 ms after the pull gesture, and the spinner is stopped
				// in the refresh callback.
				layout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshHoldingAndOrder();
					}
				}, 500);
			}
		});

		refreshHoldingAndOrder();

		ReceiverUtil.registerReceiver1(this, receiver, "action_update_portfolio_detail_list_activity");

	}

	private void refreshHoldingAndOrder() {
		// A new list is filled on each call, so dateList keeps showing its old rows until the
		// callback copies the new ones in.
		final ArrayList<S_PorPojo> tempDate = new ArrayList<S_PorPojo>();
		PortfolioModel.getHoldingAndOrder1(mContext, portfolioId, tempDate, portfolioPojo, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// The rows are copied into dateList before the adapter is notified, and tempDate
				// is then emptied because it is not used again.
				dateList.clear();
				dateList.addAll(tempDate);
				tempDate.clear();
				adapter.notifyDataSetChanged();
				layout.setRefreshing(false);
				// 数据为空时候提示
				if (dateList.size() == 0) {
					// With no rows, the placeholder image replaces both the list and the loading
					// view.
					imgSubscribe.setVisibility(View.VISIBLE);
					stickyList.setVisibility(View.GONE);
					loadView.setVisibility(View.GONE);
					imgSubscribe.setImageResource(R.drawable.por_no_data);
				} else {
					// With rows, the list is shown and the placeholder hidden; loadView is left to
					// the list's empty-view handling.
					imgSubscribe.setVisibility(View.GONE);
					stickyList.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 收到组合更新广播后刷新
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_update_portfolio_detail_list_activity")) {
				refreshHoldingAndOrder();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast can start a refresh while the
		// activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The base class handles the click first, and then the back and menu ids are handled here.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.menu:
			buyStock();
			break;
		default:
			break;
		}
	}

	/**
	 * 买入
	 */
	private void buyStock() {
		try {
			// The buy screen gets the portfolio id and name, and balance and longLimit cast to
			// int, so a balance of 1234.9 is sent as 1234.
			Intent i = new Intent(this, EditPorBuyPosActivity.class);
			i.putExtra("porId", portfolioId);
			i.putExtra("porfolio_name", portfolioPojo.name);
			i.putExtra("active_fund", (int) portfolioPojo.balance);
			i.putExtra("long_fund", (int) portfolioPojo.longLimit);
			i.putExtra("long_leverage", portfolioPojo.leverage);
			startActivity(i);
			overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
		} catch (Exception e) {
			// If building or starting the intent throws, this screen is closed instead.
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes dateList directly; typeMode 1 marks a pending order and any other value
		// a holding.
		S_PorPojo pojo = dateList.get(position);
		if (pojo.typeMode == 1) {// 挂单
			performOrder(position);
		} else {// 操作持仓
			performHolding(position);
		}
	}

	/**
	 * adapter中item持仓的点击事件
	 * 
	 * @param position
	 */
	private void performHolding(final int position) {

		// Button index 1 is the add-to-holding choice; any other index leads to selling.
		DialogUtil.showDialogEdit2(this, "操作持仓", "补仓", "卖出", new DialogUtil.OnIndexButtonListener() {
			@Override
			public void onClickIndex(int buttonIndex) {
				Intent i;
				if (buttonIndex == 1) {
					// 补仓
					i = new Intent(mContext, EditPorBuyPosActivity.class);
					try {
						S_PorPojo hold = dateList.get(position);
						// The symbol details go through static fields of the target activity
						// rather than intent extras, so they must be set before startActivity.
						EditPorBuyPosActivity.symbolName = hold.name;
						EditPorBuyPosActivity.symbolCode = hold.symbol;
						EditPorBuyPosActivity.securityType = hold.getSecurityType();
						i.putExtra("porId", portfolioId);
						i.putExtra("porfolio_name", portfolioPojo.name);
						i.putExtra("active_fund", (int) portfolioPojo.balance);
						i.putExtra("long_fund", (int) portfolioPojo.longLimit);
						i.putExtra("long_leverage", portfolioPojo.leverage);
					} catch (Exception e) {
						onBackPressed();
					}
				} else {
					// 卖出
					i = new Intent(mContext, EditPorSellPosActivity.class);
					try {
						S_PorPojo hold = dateList.get(position);
						EditPorSellPosActivity.symbolName = hold.name;
						EditPorSellPosActivity.symbolCode = hold.symbol;
						EditPorSellPosActivity.securityType = hold.getSecurityType();
						i.putExtra("porId", portfolioId);
						i.putExtra("porfolio_name", portfolioPojo.name);
						// The sell screen receives the holding's usableAmount as the sellable
						// count instead of the fund limits the buy screen gets.
						i.putExtra("can_sell_count", hold.usableAmount);
						i.putExtra("long_leverage", portfolioPojo.leverage);
					} catch (Exception e) {
						onBackPressed();
					}
				}
				// Reached for both choices, so the dialog always opens one of the two edit
				// screens.
				startActivity(i);
				overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
			}

		});
	}

	/**
	 * adapter中item挂单的点击事件
	 * 
	 * @param position
	 */
	private void performOrder(final int position) {

		final S_PorPojo order = dateList.get(position);
		DialogUtil.showDialogEdit2(this, "操作在途挂单", "撤单", "取消", new DialogUtil.OnIndexButtonListener() {
			@Override
			public void onClickIndex(int buttonIndex) {
				// Only index 1, the cancel-order choice, does anything; the other button just
				// closes the dialog.
				if (buttonIndex == 1) {
					// 执行撤单的方法
					new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
						@Override
						public Object run() {
							String s = null;
							// Without a network connection s stays null, which over reports as a
							// failed cancel.
							if (FenlelinApplication.getContext().isConnectNet) {
								try {
									// The item was taken on the main thread when the order was
									// clicked, so a later refresh cannot change which order is used.
									S_PorPojo pojo = order;
									String cancelJson = JsonString.getCancelOrderJson(pojo.orderId, portfolioId);
									System.out.println("cancelJson===" + cancelJson);
									String result = PushServerUtil.sendRemoteCommand("MobileCancelOrder", cancelJson,
											Configuration.getInstance(mContext).getUserToken(), 5000);
									Logg.e("result=" + result);
									JSONObject obj = new JSONObject(result);
									// Only the returnType field is used; any network or parse
									// exception leaves s null.
									s = obj.optString("returnType");
								} catch (Exception e) {
								}
							}
							return s;
						}

						@Override
						public void over(Object object) {
							String result = (String) object;
							// Only an exact "SUCCESS" counts, and null or any other value shows
							// the failure toast.
							if (result != null && result.equals("SUCCESS")) {
								// After a successful cancel, the data is refreshed so the
								// cancelled order drops out of the list.
								ToastInfo.toastInfo("撤单成功", 0, mContext);
								// 刷新holding和order的数据
								refreshHoldingAndOrder();
							} else {
								ToastInfo.toastInfo("撤单失败，请稍后尝试", 0, mContext);
							}
						}
					});
				}
			}
		});
	}

}
