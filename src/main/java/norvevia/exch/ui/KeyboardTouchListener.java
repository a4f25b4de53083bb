/*
 * Opens the activity's custom keyboard dialog when an input field is touched.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvodor.stock.trade.TradeHelper;

final class KeyboardTouchListener implements View.OnTouchListener {

	final TradeLoginActiv activity;
	final EditText editText;

	KeyboardTouchListener(TradeLoginActiv activ, EditText text) {
		activity = activ;
		editText = text;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A dialog is built only if none exists or the last one is hidden, so repeated taps
			// don't stack dialogs.
			if (activity.keyboardDialog == null || !activity.keyboardDialog.isShowing()) {
				editText.requestFocus(View.FOCUS_BACKWARD);
				activity.keyboardDialog = new TradeHelper(TradeLoginActiv.instance,
						activity.getElementID("xct_lthj_keyboard_dialog", "style"));
				activity.showKeyboard((EditText)view);
			}
		}
		// Returning true consumes every event, so the view's own touch handling never runs.
		return true;
	}
}
