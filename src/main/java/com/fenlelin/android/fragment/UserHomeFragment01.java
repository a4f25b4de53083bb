/*
 * Shows one participant's performance figures and a two-line rate chart for a given user, game and
 * phase. The host passes the ids through setUserId. onActivityCreated looks up the views through
 * AsynTaskUtil and then runs init, which styles the chart and makes the first request.
 * isRequesting starts true, so a setUserId call before init only stores the ids; init clears the
 * flag and fetches. refreshData sends one remote command, and its callback fills the four text
 * views and hands the parsed day list to initChartData.
 */
package com.fenlelin.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.PorDayRatePojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

import libs.mikephil.chart.ChartData;
import libs.mikephil.chart.ColorTemplate;
import libs.mikephil.chart.DataSet;
import libs.mikephil.chart.Entry;
import libs.mikephil.chart.Highlight;
import libs.mikephil.chart.LineChart;
import libs.mikephil.chart.OnChartValueSelectedListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHomeFragment01 extends BaseFragment implements View.OnClickListener {
	private View mRootView = null;
	private TextView txt02; // 成立以来收益率
	private TextView txt03; // 胜率
	private TextView txt04; // 时间加权收益率
	private TextView txt05;// 夏普指数

	private long userId;
	private long gameId; // 比赛id
	private long gameStepId; // 第几期
	private LoadingDialog loadingDialog;
	private LineChart lineView;
	/**
	 * Day-by-day rates from the latest reply, replaced on each parsed response and read only by
	 * initChartData.
	 */
	private ArrayList<PorDayRatePojo> listDayRate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater
				.inflate(R.layout.fragment_user_home01, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// TODO 耗时在子线程进行，可用来获取头像等数据
				getViews();
				return null;
			}

			@Override
			public void over(Object object) {
				// TODO 耗时操作返回后执行
				init();
			}
		});
	}

	private void getViews() {
		txt02 = (TextView) mRootView.findViewById(R.id.txt_02);
		txt03 = (TextView) mRootView.findViewById(R.id.txt_03);
		txt04 = (TextView) mRootView.findViewById(R.id.txt_04);
		txt05= (TextView) mRootView.findViewById(R.id.txt_05);
		lineView = (LineChart) mRootView.findViewById(R.id.chart_line);

	}

	/**
	 * loadingDialog is assigned before refreshData so the first request can show the dialog, and
	 * clearing isRequesting here is what lets refreshData run at all.
	 */
	private void init() {
		loadingDialog = LoadingDialog.getInstance();
		initLineChart();
		isRequesting = false;
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 获取上个界面传过来的用户id
	 * 
	 * @param userId
	 */
	public void setUserId(long userId, long gameId, long gameStepId) {
		this.userId = userId;
		this.gameId = gameId;
		this.gameStepId = gameStepId;
		// Before init has run this call returns at once inside refreshData, so the ids are simply
		// kept for init's first request.
		refreshData();
	}

	/**
	 * Blocks overlapping requests: it is true from construction until init, and from the start of
	 * each request until its callback has finished.
	 */
	private boolean isRequesting = true;

	private void refreshData() {
		if (isRequesting)
			return;
		isRequesting = true;
		if (loadingDialog != null)
			loadingDialog.showDialogLoading(true, getActivity(), null);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String str = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("hpUserId", userId);
					ob.put("gameId", gameId);
					ob.put("phaseId", gameStepId);
			
					String mUserToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					// Any exception while building or sending the request is swallowed, so over()
					// then receives null and the parse below fails into its catch.
					str = PushServerUtil.sendRemoteCommand(
							"MobileGetParticipantHomePageRate", ob.toString(),mUserToken,5000);
				} catch (Exception e) {
				}
				return str;
			}

			@Override
			public void over(Object object) {
				String str = (String) object;
				// Whatever fails from here on is caught below, and isRequesting is still cleared
				// afterwards, so a later setUserId can try again.
				String returnCode = JsonUtil.getReturnCode(str);
				try {
					loadingDialog.showDialogLoading(false, getActivity(), null);
					JSONObject ob = new JSONObject(returnCode);
					JSONArray arr=ob.optJSONArray("upreList");
					listDayRate=JsonDataSynch.getDayList(arr);
					Logg.e("listDayRate="+listDayRate.size());
					// optDouble gives NaN for a missing key instead of throwing, so one absent
					// figure does not stop the others from being shown.
					double xirrRate=ob.optDouble("xirrRate");// 年化收益率
					double sinceRateFor2013=ob.optDouble("sinceRateFor2013");// 成立以来收益率
					double winRate=ob.optDouble("winRate");// 胜率
					double weightRate=ob.optDouble("weightRate");// 时间加权收益率
					double sharpRate=ob.optDouble("sharpRate");// 夏普指数
					
					// The three rate figures get a percent sign, while sharpRate in txt05 is shown
					// as a bare number.
					txt02.setText(NumberUtil.keepDecimalString(sinceRateFor2013, 2)+"%");
					txt03.setText(NumberUtil.keepDecimalString(winRate, 2)+"%");
					txt04.setText(NumberUtil.keepDecimalString(weightRate, 2)+"%");
					txt05.setText(NumberUtil.keepDecimalString(sharpRate, 2));
					initChartData();
				} catch (Exception e) {
					e.printStackTrace();
				}

				isRequesting = false;

			}
		});

	}

	private void initLineChart() {
		// Sets up the chart once, before any data arrives: white backgrounds, colours from
		// COLORFUL_COLORS, a y axis not forced to zero with six labels, no point circles or value
		// labels, and dragging and touch enabled.
		lineView.setGridBackgroundColor(Color.WHITE);
		lineView.setLegendColor(Color.BLACK, Color.BLACK);
		lineView.setBackgroudColorOut(Color.WHITE);
		ColorTemplate ct = new ColorTemplate();
		ct.addColorsForDataSets(ColorTemplate.COLORFUL_COLORS, getActivity());
		lineView.setColorTemplate(ct);
		lineView.setDrawTopYLegendEntry(false);
		lineView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValuesSelected(Entry[] e, Highlight[] h) {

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
		lineView.setLineWidth(1.7f);

		lineView.setDragEnabled(true);
		lineView.setTouchEnabled(true);
		lineView.setDrawYValues(false);
	}

	/**
	 * Builds two series over the same x labels, the first from shIndexRate and the second from
	 * rate. For three days, listX holds three rateDate strings and each Double array holds three
	 * values, with index i being day i in both.
	 */
	public void initChartData() {
		// With no days, the chart is hidden rather than drawn empty, and a later reply with data
		// makes it visible again.
		if(listDayRate == null||listDayRate.size()==0){
			lineView.setVisibility(View.GONE);
			return;
		}
		lineView.setVisibility(View.VISIBLE);
		int n = listDayRate.size();
		ArrayList<String> listX = new ArrayList<String>();
		ArrayList<Double[]> listY = new ArrayList<Double[]>();
		Double[] vals01 = new Double[n];
		Double[] vals02 = new Double[n];
		listY.add(vals01);
		listY.add(vals02);

		for (int i = 0; i < n; i++) {
			PorDayRatePojo pojo = listDayRate.get(i);
			listX.add(pojo.rateDate);
			vals01[i] = pojo.shIndexRate;
			vals02[i] = pojo.rate;
		}

		
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		// The arrays are handed over in the order they were added, so the shIndexRate series comes
		// before the rate series.
		dataSets.addAll(DataSet.makeDataSets(listY));

		ChartData data = new ChartData(listX, dataSets);
		lineView.setData(data);
		lineView.invalidate();
	}
}
