/*
 * Shows the first step of applying to become a trader: it sets the inherited title, if present,
 * and fills a custom view pager with a fragment pager adapter, whose current page other code can
 * change through switchFragment.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_ApplyTraderPagerAdapter;
import com.fenlelin.android.view.update.S_UBViewPager;

public class S_ApplyTraderStepOneActivity extends BaseActivity {

	private S_UBViewPager mViewPager = null;
	private S_ApplyTraderPagerAdapter mViewPagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_apply_trader_step1);
		super.onCreate(savedInstanceState);

		if (mTitleTextView != null) {
			mTitleTextView.setText("申请成为操盘手");
		}

		getViews();
	}

	protected void getViews() {

		mViewPager = (S_UBViewPager) findViewById(R.id.view_pager);

		mViewPagerAdapter = new S_ApplyTraderPagerAdapter(mContext, getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	/**
	 * Moves the pager to the given page index, which should lie within the adapter's page count;
	 * it needs onCreate to have run first, since mViewPager is null until getViews assigns it.
	 */
	public void switchFragment(int position) {

		this.mViewPager.setCurrentItem(position);
	}
}
