package norvevia.exch.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.BaseTouchListener;

/**
 * This class adds no behavior of its own. Both touch actions fall through to BaseTouchListener.
 */
class MTMyHoldStocksActivity$MyTitleLeftBtnTouchListner extends BaseTouchListener{
	final MTMyHoldStocksActivity activity;

	public MTMyHoldStocksActivity$MyTitleLeftBtnTouchListner(MTMyHoldStocksActivity activity, Activity paramContext) {
		super(paramContext);
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch(paramMotionEvent.getAction()){
			case MotionEvent.ACTION_DOWN:{
				break;
			}
			
			case MotionEvent.ACTION_UP:
				break;
		}

		// Event handling, including the return value, is left entirely to the base class.
		return super.onTouch(paramView, paramMotionEvent);
	}
}
