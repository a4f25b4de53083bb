/*
 * Two-page pager for the trader application. The page count is the length of STEPS, and each page
 * is a StepFragment whose only work is to inflate the layout id handed to it in its arguments.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;

/**
 * 申请成为操盘手的两步页面: s_apply_pager_step1, s_fragment_apply_trader_step2
 */
public class S_ApplyTraderPagerAdapter extends FragmentPagerAdapter {

	private static final int[] STEPS = { R.layout.s_apply_pager_step1, R.layout.s_fragment_apply_trader_step2 };

	public S_ApplyTraderPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		StepFragment fragment = new StepFragment();
		Bundle args = new Bundle();
		// The layout id travels in the arguments rather than a field, so the fragment can rebuild
		// the same page when the FragmentManager recreates it.
		args.putInt("layout", STEPS[position]);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return STEPS.length;
	}

	/**
	 * Kept public static with the default constructor, since the framework recreates fragments by
	 * reflection.
	 */
	public static class StepFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}
}
