/*
 * Adds span reporting to normal link handling. On each finger lift, the touch point is turned into
 * a text offset, and any spans of spanClass at that offset are wrapped in an S_HTMLMessageSpan and
 * sent to the handler as message 200. Ordinary link handling then runs as usual.
 */
package com.fenlelin.android.util.update;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 链接可点; 点中指定类型的 span (如图片) 时把它们发给 handler (what=200)
 */
public class S_HTMLLinkMovementMethodExt extends LinkMovementMethod {

	private final Handler handler;
	private final Class<?> spanClass;

	private S_HTMLLinkMovementMethodExt(Handler handler, Class<?> spanClass) {
		this.handler = handler;
		this.spanClass = spanClass;
	}

	public static S_HTMLLinkMovementMethodExt getInstance(Handler handler, Class<?> spanClass) {
		return new S_HTMLLinkMovementMethodExt(handler, spanClass);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Moves the touch into layout coordinates: remove the padding and add the scroll. For
			// example, a tap 30px below the top, with 10px padding and 50px scrolled, gives y =
			// 70.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			Object[] spans = buffer.getSpans(off, off, spanClass);
			if (spans.length != 0)
				handler.obtainMessage(200, new S_HTMLMessageSpan(spans)).sendToTarget();
		}
		// Super is called on every event, so link clicks and selection keep working whether or not
		// a span was found.
		return super.onTouchEvent(widget, buffer, event);
	}
}
