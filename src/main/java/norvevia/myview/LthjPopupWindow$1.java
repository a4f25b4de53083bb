package norvevia.myview;

import android.widget.PopupWindow;

/**
 * Dismisses the background along with the content window, so the translucent layer is not left
 * showing.
 */
final class LthjPopupWindow$1 implements PopupWindow.OnDismissListener {
    final LthjPopupWindow outer;

    LthjPopupWindow$1(LthjPopupWindow window) {
        this.outer = window;
    }

    @Override
    public void onDismiss() {
        if (this.outer.backgroundWindow != null) {
            this.outer.backgroundWindow.dismiss();
        }

    }
}
