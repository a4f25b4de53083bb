/*
 * Shows the second advertisement page, which asks the user to set up an account. Tapping the
 * background or the skip view logs an op code and closes the page. The button logs another code
 * and opens the broker list screen, leaving this page on the back stack. The portfolio id is read
 * from the intent, 0 when absent.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.update.S_HttpMode;

/***
 * 需要设置账号的广告2
 * 
 * */
public class S_ProFlioAdvertisementActivity extends BaseActivity implements
		View.OnClickListener {
	private Intent intent;
	private long portfolioId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_adv_page2);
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
		// The background and skip view share one dismiss path, unlike the button.
		case R.id.jump:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1541);
			this.onBackPressed();
			break;
		case R.id.btn:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1542);
			JumpActivityUtil.showNormalActivity(this, BrokerListActivity.class);

			break;
		default:
			break;
		}
	}

}
