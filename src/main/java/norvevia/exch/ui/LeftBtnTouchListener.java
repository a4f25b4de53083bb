package norvevia.exch.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.ActivityTouchListener;

/**
 * 处理左上角按钮的Listener
 *
 */

class LeftBtnTouchListener extends ActivityTouchListener {
	final MTSellCoupon2RepayActivity owner;
	public LeftBtnTouchListener(MTSellCoupon2RepayActivity owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The result of ActivityTouchListener.onTouch is returned unchanged.
		event.getAction();
		return super.onTouch(v, event);
	}

}
