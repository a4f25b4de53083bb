/*
 * Shows a portfolio advertisement page, with the portfolio id taken from the intent (0 when
 * absent). Tapping the background or the skip view logs an op code and closes the page. The button
 * logs a different code and asks the server for a free trial of that portfolio, while the page
 * stays open.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.util.update.S_HttpMode;

/***
 * 实盘广告 1
 * 
 * */
public class S_ProAdvertisementActivity extends BaseActivity implements
		View.OnClickListener {
	private Intent intent;
	private long portfolioId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_adv_page1);
		intent = getIntent();
		portfolioId = intent.getLongExtra("portfolioId", 0);

		this.findViewById(R.id.jump).setOnClickListener(this);
		this.findViewById(R.id.rootView).setOnClickListener(this);
		this.findViewById(R.id.btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.rootView:
		// The background and skip view share one path, so a tap anywhere outside the button
		// dismisses the page.
		case R.id.jump:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1513);
			this.onBackPressed();
			break;
		case R.id.btn:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1514);
			S_HttpMode.setMobileExchangeFreeTrial(mContext, portfolioId);
			break;
		default:
			break;
		}
	}

}
