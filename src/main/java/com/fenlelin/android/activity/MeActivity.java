/*
 * Hosts MeFragment under a header with back and settings buttons. After the layout is set,
 * getViews() binds both clicks. It also adds the fragment to R.id.layout_fragment under the tag
 * "me_fragment", reusing a fragment already registered with that tag. The settings click records
 * an analytics event and opens the settings screen.
 */
package com.fenlelin.android.activity;

import android.content.Intent;

import com.fenlelin.android.activity.update.S_SettingActivity;
import com.fenlelin.android.activity.update.S_SplashActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenlelin.android.R;
import com.fenlelin.android.fragment.MeFragment;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;

import libs.umeng.UmengUtil;

public class MeActivity extends BaseActivity implements OnClickListener {
	private MeFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object pResult) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_setting).setOnClickListener(this);
		try {
			FragmentManager manager = getSupportFragmentManager();
			// Looking up by tag first avoids adding a second copy when the manager already holds
			// one, as it does after the activity is recreated.
			fragment = (MeFragment) manager.findFragmentByTag("me_fragment");
			if (fragment == null) {
				FragmentTransaction transaction = manager.beginTransaction();
				fragment = new MeFragment();
				transaction.add(R.id.layout_fragment, fragment, "me_fragment");
				// commitAllowingStateLoss() lets the add go through even after state has been
				// saved, at the risk that the add is not restored later. Any exception in this
				// block is swallowed and leaves fragment as it was.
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
		case R.id.img_setting:
			UmengUtil.clickEvent(mContext, "click_me_setting");
			JumpActivityUtil.showNormalActivity(MeActivity.this,
					S_SettingActivity.class);
			Intent i = new Intent(this, S_SplashActivity.class);

			Logg.e("i==" + i.toURI());

			break;
		}
	}

}
