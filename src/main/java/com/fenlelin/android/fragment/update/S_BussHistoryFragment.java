/*
 * Shows a paged list of items for one groupId and porId, fetched with the MobileGetPortfolioNews
 * command, inside a layout that supports pull-to-refresh and load-more. The list, refresh layout
 * and adapter are built once, the first time the fragment is both created and visible. After that
 * onRefresh asks for page 1 and onLoadMore for the page after page. getNetInfos sends the request,
 * and getListDate parses the reply into date, the list passed to the adapter. listParsed then
 * makes the callback report 0 to the refresh layout when parsing worked and 1 otherwise.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_BussInfosActivity;
import com.fenlelin.android.adapter.update.S_BussHistoryListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BussHistoryPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组合、股票落地页中的商机与历史Fragment,
 * groupId、porId由newInstance()写入Fragment参数
 */
public class S_BussHistoryFragment extends S_UserHomeBaseFragment
		implements IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

	static final String TAG = "tag.RecyclerViewFragment";
	private LinearLayout rootView;
	private PullToRefreshLayout refreshLayout;
	private PullableRecyclerView list;
	private S_BussHistoryListAdapter adapter;
	private List<S_BussHistoryPojo> date;
	private Context context;
	/**
	 * Set in onCreateView and cleared by the first showData, so the views are built once per view
	 * creation; a visibility call that arrives before onCreateView finds it false and does
	 * nothing, and onResume then builds the list if the fragment is visible.
	 */
	private boolean isInit;
	/**
	 * Read from the fragment arguments that newInstance fills, so each instance keeps its own ids.
	 */
	private long groupId;
	private long porId;
	private boolean listParsed;
	/**
	 * Set to indexPage whenever httpOnSuccess runs with a live context, whatever the reply says,
	 * and left unchanged by httpOnFailure.
	 */
	private int page = 1;
	private Gson gson = new Gson();

	public static S_BussHistoryFragment newInstance(long groupId, long porId) {
		S_BussHistoryFragment sf = new S_BussHistoryFragment();
		Bundle args = new Bundle();
		args.putLong("groupId", groupId);
		args.putLong("porId", porId);
		sf.setArguments(args);
		return sf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle sis) {
		rootView = (LinearLayout) inflater.inflate(R.layout.s_fragment_user_home_recycler_view, parent, false);
		Bundle args = getArguments();
		if (args != null) {
			groupId = args.getLong("groupId");
			porId = args.getLong("porId");
		}
		isInit = true;
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		if (isInit) {
			isInit = false;
			context = getActivity();
			// The list and refresh layout are created in code rather than taken from the inflated
			// layout, and the refresh layout is added to rootView below.
			list = new PullableRecyclerView(context);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			list.setLayoutManager(layoutManager);
			date = new ArrayList<>();
			refreshLayout = new PullToRefreshLayout(context);
			refreshLayout.setOnRefreshListener(this);
			// The list and the refresh view are built here; the auto refresh requests the first page.
			S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, true, true, true);
			rootView.addView(refreshLayout);
			adapter = new S_BussHistoryListAdapter(date, context);
			adapter.setOnItemClickListener(this);
			list.setAdapter(adapter);
		}
	}

	@Override
	public CharSequence getTitle(Resources r) {
		return "股票";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	/** 
	 * 网络请求,（上拉加载，下拉刷新）
	 * @param indexPage：加载的页数
	 * @param isRefeshTop：是不是下拉刷新。（true：刷新；false：是上拉加载更多）
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("groupId", groupId);
			obj.put("porId", porId);
			obj.put("dataType", 0);// 0,查询商机的
			obj.put("pageNo", indexPage);
			// Matches the check in getListDate: a reply with fewer than 10 items, say 7, marks the
			// list as ended so load-more stops.
			obj.put("pageSize", 10);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetPortfolioNews", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// 返回的数据在此
					System.out.println("fenshu==" + responseInfo.result);
					// When the context is no longer valid the reply is dropped, including the
					// finish call and the page update.
					if (BaseActivity.isContextValid(context)) {
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								getListDate(result, isRefeshTop);
								if (isRefeshTop) {
									// listParsed was just set by getListDate, so a SUCCESS reply
									// whose messList can't be parsed still ends the refresh with
									// 1.
									refreshLayout.refreshFinish(listParsed ? 0 : 1);
								} else {
									refreshLayout.loadmoreFinish(listParsed ? 0 : 1);
									// Keeps bottom loading on after each load-more; setLoadEnd
									// marks the end of the data.
									list.setCanBot(true);
								}
							} else {
								// 网络成功，获取服务器返回内容失败
								if (isRefeshTop) {
									refreshLayout.refreshFinish(1);
								} else {
									refreshLayout.loadmoreFinish(1);
								}
							}
							page = indexPage;
						} else {
							// 没有返回内容
							S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity) context);
						}
						page = indexPage;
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
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 解析返回内容中的"messList"，解析异常时忽略
	 * @param result：返回内容
	 * @param isRefeshTop：(是不是下拉刷新：是-true;不是-false)
	 */
	private void getListDate(String result, boolean isRefeshTop) {
		// Parse errors are caught and leave listParsed false; a missing "messList" makes jsa null
		// and throws, which leaves the list as it was.
		JSONArray jsa;
		listParsed = false;
		try {
			JSONObject jso=new JSONObject(result);
			jsa=jso.optJSONArray("messList");
			List<S_BussHistoryPojo> dateTemp = new ArrayList<>();
			Type type = new TypeToken<ArrayList<S_BussHistoryPojo>>() {
			}.getType();
			dateTemp = gson.fromJson(jsa.toString(), type);
			if (isRefeshTop) {
				// Only a refresh replaces the items; a load-more appends the new page after those
				// already shown.
				date.clear();
			} // 下拉刷新
			date.addAll(dateTemp);
			dateTemp.clear();
			if (jsa.length() < 10) {
				list.setLoadEnd(true);
			}
			adapter.notifyDataSetChanged();
			listParsed = true;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 点击列表中某条项，跳转到详情界面
	 */
	@Override
	public void onItemClick(View view, int postion) {
		// postion indexes date, the list the adapter was built from, so it lines up with the rows
		// shown.
		S_BussHistoryPojo pojo = date.get(postion);
		S_JumpActivityUtil.showS_BussInfosActivity(getActivity(), S_BussInfosActivity.class, pojo.createdTime, pojo.mess, 0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//	刷新
		// The end-of-data mark is cleared first, so a refresh after the last page lets load-more
		// work again.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//	加载更多
		// page starts at 1, so the first load-more after the initial refresh asks for page 2.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean canScrollVertically(int direction) {
		// Returns false until showData has built the list.
		return (list != null) && list.canScrollVertically(direction);
	}
}
