/*
 * Hosts a tabbed pager of portfolio lists and reacts to two broadcasts that change the bottom bar
 * and refresh the second tab. onCreate marks the static proIndex flag, then defers view lookup and
 * pager setup to the completion of an empty background task. The pager adapter receives the
 * "couponId" and "merDesc" extras and exposes the fragment kept as fragment2. The receiver updates
 * myCount, which the bottom button passes to the broker list. A refresh broadcast can also show a
 * one-time card dialog controlled by S_HoldPositionActivity.isShowDialog.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.widget.LTabIndicatorPro;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.adapter.update.S_TabPagerProAdapter;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.fragment.update.S_ProtfolioListFramgment;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;

public class S_ProtfolioListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * True while this screen exists, from onCreate until onDestroy; S_ProSettingActivity also sets
	 * it false.
	 */
	public static boolean proIndex = false;

	private Context context;
	private LTabIndicatorPro lineTabIndicator;
	private ViewPager viewPager;
	private S_ProtfolioListFramgment fragment2;
	private View botLayout;
	/**
	 * Last count received from "action_show_pro_view"; it stays 0 until one arrives.
	 */
	private int myCount;

	private Intent intent;
	private long couponId;
	private String merDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_protfolio_list);
		context = this;
		proIndex = true;
		// getViews and init both run on completion, on the UI thread, getViews first, so the
		// receiver is registered and the pager set up only after views are looked up.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object result) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		intent = getIntent();
		// Defaults to -1 when no coupon id was passed.
		couponId = intent.getLongExtra("couponId", -1);
		merDesc = intent.getStringExtra("merDesc");

		lineTabIndicator = (LTabIndicatorPro) findViewById(R.id.tab_indicator);
		botLayout = findViewById(R.id.botLayout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
	}

	private void init() {
		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_show_pro_view", "action_refelash_pro_view");

		// Keeps up to three pages on each side of the current one alive, so the tab fragments are
		// not rebuilt when switching.
		viewPager.setOffscreenPageLimit(3);
		S_TabPagerProAdapter adapter = new S_TabPagerProAdapter(
				context, ((FragmentActivity) context)
						.getSupportFragmentManager(), merDesc, couponId);
		viewPager.setAdapter(adapter);
		// Kept so a refresh broadcast can reload that fragment directly.
		fragment2 = adapter.getFragment();

		lineTabIndicator.setViewPager(viewPager);
		// Always opens on the first tab, without animation.
		viewPager.setCurrentItem(0, false);
	}

	public void setRefelashIndex() {
		viewPager.setCurrentItem(1, false);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("action_show_pro_view")) {
				String data = intent.getStringExtra("data01");
				// "data01" must be a decimal string; anything else makes parseInt throw inside the
				// receiver. A count of 0 shows the bottom layout and any other count hides it.
				myCount = Integer.parseInt(data);
				if (myCount == 0) {
					botLayout.setVisibility(View.VISIBLE);
				} else
					botLayout.setVisibility(View.GONE);
			} else if (action.equals("action_refelash_pro_view")) {
				// A refresh switches to tab index 1 before reloading its fragment.
				setRefelashIndex();
				if (fragment2 != null)
					fragment2.onRefresh();

				if (S_HoldPositionActivity.isShowDialog) {
					new LAlertDialog.Builder(mContext)
							.setTitle("股哥温馨提示")
							.setMessage("恭喜您获得实盘免费体验卡")
							.setCancelable(false)
							.setPositiveButton("关闭",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											S_HttpMode
													.settingMobileAddUserOpLog(
															mContext, 1211);
											// Closing the dialog stores the first-card flag;
											// choosing "use" opens the card list instead.
											ConfigurationWu.getInstance(
													mContext)
													.setFirstCardPoint(true);
										}
									})
							.setNegativeButton("去使用",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											S_HttpMode
													.settingMobileAddUserOpLog(
															mContext, 1210);
											S_JumpActivityUtil
													.showS_MeCardsListActivity(
															mContext, 1, 0, "");
										}
									}).show();

					// Cleared right after showing, so later refresh broadcasts don't show the
					// dialog again until the flag is set elsewhere.
					S_HoldPositionActivity.isShowDialog = false;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		proIndex = false;
		// init registers the receiver only once the background task is done.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			// The op code is logged after onBackPressed, unlike the other screens, which log
			// first.
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1503);
			break;
		case R.id.btn:
			S_JumpActivityUtil.showBrokerListActivity(mContext,
					BrokerListActivity.class, 1, myCount);
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1510);
			break;
		}
	}

}
