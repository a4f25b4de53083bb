/*
 * Shows two ShopFragment pages, for goods types 1 and 2, in a swipeable pager with two tab labels
 * above it. Views are looked up and init runs only in the async callback. init reads the starting
 * page from the "show_index" extra and highlights its tab. After that, swipes (onPageSelected) and
 * tab clicks (setCurrentItem) keep curPosition and the tab colors in step with the visible page.
 */
package com.fenlelin.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.ComplexViewPagerAdapter;
import com.fenlelin.android.fragment.ShopFragment;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.MyViewPager;

import java.util.ArrayList;

import libs.umeng.UmengUtil;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

	public MyViewPager viewPager;// 滚动

	private int curPosition = 0;

	private ShopFragment shopFg01;

	private ShopFragment shopFg02;

	private ArrayList<Fragment> listFg;

	private TextView txtShop01;

	private TextView txtShop02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		AsynTaskUtil asynTaskUtil = new AsynTaskUtil();
		asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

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
		viewPager = (MyViewPager) findViewById(R.id.view_pager3);
		txtShop01 = (TextView) findViewById(R.id.txt_shop01);
		txtShop01.setOnClickListener(this);
		txtShop02 = (TextView) findViewById(R.id.txt_shop02);
		txtShop02.setOnClickListener(this);
	}

	private void init() {
		// Defaults to 0. For example, show_index 1 colors the second tab and opens page 1; values
		// above 1 highlight the first tab, but the unchanged value still goes to setCurrentItem.
		curPosition = getIntent().getIntExtra("show_index", 0);
		shopFg01 = new ShopFragment();
		shopFg01.setGoodsType(1);
		shopFg02 = new ShopFragment();
		shopFg02.setGoodsType(2);
		listFg = new ArrayList<Fragment>();
		listFg.add(shopFg01);
		listFg.add(shopFg02);
		
		if (curPosition <= 1) {
			changePager(curPosition);
		} else {
			changePager(0);
		}
		// The adapter is given the fragment manager, the pager and the fragment list; the instance
		// itself is not kept.
		new ComplexViewPagerAdapter(
				getSupportFragmentManager(), viewPager, listFg);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				curPosition = arg0;
				changePager(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(curPosition);
	}

	/**
	 * The selected tab gets the highlight text color and tinted background, the other gets the
	 * plain ones; positions other than 0 and 1 leave both tabs unchanged.
	 */
	private void changePager(int position) {
		switch (position) {
		case 0:
			txtShop01.setTextColor(Color.parseColor("#27ACFA"));
			txtShop02.setTextColor(Color.parseColor("#595757"));
			txtShop01.setBackgroundColor(Color.parseColor("#F8F9F9"));
			txtShop02.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			txtShop02.setTextColor(Color.parseColor("#27ACFA"));
			txtShop01.setTextColor(Color.parseColor("#595757"));
			txtShop02.setBackgroundColor(Color.parseColor("#F8F9F9"));
			txtShop01.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	/**
	 * Tab clicks only move the pager; recoloring and curPosition follow from onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			UmengUtil.clickEvent(mContext, "click_shop_in_back");
			onBackPressed();
			break;
		case R.id.txt_shop01:
			viewPager.setCurrentItem(0);
			break;
		case R.id.txt_shop02:
			viewPager.setCurrentItem(1);
			break;
		}
	}
}
