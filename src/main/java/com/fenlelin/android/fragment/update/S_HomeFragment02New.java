/*
 * Shows the home tab with four top shortcut tiles, a search box and a pull-to-refresh list of
 * accounts loaded 20 per page from the "MobileGetGeniusAccountList" request. onActivityCreated
 * runs getViews, which sets context and wires the clicks, and then init, which builds the list,
 * the refresh layout and the adapter around one shared list, date. Pull-down calls getNetInfos for
 * page 1 and pull-up calls it for page + 1. Its callback parses the reply into date through
 * getListDate, then ends the matching refresh or load-more indicator with 0 on success or 1 on
 * failure.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.adapter.update.S_ProtFolioPeopleListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.S_FilterImageView;

import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页02 Fragment
 */

public class S_HomeFragment02New extends BaseFragment implements
		View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Set in getViews; onClick calls setFilterAuto on the tapped one before opening its screen.
	 */
	private S_FilterImageView topImg1, topImg2, topImg3, topImg4;
	private Context context;
	private View mRootView = null;
	private S_ProtFolioPeopleListAdapter adapter;
	/**
	 * One list shared with S_ReflashUtil and the adapter; getListDate clears and appends to it in
	 * place, so it must never be reassigned.
	 */
	private List<S_HomeProtfolioPeoplePojo> date;
	private PullableRecyclerView list;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Last page number for which a non-null reply arrived; onLoadMore asks for page + 1.
	 */
	private int page = 1;
	/**
	 * Sent as a request parameter and given to the adapter in init.
	 */
	private int isCertification=1;
	/**
	 * Both passed to adapter.setValue in init; nothing in this class assigns them again.
	 */
	private long couponId=-1;
	private String merDesc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.s_fragment_home02_new, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews has to run first, because init uses the context that getViews sets.
		getViews();
		init();

	}

	@SuppressLint("NewApi")
	private void getViews() {

		// The host activity; the click handlers and toasts cast it to Activity.
		context = getActivity();

		// 添加用户点击行为
		if (!ConfigurationWu.getInstance(context).getMobileClickMain()) {
			S_HttpMode.settingMobileAddUserOpLog(context, 900000 + 1);
			ConfigurationWu.getInstance(context).setMobileClickMain();
		}

		mRootView.findViewById(R.id.top_frame_layout1).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout2).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout3).setOnClickListener(this);
		mRootView.findViewById(R.id.top_frame_layout4).setOnClickListener(this);

		mRootView.findViewById(R.id.layoutSearch).setOnClickListener(this);

		topImg1 = (S_FilterImageView) mRootView.findViewById(R.id.topImg1);
		topImg2 = (S_FilterImageView) mRootView.findViewById(R.id.topImg2);
		topImg3 = (S_FilterImageView) mRootView.findViewById(R.id.topImg3);
		topImg4 = (S_FilterImageView) mRootView.findViewById(R.id.topImg4);

		topImg1.setOnClickListener(this);
		topImg2.setOnClickListener(this);
		topImg3.setOnClickListener(this);
		topImg4.setOnClickListener(this);
	}

	private void init() {
		
		// The list and the refresh layout are built in code rather than inflated; the refresh
		// layout is then added to the R.id.layout container.
		list=new PullableRecyclerView(context);
		LinearLayoutManager layoutManager=new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date = new ArrayList<S_HomeProtfolioPeoplePojo>();
		
		refreshLayout = new PullToRefreshLayout(context);
		refreshLayout.setOnRefreshListener(this);
		
		S_ReflashUtil.createReflashView(context, list, layoutManager,date, refreshLayout, true, true, true);
		
		LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.layout);
		layout.addView(refreshLayout);
		
		// Built with the same date list that the refresh utility received, so both see the same
		// entries.
		adapter=new S_ProtFolioPeopleListAdapter(date, context, isCertification,null);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
		adapter.setValue(couponId, merDesc);
		
	}

	/**
	 * Sends pageSize 20, pageNo and isCertification with the stored user token; isRefeshTop picks
	 * between ending the refresh or the load-more indicator. Exceptions thrown while building the
	 * request are dropped.
	 */
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {

		try {
			JSONObject obj = new JSONObject();
			obj.put("pageSize", 20);
			obj.put("pageNo", indexPage);
			obj.put("isCertification", isCertification);

			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			
			S_HttpUtils.httpGetInfo("MobileGetGeniusAccountList",obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// 如果Activity已经销毁了
					if (!BaseActivity.isContextValid(context)) {
						return;
					}

					if (responseInfo.result != null) {
						System.out.println("responseInfo.result===="+responseInfo.result);
						// Only a "SUCCESS" return type leads to the payload being parsed; any
						// other type ends the indicator with status 1.
						if (JsonUtil.getReturnType(responseInfo.result)
								.equals("SUCCESS")) {

							String result = JsonUtil
									.getReturnCode(responseInfo.result);
							getListDate(result,isRefeshTop);
							
							if (isRefeshTop) {
							 refreshLayout.refreshFinish(0);
							} else {
								refreshLayout.loadmoreFinish(0);
								list.setCanBot(true);
							}

						} else {

							if (isRefeshTop) {
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);
							}

						}
						// This runs for any non-null reply, SUCCESS or not. For example, if a
						// load-more for page 3 returns an error type, page becomes 3 and the next
						// pull-up asks for page 4.
						page = indexPage;
					} else {
						// A null result only shows a toast.
						S_ToastUtils.toast("服务器连接失败,请重试!!!",
								(Activity) context);
					}

				}

				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {

					// On a transport failure the indicator ends with status 1 and page keeps its
					// old value.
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
	 * On a refresh this first clears date and broadcasts the length of "myAccount" as text under
	 * action_show_pro_view, or "0" when that array is absent. It then appends one entry per
	 * "geniusAccountList" element.
	 */
	private void getListDate(String result,boolean isRefeshTop) {

		try {
			JSONObject objResult = new JSONObject(result);
			if (isRefeshTop) {
				date.clear();
				JSONArray jsa = objResult.optJSONArray("myAccount");
				if (jsa != null) {
					ReceiverUtil.sendBroadcast1(context,
							String.valueOf(jsa.length()),
							"action_show_pro_view");
				} else {
					ReceiverUtil.sendBroadcast1(context, "0",
							"action_show_pro_view");
				}

			}

			JSONArray jsa = objResult.optJSONArray("geniusAccountList");
			for (int i = 0; i < jsa.length(); i++) {

				JSONObject ob = jsa.optJSONObject(i);
				S_HomeProtfolioPeoplePojo pojo = new S_HomeProtfolioPeoplePojo();

				pojo.userId = ob.optLong("userId");
				pojo.avatar = S_StringUtils
						.getFenlelin_Pic_Dri(ob.optString("avatar"));
				pojo.brokerName = ob.optString("brokerName");
				pojo.isCertification = ob.optInt("isCertification");
				pojo.portfolioId = ob.optLong("portfolioId");
				pojo.beforeFourMonthsRate = (float) ob
						.optDouble("beforeFourMonthsRate");
				pojo.lastTimeBuy = ob.optString("lastTimeBuy");
				// A 1-based position that runs across pages: with 20 entries already loaded, the
				// first new one gets 21.
				pojo.index = date.size() + 1;
				pojo.isHomePage = ob.optInt("isHomePage");

				// Name and symbol are filled only when lastTimeBuy splits into exactly two parts:
				// "A,B" gives name A and symbol B, while "A" or "A,B,C" leaves both unset.
				if (!S_StringUtils.isNil(pojo.lastTimeBuy)) {
					String[] str = pojo.lastTimeBuy.split(",");
					if (str.length == 2) {
						pojo.name = str[0];
						pojo.symbol = str[1];
					}
				}
				date.add(pojo);

			}
			// A page shorter than the pageSize of 20 marks the end of the list; both refresh
			// handlers clear this mark before reloading page 1.
			if (jsa.length() < 20) {
				list.setLoadEnd(true);
			}
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Does the same as the listener's onRefresh: clears the end mark and reloads page 1.
	 */
	public void onRefresh() {
		
		list.setLoadEnd(false);
		getNetInfos(1, true);
		
	}

	@Override
	public void onItemClick(View view, int postion) {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}

	@Override
	public void onClick(View v) {

		// Each top tile's frame and its image share a case, so a tap on either does the same
		// thing.
		switch (v.getId()) {

		case R.id.layoutSearch:
			JumpActivityUtil.showSearchScurityActivity((Activity) context, 1);
			S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1500 + 2);
			break;
		case R.id.top_frame_layout1:
		case R.id.topImg1:
			topImg1.setFilterAuto();
			// The flag is set before showS_TabActivity opens the tab screen with the tile's index.
			MainActivity.isTabInMain=true;
			S_JumpActivityUtil.showS_TabActivity(((Activity)context), 1);
			UmengUtil.clickEvent(context, "new_click_home_top_tab_01");
			S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1200+2);

			break;
		case R.id.top_frame_layout2:
		case R.id.topImg2:
			topImg2.setFilterAuto();
		    MainActivity.isTabInMain=true;
			S_JumpActivityUtil.showS_TabActivity(((Activity)context), 2);
			UmengUtil.clickEvent(context, "new_click_home_top_tab_02");
			S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1200+3);
			break;
		// 每日行情
		case R.id.top_frame_layout3:
		case R.id.topImg3:
			topImg3.setFilterAuto();
			MainActivity.isTabInMain=true;
			//每日行情数据是否已经加载完
			if(MainActivity.isFinshLoadData){
				S_JumpActivityUtil.showS_TabActivity(((Activity)context), 3);
			}else{
				ToastInfo.toastInfo("正在加载行情数据,请稍等", 1,context);
			}
			UmengUtil.clickEvent(context, "new_click_home_top_tab_03");
			S_HttpMode.settingMobileAddUserOpLog((Activity) context, 1200+4);
			break;

		case R.id.top_frame_layout4:
		case R.id.topImg4:
			topImg4.setFilterAuto();
			if (!"api.stockapp.example".equals("api.stockapp.example")) {
				S_ToastUtils.toast("测试环境该帖子不存在",
						(Activity) context);
				return;
			}
			// Opens the topic info screen for a fixed moment id.
			S_TopicPojo topic = new S_TopicPojo();
			topic.momentId = 838669;
			S_JumpActivityUtil.showS_TopicInfoActivityActivity(((Activity)context), S_TopicInfoActivity.class, topic,0);

			break;

		default:
			break;
		}

	}

}
