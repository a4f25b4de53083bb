/*
 * Shows one user's feed of moments in a pull-to-refresh RecyclerView that is built lazily, the
 * first time the fragment is visible after its view exists. onCreateView reads the bar from the
 * arguments and sets isInit. showData, reached from onResume or setUserVisibleHint, then builds
 * the views, registers the broadcast receiver and creates the adapter once. Pull-down and list
 * broadcasts call getNetInfos for page 1, and load-more asks for the next page. getListDate parses
 * each response into S_TopicPojo items that go to both date and the adapter. Other broadcasts
 * update single items by index, and onDestroy unregisters the receiver.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 我的首页列表
 */
public class S_UserHomeFragment04 extends S_UserHomeBaseFragment implements
		IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Returned by getSelfTag as this fragment's tag.
	 */
	static final String TAG = "tag.RecyclerViewFragment";

	private LinearLayout rootView;
	/**
	 * Held per instance and in arguments, so each fragment keeps the bar passed to its own
	 * newInstance call, also after re-creation.
	 */
	private S_BarPojo bar;
	private Context context;
	private PullableRecyclerView list;
	private S_TopicListHeadersAdapter adapter;
	/**
	 * Parsed moments in display order; the receiver indexes into it with the position sent in each
	 * broadcast, and getNetInfos reads its last momentId as the paging cursor.
	 */
	private List<S_TopicPojo> date;
	/**
	 * Last page number requested; onLoadMore asks for page + 1, and the success callback sets it
	 * to the page just requested.
	 */
	private int page = 1;
	private PullToRefreshLayout refreshLayout;
	/**
	 * True from onCreateView until showData runs once, so the views, receiver and adapter are
	 * built only once per view.
	 */
	private boolean isInit;

	/**
	 * 获取实例
	 * @param bar
	 * @return
	 */
	public static S_UserHomeFragment04 newInstance(S_BarPojo bar) {
		S_UserHomeFragment04 f = new S_UserHomeFragment04();
		Bundle args = new Bundle();
		args.putSerializable("bar", bar);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle sis) {
		rootView = (LinearLayout) inflater.inflate(
				R.layout.s_fragment_user_home_recycler_view, parent, false);
		bar = (S_BarPojo) getArguments().getSerializable("bar");
		isInit = true;

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers the case where the fragment was marked visible before its view existed:
		// setUserVisibleHint then found isInit false and did nothing, so the first build happens
		// here.
		if (getUserVisibleHint()) {
			showData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Can be called before onCreateView; showData ignores the call until isInit is set.
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		if (isInit) {
			isInit = false;
			// context is taken here, not in onCreateView, and is also used by the validity check
			// in the HTTP callback and by the unregister in onDestroy.
			context = getActivity();

			ArrayList<String> actions = new ArrayList<String>();
			actions.add("action_topic_list_refelsh");
			actions.add("action_topic_item_great_refelsh");
			actions.add("action_topic_item_chat_refelsh");
			actions.add("action_topic_item_read_refelsh");
			actions.add("action_topic_item_del_refelsh");
			// Registration happens only here, so the receiver is active only after the first
			// visible build.
			ReceiverUtil.registerReceiverList(context, receiver, actions);
			list = new PullableRecyclerView(context);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			list.setLayoutManager(layoutManager);

			date = new ArrayList<S_TopicPojo>();
			refreshLayout = new PullToRefreshLayout(context);
			refreshLayout.setOnRefreshListener(this);
			// Receives the same date instance that getListDate later fills and the receiver
			// indexes into.
			S_ReflashUtil.createReflashView(context, list, layoutManager, date,
					refreshLayout, false, true, true);
			rootView.addView(refreshLayout);
			// This blanks the name on the bar passed to newInstance before the adapter gets it, so the
			// change is visible to every holder of that object.
			bar.name = "";
			adapter = new S_TopicListHeadersAdapter(date, context, bar);
			adapter.setOnItemClickListener(this);
			// date is still empty at this point, so this adds nothing; items arrive through
			// getListDate.
			adapter.addAll(date);
			list.setAdapter(adapter);
		}
	}

	@Override
	public CharSequence getTitle(Resources resources) {
		return "股票";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	/**
	 * Fetches one page of the user's moments by cursor: page 1 sends momentId 0, and later pages
	 * send the momentId of the last loaded item. With the last loaded momentId at 345, load-more
	 * sends momentId 345 and pageSize 10. isRefeshTop decides whether the list is replaced and
	 * which indicator is finished.
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("otherUserId", bar.stockUserId);
			long momentId = 0;
			if (indexPage != 1) {
				// For any page other than 1, date must be non-empty; get(-1) would throw and the
				// outer catch would end the request without finishing the indicator.
				momentId = date.get(date.size() - 1).momentId;
			}
			obj.put("momentId", momentId);
			obj.put("pageSize", 10);

			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();

			S_HttpUtils.httpGetInfo("MobileGetUserDynamicList",
					obj.toString(), token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							// Skips all handling once the context is no longer valid, so a
							// response that arrives after the activity is gone touches no views.
							if (BaseActivity.isContextValid(context)) {
								// A null result shows a toast and leaves the refresh or load-more
								// indicator unfinished.
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(
											responseInfo.result).equals(
											"SUCCESS")) {
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										getListDate(result, isRefeshTop);
										// refreshFinish and loadmoreFinish get 0 on this SUCCESS
										// path, and 1 when the server returns another type or the
										// request fails.
										if (isRefeshTop) {
											refreshLayout
													.refreshFinish(0);
										} else {
											refreshLayout
													.loadmoreFinish(0);
											// After any successful load-more, bottom loading stays
											// on for the list.
											list.setCanBot(true);
										}
									} else {
										if (isRefeshTop) {
											refreshLayout
													.refreshFinish(1);
										} else {
											refreshLayout
													.loadmoreFinish(1);
										}
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											(Activity) context);
								}
								// page is set whenever the context is valid, also when the return
								// type was not SUCCESS or the result was null.
								page = indexPage;
							}

						}

						@Override
						public void httpOnFailure(HttpException error, String msg) {
							// No context check here; on failure the indicator is finished
							// directly.
							if (isRefeshTop) {
								refreshLayout
										.refreshFinish(1);
							} else {
								refreshLayout
										.loadmoreFinish(1);
							}

						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Appends each item of the response's momentList to both date and the adapter, in server
	 * order, after a top refresh has cleared both. Any exception, such as a missing momentList or
	 * commentList, stops parsing, and the items already appended stay.
	 */
	private void getListDate(String result, boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray jsa = obj.optJSONArray("momentList");
			if (isRefeshTop) {
				date.clear();
				adapter.clear();
			}
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject ob = jsa.optJSONObject(i);
				S_TopicPojo pojo = new S_TopicPojo();
				pojo.momentTime = DateUtil.toDescribeTime(ob
						.optString("momentTime"));
				// momentTime holds the relative description from DateUtil, while momentTipTime
				// keeps the raw server string.
				pojo.momentTipTime = ob.optString("momentTime");
				pojo.momentTitle = ob.optString("momentTitle");
				pojo.momentImage = ob.optString("momentImage");
				pojo.momentId = ob.optLong("momentId");
				pojo.operationType = ob.optInt("operationType");
				pojo.momentType = ob.optInt("momentType");
				int type = ob.optInt("momentType");
				// momentType 1 gets a fixed label in place of the server's shortName.
				pojo.shortName = type == 1 ? "晒股场" : ob.optString("shortName")
						.trim();
				pojo.topType = ob.optInt("topType");
				pojo.rank = ob.optInt("rank");
				pojo.rateCount = ob.optInt("rateCount");
				pojo.readCount = ob.optInt("readCount");
				pojo.shareCount = ob.optInt("shareCount");
				pojo.commentCount = ob.optInt("commentCount");
				System.out.println("isRate--" + ob.optInt("isRate"));
				// Only isRate 1 counts as rated; 0, a missing key or any other value gives false.
				if (ob.optInt("isRate") == 1) {
					pojo.isRate = true;
				} else {
					pojo.isRate = false;
				}

				pojo.shareholderType = ob.optInt("shareholderType");
				pojo.accessType = ob.optInt("accessType");
				pojo.showType = ob.optInt("showType");
				pojo.sourceType = ob.optInt("sourceType");
				pojo.voiceUrl = ob.optString("voiceUrl");
				pojo.videoUrl = ob.optString("videoUrl");
				pojo.stockId = ob.optInt("stockId");
				pojo.symbol = ob.optString("symbol");
				pojo.senderId = ob.optInt("senderId");
				pojo.senderAvatar = S_StringUtils.getFenlelin_Pic_Dri(ob
						.optString("senderAvatar"));
				pojo.senderDisplayName = ob.optString("senderDisplayName");
				String moment = ob.optString("momentDetail");
				// For showType 2 the detail is URL-decoded HTML: momentDetail gets its plain text
				// through Jsoup, and momentDetailHTML keeps the decoded markup. Other types store
				// the string as received.
				if (pojo.showType == 2) {
					moment = URLDecoder.decode(moment, "utf-8");
					Document document = Jsoup.parse(moment);
					pojo.momentDetail = document.text();
					pojo.momentDetailHTML = moment;
				} else {
					pojo.momentDetail = moment;
				}

				// Parses the decoded HTML again to collect the src of every img tag, in document
				// order, into imgUrls.
				if (pojo.showType == 2) {
					Document document = Jsoup.parse(moment);
					Elements element = document.getElementsByTag("img");
					for (Element tag : element) {
						pojo.imgUrls.add(tag.attr("src"));
					}
				}
				pojo.topicViewType = S_TopicPojo.viewTypeUserHome;
				JSONArray childStr = ob.optJSONArray("commentList");
				List<S_TopicChildPojo> childList = new ArrayList<S_TopicChildPojo>();
				for (int j = 0; j < childStr.length(); j++) {
					S_TopicChildPojo childPojo = new S_TopicChildPojo();
					JSONObject childObj = childStr.getJSONObject(j);
					childPojo.commentId = childObj.optLong("commentId");
					childPojo.momentId = childObj.optLong("momentId");
					childPojo.replyCommentId = childObj
							.optLong("replyCommentId");
					childPojo.senderUserId = childObj.optLong("senderUserId");
					childPojo.replyUserId = childObj.optLong("replyUserId");
					childPojo.accessType = childObj.optInt("accessType");
					childPojo.senderDisplayName = childObj
							.optString("senderDisplayName");
					// Unlike replyAvatar and the moment's senderAvatar, this avatar is stored
					// without going through getFenlelin_Pic_Dri.
					childPojo.senderAvatar = childObj.optString("senderAvatar");
					childPojo.replyDisplayName = childObj
							.optString("replyDisplayName");
					childPojo.replyAvatar = S_StringUtils
							.getFenlelin_Pic_Dri(childObj.optString("replyAvatar"));
					childPojo.commentDetail = childObj
							.optString("commentDetail");
					childPojo.commentTime = childObj.optString("commentTime");
					childList.add(childPojo);
				}
				pojo.child = childList;
				date.add(pojo);
				adapter.add(pojo);
			}
			// pageSize is 10, so a shorter page turns load-more off: 7 items sets load end, while
			// a full page of 10 leaves it on. It stays off until a top refresh calls
			// setLoadEnd(false).
			if (jsa.length() < 10) {
				list.setLoadEnd(true);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(View view, int postion) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Turns load-more back on before reloading, since an earlier short page may have set load
		// end.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// After page 2 has loaded this requests page 3, whose cursor still comes from the last
		// item in date.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);

	}

	@SuppressLint("NewApi")
	@Override
	public boolean canScrollVertically(int i) {
		// list is created only in showData, so before the first visible build the fragment reports
		// that it cannot scroll.
		if (list == null) {
			return false;
		}
		return list.canScrollVertically(i);

	}

	// 监听指定的广播

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Same as a pull-down refresh: reload page 1 and replace the list.
			if (action.equals("action_topic_list_refelsh")) {
				list.setLoadEnd(false);
				getNetInfos(1, true);
				return;
			}
			if (action.equals("action_topic_item_great_refelsh")) {
				int index = intent.getIntExtra("index", 0);
				// index defaults to 0 when the extra is absent; a negative index passes this
				// check, and the exception it then causes is caught.
				if (index < date.size()) {
					try {
						S_TopicPojo topic = date.get(index);
						// Marks the item rated and adds one to its count locally, with no request,
						// then redraws that row.
						topic.isRate = true;
						topic.rateCount = topic.rateCount + 1;
						adapter.notifyItemChanged(index);
					} catch (Exception e) {

					}
				}
				return;
			}
			if (action.equals("action_topic_item_chat_refelsh")) {
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo pojo = date.get(index);
						pojo.commentCount = pojo.commentCount + 1;
						S_TopicChildPojo topic = (S_TopicChildPojo) intent
								.getSerializableExtra("topic");
						// Puts the new comment first and drops the one at position 2, so a row
						// showing [a, b] becomes [c, a] after comment c arrives.
						pojo.child.add(0, topic);
						if (pojo.child.size() > 2) {
							pojo.child.remove(2);
						}
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
				return;
			}
			if (action.equals("action_topic_item_read_refelsh")) {
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo pojo = date.get(index);
						pojo.readCount = pojo.readCount + 1;
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
				return;
			}
			if (action.equals("action_topic_item_del_refelsh")) {
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo pojo = date.get(index);
						// The row removal is announced first; then the item is removed from date
						// by index and from the adapter by object.
						adapter.notifyItemRemoved(index);
						date.remove(index);
						adapter.remove(pojo);
					} catch (Exception e) {
					}
				}
				return;
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// context is null if showData never ran, and unregisterReceiver throws if the receiver
			// was never registered; the empty catch absorbs both cases.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

}
