/*
 * Supplies the ViewPager with a fixed list of prebuilt views. Each position adds or removes the
 * view at that index, and the view itself is the key object, matched by identity. Page titles are
 * empty.
 */
package norvevia.exch.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class TabPagerAdapter extends PagerAdapter {
	final EntrustActiv activity;
	final ArrayList views;

	TabPagerAdapter(EntrustActiv activ, ArrayList list) {
		this.activity = activ;
		this.views = list;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	@Override
	public int getCount() {
		return this.views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.views.get(position));
		// Returning the view itself lets isViewFromObject match it by reference.
		return this.views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
