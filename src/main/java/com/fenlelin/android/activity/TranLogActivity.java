/*
 * Lists the user's transaction records for the stored broker account, in pages of 20, with
 * pull-down to reload and pull-up to load more. Each pull calls getNetInfosPosition with a page
 * number: page 1 clears the list first, and any other page appends. page remembers the last page
 * that returned data, so load-more always asks for the page after it. A tap opens the edit screen
 * for the record at that row.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableListView;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterSectionTranLog;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易流水
 */
public class TranLogActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private PullableListView exList;
	private ArrayList<TranLogPojo> list;
	private AdapterSectionTranLog adapter;
	/**
	 * Last page whose response held a transaction array. It starts at 1 so the first load-more
	 * asks for page 2.
	 */
	private int page = 1;
	private PullToRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tran_log);
		getViews();
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		exList = (PullableListView) findViewById(R.id.list);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

		refreshLayout.setOnRefreshListener(this);
		exList.setCanTop(true);
		exList.setCanBot(true);
		list = new ArrayList<TranLogPojo>();
		adapter = new AdapterSectionTranLog(list, mContext);
		exList.setAdapter(adapter);

		// The first page is requested through the refresh layout rather than by a direct call.
		refreshLayout.autoRefresh();

		exList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position is used directly as the index into list.
				TranLogPojo tran = list.get(arg2);
				JumpActivityUtil.showEditTranLogActivity(mContext, tran);

			}
		});

	}

	/**
	 * indexPage selects the page, and isRefeshTop selects which refresh-layout finish method is
	 * called: refreshFinish for a pull-down, loadmoreFinish for a pull-up. A status of 0 marks
	 * success and 1 marks failure.
	 */
	private void getNetInfosPosition(final int indexPage, final boolean isRefeshTop) {
		try {
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			JSONObject object = new JSONObject();
			object.put("pageNo", indexPage);
			object.put("pageSize", "20");
			object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
			S_HttpUtils.httpGetInfo("MobileSyncTransactionPagination", object.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// The response may arrive after the screen is gone, so nothing is touched
					// unless the context is still valid.
					if (isContextValid(mContext)) {
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								System.out.println("result--===-" + result);
								try {
									// A page-1 response clears the old rows only once it has
									// arrived, so a failed reload keeps the rows already shown.
									if (indexPage == 1) {
										list.clear();
										adapter.notifyDataSetChanged();
									}
									JSONObject json = new JSONObject(result);
									JSONArray transaction = json.optJSONArray("transaction");
									ArrayList<TranLogPojo> listTran = JsonDataSynch.getTranList(transaction);
									if (listTran != null) {
										list.addAll(listTran);
										adapter.notifyDataSetChanged();
									}
									if (isRefeshTop) {
										refreshLayout.refreshFinish(0);
									} else {
										refreshLayout.loadmoreFinish(0);
									}

									// page advances only when the response held an array. Example:
									// page 2 with 20 records sets page to 2 and keeps load-more
									// enabled; 7 records sets page to 2 and marks the load end.
									if (listTran != null) {// 说明有数据
										page = indexPage;
										exList.setLoadEnd(listTran.size() < 20);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (isRefeshTop) {
										refreshLayout.refreshFinish(1);
									} else {
										refreshLayout.loadmoreFinish(1);
									}
								}
							} else if (isRefeshTop) {
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
				}

				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					if (isRefeshTop) {
						refreshLayout.refreshFinish(1);
					} else {
						refreshLayout.loadmoreFinish(1);
					}
				}
			});
		} catch (Exception e1) {

		}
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

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getNetInfosPosition(1, true);

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		int indexPage;
		// Requests the page after the last one that returned data. If that request fails, page
		// stays the same and the next pull-up retries it.
		indexPage = page + 1;
		getNetInfosPosition(indexPage, false);

	}

}
