/*
 * Builds the discover list from four parallel arrays: a null name becomes a divider row (viewType
 * 1), and every other index becomes an entry row with an icon, a label, a tip and a red point. A
 * broadcast receiver, registered in init and unregistered in onDestroy, turns row 1's red point on
 * or off from an unread count. A row tap opens that row's screen by position only when the user is
 * logged in, and the login screen otherwise. Row positions, array indices and the fixed indices 1
 * and 3 used by the red-point methods must all stay in step.
 */
package com.fenlelin.android.fragment.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.RateRankActivity;
import com.fenlelin.android.activity.ShakeActivity;
import com.fenlelin.android.activity.ShopActivity;
import com.fenlelin.android.activity.update.S_InterViewListActivity;
import com.fenlelin.android.activity.update.S_KaiHuActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.activity.update.S_StockBarListActivity;
import com.fenlelin.android.activity.update.S_TopicListHeadersActivity;
import com.fenlelin.android.activity.update.S_UserLoginActivity;
import com.fenlelin.android.adapter.update.S_UserInfoListAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_UserInfoListPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;

import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

/**
 * 首页03,发现Fragment
 */

public class S_HomeFragment03 extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context context;
	private View mRootView = null;
	private S_UserInfoListAdapter adapter;
	private List<S_UserInfoListPojo> date;
	private ListView listView;
	/**
	 * A fixed bar handed to the topic list screen when row 1 is tapped.
	 */
	private S_BarPojo bar;
	private int count = 0;

	/**
	 * imgIds, names, tips and isShowPoint are indexed together in init and all hold 13 items; at a
	 * null name the other arrays' values are ignored. Adding a row means changing all four arrays
	 * and the position cases in onItemClick.
	 */
	private int imgIds[] = {0, R.drawable.s_faxian_relations,
			0, R.drawable.s_faxian_strategy,
			R.drawable.s_faxian_talk, R.drawable.s_faxian_shack, 0,
			R.drawable.s_study_icon, R.drawable.s_faxian_game,
			R.drawable.s_faxian_shop, 0, R.drawable.s_kaihu_key, 0 };
	
	private String[] names = {null, "股友圈", 
			null, "牛人榜", "牛人说股","摇牛股", null, "炒股教程", "K线游戏", "商城", null, "开户", null };
	
	private String[] tips = {"", "","","跟着牛人买卖", "", "", "", "", "",
			"", "", "", "" };

	private boolean[] isShowPoint = {false, false, false, false, false, false,
			false, false, false, false, false, false, false };
	

	// 查询股票未读信息
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Integer.parseInt throws NumberFormatException if the "data01" extra is missing or
			// not a number.
			if (intent.getAction().equals("action_refelsh_stocck_un_read")) {
				String data = intent.getStringExtra("data01");
				int count = Integer.parseInt(data);

				setStockUnRead(count);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.s_fragment_home03, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getViews();

		init();

	}

	private void getViews() {
		context = getActivity();
	}

	private void init() {

		// Paired with the unregisterReceiver call in onDestroy.
		ReceiverUtil.registerReceiver1(context, receiver,
				"action_refelsh_stocck_un_read");

		bar = new S_BarPojo();
		bar.name = "股友圈";
		bar.symbol = "cx999990";
		bar.stockId = 3789;

		date = new ArrayList<S_UserInfoListPojo>();
		listView = (ListView) mRootView.findViewById(R.id.list);

		for (int i = 0; i < names.length; i++) {
			S_UserInfoListPojo pojo = new S_UserInfoListPojo();

			if (names[i] != null) {
				pojo.imgId = imgIds[i];
				pojo.name = names[i];
				pojo.tipValue = tips[i];
				pojo.isShowRedPoint = isShowPoint[i];
				pojo.viewType = 0;
			} else {
				pojo.viewType = 1;
			}
			date.add(pojo);

		}

		adapter = new S_UserInfoListAdapter(((Activity) context), date);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Seeds row 1's red point from the stored unread count, so it is correct before any
		// broadcast arrives.
		setStockUnRead(ConfigurationWu.getInstance(context)
				.getUnReadCountStock());
		setPersonResPoint();

	}

	/**
	 * Row 3's point is shown once: a set stored flag is shown and then cleared, so the next call
	 * hides the point unless the flag has been set again.
	 */
	private void setPersonResPoint() {
		S_UserInfoListPojo pojo = date.get(3);
		if (ConfigurationWu.getInstance(context).getUnReadCountStockPerson()) {
			pojo.isShowRedPoint = true;
			ConfigurationWu.getInstance(context).setUnReadCountStockPerson();
		} else {
			pojo.isShowRedPoint = false;
		}
		pojo.tipValue = "跟着牛人买卖";
		adapter.notifyDataSetChanged();
	    
	}

	private void setStockUnRead(int count) {

		// Index 1 is the row built from names[1].
		S_UserInfoListPojo pojo = date.get(1);

		if (count > 0) {
			pojo.isShowRedPoint = true;
		} else {
			pojo.isShowRedPoint = false;
		}
		adapter.notifyDataSetChanged();
	}
	
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 牛人榜
		case R.id.layout02:
			S_JumpActivityUtil.showNormalActivity((Activity) context,
					RateRankActivity.class);
			UmengUtil.clickEvent(context, "new_click_find_layout_02");
			S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1300 + 3);
			break;
			
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions match the array indices; the divider rows 0, 2, 6, 10 and 12 fall through to
		// default.
		if (Configuration.getInstance(context).checkIsLogin()) {

			switch (position) {

			// 股友圈
			case 1:

				if (Configuration.getInstance(context).checkIsLogin()) {// 已经登录
					S_JumpActivityUtil.showS_TopicListHeadersActivity(
							(Activity) context, S_TopicListHeadersActivity.class,
							bar);
				} else {// 未登录
					S_JumpActivityUtil
							.showLoginCheck(((Activity) context));
				}

				UmengUtil.clickEvent(context, "new_click_find_layout_01");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 2);

				break;

			
			// 牛人榜
			case 3:
				S_JumpActivityUtil.showNormalActivity((Activity) context,
						S_ProtfolioListActivity.class);
				UmengUtil.clickEvent(context, "new_click_find_layout_03");
				// Runs after the stored flag was already used up in init, so this normally hides
				// the point.
				setPersonResPoint();//取消我关注牛人红点
				
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 4);
				
				break;

			// 牛人说股
			case 4:
				S_JumpActivityUtil.showNormalActivity((Activity) context,
						S_InterViewListActivity.class);
				UmengUtil.clickEvent(context, "new_click_find_layout_04");
				
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 5);
				
				break;

			// 摇牛股
			case 5:
				S_JumpActivityUtil.showNormalActivity((Activity) context,
						ShakeActivity.class);
				UmengUtil.clickEvent(context, "new_click_find_layout_05");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 6);
				break;

			case 7:
				S_JumpActivityUtil.showNormalActivity((Activity) context,
						S_StockBarListActivity.class);
				
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 13);
				
				break;

			// K线游戏
			case 8:
				JumpActivityUtil.showWebViewActivity((Activity) context, "K线游戏",
						"http://www.kline-game.example:8085/KLineMaster-wx/KLineGame.html", 0L);
				UmengUtil.clickEvent(context, "new_click_find_layout_07");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 8);
				
				break;

			// 商城
			case 9:
				JumpActivityUtil
						.showNormalActivity((Activity) context,
								ShopActivity.class);
				UmengUtil.clickEvent(context, "new_click_find_layout_08");
				
				S_HttpMode.settingMobileAddUserOpLog((Activity) context,
						1300 + 9);
				
				break;

			// 开户
			case 11:
				S_JumpActivityUtil.showNormalActivity((Activity) context,
						S_KaiHuActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(context, 1300 + 10);
				break;

			default:
				break;
			}
		} else {
			S_JumpActivityUtil.showNormalActivity((Activity) context,
					S_UserLoginActivity.class);
		}
	}
}
