/*
 * Hosts one StockStudyFragment in the layout_fragment container, behind a back button that closes
 * the page.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.fragment.StockStudyFragment;
import com.fenlelin.android.util.AsynTaskUtil;

public class StockStudyActivity extends BaseActivity implements View.OnClickListener {
	
	private StockStudyFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_study);
		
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
	
	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);

		try {
			// 第一次添加Fragment
			FragmentManager manager = getSupportFragmentManager();
			// Looking up by tag first reuses a fragment the FragmentManager has already restored,
			// instead of adding a second copy on top of it.
			fragment = (StockStudyFragment) manager.findFragmentByTag("stock_study_fragment");
			if (fragment == null) {
				FragmentTransaction transaction = manager.beginTransaction();
				fragment = new StockStudyFragment();
				transaction.add(R.id.layout_fragment, fragment, "stock_study_fragment");
				// commitAllowingStateLoss keeps the commit from throwing if state was already
				// saved, though such an add may then be lost on restore.
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void init() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
			default:
				break;
		}
	}
}
