/*
 * Takes over touches on the given edit field. On press it focuses the field and opens the
 * activity's touch popup. It returns true for every event, so the field's own touch handling is
 * skipped.
 */
package norvevia.exch.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class MT_OrderSendActiv$TouchListener implements View.OnTouchListener {
	final MT_OrderSendActiv activity;
	final EditText editText;

	MT_OrderSendActiv$TouchListener(MT_OrderSendActiv activity, EditText et) {
		super();
		this.activity = activity;
		editText = et;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			editText.requestFocus();
			activity.setupTouchPopup(editText);
		}
		return true;
	}
}
