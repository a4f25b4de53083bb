/*
 * Shows the broker list fetched from the push server, sorted by the pinyin order of broker names,
 * with a side bar that jumps to the first entry for a letter. onCreate puts off getViews and init
 * until the over() callback of an empty AsynTaskUtil task. init wires the listeners and calls
 * refreshData: its background run() sends MobileQueryBrokerInfos, and its over() copies the result
 * into listBroker and rebuilds the sorted adapter in initListView. Tapping a row maps the sorted
 * position back to listBroker through SortModel.oldIndex, sets the alias in editAlias and hands
 * the broker to ImportSingleActivity before closing.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.material.dialog.SimpleHUD;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_KaiHuActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_HttpMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import libs.sortbar.PinyinComparator;
import libs.sortbar.SideBar;
import libs.sortbar.SideBar.OnCharChangedListener;
import libs.sortbar.SortAdapter;
import libs.sortbar.SortModel;
import libs.umeng.UmengUtil;

public class BrokerListActivity extends BaseActivity implements OnClickListener {
	private TextView txtTips;
	private SideBar sideBar;
	private ListView listview;
	/**
	 * Brokers in server order. The oldIndex values in listModel point into this list, so it may
	 * only be replaced together with a rebuild of listModel.
	 */
	private ArrayList<BrokerPojo> listBroker;
	private SortAdapter adapterSort;
	/**
	 * Sorted view of listBroker that the adapter shows. Row positions index this list, not
	 * listBroker.
	 */
	private ArrayList<SortModel> listModel;
	/**
	 * Set while a query is in flight, so refreshData starts at most one at a time. It is cleared
	 * in over().
	 */
	private boolean isRequesting;
	private int modeType;
	private int myCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_list);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				// init needs the views and listBroker that getViews sets up, so it runs only after
				// getViews returns.
				getViews();
				init();
			}
		});
	}

	/**
	 * Runs inside over() of AsynTaskUtil, so its view lookups happen on the main thread.
	 */
	protected void getViews() {
		Intent intent = getIntent();
		modeType = intent.getIntExtra("modeType", 0);
		myCount = intent.getIntExtra("myCount", 0);
		// Both extras default to 0, so the tips banner appears only when the caller passes
		// modeType 1 and either omits myCount or passes 0.
		if (modeType == 1 && myCount == 0) {
			findViewById(R.id.tipsLayout).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.khLayout).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_broker);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		txtTips = (TextView) findViewById(R.id.txt_tips);
		listBroker = new ArrayList<BrokerPojo>();
	}

	protected void init() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmengUtil.clickEvent(mContext, "click_broker_list_item");
				// position is a row in the sorted listModel, and oldIndex turns it back into a
				// listBroker index. For example, server order [B, A] sorts to [A, B], so tapping
				// row 0 edits listBroker index 1.
				editAlias(listModel.get(position).oldIndex);
			}
		});
		sideBar.setTextView(txtTips);
		sideBar.setOnCharChangedListener(new OnCharChangedListener() {

			@Override
			public void onSelectedChar(String selectedChar) {
				// adapterSort stays null until the first non-empty load, so touching the side bar
				// before then does nothing.
				if (adapterSort == null) {
					return;
				}
				// getPositionByChar returns -1 when no row matches the letter. Only the first
				// character of the selection is used.
				int position = adapterSort.getPositionByChar(selectedChar.charAt(0));
				Log.e("staker", "position=" + position);
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// The numbers passed to settingMobileAddUserOpLog are sent as they stand. Each button
			// logs its own code before acting.
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1511);
			MobclickAgent.onEvent(mContext, "back_in_choose_broker");
			onBackPressed();
			break;
		case R.id.khLayout:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1512);
			S_JumpActivityUtil.showNormalActivity(mContext, S_KaiHuActivity.class);
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		// A second call while a request is running returns at once, without showing the HUD again.
		if (!isRequesting) {
			isRequesting = true;
			SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public Object run() {
					String token = Configuration.getInstance(mContext).getUserToken();
					try {
						// The request body is an empty JSON object and the call times out after
						// 10000 ms. Only IOException is caught here.
						String result = PushServerUtil.sendRemoteCommand("MobileQueryBrokerInfos", "{}", token,
								10000);
						// Any reply type other than SUCCESS makes run() return null, just as a
						// caught IOException does.
						if (JsonUtil.getReturnType(result).equals("SUCCESS")) {
							String returnCode = JsonUtil.getReturnCodeJson(result);
							return JsonUtil.getBrokerList(returnCode);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void over(Object object) {
					ArrayList<BrokerPojo> list = (ArrayList<BrokerPojo>) object;
					// A null or empty result leaves listBroker and the current adapter as they
					// were, so a failed refresh keeps the old rows on screen.
					if (list != null && list.size() != 0) {
						listBroker.clear();
						listBroker.addAll(list);
						initListView();
					}
					// The flag and the HUD are reset on every outcome, whether the load succeeded
					// or not.
					isRequesting = false;
					SimpleHUD.dismiss();
				}
			});
		}
	}

	private void editAlias(int index) {
		BrokerPojo broker = listBroker.get(index);
		// Keeps the name up to and including the first 券 character as the alias. A name of the
		// form X券Y gives X券, and a name without that character gets it appended.
		final String[] strs = broker.brokerName.split("券");
		String name = strs[0] + "券";
		UmengUtil.clickEvent(mContext, "click_broker_set_name");
		broker.brokerAlias = name;

		// The broker object itself, now carrying the alias, is passed on. finish() then closes
		// this list, so Back from the next screen does not return here.
		S_JumpActivityUtil.showImportSingleActivity(mContext, ImportSingleActivity.class, broker, true);
		finish();
	}

	/**
	 * 为ListView填充数据
	 */
	private void initListView() {
		int count = listBroker.size();
		// listModel is rebuilt on every load. oldIndex records each entry's position in listBroker
		// before Collections.sort reorders it, so that clicks can be mapped back.
		listModel = new ArrayList<SortModel>();
		for (int i = 0; i < count; i++) {
			SortModel sort = new SortModel(listBroker.get(i).brokerName);
			sort.oldIndex = i;
			listModel.add(sort);
		}
		PinyinComparator comparator = new PinyinComparator();
		Collections.sort(listModel, comparator);
		// A new adapter replaces any earlier one. Once adapterSort is non-null, the side bar
		// listener starts acting.
		adapterSort = new SortAdapter(this, listModel);
		listview.setAdapter(adapterSort);
	}
}
