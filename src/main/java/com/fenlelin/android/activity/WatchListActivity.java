/*
 * Lists the user's active watchlist and keeps it current. The startup task loads the stored list
 * and builds the adapter, then init wires up the list listeners and starts a refresh. Each refresh
 * reads the stored list, updates it over HTTP, saves the prices and copies the result into the
 * shared list. Deleting sends a remote command and removes the row on success. isRequesting
 * serialises the refresh and delete work.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterWatchlist;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.WatchlistPojo;
import com.fenlelin.android.sqlite.WatchlistManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;

import java.util.ArrayList;

import libs.umeng.UmengUtil;

public class WatchListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layoutAddWatch;
	private ImageView imgAddWatch;
	private PullDownListView listviewWatch;
	/**
	 * getViews hands this same list instance to the adapter. Refreshes and deletes change it in
	 * place, so assigning a new list would detach it from the adapter.
	 */
	private ArrayList<WatchlistPojo> listWatch;
	private LoadingDialog loadingDialog;
	/**
	 * Starts true so startRefreshing and deleteWatchlist return at once until the startup task's
	 * run() has built the views and the adapter.
	 */
	private boolean isRequesting = true;
	private AdapterWatchlist adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlist);

		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Views are looked up and the first list is loaded inside run(). Clearing the
				// guard here lets the refresh in init go ahead.
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object result) {
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);
		imgAddWatch = (ImageView) findViewById(R.id.img_add_watch);
		imgAddWatch.setOnClickListener(this);

		layoutAddWatch = (LinearLayout) findViewById(R.id.layout_add_watch);
		listviewWatch = (PullDownListView) findViewById(R.id.list_watchlist);
		listWatch = new ArrayList<WatchlistPojo>();

		// The empty list made just above is replaced by the stored watchlist before the adapter
		// captures it.
		listWatch = WatchlistManager.getActiveWatchlist();
		adapter = new AdapterWatchlist(this, listWatch);
	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();

		listviewWatch.setAdapter(adapter);
		listviewWatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// List positions are one ahead of listWatch indexes, because position 0 has no
					// entry; for example, position 3 opens listWatch index 2. An out-of-range
					// index is swallowed.
					toScurityDetailActivity(listWatch.get(position - 1));
				} catch (Exception e) {
				}
			}
		});

		listviewWatch.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A long press on position 0 does nothing. Otherwise button 1 opens the details,
				// and any other button deletes index position − 1.
				if (position != 0) {
					DialogUtil.showDialogEdit2(mContext, "操作自选股", "查看详情",
							"删除自选", new DialogUtil.OnIndexButtonListener() {
								@Override
								public void onClickIndex(int buttonIndex) {
									if (buttonIndex == 1) {
										toScurityDetailActivity(listWatch
												.get(position - 1));
									} else {
										deleteWatchlist(
												listWatch.get(position - 1),
												position - 1);
									}
								}
							});
				}
				return false;
			}
		});
		listviewWatch
				.setOnRefreshListener(new PullDownListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						startRefreshing();
					}
				});

		initAddButton();
		startRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes every time the activity comes back to the foreground. At startup this call and
		// the one in init may overlap, and the guard drops the later one.
		startRefreshing();
	}

	private void initAddButton() {
		try {
			if (listWatch == null || listWatch.size() == 0) {
				layoutAddWatch.setVisibility(View.VISIBLE);
			} else {
				layoutAddWatch.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	private void startRefreshing() {
		if (isRequesting) {
			return;
		}

		isRequesting = true;
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// The stored list is updated over HTTP, and prices are written back only when it
				// has entries. That same list object is handed to over.
				ArrayList<WatchlistPojo> list = WatchlistManager
						.getActiveWatchlist();
				HttpUpdate.updateWatchlistData(list);
				if (list != null && list.size() != 0) {
					WatchlistManager.updateWatchlistPrice(list);
				}
				return list;
			}

			@Override
			public void over(Object result) {
				try {
					@SuppressWarnings("unchecked")
					ArrayList<WatchlistPojo> list = (ArrayList<WatchlistPojo>) result;
					// A null list leaves the shown rows and the pull-down state unchanged.
					if (list != null) {
						listWatch.clear();
						listWatch.addAll(list);
						listviewWatch.setOnRefreshComplete();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				// The guard is cleared and the empty-state placeholder recomputed on every
				// outcome, including a failed cast.
				isRequesting = false;

				initAddButton();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_search:
		case R.id.img_add_watch:
			toSearchScurityActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除自选股
	 * */
	private void deleteWatchlist(final WatchlistPojo watch, final int indexList) {
		if (isRequesting) {
			return;
		}

		UmengUtil.clickEvent(mContext, "send_delete_watchlist");
		loadingDialog.showDialogLoading(true, this, null);
		isRequesting = true;
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String returnType;
				try {
					String stringJson = JsonString
							.getDeleteWatchJson(watch.symbol);
					String token = Configuration.getInstance(mContext)
							.getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileDeleteWatchList", stringJson,
							token, 10000);
					// Any exception, including one from a null reply, gives a null return type,
					// which over treats as failure.
					returnType = JsonUtil.getReturnType(result);
					if (returnType.equals("SUCCESS")) {
						PushServerUtil.updateDataFromServer();
					}
				} catch (Exception e) {
					returnType = null;
				}
				return returnType;
			}

			@Override
			public void over(Object result) {
				String retType = (String) result;

				loadingDialog.showDialogLoading(false, mContext, null);
				isRequesting = false;
				if ("SUCCESS".equals(retType)) {
					// Removes the row by the index captured when the dialog opened. On any other
					// outcome the list is left as it was and no message is shown.
					listWatch.remove(indexList);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void toSearchScurityActivity() {
		JumpActivityUtil.showSearchScurityActivity(this, 1);
	}

	private void toScurityDetailActivity(WatchlistPojo watch) {
		// 类型 1 打开个股话题页
		if (watch.securityType == 1) {
			JumpActivityUtil.showStockTopicActivity(mContext, watch.symbol,
					watch.name);
		} else {
			// Every type other than 1 opens the security page, which receives the type as well.
			JumpActivityUtil.showSecurityActivity(this, watch.name,
					watch.symbol, watch.securityType);
		}
	}
}
