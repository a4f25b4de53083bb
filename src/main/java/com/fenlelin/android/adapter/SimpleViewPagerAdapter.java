/*
 * Serves a fixed list of fragments to a view pager by position, and the page count is the list
 * size.
 */
package com.fenlelin.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SimpleViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> listFg;

	public SimpleViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFg) {
		super(fm);
		this.listFg = listFg;
	}


	@Override
	public Fragment getItem(int location) {
		return listFg.get(location);
	}

	@Override
	public int getCount() {
		return listFg.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
