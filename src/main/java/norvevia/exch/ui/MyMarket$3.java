/*
 * Pager adapter that shows a fixed list of prepared views, one per page, with empty titles.
 */
package norvevia.exch.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class MyMarket$3 extends PagerAdapter {
	MyMarket$3(MyMarket $this, ArrayList arraylist) {
		this$0 = $this;
		views = arraylist;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	public int getCount() {
		// The list is kept as passed, so a change to it takes effect only after
		// notifyDataSetChanged.
		return views.size();
	}

	public CharSequence getPageTitle(int position) {
		return "";
	}

	/**
	 * Adds the page's view to the pager and returns that same view as the page key, which lets
	 * isViewFromObject compare by identity; destroyItem removes the view again.
	 */
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	final MyMarket this$0;
	final ArrayList views;
}
