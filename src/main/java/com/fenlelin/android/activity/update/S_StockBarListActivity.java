/*
 * Shows a pull-to-refresh list of stock bars fetched from the server, and opens a topic list for
 * the bar the user taps. showData builds the view once: a vertical RecyclerView inside a
 * PullToRefreshLayout, backed by the date list that the adapter also holds. A pull, or any return
 * to the screen after the first, calls getNetInfos. Its reply is parsed by getListDate into that
 * same list before the refresh view is told the outcome. Taps read date at the tapped position.
 */
package com.fenlelin.android.activity.update;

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
import com.fenlelin.android.adapter.update.S_TopicThemeListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_StockBarListActivity extends BaseActivity implements
		IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	private PullToRefreshLayout refreshLayout;// 下拉刷新内容
	private PullableRecyclerView list;
	private LinearLayout contentLayout;// 内容

	private S_TopicThemeListHeadersAdapter adapter;
	/**
	 * The same list object is handed to S_ReflashUtil and the adapter, so getListDate refills it
	 * in place rather than replacing it.
	 */
	private List<S_BarPojo> date;
	/**
	 * Counts onResume calls so that only calls after the first one trigger a fetch.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_public_stock_list);
		showData();
	}

	/**
	 * 初始化UI和赋值
	 */
	private void showData() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// The list is built in code rather than taken from the layout, and reaches the screen
		// through refreshLayout, which is added to contentLayout.
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date = new ArrayList<>();
		refreshLayout = new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date,
				refreshLayout, true, false, true);
		contentLayout.addView(refreshLayout);

		// The adapter reads date directly, so it must be built on the same list object that
		// getListDate fills.
		adapter = new S_TopicThemeListHeadersAdapter(date, mContext, 2);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// For example, the first call after onCreate sees count 0 and skips the fetch; a later
		// return sees count 1, fetches, and leaves count at 2.
		if (count != 0) {// 当从此界面跳到另外界面然后在返回这里的时候会调用onResume方法,所有count++
			getNetInfos();
		}
		count++;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 从网上获取信息
	 */
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			// The request body is {"barType":2}, sent together with the stored user token.
			obj.put("barType", 2);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetStockBar", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							// When the context check rejects mContext, the reply is dropped and
							// neither the list nor the refresh view is touched.
							if (S_StockBarListActivity.isContextValid(mContext)) {
								// A null body is reported with a toast.
								if (responseInfo.result != null) {
									String type = JsonUtil.getReturnType(responseInfo.result);
									// Only a SUCCESS type is parsed; any other type ends the
									// refresh as failed (1) and leaves the list as it was.
									if (type.equals("SUCCESS")) {
										String result = JsonUtil.getReturnCode(responseInfo.result);
										// The list is repopulated before refreshFinish reports
										// success, or failure when the reply could not be read.
										refreshLayout.refreshFinish(getListDate(result) ? 0 : 1);
									} else {
										refreshLayout.refreshFinish(1);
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
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							// A network failure ends the refresh as failed and keeps the current
							// list.
							refreshLayout.refreshFinish(1);
						}
					});

		} catch (Exception e) {
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @return false when the reply could not be read whole
	 */
	private boolean getListDate(String result) {
		try {
			JSONObject objResult = new JSONObject(result);
			S_BarPojo pojo;
			// The old entries are cleared before parsing. If parsing then fails partway, the list
			// keeps only the items added before the failure, and the adapter is notified of that.
			date.clear();
			// optJSONArray returns null when "defaultStocks" is missing, and jsa.length() then
			// throws. This lands in the catch with the list already cleared.
			JSONArray jsa = objResult.optJSONArray("defaultStocks");
			for (int i = 0; i < jsa.length(); i++) {
				pojo = new S_BarPojo();
				JSONObject obj = jsa.getJSONObject(i);
				pojo.stockId = obj.optLong("stockId");
				// getString throws when a key is missing, unlike the opt reads, which default to
				// 0. So an entry without name, symbol, stockUserAvatar, stockUserDisplayName or
				// lastMomentTime stops the parse at that entry.
				pojo.name = obj.getString("name");
				pojo.symbol = obj.getString("symbol");
				pojo.barType = obj.optInt("barType");
				pojo.momentCount = obj.optInt("momentCount");
				pojo.commentCount = obj.optInt("commentCount");
				pojo.followCount = obj.optInt("followCount");
				pojo.unreadCount = obj.optInt("unreadCount");

				pojo.stockUserId = obj.optLong("stockUserId");
				pojo.stockUserAvatar = S_StringUtils
						.getFenlelin_Pic_Dri(obj.getString("stockUserAvatar"));
				pojo.stockUserDisplayName = obj
						.getString("stockUserDisplayName");

				pojo.lastMomentTime = S_StringUtils
						.strToDMDTheme(obj.getString("lastMomentTime"));
				date.add(pojo);
			}
			// A single notify after the loop redraws the whole refilled list.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(View view, int postion) {
		// The S_BarPojo at postion in date is handed on to the topic list screen.
		S_JumpActivityUtil.showS_TopicListHeadersActivity(mContext,
				S_TopicListHeadersActivity.class, date.get(postion));
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull-down fetches and rebuilds the whole list again.
		getNetInfos();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
}
