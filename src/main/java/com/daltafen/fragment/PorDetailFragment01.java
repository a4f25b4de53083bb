/*
 * Shows the detail page of one portfolio, whose id comes from the arguments bundle, and loads its
 * data lazily the first time the fragment has a view and is visible to the user. onCreateView
 * inflates the layout and sets isInit. Then onResume or setUserVisibleHint calls showData, which
 * runs getViews once to bind the views and send the account-info request. The success callback
 * stores the parsed response in pojo and fills the text, rating, avatar and badge views. On the
 * first load it also sets up the line chart and starts a background fetch of the rate series,
 * whose completion draws the chart. Clicks do nothing until pojo is set.
 */
package com.daltafen.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.BadgeView;
import com.garnorio.material.widget.RatingBar;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.pojo.RatePojo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_PortfolioDetailActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_PortfolioRatePojo;
import com.fenlelin.android.util.ACache;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

import libs.mikephil.chart.ChartData;
import libs.mikephil.chart.ColorTemplate;
import libs.mikephil.chart.DataSet;
import libs.mikephil.chart.Entry;
import libs.mikephil.chart.Highlight;
import libs.mikephil.chart.LineChart;
import libs.mikephil.chart.OnChartValueSelectedListener;

import org.json.JSONObject;

public class PorDetailFragment01 extends Fragment implements View.OnClickListener {  
	private View actual;
	private RatingBar sectorView;
	private View goBtn;
	
	private Context context;
	private MagicTextView displayName,rate,monthRate,winRate,beforeThreeMonthsRate;
	private MagicTextView beforeThreeMonthsDrawdownRate;
	private RoundImageViewByXfermode avatar;
	private MagicTextView description;
	private MagicTextView dayText;
	private View mRootView = null;  
	/**
	 * Set true by each onCreateView and cleared by showData, so views are bound and data requested
	 * once per inflated view.
	 */
	private boolean isInit = false;            //当前Fragment是否已经初始化
	/**
	 * Last successfully parsed response; null until the first success, and read by initLineView,
	 * initData and onClick.
	 */
	private S_PortfolioRatePojo pojo;
	private View isAuthAccountLayout;
	private LineChart lineView;
	private BadgeView  levelRank;
	/**
	 * Filled on the worker thread in refreshData and read by initData after the task finishes;
	 * stays null if the series request throws.
	 */
	public ArrayList<RatePojo> listRate;
	
	/**
	 * The id is stored under the same "portfolioId" key that onCreateView reads back; a fragment
	 * built without this factory has no arguments and keeps portfolioId at 0.
	 */
	public static PorDetailFragment01 newInstance(long portfolioId) {  
		PorDetailFragment01 fk = new PorDetailFragment01();  
		Bundle args = new Bundle();
		args.putLong("portfolioId", portfolioId);
		fk.setArguments(args);
		return fk;  
	}  
	
	private long portfolioId;
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
		if(getArguments() != null)
			portfolioId = getArguments().getLong("portfolioId");
		mRootView = inflater.inflate(R.layout.fragment_por_detail01, null);  
		isInit = true;  
		return mRootView;  
	}  

	@Override  
	public void onResume() {  
		super.onResume();  
		// onResume covers a fragment that is already visible when it resumes. setUserVisibleHint
		// can fire before onCreateView, while isInit is still false, so that early call is a no-op
		// and this path performs the load.
		if(getUserVisibleHint()) {  
			showData();  
		}  
	} 

	@Override  
	public void setUserVisibleHint(boolean isVisibleToUser) {  
		super.setUserVisibleHint(isVisibleToUser);  
		if(isVisibleToUser) {  
			showData();  
		}  
	}  

	/**
	 * The isInit check makes repeated visibility or resume events after the first one do nothing
	 * until a new view is inflated.
	 */
	private void showData() {  
		if(isInit) {  
			isInit = false;  
			getViews();  
		}  
	}  
	
	private void getViews() {
		// context is only assigned here, so changeState and the click handlers rely on getViews
		// having run first.
		context = getActivity();
		lineView = (LineChart) mRootView.findViewById(R.id.chart_line);
		
		displayName = (MagicTextView) mRootView.findViewById(R.id.displayName);
		rate = (MagicTextView) mRootView.findViewById(R.id.rate);
		monthRate = (MagicTextView) mRootView.findViewById(R.id.monthRate);
		winRate = (MagicTextView) mRootView.findViewById(R.id.winRate);
		dayText = (MagicTextView) mRootView.findViewById(R.id.dayText);
		beforeThreeMonthsRate = (MagicTextView) mRootView.findViewById(R.id.beforeThreeMonthsRate);
		beforeThreeMonthsDrawdownRate = (MagicTextView) mRootView.findViewById(R.id.beforeThreeMonthsDrawdownRate);
		description = (MagicTextView) mRootView.findViewById(R.id.description);
		avatar = (RoundImageViewByXfermode) mRootView.findViewById(R.id.avatar);
		sectorView = (RatingBar) mRootView.findViewById(R.id.sectorView);
		goBtn = mRootView.findViewById(R.id.goBtn);
		goBtn.setOnClickListener(this);
		mRootView.findViewById(R.id.layout_avatar).setOnClickListener(this);
		mRootView.findViewById(R.id.plLayout).setOnClickListener(this);

		levelRank = (BadgeView) mRootView.findViewById(R.id.levelRank);
		levelRank.setVisibility(View.GONE);
		actual = mRootView.findViewById(R.id.actual);
		isAuthAccountLayout = mRootView.findViewById(R.id.isAuthAccountLayout);
		
		getMobileGetPortfolioRateInfoById(context,portfolioId);
	}
	
	/**
	 * Re-sends the account-info request with the stored context and id; before getViews has run,
	 * context is still null.
	 */
	public void changeState() {
		getMobileGetPortfolioRateInfoById(context,portfolioId);
	}
	
	private void getMobileGetPortfolioRateInfoById(final Context context,long porId){
		try{
			// The request body is a JSON object holding only "porId", sent with the user's token
			// from Configuration.
			final JSONObject obj = new JSONObject();
			obj.put("porId", porId);
			String token = Configuration.getInstance(context).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetAccountInfoByPorId",obj.toString(),token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.result="+responseInfo.result);
					// Stops before touching any view when the context is no longer valid, e.g. the
					// activity has gone away while the request was in flight.
					if(!BaseActivity.isContextValid(context))
			             return;
					if(responseInfo.result != null){
						// Only a "SUCCESS" return type is parsed; any other result, and all
						// failure callbacks, leave the views as they were.
						if(JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")){
							Gson gson = new Gson();
							String result = JsonUtil.getReturnCode(responseInfo.result);
							pojo = gson.fromJson(result,S_PortfolioRatePojo.class);
							if(pojo != null){
								displayName.setText(pojo.displayName);
								rate.setText(pojo.rate+"%");
								S_ModeTools.setTextViewColor(pojo.rate, rate);
								monthRate.setText(pojo.maxRateForMonth+"%");
								S_ModeTools.setTextViewColor(pojo.maxRateForMonth, monthRate);
								winRate.setText(pojo.maxRateForSotck+"%");
								S_ModeTools.setTextViewColor(pojo.maxRateForSotck, winRate);
								beforeThreeMonthsRate.setText(pojo.nearestFourMonthRate+"%");
								S_ModeTools.setTextViewColor(pojo.nearestFourMonthRate, beforeThreeMonthsRate);
								beforeThreeMonthsDrawdownRate.setText(pojo.winRate+"%");
								S_ModeTools.setTextViewColor(pojo.winRate, beforeThreeMonthsDrawdownRate);
								description.setText(pojo.description);
								// A subscribed portfolio (isSubscribed == 1) shows the
								// remaining-days text; any other value hides it.
								if(pojo.isSubscribed == 1){
									dayText.setText("该实盘还有 "+pojo.remainingDays+" 天到期");
									dayText.setVisibility(View.VISIBLE);
								}else{
									dayText.setVisibility(View.GONE);
								}
								sectorView.setRatingBarSrc(pojo.grade);
								ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar)+"?imageView2/2/w/160", avatar, FenlelinApplication.sUserHeand);
								((S_PortfolioDetailActivity)getActivity()).changeState(pojo);
								// goBtn is only made visible here, for an authenticated account
								// with a positive accountId; this block never hides it.
								if(pojo.accountId>0 && pojo.isAuthAccount == 1)
									goBtn.setVisibility(View.VISIBLE);
								if(pojo.isAuthAccount == 1)
									isAuthAccountLayout.setVisibility(View.VISIBLE);
								else
									isAuthAccountLayout.setVisibility(View.GONE);
								// VIP0 hides the badge, VIP1 to VIP3 share one background with
								// different labels, VIP4 uses a second background, and any other
								// non-empty name shows empty text on s_level_icon.
								if(!S_StringUtils.isNil(pojo.levelName)){
									levelRank.setVisibility(View.VISIBLE);
									if(pojo.levelName.equals("VIP0")){
										levelRank.setVisibility(View.GONE);
									}else if(pojo.levelName.equals("VIP1")){
										levelRank.setText("初级");
										levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
									}else if(pojo.levelName.equals("VIP2")){
										levelRank.setText("中级");
										levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
									}else if(pojo.levelName.equals("VIP3")){
										levelRank.setText("高级");
										levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
									}else if(pojo.levelName.equals("VIP4")){
										levelRank.setText("黄金");
										levelRank.setBackgroundResource(R.drawable.selector_color_level_02);
									}else{
										levelRank.setText("");
										levelRank.setBackgroundResource(R.drawable.s_level_icon);
									}
								}else{
									levelRank.setVisibility(View.GONE);
								}
								if(pojo.actual == 1){
									actual.setVisibility(View.VISIBLE);
								}
								// isLoadLine only turns true when the series task finishes, so
								// after that later responses refresh the text views but not the
								// chart.
								if(!isLoadLine){
									initLineView();
									refreshData();
								}
							}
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
				}
			});
		}catch(Exception e){
		
		}
	}
	
	private boolean isLoadLine = false;
	/**
	 * Runs the "MobileGetPortfolioRate" request off the main thread, parses the series into
	 * listRate and caches the raw return code under "returnCode". Any exception makes the task
	 * return null. The completion callback always draws and marks the line as loaded.
	 */
	private void refreshData() {
		AsynTaskUtil util = new AsynTaskUtil();
		util.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode=null;
				try{
					String porString = JsonString.getPortfolioIdJson(portfolioId);
					String result = PushServerUtil.sendRemoteCommand( "MobileGetPortfolioRate", porString,Configuration.getInstance(getActivity()).getUserToken(), 20000);
					returnCode = JsonUtil.getReturnCode(result);
					listRate = JsonUtil.getPortfolioRates(returnCode);
					ACache.get(context).put("returnCode", returnCode);
					Logg.e("收益率 returnCode=" + returnCode);
				}catch (Exception e) {
					returnCode=null;
				}
				return returnCode;
			}

			@Override
			public void over(Object object) {
				initData();
				isLoadLine = true;
			}
		});
	}
	
	/**
	 * Longest string form of any rate value seen so far; it is never reset, so it only grows
	 * across loads.
	 */
	private int maxLength;
	
	/**
	 * Needs pojo to be set, which holds because it is only called from the success callback.
	 */
	private void initLineView() {
		lineView.setGridBackgroundColor(Color.WHITE);
		lineView.setLegendColor(Color.BLACK, Color.BLACK);
		lineView.setBackgroudColorOut(Color.WHITE);
		ColorTemplate ct = new ColorTemplate();
		ct.addColorsForDataSets(ColorTemplate.COLORFUL_COLORS,getActivity());
		lineView.setColorTemplate(ct);
		lineView.setDrawTopYLegendEntry(false);
		lineView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValuesSelected(Entry[] entries, Highlight[] xIndexs) {
			}
			@Override
			public void onNothingSelected() {
			}
		});
		lineView.setStartAtZero(false);
		lineView.setDrawYValues(false);
		lineView.setYLegendCount(6);
		lineView.setDrawTopYLegendEntry(true);
		lineView.setHighlightEnabled(true);
		lineView.setDrawCircles(false);
		lineView.setCircleSize(2f);
		lineView.setLineWidth(3f);
		lineView.setDragEnabled(false);
		lineView.setTouchEnabled(false);
		lineView.setDrawYValues(false);
		// The " k" unit matches initData dividing rates by 1000 when accountId is positive;
		// otherwise raw values are shown as percentages.
		if(pojo.accountId>0)
			lineView.setUnit(" k");
		else
			lineView.setUnit(" %");
		if(pojo.isAuthAccount == 1){
			lineView.setMyHLine(true);
		}else{
			lineView.setMyHLine(false);
			lineView.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Builds a single series with ratetime as x labels and the rates as y values. For example,
	 * with accountId > 0 a rate of 125000.0 is plotted as 125.0, and its text "125000.0" sets
	 * maxLength to 8. Nothing is drawn when listRate is null.
	 */
	private void initData(){
		if(listRate != null){
			int totalNumber = listRate.size();
			final ArrayList<String> listX = new ArrayList<String>();
			final ArrayList<Double[]> listY = new ArrayList<Double[]>();
			// One array sized to the list, wrapped in listY so makeDataSets gets exactly one
			// series.
			Double vals01[] = new Double[totalNumber];
			listY.add(vals01);
			for (int i = 0; i < listRate.size(); i++) { 
				RatePojo rate = listRate.get(i); 
				
				listX.add(rate.ratetime);
				if(pojo.accountId>0)
					vals01[i]=(rate.rate/1000.0);
				else
					vals01[i]=rate.rate;
				final int maxLH = (rate.rate+"").length();
				if(maxLH>maxLength) 
					maxLength=maxLH;
			}
			final ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
			dataSets.addAll(DataSet.makeDataSets(listY));
			final ChartData data = new ChartData(listX, dataSets);
			// For authenticated accounts the first offset scales with value length: maxLength 8
			// gives 8*5 = 40. Other accounts use a fixed 25.
			if(pojo.isAuthAccount == 1){
				lineView.setGraphOffsets(maxLength*5, 20, 10, 25); 
			}else{
				lineView.setGraphOffsets(25, 20, 10, 25); 
			}
			lineView.setData(data);
			lineView.invalidate();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps before the first successful response do nothing, because every branch needs pojo.
		if(pojo != null){
			switch (v.getId()) {
			case R.id.layout_avatar:
				// Each branch logs an operation code through settingMobileAddUserOpLog before it
				// navigates.
				S_HttpMode.settingMobileAddUserOpLog(getActivity(), 1521);
				S_JumpActivityUtil.showS_UserHomeActivityTool(pojo.userId, "", context);
				break;
			case R.id.goBtn:
				S_HttpMode.settingMobileAddUserOpLog(getActivity(), 1519);
				// Opens a web view whose query string carries the user's token and pojo.accountId.
				JumpActivityUtil.showWebViewActivity(getActivity(), "收益分析", "http://api.portfolio-service.example/earnings/collect.html"+"?token="+Configuration.getInstance(getActivity()).getUserToken()+"&accountId="+pojo.accountId,pojo.accountId);
				break;
			case R.id.plLayout:
				S_HttpMode.settingMobileAddUserOpLog(getActivity(), 1520);
				// Casts the context captured in getViews, which is the host activity, to Activity.
				S_JumpActivityUtil.showPortfolioCommentActivity((Activity)context, pojo.porId, pojo.isSubscribed);
				break;
			default:
				break;
			}
		}
	}

}
