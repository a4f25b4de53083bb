package com.fenlelin.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Fragment pager that attaches itself to the given pager when it is made.
 */
public class ComplexViewPagerAdapter extends SimpleViewPagerAdapter {

	public ComplexViewPagerAdapter(FragmentManager fm, ViewPager pager, ArrayList<Fragment> listFg) {
		super(fm, listFg);
		// Set after super, so the fragment list is in place before the pager asks for pages.
		pager.setAdapter(this);
	}
}
