/*
 * Pages through recommended winners, one WinnerFragment per entry, with an IndexView marking the
 * current page. View lookup runs in a background task. init then clears isRequesting and asks
 * WinnerUtil for the list, and the callback builds the pages and clears the flag again.
 */
package com.fenlelin.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.ComplexViewPagerAdapter;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.IndexView;

import java.util.ArrayList;

public class OldWinnerFragment extends BaseFragment {

	private View mRootView = null;
	/**
	 * Set true in the startup task and cleared in init, so the guard in initWinnerCount passes at
	 * startup.
	 */
	private boolean isRequesting;
	private ViewPager viewPager;
	private IndexView indexView;

	private ArrayList<Fragment> listFg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_old_winner, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting = true;
				getViews();

				return null;
			}

			@Override
			public void over(Object object) {
				init();
			}
		});
	}

	private void getViews() {
		viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
		indexView = (IndexView) mRootView.findViewById(R.id.index_view);
	}

	private void init() {
		isRequesting = false;
		initWinnerCount();

	}

	private void initWinnerCount() {
		if (!isRequesting) {
			isRequesting = true;
			WinnerUtil.getRecommendWinnerList(new ICallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void result(Object object, int resultType) {
					initWinnerViewCount((ArrayList<WinnerPojo>) object);
					// Cleared after the page build returns, including when the list is null and
					// nothing is shown.
					isRequesting = false;
				}

			});
		}
	}

	private void initWinnerViewCount(ArrayList<WinnerPojo> listWinner) {

		// A null list or a missing pager leaves the screen empty.
		if (listWinner == null || viewPager == null) {
			return;
		}
		listFg = new ArrayList<Fragment>();
		int count = listWinner.size();
		WinnerFragment fg;
		for (WinnerPojo winner : listWinner) {
			fg = new  WinnerFragment();
			fg.setWinnerPojo(winner);
			listFg.add(fg);
		}

		// If no activity is attached by now, the pages just built are dropped without being shown.
		if (getActivity() == null) {
			return;
		}
		ComplexViewPagerAdapter adapter = new ComplexViewPagerAdapter(
				getActivity().getSupportFragmentManager(), viewPager, listFg);
		// The number of marks matches the number of pages; for example, four winners give four
		// marks with the first one selected.
		indexView.setIndexCount(count);
		indexView.setCurrentIndex(0);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		// Keeps the marker in step with swipes; only page selection is handled.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				indexView.setCurrentIndex(arg0);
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
