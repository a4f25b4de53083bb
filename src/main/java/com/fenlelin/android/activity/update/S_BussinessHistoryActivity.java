/*
 * Shows a business history screen in tabbed pages for one group and one portfolio. The two ids are
 * read from the launching intent and handed to a tab pager adapter, and a line tab indicator is
 * bound to the pager. The back button leaves through onBackPressed.
 */
package com.fenlelin.android.activity.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnorio.material.widget.LTabIndicator;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_BussTabPagerAdapter;

public class S_BussinessHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private LTabIndicator lineTabIndicator;
	private ViewPager viewPager;
	private Context context;
	private Intent intent;
	private long groupId, porId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_buss_history);
		context = this;
		getViews();
		init();
	}

	/**
	 * Must run before init, because init uses the views and ids assigned here; a missing extra
	 * leaves that id at 0.
	 */
	private void getViews() {
		intent = getIntent();
		groupId = intent.getLongExtra("groupId", 0);
		porId = intent.getLongExtra("porId", 0);
		lineTabIndicator = (LTabIndicator) findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void init() {
		// Keeps two pages on each side of the current one, so with three tabs none of their
		// fragments are destroyed while swiping between them.
		viewPager.setOffscreenPageLimit(2);
		// context is this activity, so the cast yields its own support fragment manager.
		viewPager.setAdapter(new S_BussTabPagerAdapter(context, ((FragmentActivity) context)
				.getSupportFragmentManager(), groupId, porId));
		lineTabIndicator.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
