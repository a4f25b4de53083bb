/*
 * Shows profit rates as a column chart, one series at a time. Week, month or year rates are read
 * from their managers and copied into ProfitDataPojo items (date and rate) in the shared
 * listProfit. That list goes to ProfitColumnView along with a fixed maximum for the series.
 * onActivityCreated draws the week series once the view is found; later switches go through
 * showProfitData, which skips a repeat of the series last chosen there.
 */
package com.fenlelin.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PorMonthRatePojo;
import com.fenlelin.android.pojo.PorWeekRatePojo;
import com.fenlelin.android.pojo.PorYearRatePojo;
import com.fenlelin.android.pojo.ProfitDataPojo;
import com.fenlelin.android.sqlite.PorMonthManager;
import com.fenlelin.android.sqlite.PorWeekManager;
import com.fenlelin.android.sqlite.PorYearManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.ProfitColumnView;

import java.util.ArrayList;

public class ProfitFragment02 extends BaseFragment {
	private View mRootView = null;
	private ProfitColumnView profitView;
	private ArrayList<ProfitDataPojo> listProfit=new ArrayList<ProfitDataPojo>();
	/**
	 * Starts at -1, which matches none of the Show_ constants, and init draws the week series
	 * without setting it, so the first showProfitData(Show_Week) still redraws the week chart.
	 */
	private int currentShow=-1;
	public static final int Show_Week=1;
	public static final int Show_Month=2;
	public static final int Show_Year=3;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_profit02, null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews and init both run in over(), on the UI thread, getViews first, so profitView is
		// looked up before any series is drawn.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				return null;
			}
			
			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}
	/** 
	 * 
	 * 功能描述:  显示列表数据
	 * @param whichData:必须是上面三个数据
	 */
	public void showProfitData(int whichData){
		if (whichData==currentShow) {
			return;
		}
		// Recorded before the series is loaded, so if the chosen list is empty the chart keeps the
		// earlier series while a repeat call for the same choice returns at once.
		currentShow=whichData;
		switch (whichData) {
		case Show_Week:
			showWeek();
			break;
		case Show_Month:
			showMonth();
			break;
		case Show_Year:
			showYear();
			break;
		}
	}
	private void showWeek(){
		ArrayList<PorWeekRatePojo> listWeek=PorWeekManager.getActiveWeekRateList();
		// A null or empty result leaves listProfit and the chart untouched; the month and year
		// methods follow the same rule.
		if (listWeek==null||listWeek.size()==0) {
			return ;
		}
		listProfit.clear();
		for (PorWeekRatePojo week:listWeek) {
			ProfitDataPojo p=new ProfitDataPojo();
			p.happenDate=week.weekDate;
			p.profitRate=week.rate;
			listProfit.add(p);
		}
		// Each series passes its own maximum before the data: 15 for weeks, 10 for months, 5 for
		// years.
		profitView.setMaxValue((double)15);
		profitView.setProfitData(listProfit);
	}
	private void showMonth(){
		ArrayList<PorMonthRatePojo> listMonth=PorMonthManager.getActiveMonthRateList();
		if (listMonth==null||listMonth.size()==0) {
			return ;
		}
		listProfit.clear();
		for (PorMonthRatePojo month:listMonth) {
			ProfitDataPojo p=new ProfitDataPojo();
			p.happenDate=month.yearmonth;
			p.profitRate=month.rate;
			listProfit.add(p);
		}
		profitView.setMaxValue((double)10);
		profitView.setProfitData(listProfit);
	}
	private void showYear(){
		ArrayList<PorYearRatePojo> listYear=PorYearManager.getActiveYearRateList();
		if (listYear==null||listYear.size()==0) {
			return ;
		}
		listProfit.clear();
		for (PorYearRatePojo year:listYear) {
			ProfitDataPojo p=new ProfitDataPojo();
			p.happenDate=year.year;
			p.profitRate=year.rate;
			listProfit.add(p);
		}
		profitView.setMaxValue((double)5);
		profitView.setProfitData(listProfit);
	}
	
	
	private void init() {
		showWeek();
			
	}
	
	private void getViews() {
		profitView=(ProfitColumnView) mRootView.findViewById(R.id.profit_column_view);
	}

	

}
