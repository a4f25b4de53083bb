/*
 * Shows the home screen of one account, passed in as an S_BarPojo under the intent extra "date".
 * The profile request fills the header, the follow state and up to four menu buttons, then reports
 * a latest-read update. A pull-to-refresh list of that account's moments pages by the last loaded
 * momentId, and getListDate appends parsed items to both the date list and the adapter so their
 * indexes match. A broadcast receiver registered in init updates or reloads items when other
 * screens change them, and onDestroy unregisters it. Follow and unfollow go through UserHomeUtil,
 * and only their callbacks change the button text, the settings view and the message views.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.LFrameLayout;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_BrokerPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @Description 券商首页
 */
public class S_BrokerHomeActivity extends BaseActivity implements IConstantUtil.onItemClickListener,
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
	private PullableRecyclerView list;
	private LinearLayout contentLayout;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Moments in display order, shared with the adapter, which also gets every add and remove; the
	 * "index" extra in the broadcasts points into this list.
	 */
	private List<S_TopicPojo> date;
	private S_TopicListHeadersAdapter adapter;
	/**
	 * Last page that loaded successfully; load-more asks for page + 1 and stores it only on
	 * success.
	 */
	private int page = 1;// 刷新第几页
	/**
	 * Each button becomes visible and gets a tag "action,value,name" only when publicConfigList
	 * has an entry at its position; showAction reads that tag.
	 */
	public Button btn_01, btn_02, btn_03, btn_04;
	private MagicTextView title, barName;
	private Intent intent;
	/**
	 * Launch data; findView reads its name and stockUserId at once, so the launching intent must
	 * carry it under "date".
	 */
	private S_BarPojo pojo;
	private MagicTextView txt01, txt02;
	private RoundImageViewByXfermode avatar;
	public Button btnFollow;
	/**
	 * Copy of pojo.stockUserId, used for the own-account check, for follow, unfollow and settings,
	 * and as the chat friendId.
	 */
	private long userId;
	/**
	 * Stays null until the profile request succeeds; followUser and the settings click do nothing
	 * while it is null.
	 */
	private S_BrokerPojo broker;
	private MagicTextView setting;
	private LFrameLayout settingLayout;
	private ImageView imgMsg;
	private MagicTextView txtMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, because init hands pojo to the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_broker_home);
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		pojo = (S_BarPojo) intent.getSerializableExtra("date");
		title = (MagicTextView) findViewById(R.id.title);
		barName = (MagicTextView) findViewById(R.id.barName);
		title.setText(pojo.name);
		barName.setText(pojo.name);
		findViewById(R.id.btn_back).setOnClickListener(this);
		txt01 = (MagicTextView) findViewById(R.id.txt01);
		txt02 = (MagicTextView) findViewById(R.id.txt02);
		setting = (MagicTextView) findViewById(R.id.setting);
		settingLayout = (LFrameLayout) findViewById(R.id.settingLayout);
		settingLayout.setOnClickListener(this);
		txtMsg = (MagicTextView) findViewById(R.id.txtMsg);
		avatar = (RoundImageViewByXfermode) findViewById(R.id.avatar);
		btnFollow = (Button) findViewById(R.id.btnFollow);
		btnFollow.setOnClickListener(this);
		userId = pojo.stockUserId;
		// Hides the follow button when the account shown is the logged-in user's own;
		// initRefreshedData repeats this check after the profile loads.
		if (userId == Configuration.getInstance(mContext).getUserId()) {
			btnFollow.setVisibility(View.GONE);
		} else {
			btnFollow.setVisibility(View.VISIBLE);
		}

		btn_01 = (Button) findViewById(R.id.btn_01);
		btn_02 = (Button) findViewById(R.id.btn_02);
		btn_03 = (Button) findViewById(R.id.btn_03);
		btn_04 = (Button) findViewById(R.id.btn_04);
		btn_01.setOnClickListener(this);
		btn_02.setOnClickListener(this);
		btn_03.setOnClickListener(this);
		btn_04.setOnClickListener(this);

		imgMsg = (ImageView) findViewById(R.id.imgMsg);
		imgMsg.setOnClickListener(this);

	}

	private void init() {
		// The list and the refresh layout are built in code and added into contentLayout rather
		// than inflated from the layout.
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date = new ArrayList<S_TopicPojo>();
		refreshLayout = new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date, refreshLayout, true, true, true);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		contentLayout.addView(refreshLayout);
		// The adapter gets the same date list and the launch pojo, but getListDate also calls
		// adapter.add and adapter.clear, so both must be kept in step.
		adapter = new S_TopicListHeadersAdapter(date, mContext, pojo);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);

		// Each action in this list is handled by a branch in receiver below.
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("action_topic_list_refelsh");
		actions.add("action_topic_item_great_refelsh");
		actions.add("action_topic_item_chat_refelsh");
		actions.add("action_topic_item_read_refelsh");
		actions.add("action_topic_item_del_refelsh");
		// 公用广播接收器
		ReceiverUtil.registerReceiverList(mContext, receiver, actions);
		// Only the profile request starts here; the moment list loads from the refresh callbacks
		// or from the list-refresh broadcast.
		getBrokerInfo();

	}

	// 获取网络数据
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		// Paging is keyed on a cursor, not on the page number: page 1 sends momentId 0, and later
		// pages send the momentId of the last loaded item. For example, after a first page of 10
		// items, load-more sends date.get(9).momentId. If date is empty on a load-more, get(-1)
		// throws, the outer catch takes it, and no request is sent.
		try {
			JSONObject obj = new JSONObject();
			long momentId = 0;
			if (indexPage != 1) {
				momentId = date.get(date.size() - 1).momentId;
			}
			obj.put("momentId", momentId);
			obj.put("otherUserId", pojo.stockUserId);
			// This pageSize of 10 matches the "fewer than 10 means end" check in getListDate.
			obj.put("pageSize", 10);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserMomentList", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// The response can arrive after the activity has gone, so it is dropped then.
					if (!isContextValid(mContext)) {
						return;
					}
					if (responseInfo.result != null) {
						// A SUCCESS return type sends the payload from getReturnCode to
						// getListDate; the refresh layout is then told 0 on success and 1 on any
						// other return type.
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							String result = JsonUtil.getReturnCode(responseInfo.result);
							getListDate(result, isRefeshTop);
							if (isRefeshTop) {
								refreshLayout.refreshFinish(0);
							} else {
								refreshLayout.loadmoreFinish(0);
								// Keeps bottom loading on after a load-more succeeds.
								list.setCanBot(true);
							}
							// Stored only after a successful load, so a failed load-more asks for
							// the same page again.
							page = indexPage;
						} else {
							if (isRefeshTop) {
								// 失败
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);
							}
						}
					} else {
						// A null body only shows a toast.
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
					// Transport failures end the pull or load-more indicator with code 1 and show
					// no toast.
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

	private void setLatestRead() {
		// Fire-and-forget call whose callbacks are empty; it sends stockUserId under both
		// otherUserId and stockId.
		try {

			JSONObject obj = new JSONObject();
			obj.put("otherUserId", pojo.stockUserId);
			obj.put("stockId", pojo.stockUserId);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileUpdateUserLatestRead", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

				}

				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		} catch (Exception e) {
		}
	}

	private void getBrokerInfo() {
		// Requests the profile with hpUserId set to the account's stockUserId.
		try {

			JSONObject obj = new JSONObject();
			obj.put("hpUserId", pojo.stockUserId);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetPublicUserHomePage", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if (!isContextValid(mContext)) {
						return;
					}
					if (responseInfo.result != null) {
						// Any return type other than SUCCESS does nothing, so broker stays null.
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							String result = JsonUtil.getReturnCode(responseInfo.result);
							try {
								// The opt* getters give 0, "", false or null for missing keys, so
								// a partial profile still builds a broker.
								JSONObject obj = new JSONObject(result);
								broker = new S_BrokerPojo();
								broker.userId = obj.optLong("userId");
								broker.hpUserId = obj.optLong("hpUserId");
								broker.displayName = obj.optString("displayName");
								broker.avatar = obj.optString("avatar");
								broker.category = obj.optString("category");
								broker.credits = obj.optInt("credits");
								broker.capital = obj.optInt("capital");
								broker.sex = obj.optInt("sex");
								broker.actual = obj.optInt("actual");
								broker.userEnrolledGame = obj.optInt("userEnrolledGame");
								broker.agentVerified = obj.optInt("agentVerified");
								broker.assetStatus = obj.optInt("assetStatus");
								broker.lastYearRate = obj.optInt("lastYearRate");
								broker.operationFrequency = obj.optInt("operationFrequency");
								broker.winRate = obj.optInt("winRate");
								broker.rateRank = obj.optInt("rateRank");
								broker.publicGroup = obj.optInt("publicGroup");
								broker.userActivity = obj.optInt("userActivity");
								broker.popularity = obj.optInt("popularity");
								broker.followed = obj.optBoolean("followed");
								broker.pushRemind = obj.optInt("pushRemind");
								broker.publicConfigList = obj.optJSONArray("publicConfigList");
								// Runs only after the whole payload parsed; a JSONException here
								// is printed and the views stay unfilled.
								initRefreshedData();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
				}
			});
		} catch (Exception e) {
		}
	}

	private void initRefreshedData() {

		// The catch also covers getJSONObject failures inside publicConfigList, which leave the
		// buttons set up to that point.
		try {
			if (broker != null) {
				txt01.setText(broker.userActivity + "");
				txt02.setText(broker.popularity + "");
				// The avatar comes from the launch pojo's stockUserAvatar, not from broker.avatar.
				ImageLoader.getInstance().displayImage(pojo.stockUserAvatar, avatar, FenlelinApplication.sUserHeand);
				// The followed state controls three views together: the follow button text, the
				// settings view and the message views.
				if (broker.followed) {
					btnFollow.setText("-  取消关注");
					setting.setVisibility(View.VISIBLE);
					initMsgData(true);
				} else {
					btnFollow.setText("+  添加关注");
					setting.setVisibility(View.GONE);
					initMsgData(false);
				}
				btnFollow.setVisibility(userId == Configuration.getInstance(mContext).getUserId() ? View.GONE : View.VISIBLE);

				// Only the first four config entries map to buttons; later ones are ignored. A
				// comma inside a name, action or value shifts the fields that showAction splits
				// out of the tag.
				if (broker.publicConfigList != null) {
					for (int i = 0; i < broker.publicConfigList.length(); i++) {
						JSONObject obj = broker.publicConfigList.getJSONObject(i);
						String configName = obj.optString("configName");
						String configAction = obj.optString("configAction");
						String configValue = obj.optString("configValue");
						if (i == 0) {
							btn_01.setText(configName + "");
							btn_01.setVisibility(View.VISIBLE);
							btn_01.setTag(configAction + "," + configValue + "," + configName);
						} else if (i == 1) {
							btn_02.setText(configName + "");
							btn_02.setVisibility(View.VISIBLE);
							btn_02.setTag(configAction + "," + configValue + "," + configName);
						} else if (i == 2) {
							btn_03.setText(configName + "");
							btn_03.setVisibility(View.VISIBLE);
							btn_03.setTag(configAction + "," + configValue + "," + configName);
						} else if (i == 3) {
							btn_04.setText(configName + "");
							btn_04.setVisibility(View.VISIBLE);
							btn_04.setTag(configAction + "," + configValue + "," + configName);
						}
					}
				}

				// Sent only after a profile has been shown.
				setLatestRead();
			}

		} catch (Exception e) {
		}
	}

	private void initMsgData(boolean isVisible) {
		// The message icon and its text are shown or hidden together, and they are visible only
		// while followed.
		if (isVisible) {
			imgMsg.setVisibility(View.VISIBLE);
			txtMsg.setVisibility(View.VISIBLE);
		} else {
			imgMsg.setVisibility(View.GONE);
			txtMsg.setVisibility(View.GONE);
		}

	}

	private void getListDate(String result, boolean isRefeshTop) {
		// A top refresh empties both date and the adapter before appending. A missing momentList
		// makes jsa null, so the loop throws and the catch leaves the list empty.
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
				// momentTime is stored converted and also raw in momentTipTime.
				pojo.momentTime = S_StringUtils.strToDD(ob.optString("momentTime"));
				pojo.momentTipTime = ob.optString("momentTime");
				pojo.momentTitle = ob.optString("momentTitle");
				pojo.momentImage = ob.optString("momentImage");
				pojo.momentId = ob.optLong("momentId");
				pojo.operationType = ob.optInt("operationType");
				pojo.momentType = ob.optInt("momentType");
				// Moments of type 1 get a fixed label instead of the server's shortName.
				pojo.shortName = pojo.momentType == 1 ? "晒股场" : ob.optString("shortName").trim();
				pojo.topType = ob.optInt("topType");
				pojo.rank = ob.optInt("rank");
				pojo.rateCount = ob.optInt("rateCount");
				pojo.readCount = ob.optInt("readCount");
				pojo.shareCount = ob.optInt("shareCount");
				pojo.commentCount = ob.optInt("commentCount");
				System.out.println("isRate--" + ob.optInt("isRate"));
				// The server sends isRate as an int, and only the value 1 counts as rated.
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
				// For showType 2, momentDetail arrives URL-encoded HTML; it is decoded as UTF-8,
				// its plain text goes to momentDetail and the decoded HTML goes to
				// momentDetailHTML.
				if (pojo.showType == 2) {
					moment = URLDecoder.decode(moment, "utf-8");
					Document document = Jsoup.parse(moment);
					pojo.momentDetail = document.text();
					pojo.momentDetailHTML = moment;
				} else {
					pojo.momentDetail = moment;
				}

				// The view type comes from the image count: img src values in the HTML for
				// showType 2, or else momentImage split on "~". For example, "a.jpg~b.jpg" gives
				// two URLs and viewTypeHotMoreImg, one URL gives viewTypeHotOneImg, and none gives
				// viewTypeHotText.
				if (pojo.showType == 2) {
					Document document = Jsoup.parse(moment);
					Elements element = document.getElementsByTag("img");
					for (Element tag : element) {
						pojo.imgUrls.add(tag.attr("src"));
					}
					if (pojo.imgUrls.size() == 1) {
						pojo.topicViewType = S_TopicPojo.viewTypeHotOneImg;
					} else if (pojo.imgUrls.size() > 1) {
						pojo.topicViewType = S_TopicPojo.viewTypeHotMoreImg;
					} else {
						pojo.topicViewType = S_TopicPojo.viewTypeHotText;
					}
				} else {
					String momentImage = ob.optString("momentImage");
					if (!S_StringUtils.isNil(momentImage)) {
						String[] urls = momentImage.split("~");
						for (int j = 0; j < urls.length; j++) {
							pojo.imgUrls.add(S_StringUtils.getFenlelin_Pic_Dri(urls[j]));
						}
						if (pojo.imgUrls.size() == 1) {
							pojo.topicViewType = S_TopicPojo.viewTypeHotOneImg;
						} else if (pojo.imgUrls.size() > 1) {
							pojo.topicViewType = S_TopicPojo.viewTypeHotMoreImg;
						} else {
							pojo.topicViewType = S_TopicPojo.viewTypeHotText;
						}
					} else {
						pojo.topicViewType = S_TopicPojo.viewTypeHotText;
					}

				}

				// Preview comments go into pojo.child; the comment broadcast keeps this list at
				// most two long.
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
				pojo.child = childList;

				// Each item goes into both lists in the same order, so a position in date is also
				// the adapter's position.
				date.add(pojo);
				adapter.add(pojo);
			}

			// A short page (fewer than the 10 requested) marks the list as ended; onRefresh and
			// the list-refresh broadcast clear that flag again.
			if (jsa.length() < 10) {
				list.setLoadEnd(true);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(View view, int postion) {
		// The position is an index into date, and the item itself is passed on.
		S_JumpActivityUtil.showS_TopicInfoActivityActivity(mContext, S_TopicInfoActivity.class, date.get(postion), postion);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears the end flag first so that load-more works again after a reload of page 1.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is advanced only in the success callback, not here.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}

	// 广播接收器
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each item branch reads "index" (default 0) and checks it only against date.size();
			// every change is made locally and redrawn with notifyItemChanged, without a new
			// request.
			String action = intent.getAction();
			if (action.equals("action_topic_list_refelsh")) { // 圈子页面一级列表刷新
				list.setLoadEnd(false);
				getNetInfos(1, true);
			} else if (action.equals("action_topic_item_great_refelsh")) { // 点赞后操作
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo topic = date.get(index);
						// Marks the moment as rated and adds one to its count; a repeated
						// broadcast adds one again.
						topic.isRate = true;
						topic.rateCount++;
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
			} else if (action.equals("action_topic_item_chat_refelsh")) { // 评论后操作
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo pojo = date.get(index);
						pojo.commentCount++;
						S_TopicChildPojo topic = (S_TopicChildPojo) intent.getSerializableExtra("topic");
						// The new comment goes first and the third is dropped, so the preview
						// shows the two newest. For example, [a, b] plus c becomes [c, a, b] and
						// then [c, a].
						pojo.child.add(0, topic);
						if (pojo.child.size() > 2) {
							pojo.child.remove(2);
						}
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
			} else if (action.equals("action_topic_item_read_refelsh")) {
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo pojo = date.get(index);
						pojo.readCount++;
						adapter.notifyItemChanged(index);
					} catch (Exception e) {
					}
				}
			} else if (action.equals("action_topic_item_del_refelsh")) {
				int index = intent.getIntExtra("index", 0);
				if (index < date.size()) {
					try {
						S_TopicPojo pojo = date.get(index);
						// The adapter is notified first, then the item is removed from date by
						// index and from the adapter by object.
						adapter.notifyItemRemoved(index);
						date.remove(index);
						adapter.remove(pojo);
					} catch (Exception e) {
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are swallowed, for example when the receiver is not registered.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_01:
			showAction(btn_01);
			break;
		case R.id.btn_02:
			showAction(btn_02);
			break;
		case R.id.btn_03:
			showAction(btn_03);
			break;
		case R.id.btn_04:
			showAction(btn_04);
			break;
		case R.id.settingLayout:
			// Settings need a login and a loaded profile; when logged out, showLoginCheck is shown
			// instead.
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				if (broker != null) {
					JumpActivityUtil.showBrokerSettingActivity(mContext, userId);
				}
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.btnFollow:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				followUser();
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.imgMsg:
			if (Configuration.getInstance(mContext).checkIsLogin()) {

				// Hides the message text, then opens a chat with userId as friendId, category
				// "INVESTOR" and the launch pojo's name. The local pojo hides the field of the
				// same name, so this.pojo is used for the name.
				txtMsg.setVisibility(View.GONE);
				S_ChatListPojo pojo = new S_ChatListPojo();
				pojo.friendId = userId;
				pojo.category = "INVESTOR";
				pojo.displayName = this.pojo.name;
				pojo.avatar = pojo.avatar;
				S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		}
	}

	private void showAction(Button btn) {
		// Buttons that never got a config entry have no tag, so clicking them does nothing.
		String tag = (String) btn.getTag();
		if (tag != null) {
			String[] values = tag.split(",");
			String configAction = null;
			String configValue = null;
			String configName = null;
			// A tag with fewer than three parts leaves the missing values null.
			try {
				configAction = values[0];
				configValue = values[1];
				configName = values[2];
			} catch (Exception e) {
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("configName", configName);
			// The click is counted with configName before the action runs.
			UmengUtil.countEvent(mContext, "click_public_menu", map);

			// MOMENT treats configValue as a momentId. The name "开户" opens a dedicated detail
			// screen; any other name opens topic info with a new S_TopicPojo that holds only that
			// momentId, at position 0.
			if ("MOMENT".equals(configAction)) {
				if ("开户".equals(configName)) {
					JumpActivityUtil.showTopicKaihuDetailActivity(mContext, Long.parseLong(configValue));
				} else {
					S_TopicPojo topic = new S_TopicPojo();
					topic.momentId = Long.parseLong(configValue);
					S_JumpActivityUtil.showS_TopicInfoActivityActivity(mContext, S_TopicInfoActivity.class, topic, 0);
				}
			} else if ("PORTFOLIO".equals(configAction)) {
			} else if ("URL".equals(configAction)) {
				// URL opens a web view on configValue.
				JumpActivityUtil.showWebViewActivity(mContext, "官网", configValue, 0L);
			} else if ("AGENT".equals(configAction)) {
			}
		}

	}

	private void followUser() {
		// Does nothing until the profile has loaded.
		if (broker != null) {
			if (broker.followed) {
				// 删除好友
				DialogUtil.showDialogNormal(mContext, "取消关注", "取消关注之后，和此好友的所有聊天记录也会被删除，是否确定取消关注？", "取消", "确定", new DialogUtil.OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						if (buttonIndex == 2) {
							deleteFriend();
						}
					}
				});
			} else {
				// Follow changes the UI only in the callback: success sets followed and shows
				// settings and messages; failure shows the returned object as a toast and restores
				// the unfollowed views.
				UmengUtil.clickEvent(mContext, "click_follow_in_public");
				UserHomeUtil.followPublic(userId, new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						if (ICallBack.Get_Data_Success == resultType) {
							S_ToastUtils.toast("关注成功", mContext);
							broker.followed = true;
							btnFollow.setText("-  取消关注");
							setting.setVisibility(View.VISIBLE);
							initMsgData(true);
						} else {
							S_ToastUtils.toast("" + object, mContext);
							broker.followed = false;
							btnFollow.setText("+  添加关注");
							setting.setVisibility(View.GONE);
							initMsgData(false);
						}
					}
				});
			}
		}
	}

	private void deleteFriend() {
		// A successful unfollow also deletes the stored messages with this contact and broadcasts
		// "action_update_contacts"; a failure restores the followed views.
		UmengUtil.clickEvent(mContext, "click_cancel_follow_in_public");
		UserHomeUtil.cancelfollowPublic(userId, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				if (ICallBack.Get_Data_Success == resultType) {
					S_ToastUtils.toast("取消关注成功", mContext);
					broker.followed = false;
					btnFollow.setText("+  添加关注");
					setting.setVisibility(View.GONE);
					initMsgData(false);
					MessageManager.deleteMsgByContactsId(userId, mContext);
					ReceiverUtil.sendBroadcast(mContext, "action_update_contacts");
				} else {
					S_ToastUtils.toast("" + object, mContext);
					broker.followed = true;
					btnFollow.setText("-  取消关注");
					setting.setVisibility(View.VISIBLE);
					initMsgData(true);
				}
			}
		});
	}
}
