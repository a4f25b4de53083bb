/*
 * Shows the user's profit on two pager pages: a summary fragment and a periodic fragment that can
 * show weekly, monthly or yearly figures. getViews finds the views and builds the adapter. init
 * then wires the pager and the bottom panel and calls reProductData, which runs
 * PushServerUtil.updateUserRateFromServer in the task's run step and reloads both fragments
 * afterwards. sProfitTitle holds the chosen period and is shown as the title only while page 1 is
 * current; the period picker is enabled only on that page.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.SimpleViewPagerAdapter;
import com.fenlelin.android.fragment.ProfitFragment01;
import com.fenlelin.android.fragment.ProfitFragment02;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.PopUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.IndexView;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.MyViewPager;

import java.util.ArrayList;

import libs.bottom.view.DiagnoseBottomView;

public class ProfitActivity extends BaseActivity implements View.OnClickListener {
	private DiagnoseBottomView bottomView;
	private View viewMark, viewRed;
	/**
	 * Public static, so other classes can reach the pager; it refers to the pager of the latest
	 * instance that ran getViews.
	 */
	public static MyViewPager viewPager;
	private IndexView indexView;
	private TextView txtTitle;
	private LinearLayout layoutProfit;
	private ArrayList<Fragment> listFg;
	private ProfitFragment01 profitFg01;
	private ProfitFragment02 profitFg02;
	private SimpleViewPagerAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Period label for page 1; it starts weekly and reProductData resets it to weekly.
	 */
	private String sProfitTitle = "周收益";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);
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

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_more).setOnClickListener(this);
		layoutProfit = (LinearLayout) findViewById(R.id.layout_profit);
		layoutProfit.setOnClickListener(this);
		bottomView = (DiagnoseBottomView) findViewById(R.id.bottom_view);
		viewMark = findViewById(R.id.view_mark);
		viewPager = (MyViewPager) findViewById(R.id.view_pager);
		indexView = (IndexView) findViewById(R.id.index_view);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		viewRed = findViewById(R.id.view_red);
		profitFg01 = new ProfitFragment01();
		profitFg02 = new ProfitFragment02();
		listFg = new ArrayList<Fragment>();
		listFg.add(profitFg01);
		listFg.add(profitFg02);
		adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), listFg);
	}

	protected void init() {
		bottomView.setOnStatusListener(new DiagnoseBottomView.onStatusListener() {

			@Override
			public void onShow() {
				viewMark.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				viewMark.setVisibility(View.GONE);
			}
		});
		// Disabled because page 0 is current at start; initTitle enables it when page 1 is
		// selected.
		layoutProfit.setEnabled(false);
		loadingDialog = LoadingDialog.getInstance();
		indexView.setIndexCount(2);
		indexView.setCurrentIndex(0);
		viewPager.setAdapter(adapter);
		// With two pages, a limit of 1 keeps both fragments alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				indexView.setCurrentIndex(arg0);
				initTitle(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		reProductData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.onBackPressed();
			break;
		case R.id.img_more:
			clickMore();
			break;
		case R.id.layout_profit:
			// viewRed's enabled state records whether the red marker has been dismissed. The first
			// tap disables and hides it, and initTitle shows it again on page 1 only while it
			// stays enabled.
			if (viewRed.isEnabled()) {
				viewRed.setEnabled(false);
				viewRed.setVisibility(View.GONE);
			}
			PopUtil.showActionbarSelectProfit(layoutProfit, mContext, sProfitTitle, new DialogUtil.OnIndexButtonListener() {

				@Override
				public void onClickIndex(int buttonIndex) {
					// Button indexes 0, 1 and 2 map to week, month and year. The chosen label is
					// stored, so returning to page 1 shows it again.
					switch (buttonIndex) {
					case 0:
						sProfitTitle = "周收益";
						profitFg02.showProfitData(ProfitFragment02.Show_Week);
						break;
					case 1:
						sProfitTitle = "月收益";
						profitFg02.showProfitData(ProfitFragment02.Show_Month);
						break;
					case 2:
						sProfitTitle = "年收益";
						profitFg02.showProfitData(ProfitFragment02.Show_Year);
					default:
						break;
					}
					txtTitle.setText(sProfitTitle);
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Page 0 shows a fixed summary title and locks the picker; any other index shows sProfitTitle
	 * and unlocks it.
	 */
	private void initTitle(int index) {
		if (index == 0) {
			if (viewRed.isShown()) {
				viewRed.setVisibility(View.GONE);
			}
			txtTitle.setText("收益汇总");
			layoutProfit.setEnabled(false);
		} else {
			if (viewRed.isEnabled()) {
				viewRed.setVisibility(View.VISIBLE);
			}
			txtTitle.setText(sProfitTitle);
			layoutProfit.setEnabled(true);
		}
	}

	private void clickMore() {
		if (bottomView.isShow()) {
			bottomView.dismiss();
			viewMark.setVisibility(View.GONE);
		} else {
			bottomView.show();
			viewMark.setVisibility(View.VISIBLE);
		}
	}
	private void reProductData() {
		// The loading dialog stays up until over has reloaded both fragments.
		loadingDialog.showDialogLoading(true, mContext, null);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				PushServerUtil.updateUserRateFromServer();
				return null;
			}

			@Override
			public void over(Object object) {
				// The fragments reload only after run returns, and the period is set back to
				// weekly.
				profitFg01.reInitData();
				sProfitTitle = "周收益";
				profitFg02.showProfitData(ProfitFragment02.Show_Week);
				loadingDialog.showDialogLoading(false, mContext, null);
			}
		});
	}
}
