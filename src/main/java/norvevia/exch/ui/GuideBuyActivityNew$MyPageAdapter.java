package norvevia.exch.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Always reports two pages, so views needs at least two entries.
 */
class GuideBuyActivityNew$MyPageAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		
		return 2;
	}

	private List views;

	public GuideBuyActivityNew$MyPageAdapter(final GuideBuyActivityNew activity,List views) {
		
		
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity matches a page to its view.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = (View) views.get(position);
		((ViewPager) container).addView(v);
		return v;
	}
}
