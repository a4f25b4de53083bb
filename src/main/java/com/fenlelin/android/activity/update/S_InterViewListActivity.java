/*
 * Shows a paged, pull-to-refresh list of interviews and opens the detail screen for a tapped one.
 * onCreate binds the header views first, then init builds the recycler view and refresh layout in
 * code and passes both, with the shared date list, to S_ReflashUtil before attaching the adapter.
 * Pulling down calls getNetInfos for page 1 and pulling up calls it for page + 1. getListDate
 * parses the response into date, which the adapter renders, and the refresh layout is told whether
 * the load succeeded. page holds the last page that got a reply, and each load-more builds on it.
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
import com.fenlelin.android.adapter.update.S_InterViewListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewUserPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_InterViewListActivity extends BaseActivity implements View.OnClickListener,IConstantUtil.onItemClickListener,PullToRefreshLayout.OnRefreshListener
{

	private LinearLayout contentLayout;
	private MagicTextView title;
	private PullableRecyclerView list;
	private S_InterViewListAdapter adapter;
	/**
	 * One list shared by the adapter and S_ReflashUtil. getListDate changes it in place and
	 * notifies the adapter instead of replacing it, so both keep seeing the same items.
	 */
	private List<S_HomeInterviewPojo> date;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Page number last answered by the server; it starts at 1. Only httpOnSuccess writes it, so a
	 * network failure leaves it unchanged and the next load-more asks for the same page again.
	 */
	private int page = 1;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_public_recycler_list);
		
		findView();
		// findView must run first, because init adds the refresh layout into contentLayout, which
		// findView looks up.
		init();
	}

	private void findView()
	{
		this.intent=getIntent();
		title = (MagicTextView) this.findViewById(R.id.title);
		title.setText("牛人说股");
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void init()
	{
		list=new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date=new ArrayList<S_HomeInterviewPojo>();
		refreshLayout=new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(this);
		S_ReflashUtil.createReflashView(mContext, list, layoutManager, date, refreshLayout, true, true, true);
		contentLayout.addView(refreshLayout);
		adapter=new S_InterViewListAdapter(date,mContext);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}
	
	private void getNetInfos(final int indexPage, final boolean isRefeshTop)
	{
		try
		{
			JSONObject obj=new JSONObject();
			// Page size 10 must match the length check in getListDate that marks the end of the
			// list.
			obj.put("pageSize", 10);
			obj.put("pageNo", indexPage);
			
			String token= Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetInterviewList",obj.toString(),token,new S_HttpUtils.OnHttpResult()
			{
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo)
				{
					// When isContextValid rejects mContext, the callback touches no views, list or
					// page.
					if(isContextValid(mContext))
					{
						if(responseInfo.result!=null)
						{
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS"))
							{
								String result = JsonUtil.getReturnCode(responseInfo.result);
								// Parsing runs before the indicator is finished, so the adapter
								// has already been notified of the new rows when refreshFinish or
								// loadmoreFinish is called.
								getListDate(result,isRefeshTop);
								
								// 0 = success, 1 = failure
								if (isRefeshTop)
								{
									refreshLayout.refreshFinish(0);
								}
								else
								{
									refreshLayout.loadmoreFinish(0);
									// Bottom pull stays on after a load-more succeeds;
									// pull-down refresh is a separate path.
									list.setCanBot(true);
								}
							}
							else
							{
								if (isRefeshTop)
								{
									refreshLayout.refreshFinish(1);
								}
								else
								{
									refreshLayout.loadmoreFinish(1);
								}
							}
							
							// Set whenever a body arrives, including non-SUCCESS replies. Example:
							// once page 2 has been answered, load-more asks for 3, and page
							// becomes 3 when that reply comes back.
							page = indexPage;
						}
						else 
						{
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
				}
				
				@Override
				public void httpOnStart()
				{
					
				}
				
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading)
				{
					
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg)
				{
					// A network failure only stops the indicator with the failure code; date and
					// page stay as they were.
					if (isRefeshTop)
					{
						refreshLayout.refreshFinish(1);
					}
					else
					{
						refreshLayout.loadmoreFinish(1);
					}
				}
			});
		} 
		catch (Exception e)
		{
			
		}
	}
	
	
	private void getListDate(String result,boolean isRefeshTop)
	{
		try 
		{
			JSONObject objResult=new JSONObject(result);
			JSONArray interviewList=objResult.getJSONArray("interviewList");
			// A missing "interviewList" throws here; the exception is caught below and the
			// adapter is not notified.
			if(isRefeshTop)
			{
				// Cleared only after the list array is read, so a malformed refresh response keeps
				// the old items.
				date.clear();
			}
			for (int i = 0; i < interviewList.length(); i++)
			{
				// optJSONObject gives null for an entry that is not an object. The next optLong
				// call then throws, and the catch ends parsing with the earlier items already
				// added but the adapter not notified.
				JSONObject objChild=interviewList.optJSONObject(i);
				S_HomeInterviewPojo pojo=new S_HomeInterviewPojo();
				pojo.userId=objChild.optLong("userId");
				pojo.interviewId=objChild.optLong("interviewId");
				pojo.momentId=objChild.optLong("momentId");
				pojo.groupId=objChild.optLong("groupId");
				pojo.avatar=objChild.optString("avatar");
				pojo.topic=objChild.optString("topic");
				pojo.summary=objChild.optString("summary");
				pojo.interviewTag=objChild.optString("interviewTag");
				pojo.startTime=objChild.optString("startTime");
				pojo.endTime=objChild.optString("endTime");
				pojo.audioUrl=objChild.optString("audioUrl");
				pojo.groupDisplayName=objChild.optString("groupDisplayName");
				pojo.videoUrl=objChild.optString("videoUrl");
				pojo.replayStartTime=objChild.optString("replayStartTime");
				pojo.replayEndTime=objChild.optString("replayEndTime");
				
				// Optional nested array; when it is absent, the item keeps whatever
				// interviewConfigs the pojo starts with.
				JSONArray interviewConfigs=objChild.optJSONArray("interviewConfigs");
				if(interviewConfigs!=null)
				{
					for (int j = 0; j < interviewConfigs.length(); j++)
					{
						JSONObject interviewObj=interviewConfigs.optJSONObject(j);
						S_HomeInterviewUserPojo userPojo=new S_HomeInterviewUserPojo();
						userPojo.userId=interviewObj.optLong("userId");
						userPojo.interviewId=interviewObj.optLong("interviewId");
						userPojo.interviewUserId=interviewObj.optLong("interviewUserId");
						userPojo.interviewAvatar=interviewObj.optString("interviewAvatar");
						userPojo.interviewDisplayName=interviewObj.optString("interviewDisplayName");
						userPojo.interviewUserType=interviewObj.optInt("interviewUserType");
						pojo.interviewConfigs.add(userPojo);
					}
				}
				pojo.status=objChild.optInt("status");
				pojo.commentCount=objChild.optInt("commentCount");
				pojo.rateCount=objChild.optInt("rateCount");
				pojo.readCount=objChild.optInt("readCount");
				pojo.shareCount=objChild.optInt("shareCount");
				pojo.isRate=objChild.optBoolean("isRate");
				date.add(pojo);
			}
			
			// fewer items than the page size means there is nothing more to load
			if(interviewList.length()<10)
			{
				// Example: a list of 23 items arrives as pages of 10, 10 and 3. The third page
				// sets load end, and only onRefresh clears it.
				list.setLoadEnd(true);
			}
			
			adapter.notifyDataSetChanged();
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	@Override
	public void onItemClick(View view, int postion)
	{
		// postion is used directly as an index into date, so it relies on the adapter's positions
		// matching that list.
		S_HomeInterviewPojo pojo=date.get(postion);
		S_JumpActivityUtil.showS_InterViewInfoActivity(mContext, S_InterViewInfoActivity.class,pojo,0);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		// Turns load-more back on after a short page turned it off, since a refresh starts again
		// from page 1.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		int indexPage = page + 1;
		getNetInfos(indexPage, false);
	}
	
	@Override
	public void onClick(View view)
	{
		// BaseActivity's handler runs first; this class handles only the back button.
		super.onClick(view);
		
		switch(view.getId())
		{
			case R.id.btn_back:
				this.onBackPressed();
				break;
			
		}
	}

}
