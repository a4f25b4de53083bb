/*
 * Backs the home ViewPager with a practically endless row of pages that cycles through the
 * activity's three tab views by position modulo 3. The activity starts at currentIndex + 300 so
 * the user can swipe either way. The same three View instances serve every page.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyvodor.stock.trade.TradeLog;

class MT_HomeActivity$MTHomePagerAdapter extends PagerAdapter {

	// 当前类型
	public static final int ACOUNT_TYPE = 0;

	public static final int POSITION_TYPE = 1;

	public static final int CONTRACT_TYPE = 2;
	final MT_HomeActivity activity;
	private final String TAG = "MTHomePagerAdapter";

	
	
	private Context mContext;

	/**
	 * Overwritten in instantiateItem with the type of the last page built, so the constructor
	 * value is only logged.
	 */
	private int currentType; // 当前类型
	
	

	public MT_HomeActivity$MTHomePagerAdapter(MT_HomeActivity activity,Context context, int currentType) {
		this.activity = activity;
		this.mContext = context;
		this.currentType = currentType;
		Log.i("info", "currentType" +currentType);
		
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE makes the pager look unbounded even though only three distinct views
		// exist.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {

		TradeLog.debug(TAG,arg1+" add");
		View view = null;
		// For example, position 301 gives 1 and shows positionView; 300 gives 0 and shows
		// accountView.
		currentType = arg1 % 3;
		
		if (CONTRACT_TYPE == currentType) {

			view = activity.contractView;
		} else if (POSITION_TYPE == currentType) {

			view = activity.positionView;
		} else {
			view = activity.accountView ;

		}
		//如果在添加之前这个view已经在一个窗口存在，就需要移除，否则添加会崩溃
		((ViewPager) arg0).removeView(view);
		((ViewPager) arg0).addView(view);
		return view;
	}

	/**
	 * Left empty so the shared views stay alive; instantiateItem detaches and re-adds them
	 * instead.
	 */
	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
	}

}
