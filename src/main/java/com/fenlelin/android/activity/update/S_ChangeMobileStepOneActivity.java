/*
 * Shows the first step of changing the account's mobile number: it sets the title and makes the
 * next button open step two.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.model.JumpActivityUtil;

public class S_ChangeMobileStepOneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_change_mobile_step1);
		super.onCreate(savedInstanceState);

		if (mTitleTextView != null) {
			mTitleTextView.setText("更改手机号");
		}

		getViews();
	}

	protected void getViews() {
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base class handler runs first; the next button then opens step two without passing
		// any extras.
		super.onClick(view);

		switch (view.getId()) {
		case R.id.btn_next:
			JumpActivityUtil.showNormalActivity(mContext, S_ChangeMobileStepTwoActivity.class);
			break;

		default:
			break;
		}
	}
}
