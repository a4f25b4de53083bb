/*
 * Shows holder statistics and a paged list of shareholders for one stock, passed in as the "bar"
 * intent extra. findView reads that extra and fills the header. init builds the RecyclerView
 * inside a pull-to-refresh layout in code and adds it to the content area. The refresh and
 * load-more callbacks call getNetInfos with a page number, and a successful response is parsed by
 * getListDate. getListDate updates the header numbers, replaces or extends the shared date list
 * that backs the adapter, and marks the end of data when a page comes back short. Tapping a row
 * opens that holder's portfolio if it has one.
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
import com.fenlelin.android.adapter.update.S_TopicSingleStockListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_SingleStockPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 持仓股票统计界面
 */
public class S_SingleStockActivity extends BaseActivity implements View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener{
	//listView
	private PullableRecyclerView list;
	private S_TopicSingleStockListAdapter adapter;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Backing list shared with the adapter and passed to S_ReflashUtil. It is changed in place and
	 * never replaced, so the adapter always sees the same instance.
	 */
	private List<S_SingleStockPojo> date;
	private LinearLayout rootView;
	private long userId;
	/**
	 * Last page that loaded successfully; it starts at 1 and is written only in the success branch
	 * of getNetInfos.
	 */
	private int page=1;
	//header
	private MagicTextView title,symbol,shareholderCount,avgCost,avgWeight;
	private View noDataImg;
	private Intent intent;
	private S_BarPojo bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_single_stock);
		findView();
		init();
	}

	private void findView() {
		intent=getIntent();
		bar=(S_BarPojo) intent.getSerializableExtra("bar");//上个界面传递过来的bar数据
		noDataImg=findViewById(R.id.noDataImg);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.barLayout).setOnClickListener(this);
		findViewById(R.id.allUserLayout).setOnClickListener(this);
		userId=Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
		rootView=(LinearLayout) findViewById(R.id.contentLayout);
		title=(MagicTextView) findViewById(R.id.title);
		title.setText(bar.name);
		symbol=(MagicTextView) findViewById(R.id.symbol);
		// Drops the first two characters of the symbol, so a symbol of length 8 is shown as its
		// last 6.
		symbol.setText(bar.symbol.substring(2,bar.symbol.length()));
		shareholderCount=(MagicTextView)findViewById(R.id.shareholderCount);
		avgCost=(MagicTextView)findViewById(R.id.avgCost);
		avgWeight=(MagicTextView)findViewById(R.id.avgWeight);
	}
	
	private void init() {
		//list
		list = new PullableRecyclerView(mContext);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		list.setLayoutManager(layoutManager);
		date =new ArrayList<S_SingleStockPojo>();
		//list外层监听
		refreshLayout=new PullToRefreshLayout(mContext);
		refreshLayout.setOnRefreshListener(S_SingleStockActivity.this);
		// 下拉刷新/加载更多提示语
		S_ReflashUtil.createReflashView(mContext, list, layoutManager, 
				date, refreshLayout, true, true, true);
		rootView.addView(refreshLayout);
		//adapter
		adapter=new S_TopicSingleStockListAdapter(date, mContext);
		adapter.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}
	
	//访问网络
	private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
		try {
			JSONObject obj=new JSONObject();
			// A page size of 20 must match the short-page check in getListDate.
			obj.put("pageSize",20);
			obj.put("pageNo", indexPage);
			obj.put("stockId", bar.stockId);
			obj.put("symbol",  bar.symbol);
			String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetStockShareholderList", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if(!isContextValid(mContext)){
						return;
					}
					if(responseInfo.result==null){
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						return;
					}
					System.out.println("responseInfo.result========"+responseInfo.result);
					String type=JsonUtil.getReturnType(responseInfo.result);
					if(type.equals("SUCCESS")){
						String result= JsonUtil.getReturnCode(responseInfo.result);
						getListDate(result, isRefeshTop);
						// 结束状态: 0 成功, 1 失败
						if(isRefeshTop){
							// The empty-state image is updated only on a pull-to-refresh, after
							// getListDate has cleared and refilled the list.
							if(date.size()==0){
								noDataImg.setVisibility(View.VISIBLE);
							}else{
								noDataImg.setVisibility(View.GONE);
							}
							refreshLayout.refreshFinish(0);
						}else{
							refreshLayout.loadmoreFinish(0);
							// After a load-more the list can still be pulled past its bottom.
							list.setCanBot(true);//加载更多后仍可显示到底部
						}
						// Example: with page 2 loaded, load-more asks for page 3; if that request
						// fails, page stays 2 and the next load-more asks for page 3 again.
						page=indexPage;//成功后再设置页数
					}else{//异常
						if(isRefeshTop){
							refreshLayout.refreshFinish(1);
						}else{
							refreshLayout.loadmoreFinish(1);
						}
					}
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
               
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					if(isRefeshTop){
						refreshLayout.refreshFinish(1);
					}else{
						refreshLayout.loadmoreFinish(1);
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void getListDate(String result, boolean isRefeshTop) {
		// Any exception, such as a missing "sse" object or shareholderList array, stops parsing
		// silently; rows already added stay in date, but the adapter is not notified.
		try {
			JSONObject objResult=new JSONObject(result);
			JSONObject objSee=objResult.optJSONObject("sse");
			shareholderCount.setText(objSee.optString("shareholderCount"));
			avgCost.setText(objSee.optString("avgCost"));
			avgWeight.setText(objSee.optString("avgWeight")+"%");
			if(isRefeshTop){
				// A refresh clears the old rows so the list is replaced, while a load-more keeps
				// the existing rows and appends to them.
				date.clear();
			}
			// Overwrites the passed-in bar's stockId with the server value, which later requests
			// and both navigation targets then use.
			bar.stockId=objResult.optLong("stockId");
			JSONArray jsa=objResult.optJSONArray("shareholderList");
			for (int i = 0; i < jsa.length(); i++) {
				S_SingleStockPojo pojo=new S_SingleStockPojo();
				JSONObject obj=jsa.getJSONObject(i);
				pojo.userId=obj.optLong("userId");
				pojo.avatar=S_StringUtils.getFenlelin_Pic_Dri(obj.optString("avatar"));
				pojo.brokerName=obj.optString("brokerName");
				pojo.winRate=obj.optDouble("winRate");
				pojo.monthRate=obj.optDouble("monthRate");
				pojo.beforeThreeMonthsRate=obj.optDouble("beforeThreeMonthsRate");
				pojo.weight=obj.optInt("weight");
				pojo.isCertification=obj.optInt("isCertification");
				pojo.portfolioId=obj.optInt("portfolioId");
				// Maps position weight codes 1, 2 and 3 to the light, half and heavy labels; any
				// other value, including 0 for a missing key, becomes "无".
				switch (pojo.weight) {
				case 1:
					pojo.weightName="轻仓";
					break;
				case 2:
					pojo.weightName="半仓";
					break;
				case 3:
					pojo.weightName="重仓";
					break;

				default:
					pojo.weightName="无";
					break;
				}
				date.add(pojo);
			}
			// Example: a page with 13 rows is below the page size of 20, so the list is flagged as
			// ended; a page of exactly 20 keeps load-more open.
			if(jsa.length()<20){//不足一页,不能往下显示
				list.setLoadEnd(true);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.barLayout:
			S_JumpActivityUtil.showS_SingleStockTopicBarActivity(mContext, S_TopicListHeadersActivity.class, bar);//跳到主题贴界面
			break;
		case R.id.allUserLayout:
			S_JumpActivityUtil.showS_SingleStockActivity(mContext, S_SingleStockAllUserActivity.class, bar);//跳到全部持仓用户界面
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears the end-of-data flag before asking for page 1, so a refreshed list can load more
		// pages again.
		list.setLoadEnd(false);
		getNetInfos(1, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getNetInfos(1+page, false);
	}

	@Override
	public void onItemClick(View view, int postion) {
		// 跳到组合详情
		int porId = date.get(postion).portfolioId;
		// Only rows with a positive portfolioId open the portfolio detail; 0, the default for a
		// missing key, is ignored.
		if (porId > 0) {
			JumpActivityUtil.showPortfolioDetailActivity2(mContext, date.get(postion).portfolioId);
		}
	}

}
