/*
 * Hosts three tabs, each running another activity, and sends a log call to the server when the
 * user switches tabs. onCreate reads the starting tab from the "index" extra, builds one tab for
 * each name, and selects the starting tab before attaching the change listener. The tab names
 * double as tab tags, which the listener matches to pick the log code.
 */
package com.fenlelin.android.activity.update;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrovel.fzh.activity.HqStockActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.util.update.S_HttpMode;

public class S_TabViewsActivity extends TabActivity {

	private TabHost mTabHost;
	private Intent intent;

	/**
	 * Intent_1 carries the token and isSelf; the other two carry no extras.
	 */
	private Intent Intent_1, Intent_2, Intent_3;// 设置不同Item对应跳转的Activity
	private int index;//传递过去的值

	/**
	 * Matched to mTextviewArray by position, so both arrays must keep the same length.
	 */
	private int[] mImageViewArray = { R.drawable.s_tab_item_01,// 设置图标
			R.drawable.s_tab_item_02, R.drawable.s_tab_item_03 };

	/**
	 * Each name also becomes its tab's tag, which onTabChanged compares against these same
	 * literals.
	 */
	private String[] mTextviewArray = { "自选", "持仓", "行情" };// 选项卡Item名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_tab_views);
		intent = getIntent();
		// index counts from 1, and a missing extra gives 1, which is the first tab.
		index = intent.getIntExtra("index", 1);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Setup with the LocalActivityManager must run before tabs whose content is an Intent can
		// be added.
		mTabHost.setup(getLocalActivityManager());
		// The token is read once, at creation, and is passed only to the first tab.
		String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
		Intent_1 = new Intent(S_TabViewsActivity.this, S_WatchListActivity.class);
		Intent_1.putExtra("token",token);//接收者界面的intent要在此界面获取并把值传过去,传数中包括token和一个INT类型的参数
		Intent_1.putExtra("isSelf", 1);//传值判断是不是自己
		Intent_2 = new Intent(S_TabViewsActivity.this,S_HoldPositionActivity.class);
		Intent_3 = new Intent(S_TabViewsActivity.this,HqStockActivity.class);
		
		S_BarPojo bar = new S_BarPojo();
		bar.name = "资讯吧";
		bar.symbol = "cx999993";
		bar.stockId = 3772L;
		
		for (int i = 0; i < mTextviewArray.length; i++) {// 循环设置
			View view = View.inflate(S_TabViewsActivity.this, R.layout.tab_item_view,
					null);
			ImageView im = (ImageView) view.findViewById(R.id.imageview);
			im.setImageResource(mImageViewArray[i]);
			TextView tv = (TextView) view.findViewById(R.id.textview);
			tv.setText(mTextviewArray[i]);
			view.findViewById(R.id.unreadCountText).setVisibility(View.GONE);
			TabHost.TabSpec spec = null;
			// The chain covers i from 0 to 2, one branch for each of the three names.
			if (i == 0) {
				spec = mTabHost.newTabSpec(mTextviewArray[i])
						.setIndicator(view).setContent(
								Intent_1);
			} else if (i == 1) {
				spec = mTabHost.newTabSpec(mTextviewArray[i])
						.setIndicator(view).setContent(Intent_2);
			} else if (i == 2) {
				spec = mTabHost.newTabSpec(mTextviewArray[i])
						.setIndicator(view).setContent(Intent_3);
			}
			mTabHost.addTab(spec);
		}

		//根据index设置那个tabhost被选择,index的值为1/2/3相当于tabhost中的下标0/1/2
		mTabHost.setCurrentTab(index - 1);

		// The listener is attached after setCurrentTab, so the starting selection is not logged;
		// only later switches are.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each tab sends its own op code, and a tag that matches none of the three logs
				// nothing.
				if(tabId.equals("自选")){
					S_HttpMode.settingMobileAddUserOpLog(S_TabViewsActivity.this, 1212);
				}else if(tabId.equals("持仓")){
					S_HttpMode.settingMobileAddUserOpLog(S_TabViewsActivity.this, 1213);
				}else if(tabId.equals("行情")){
					S_HttpMode.settingMobileAddUserOpLog(S_TabViewsActivity.this, 1214);
				}
			}
		});

	}
}
