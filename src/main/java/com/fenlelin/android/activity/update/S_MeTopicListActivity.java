/*
 * Shows a paged, pull-to-refresh list of one user's topic posts ("moments") for the S_BarPojo
 * passed in the launching intent, with sticky section headers. onCreate reads the extra and builds
 * the views, then init places a PullableRecyclerView inside a PullToRefreshLayout and attaches
 * S_TopicListHeadersAdapter. Refresh and load-more gestures call getNetInfos, whose success
 * callback passes the returned JSON to getListDate. The date list and the adapter's own items are
 * kept in step by hand: each add, clear and remove made here is applied to both. Broadcasts from
 * other screens patch single rows by index or reload from page one.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.LFrameLayout;
import com.garnorio.sticky.headers.StickyRecyclerHeadersDecoration;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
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

public class S_MeTopicListActivity extends BaseActivity implements
		View.OnClickListener,IConstantUtil.onItemClickListener,PullToRefreshLayout.OnRefreshListener {
	/**
	 * Last page number a reply was received for. Requests are keyed by the last row's momentId, so
	 * this number only separates the first page (1) from later ones.
	 */
	private int page = 1;
	private LinearLayout contentLayout;
	private PullableRecyclerView list;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Backing rows, shared with the adapter and S_ReflashUtil. Broadcast indexes and item clicks
	 * index into it, so it must stay aligned with the adapter's items.
	 */
	private List<S_TopicPojo> date;
	private S_TopicListHeadersAdapter adapter;
	private Intent intent;
	private LFrameLayout addTopic;
	/**
	 * Comes from the intent extra "bar". Its name titles the screen, stockUserId picks whose
	 * moments load, symbol affects the add button, and it is passed to the adapter and the
	 * add-topic screen; findView dereferences it, so the extra must be present.
	 */
	private S_BarPojo bar;
	private MagicTextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_topic_list_headers);
		// findView must run first, because init and every later request read bar and
		// contentLayout, which it sets.
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		bar = (S_BarPojo) intent.getSerializableExtra("bar");
		title= (MagicTextView) findViewById(R.id.title);
		title.setText(bar.name);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		findViewById(R.id.back_btn).setOnClickListener(this);
		addTopic = (LFrameLayout) findViewById(R.id.addTopic);
		addTopic.setOnClickListener(this);
	}

	private void init() {
		// The four item actions read an "index" extra into date; the list action carries no index
		// and triggers a full reload.
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("action_topic_list_refelsh");
		actions.add("action_topic_item_great_refelsh");
		actions.add("action_topic_item_chat_refelsh");
		actions.add("action_topic_item_read_refelsh");
		actions.add("action_topic_item_del_refelsh");
		ReceiverUtil.registerReceiverList(mContext, receiver, actions);
		list = new PullableRecyclerView(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date = new ArrayList<S_TopicPojo>();
		refreshLayout = new PullToRefreshLayout(this);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(S_MeTopicListActivity.this, list,
				layoutManager, date, refreshLayout, true, true, true);
		contentLayout.addView(refreshLayout);
		adapter = new S_TopicListHeadersAdapter(date, this, bar);
		adapter.setOnItemClickListener(this);
		// date is still empty at this point, so rows actually arrive later through getListDate.
		adapter.addAll(date);
		list.setAdapter(adapter);
        // Draws the adapter's section headers pinned at the top of the list while scrolling.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        list.addItemDecoration(headersDecor);
	}
	
	
	
	/**
	 * Applies changes made on other screens without refetching: read and comment raise counters on
	 * the row at "index", rate also marks it rated, delete drops it, and list refresh reloads page
	 * one. index defaults to 0 when absent, rows at or beyond date.size() are ignored, and
	 * exceptions inside each branch are caught silently.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("action_topic_item_read_refelsh")){
				int index = intent.getIntExtra("index", 0);
				if(index<date.size()){
					try {
						S_TopicPojo pojo=date.get(index);
						pojo.readCount=pojo.readCount+1;
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
			}else if(action.equals("action_topic_item_great_refelsh")){
				int index = intent.getIntExtra("index", 0);
				if(index<date.size()){
					try {
						S_TopicPojo pojo=date.get(index);
						pojo.isRate=true;
						pojo.rateCount=pojo.rateCount+1;
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
			}else if(action.equals("action_topic_item_chat_refelsh")){
				int index = intent.getIntExtra("index", 0);
				if(index<date.size()){
					try {
						S_TopicPojo pojo=date.get(index);
						pojo.commentCount=pojo.commentCount+1;
						
						// The new comment goes to the front of the preview, then index 2 is
						// dropped. For a preview [a,b], adding c gives [c,a,b] and the removal
						// leaves [c,a].
						S_TopicChildPojo topic = (S_TopicChildPojo) intent.getSerializableExtra("topic");
						pojo.child.add(0, topic);
						if(pojo.child.size()>2){
							pojo.child.remove(2);							
						}
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
			}else if(action.equals("action_topic_item_del_refelsh")){
				int index = intent.getIntExtra("index", 0);
				if(index<date.size()){
					try {
						S_TopicPojo pojo=date.get(index);
						// The row leaves date by index and the adapter by object, keeping both
						// aligned for later index-based broadcasts and clicks.
						adapter.notifyItemRemoved(index);
						date.remove(index);
						adapter.remove(pojo);
					} catch (Exception e) {
					}
				}
			}else if(action.equals("action_topic_list_refelsh")){
				// Clears the end-of-list flag so load-more works again, jumps to the top, then
				// reloads page one, replacing all rows.
				list.setLoadEnd(false);
				list.scrollToPosition(0);
				getNetInfos(1, true);
			}
		}
	};

	/**
	 * Requests up to 10 moments for bar.stockUserId. Paging uses a cursor: page 1 sends momentId
	 * 0, and later pages send the last loaded row's id. isRefeshTop decides whether getListDate
	 * replaces or appends rows, and which spinner is finished: 0 on success, 1 on failure.
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("otherUserId", bar.stockUserId);
			long momentId = 0;
			if (indexPage != 1) {// 加载更多：从最后一条动态之后继续取
				momentId = date.get(date.size() - 1).momentId;
			}

			obj.put("momentId", momentId);
			obj.put("pageSize", 10);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserMomentList",obj.toString(),token,new S_HttpUtils.OnHttpResult() {
						public void httpOnStart() {
						}

						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							if (isContextValid(mContext)) {
								if (responseInfo.result != null) {
									// Only a SUCCESS return type is parsed; getReturnCode supplies
									// the payload string that getListDate reads as a JSON object.
									if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")){
										String result = JsonUtil.getReturnCode(responseInfo.result);
										System.out.println("result--"	+ result);
										getListDate(result, isRefeshTop);
										if (isRefeshTop) {
											refreshLayout.refreshFinish(0);
										} else {
											refreshLayout.loadmoreFinish(0);
											// Bottom pulling is re-enabled only after a successful
											// load-more.
											list.setCanBot(true);
										}
									} else {
										if (isRefeshTop) {
											refreshLayout.refreshFinish(1);
										} else {
											refreshLayout.loadmoreFinish(1);
										}
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
								// page is set for every reply that reaches this point, including
								// null and non-SUCCESS ones. Because requests page by momentId,
								// this only changes the number onLoadMore passes next.
								page = indexPage;
							}
						}

						public void httpOnLoading(long total, long current,boolean isUploading) {
						}

						// Transport failures only stop the matching spinner with code 1; rows and
						// page are left unchanged.
						public void httpOnFailure(HttpException error,String msg) {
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
	 * Turns the payload into S_TopicPojo rows, replacing them on refresh or appending on
	 * load-more. The list is marked ended when fewer than the 10 requested moments come back. A
	 * parse error is printed and stops the loop, and rows already added stay.
	 */
	private void getListDate(String result, boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject(result);
			boolean hasAuth=false;
			// For these two symbols the add button is shown without the server's flag. For any
			// other symbol, a missing hasAuth reads as false.
			if(bar.symbol.equals("cx999990")||bar.symbol.equals("cxxxxxxxxx")){
				hasAuth=true;
			}else{
				hasAuth=obj.optBoolean("hasAuth");
			}
			// Nothing here hides the button again, so once shown it stays visible.
			if(hasAuth){
				addTopic.setVisibility(View.VISIBLE);
			}
			JSONArray jsa = obj.optJSONArray("momentList");
			// On refresh both date and the adapter are emptied before new rows go in, so only page
			// one remains.
			if (isRefeshTop) {
				date.clear();
				adapter.clear();
			}
			// If momentList is absent, jsa is null and length() throws into the catch below, so no
			// rows are added and the end flag is not set.
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject ob = jsa.optJSONObject(i);
				S_TopicPojo pojo = new S_TopicPojo();
				pojo.momentTime = S_StringUtils.strToHH(ob.optString("momentTime"));
				pojo.momentTipTime = ob.optString("momentTime");
				pojo.momentTitle = ob.optString("momentTitle");
				pojo.momentImage = ob.optString("momentImage");
				pojo.momentId = ob.optLong("momentId");
				pojo.operationType = ob.optInt("operationType");
				pojo.momentType = ob.optInt("momentType");
				// Type-1 moments get the fixed label in place of the short name, while symbolName
				// always keeps the raw trimmed shortName.
				pojo.shortName = pojo.momentType==1?"晒股场":ob.optString("shortName").trim();
				pojo.symbolName = ob.optString("shortName").trim();
				pojo.topType = ob.optInt("topType");
				pojo.rank = ob.optInt("rank");
				pojo.rateCount = ob.optInt("rateCount");
				pojo.readCount = ob.optInt("readCount");
				pojo.shareCount = ob.optInt("shareCount");
				pojo.commentCount = ob.optInt("commentCount");
				System.out.println("isRate--" + ob.optInt("isRate"));
				// The server sends isRate as an int; only 1 counts as rated.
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
				pojo.senderAvatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("senderAvatar"));
				pojo.senderDisplayName = ob.optString("senderDisplayName");
				String moment = ob.optString("momentDetail");
				// showType 2 carries URL-encoded HTML. After decoding, its plain text goes to
				// momentDetail and the markup to momentDetailHTML; other types are stored as they
				// come.
				if (pojo.showType == 2) {
					moment = URLDecoder.decode(moment, "utf-8");
					pojo.momentDetail = Jsoup.parse(moment).text();
					pojo.momentDetailHTML=moment;
				} else {
					pojo.momentDetail = moment;
				}
				
				// For showType 2, image URLs come from the img tags' src in the HTML. The count
				// then picks the row layout: one image, several images, or text only.
				if(pojo.showType == 2){						
					Document document=Jsoup.parse(moment);
					for(Element tag:document.getElementsByTag("img")){
						pojo.imgUrls.add(tag.attr("src"));
					}
					if(pojo.imgUrls.size()==1){
						pojo.topicViewType=S_TopicPojo.viewTypeThemeOneImg;
					}else if(pojo.imgUrls.size()>1){
						pojo.topicViewType=S_TopicPojo.viewTypeThemeMoreImg;
					}else{
						pojo.topicViewType=S_TopicPojo.viewTypeThemeText;
					}
				}else{
					String momentImage = ob.optString("momentImage");
					if(!S_StringUtils.isNil(momentImage)){						
						// Otherwise images are '~'-separated. For example, "a.jpg~b.jpg" gives two
						// entries, each passed through getFenlelin_Pic_Dri, which selects
						// viewTypeThemeMoreImg.
						String urls[] = momentImage.split("~");
						for (int j = 0; j < urls.length; j++) {
							pojo.imgUrls.add(S_StringUtils.getFenlelin_Pic_Dri(urls[j]));
						}
						if(pojo.imgUrls.size()==1){
							pojo.topicViewType=S_TopicPojo.viewTypeThemeOneImg;
						}else if(pojo.imgUrls.size()>1){
							pojo.topicViewType=S_TopicPojo.viewTypeThemeMoreImg;
						}else{
							pojo.topicViewType=S_TopicPojo.viewTypeThemeText;
						}
					}else{
						pojo.topicViewType=S_TopicPojo.viewTypeThemeText;
					}					
				}
				// commentList must be present. If it is absent, childStr is null and length()
				// throws, which drops this row and all later ones through the outer catch.
				JSONArray childStr = ob.optJSONArray("commentList");
				List<S_TopicChildPojo> childList = new ArrayList<S_TopicChildPojo>();
				for (int j = 0; j < childStr.length(); j++) {
					S_TopicChildPojo childPojo = new S_TopicChildPojo();
					JSONObject childObj = childStr.getJSONObject(j);
					childPojo.commentId = childObj.optLong("commentId");
					childPojo.momentId = childObj.optLong("momentId");
					childPojo.replyCommentId = childObj.optLong("replyCommentId");
					childPojo.senderUserId = childObj.optLong("senderUserId");
					childPojo.replyUserId = childObj.optLong("replyUserId");
					childPojo.accessType = childObj.optInt("accessType");
					childPojo.senderDisplayName = childObj.optString("senderDisplayName");
					childPojo.senderAvatar = childObj.optString("senderAvatar");
					childPojo.replyDisplayName = childObj.optString("replyDisplayName");
					childPojo.replyAvatar = S_StringUtils.getFenlelin_Pic_Dri(childObj.optString("replyAvatar"));
					childPojo.commentDetail = childObj.optString("commentDetail");
					childPojo.commentTime = childObj.optString("commentTime");
					childList.add(childPojo);
				}
				// The full comment list becomes the row's preview, and the comment broadcast later
				// prepends to it.
				pojo.child = childList;

				// Added to both lists at the same position, so index-based broadcasts and
				// onItemClick find the same row.
				date.add(pojo);
				adapter.add(pojo);
			}
			// Fewer rows than the requested 10 means there is no further page. onRefresh and the
			// list-refresh broadcast clear this flag again.
			if (jsa.length() < 10) {
				list.setLoadEnd(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onItemClick(View view, int postion) {
		// The position is passed along with the row, matching how the receiver addresses rows by
		// index into date.
		S_JumpActivityUtil.showS_TopicInfoActivityActivity(mContext, S_TopicInfoActivity.class, date.get(postion),postion);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The end flag is reset before reloading, so load-more works again after a short list.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The number only tells getNetInfos this is not the first page; the real cursor is the
		// last row's momentId.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.addTopic:
			// Opens the add-topic screen for the same bar; the button is visible only after
			// getListDate allowed it.
			S_JumpActivityUtil.showS_TopicAddActivity(mContext, S_TopicAddActivity.class,bar);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the receiver registered in init, so broadcasts no longer reach this list once it
		// is destroyed.
		unregisterReceiver(receiver);
	}
}
