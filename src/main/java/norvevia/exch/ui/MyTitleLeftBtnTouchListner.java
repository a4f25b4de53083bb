/*
 * Touch listener that passes every event on to BaseTouchListener unchanged. The down, up and move
 * cases do nothing, so behavior is whatever the base class does with the Activity given to its
 * constructor.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.BaseTouchListener;

class MyTitleLeftBtnTouchListner extends BaseTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:

			break;

		}
		return super.onTouch(v, event);
	}

	final MTBuyCoupon2RepayActivity activity;
	
	public MyTitleLeftBtnTouchListner(MTBuyCoupon2RepayActivity mybuycoupon2repayactivity, Activity activity2) {
		super(activity2);
		this.activity = mybuycoupon2repayactivity;
	}

}
