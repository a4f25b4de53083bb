/*
 * Shows a paged, pull-to-refresh list of followed users, fans, followed stocks or public groups
 * for the user id passed in the Intent, picking the kind from the integer "type" extra (1 to 4).
 * onCreate reads the extras and sets the title, then builds the RecyclerView, refresh layout and
 * adapter around the shared list `date`. onRefresh and onLoadMore route by type to one of three
 * request methods. Each one sends a JSON body with page size 10 and, on a SUCCESS reply, turns
 * each row into an S_FollowUserPojo and appends it to `date`, then notifies the adapter and
 * finishes the refresh or load-more. The field `page` holds the last page that got a server reply,
 * and onLoadMore asks for the page after it. onItemClick opens a user home page or a stock page,
 * or joins a group, again by type.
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
import com.fenlelin.android.adapter.update.S_FolloweeListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_FollowUserPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_FollowerListActivity extends BaseActivity implements
		IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {
	private PullableRecyclerView list;
	/**
	 * Shared backing list: the same instance goes to S_ReflashUtil and the adapter, so it must be
	 * changed in place (clear/add) and never reassigned, or the adapter would keep showing the old
	 * list.
	 */
	private List<S_FollowUserPojo> date;
	private S_FolloweeListHeadersAdapter adapter = null;
	private PullToRefreshLayout refreshLayout;
	private Intent intent;
	/**
	 * 1 = follows, 2 = fans, 3 = followed stocks, 4 = public groups, as the titles show; any other
	 * value keeps the layout's title and makes refresh, load-more and item clicks do nothing.
	 */
	private int type;
	private View noDataImg;
	private int userId;
	/**
	 * Set from the requested page whenever a non-null reply arrives while the context is valid,
	 * even if it is not SUCCESS; on a transport failure it stays put, so the next load-more asks
	 * for the same page again.
	 */
	private int page = 1;
	private LinearLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_followee_list);
		super.onCreate(savedInstanceState);
		// Must run before init(), because init() adds the refresh layout to rootView, which
		// findView() assigns.
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// The id arrives as a String extra; a missing or non-numeric value makes parseInt throw,
		// and onCreate fails.
		userId = Integer.parseInt(intent.getStringExtra("userId"));
		noDataImg = findViewById(R.id.noDataImg);
		System.out.println("target_id2==" + userId);

		MagicTextView title = (MagicTextView) findViewById(R.id.title);
		switch (type) {
		case 1:
			title.setText("关注");
			break;
		case 2:
			title.setText("粉丝");
			break;
		case 3:
			title.setText("自选");
			break;
		case 4:
			title.setText("群聊");
			break;

		default:
			break;
		}
		rootView = (LinearLayout) findViewById(R.id.rootView);
	}

	private void init() {
		// The list and refresh layout are built in code rather than taken from the layout, wired
		// together by S_ReflashUtil, and then added under rootView.
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(manager);
		date = new ArrayList<S_FollowUserPojo>();
		refreshLayout = new PullToRefreshLayout(mContext);
		// Pull-down and pull-up gestures call back into onRefresh and onLoadMore below.
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(mContext, list, manager, date, refreshLayout, true,
				true, true);
		rootView.addView(refreshLayout);

		// The adapter gets the same `date` list plus the type, so it can draw rows for the current
		// kind of list.
		adapter = new S_FolloweeListHeadersAdapter(date, this, type);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	/**
	 * Used for types 1 and 2. The request's "type" is 0 for follows (type 1) and 1 for fans (any
	 * other value, here type 2).
	 */
	private void getNetInfos(final int indexPage,
			final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("otherUserId", userId);
			obj.put("pageSize", 10); // 个数
			obj.put("pageNo", indexPage);
			obj.put("type", type == 1 ? 0 : 1); // 0关注 1粉丝

			// The token is read again on each request, not cached in the activity.
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();

			S_HttpUtils.httpGetInfo("MobileGetFollowOrFans", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
							// 返回开始时
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
							// 返回过程中
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> info) {
							// 成功获取，处理后结果
							if (isContextValid(mContext)) {
								// With a null body, only a toast is shown. The refresh or
								// load-more indicator is not finished here, and page keeps its old
								// value.
								if (info.result != null) {
									if (JsonUtil.getReturnType(info.result)
											.equals("SUCCESS")) {
										String result = JsonUtil
												.getReturnCode(info.result);
										JSONObject obj;
										try {
											obj = new JSONObject(result);
											// Cleared only on a refresh, after the reply arrives,
											// so old rows stay visible until the new first page
											// replaces them; load-more appends instead.
											if(isRefeshTop)
												date.clear();
											JSONArray followOrFans = obj
													.optJSONArray("followOrFans");
											// A missing array counts as empty, so a refresh with
											// no array ends with an empty list and the no-data
											// image.
											if (followOrFans == null)
												followOrFans = new JSONArray();
											for (int i = 0; i < followOrFans
													.length(); i++) {
												JSONObject o = followOrFans
														.optJSONObject(i);
												S_FollowUserPojo bar = new S_FollowUserPojo();
												bar.userId = o
														.optLong("userId");
												bar.stockId = o
														.optLong("stockId");
												bar.name = o.optString("name");
												bar.symbol = o
														.optString("symbol");
												bar.barType = o
														.optInt("barType");
												bar.momentCount = o
														.optInt("momentCount");
												bar.fansCount = o
														.optInt("fansCount");
												bar.commentCount = o
														.optInt("commentCount");
												bar.followCount = o
														.optInt("followCount");
												bar.unreadCount = o
														.optInt("unreadCount");

												bar.stockUserId = o
														.optLong("stockUserId");
												bar.stockUserAvatar = S_StringUtils
														.getFenlelin_Pic_Dri(o
																.optString("stockUserAvatar"));
												bar.stockUserDisplayName = o
														.optString("stockUserDisplayName");
												bar.lastMomentTime = S_StringUtils.strToDMDTheme(o
														.optString("lastMomentTime"));

												bar.category = o
														.optString("category");
												bar.levelName = o
														.optString("levelName");
												bar.actual = o.optInt("actual");
												date.add(bar);
											}
											adapter.notifyDataSetChanged();
											// Fewer rows than the page size of 10 means this was
											// the last page. For example, 7 rows on page 3 sets
											// load end. A last page of exactly 10 costs one more
											// request, which returns 0 rows and then sets it.
											if (followOrFans.length() < 10)
												list.setLoadEnd(true);
											
											// The empty image is only re-evaluated on a refresh,
											// because load-more can only add rows.
											if (isRefeshTop) {
												if(date.size() == 0){
													noDataImg.setVisibility(View.VISIBLE);
												}else{
													noDataImg.setVisibility(View.GONE);
												}
												// Success paths finish with 0 and failure paths with
												// 1, for both refreshFinish and loadmoreFinish.
												refreshLayout.refreshFinish(0);
											} else {
												refreshLayout.loadmoreFinish(0);
												// Called after every successful load-more so the
												// list can still trigger a bottom load; setLoadEnd
												// marks the end of the data.
												list.setCanBot(true);
											}

										} catch (JSONException e) {
											// A parse error only prints the trace, but page below
											// is still advanced to indexPage.
											e.printStackTrace();
										}

									} else {
										// A non-SUCCESS reply keeps the current rows and only
										// finishes the indicator with the failure code.
										if (isRefeshTop)
											refreshLayout
													.refreshFinish(1);
										else
											refreshLayout
													.loadmoreFinish(1);
									}
									// Reached for SUCCESS and non-SUCCESS replies alike. After
									// page 2 returns, for example, the next load-more requests
									// page 3.
									page = indexPage;
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
								}
							}
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							// Transport failure: only the indicator is finished. page is not
							// touched, so a retry repeats indexPage.
							if (isRefeshTop)
								refreshLayout
										.refreshFinish(1);
							else
								refreshLayout
										.loadmoreFinish(1);

						}
					});

		} catch (Exception e) {
		}

	}

	/**
	 * Used for type 3. It calls MobileGetFollowStock with no "type" field and reads the rows from
	 * "followStocks", with the same field mapping and paging as getNetInfos.
	 */
	private void getNetInfos2(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("otherUserId", userId);
			obj.put("pageSize", 10); // 个数
			obj.put("pageNo", indexPage);
			System.out.println("obj===" + obj);
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetFollowStock", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
							// 返回开始时
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
							// 返回过程中
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> info) {
							// 成功获取，处理后结果
							System.out.println("responseInfo.resultgegu=="
									+ info.result);
							if (isContextValid(mContext)) {
								if (info.result != null) {
									if (JsonUtil.getReturnType(info.result)
											.equals("SUCCESS")) {
										String result = JsonUtil
												.getReturnCode(info.result);
										JSONObject obj;
										try {
											obj = new JSONObject(result);
											if(isRefeshTop)
												date.clear();
											// Only the array key differs from getNetInfos; the
											// local name is kept from there.
											JSONArray followOrFans = obj
													.optJSONArray("followStocks");
											if (followOrFans == null)
												followOrFans = new JSONArray();
											for (int i = 0; i < followOrFans
													.length(); i++) {
												JSONObject o = followOrFans
														.optJSONObject(i);
												S_FollowUserPojo bar = new S_FollowUserPojo();
												bar.userId = o
														.optLong("userId");
												bar.stockId = o
														.optLong("stockId");
												bar.name = o.optString("name");
												bar.symbol = o
														.optString("symbol");
												bar.barType = o
														.optInt("barType");
												bar.momentCount = o
														.optInt("momentCount");
												bar.fansCount = o
														.optInt("fansCount");
												bar.commentCount = o
														.optInt("commentCount");
												bar.followCount = o
														.optInt("followCount");
												bar.unreadCount = o
														.optInt("unreadCount");

												bar.stockUserId = o
														.optLong("stockUserId");
												bar.stockUserAvatar = S_StringUtils
														.getFenlelin_Pic_Dri(o
																.optString("stockUserAvatar"));
												bar.stockUserDisplayName = o
														.optString("stockUserDisplayName");
												bar.lastMomentTime = S_StringUtils.strToDMDTheme(o
														.optString("lastMomentTime"));

												bar.category = o
														.optString("category");
												bar.levelName = o
														.optString("levelName");
												bar.actual = o.optInt("actual");
												date.add(bar);
											}
											adapter.notifyDataSetChanged();
											if (followOrFans.length() < 10)
												list.setLoadEnd(true);
											
											if (isRefeshTop) {
												if(date.size() == 0){
													noDataImg.setVisibility(View.VISIBLE);
												}else{
													noDataImg.setVisibility(View.GONE);
												}
												refreshLayout.refreshFinish(0);
											} else {
												refreshLayout.loadmoreFinish(0);
												list.setCanBot(true);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										if (isRefeshTop)
											refreshLayout
													.refreshFinish(1);
										else
											refreshLayout
													.loadmoreFinish(1);
									}
									page = indexPage;
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
								}
							}
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							if (isRefeshTop)
								refreshLayout
										.refreshFinish(1);
							else
								refreshLayout
										.loadmoreFinish(1);

						}
					});

		} catch (Exception e) {
		}

	}

	/**
	 * Used for type 4. The user id is sent as "publicUserId" to MobileGetUserPublicGroup, and the
	 * rows come from "items".
	 */
	private void getNetInfos3(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("publicUserId", userId);
			obj.put("pageSize", 10); // 个数
			obj.put("pageNo", indexPage);
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserPublicGroup", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
							// 返回开始时
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
							// 返回过程中
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> info) {
							// 成功获取，处理后结果
							System.out.println("==responseInfo====="+info.result);
							if (isContextValid(mContext)) {
								if (info.result != null) {
									if (JsonUtil.getReturnType(info.result)
											.equals("SUCCESS")) {
										String result = JsonUtil
												.getReturnCode(info.result);
										JSONObject obj;
										try {
											obj = new JSONObject(result);
											if(isRefeshTop)
												date.clear();
											JSONArray followOrFans = obj
													.optJSONArray("items");
											// This endpoint skips the rows on a missing "items"
											// array. When it is missing, notifyDataSetChanged and
											// the end-of-list check are skipped, but the refresh
											// still finishes and the empty image still reflects
											// the cleared list.
											if (followOrFans != null) {
												for (int i = 0; i < followOrFans
														.length(); i++) {
													JSONObject o = followOrFans
															.optJSONObject(i);
													S_FollowUserPojo bar = new S_FollowUserPojo();
													bar.userId = o
															.optLong("userId");
													// Group rows map onto the same pojo under other
													// keys: frId goes into stockId and frId, displayName
													// into name and stockUserDisplayName, and externalId
													// into stockUserId.
													bar.stockId = o
															.optLong("frId");
													bar.name = o.optString("displayName");
													bar.symbol = o
															.optString("symbol");
													bar.barType = o
															.optInt("barType");
													bar.momentCount = o
															.optInt("momentCount");
													bar.fansCount = o
															.optInt("fansCount");
													bar.commentCount = o
															.optInt("commentCount");
													bar.followCount = o
															.optInt("followCount");
													bar.unreadCount = o
															.optInt("unreadCount");

													bar.stockUserId = o
															.optLong("externalId");
													// The group avatar goes through the chat-list
													// picture helper with "GROUP" instead of
													// getFenlelin_Pic_Dri.
													bar.stockUserAvatar = S_StringUtils
															.getFenlelin_Pic_ChatList(
																	o.optString("avatar"),
																	"GROUP");
													bar.stockUserDisplayName = o
															.optString("displayName");
													bar.lastMomentTime = S_StringUtils.strToDMDTheme(o
															.optString("lastMomentTime"));

													bar.category = o
															.optString("category");
													bar.levelName = o
															.optString("levelName");
													bar.actual = o.optInt("actual");
													bar.frId = o.optInt("frId");
													date.add(bar);
												}
												adapter.notifyDataSetChanged();
												if (followOrFans.length() < 10)
													list.setLoadEnd(true);
											}
											
											if (isRefeshTop) {
												if(date.size() == 0){
													noDataImg.setVisibility(View.VISIBLE);
												}else{
													noDataImg.setVisibility(View.GONE);
												}
												refreshLayout.refreshFinish(0);
											} else {
												refreshLayout.loadmoreFinish(0);
												list.setCanBot(true);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										if (isRefeshTop)
											refreshLayout
													.refreshFinish(1);
										else
											refreshLayout
													.loadmoreFinish(1);
									}
									page = indexPage;
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
								}
							}
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							if (isRefeshTop)
								refreshLayout
										.refreshFinish(1);
							else
								refreshLayout
										.loadmoreFinish(1);

						}
					});

		} catch (Exception e) {
		}

	}

	/**
	 * postion indexes straight into `date`, the list the adapter shows.
	 */
	@Override
	public void onItemClick(View view, int postion) {
		S_FollowUserPojo e = date.get(postion);
		// Users (types 1 and 2) open the home page keyed by stockUserId and display name, stocks
		// (type 3) open the single-stock page by name and symbol with stockId 0, and groups (type
		// 4) are joined with the row's userId and name.
		if (type == 1 || type == 2) {
			S_BarPojo bar = new S_BarPojo();
			bar.stockUserId = e.stockUserId;
			bar.name = e.stockUserDisplayName;
			S_JumpActivityUtil.showS_UserHomeActivity(mContext,
					S_UserHomeActivity.class, bar);
		} else if (type == 3) {
			S_BarPojo bar = new S_BarPojo();
			bar.stockId = 0L;
			bar.name = e.name;
			bar.symbol = e.symbol;
			S_JumpActivityUtil.showS_SingleStockActivity(
					this, S_SingleStockActivity.class, bar);
		} else if (type == 4) {
			WinnerUtil.joinMasterGroupNew(mContext, true, e.userId, e.name
					+ "", "");
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// Load end is reset so that a previous short page does not block load-more after a new
		// first page. Page 1 is then requested with clearing.
		list.setLoadEnd(false);
		if (type == 1 || type == 2) {
			getNetInfos(1, true);
		} else if (type == 3){
			getNetInfos2(1, true);
		} else if (type == 4){
			getNetInfos3(1, true);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// Built from the last page that got a reply. If page is 2, this asks for 3, and after a
		// failed attempt it asks for 3 again.
		int index = page + 1;
		if (type == 1 || type == 2) {
			getNetInfos(index, false);
		} else if (type == 3){
			getNetInfos2(index, false);
		} else if (type == 4){
			getNetInfos3(index, false);
		}
	}
}
