/*
 * Shows a paged, pull-to-refresh list of accounts from "MobileGetGeniusAccountList", filtered by
 * an isCertification mode that the host sets through setIsCertification. showData() builds the
 * views once, sends an op-log code for the mode and, in mode 1, increments a stored tips counter.
 * getListDate turns each response into S_HomeProtfolioPeoplePojo rows. On a refresh it rebuilds
 * the whole list: an optional header row (type 2), then in mode 0 the user's own accounts and a
 * divider row (type 1), then the "geniusAccountList" rows. Load-more appends only
 * "geniusAccountList" rows. contentImg serves as the empty-list or network-error placeholder, and
 * the top button scrolls back to the first row.
 */
package com.fenlelin.android.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_ProtFolioPeopleListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ProtfolioListFramgment extends Fragment implements
		View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {
	
	private PullableRecyclerView list;
	private LinearLayout rootView;

	private List<S_HomeProtfolioPeoplePojo> date;
	private S_ProtFolioPeopleListAdapter adapter;

	private PullToRefreshLayout refreshLayout;
	private int page = 1;
	
	/**
	 * couponId and merDesc are passed to the adapter only once, through setValue in showData().
	 */
	private long couponId;
	private String merDesc;

	/**
	 * Mode value that selects the request filter, the op-log code and the row layout; it stays 0
	 * unless setIsCertification sets it.
	 */
	private int isCertification;
	
	private boolean isInit;
	
	private Context context;
	private ImageView contentImg;
	private View topBtn;
	
	
	/**
	 * Number of the user's own accounts added in the last mode-0 refresh; used to offset the rank
	 * index of the rows that follow.
	 */
	private int myCount = 0;
	/**
	 * Set when the mode-1 header row is added and never cleared afterwards, so index numbering
	 * keeps counting that header.
	 */
	private boolean isShowHeand = false;

	public static S_ProtfolioListFramgment newInstance(int isCertification) {
		S_ProtfolioListFramgment fragment = new S_ProtfolioListFramgment();
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = (LinearLayout) inflater.inflate(R.layout.s_fragment_pro_list_view_layout, container, false);
		
		isInit = true;
		
		// In mode 1 the list is built at view creation; other modes wait until
		// setUserVisibleHint(true).
		if (isCertification==1) {
			showData();
		}
		return rootView;
	}

	
	/**
	 * Must be called before the view is created, because onCreateView and showData read
	 * isCertification, and couponId and merDesc reach the adapter only inside showData.
	 */
	public void setIsCertification(int isCertification,String merDesc,long couponId){
		this.isCertification = isCertification;
		this.merDesc = merDesc;
		this.couponId = couponId;
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			showData();
		}
	}
	
	private void showData(){
		
		if (isInit) {
			isInit = false;
			context = getActivity();
			
			// Each of the modes 0, 1 and 2 sends its own op-log code; any other value sends none.
			if (isCertification==0) {		
				S_HttpMode.settingMobileAddUserOpLog((Activity)context, 1505);
			} else
			if (isCertification==1) {
				S_HttpMode.settingMobileAddUserOpLog((Activity)context, 1504);
			}else
			if (isCertification==2) {
				S_HttpMode.settingMobileAddUserOpLog((Activity)context, 1506);
			}

			contentImg = (ImageView) rootView.findViewById(R.id.contentImg);
			topBtn = rootView.findViewById(R.id.top_btn);
			topBtn.setOnClickListener(this);
			list = new PullableRecyclerView(context);
			
			LinearLayoutManager layoutManager=new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			list.setLayoutManager(layoutManager);
			date = new ArrayList<S_HomeProtfolioPeoplePojo>();
			
			
			refreshLayout = new PullToRefreshLayout(context);
			refreshLayout.setOnRefreshListener(this);
			S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, true, true, true);
			
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
			
			// The refresh layout goes into the inner R.id.layout container rather than the root,
			// so contentImg and top_btn stay outside the list.
			layout.addView(refreshLayout);
			
			// The adapter receives topBtn along with the mode.
			adapter = new S_ProtFolioPeopleListAdapter(date, context,isCertification,topBtn);
			adapter.setOnItemClickListener(this);
			list.setAdapter(adapter);
			
			adapter.setValue(couponId, merDesc);
			
			
			
			// Counts how many times mode 1 is shown; getListDate adds the header only while the
			// stored count is 3 or less. If the count starts at 0, the first three displays
			// (counts 1, 2 and 3) show the header and the fourth (count 4) does not.
			if (isCertification==1) {
				int showCount = ConfigurationWu.getInstance(context).getProShowTipsCount();
				ConfigurationWu.getInstance(context).setProShowTipsCount(showCount+1);
			}

		}
	}
	

	
	private void getNetInfos(final int indexPage,final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("pageSize",20);
			obj.put("pageNo", indexPage);
			// The server filters the list by the same mode that drives the layout.
			obj.put("isCertification", isCertification);
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetGeniusAccountList", obj.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							if (BaseActivity.isContextValid(context)) {
								if (responseInfo.result != null) {
									System.out.println("responseInfo.result===="+responseInfo.result);
									if (JsonUtil.getReturnType(responseInfo.result).equals(
											"SUCCESS")) {
										// Hides any earlier placeholder first; getListDate shows
										// it again if the list turns out to be empty.
										contentImg.setVisibility(View.GONE);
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
									// page advances on any non-null result, including a return
									// type other than SUCCESS.
									page = indexPage;
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity)context);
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
						public void httpOnFailure(HttpException error, String msg) {
							if (isRefeshTop) {
								refreshLayout.refreshFinish(1);
							} else {
								refreshLayout.loadmoreFinish(1);

							}
							// A failed request switches the placeholder to the network-error image
							// and shows it.
							contentImg.setImageResource(R.drawable.s_pro_net_error_img);
							contentImg.setVisibility(View.VISIBLE);
						}
					});

		} catch (Exception e) {

		}
	}


	/**
	 * The placeholder check after the try block runs even when parsing throws, so contentImg
	 * always matches the final size of date.
	 */
	private void getListDate(String result,boolean isRefeshTop) {try {
		JSONObject objResult = new JSONObject(result);
		JSONArray jsa;
		if (isRefeshTop) {
			date.clear();
			
			// The count of "myAccount" entries is broadcast as a string with action
			// "action_show_pro_view", and "0" is sent when the array is missing.
			jsa=objResult.optJSONArray("myAccount");
			
			if (jsa!=null) {
				ReceiverUtil.sendBroadcast1(context, jsa.length()+"", "action_show_pro_view");
			} else {
				ReceiverUtil.sendBroadcast1(context,"0","action_show_pro_view");
			}
			
			// The header row (type 2) is placed first, so every rank index after it is shifted by
			// one.
			if (isCertification==1&&ConfigurationWu.getInstance(context).getProShowTipsCount()<=3) {
				isShowHeand = true;
				S_HomeProtfolioPeoplePojo pojoHeand = new S_HomeProtfolioPeoplePojo();
				pojoHeand.type = 2;
				date.add(pojoHeand);
			}
			
			
			// Own accounts are listed only in mode 0 and are flagged isMe.
			if (isCertification==0) {
				
				
				myCount = 0;
				if (jsa!=null&&jsa.length()!=0) {
					myCount = jsa.length();
				}
				
				
				for (int i = 0; i < myCount; i++) {
					JSONObject ob = jsa.optJSONObject(i);
					S_HomeProtfolioPeoplePojo pojo = new S_HomeProtfolioPeoplePojo();
					pojo.userId = ob.optLong("userId");
					pojo.avatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("avatar"));
					pojo.brokerName = ob.optString("brokerName");
					pojo.isCertification = ob.optInt("isCertification");
					pojo.portfolioId = ob.optLong("portfolioId");
					pojo.beforeFourMonthsRate = (float) ob.optDouble("beforeFourMonthsRate");
					pojo.lastTimeBuy = ob.optString("lastTimeBuy");
					pojo.isHomePage = ob.optInt("isHomePage");
					pojo.isMe = true;
					
					// lastTimeBuy is split on commas: three parts give name, symbol and index, two
					// give name and symbol, and one gives only the index. For example, "A,B,3"
					// yields name A, symbol B and index 3. A part that is not a number throws in
					// parseInt, and the catch then skips the rest of the parsing, including the
					// adapter update.
					if (!S_StringUtils.isNil(pojo.lastTimeBuy)) {
						String[] str = pojo.lastTimeBuy.split(",");
						if (str.length==3) {
							pojo.name = str[0];
							pojo.symbol = str[1];
							pojo.index = Integer.parseInt(str[2]);
						} else if (str.length==2) {
							pojo.name = str[0];
							pojo.symbol = str[1];
						} else if(str.length==1){
							pojo.index = Integer.parseInt(str[0]);
						}
					}
					
					date.add(pojo);
				}
				
				
				// The divider row (type 1) is added only when at least one own account was listed.
				if (myCount != 0) {
					S_HomeProtfolioPeoplePojo pojoLine = new S_HomeProtfolioPeoplePojo();
					pojoLine.type = 1;
					date.add(pojoLine);
				}
			
			}
		}
			

		// This array must be present: if it is missing, jsa is null, the loop throws, and the
		// catch skips setLoadEnd and notifyDataSetChanged.
		jsa = objResult.optJSONArray("geniusAccountList");
			
		for (int i = 0; i < jsa.length(); i++) {
			
			
			JSONObject ob = jsa.optJSONObject(i);
			S_HomeProtfolioPeoplePojo pojo = new S_HomeProtfolioPeoplePojo();
			pojo.userId = ob.optLong("userId");
			pojo.avatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("avatar"));
			pojo.brokerName = ob.optString("brokerName");
			pojo.isCertification = ob.optInt("isCertification");
			pojo.portfolioId = ob.optLong("portfolioId");
			pojo.beforeFourMonthsRate = (float) ob.optDouble("beforeFourMonthsRate");
			pojo.lastTimeBuy = ob.optString("lastTimeBuy");
			
			// Gives ranks that start at 1 in every layout. With a header, date is [header], so the
			// first rank is 1. With no own rows, the size 0 plus 1 gives 1. With 2 own rows and a
			// divider, the size 3 minus 2 gives 1. After 20 ranked rows, load-more continues at 21
			// in each case.
			if (isShowHeand) {
				pojo.index = date.size();
			} else {
				if (myCount == 0) {
					pojo.index = date.size()+1;
				} else {
					pojo.index = date.size()-myCount;
				}
			}
			
			pojo.isHomePage = ob.optInt("isHomePage");
			
			if (!S_StringUtils.isNil(pojo.lastTimeBuy)) {
				String[] str = pojo.lastTimeBuy.split(",");
				// Unlike own rows, the rank here comes from the list position, so only the
				// two-part "name,symbol" form is read.
				if (str.length==2) {
					pojo.name = str[0];
					pojo.symbol = str[1];
				}
			}	
			
			date.add(pojo);
			
		}

		// A page shorter than the requested pageSize of 20 marks the list as fully loaded.
		if (jsa.length() < 20) {
			list.setLoadEnd(true);
		}
		adapter.notifyDataSetChanged();
	} catch (Exception e) {
		e.printStackTrace();

	}
	
	if (date.size()==0) {
		// Only mode 2 switches to the empty-list image; other modes show whatever image contentImg
		// already holds.
		if (isCertification==2) {
			contentImg.setImageResource(R.drawable.s_pro_null_list_img);
		}
		contentImg.setVisibility(View.VISIBLE);
	} else {
		contentImg.setVisibility(View.GONE);
	}
}
	
	/**
	 * Public entry point with the same effect as a pull refresh: it clears the end flag and
	 * reloads page 1.
	 */
	public void onRefresh(){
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
		// Requests the page after the last one handled; for example, page 1 leads to a request for
		// page 2.
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn:
			// top_btn scrolls the list smoothly back to the first row, which is the header or
			// divider row when one is present.
			list.smoothScrollToPosition(0);
			break;

		default:
			break;
		}
	}

}
