/*
 * When a keyboard popup closes over the capital management screen, collapses that screen's
 * textView1. It then reports the height it removed to the screen's handler as a negative message
 * code.
 */
package norvevia.keyboard.util;

import android.os.Message;
import android.widget.PopupWindow;

import com.cyvodor.stock.trade.PopupHelper;

import norvevia.exch.ui.CapitalManageActiv;

public final class KeyboardWindowDismissListener implements PopupWindow.OnDismissListener {
    final PopupHelper window;

    public KeyboardWindowDismissListener(PopupHelper window) {
        this.window = window;
    }

    @Override
    public void onDismiss() {
        if (PopupHelper.getActivity(this.window) == CapitalManageActiv.instance) {
            int preHeight = CapitalManageActiv.instance.textView1.getMeasuredHeight();
            // A zero height means the view is already collapsed, so nothing is sent; a measured
            // 240 px, for example, sets the height to 0 and sends what = -240.
            if (preHeight > 0) {
                CapitalManageActiv.instance.textView1.setHeight(0);
                Message message = new Message();
                message.what = -preHeight;
                CapitalManageActiv.instance.handle.sendMessage(message);
            }
        }
    }
}
