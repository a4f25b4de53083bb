/*
 * Lets the user pick a shop of one broker from a pinyin-sorted list and returns the choice to the
 * caller as an activity result. getViews reads broker_id, and init wires the list and side bar and
 * calls refreshData. refreshData sends MobileQueryBrokerShopInfos in a background run(), and its
 * over() either rebuilds the sorted adapter or shows a retry image. Choosing a row maps its sorted
 * position back to listBroker through oldIndex and puts shop_name and shop_index into the result
 * intent. initAgainButton switches the tips area between hidden, loading and retry states.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import libs.sortbar.PinyinComparator;
import libs.sortbar.SideBar;
import libs.sortbar.SideBar.OnCharChangedListener;
import libs.sortbar.SortAdapter;
import libs.sortbar.SortModel;

public class BrokerShopListActivity extends BaseActivity implements OnClickListener {
	private TextView txtTips;
	private SideBar sideBar;
	private ListView listview;
	private ArrayList<BrokerPojo> listBroker;
	private SortAdapter adapterSort;
	private ArrayList<SortModel> listModel;
	private int brokerId;
	private boolean isRequesting;
	private ImageView imgTryAgain;
	private RelativeLayout layoutTips, layoutLoading;

	/**
	 * Every way out, backWithData included, ends with this slide-down exit animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.screen_up_to_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_shop_list);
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

	/**
	 * Runs inside over() of AsynTaskUtil, on the main thread, before init().
	 */
	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		txtTips = (TextView) findViewById(R.id.txt_tips);
		listview = (ListView) findViewById(R.id.list_broker);
		layoutTips = (RelativeLayout) findViewById(R.id.layout_tips);
		layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
		imgTryAgain = (ImageView) findViewById(R.id.img_try_again);
		imgTryAgain.setOnClickListener(this);
		listBroker = new ArrayList<BrokerPojo>();
		// Defaults to -1 when the caller passes no broker_id. refreshData sends it as the request
		// body in decimal string form.
		brokerId = getIntent().getIntExtra("broker_id", -1);
	}

	protected void init() {
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the sorted row position to a listBroker index through oldIndex, as set up
				// in initListView.
				backWithData(listModel.get(position).oldIndex);
			}
		});
		sideBar.setTextView(txtTips);
		sideBar.setOnCharChangedListener(new OnCharChangedListener() {

			@Override
			public void onSelectedChar(String selectedChar) {
				// adapterSort stays null until a non-empty load, so touching the side bar earlier
				// does nothing.
				if (adapterSort == null) {
					return;
				}
				int position = adapterSort.getPositionByChar(selectedChar.charAt(0));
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
			onBackPressed();
			break;
		case R.id.img_try_again:
			// Shows the loading state first. If a request is still running, refreshData does
			// nothing, and the loading state stays until that request's over() replaces it.
			initAgainButton(false, true);
			refreshData();
			break;
		default:
			break;
		}
	}

	protected void backWithData(int index) {
		try {
			BrokerPojo broker = listBroker.get(index);
			// Reuses the intent this activity was started with as the result, so its original
			// extras go back along with the two shop fields.
			Intent i = getIntent();
			i.putExtra("shop_name", broker.shopName);
			i.putExtra("shop_index", broker.shopIndex);
			// The result must be set before onBackPressed calls finish(), or the caller would not
			// receive it.
			setResult(RESULT_OK, i);
			onBackPressed();
		} catch (Exception e) {

		}
	}

	/**
	 * (false, false) hides the whole tips area, (true, false) shows it with only the retry image,
	 * and (false, true) shows it with only the loading view. Both true would show both.
	 */
	private void initAgainButton(boolean isAgainShow, boolean isLoadingShow) {
		if (isAgainShow || isLoadingShow) {
			layoutTips.setVisibility(View.VISIBLE);
			if (isAgainShow) {
				imgTryAgain.setVisibility(View.VISIBLE);
			} else {
				imgTryAgain.setVisibility(View.GONE);
			}
			if (isLoadingShow) {
				layoutLoading.setVisibility(View.VISIBLE);
			} else {
				layoutLoading.setVisibility(View.GONE);
			}
		} else {
			layoutTips.setVisibility(View.GONE);
		}
	}

	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public Object run() {
					String token = Configuration.getInstance(mContext).getUserToken();
					try {
						String result = PushServerUtil.sendRemoteCommand("MobileQueryBrokerShopInfos", "" + brokerId,
								token, 10000);
						// A non-SUCCESS reply or an IOException makes run() return null, which
						// over() treats like an empty list.
						if (JsonUtil.getReturnType(result).equals("SUCCESS")) {
							String returnCode = JsonUtil.getReturnCodeJson(result);
							ArrayList<BrokerPojo> temp = JsonUtil.getBrokerShopList(returnCode);
							Logg.e("returnCode=" + returnCode);
							return temp;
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
					// An empty or failed load shows the retry image but keeps any rows already on
					// screen.
					if (list != null && list.size() != 0) {
						listBroker.clear();
						listBroker.addAll(list);
						initListView();
						initAgainButton(false, false);
					} else {
						initAgainButton(true, false);
					}
					// Reset on every outcome, so a later retry click can start a new request.
					isRequesting = false;
				}
			});
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private void initListView() {
		int count = listBroker.size();
		listModel = new ArrayList<SortModel>();
		for (int i = 0; i < count; i++) {
			// Entries sort by shop name here, so oldIndex is the only link back to each
			// BrokerPojo.
			SortModel sort = new SortModel(listBroker.get(i).shopName);
			sort.oldIndex = i;
			listModel.add(sort);
		}
		PinyinComparator comparator = new PinyinComparator();
		Collections.sort(listModel, comparator);
		adapterSort = new SortAdapter(this, listModel);
		listview.setAdapter(adapterSort);
	}
}
