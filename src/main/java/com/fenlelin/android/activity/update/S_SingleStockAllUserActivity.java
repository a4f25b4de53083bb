/*
 * Shows the users holding one stock, named by the S_BarPojo passed in the "bar" extra, as a paged
 * pull-to-refresh list. onRefresh asks getNetInfos for page 1 and replaces the rows; onLoadMore
 * asks for the next page and appends. getListDate parses each reply into the shared date list that
 * the adapter renders. page moves forward only after a successful reply. Tapping a row opens that
 * user's home screen.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicSingleStockListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_SingleStockPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单只股票的持股用户列表页面
 */
public class S_SingleStockAllUserActivity extends BaseActivity implements View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Its stockId and symbol go out with every page request, and getListDate overwrites stockId
	 * from each reply.
	 */
	private S_BarPojo bar;
	private View noDataImg;
	private PullableRecyclerView list;
	/**
	 * Last page loaded successfully; it changes only on a SUCCESS reply, so a failed load-more
	 * asks for the same page again next time.
	 */
	private int page = 1;// 当前页
	private LinearLayout rootView;
	/**
	 * The adapter is built on this same list, so parsing into it and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<S_SingleStockPojo> date;

	private PullToRefreshLayout refreshLayout;
	private S_TopicSingleStockListAdapter adapter;
	private long userId;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_single_stock_all_user);
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		bar = (S_BarPojo) intent.getSerializableExtra("bar");// 股票信息
		noDataImg = findViewById(R.id.noDataImg);
		findViewById(R.id.btn_back).setOnClickListener(this);
		userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		rootView = (LinearLayout) findViewById(R.id.contentLayout);
	}

	/**
	 * Builds the list and pull-to-refresh views in code and adds them to contentLayout; nothing
	 * here requests data, and within this class getNetInfos is called only from onRefresh and
	 * onLoadMore.
	 */
	private void init() {
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 线性显示
		list.setLayoutManager(layoutManager);

		date = new ArrayList<S_SingleStockPojo>();
		refreshLayout = new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);

		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date, refreshLayout, true, true, true);
		rootView.addView(refreshLayout);

		adapter = new S_TopicSingleStockListAdapter(date, mContext);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);

	}

	/**
	 * Requests one page of 30 shareholders; isRefeshTop chooses between replacing rows and
	 * finishing the refresh header, or appending and finishing the load-more footer.
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("pageSize", 30);
			obj.put("pageNo", indexPage);
			obj.put("stockId", bar.stockId);
			obj.put("symbol", bar.symbol);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetStockShareholderList", obj.toString(),token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// Returns without touching any view when isContextValid rejects mContext, so a
					// reply that arrives after the screen closes is dropped.
					if (!isContextValid(mContext))
						return;
					if (responseInfo.result != null) {
						System.out.println("responseInfo.result========" + responseInfo.result);
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							String result = JsonUtil.getReturnCode(responseInfo.result);
							getListDate(result, isRefeshTop);
							// Only a refresh updates the empty-data image, because an appended
							// page cannot leave the list empty.
							if (isRefeshTop) {
								if (date.size() == 0) {
									noDataImg.setVisibility(View.VISIBLE);
								} else {
									noDataImg.setVisibility(View.GONE);
								}
								// Success branches pass 0 to refreshFinish or loadmoreFinish, and
								// failure branches pass 1.
								refreshLayout.refreshFinish(0);
							} else {
								refreshLayout.loadmoreFinish(0);
								list.setCanBot(true);
							}
							page = indexPage;
						} else {
							if (isRefeshTop) {
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);
							}
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					if (isRefeshTop) {
						refreshLayout.refreshFinish(1);
					} else {
						refreshLayout.loadmoreFinish(1);
					}
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnStart() {
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Rows are cleared only for a refresh and only once a reply has arrived, so the old rows stay
	 * on screen until a refresh succeeds.
	 */
	private void getListDate(String result, boolean isRefeshTop) {
		try {
			JSONObject objResult = new JSONObject(result);
			objResult.optJSONObject("sse");
			if (isRefeshTop) {
				date.clear();
			}

			// optLong yields 0 when stockId is absent, and that 0 is then sent with later page
			// requests.
			bar.stockId = objResult.optLong("stockId");
			JSONArray jsa = objResult.optJSONArray("shareholderList");
			for (int i = 0; i < jsa.length(); i++) {
				S_SingleStockPojo pojo = new S_SingleStockPojo();
				JSONObject obj = jsa.getJSONObject(i);
				pojo.userId = obj.optLong("userId");
				pojo.avatar = S_StringUtils.getFenlelin_Pic_Dri(obj.optString("avatar"));
				pojo.brokerName = obj.optString("brokerName");
				pojo.winRate = obj.optDouble("winRate");
				pojo.monthRate = obj.optDouble("monthRate");
				pojo.beforeThreeMonthsRate = obj.optDouble("beforeThreeMonthsRate");
				pojo.weight = obj.optInt("weight");
				pojo.isCertification = obj.optInt("isCertification");
				pojo.portfolioId = obj.optInt("portfolioId");

				// Maps the weight code to a holding label: weight 2 gives "半仓", and a missing
				// weight reads as 0 and gives "无".
				switch (pojo.weight) {
				case 1:
					pojo.weightName = "轻仓";
					break;
				case 2:
					pojo.weightName = "半仓";
					break;
				case 3:
					pojo.weightName = "重仓";
					break;

				default:
					pojo.weightName = "无";
					break;
				}

				date.add(pojo);
			}

			// A page with fewer than 20 rows sets the end flag on the list; onRefresh clears it
			// before reloading page 1.
			if (jsa.length() < 20) {
				list.setLoadEnd(true);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With page 2 loaded, this requests page 3, and page becomes 3 only after that request
		// succeeds.
		int indexPage = this.page + 1;
		getNetInfos(indexPage, false);
	}

	@Override
	public void onItemClick(View view, int postion) {
		// postion comes from the adapter built on date; the row's userId and brokerName open that
		// user's home screen.
		long contactsId = date.get(postion).userId;
		String displayName = date.get(postion).brokerName;
		S_JumpActivityUtil.showS_UserHomeActivityTool(contactsId, displayName, mContext);
	}

}
