/*
 * Consumes every long click on its view by returning true, so the view's own long-click handling
 * does not run.
 */
package norvevia.exch.ui;

import android.view.View;

final class MT_OrderSendActiv$ConsumeLongClick3 implements View.OnLongClickListener {
    final MT_OrderSendActiv activity;

    MT_OrderSendActiv$ConsumeLongClick3(MT_OrderSendActiv activiy) {
        activity = activiy;
    }

    public boolean onLongClick(View view) {
        return true;
    }
}
