package norvevia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import norvevia.skin.MainActivity;

/**
 * List view whose rows scroll sideways together with the header's scroll container, driven by a
 * gesture detector.
 */
public class HVListView extends ListView {
    /**
     * Running horizontal offset applied to every visible row so that rows stay aligned with the
     * header.
     */
    int scrollOffset = 0;
    LinearLayout scrollContainer; // the scroll container.

    boolean horizontalDragging = false;
    private LinearLayout header;
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new HVListView$1(this);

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
        // setHeader must be called before any touch: the gesture listener reads scrollContainer on
        // every down event.
        scrollContainer = (LinearLayout) this.header.findViewById(MainActivity
                .getElementID("xct_lthj_listView_scroll", "id"));
    }

    private int visibleWidth;

    /**
     * Width left for scrolling: the screen width minus the fixed first column. It is cached once
     * nonzero, so layout changes after that point are not reflected.
     */
    public int getVisibleWidth() {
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
        // A move claimed by the detector marks a horizontal drag; the matching up event then goes
        // to the detector instead of the list, so no row click fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                horizontalDragging = false;
                this.gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureDetector.onTouchEvent(event)) {
                    horizontalDragging = true;
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (horizontalDragging)
                    return gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }
}
