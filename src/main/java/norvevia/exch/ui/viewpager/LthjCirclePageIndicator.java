/*
 * Draws a horizontally centred row of outlined dots with the current page's dot filled. The view
 * registers itself as the pager's page-change listener, so it tracks the selected page and
 * redraws. It passes each page event on to the listener set through setOnPageChangeListener.
 */
package norvevia.exch.ui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page under a ViewPager, the current page's dot filled; a looping LthjFragmentAdapter counts its models.
 */
public class LthjCirclePageIndicator extends View implements LthjPageIndicator {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LthjCirclePageIndicator(Context context) {
		super(context);
	}

	public LthjCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Zero until a pager with an adapter is attached, so onDraw draws nothing.
	 */
	private int pageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		// For the looping adapter the dots follow the size of its real list, not getCount.
		if (viewPager.getAdapter() instanceof LthjFragmentAdapter) {
			return ((LthjFragmentAdapter) viewPager.getAdapter()).getRrcbBuyList().size();
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		// The radius is a third of the height and centres are three radii apart; e.g. height 30,
		// width 300 and 4 pages give radius 10, step 30, first centre (300-120)/2+15 = 105, then
		// 135, 165, 195.
		float radius = getHeight() / 3f;
		float step = radius * 3;
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++) {
			// The modulo maps a looping adapter's large position onto a dot; the loop runs only
			// when count is above zero, so it never divides by zero.
			paint.setStyle(i == currentPage % count ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(0xff888888);
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener already on the pager; other code must listen through
		// setOnPageChangeListener instead.
		viewPager.setOnPageChangeListener(this);
		currentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires setViewPager to have been called first, since viewPager is dereferenced here.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
