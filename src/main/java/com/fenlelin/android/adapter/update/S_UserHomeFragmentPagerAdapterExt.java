package com.fenlelin.android.adapter.update;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the tab pagers of the user home, points and holdings screens: the subclass gives the
 * pages and their count.
 */
public abstract class S_UserHomeFragmentPagerAdapterExt extends FragmentPagerAdapter {

	/**
	 * FragmentPagerAdapter keeps each page's fragment in fm once made, so each page is built once.
	 */
	public S_UserHomeFragmentPagerAdapterExt(FragmentManager fm) {
		super(fm);
	}
}
