/*
 * Shows a second checklist plus the user's points from a server lookup; each row's icon reflects a
 * ConfigurationWu flag recording whether that row has been tapped. The deferred getViews and init
 * set up the views and the isNewUser layout, then initOtherTips reads the flags and requests user
 * info. onResume repeats it, so returning from an opened screen shows the updated icon. Row taps
 * log an analytics event and go through clickIndex, which opens the target and, for most rows,
 * stores the flag.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltafen.activity.PortfolioListActivity;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_MyIntegralActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

import libs.umeng.UmengUtil;

public class GuideTwoActivity extends BaseActivity implements OnClickListener {
	private ImageView img01,img02,img03,img04,img05;
	private TextView txtNext;
	private TextView jifenView;
	private ImageView imgBack;
	/**
	 * Holds the last user returned by the points lookup; it is only read here for its jifen value.
	 */
	private UserPojo mUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_two);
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
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		findViewById(R.id.layout01).setOnClickListener(this);
		findViewById(R.id.layout02).setOnClickListener(this);
		findViewById(R.id.layout03).setOnClickListener(this);
		findViewById(R.id.layout04).setOnClickListener(this);
		findViewById(R.id.layout05).setOnClickListener(this);
		findViewById(R.id.btn_01).setOnClickListener(this);
		findViewById(R.id.btn_02).setOnClickListener(this);
		findViewById(R.id.layout05).setOnClickListener(this);
		img01=(ImageView) findViewById(R.id.img_01);
		img02=(ImageView) findViewById(R.id.img_02);
		img03=(ImageView) findViewById(R.id.img_03);
		img04=(ImageView) findViewById(R.id.img_04);
		img05=(ImageView) findViewById(R.id.img_05);
		txtNext=(TextView) findViewById(R.id.txt_next);
		txtNext.setOnClickListener(this);
		jifenView=(TextView) findViewById(R.id.jifen_view);
	}
	
	protected void init() {
		// With the isNewUser extra true, the next text replaces the back arrow; both lead to
		// onBackPressed.
		boolean isNewUser=getIntent().getBooleanExtra("isNewUser", false);
		if(isNewUser){
			imgBack.setVisibility(View.GONE);
			txtNext.setVisibility(View.VISIBLE);
		}else{
			imgBack.setVisibility(View.VISIBLE);
			txtNext.setVisibility(View.GONE);
		}
		initOtherTips();
	}
	
	private void initOtherTips() {
		// All five icons and the points request sit in one try, so an exception silently skips
		// everything after it. If this runs from onResume before getViews, the null views throw
		// and are caught the same way.
		try {
			/* 是否点击过开户 */
			boolean isClickOpenAccount = ConfigurationWu.getInstance(mContext).getUserClickOpenAccount();
			if (!isClickOpenAccount) {
				img01.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img01.setBackgroundResource(R.drawable.agree_press);
			}
			/* 是否点击过投资策略 */
			boolean isClickStrategyProfile=ConfigurationWu.getInstance(mContext).getUserClickStrategyProfile();
			if (!isClickStrategyProfile) {
				img02.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img02.setBackgroundResource(R.drawable.agree_press);
			}
			/* 是否点击过推荐给朋友圈 */
			boolean isClickShareApp=ConfigurationWu.getInstance(mContext).getUserClickShareApp();
			if (!isClickShareApp) {
				img03.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img03.setBackgroundResource(R.drawable.agree_press);
			}
			/* 是否点击过客户端 */
			boolean isClickAPP=ConfigurationWu.getInstance(mContext).getUserClickDownloadApp();
			if (!isClickAPP) {
				img04.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img04.setBackgroundResource(R.drawable.agree_press);
			}
			/* 是否点击过学习赚钱 */
			boolean isClickMoney=ConfigurationWu.getInstance(mContext).getUserClickStudyGetMoney();
			if (!isClickMoney) {
				img05.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				img05.setBackgroundResource(R.drawable.agree_press);
			}
			/* jifen */
			long userId = Configuration.getInstance(mContext).getUserId();
			// The callback sets the points text only for a non-null user and keeps the result in
			// mUser.
			ContactsUtil.getUserInfo(userId, new ICallBack() {

				@Override
				public void result(Object object,int resultType) {
					mUser = (UserPojo) object;
					if(mUser!=null){
						jifenView.setText("已有积分： " + mUser.jifen);
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Flags set in clickIndex show up on the icons here when the user comes back from the
		// opened screen.
		initOtherTips();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
			case R.id.txt_next:
				onBackPressed();
				break;
			case R.id.btn_01:
				// btn_01 and btn_02 open the level guide page and the points screen without
				// touching any flag.
				UmengUtil.clickEvent(mContext, "click_level_in_help");
				JumpActivityUtil.showWebViewActivity(mContext, "升级攻略", "http://www.stockapp.example/dailytasks.html");
				break;
			case R.id.btn_02:
				UmengUtil.clickEvent(mContext, "click_jifen_in_help");
				JumpActivityUtil.showNormalActivity(mContext, S_MyIntegralActivity.class);
				break;
			case R.id.layout01:
				UmengUtil.clickEvent(mContext, "click_open_broker_in_help");
				clickIndex(1);
				break;
			case R.id.layout02:
				UmengUtil.clickEvent(mContext, "click_portfolio_in_winner");
				clickIndex(2);
				break;
			case R.id.layout03:
				UmengUtil.clickEvent(mContext, "click_share_in_winner");
				clickIndex(3);
				break;
			case R.id.layout04:
				UmengUtil.clickEvent(mContext, "click_download_app_in_help");
				clickIndex(4);
				break;
			case R.id.layout05:
				UmengUtil.clickEvent(mContext, "click_study_get_money_in_help");
				clickIndex(5);
				break;
		}
	}

	/**
	 * Indexes 1 to 5 match layout01 to layout05; any other value does nothing.
	 */
	private void clickIndex(int index) {
		switch (index) {
			case 1:
				JumpActivityUtil.showNormalActivity(mContext,BrokerMomentActivity.class);
				// The flag is stored after the launch call; the icon changes only when
				// initOtherTips runs again, as in onResume.
				ConfigurationWu.getInstance(mContext).setUserClickOpenAccount(true);
				break;
			case 2:
				JumpActivityUtil.showNormalActivity(mContext,PortfolioListActivity.class);
				ConfigurationWu.getInstance(mContext).setUserClickStrategyProfile(true);
				break;
			case 3:
				// This row presses its icon directly as well as storing the flag, so the change
				// shows without waiting for initOtherTips.
				img03.setBackgroundResource(R.drawable.agree_press);
				BaiduShareUtil.showShareApp(mContext);
				ConfigurationWu.getInstance(mContext).setUserClickShareApp(true);
				break;
			case 4:
				// The user id goes into the query; for example, id 42 gives
				// cooperation.html?userId=42&device=android. This case stores no ConfigurationWu
				// flag, so the tap does not change img04.
				JumpActivityUtil.showWebViewActivity(mContext,"合作伙伴","http://www.stockapp.example/cooperation.html?userId="+Configuration.getInstance(mContext).getUserId()+"&device=android");
				break;
			case 5:
				JumpActivityUtil.showNormalActivity(mContext,StockStudyActivity.class);
				ConfigurationWu.getInstance(mContext).setUserClickStudyGetMoney(true);
				break;
		}
	}
}
