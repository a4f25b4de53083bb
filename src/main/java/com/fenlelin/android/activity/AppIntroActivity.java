/*
 * Shows a two-page introduction in a MyViewPager backed by two fragments, with an IndexView
 * indicator that follows the selected page. As in the other screens, view lookup and setup run in
 * the over() callback of an empty AsynTaskUtil task: getViews() builds the fragments and adapter,
 * then init() attaches them and installs the page listener. The pager is held in a static field,
 * so code outside this activity can reach it.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.SimpleViewPagerAdapter;
import com.fenlelin.android.fragment.AppIntroFragment01;
import com.fenlelin.android.fragment.AppIntroFragment02;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.IndexView;
import com.fenlelin.android.view.MyViewPager;

import java.util.ArrayList;

public class AppIntroActivity extends BaseActivity {

	/**
	 * Static, so it is reachable as AppIntroActivity.viewPager; it is reassigned each time
	 * getViews() runs.
	 */
	public static MyViewPager viewPager;
	private IndexView indexView;

	private AppIntroFragment01 appFg01;
	private AppIntroFragment02 appFg02;
	private ArrayList<Fragment> listFg;
	private SimpleViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_intro);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public void over(Object result) {
				getViews();
				init();
			}

			@Override
			public Object run() {
				return null;
			}
		});
	}

	/**
	 * Fragments and the adapter are built here, in over() before init(), and are only attached to
	 * the pager in init().
	 */
	protected void getViews() {
		viewPager = (MyViewPager) findViewById(R.id.view_pager);
		indexView = (IndexView) findViewById(R.id.index_view);

		appFg01 = new AppIntroFragment01();
		appFg02 = new AppIntroFragment02();
		listFg = new ArrayList<Fragment>();
		listFg.add(appFg01);
		listFg.add(appFg02);

		adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), listFg);
	}

	protected void init() {
		// Two indicator positions, one per fragment added in getViews().
		indexView.setIndexCount(2);
		indexView.setCurrentIndex(1);
		viewPager.setAdapter(adapter);
		// With only two pages, a limit of 1 keeps both fragments alive while either is shown.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The indicator runs opposite to the pager: page 0 lights index 1 and page 1
				// lights index 0, matching the setCurrentIndex(1) made for the initial page 0.
				if (index == 0) {
					indexView.setCurrentIndex(1);
				} else
					indexView.setCurrentIndex(0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}
}
