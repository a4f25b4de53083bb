/*
 * Shows three guide pages in a ViewPager with three dot images that mark the current page. Extras
 * from the launching intent are kept, and the isAutoRegister flag picks the next screen. The guide
 * ends either through the button on the last page or through a leftward swipe on that page,
 * detected by onTouch; both run completeGuide. completeGuide saves a flag in preferences, opens
 * the auto-register or login screen with the same extras, and closes this activity. A static
 * listener class updates the dots and uses currentPage to tell which neighbour the user came from.
 */
package norvevia.guide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.ak;

import java.util.ArrayList;

import norvevia.exch.ui.CompleteXCTUserAutoRegister;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.skin.MainActivity;
import norvevia.util.ActivityStack;

public class GuidePager extends MainActivity implements View.OnTouchListener {

	private ViewPager viewPager;
	private PagerTitleStrip pagerTitleStrip;
	ImageView pageDot1;
	ImageView pageDot2;
	ImageView pageDot3;

	private Bundle intentExtras;

	/**
	 * Index of the last selected page, set by the page change listener after each selection and
	 * read before it changes.
	 */
	int currentPage = 0;
	private boolean autoRegister = false;

	/**
	 * Commits the flag synchronously, so it is already saved when the next activity starts. The
	 * same name, ak.a, serves as both the preferences file and the key.
	 */
	final void completeGuide() {

		SharedPreferences prefreences = getSharedPreferences(
				ak.a, MODE_PRIVATE);

		SharedPreferences.Editor editor = prefreences.edit();
		editor.putBoolean(ak.a, true);
		editor.commit();

		// The original extras go to whichever screen is chosen, so data from the launcher reaches
		// it unchanged.
		if (autoRegister) {
			Intent intent = new Intent(GuidePager.this, CompleteXCTUserAutoRegister.class);
			if (intentExtras != null)
				intent.putExtras(intentExtras);
			startActivity(intent);
		} else {
			Intent intent = new Intent(GuidePager.this, CompleteXCTUserLogin.class);
			if (intentExtras != null)
				intent.putExtras(intentExtras);
			startActivity(intent);
		}
		// Finishing removes the guide from the back stack, so pressing back on the next screen
		// does not return to it.
		GuidePager.this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MainActivity.getElementID("xct_lthj_layout_guide_viewpager", "layout"));
		ActivityStack.getActivityStack().pushActivity(this);
		
		final Intent intent = getIntent();
		if (intent != null) {
			intentExtras = intent.getExtras();
			if (intentExtras != null) {
				// A missing intent, missing extras or a missing key all fall back to the login
				// screen.
				autoRegister = intentExtras.getBoolean("isAutoRegister", false);
			}
		}

		viewPager = (ViewPager) this.findViewById(MainActivity.getElementID("xct_lthj_id_guide_viewpager", "id"));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		pagerTitleStrip = (PagerTitleStrip) this.findViewById(MainActivity.getElementID("xct_lthj_id_guide_pagertitle", "id"));
		pageDot1 = (ImageView) this.findViewById(MainActivity.getElementID("xct_lthj_id_guide_page1", "id"));
		pageDot2 = (ImageView) this.findViewById(MainActivity.getElementID("xct_lthj_id_guide_page2", "id"));
		pageDot3 = (ImageView) this.findViewById(MainActivity.getElementID("xct_lthj_id_guide_page3", "id"));
		// 将要分页显示的View装入数组中
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(MainActivity.getElementID("xct_lthj_layout_guide_view1", "layout"), null);
		View view2 = mLi.inflate(MainActivity.getElementID("xct_lthj_layout_guide_view2", "layout"), null);
		View view3 = mLi.inflate(MainActivity.getElementID("xct_lthj_layout_guide_view3", "layout"), null);
		TextView startBut = (TextView) view3
				.findViewById(MainActivity.getElementID("xct_lthj_id_guide_startbtn", "id"));
		startBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				completeGuide();
			}
		});

		// Only the last page listens for touches, so a swipe on the first two pages just pages
		// normally.
		view3.setOnTouchListener(this);
		final ArrayList<View> list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		list.add(view3);

		// 每个页面的Title数据
		final ArrayList<String> mTitleList = new ArrayList<String>();
		
		mTitleList.add("①");
		mTitleList.add("②");
		mTitleList.add("③");

		// 填充ViewPager的数据适配器
		viewPager.setAdapter(new PagerAdapter() {

			// The page views are created once in onCreate and reused; instantiateItem attaches the
			// stored view and returns that same view as the page key.
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(list.get(position));
				return list.get(position);
			}

			// Detaches the stored view without discarding it, so it can be attached again when the
			// user pages back.
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(list.get(position));
			}

			public CharSequence getPageTitle(int position) {
				return mTitleList.get(position);
			}

			public int getCount() {
				return list.size();
			}
			// Identity works because instantiateItem returns the view itself as its key.
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

		});
	}

	/**
	 * Touch state for the last page: raw screen x and y at press, and the latest x seen while
	 * moving.
	 */
	float downX = -1;
	float moveX = -1;
	float downY = -1;

	public boolean onTouch(View v, MotionEvent event) {
		final float rawX = event.getRawX();
		final float rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = rawX;
			downY = rawY;

			Log.i("zhozicho", "down: " + downX);
			break;
		// There is no break here, so a release runs the cancel branch as well and both end in the
		// same swipe check.
		case MotionEvent.ACTION_UP:
			Log.i("zhozicho", "up: " + downX);
		case MotionEvent.ACTION_CANCEL:
			Log.i("zhozicho", "cancel: " + downX);
			// A leftward drag of more than 10 px ends the guide; pressed at 300 and last moved to
			// 280 gives 20 > 10, so completeGuide runs.
			if ((downX - moveX) > 10) {
				completeGuide();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = rawX;

			Log.i("zhozicho", "move: " + moveX);
			break;
		}
		// Returning true consumes every event on the last page, including the press, so later
		// moves and the release keep coming to this view.
		return true;
	}

	@Override
	public void updateUI(Context context) {

	}

	/**
	 * Holds the activity so it can update the dots and read and write currentPage.
	 */
	public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		final GuidePager pager;

		public MyOnPageChangeListener(GuidePager pager) {
			this.pager = pager;
		}

		public void onPageSelected(int position) {

			Animation animation = null;
			switch (position) {
			case 0:
				pager.pageDot1.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_select", "drawable")));
				pager.pageDot2.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_common", "drawable")));
				// Coming back from page 1 builds a slide from x=20 to x=0; each page is 20 px
				// apart in these offsets.
				if (pager.currentPage == position + 1) {
					animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
				}
				break;
			case 1:
				pager.pageDot2.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_select", "drawable")));
				pager.pageDot1.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_common", "drawable")));
				pager.pageDot3.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_common", "drawable")));
				// On the middle page, the slide starts from whichever neighbour was current, 0 or
				// 40, and ends at 20.
				if (pager.currentPage == position - 1) {
					animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
				} else if (pager.currentPage == position + 1) {
					animation = new TranslateAnimation((position + 1) * 20, position * 20, 0, 0);
				}
				break;
			case 2:
				pager.pageDot3.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_select", "drawable")));
				pager.pageDot2.setImageDrawable(pager.getResources().getDrawable(MainActivity.getElementID("xct_lthj_draw_guide_page_common", "drawable")));

				if (pager.currentPage == position - 1) {
					animation = new TranslateAnimation((position - 1) * 20, position * 20, 0, 0);
				}
				break;
			default:
				break;
			}
			// Updated only after the switch, since the neighbour checks above need the previous
			// page.
			pager.currentPage = position;
			// No animation when the page was reached other than from its neighbour.
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

}
