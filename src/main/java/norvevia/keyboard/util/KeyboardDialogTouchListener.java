/*
 * Blocks touch input on a keyboard dialog by consuming every event that reaches the view it is
 * attached to.
 */
package norvevia.keyboard.util;

import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.TradeHelper;

/**
 * 软键盘对话框触屏后的操作，拦截所有触屏事件
 */
public final class KeyboardDialogTouchListener implements View.OnTouchListener {
    final TradeHelper helper;

    public KeyboardDialogTouchListener(TradeHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for every action marks the event as handled, so no later listener or view
        // sees it.
        return true;
    }
}
