package norvevia.myview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gesture listener that fixes the axis of each gesture on its first scroll and then moves the
 * header and all rows sideways together.
 */
final class HVListView$1 extends GestureDetector.SimpleOnGestureListener {

    final HVListView listView;

    boolean isHScroll = false;
    boolean isFirst = true;
    int scrollWidth;

    HVListView$1(HVListView listView) {
        this.listView = listView;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        isFirst = true;
        isHScroll = false;
        // 初始化
        scrollWidth = 0;
        // Total content width, measured again on each down event. Example: three columns 100, 120
        // and 80 give 300.
        int len = listView.scrollContainer.getChildCount();
        for (int i = 0; i < len; i++) {
            scrollWidth += listView.scrollContainer.getChildAt(i).getWidth();
        }
        return true;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // The axis is chosen only once per gesture; a diagonal drag stays on whichever axis had
        // the larger travel at first.
        if (isFirst) {
            if (Math.abs(e2.getRawX() - e1.getRawX()) > Math.abs(e2
                    .getRawY() - e1.getRawY())) {
                isHScroll = true;
            } else {
                isHScroll = false;
            }
            isFirst = false;
        }
        if (!isHScroll) {
            return false;
        }
        // Scroll both the content of the header and the items.
        synchronized (listView) {
            int distance = (int) distanceX;
            int srcX = listView.scrollContainer.getScrollX();
            int dx = distance;
            // Clamps at the left edge so the scroll position does not go below 0.
            if (distance + srcX < 0) {
                dx = 0;
            }
            // the right bound is checked against the unclamped distance
            if (distance + srcX + listView.getVisibleWidth() > scrollWidth) {
                // Clamps at the right edge. Example: scrollWidth 300, visible 200, srcX 90,
                // distance 20 gives dx 10, so scrollX stops at 100.
                dx = Math.max(0, scrollWidth - listView.getVisibleWidth()) - srcX;
            }

            listView.scrollOffset += dx;
            if (dx != 0) {
                int visibleChildCount = listView.getChildCount();
                for (int idx = 0; idx < visibleChildCount; ++idx) {
                    ViewGroup itemGroup = (ViewGroup) listView
                            .getChildAt(idx);
                    // Item content has a two-layer container.
                    View vg = itemGroup.getChildAt(1);
                    // Set scroll offset.
                    if (vg.getScrollX() != listView.scrollOffset) {
                        vg.scrollTo(listView.scrollOffset, 0);
                    }
                }

                listView.scrollContainer.scrollBy(dx, 0);
            }
        }
        listView.requestLayout();
        listView.invalidate();
        return true;
    }
}
