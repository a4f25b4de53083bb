/*
 * Lists users found by a search, shown as a pageable pull-to-refresh list. The "category" and
 * "userName" extras are sent with every query and also decide what a tapped row does. init builds
 * the RecyclerView and refresh layout in code and adds them to contentLayout. The shared date list
 * is owned here, filled by getListDate and rendered by the adapter. Pulling down reloads page 1
 * and replaces the list. Pulling up requests page + 1 and appends to it. page moves forward only
 * when a response arrives.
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
import com.fenlelin.android.adapter.update.S_SerchUserListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SerchListActivity extends BaseActivity implements
		View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener{
	private MagicTextView title;
	private Intent intent;
	private String category;
	private String userName;
	private LinearLayout contentLayout;
	private PullableRecyclerView list;
	private PullToRefreshLayout refreshLayout;
	private List<S_ChatListPojo> date;
	private S_SerchUserListAdapter adapter;
	/**
	 * Number of the last page whose response came back; it starts at 1, so the first load-more
	 * asks for page 2.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_public_recycler_list);
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		category=intent.getStringExtra("category");
		userName=intent.getStringExtra("userName");
		title = (MagicTextView) findViewById(R.id.title);
		title.setText("添加股友");
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void init() {
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		// The same list instance is given to S_ReflashUtil and to the adapter, so it must be
		// changed in place and never reassigned.
		date = new ArrayList<S_ChatListPojo>();
		refreshLayout = new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date,
					refreshLayout, true, true, true);
		
		// The refresh layout is created here rather than in the XML layout, so it only appears
		// once it is added to contentLayout.
		contentLayout.addView(refreshLayout);
		adapter = new S_SerchUserListAdapter(date,mContext);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	private void getNetInfos(final int indexPage, final boolean isRefeshTop,final String category,final String userName) {
		try {
			JSONObject obj = new JSONObject();
			// Ten rows per page; getListDate uses the same 10 to detect the last page.
			obj.put("pageSize", 10);
			obj.put("pageNo", indexPage);
			obj.put("category", category);
			obj.put("userName", userName);
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileQueryStockFriendList", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {
						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println("responseInfo.result==-=" + responseInfo.result);
							// Stops before touching any views once the activity context is no
							// longer valid.
							if (!isContextValid(mContext))
								return;
							if (responseInfo.result != null) {
								String type = JsonUtil
										.getReturnType(responseInfo.result);
								if (type.equals("SUCCESS")) {
									String result = JsonUtil
											.getReturnCode(responseInfo.result);
									getListDate(result, isRefeshTop);
									// isRefeshTop picks which spinner to stop: 0 reports success
									// and 1 reports failure.
									if (isRefeshTop) {
										refreshLayout.refreshFinish(0);
									} else {
										refreshLayout.loadmoreFinish(0);
										// Each successful load-more keeps setCanBot on; onRefresh
										// only resets the load-end flag.
										list.setCanBot(true);
									}
								} else {
									if (isRefeshTop) {
										refreshLayout.refreshFinish(1);
									} else {
										refreshLayout.loadmoreFinish(1);
									}
								}
								// Set for any non-null response, even when the type is not
								// SUCCESS. So if page is 2, a failed load-more for 3 still sets
								// page to 3, and the next load-more asks for 4.
								page=indexPage;
							} else {
								// A null result only shows a toast; neither refresh nor load-more
								// is marked finished.
								S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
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
						public void httpOnFailure(HttpException error, String msg) {
							// Network failures stop the spinner with the failure code and leave
							// page and the list unchanged.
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
	
	private void getListDate(String result,boolean isRefeshTop) {
		JSONObject objResult;
		try {
			objResult = new JSONObject(result);
			if (isRefeshTop) {
				// Only a top refresh clears the list; load-more appends after the existing rows.
				date.clear();
			}
			JSONArray interviewList=objResult.optJSONArray("stockFriendList");
			// If "stockFriendList" is missing, length() throws. The catch below logs it and the
			// adapter is not notified, even if a refresh already cleared the list.
			for (int i = 0; i < interviewList.length(); i++) {
				JSONObject objChild=interviewList.optJSONObject(i);
				S_ChatListPojo pojo=new S_ChatListPojo();
				pojo.friendId=objChild.optLong("user_id");
				pojo.avatar=objChild.optString("avatar");
				pojo.userName=objChild.optString("user_name");
				pojo.displayName=objChild.optString("display_name");
				date.add(pojo);
			}
			// A short page marks the end: 7 rows stops further loading. A final page of exactly 10
			// needs one more empty request before the end is set.
			if (interviewList.length() < 10) {
				list.setLoadEnd(true);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(View v, int postion) {
		S_ChatListPojo pojo=date.get(postion);
		// Search category "USER" opens the user's home page; any other category joins a group
		// using the row's id, name and avatar.
		if (category.equals("USER")) {
			S_JumpActivityUtil.showS_UserHomeActivityTool(pojo.friendId,pojo.displayName, mContext);
		}else {
			WinnerUtil.joinMasterGroupNew(mContext, true, pojo.friendId, pojo.displayName+"", pojo.avatar);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears the end-of-list flag so load-more works again after a fresh page 1.
		list.setLoadEnd(false);
		getNetInfos(1, true,category,userName);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		int indexPage = page + 1;
		getNetInfos(indexPage, false,category,userName);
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
}
