/*
 * Shows a paged, pull-to-refresh list of stock bars or users, choosing one of four endpoints from
 * the two boolean intent extras. findView picks the endpoint name, the JSON array key and the
 * title; init builds the recycler list and refresh layout in code and places them in
 * contentLayout. A pull-down calls getNetInfos for page 1 and replaces the rows, while a pull-up
 * asks for page+1 and appends. The page counter, the shared date list and the list's load-end flag
 * carry state between requests. Tapping a row clears its unread count and opens either the stock
 * screen or the user home screen.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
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

/**
 * 关注圈子或者热门圈子和关注用户或者热门用户 (isStock 是否为圈子) (isMyFollow 是否为关注的用户)
 */
public class S_FollowUserOrBarActivity extends BaseActivity implements
		View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/* title */
	private MagicTextView title;
	/* 设置上拉下拉 */
	private PullToRefreshLayout refreshLayout;
	private PullableRecyclerView list;
	private LinearLayout contentLayout;
	
	/* 适配器 */
	private S_TopicThemeListHeadersAdapter adapter;
	/* list填充数据 */
	private List<S_BarPojo> date;
	/* 页数 */
	private int page = 1;
	/* 从上个界面传来的参数 */
	private Intent intent;
	/* 是否为圈子 */
	private boolean isStock;
	/* 是否为自己关注 */
	private boolean isMyFollow;
	/* 接口名称 */
	private String opUrl;
	/* 返回list名称 */
	private String jsonName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_public_recycler_list);
		findView();
		init();
	}

	/**
	 * 找寻控件并设置监听
	 */
	private void findView() {

		intent = getIntent();
		isStock = intent.getBooleanExtra("isStock", false);
		isMyFollow = intent.getBooleanExtra("isMyFollow", false);

		title = (MagicTextView) findViewById(R.id.title);
		// The four branches cover every combination of the two flags; followed lists read
		// "followStocks" and system lists read "systemStocks", including the user lists.
		if (isStock && isMyFollow) {
			opUrl = "MobileGetFollowStockBar";
			jsonName = "followStocks";
			title.setText("关注个股");
		} else if (isStock && !isMyFollow) {
			opUrl = "MobileGetSystemStockBar";
			title.setText("热门个股");
			jsonName = "systemStocks";
		} else if (!isStock && isMyFollow) {
			opUrl = "MobileGetFollowUserInfos";
			jsonName = "followStocks";
			title.setText("关注牛人");
		} else if (!isStock && !isMyFollow) {
			opUrl = "MobileGetSystemUserBar";
			jsonName = "systemStocks";
			title.setText("热门牛人");
		}

		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		findViewById(R.id.btn_back).setOnClickListener(this);

	}

	/**
	 * 初始化控件
	 */
	private void init() {

		// The list and refresh layout are built in code rather than taken from the layout file,
		// and contentLayout hosts them.
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);

		date = new ArrayList<>();

		refreshLayout = new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);

		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date,
				refreshLayout, true, true, true);
		contentLayout.addView(refreshLayout);

		/* 初始化头布局 */
		adapter = new S_TopicThemeListHeadersAdapter(date, mContext,
				isStock ? 4 : 5);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);

	}

	/**
	 * 请求网络接口
	 * 
	 * @param indexPage
	 * @param isRefeshTop
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {

		try {
			JSONObject obj = new JSONObject();
			// The page size of 10 must match the fewer-than-10 end check in getListDate.
			obj.put("pageSize", 10);
			obj.put("pageNo", indexPage);
			// The token is read on every request, so a change of login is picked up by the next
			// page.
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo(opUrl, obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							if (isContextValid(mContext)) {
								if (responseInfo.result != null) {
									// A non-SUCCESS reply finishes the pull with state 1 and
									// leaves the rows unchanged.
									if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
										String result = JsonUtil.getReturnCode(responseInfo.result);
										getListDate(result, isRefeshTop);
										/* 0 成功, 1 失败 */
										if (isRefeshTop) {
											refreshLayout.refreshFinish(0);
										} else {
											refreshLayout.loadmoreFinish(0);
											// After a successful load-more the bottom pull stays
											// on; setLoadEnd marks the end of the data.
											list.setCanBot(true);
										}
									} else {
										if(isRefeshTop){
											refreshLayout.refreshFinish(1);
										}else{
											refreshLayout.loadmoreFinish(1);
										}
									}
									// The page is advanced even on a non-SUCCESS reply; for
									// example, a load-more of page 3 that returns an error still
									// sets page to 3, so the next pull-up asks for page 4.
									page = indexPage;
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
								}
							}
						}

						@Override
						public void httpOnLoading(long total, long current,boolean isUploading) {
						}

						@Override
						public void httpOnFailure(HttpException error,String msg) {
							// A transport failure leaves page unchanged, so pulling up again
							// retries the same page.
							if (isRefeshTop) {
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);
							}

						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * 获得list数据
	 * 
	 * @param result
	 * @param isRefeshTop
	 */
	private void getListDate(String result, boolean isRefeshTop) {
		try {
			JSONObject objResult = new JSONObject(result);
			if (isRefeshTop) {
				// Rows are cleared only on a refresh, so a load-more appends to the existing rows.
				date.clear();
			}
			// If the key is missing, jsa is null and the catch below swallows the failure, then
			// redraws the adapter from whatever the list now holds.
			JSONArray jsa = objResult.optJSONArray(jsonName);
			for (int i = 0; i < jsa.length(); i++) {
				S_BarPojo pojo = new S_BarPojo();
				JSONObject obj = jsa.getJSONObject(i);
				pojo.stockId = obj.optLong("stockId");
				pojo.name = obj.optString("name");
				pojo.symbol = obj.optString("symbol");
				pojo.barType = obj.optInt("barType");
				pojo.momentCount = obj.optInt("momentCount");
				pojo.commentCount = obj.optInt("commentCount");
				pojo.followCount = obj.optInt("followCount");
				pojo.unreadCount = obj.optInt("unreadCount");
				pojo.stockUserId = obj.optLong("stockUserId");
				pojo.stockUserAvatar = S_StringUtils.getFenlelin_Pic_Dri(obj.optString("stockUserAvatar"));
				pojo.stockUserDisplayName = obj.optString("stockUserDisplayName");
				pojo.lastMomentTime = S_StringUtils.strToDMD(obj.optString("lastMomentTime"));

				date.add(pojo);
			}

			// Fewer than 10 rows marks the last page; for example, 7 rows set load end, while
			// exactly 10 leave it open even if no further page exists.
			if (jsa.length() < 10) {
				list.setLoadEnd(true);
			}

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			adapter.notifyDataSetChanged();
		}

	}

	/*点击事件*/
	@Override
	public void onItemClick(View view, int postion) {
		// The unread count is reset before the next screen opens, and notifyItemChanged then
		// redraws the row without it.
		date.get(postion).unreadCount = 0;
		if (isStock) {
			S_JumpActivityUtil.showS_SingleStockActivity(mContext,
					S_SingleStockActivity.class,date.get(postion));
		} else {
			S_BarPojo bar = date.get(postion);
			// For users the row's own name field is overwritten with the display name, so the
			// change stays in the list item after returning.
			bar.name = bar.stockUserDisplayName;
			S_JumpActivityUtil.showS_UserHomeActivity(mContext,S_UserHomeActivity.class,bar);		
		}
		adapter.notifyItemChanged(postion);
	}

	/*刷新*/
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears the end flag set by a short page, so load-more works again after a refresh.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	/*加载更多*/
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, with page at 2 this requests page 3; page itself only changes when a
		// response arrives.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

}
