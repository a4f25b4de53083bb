/*
 * A three-level region picker: each instance lists provinces, the cities of the "province" extra,
 * or the counties of the "town" extra, depending on which intent extras are absent. Picking a
 * province starts a new instance of this activity that carries that province. Picking at the
 * second or third level builds a display string, broadcasts it with "action_update_city", and then
 * broadcasts "finish_self", which closes every instance that registered for it. Each level loads
 * its names off the main thread through CityUtil and sorts them with PinyinComparator into
 * listModel. A side letter bar then jumps the list to the first entry for a letter.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.CityUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;

import java.util.ArrayList;
import java.util.Collections;

import libs.sortbar.PinyinComparator;
import libs.sortbar.SideBar;
import libs.sortbar.SortAdapter;
import libs.sortbar.SortModel;
import libs.umeng.UmengUtil;

public class CityListActivity extends BaseActivity implements View.OnClickListener {

	private SortAdapter adapterSort;

	private ListView listview;
	private ArrayList<String> listCity;
	private ArrayList<SortModel> listModel;
	private SideBar sideBar;
	private TextView txtTips;
	private TextView txtTitle;

	/**
	 * Holds one of the three Index_ constants, which init sets. chooseCity switches on it to
	 * decide what a tap does.
	 */
	private int cityIndex;
	private final int Index_Province = 1;
	private final int Index_Town = 2;
	private final int Index_Country = 3;

	private String sProvince = null;
	private String sTown = null;
	private String sCountry = null;
	private String countryCity;
	private RelativeLayout layoutTips;

	@Override
	public void onBackPressed() {
		// Back closes only this instance with the downward slide, so the earlier levels stay open
		// underneath.
		UmengUtil.clickEvent(mContext, "click_back_in_city");
		finish();
		overridePendingTransition(0, R.anim.screen_up_to_down);
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in init, which runs inside the async over callback.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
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

	protected void getViews() {

		findViewById(R.id.img_back).setOnClickListener(this);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		txtTips = (TextView) findViewById(R.id.txt_tips);
		listview = (ListView) findViewById(R.id.list_city);

		txtTitle = (TextView) findViewById(R.id.txt_title);

		layoutTips = (RelativeLayout) findViewById(R.id.layout_tips);

		listCity = new ArrayList<String>();

		// getStringExtra returns null for a missing extra, and these nulls decide the level that
		// init shows.
		Intent temp = getIntent();
		sProvince = temp.getStringExtra("province");
		sTown = temp.getStringExtra("town");
		sCountry = temp.getStringExtra("country");
	}

	protected void init() {
		// Registering for "finish_self" lets a completed pick made in any level's instance close
		// this one as well.
		ReceiverUtil.registerReceiver1(mContext, receiver, Action);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				chooseCity(arg2);
			}
		});

		// The extras are checked in order, and the first null one decides the level. For example,
		// an intent carrying only province "X" gives the town level, and refreshTown lists the
		// cities of X.
		if (sProvince == null) {
			txtTitle.setText("省份");
			cityIndex = Index_Province;
			refreshProvince();
		} else if (sTown == null) {
			txtTitle.setText("市区");
			cityIndex = Index_Town;
			refreshTown();
		} else if (sCountry == null) {
			txtTitle.setText("县");
			cityIndex = Index_Country;
			refreshCountry();
		}

		// 设置右侧触摸监听
		sideBar.setTextView(txtTips);
		sideBar.setOnCharChangedListener(new SideBar.OnCharChangedListener() {

			@Override
			public void onSelectedChar(String s) {
				// 该字母首次出现的位置
				if (adapterSort == null) {
					return;
				}
				// getPositionByChar returns -1 when no entry starts with that letter, and in that
				// case the list does not move.
				int position = adapterSort.getPositionByChar(s.charAt(0));
				Log.e("staker", "position=" + position);
				if (position != -1) {
					listview.setSelection(position);
				}

			}
		});
	}

	private final String Action = "finish_self";
	/**
	 * Runs when any instance finishes a pick, and closes this instance with the same animation as
	 * back.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UmengUtil.clickEvent(mContext, "click_done_in_city");
			finish();
			overridePendingTransition(0, R.anim.screen_up_to_down);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * arg2 is a position in listModel, which has been re-sorted, so the name must come from
	 * listModel and not from listCity. Any exception is swallowed, for example a tap before
	 * listModel exists.
	 */
	protected void chooseCity(int arg2) {
		try {
			String city = listModel.get(arg2).content;
			switch (cityIndex) {
			case Index_Province:
				sProvince = city;
				Intent intent = new Intent(this, CityListActivity.class);

				intent.putExtra("province", sProvince);
				startActivity(intent);
				overridePendingTransition(R.anim.screen_down_to_up, R.anim.screen_nothing);
				break;
			case Index_Town:
				sTown = city;
				// For the "直辖市" entry the province name is left out. For example, province "A" and
				// town "B" give "A B", while a "直辖市" province gives just "B".
				if (sProvince.equals("直辖市")) {
					countryCity = new StringBuffer().append(sTown).toString();
				} else {
					countryCity = new StringBuffer().append(sProvince).append(" ").append(sTown).toString();
				}

				// The chosen region is broadcast before the finish broadcast, so listeners get the
				// value while the picker closes.
				ReceiverUtil.sendBroadcast1(mContext, countryCity, "action_update_city");
				ReceiverUtil.sendBroadcast(mContext, Action);
				break;
			case Index_Country:
				sCountry = city;
				if (sProvince.equals("直辖市")) {
					countryCity = new StringBuffer().append(sTown).append(" ").append(sCountry).toString();
				} else {
					// At county level the format is "A B,C", or "B C" when the province is the
					// "直辖市" entry.
					countryCity = new StringBuffer().append(sProvince).append(" ").append(sTown).append(",").append(sCountry).toString();
				}
				ReceiverUtil.sendBroadcast1(mContext, countryCity, "action_update_city");
				ReceiverUtil.sendBroadcast(mContext, Action);
				break;
			}

		} catch (Exception throwable) {
		}
	}

	private void refreshProvince() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				ArrayList<String> list = null;
				try {
					list = CityUtil.getProvinces(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public void over(Object object) {
				ArrayList<String> temp = (ArrayList<String>) object;
				// A failed load returns null, which leaves the list empty and the loading layout
				// in whatever state the layout gives it.
				if (temp != null) {
					// The "直辖市" entry is removed so that it is not offered at the province level.
					temp.remove("直辖市");
					listCity.clear();
					listCity.addAll(temp);
					initListView();
					initLayoutLoading(false);
				}
			}
		});
	}

	private void refreshTown() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				ArrayList<String> list = null;
				try {
					list = CityUtil.getTownsByProvince(mContext, sProvince);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public void over(Object object) {
				ArrayList<String> temp = (ArrayList<String>) object;
				if (temp != null) {
					listCity.clear();
					listCity.addAll(temp);
					initListView();
					initLayoutLoading(false);
				}
			}
		});
	}

	private void refreshCountry() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				ArrayList<String> list = null;
				try {
					list = CityUtil.getCountyByTown(mContext, sTown);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			@Override
			public void over(Object object) {
				ArrayList<String> temp = (ArrayList<String>) object;
				if (temp != null) {
					listCity.clear();
					listCity.addAll(temp);
					initListView();
					initLayoutLoading(false);
				}
			}
		});

	}

	private void initLayoutLoading(boolean isLoadingShow) {
		if (isLoadingShow) {
			layoutTips.setVisibility(View.VISIBLE);
		} else {
			layoutTips.setVisibility(View.GONE);
		}

	}

	private void initListView() {
		// This rebuilds listModel from scratch and replaces the adapter each time a level's data
		// arrives.
		int count = listCity.size();
		Logg.e("count=" + count);
		listModel = new ArrayList<SortModel>();
		for (int i = 0; i < count; i++) {
			SortModel sort = new SortModel(listCity.get(i));
			listModel.add(sort);
		}
		// 根据a-z进行排序源数据
		PinyinComparator comparator = new PinyinComparator();
		Collections.sort(listModel, comparator);
		adapterSort = new SortAdapter(this, listModel);
		listview.setAdapter(adapterSort);
	}
}
