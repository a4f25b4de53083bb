// Stand-in for the CycleViewPager banner library (not served by any registry): pages through banner images, wrapping round and turning by itself.
package com.garnorio.material.slider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garnorio.swipyrefresh.layout.PullableExpandableListView;

import java.util.List;

public class CycleViewPager extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(String info, int position, View imageView);
	}

	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<ImageView> views;
	private boolean cycle, wheel;
	private int time = 5000;
	private PullableExpandableListView pull;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (wheel && views != null && views.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size(), true);
				handler.postDelayed(this, time);
			}
		}
	};

	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (pull != null) {
					// a sideways swipe of the banner must not pull the list it sits in
					pull.setCanTop(state == ViewPager.SCROLL_STATE_IDLE);
				}
				int n = views == null ? 0 : views.size();
				if (state == ViewPager.SCROLL_STATE_IDLE && cycle && n > 2) {
					// the padding pages at both ends stand for the last and the first banner
					if (pager.getCurrentItem() == 0) {
						pager.setCurrentItem(n - 2, false);
					} else if (pager.getCurrentItem() == n - 1) {
						pager.setCurrentItem(1, false);
					}
				}
			}
		});
	}

	/** In cycle mode the views hold the last banner, the banners, then the first banner again. Call before setData. */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setPull(PullableExpandableListView pull) {
		this.pull = pull;
	}

	public void setData(final List<ImageView> views, final List<String> infos, final ImageCycleViewListener listener) {
		this.views = views;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			views.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = cycle ? position - 1 : position;
					if (listener != null && index >= 0 && index < infos.size()) {
						listener.onImageClick(infos.get(index), position, v);
					}
				}
			});
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = views.get(position);
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(cycle && views.size() > 2 ? 1 : 0, false);
	}

	/** Turns the page by itself every setTime milliseconds. */
	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		handler.removeCallbacks(turn);
		if (wheel) {
			handler.postDelayed(turn, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
		setWheel(wheel);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setWheel(wheel);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(turn);
	}
}
