/*
 * ListView whose rows scroll sideways in step with a header row. A GestureDetector driven by the
 * nested listener decides, on the first scroll of each gesture, whether the drag is mostly
 * horizontal. If it is, the header's scroll container and the second child of every attached row
 * move by the same clamped amount, with the running total kept in scrollOffset. Vertical drags
 * fall through to normal list scrolling. setHeader must be called before the first touch, because
 * onDown reads scrollContainer.
 */
package norvevia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import norvevia.skin.MainActivity;

public class HVListView extends ListView {
    int scrollOffset = 0;
    LinearLayout scrollContainer; // the scroll container.

    /**
     * True once a MOVE in the current gesture was taken as a horizontal scroll. DOWN clears it,
     * and only when it is set is the UP handed to the detector instead of the list.
     */
    boolean horizontalDragging = false;
    private LinearLayout header;
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context,
                this.gestureListener);
    }

    public LinearLayout getHeader() {
        return header;
    }

    public void setHeader(LinearLayout header) {
        this.header = header;
        // The header must contain a view with the resource name xct_lthj_listView_scroll, resolved
        // through MainActivity.getElementID; otherwise scrollContainer is null.
        scrollContainer = (LinearLayout) this.header.findViewById(MainActivity
                .getElementID("xct_lthj_listView_scroll", "id"));
    }

    private int visibleWidth;

    public int getVisibleWidth() {
        // Screen width minus the fixed first column, taken from the first row's child 0 or, with
        // no rows, from the header's child 0. E.g. a 1080 px screen and a 300 px column give 780.
        // Any non-zero result is kept for the view's lifetime.
        if (visibleWidth == 0) {
            visibleWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            if (getChildAt(0) != null) {
                visibleWidth -= ((ViewGroup) getChildAt(0)).getChildAt(0)
                        .getMeasuredWidth();
            } else if (scrollContainer != null)
                visibleWidth -= header.getChildAt(0).getMeasuredWidth();
        }
        return visibleWidth;
    }

    public int getHeaderScrollX() {
        return scrollContainer.getScrollX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                horizontalDragging = false;
                this.gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The detector returns true here only when onScroll judged the gesture horizontal,
                // and the MOVE is then consumed; otherwise the ListView scrolls vertically.
                if (gestureDetector.onTouchEvent(event)) {
                    horizontalDragging = true;
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                // The UP of a horizontal drag goes only to the detector; the ListView never
                // receives it.
                if (horizontalDragging)
                    return gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    static final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        final HVListView listView;

        boolean isHScroll = false;
        boolean isFirst = true;
        int scrollWidth;

        GestureListener(HVListView listView) {
            this.listView = listView;
        }


        @Override
        public boolean onDown(MotionEvent e) {
            isFirst = true;
            isHScroll = false;
            // 初始化
            scrollWidth = 0;
            // Sums the widths of the container's children; e.g. three 200 px columns give a
            // scrollWidth of 600.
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
            // Direction is fixed once per gesture from the total raw travel since DOWN. 40 px
            // sideways against 10 px down counts as horizontal, and a tie counts as vertical.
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
                // distanceX is positive when the finger moves left, which raises scrollX; the cast
                // drops fractions of a pixel.
                int distance = (int) distanceX;
                int srcX = listView.scrollContainer.getScrollX();
                int dx = distance;
                // A move that would pass the left edge is dropped rather than trimmed.
                if (distance + srcX < 0) {
                    dx = 0;
                }
                // the right bound is checked against the unclamped distance
                if (distance + srcX + listView.getVisibleWidth() > scrollWidth) {
                    // Sets dx so the scroll lands on max(0, scrollWidth - visibleWidth). With 1000
                    // and 780 the limit is 220, so from 210 a 30 px move becomes 10. This check
                    // runs last and overrides the left one.
                    dx = Math.max(0, scrollWidth - listView.getVisibleWidth()) - srcX;
                }

                listView.scrollOffset += dx;
                if (dx != 0) {
                    int visibleChildCount = listView.getChildCount();
                    for (int idx = 0; idx < visibleChildCount; ++idx) {
                        // Each row must be a ViewGroup whose child 0 is the fixed column measured
                        // by getVisibleWidth and whose child 1 is the part that scrolls.
                        ViewGroup itemGroup = (ViewGroup) listView
                                .getChildAt(idx);
                        // Item content has a two-layer container.
                        View vg = itemGroup.getChildAt(1);
                        // Set scroll offset.
                        if (vg.getScrollX() != listView.scrollOffset) {
                            // scrollTo is absolute, so a row holding any other offset is brought
                            // to the shared one, while the header below moves relatively by dx.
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
}
