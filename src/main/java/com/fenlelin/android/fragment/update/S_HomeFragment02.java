/*
 * Builds a home screen tab with a looping banner carousel as the list header, five shortcut tiles,
 * a message and memoir entry, and an expandable list of portfolios, stock bars and interviews.
 * onActivityCreated calls getViews to bind views and create the backing lists, then init wires the
 * receiver, header, adapter and listeners and starts four independent HTTP fetches. Each fetch
 * callback parses JSON into a list that the adapter holds by reference, clears and refills it in
 * place, notifies the adapter and, for the three list sections, ends the pull-to-refresh state.
 * Pulling down reruns only those three fetches, and clicks route to other screens while recording
 * analytics events and op-log codes.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.slider.CycleViewPager;
import com.garnorio.material.slider.ViewFactory;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_InterViewInfoActivity;
import com.fenlelin.android.activity.update.S_InterViewListActivity;
import com.fenlelin.android.activity.update.S_KaiHuActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.activity.update.S_TopicListHeadersActivity;
import com.fenlelin.android.adapter.update.S_HomeMainListAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.update.S_BannerInfoPojo;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewUserPojo;
import com.fenlelin.android.pojo.update.S_HomeMasterPojo;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_AutoLoadListener;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.S_FilterImageView;

import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, refresh gestures and group and child clicks, so all those
 * callbacks below share the fragment's fields.
 */
public class S_HomeFragment02 extends BaseFragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Set in onCreateView; getViews looks up every child view from it, so it must exist before
	 * onActivityCreated runs.
	 */
	private View mRootView = null;

	/**
	 * Carousel image views built in initTitle, with one extra copy at each end: for banners A, B,
	 * C the list becomes C, A, B, C, A.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Resolved image URLs, one per banner in banner order, passed to the carousel together with
	 * views.
	 */
	private List<String> infos = new ArrayList<String>();

	/**
	 * Banner entries from the last banner fetch; the carousel click handler indexes into this
	 * list.
	 */
	private List<S_BannerInfoPojo> banner = new ArrayList<S_BannerInfoPojo>();
	private S_HomeMainListAdapter adapter;
	/**
	 * These lists are created once in getViews and handed to the adapter; fetches clear and refill
	 * the same objects, so assigning a new list to a field would leave the adapter showing the old
	 * one.
	 */
	private List<S_HomeProtfolioPojo> listProtfolio;
	private List<S_HomeMasterPojo> listMaster;
	private List<S_HomeInterviewPojo> listInterview;
	private List<S_BarPojo> listBar;
	private LayoutInflater inflater;
	private CycleViewPager cycleViewPager;
	private View bannerView;
	private PullToRefreshLayout refreshLayout;
	private Context context;
	private CircleImageView avatar;
	private S_FilterImageView topImg1, topImg2, topImg3, topImg4, topImg5, layoutMsgImg;
	private PullableExpandableListView exList;
	/**
	 * Public static value that only a banner click of skip type 6 writes, just before switching to
	 * tab 5; no code in this class reads it.
	 */
	public static int kaihuTarget = 0;

	/**
	 * 登录成功或头像修改后,更换图片
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions registered in init arrive here; a login reruns setAvatar, while
			// an avatar upload reloads the stored path directly without checking login state.
			String action = intent.getAction();
			if (action.equals("action_login_success_to_me")) {
				setAvatar();
			} else if (action.equals("action_upload_my_heand")) {
				String path = Configuration.getInstance(context).getUserAvatarPath();
				ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(path), avatar,
						FenlelinApplication.sUserHeand);
			}
		}
	};
	private S_BarPojo bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means no container supplies layout parameters for the
		// layout root.
		mRootView = inflater.inflate(R.layout.s_fragment_home02, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews must run first, because it sets context and the list fields that init uses.
		getViews();
		init();
	}

	@SuppressLint("NewApi")
	private void getViews() {

		// Every later cast of context to Activity depends on this being the host activity.
		context = getActivity();
		// Each tile can be tapped through its frame or its image; onClick handles both ids in the
		// same case.
		mRootView.findViewById(R.id.top_frame_layout1).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout2).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout3).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout4).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout5).setOnClickListener(this);
		topImg1 = (S_FilterImageView) mRootView.findViewById(R.id.topImg1);
		topImg2 = (S_FilterImageView) mRootView.findViewById(R.id.topImg2);
		topImg3 = (S_FilterImageView) mRootView.findViewById(R.id.topImg3);
		topImg4 = (S_FilterImageView) mRootView.findViewById(R.id.topImg4);
		topImg5 = (S_FilterImageView) mRootView.findViewById(R.id.topImg5);
		layoutMsgImg = (S_FilterImageView) mRootView.findViewById(R.id.layout_msg_img);
		topImg1.setOnClickListener(this);
		topImg2.setOnClickListener(this);
		topImg3.setOnClickListener(this);
		topImg4.setOnClickListener(this);
		topImg5.setOnClickListener(this);
		layoutMsgImg.setOnClickListener(this);
		avatar = (CircleImageView) mRootView.findViewById(R.id.img_head);
		exList = (PullableExpandableListView) mRootView.findViewById(R.id.list);
		mRootView.findViewById(R.id.layoutMe).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_msg).setOnClickListener(this);
		refreshLayout = (PullToRefreshLayout) mRootView.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);

		// Created here so they exist before init builds the adapter over them.
		listMaster = new ArrayList<S_HomeMasterPojo>();
		listProtfolio = new ArrayList<S_HomeProtfolioPojo>();
		listInterview = new ArrayList<S_HomeInterviewPojo>();
		listBar = new ArrayList<S_BarPojo>();
	}

	private void init() {
		// Registered on the activity context; onDestroy unregisters the same receiver from that
		// context.
		ReceiverUtil.registerReceiver2(context, receiver, "action_login_success_to_me",
				"action_upload_my_heand");
		setAvatar();
		exList.setCanTop(true);
		exList.setCanBot(false);
		
		/**
		 * 实例化一个资讯bar信息
		 */
		bar = new S_BarPojo();
		bar.name = "资讯吧";
		bar.symbol = "cx999993";
		bar.stockId = 3772;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bannerView = inflater.inflate(R.layout.s_fragment_home01_banner_view, null);
		cycleViewPager = (CycleViewPager) bannerView.findViewById(R.id.cycleViewPager);
		cycleViewPager.setPull(exList);
		// The banner view becomes the list header; it is added before setAdapter, which older
		// Android list views require for header views.
		exList.addHeaderView(bannerView);

		// The adapter keeps these list instances; they start empty and fill as the fetches below
		// complete.
		adapter = new S_HomeMainListAdapter(context, listMaster, listProtfolio, listInterview, listBar);
		exList.setAdapter(adapter);
		// The load callback only prints a message; no further page is requested.
		exList.setOnScrollListener(new S_AutoLoadListener(new S_AutoLoadListener.AutoLoadCallBack() {
			@Override
			public void execute(String loadTag) {
				System.out.println("load-----------" + "再次拖至底部，即可翻页");
			}
		}, exList));
		// Expands each group the adapter reports at this moment, while all lists are still empty.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			exList.expandGroup(i);
		}
		// 去掉默认带的箭头
		exList.setGroupIndicator(null);

		// 去掉默认分割线
		exList.setDivider(null);

		// 绑定展开关闭事件
		exList.setOnGroupClickListener(this);
		exList.setOnChildClickListener(this);

		// The four requests run independently and may finish in any order; each callback updates
		// only its own list.
		getNetBannersInfos();
		getNetHomeProtfolioInfos();
		getNetHomeBarInfos();
		getNetHomeInterviewInfos();
	}

	// 手机像素转化
	public static int dp2px(Context context, int dp) {
		// Rounds to nearest: with density 1.5, 3 dp gives 3 * 1.5 + 0.5 = 5.0, so 5 px; with
		// density 2.0, 10 dp gives 20.5, which the cast truncates to 20.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 设置头像
	 */
	private void setAvatar() {
		// Logged-out users get the image named no_img, built through the same URL helper and
		// display options.
		if (Configuration.getInstance(context).checkIsLogin()) {
			String path = Configuration.getInstance(context).getUserAvatarPath();
			ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(path), avatar,
					FenlelinApplication.sUserHeand);
		} else {
			ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri("no_img"), avatar,
					FenlelinApplication.sUserHeand);
		}
	}
	/**
	 * 初始化标题
	 */
	protected void initTitle() {

		// With no banners the carousel is left as it was; infos and views are only appended to
		// here, while the fetch clears banner but not these two lists.
		if (banner.size() != 0) {
			for (int i = 0; i < banner.size(); i++) {
				S_BannerInfoPojo topic = banner.get(i);
				infos.add(S_StringUtils.getFenlelin_Pic_Dri(topic.imageUrl));
			}
			/** 将最后一个ImageView添加进来 */
			views.add(ViewFactory.getImageView(context, infos.get(infos.size() - 1), FenlelinApplication.sBannerOptions));
			for (int i = 0; i < infos.size(); i++) {
				views.add(ViewFactory.getImageView(context, infos.get(i), FenlelinApplication.sBannerOptions));
			}
			/** 将第一个ImageView添加进来 */
			views.add(ViewFactory.getImageView(context, infos.get(0), FenlelinApplication.sBannerOptions));

			// 设置循环，在调用setData方法前调用
			cycleViewPager.setCycle(true);

			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			// 设置轮播时间
			cycleViewPager.setTime(2000);
		}

	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(String info, int position, View imageView) {
			// Clicks are handled only in cycle mode, which initTitle switches on before setting
			// data.
			if (cycleViewPager.isCycle()) {
				// Subtracting one offsets the copy of the last image placed at the front of views,
				// so position 1 reads banner 0.
				S_BannerInfoPojo index = banner.get(position - 1);
				// skipTypeId chooses the destination and target carries its id or address as text;
				// type 2 uses it as a web address, the others parse it as a number, and an
				// unlisted type opens nothing but is still logged.
				if (index.skipTypeId == 1) {// 话题
					S_TopicPojo topic = new S_TopicPojo();
					topic.momentId = Long.parseLong(index.target);
					S_JumpActivityUtil.showS_TopicInfoActivityActivity((Activity) context, S_TopicInfoActivity.class,
							topic, 0);
				} else if (index.skipTypeId == 2) {// 网页
					JumpActivityUtil.showWebViewActivity((Activity) context, "股票赢家", index.target, 0);
				} else if (index.skipTypeId == 3) {// 组合
					JumpActivityUtil.showPortfolioDetailActivity2((Activity) context, Long.parseLong(index.target));
				} else if (index.skipTypeId == 4) {// 访谈
					S_HomeInterviewPojo topic = new S_HomeInterviewPojo();
					topic.interviewId = Long.parseLong(index.target);
					S_JumpActivityUtil.showS_InterViewInfoActivity((Activity) context, S_InterViewInfoActivity.class,
							topic, 0);
				} else if (index.skipTypeId == 5) {// 人
					S_JumpActivityUtil.showS_UserHomeActivityTool(Long.parseLong(index.target), "", context);
				} else if (index.skipTypeId == 6) {// 开户
					// The numeric target is left in the static field before the switch to tab 5.
					kaihuTarget = Integer.parseInt(index.target);
					S_JumpActivityUtil.showS_TabActivity((Activity) context, 5);
				}
				// 统计点击量
				if (index.skipTypeId != 2) {
					// int plus String concatenates, so target 12 becomes the text 9912 and logs
					// code 9912; web banners of type 2 are skipped, since their target is an
					// address rather than digits.
					String myTarget = 99 + index.target;
					S_HttpMode.settingMobileAddUserOpLog((Activity) context, Integer.parseInt(myTarget));
				}
				// Sent for every handled banner click, web banners included.
				UmengUtil.clickEvent(context, "new_click_home_top_banner");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each tile case applies the image's press filter, sets MainActivity.isTabInMain, opens
		// the numbered tab and records an analytics event plus an op-log code from 1202 to 1206.
		switch (v.getId()) {
			case R.id.top_frame_layout1:
			case R.id.topImg1:
				topImg1.setFilterAuto();
				MainActivity.isTabInMain = true;
				S_JumpActivityUtil.showS_TabActivity((Activity) context, 1);
				UmengUtil.clickEvent(context, "new_click_home_top_tab_01");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1202);
				break;
			case R.id.top_frame_layout2:
			case R.id.topImg2:
				topImg2.setFilterAuto();
				MainActivity.isTabInMain = true;
				S_JumpActivityUtil.showS_TabActivity((Activity) context, 2);
				UmengUtil.clickEvent(context, "new_click_home_top_tab_02");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1203);
				break;
			case R.id.top_frame_layout3:
			case R.id.topImg3:
				topImg3.setFilterAuto();
				MainActivity.isTabInMain = true;
				// Tab 3 opens only once MainActivity reports its data finished loading; otherwise
				// a toast is shown, yet the event and op-log code 1204 are still recorded.
				if (MainActivity.isFinshLoadData) {
					S_JumpActivityUtil.showS_TabActivity((Activity) context, 3);
				} else {
					ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
				}
				UmengUtil.clickEvent(context, "new_click_home_top_tab_03");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1204);
				break;
			case R.id.top_frame_layout4:
			case R.id.topImg4:
				topImg4.setFilterAuto();
				MainActivity.isTabInMain = true;
				S_JumpActivityUtil.showS_TabActivity((Activity) context, 4);
				UmengUtil.clickEvent(context, "new_click_home_top_tab_04");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1205);
				break;
			case R.id.top_frame_layout5:
			case R.id.topImg5:
				topImg5.setFilterAuto();
				MainActivity.isTabInMain = true;
				S_JumpActivityUtil.showS_TabActivity((Activity) context, 5);
				UmengUtil.clickEvent(context, "new_click_home_top_tab_05");
				S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1206);
				break;
			case R.id.layout_msg_img:
			case R.id.layout_msg:
				layoutMsgImg.setFilterAuto();
				// 先判断用户是否登陆，没登录提示一下，登录了，判断是否已经关联用户
				if (!Configuration.getInstance(context).checkIsLogin()) {
					S_JumpActivityUtil.showLoginCheck((Activity) context);
				} else {
					long userId = Configuration.getInstance(context).getUserId();
					ArrayList<BrokerPojo> listBroker = BrokerManager.getActiveBrokerlist();
					// A null or empty active broker list leads to checkChat; otherwise the memoir
					// page opens in a web view with the user id and stored broker account id as
					// query parameters, for example diaryUserId=42&accountId=7.
					if (listBroker == null || listBroker.size() == 0) {
						checkChat();
					} else {
						long targetId = Configuration.getInstance(getActivity()).getBrokerAccountId();
						String targerUrl = "http://api.memoir-service.example/share/" + "share.html?" + "diaryUserId=" + userId + "&accountId="
								+ targetId;
						JumpActivityUtil.showWebViewActivity((Activity) context, "回忆录", targerUrl, 0);
					}
				}
				// Recorded for every memoir click, whether or not the user was logged in.
				UmengUtil.clickEvent(context, "new_click_home_top_memoirs");
				break;

			default:
				break;
		}
	}
	/**
	 * 提示未关联实盘的用户去关联或开户
	 */
	private void checkChat() {
		// Reached only from the memoir click, when the user is logged in but has no active broker.
		String content = "亲，需要关联实盘才能查看“股市回忆录”哦";
		LAlertDialog.Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示").setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				JumpActivityUtil.showNormalActivity((Activity) context, BrokerListActivity.class);
			}
		}).setNegativeButton("开户", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {// 跳去开户
				JumpActivityUtil.showNormalActivity((Activity) context, S_KaiHuActivity.class);
			}
		}).show();
	}

	/**
	 * 获取话题吧
	 */
	private void getNetHomeBarInfos() {
		try {
			JSONObject obj = new JSONObject();
			// barType 2 is sent as the request filter; the defaultStocks array in the response
			// fills listBar.
			obj.put("barType", 2);

			final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetStockBar", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					// A network failure ends the refresh as failed with state 1 and leaves listBar
					// untouched.
					refreshLayout.refreshFinish(1);
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					// Drops the response when BaseActivity.isContextValid reports false for the
					// host, so no view is updated after that point.
					if (!BaseActivity.isContextValid(context))
						return;

					if (responseInfo.result != null) {
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {

							String result = JsonUtil.getReturnCode(responseInfo.result);
							// 0 means success and 1 failure for refreshFinish, the same codes the
							// other callbacks pass.
							int state = 0;
							try {
								JSONObject objResult = new JSONObject(result);
								// The list is cleared before parsing. A failure part way through
								// leaves only the items parsed so far, shown, and the refresh ends
								// as a failure.
								listBar.clear();
								// optJSONArray returns null when the key is missing; jsa.length()
								// then throws, the catch below sets state 1, and listBar stays
								// empty after the clear above.
								JSONArray jsa = objResult.optJSONArray("defaultStocks");
								// 获取话题吧列表
								for (int i = 0; i < jsa.length(); i++) {
									S_BarPojo pojo = new S_BarPojo();
									JSONObject obj = jsa.getJSONObject(i);
									pojo.stockId = obj.optLong("stockId");
									// Unlike the opt calls, getString throws JSONException on a
									// missing key, which ends the loop through the catch below.
									pojo.name = obj.getString("name");
									pojo.symbol = obj.getString("symbol");
									pojo.barType = obj.optInt("barType");
									pojo.momentCount = obj.optInt("momentCount");
									pojo.commentCount = obj.optInt("commentCount");
									pojo.followCount = obj.optInt("followCount");
									pojo.unreadCount = obj.optInt("unreadCount");
									pojo.stockUserId = obj.optLong("stockUserId");
									// The avatar path goes through the same URL helper used for
									// other images, and the last moment time through
									// strToDMDTheme, before storing.
									pojo.stockUserAvatar = S_StringUtils.getFenlelin_Pic_Dri(obj.getString("stockUserAvatar"));
									pojo.stockUserDisplayName = obj.getString("stockUserDisplayName");
									pojo.lastMomentTime = S_StringUtils.strToDMDTheme(obj.getString("lastMomentTime"));
									listBar.add(pojo);
								}
								// 通知适配器更新页面
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								adapter.notifyDataSetChanged();
								state = 1;
							}
							refreshLayout.refreshFinish(state);
						} else {
							// 通知错误
							refreshLayout.refreshFinish(1);
						}
					} else {
						// A null body shows a retry toast and leaves listBar as it was.
						S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity) context);
					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 获取主力
	 */
	private void getNetHomeMasterInfos() {
		try {
			JSONObject obj = new JSONObject();

			final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetHomeMasterUser", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					refreshLayout.refreshFinish(1);
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					if (!BaseActivity.isContextValid(context))
						return;

					if (responseInfo.result != null) {

						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {

							String result = JsonUtil.getReturnCode(responseInfo.result);

							try {
								JSONObject objResult = new JSONObject(result);
								JSONArray jsa = objResult.optJSONArray("masterUserList");
								listMaster.clear();
								// 获取主力列表
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject ob = jsa.optJSONObject(i);
									S_HomeMasterPojo pojo = new S_HomeMasterPojo();
									pojo.userId = ob.optLong("userId");
									pojo.masterUserId = ob.optLong("masterUserId");
									pojo.momentCount = ob.optInt("momentCount");
									pojo.fansCount = ob.optInt("fansCount");
									pojo.rateForMonth = ob.optInt("rateForMonth");
									pojo.masterUserType = ob.optInt("masterUserType");
									pojo.avatar = ob.optString("avatar");
									pojo.displayName = ob.optString("displayName");
									pojo.category = ob.optString("category");
									pojo.constComment = ob.optString("constComment");

									listMaster.add(pojo);
								}
								adapter.notifyDataSetChanged();
								refreshLayout.refreshFinish(0);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// 通知错误
							refreshLayout.refreshFinish(1);
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity) context);
						refreshLayout.refreshFinish(1);
					}

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取组合榜
	 */
	private void getNetHomeProtfolioInfos() {
		try {
			JSONObject obj = new JSONObject();

			final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			// Sends an empty JSON object; the portfolioList array in the response replaces
			// listProtfolio.
			S_HttpUtils.httpGetInfo("MobileGetPortfolioForHome", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					refreshLayout.refreshFinish(1);
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					if (!BaseActivity.isContextValid(context))
						return;

					if (responseInfo.result != null) {

						System.out.println("responseInfo.resulthq" + responseInfo.result);
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {

							String result = JsonUtil.getReturnCode(responseInfo.result);

							try {
								// getReturnCode yields the payload text, which must parse as a
								// JSON object before anything is changed.
								JSONObject objResult = new JSONObject(result);
								JSONArray jsa = objResult.optJSONArray("portfolioList");
								// Cleared only after the payload parsed as an object, so an
								// unparseable payload keeps the previous list.
								listProtfolio.clear();
								// 获取组合列表
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject obj = jsa.optJSONObject(i);
									S_HomeProtfolioPojo pojo = new S_HomeProtfolioPojo();
									pojo.userId = obj.optLong("userId");
									pojo.porUserId = obj.optLong("porUserId");
									pojo.displayName = obj.optString("displayName");
									pojo.avatar = obj.optString("avatar");
									pojo.porId = obj.optLong("porId");
									pojo.portfolioAvatar = obj.optString("portfolioAvatar");
									pojo.portfolioName = obj.optString("portfolioName");
									pojo.rateForMonth = obj.optInt("rateForMonth");
									pojo.subscriptionCount = obj.optInt("subscriptionCount");
									pojo.winRate = obj.optInt("winRate");
									pojo.drawdownRate = obj.optInt("drawdownRate");
									pojo.accountId = obj.optInt("accountId");
									// grade and monthRate are read as doubles and narrowed to
									// float; a missing key gives NaN from optDouble.
									pojo.grade = (float) obj.optDouble("grade");
									pojo.beforeThreeMonthsRate = obj.optInt("beforeThreeMonthsRate");
									pojo.monthRate = (float) obj.optDouble("monthRate");
									pojo.lastTimeBuy = obj.optString("lastTimeBuy");
									String porStyle = obj.optString("porStyle");
									// Style names become short labels with a badge background: 激进型
									// becomes 激进 with bg1, 稳健型 becomes 稳健 with bg2, 稳健成长型 becomes
									// 成长 with bg3; any other text, including the empty string from
									// a missing key, keeps its value and gets bg2.
									if (porStyle.equals("激进") || porStyle.equals("激进型")) {
										porStyle = "激进";
										pojo.color = R.drawable.s_main_over_icon_bg1;
									} else if (porStyle.equals("稳健") || porStyle.equals("稳健型")) {
										porStyle = "稳健";
										pojo.color = R.drawable.s_main_over_icon_bg2;
									} else if (porStyle.equals("成长") || porStyle.equals("稳健成长型")) {
										porStyle = "成长";
										pojo.color = R.drawable.s_main_over_icon_bg3;
									} else {
										pojo.color = R.drawable.s_main_over_icon_bg2;
									}
									// Every portfolio badge uses opaque white text.
									pojo.textColor = Color.parseColor("#ffffff");
									pojo.porStyle = porStyle;
									pojo.isSubscribed = obj.optBoolean("isSubscribed");
									listProtfolio.add(pojo);
								}
								adapter.notifyDataSetChanged();
								// Ends the refresh as successful once this section parses,
								// regardless of the other two requests that may still be in
								// flight.
								refreshLayout.refreshFinish(0);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// 通知错误
							refreshLayout.refreshFinish(1);
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity) context);
						refreshLayout.refreshFinish(1);
					}

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 获取访谈
	 */
	private void getNetHomeInterviewInfos() {
		try {
			JSONObject obj = new JSONObject();

			final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			// Sends an empty JSON object; the interviewList array in the response replaces
			// listInterview.
			S_HttpUtils.httpGetInfo("MobileGetHomeInterview", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					refreshLayout.refreshFinish(1);
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					if (!BaseActivity.isContextValid(context))
						return;

					if (responseInfo.result != null) {

						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {

							String result = JsonUtil.getReturnCode(responseInfo.result);

							try {
								JSONObject objResult = new JSONObject(result);
								JSONArray jsa = objResult.optJSONArray("interviewList");
								// Cleared only after the payload parsed as an object, so an
								// unparseable payload keeps the previous list.
								listInterview.clear();
								// 获取访谈列表
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject objChild = jsa.optJSONObject(i);
									S_HomeInterviewPojo pojo = new S_HomeInterviewPojo();

									pojo.userId = objChild.optLong("userId");
									pojo.interviewId = objChild.optLong("interviewId");
									pojo.momentId = objChild.optLong("momentId");
									pojo.groupId = objChild.optLong("groupId");
									pojo.avatar = objChild.optString("avatar");
									pojo.topic = objChild.optString("topic");
									pojo.summary = objChild.optString("summary");
									pojo.interviewTag = objChild.optString("interviewTag");
									pojo.startTime = objChild.optString("startTime");
									pojo.endTime = objChild.optString("endTime");
									pojo.audioUrl = objChild.optString("audioUrl");
									pojo.groupDisplayName = objChild.optString("groupDisplayName");
									pojo.videoUrl = objChild.optString("videoUrl");
									pojo.replayStartTime = objChild.optString("replayStartTime");
									pojo.replayEndTime = objChild.optString("replayEndTime");

									// interviewConfigs is optional; when present each entry
									// becomes a guest record appended to the pojo's own list, and
									// when absent that list is left as the pojo created it.
									JSONArray interviewConfigs = objChild.optJSONArray("interviewConfigs");
									if (interviewConfigs != null) {

										for (int j = 0; j < interviewConfigs.length(); j++) {
											JSONObject interviewObj = interviewConfigs.optJSONObject(j);
											S_HomeInterviewUserPojo userPojo = new S_HomeInterviewUserPojo();

											userPojo.userId = interviewObj.optLong("userId");
											userPojo.interviewId = interviewObj.optLong("interviewId");
											userPojo.interviewUserId = interviewObj.optLong("interviewUserId");
											userPojo.interviewAvatar = interviewObj.optString("interviewAvatar");
											userPojo.interviewDisplayName = interviewObj.optString("interviewDisplayName");
											userPojo.interviewUserType = interviewObj.optInt("interviewUserType");
											pojo.interviewConfigs.add(userPojo);
										}
									}

									// Counters and isRate fall back to 0 and false when keys are
									// missing, the defaults of the opt getters.
									pojo.status = objChild.optInt("status");
									pojo.commentCount = objChild.optInt("commentCount");
									pojo.rateCount = objChild.optInt("rateCount");
									pojo.readCount = objChild.optInt("readCount");
									pojo.shareCount = objChild.optInt("shareCount");
									pojo.isRate = objChild.optBoolean("isRate");
									listInterview.add(pojo);
								}
								adapter.notifyDataSetChanged();
								refreshLayout.refreshFinish(0);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// 通知错误
							refreshLayout.refreshFinish(1);
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity) context);
						refreshLayout.refreshFinish(1);
					}

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 获取主页广告
	 */
	private void getNetBannersInfos() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("typeId", 1);
			obj.put("sourceType", 1);

			final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			// Failures and non-SUCCESS replies are ignored, so the carousel keeps what it had;
			// refreshFinish is not called here, since banners are not part of the pull-to-refresh
			// set.
			S_HttpUtils.httpGetInfo("MobileGetBannerInfosByType", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if (!BaseActivity.isContextValid(context))
						return;
					if (responseInfo.result != null) {
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {

							String result = JsonUtil.getReturnCode(responseInfo.result);
							System.out.println("bannerresult=" + result);
							try {
								// Unlike the list sections, this payload is a bare JSON array
								// rather than an object wrapping one.
								JSONArray jsa = new JSONArray(result);
								banner.clear();
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject obj = jsa.optJSONObject(i);
									S_BannerInfoPojo pojo = new S_BannerInfoPojo();
									pojo.typeId = obj.optInt("typeId");
									pojo.rank = obj.optInt("rank");
									pojo.skipTypeId = obj.optInt("skipTypeId");
									pojo.imageUrl = obj.optString("imageUrl");
									pojo.target = obj.optString("target");
									banner.add(pojo);
								}
								// Runs only after banner holds the new entries, because initTitle
								// reads banner to build the carousel.
								initTitle();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Banners are not fetched again on pull; each of these three requests ends the refresh
		// state when it finishes, so whichever answers first ends the indicator.
		getNetHomeProtfolioInfos();
		getNetHomeBarInfos();
		getNetHomeInterviewInfos();
	}

	/**
	 * Pull-up does nothing.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	// child点击事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group 0 reads listProtfolio, 1 reads listBar and 2 reads listInterview by childPosition;
		// each op-log code is a two-digit prefix followed by the id as text.
		switch (groupPosition) {
			case 0:
				JumpActivityUtil.showPortfolioDetailActivity2((Activity) context, listProtfolio.get(childPosition).porId);
				// For porId 5 the text is 115 and logs 115; an id long enough to exceed int range
				// makes parseInt throw, and the catch then skips only the log, after navigation
				// has already started.
				String indexPro = "11" + listProtfolio.get(childPosition).porId;
				try {
					S_HttpMode.settingMobileAddUserOpLog((Activity) context, Integer.parseInt(indexPro));
				} catch (NumberFormatException e) {
				}
				break;
			case 1:
				S_JumpActivityUtil.showS_TopicListHeadersActivity((Activity) context, S_TopicListHeadersActivity.class,
						listBar.get(childPosition));
				String indexTopic = "22" + listBar.get(childPosition).stockId;
				try {
					S_HttpMode.settingMobileAddUserOpLog((Activity) context, Integer.parseInt(indexTopic));
				} catch (NumberFormatException e) {
				}
				break;
			case 2:
				S_HomeInterviewPojo pojo = listInterview.get(childPosition);
				S_JumpActivityUtil.showS_InterViewInfoActivity((Activity) context, S_InterViewInfoActivity.class, pojo, 0);
				String indexInterview = "33" + pojo.interviewId;
				try {
					S_HttpMode.settingMobileAddUserOpLog((Activity) context, Integer.parseInt(indexInterview));
				} catch (NumberFormatException e) {
				}
				break;
			default:
				break;
		}
		// Returning false leaves the click unconsumed by this handler.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Every header click first requires login; after that check, group 1 and any other
		// position do nothing.
		if (!Configuration.getInstance(context).checkIsLogin()) {
			S_JumpActivityUtil.showLoginCheck((Activity) context);
		} else {
			switch (groupPosition) {
				case 0:
					S_JumpActivityUtil.showNormalActivity((Activity) context, S_ProtfolioListActivity.class);
					UmengUtil.clickEvent(context, "new_click_home_more_protfolio");
					S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1207);
					break;
				case 2:
					S_JumpActivityUtil.showNormalActivity((Activity) context, S_InterViewListActivity.class);
					UmengUtil.clickEvent(context, "new_click_home_more_interview");
					S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1209);
					break;

				default:
					break;
			}
		}
		// Returning true consumes the click, so tapping a header never collapses or expands its
		// group, and groups stay as init expanded them.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init and relies on context still being the same activity.
		context.unregisterReceiver(receiver);
	}

}
