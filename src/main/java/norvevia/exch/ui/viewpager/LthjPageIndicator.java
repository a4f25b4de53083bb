/*
 * Contract for a page indicator that tracks a ViewPager: it is itself a page change listener,
 * binds to a pager, optionally at a starting page, and accepts another listener for page events.
 */
package norvevia.exch.ui.viewpager;

import android.support.v4.view.ViewPager;

public interface LthjPageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();

}
