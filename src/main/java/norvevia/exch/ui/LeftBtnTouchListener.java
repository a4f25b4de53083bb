/*
 * Touch listener that passes each event straight to BaseTouchListener, built with the host
 * Activity and keeping the MTSellCoupon2RepayActivity that created it in owner.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.BaseTouchListener;

/**
 * 处理左上角按钮的Listener
 *
 */

class LeftBtnTouchListener extends BaseTouchListener {
	final MTSellCoupon2RepayActivity owner;
	public LeftBtnTouchListener(MTSellCoupon2RepayActivity owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The result of BaseTouchListener.onTouch is returned unchanged.
		event.getAction();
		return super.onTouch(v, event);
	}

}
