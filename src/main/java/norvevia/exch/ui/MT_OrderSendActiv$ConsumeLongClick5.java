/*
 * Returns true for every long click, marking it handled so the view's own long-click behaviour is
 * skipped.
 */
package norvevia.exch.ui;

import android.view.View;

final class MT_OrderSendActiv$ConsumeLongClick5 implements View.OnLongClickListener {
	final MT_OrderSendActiv activity;

	MT_OrderSendActiv$ConsumeLongClick5(MT_OrderSendActiv activiy) {
		activity = activiy;
	}

	public boolean onLongClick(View view) {
		return true;
	}
}
