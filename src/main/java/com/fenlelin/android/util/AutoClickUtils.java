/*
 * Turns the touch point into a character offset and lets LinkMovementMethod handle the event only
 * when a ClickableSpan lies at that offset. Otherwise it returns false and leaves the event to the
 * TextView.
 */
package com.fenlelin.android.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 聊天文字里的链接可点; 点在链接外的触摸交给文本本身 (长按菜单等照常)
 */
public class AutoClickUtils extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Padding is subtracted and scroll added, so x and y are in the layout's own coordinates.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null)
			return false;
		int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		if (buffer.getSpans(off, off, ClickableSpan.class).length == 0)
			return false;
		return super.onTouchEvent(widget, buffer, event);
	}
}
