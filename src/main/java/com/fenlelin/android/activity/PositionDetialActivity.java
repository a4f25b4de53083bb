/*
 * Shows the details of one held position. getViews reads the symbol, name, ids and flags from the
 * launching Intent into static and instance fields, finds the views, builds a two-page pager of
 * position fragments, and starts the follow-status request. init then fills the title and sets up
 * the pager and the bottom panel. The follow-status reply stores the stock id and the followed
 * flag, which setFellow and the topic button use later, so the follow toggle depends on that reply
 * having arrived. Other classes can read the shared state through the static fields and the public
 * getters.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.LFrameLayout;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_TopicAddActivity;
import com.fenlelin.android.adapter.SimpleViewPagerAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.PositionDetailFragment01;
import com.fenlelin.android.fragment.PositionDetailFragment02;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.IndexView;

import java.util.ArrayList;

import libs.bottom.view.PosBottomView;

import org.json.JSONException;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class PositionDetialActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so each instance that runs getViews overwrites it; it is -1 when the Intent carries
	 * no position_id.
	 */
	public static long positionId;
	public static String sSymbol = "";
	public static String sSymbolName = "";
	/**
	 * Overwritten from the security_type extra, which defaults to 1 when the extra is missing.
	 */
	public static int securityType = SecurityType.Type_Stock;
	/**
	 * Per-instance copy of the static symbol, taken in getViews. The page listener and the title
	 * click use it, so they keep this screen's value even if another instance later rewrites
	 * sSymbol.
	 */
	private String mSymbol = "";
	private String mSymbolName = "";
	private boolean isLocalLoadDate = false;
	private boolean isNowPostion = false;
	private boolean isNeedsShareBtn = false;
	private long brokerAccountId;
	private MagicTextView followStockText;
	private LFrameLayout followStockBtn,addTopicBtn;
	private View viewMark, fragment3Layout;
	private ImageView imgMore;
	private TextView txtTitle, txtSymbol;
	private PosBottomView bottomView;
	private ViewPager viewPager;
	private IndexView indexView;
	private SimpleViewPagerAdapter adapter;
	private ArrayList<Fragment> listFg;
	private PositionDetailFragment01 detialFg01;
	/**
	 * Server id from the follow-status reply. It stays 0 until that reply succeeds, and setFellow
	 * and the topic draft then use it.
	 */
	private long  stockId;
	/**
	 * True when the user follows the stock; setFellow reads it to pick the endpoint and flips it
	 * on success.
	 */
	private boolean checkFellow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_detial);
		// getViews and init both run in the task's over step, on the UI thread, getViews first;
		// init reads the views and adapter that getViews creates, so the two must keep this order.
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
	 * Accessors for Intent flags set in getViews; before getViews runs they return the field
	 * defaults false, 0 and false.
	 */
	public boolean getLocal() {
		return isLocalLoadDate;
	}

	public long getBrokerAccountId() {
		return brokerAccountId;
	}

	public boolean getIsNowPostion() {
		return isNowPostion;
	}

	/**
	 * Must run before init: it sets sSymbol, creates the adapter that init attaches, and starts
	 * getNetInfos.
	 */
	private void getViews() {
		try {
			Intent i = getIntent();
			sSymbol = i.getStringExtra("symbol_code");
			sSymbolName = i.getStringExtra("symbol_name");
			positionId = i.getLongExtra("position_id", -1);
			brokerAccountId = i.getLongExtra("brokerAccountId", -1);
			securityType = i.getIntExtra("security_type", 1);
			isLocalLoadDate = i.getBooleanExtra("isLocalLoadDate", false);
			isNowPostion = i.getBooleanExtra("isNowPostion", false);
			isNeedsShareBtn = i.getBooleanExtra("isNeedsShareBtn", false);
		} catch (Exception e) {
			// Any failure while reading extras blanks the symbol and name, which makes the
			// substring in init fail and close the screen; getStringExtra also yields null when
			// the extra is absent.
			sSymbol = "";
			sSymbolName = "";
		}
		mSymbol = sSymbol;
		mSymbolName = sSymbolName;
		followStockBtn = (LFrameLayout) findViewById(R.id.followStockBtn);
		followStockBtn.setOnClickListener(this);
		addTopicBtn = (LFrameLayout) findViewById(R.id.addTopicBtn);
		addTopicBtn.setOnClickListener(this);
		followStockText = (MagicTextView) findViewById(R.id.followStockText);
		findViewById(R.id.titleLayoutBig).setOnClickListener(this);
		bottomView = (PosBottomView) findViewById(R.id.bottom_view);
		viewMark = findViewById(R.id.view_mark);
		findViewById(R.id.img_back).setOnClickListener(this);
		imgMore = (ImageView) findViewById(R.id.img_more);
		fragment3Layout = findViewById(R.id.fragment3Layout);
		imgMore.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtSymbol = (TextView) findViewById(R.id.txt_symbol);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indexView = (IndexView) findViewById(R.id.index_view);
		listFg = new ArrayList<Fragment>();
		detialFg01 = new PositionDetailFragment01();
		PositionDetailFragment02 detialFg02 = new PositionDetailFragment02();
		listFg.add(detialFg01);
		listFg.add(detialFg02);
		adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), listFg);
		// Started last, so followStockBtn, addTopicBtn and followStockText are already assigned
		// when the callback uses them.
		getNetInfos();
	}
	
	public String getSymbol(){
		return sSymbol;
	}
	
	public String getName(){
		return sSymbolName;
	}

	private void init() {
		txtTitle.setText(sSymbolName);
		// Publishes the current symbol to EditMomentActivity's static field.
		EditMomentActivity.sSymbol = sSymbol;
		try {
			// Drops the first two characters, so "AB1234" shows "1234". A null symbol or one
			// shorter than two characters throws, and the catch leaves the screen through
			// onBackPressed.
			txtSymbol.setText(sSymbol.substring(2));
		} catch (Exception e) {
			PositionDetialActivity.this.onBackPressed();
		}

		if (isNeedsShareBtn)
			imgMore.setVisibility(View.VISIBLE);
		else
			imgMore.setVisibility(View.GONE);

		indexView.setIndexCount(2);
		indexView.setCurrentIndex(0);

		viewPager.setAdapter(adapter);
		// A limit of 2 covers both pages, so neither fragment is torn down while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				indexView.setCurrentIndex(arg0);
				bottomView.setIndex(arg0);
				// Page 1 swaps the code for a fixed label, and page 0 restores the code from
				// mSymbol.
				if (arg0 == 1)
					txtSymbol.setText("交易记录");
				else
					txtSymbol.setText(mSymbol.substring(2));
				if (arg0 == 2) {
					indexView.setVisibility(View.GONE);
					if (isNeedsShareBtn)
						imgMore.setVisibility(View.GONE);
					fragment3Layout.setVisibility(View.VISIBLE);
				} else {
					indexView.setVisibility(View.VISIBLE);
					if (isNeedsShareBtn)
						imgMore.setVisibility(View.VISIBLE);
					fragment3Layout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Keeps the overlay viewMark in step with the panel when the panel shows or dismisses
		// itself.
		bottomView.setOnStatusListener(new PosBottomView.onStatusListener() {
			
			@Override
			public void onShow() {
				viewMark.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onDismiss() {
				viewMark.setVisibility(View.GONE);
			}
		});
	
	}
	
	/**
	 * 判断用户是否关注持仓
	 */
	private void getNetInfos(){
		// Sends stockId 0 together with the symbol. The reply's followed flag sets the button
		// label and checkFellow, and its stockId is kept for later calls.
		try {
			JSONObject obj = new JSONObject();
			obj.put("stockId", 0);
			obj.put("symbol", sSymbol);
			String token =  Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileCheckUserFollowedStock", obj.toString(),token,new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// Every UI change below is guarded by isContextValid; a null result or a reply
					// type other than SUCCESS leaves the label, flag and buttons unchanged.
					if (isContextValid(mContext)) {
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String  result = JsonUtil.getReturnCode(responseInfo.result);
								try {
									JSONObject obj = new JSONObject(result);
									boolean followed = obj.optBoolean("followed");
									if (followed) {
										followStockText.setText("删自选");
										checkFellow = true;
									}else {
										followStockText.setText("加自选");
										checkFellow = false;
									}
									stockId = obj.optLong("stockId");
									// The two buttons are made visible only here, so a failed or
									// rejected check leaves them with the visibility set by the
									// layout.
									followStockBtn.setVisibility(View.VISIBLE);
									addTopicBtn.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				
				@Override
				public void httpOnStart() {
					
				}
				
				@Override
				public void httpOnLoading(long total, long current,boolean isUploading) {
					
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					
				}
			});
		} catch (Exception e) {

		}
	}
	
	/**
	 * 加自选 或删自选
	 */
	private void setFellow(){
		// Sends the stockId kept by getNetInfos. When checkFellow is true it calls
		// MobileCancelFollowStock, and when false it calls MobileFollowStock.
		try {
			JSONObject obj = new JSONObject();
			obj.put("followStockId", stockId);
			String token =  Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo(checkFellow?"MobileCancelFollowStock":"MobileFollowStock", obj.toString(),token,new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if (isContextValid(mContext)) {
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								// The label and checkFellow flip only after a SUCCESS reply, so
								// local state follows the server; for example, true becomes false
								// with the label "加自选".
								if (checkFellow) {
									followStockText.setText("加自选");
									checkFellow = false;
								}else {
									followStockText.setText("删自选");
									checkFellow = true;
								}
								
								S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {

									public Object runing() {
										return null;
									}

									@SuppressLint("NewApi")
									public void result(Object result) {

									}
								});
								ferrisTask.Execute();
							}else {
								// A reply type other than SUCCESS and a transport failure both
								// show the same toast and leave checkFellow unchanged.
								S_ToastUtils.toast("设置失败", mContext);
							}
						}
					}
				
				}
				
				@Override
				public void httpOnStart() {
					
				}
				
				@Override
				public void httpOnLoading(long total, long current,boolean isUploading) {
					
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					S_ToastUtils.toast("设置失败", mContext);
					
				}
			});
		} catch (Exception e) {

		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MobclickAgent.onEvent(mContext, "watch_pos_stock_detail");
			this.onBackPressed();
			break;
		case R.id.img_more:
			clickMore();
			break;
		case R.id.titleLayoutBig:
			// When logged in, opens the security screen with this instance's name and symbol;
			// otherwise it routes to the login check.
			if(Configuration.getInstance(mContext).checkIsLogin()){
				JumpActivityUtil.showSecurityActivity(mContext, mSymbolName, mSymbol, (short)1);
			}else{
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.addTopicBtn:
			S_BarPojo bar = new S_BarPojo();
			// The topic draft carries the stockId from the follow check, which is 0 if that check
			// has not succeeded.
			bar.stockId = stockId;
			S_JumpActivityUtil.showS_TopicAddActivity(mContext, S_TopicAddActivity.class,bar);
			break;
		case R.id.followStockBtn:
			// 关注
			setFellow();
			break;
		default:
			break;
		}

	}

	private void clickMore() {
		if (bottomView.isShow()) {
			bottomView.dismiss();
			viewMark.setVisibility(View.GONE);
		} else {
			// Hands the panel the position data held by the first fragment each time it opens.
			bottomView.setPositionPojo(detialFg01.getPositionPojo());
			bottomView.show();
			viewMark.setVisibility(View.VISIBLE);
		}
	}
}
