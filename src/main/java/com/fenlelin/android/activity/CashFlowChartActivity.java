/*
 * Shows a chart of cash flow records. Once the layout is set, a task's run step loads all records,
 * looks up the views and attaches click listeners. Its over step then passes the records to the
 * chart view. The back button closes the screen and the share button opens the share screen.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenlelin.android.R;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.CommonManager;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.CashFlowView;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

public class CashFlowChartActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBack;
	private Button btnShare;

	/**
	 * Filled in getViews and passed to cashView in init.
	 */
	private ArrayList<CashFlowPojo> listCash;
	private CashFlowView cashView;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashflow_chart);

		// init reads listCash and cashView, so it must run after getViews has set them.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				getViews();
				return null;
			}

			@Override
			public void over(Object object) {
				init();
			}
		});
	}
	
	private void getViews() {
		listCash = CommonManager.getAllCashFlow();
		cashView = (CashFlowView) findViewById(R.id.cash_view);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);

		btnBack.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	private void init() {
		loadingDialog = LoadingDialog.getInstance();
		// The dialog is shown and then hidden around a single setCashFlow call.
		loadingDialog.showDialogLoading(true,this, null);
		cashView.setCashFlow(listCash);
		loadingDialog.showDialogLoading(false,this, null);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			BaiduShareUtil.showShareScreen(mContext);
			break;
		}

	}
}
