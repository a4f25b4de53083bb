/*
 * Hosts a two-page pager of portfolio list fragments, with a left and a right button that select
 * the pages and mirror the current page. The menu icon is shown only for the user categories CSR
 * and MASTER, and it opens the portfolio creation screen.
 */
package com.daltafen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltafen.fragment.PortfolioListFragment01;
import com.daltafen.fragment.PortfolioListFragment02;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.ComplexViewPagerAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

public class PortfolioListActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLeft, btnRight;
	private ViewPager viewPager;
	private ArrayList<Fragment> listFg;
	private ImageView imgMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_list);
		// Views are looked up in over, then init runs there, so init sees the assigned fields.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object idata) {
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgMenu.setOnClickListener(this);
		btnLeft = (Button) findViewById(R.id.btn_01);
		btnRight = (Button) findViewById(R.id.btn_02);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	protected void init() {
		// Any other category, including null, hides the menu. equals is called on the constants,
		// so a null category does not throw.
		String cat = Configuration.getInstance(mContext).getUserCatetory();
		if ("CSR".equals(cat) || "MASTER".equals(cat)) {
			imgMenu.setVisibility(View.VISIBLE);
		} else {
			imgMenu.setVisibility(View.GONE);
		}
		// Fragment order sets the page index: 0 is the left button and 1 is the right.
		listFg = new ArrayList<Fragment>();
		PortfolioListFragment01 porFg01 = new PortfolioListFragment01();
		PortfolioListFragment02 porFg02 = new PortfolioListFragment02();
		listFg.add(porFg01);
		listFg.add(porFg02);
		ComplexViewPagerAdapter adapter = new ComplexViewPagerAdapter(getSupportFragmentManager(), viewPager, listFg);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Keeps the buttons in step when the user swipes instead of tapping.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTitleIndex(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		// The button restyles first and then moves the pager. When the page actually changes,
		// onPageSelected restyles again with the same result.
		case R.id.btn_01:
			changeTitleIndex(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_02:
			changeTitleIndex(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.img_menu:
			JumpActivityUtil.showNormalActivity(mContext, CreatePortfolioActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected side gets its pressed drawable and is disabled. Any index other than 0, such as
	 * 1 or 5, selects the right button.
	 */
	private void changeTitleIndex(int index) {
		if (index == 0) {
			btnLeft.setBackgroundResource(R.drawable.chat_left_pressed);
			btnRight.setBackgroundResource(R.drawable.selector_chat_right);
			btnLeft.setEnabled(false);
			btnRight.setEnabled(true);
		} else {
			btnLeft.setBackgroundResource(R.drawable.selector_chat_left);
			btnRight.setBackgroundResource(R.drawable.chat_right_pressed);
			btnLeft.setEnabled(true);
			btnRight.setEnabled(false);
		}
	}
}
