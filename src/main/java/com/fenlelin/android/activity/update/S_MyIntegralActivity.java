/*
 * Shows the points screen: it sets its layout, runs BaseActivity setup, then puts "我的积分" into the
 * inherited title view.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;

public class S_MyIntegralActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_my_integral);
		super.onCreate(savedInstanceState);
		mTitleTextView.setText("我的积分");
	}

}
