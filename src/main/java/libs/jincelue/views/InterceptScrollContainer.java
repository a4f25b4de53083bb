/*
 * A LinearLayout that logs each intercept check. When a MyHScrollView is attached, it passes the
 * event to that view's intercept method and then returns its own default decision.
 */
package libs.jincelue.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout {
	private static final String TAG = "InterceptScrollContainer";
	private MyHScrollView myHScrollView;
	
	public void setMyHScrollView(MyHScrollView myHScrollView) {
		this.myHScrollView = myHScrollView;
	}
	public InterceptScrollContainer(Context context) {
		this(context, null);
	}

	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i(TAG, "onInterceptTouchEvent");
		// With no scroll view attached the container intercepts every event, so its children get
		// no touches after the check.
		boolean ret = true;
		if (myHScrollView != null) {
			ret = myHScrollView.onInterceptTouchEvent(ev);
			ret = super.onInterceptTouchEvent(ev);
		}
		return ret;
	}
}
