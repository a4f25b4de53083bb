/*
 * Two-page screen switched by a left and a right button. onCreate defers getViews and init through
 * AsynTaskUtil. init loads an OldWinnerFragment and a WinnerListFragment02 into a MyViewPager with
 * scrolling turned off. Button clicks and page-selection events both go through changeTitleIndex,
 * which keeps the two buttons' backgrounds and enabled states in step with the page shown.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.ComplexViewPagerAdapter;
import com.fenlelin.android.fragment.OldWinnerFragment;
import com.fenlelin.android.fragment.WinnerListFragment02;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.MyViewPager;

import java.util.ArrayList;

public class WinnerListActivity extends BaseActivity implements View.OnClickListener {
	private MyViewPager viewPager;
	private ArrayList<Fragment> listFg;
	private Button btnLeft, btnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winner_list);
		// Views are looked up and used in init, both from over; btnLeft, btnRight and viewPager
		// stay null until over has been called.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object result) {
				getViews();
				init();
			}
		});

	}

	/**
	 * Must run before init and before any click can arrive, since init, onClick and
	 * changeTitleIndex dereference viewPager, btnLeft and btnRight.
	 */
	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		viewPager = (MyViewPager) findViewById(R.id.view_pager);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	protected void init() {
		// 不能滑动
		viewPager.setCanScroll(false);
		listFg = new ArrayList<Fragment>();
		OldWinnerFragment winnerFg01 = new OldWinnerFragment();
		WinnerListFragment02 winnerFg02 = new WinnerListFragment02();
		// Insertion order fixes the page indices that onClick and changeTitleIndex rely on: index
		// 0 is the OldWinnerFragment, index 1 the WinnerListFragment02.
		listFg.add(winnerFg01);
		listFg.add(winnerFg02);
		ComplexViewPagerAdapter adapter = new ComplexViewPagerAdapter(getSupportFragmentManager(), viewPager, listFg);
		viewPager.setAdapter(adapter);
		// The page-change listener is attached only after this call, so this initial selection
		// never reaches changeTitleIndex.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeTitleIndex(arg0);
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
		case R.id.btn_left:
			// changeTitleIndex is called directly as well as through onPageSelected, because
			// ViewPager reports no selection when asked for the page it already shows, and the
			// buttons would then not be updated.
			changeTitleIndex(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_right:
			changeTitleIndex(1);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 highlights and disables the left button; any other value highlights and disables the
	 * right one. The button for the current page is disabled so it cannot be tapped again.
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
