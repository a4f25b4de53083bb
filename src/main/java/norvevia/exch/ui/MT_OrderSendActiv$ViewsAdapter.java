/*
 * Serves the pager a fixed list of prebuilt views. Each page's object is the view itself, added to
 * the pager when instantiated and removed when destroyed, so isViewFromObject is a plain identity
 * check.
 */
package norvevia.exch.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class MT_OrderSendActiv$ViewsAdapter extends PagerAdapter {
	final ArrayList views;
	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$ViewsAdapter(MT_OrderSendActiv mt_ordersendactiv,
								   ArrayList arraylist) {
		super();
		activity = mt_ordersendactiv;
		views = arraylist;
	}

	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) views.get(i));
	}

	public int getCount() {
		return views.size();
	}

	/**
	 * Every page has an empty title.
	 */
	public CharSequence getPageTitle(int i) {
		return "";
	}

	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) views.get(i));
		return views.get(i);
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
