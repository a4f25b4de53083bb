/*
 * Lists the portfolios of the user id passed in the launching intent, page by page, in a pull-down
 * list. refreshData fetches the next page and either replaces or extends listPor, while
 * isRequesting and isDataEnd decide whether a fetch may start. Pull-to-refresh and the
 * update_portfolio_mine broadcast reset paging so the list reloads from page 1. Tapping an item
 * opens its detail screen.
 */
package com.daltafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daltafen.adapter.AdapterPortfolio;
import com.daltafen.model.PortfolioModel;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.PortfolioPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

public class PortfolioListActivity2 extends BaseActivity implements View.OnClickListener {
	private PullDownListView listView;
	private AdapterPortfolio adapter;
	private ArrayList<PortfolioPojo> listPor;
	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	/**
	 * Number of the last page requested. 0 means nothing is loaded yet, so the next fetch asks for
	 * page 1.
	 */
	private int page = 0;
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_list2);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object idata) {
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listView = (PullDownListView) findViewById(R.id.list_view);
		// A missing extra gives -1, which is passed unchanged to the fetch.
		userId = getIntent().getLongExtra("userId", -1);
	}

	protected void init() {
		listView.setHeaderBackground(Color.parseColor("#11000000"));
		ReceiverUtil.registerReceiver1(mContext, receiver, "update_portfolio_mine");
		listPor = new ArrayList<PortfolioPojo>();
		// The adapter's callback calls refreshData without resetting paging. It therefore loads
		// the next page unless a request is running or the end was reached.
		adapter = new AdapterPortfolio(mContext, listPor, new ICallBack() {
			
			@Override
			public void result(Object listData, int nextPage) {
				refreshData();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// List positions are one ahead of listPor: position 1 opens listPor[0].
					// Positions without an entry are ignored.
					JumpActivityUtil.showPortfolioDetailActivity2(mContext, listPor.get(position - 1).por_id);
				} catch (Exception e) {
				}
			}
		});
		listView.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isDataEnd = false;
				page=0;
				refreshData();
			}
		});
		refreshData();
	}

	private void refreshData() {
		// page is incremented before the request, so the callback can test page == 1 to choose
		// between replacing and appending.
		if (!isRequesting && !isDataEnd) {
			isRequesting = true;
			page++;
			PortfolioModel.getBrokerPortfolioList(userId, page, new ICallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void result(Object listData, int nextPage) {
					isRequesting = false;
					listView.setOnRefreshComplete();
					ArrayList<PortfolioPojo> temp = (ArrayList<PortfolioPojo>) listData;
					if (temp != null) {
						// Fewer than 25 items marks the last page: 24 items stop further loads,
						// while exactly 25 allow another.
						if (temp.size() < 25) {
							isDataEnd = true;
						}
						if (page == 1) {
							listPor.clear();
							listPor.addAll(temp);
							adapter.notifyDataSetChanged();
						} else {
							listPor.addAll(temp);
							adapter.notifyDataSetChanged();
						}

					} else {
						// A null result rolls page back, so the next call asks for the same page
						// again.
						page--;
					}
				}
			});
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as pull-to-refresh. The reload is skipped if a request is already
			// running.
			page = 0;
			isDataEnd = false;
			refreshData();
		}
	};

	@Override
	public void onDestroy() {
		// init registers the receiver only once the background task is done.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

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
}
