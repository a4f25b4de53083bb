/*
 * A frame that moves its scroll position between 0 and its first child's height by handling
 * vertical drags itself. Upward drags scroll until the header is hidden. Downward drags bring it
 * back only once the content, as reported by the delegate, can scroll no further up. When it takes
 * a gesture it cancels the children's copy of it, and it reports every change of offset to the
 * listener.
 */
package com.garnorio.viewpager.heand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Layout that scrolls its header (the first child) out of sight before its content takes the
 * scroll, and gives it back once the content is at its top again.
 */
public class ScrollableLayout extends FrameLayout {

    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnScrollChangedListener onScrollChangedListener;
    private float lastY;
    /**
     * True once this layout has taken the current gesture from its children.
     */
    private boolean dragging;

    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /** The header's height: how far the layout scrolls before its content takes over. */
    public int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. lastY is updated on every move, so dy is the
                // change since the last event.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int y = getScrollY();
                // With no delegate, the content counts as already at its top.
                boolean contentAtTop = canScrollVerticallyDelegate == null
                        || !canScrollVerticallyDelegate.canScrollVertically(-1);
                // Scrolls up while the header is not fully hidden, and down only while it is
                // partly hidden and the content is at its top.
                if (dy > 0 && y < getMaxScrollY() || dy < 0 && y > 0 && contentAtTop) {
                    // Clamped to the header range: with a maximum of 300, y 290 and dy 25, the
                    // result is 300.
                    scrollTo(0, Math.max(0, Math.min(getMaxScrollY(), y + dy)));
                    if (!dragging) {
                        dragging = true;
                        // On the first move taken, the children receive a cancel so they drop
                        // their pressed state or scroll. The copy is then recycled because it was
                        // obtained here.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Moves this layout consumes are not passed on to the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a takeover the children have already been cancelled, so the end of the
                // gesture is consumed here.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // The listener receives the new and old offsets together with the maximum, from which
            // it can work out how much of the header is hidden.
            onScrollChangedListener.onScrollChanged(t, oldt, getMaxScrollY());
        }
    }
}
