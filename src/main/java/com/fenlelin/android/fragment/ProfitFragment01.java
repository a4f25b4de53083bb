/*
 * Shows the portfolio's week, month, quarter and since-start profit plus a line chart of daily
 * rates, all read from the local database. After the activity is created, a task with an empty
 * body runs getViews and init on completion; init hooks pull-to-refresh to reInitData and calls it
 * once. reInitData redraws the chart from listDayRate and starts four independent loads, each
 * guarded by its own flag, showing its progress bar until its value is written. The since-start
 * load also ends the pull-to-refresh header.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PorAnalysisPojo;
import com.fenlelin.android.pojo.PorDayRatePojo;
import com.fenlelin.android.pojo.PorMonthRatePojo;
import com.fenlelin.android.pojo.PorWeekRatePojo;
import com.fenlelin.android.pojo.PorYearRatePojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.PorAnalysisManager;
import com.fenlelin.android.sqlite.PorDayManager;
import com.fenlelin.android.sqlite.PorMonthManager;
import com.fenlelin.android.sqlite.PorWeekManager;
import com.fenlelin.android.sqlite.PorYearManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.view.PullDownScrollView;

import java.util.ArrayList;

import libs.mikephil.chart.ChartData;
import libs.mikephil.chart.ColorTemplate;
import libs.mikephil.chart.DataSet;
import libs.mikephil.chart.Entry;
import libs.mikephil.chart.Highlight;
import libs.mikephil.chart.LineChart;
import libs.mikephil.chart.OnChartValueSelectedListener;

/**
 * 收益页：周、月、季度、至今收益及日收益率折线图
 * 
 */
public class ProfitFragment01 extends BaseFragment  {
	/** 视图根节点 */
	private View mRootView = null;
	
	/** 周收益视图 */
	private TextView txtWeek;
	/** 月收益视图 */
	private TextView txtMonth;
	/** 季度收益视图 */
	private TextView txtYear;
	/** 至今收益视图 */
	private TextView txtToNow;
	
	/** 周收益加载视图 */
	ProgressBar barWeek;
	/** 月收益加载视图 */
	ProgressBar barMonth;
	/** 季度收益加载视图 */
	ProgressBar barYear;
	/** 至今收益加载视图 */
	ProgressBar barToNow;
	
    /** 折线图 */
	private LineChart lineView;
	
	/** 周收益加载中的标志，防止重复加载 */
	private boolean isWeekRequesting;
	/** 月收益加载中的标志，防止重复加载 */
	private boolean isMonthRequesting;
	/** 季度收益加载中的标志，防止重复加载 */
	private boolean isYearRequesting;
	/** 至今收益加载中的标志，防止重复加载 */
	private boolean isToNowRequesting;
	/** 持仓列表 */
	private ArrayList<PositionPojo> listPos;
	private boolean isPieRequesting;
	/** 滑动父布局 */
	private PullDownScrollView pullView;
	/** 从数据库获取的日收益率列表 */
	private ArrayList<PorDayRatePojo> listDayRate;
	
	/** 周收益 */
	private double palWeek;
	/** 月收益 */
	private double palMonth;
	/** 季度收益 */
	private double palYear;
	/** 至今收益 */
	private double palToNow;
	
	/** 上一月收益率 */
	private double rateMonth;
	/** 上一季度收益率 */
	private double rateYear;
	/** 上一周 */
	private double rateWeek;
	/** 至今收益率 */
	private double xirrToNow;
	/** 折线图图例父布局 */
	private LinearLayout layoutLabel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so root layout parameters from the XML are not applied by a
		// container.
		mRootView = inflater
				.inflate(R.layout.fragment_profit01, null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up and the day-rate list is read from the database in over(); init()
		// runs afterwards there.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				return null;
			}
			@Override
			public void over(Object object) {
				// getViews must come first: init and every refresh method use the views and
				// listDayRate it sets.
				getViews();
				//初始化其他视图
				init();
			}});
	}
	
	private void getViews(){
		txtWeek=(TextView) mRootView.findViewById(R.id.txt_profit_week);
		txtMonth=(TextView) mRootView.findViewById(R.id.txt_profit_month);
		txtYear=(TextView) mRootView.findViewById(R.id.txt_profit_quarter);
		txtToNow=(TextView) mRootView.findViewById(R.id.txt_profit_to_now);
		
		barWeek=(ProgressBar) mRootView.findViewById(R.id.bar_week);
		barMonth=(ProgressBar) mRootView.findViewById(R.id.bar_month);
		barYear=(ProgressBar) mRootView.findViewById(R.id.bar_quarter);
		barToNow=(ProgressBar) mRootView.findViewById(R.id.bar_to_now);
		
		pullView=(PullDownScrollView) mRootView.findViewById(R.id.pull_scrollview);
		
		lineView=(LineChart) mRootView.findViewById(R.id.chart_line);
		layoutLabel=(LinearLayout) mRootView.findViewById(R.id.layout_label);
		
		//从数据库获取日收益率列表
		listDayRate=PorDayManager.getActiveDayRateList();
	}

	/**
	 * Pulling the header calls the same reInitData as the first load.
	 */
	private void init(){
		//设置拉动刷新监听器
		pullView.setOnHearderRefreshingListener(new PullDownScrollView.OnHearderRefreshingListener() {
			@Override
			public void onHeaderRefreshing(PullDownScrollView puller) {
					reInitData();
			}
		});
		// Only the since-start load ends the pull header, so the header finishes when that value
		// is shown, whatever the other three are doing.
		reInitData();
	}
	
	/**
	 * 刷新当前页面及显示的数据
	 */
	public void reInitData(){
		//初始化折线图
		initLineChart();
		
		//加载周收益
		refreshWeek();
		//加载月收益
		refreshMonth();
		//加载季度收益
		refreshYear();
		//加载至今收益
		refreshToNow();
	}
	
	/** 初始化折线图 */
	private void initLineChart(){
		// Colors come from COLORFUL_COLORS in data set order, so the index series and the
		// portfolio series get fixed, distinct colors.
		ColorTemplate ct = new ColorTemplate();
		ct.addColorsForDataSets(ColorTemplate.COLORFUL_COLORS, getActivity());
		lineView.setColorTemplate(ct);
		lineView.setDrawTopYLegendEntry(false);
		//数据选中监听
		lineView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValuesSelected(Entry[] values, Highlight[] highlight) {
			}
			@Override
			public void onNothingSelected() {
			}
		});
		// The y axis is fitted to the data instead of starting at zero, so small daily rates are
		// not flattened; six y labels are drawn.
		lineView.setStartAtZero(false);
		lineView.setDrawYValues(false);
		lineView.setYLegendCount(6);
		lineView.setDrawTopYLegendEntry(true);
		lineView.setHighlightEnabled(true);
		lineView.setDrawCircles(false);
		lineView.setCircleSize(2f);
		lineView.setLineWidth(1.7f);
		lineView.setDragEnabled(true);
		lineView.setTouchEnabled(true);
		lineView.setDrawYValues(false);

		initChartData();
	}
	
	/** 重新显示周收益视图 */
	private void refreshWeek(){
		// A refresh already in flight is skipped, so repeated pulls do not stack tasks for the
		// same value.
		if(!isWeekRequesting){
			isWeekRequesting=true;
			barWeek.setVisibility(View.VISIBLE);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					//从数据库获取周数据
					ArrayList<PorWeekRatePojo> listWeek=PorWeekManager.getActiveWeekRateList();
					// Only the first row of the active week list is used; with no rows palWeek
					// keeps its last value, 0 on the first load.
					if(listWeek!=null&&listWeek.size()!=0){
						PorWeekRatePojo week=listWeek.get(0);
						palWeek = week.hisSumProfit;
					}
					return null;
				}
				@Override
				public void over(Object object) {
					// Values are shown with one decimal place, e.g. 1234.56 gives a one-decimal
					// string through keepDecimalString.
					txtWeek.setText(NumberUtil.keepDecimalString(palWeek, 1));
					barWeek.setVisibility(View.GONE);
					isWeekRequesting=false;
				}
			});
		}
	}
	
	/** 重新显示月收益视图 */
	private void refreshMonth(){
		if(!isMonthRequesting){
			isMonthRequesting=true;
			barMonth.setVisibility(View.VISIBLE);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					//从数据库获取月数据
					ArrayList<PorMonthRatePojo> listMonth=PorMonthManager.getActiveMonthRateList();
					// Month and quarter also store the row's rate in rateMonth or rateYear; only
					// the profit is put on screen.
					if(listMonth!=null&&listMonth.size()!=0){
						PorMonthRatePojo month=listMonth.get(0);
						palMonth = month.hisSumProfit;
						rateMonth = month.rate;
					}
					return null;
				}
				@Override
				public void over(Object object) {
					txtMonth.setText(NumberUtil.keepDecimalString(palMonth, 1));
					barMonth.setVisibility(View.GONE);
					isMonthRequesting=false;
				}
			});
		}
	}	
	
	/** 重新显示季度收益视图 */
	private void refreshYear(){
		if(!isYearRequesting){
			isYearRequesting=true;
			barYear.setVisibility(View.VISIBLE);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					//从数据库获取年数据
					ArrayList<PorYearRatePojo> listYear=PorYearManager.getActiveYearRateList();
					if(listYear!=null&&listYear.size()!=0){
						PorYearRatePojo year=listYear.get(0);
						palYear = year.hisSumProfit;
						rateYear = year.rate;
					}
					return null;
				}
				@Override
				public void over(Object object) {
					txtYear.setText(NumberUtil.keepDecimalString(palYear, 1));
					barYear.setVisibility(View.GONE);
					isYearRequesting=false;
				}
			});
		}
	}
	
	/** 重新显示至今收益 */
	private void refreshToNow(){
		if(!isToNowRequesting){
			isToNowRequesting=true;
			barToNow.setVisibility(View.VISIBLE);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					//从数据库获取至今收益率
					ArrayList<PorAnalysisPojo> listAnalysis=PorAnalysisManager.getActiveAnalysis();
					// sinceRate is kept in xirrToNow while the text view shows only hisSumProfit.
					if(listAnalysis!=null&&listAnalysis.size()!=0){
						PorAnalysisPojo analysis=listAnalysis.get(0);
						xirrToNow=analysis.sinceRate;
						palToNow = analysis.hisSumProfit;
					}
					return null;
				}
				@Override
				public void over(Object object) {
					txtToNow.setText(NumberUtil.keepDecimalString(palToNow, 1));
					barToNow.setVisibility(View.GONE);
					isToNowRequesting=false;
					// Ends the header animation started by a pull; on the first load it runs
					// without a pull in progress.
					pullView.setHeaderUpdatingComplete();
				}
			});
		}
	}
	
	/** 初始化折线图数据 */
	public void initChartData() {
		// listDayRate is read only in getViews, so a refresh redraws the same days; an empty or
		// null list hides the chart instead.
		if(listDayRate!=null&&listDayRate.size()!=0){
			int size=listDayRate.size();
			ArrayList<String> listX = new ArrayList<String>();
			ArrayList<Double[]> listY = new ArrayList<Double[]>();
			// Series 0 holds the index rate and series 1 the portfolio rate, each with one value
			// per day; three days give two arrays of length 3 and three x labels.
			Double[] vals01 = new Double[size];
			Double[] vals02 = new Double[size];
			listY.add(vals01);
			listY.add(vals02);
			//依次获取x轴坐标，y轴坐标
			for (int i = 0; i < size; i++) {
				PorDayRatePojo day = listDayRate.get(i);
				listX.add(day.rateDate);
				// Day values are stored into the arrays already added to listY, so listY sees them
				// without being rebuilt.
				vals01[i] = day.shIndexRate;
				vals02[i] = day.rate;
			}
			
			ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
			// makeDataSets turns each Double array in listY into one DataSet, keeping the series
			// order.
			dataSets.addAll(DataSet.makeDataSets(listY));
			ChartData data = new ChartData(listX, dataSets);
			
			lineView.setData(data);
			lineView.invalidate();
		}else{	
			//无数据时折线图不显示
			lineView.setVisibility(View.GONE);
		}
	}
	
}
