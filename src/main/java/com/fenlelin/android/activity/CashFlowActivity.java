/*
 * Shows the broker account's cash-flow records, loading 20 per page, with pull-to-refresh and
 * load-more. autoRefresh starts the first load through onRefresh, which requests page 1;
 * onLoadMore requests the page after the last one that loaded. Page 1 empties the list and writes
 * the cumulative input and spend totals into the two header texts. Each response path ends either
 * the refresh animation or the load-more animation, chosen by isRefeshTop, with SUCCEED or FAIL.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableListView;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterCashFlow;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashFlowActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private TextView typeRedText;
	private TextView typeGreenText;

	private PullableListView exList;
	private ArrayList<CashFlowPojo> list;
	private AdapterCashFlow adapter;

	private ProgressBar barLoading;
	private PullToRefreshLayout refreshLayout;
	/**
	 * The last page number that loaded a list; page numbers start at 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashflow);
		getViews();
	}

	protected void getViews() {
		this.findViewById(R.id.img_back).setOnClickListener(this);
		// The chart icon is hidden, so the img_cashflow branch of onClick cannot be reached from
		// this layout.
		this.findViewById(R.id.img_cashflow).setVisibility(View.GONE);
		barLoading = (ProgressBar) this.findViewById(R.id.bar_loading);
		barLoading.setVisibility(View.GONE);

		typeRedText = (TextView) this.findViewById(R.id.type_red_text);
		typeGreenText = (TextView) this.findViewById(R.id.type_green_text);
		exList = (PullableListView) findViewById(R.id.list);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		// Both pull directions are turned on, so the layout fires onRefresh and onLoadMore.
		exList.setCanTop(true);
		exList.setCanBot(true);

		list = new ArrayList<CashFlowPojo>();

		double red = 0;
		double green = 0;
		for (CashFlowPojo cash : list) {
			if (cash.cashFlowType == 2) {
				red = red + cash.amount;
			} else {
				green = green + cash.amount;
			}
		}
		// The list was just created, so both sums are zero here; these texts show a formatted zero
		// until page 1's totals replace them.
		typeGreenText.setText(NumberUtil.keepDecimalString(Math.abs(red), 2));
		typeRedText.setText(NumberUtil.keepDecimalString(Math.abs(green), 2));

		adapter = new AdapterCashFlow(list, mContext);
		exList.setAdapter(adapter);
		// Starts the first load; the refresh it triggers calls onRefresh, which requests page 1.
		refreshLayout.autoRefresh();

		exList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position indexes list directly; any error while opening the editor is swallowed.
				try {
					JumpActivityUtil.showEditCashFlowActivity(mContext,
							list.get(arg2));
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Sends pageNo, pageSize "20" (as a string) and the broker accountId together with the user
	 * token; isRefeshTop decides which animation each outcome ends.
	 */
	private void getNetInfosPosition(final int indexPage, final boolean isRefeshTop) {
		try{
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			JSONObject object = new JSONObject();
			object.put("pageNo", indexPage);
			object.put("pageSize", "20");
			object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
			S_HttpUtils.httpGetInfo("MobileSyncCashflowPagination", object.toString(), token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// Responses that arrive after the context is no longer valid are dropped, so
					// this screen's views are not touched.
					if(BaseActivity.isContextValid(mContext)){
						if(responseInfo.result!=null){
							String returnType=JsonUtil.getReturnType(responseInfo.result);
							// Only a returnType of SUCCESS is parsed; the value from getReturnCode
							// must itself be a JSON object, otherwise the catch below ends the
							// animation with FAIL.
							if(returnType.equals("SUCCESS")){
								String result=JsonUtil.getReturnCode(responseInfo.result);
								System.out.println("result--===-"+result);
								try {
									JSONObject obj=new JSONObject(result);
									// A page-1 response replaces the list, so a refresh never
									// keeps stale rows, and it updates the header totals.
									if(indexPage==1){
										list.clear();
										adapter.notifyDataSetChanged();
										typeRedText.setText(obj.optDouble("cumulativeInput")+"");
										typeGreenText.setText(obj.optDouble("cumulativeSpend")+"");
									}
									
									JSONArray cashflow=obj.optJSONArray("cashflow");
									ArrayList<CashFlowPojo> listCash=JsonDataSynch.getCashFlowList(cashflow);
									if(listCash!=null){
										list.addAll(listCash);
										adapter.notifyDataSetChanged();
									}
									if(isRefeshTop){
										refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
									}else{
										refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									}
									
									// page moves forward only when a list was parsed. For example,
									// if page 3 returns 12 rows, page becomes 3 and load-end is
									// set because 12 < 20. A failure leaves page unchanged, so the
									// next load-more asks for the same page again.
									if(listCash!=null){
										page=indexPage;
										exList.setLoadEnd(listCash.size()<20);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									if(isRefeshTop){
										refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
									}else{
										refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
									}
								}
								
							}else{
								if(isRefeshTop){
									refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
								}else{
									refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
								}
								
							}
							
						}else{
							// An empty response body only shows a retry toast.
							S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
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
					// Transport failures end whichever animation is running with FAIL and leave
					// page unchanged.
					if(isRefeshTop){
						refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}else{
						refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			});
		}catch(Exception e){
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.onBackPressed();
			break;
		case R.id.img_cashflow:
			JumpActivityUtil.showNormalActivity(this,
					CashFlowChartActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Refresh always starts again from page 1, whatever page has been reached.
		getNetInfosPosition(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		int indexPage = page + 1;
		getNetInfosPosition(indexPage, false);
	}

}
