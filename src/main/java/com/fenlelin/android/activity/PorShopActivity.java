/*
 * Shows the subscription cards that can be bought for the portfolio id passed in the intent,
 * inside a pull-to-refresh frame that starts loading as soon as the screen is created. getNetInfos
 * fetches the card list and the user's current credits. It rebuilds the shared data list, putting
 * a trial card at index 0 when the server sends no free card, marks the card at selectIndex, and
 * hands off to clickItem. clickItem switches the panels and enables the buy button only when the
 * user has enough credits. onClick sends the matching redeem or buy request for the selected card.
 * A broadcast receiver, registered in onCreate and unregistered in onDestroy, offers a reload
 * after a successful payment.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.update.S_ProtFolioCardAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ProCardPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.update.S_ProServiceDescriptionDialog;
import com.fenlelin.android.view.update.WindmillHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PorShopActivity extends BaseActivity implements View.OnClickListener, IConstantUtil.onItemClickListener {
	/**
	 * Read from the "por_id" extra, or -1 when the extra is absent; sent as text in the card
	 * request and passed to the coupon and buy calls.
	 */
	private long porId;
	private int ownerId;
	/**
	 * User's credit balance from the last response; clickItem compares it with the selected card's
	 * price to decide whether buying is allowed.
	 */
	private int currentCredits;
	private MagicTextView needPoints;
	private MagicTextView myPoints;
	/**
	 * The adapter holds this same list, so it is changed in place and then announced with
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<S_ProCardPojo> data;
	/**
	 * Set when a card name contains "免费". It decides whether index 0 is redeemed as a coupon or
	 * bought, and which panel clickItem shows.
	 */
	private boolean isHaveFreeCard = false;
	private View  urchaseCombinationLayout, experienceCardLayout, deficiencyfIntegralLayout;
	private RecyclerView recyclerView;
	private S_ProtFolioCardAdapter adapter;
	private LButton btn;
	private PtrClassicFrameLayout ptr;
	/**
	 * Position of the checked card; it is kept across refreshes, so a reload reselects the same
	 * position.
	 */
	private int selectIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_por_shop);
		Intent intent = getIntent();
		porId = intent.getLongExtra("por_id", -1);
		ownerId = intent.getIntExtra("ownerId", -1);
		// Registered before the first load so a payment broadcast is caught while the screen is
		// open; onDestroy removes it.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_pay_success_point");
		
		experienceCardLayout = findViewById(R.id.experienceCardLayout);
		urchaseCombinationLayout = findViewById(R.id.urchaseCombinationLayout);
		deficiencyfIntegralLayout = findViewById(R.id.deficiencyfIntegralLayout);
		needPoints = (MagicTextView) findViewById(R.id.needPoints);
		myPoints = (MagicTextView) findViewById(R.id.myPoints);
		
		btn = (LButton) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		findViewById(R.id.getCardBtn).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.shopPoint).setOnClickListener(this);
		findViewById(R.id.topLayoutInfo).setOnClickListener(this);
		findViewById(R.id.agreement).setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		data = new ArrayList<S_ProCardPojo>();
		int spanCount = 1;
		// A span count of 1 with horizontal orientation lays the cards out in a single row that
		// scrolls sideways.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new S_ProtFolioCardAdapter(data, mContext);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
		ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr_main);
		ptr.setPullToRefresh(false);
		ptr.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getNetInfos();
			}
		});
		WindmillHeader header = new WindmillHeader(mContext);
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		// autoRefresh runs onRefreshBegin, so the first load goes through the same path as a
		// manual refresh.
		ptr.autoRefresh();
	}

	private void getNetInfos() {
		try {
			// The token is read on every call, so a request always uses the current login.
			String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetSubscriptionCard", porId + "", userToken, new S_HttpUtils.OnHttpResult() {
				@Override
				public void httpOnStart() {
					
				}
				
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> obj) {
					System.out.println("obj====" + obj.result);
					// A response that arrives after the screen is gone is dropped, and the refresh
					// is then not completed either.
					if (isContextValid(mContext)) {
						if (obj.result != null) {
							// Any return type other than SUCCESS leaves the list unchanged and
							// shows no toast, but the refresh still completes below.
							if (JsonUtil.getReturnType(obj.result).equals("SUCCESS")) {
								String string = JsonUtil.getReturnCode(obj.result);
								try {
									JSONObject object = new JSONObject(string);
									JSONArray jsonArray = object.optJSONArray("cardList");
									JSONObject jsonObject = object.optJSONObject("subscription_card");
									currentCredits = jsonObject.optInt("currentCredits");
									// Cleared before the rebuild so a refresh replaces the cards
									// instead of appending to them.
									data.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject ob = jsonArray.optJSONObject(i);
										S_ProCardPojo pojo = new S_ProCardPojo();
										String name = ob.optString("name");
										// A free card is renamed "体验卡" so clickItem and onClick
										// treat it as the trial card; its merId is kept for the
										// coupon call.
										if (name.contains("免费")) {
											isHaveFreeCard = true;
											pojo.name = "体验卡";
											pojo.isCheck = true;
										} else {
											pojo.name = name;
											pojo.isCheck = false;
										}
										pojo.credits = ob.optInt("credits");
										pojo.days = ob.optString("value");
										pojo.merId = ob.optInt("merId");
										data.add(pojo);
									}
									// With no free card, a seven-day trial card is made and priced
									// from the first card. A name with "月" gives (credits/30)*7
									// with integer division, so 300 gives 70 and 100 gives 21. Any
									// other name gives credits*7, so 10 gives 70. An empty list
									// gives 0.
									if (!isHaveFreeCard) {
										int points = 0;
										if(data.size()>0){
											S_ProCardPojo pojoTemp = data.get(0);
											if(pojoTemp.name.contains("月")){
												points = (data.get(0).credits/30)*7;
											}else{
												points = data.get(0).credits*7;
											}
										}
										S_ProCardPojo pojo = new S_ProCardPojo();
										pojo.name = "体验卡";
										pojo.days = "七天";
										pojo.credits = points;
										pojo.isCheck = true;
										// Inserting at index 0 shifts the server cards right and
										// makes the trial card the default selection while
										// selectIndex is 0.
										data.add(0, pojo);
									}
									// Overrides the isCheck values set above so that only the card
									// at selectIndex is checked.
									for (int i = 0; i < data.size(); i++) {
										if(i==selectIndex){
											data.get(i).isCheck = true;
										}else{
											data.get(i).isCheck = false;
										}
									}
									adapter.notifyDataSetChanged();
									// Runs after the adapter update so the panels and button match
									// the selection; data.get requires selectIndex to be below the
									// new list size.
									clickItem(selectIndex);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
						ptr.refreshComplete();
					}
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					// On failure only the refresh indicator stops; the cards already shown stay.
					ptr.refreshComplete();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.topLayoutInfo:
			// Each branch logs a fixed operation code through S_HttpMode before acting.
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1532);
			new S_ProServiceDescriptionDialog(this).setDialogContentView(R.layout.s_pro_service_content_type01).setPositiveListener("完成", new S_ProServiceDescriptionDialog.OnPositiveListener() {
				@Override
				public void onClick(S_ProServiceDescriptionDialog dialog) {
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.getCardBtn:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1535);
			FenlelinApplication.clickType = 1;
			S_JumpActivityUtil.showS_MeCardsListActivity(mContext,1,0,"");
			break;
		case R.id.shopPoint:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1536);
			JumpActivityUtil.showNormalActivity(PorShopActivity.this, RechargeActivity.class);
			break;
		case R.id.agreement:
			JumpActivityUtil.showWebViewActivity(mContext, "股票赢家协议", "http://www.policy-site.example/policy.html", 0);
			break;
		case R.id.btn:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1534);
			// 购买的
			S_ProCardPojo pojo = data.get(selectIndex);
			if (pojo.name.equals("体验卡")) {
				if (isHaveFreeCard) {
					S_HttpMode.setMobileCouponPortfolio(mContext, porId, pojo.merId,false);
				} else {
					S_HttpMode.setMobileBuyMerchant(mContext, pojo.merId,porId);
				}
			} else {
				S_HttpMode.setMobileBuyMerchant(mContext, pojo.merId,porId);
			}
			break;
		}
	}

	@Override
	public void onItemClick(View view, int postion) {
		clickItem(postion);
		S_HttpMode.settingMobileAddUserOpLog(mContext, 1533);
	}

	private void clickItem(int postion) {
		// Stored so the buy button and later refreshes act on this card.
		selectIndex = postion;
		S_ProCardPojo pojo = data.get(postion);
		if (pojo.name.contains("体验卡")) {
			urchaseCombinationLayout.setVisibility(View.GONE);
			deficiencyfIntegralLayout.setVisibility(View.GONE);
			// A free trial card needs no credit check, so only the experience panel is shown and
			// the button is enabled.
			if (isHaveFreeCard) {
				experienceCardLayout.setVisibility(View.VISIBLE);
				setBtnClick(true);
			}else{
				// A generated trial card costs credits and is checked like a paid card. For
				// example, a balance of 50 against a price of 70 disables the button and shows the
				// shortfall panel.
				experienceCardLayout.setVisibility(View.GONE);
				setBtnClick(false);
				urchaseCombinationLayout.setVisibility(View.VISIBLE);
				//设置积分
				myPoints.setText(currentCredits+"");
				needPoints.setText(pojo.credits+"");
				if (currentCredits<pojo.credits) {
					setBtnClick(false);
					deficiencyfIntegralLayout.setVisibility(View.VISIBLE);
				}else{
					setBtnClick(true);
					deficiencyfIntegralLayout.setVisibility(View.GONE);
				}
			}
			
		} else {
			// Paid card: shows both numbers, then enables the button only when the balance covers
			// the price.
			experienceCardLayout.setVisibility(View.GONE);
			urchaseCombinationLayout.setVisibility(View.VISIBLE);
			//设置积分
			myPoints.setText(currentCredits+"");
			needPoints.setText(pojo.credits+"");
			if (currentCredits<pojo.credits) {
				setBtnClick(false);
				deficiencyfIntegralLayout.setVisibility(View.VISIBLE);
			}else{
				setBtnClick(true);
				deficiencyfIntegralLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Clickability and background change together, so a gray button is always one that cannot be
	 * clicked.
	 */
	private void setBtnClick(boolean isCanClick) {
		btn.setClickable(isCanClick);
		if (isCanClick) {
			btn.setBackgroundResource(R.drawable.s_login_button_flag_bg);
		}else{
			btn.setBackgroundResource(R.drawable.s_login_button_flag_bg_gray);
		}
	}
	/**
	 * After a payment-success broadcast, shows a dialog whose button reruns autoRefresh so the new
	 * credit balance and cards are loaded.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_pay_success_point")) {
				new S_ProServiceDescriptionDialog(PorShopActivity.this).setDialogContentView(R.layout.s_pro_service_content_type03).setPositiveListener("立即刷新", new S_ProServiceDescriptionDialog.OnPositiveListener() {
					@Override
					public void onClick(S_ProServiceDescriptionDialog dialog) {
						dialog.dismiss();
						ptr.autoRefresh();
					}
				}).show();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}
}
