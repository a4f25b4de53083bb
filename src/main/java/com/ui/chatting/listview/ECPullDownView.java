/*
 * Wraps a list with a loading header stacked above it and scrolled out of view. onLayout inserts
 * the header once and stacks children vertically; setListView reports top, middle and bottom list
 * states to the listener. Reaching the top slides the header in with the Scroller, blocks touches
 * and notifies after 800 ms; setOnReflashEnd must then be called to hide the header and re-enable
 * touch and top detection.
 */
package com.ui.chatting.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.obdebex.flatui.R;

public class ECPullDownView extends FrameLayout {
    /**
     * Cleared when a slide starts and set again only by hidenTopView; while false every touch
     * event is dropped.
     */
    boolean isCanTouch = true;

    private Scroller mScroller;
    private View topView;
    private View bottomView;
    /**
     * Set on a top arrival and cleared only by setOnReflashEnd, so top is acted on at most once
     * per cycle.
     */
    boolean isTopLoad = false;
    /**
     * When true, reaching the top still sets isTopLoad but neither reveals the header nor
     * notifies.
     */
    boolean isLoadFinish = false;
    private int topViewHeight;

    public ECPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        this.context = context;
    }

    public void setOnReflashBegin() {
        smoothScrollTo(0, -getTopViewScrollHeight());
    }

    /**
     * Jumps back to the hidden offset without animation, re-enabling touch and top detection.
     */
    public void setOnReflashEnd() {
        isTopLoad = false;
        hidenTopView(0, getTopViewHeight());
    }

    public void setOnReflashFinish(boolean isFinish) {
        isLoadFinish = isFinish;
    }

    /**
     * Codes passed to the listener: -1 top, 0 middle, 1 bottom; listStateTemp makes middle fire
     * once per stretch.
     */
    int listState, LIST_TOP = -1, LIST_CENTER = 0, LIST_BOOTOM = 1;
    OnListViewTopListener listener;
    boolean listStateTemp = false;

    public void setListView(final ListView list, final OnListViewTopListener listener) {
        this.listener = listener;
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                listState = LIST_CENTER;
                // Top counts only when the first child is flush with the list's top edge; a partly
                // scrolled first row stays middle.
                if (firstVisibleItem == 0) {  //top
                    View firstVisibleItemView = list.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        listState = LIST_TOP;
                    } else {
                        listState = LIST_CENTER;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {//bottom
                    View lastVisibleItemView = list.getChildAt(list.getChildCount() - 1);
                    if (lastVisibleItemView != null
                            && lastVisibleItemView.getBottom() == list.getHeight()) {
                        listState = LIST_BOOTOM;
                    } else {
                        listState = LIST_CENTER;
                    }
                }

                // computeScrollOffset returns false once no animation is in progress, so a top
                // arrival mid-slide is ignored.
                if (listState == LIST_TOP && !isTopLoad && !mScroller.computeScrollOffset()) {
                    isTopLoad = true;
                    listStateTemp = false;
                    if(listener!= null && !isLoadFinish ){
                        setOnReflashBegin();
                        // The top status reaches the listener through mHandler; the 500 ms slide
                        // has ended by then.
                        mHandler.sendEmptyMessageDelayed(LIST_TOP, 800);
                    }
                  
                } else if (listState == LIST_BOOTOM ) { // 列表底部
                    listStateTemp = false;
                    listener.onRefalsh(LIST_BOOTOM);

                } else {
                    if (!listStateTemp) {
                        listStateTemp = true;
                        listener.onRefalsh(LIST_CENTER);
                    }
                }
            }
        });

    }

    public interface OnListViewTopListener {
        public void onRefalsh(int status);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listener.onRefalsh(msg.what);
        }
    };

    private Context context;
    boolean isLoad;
    boolean isHideTopView;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The loading layout is added once at index 0, so it is the top view on every later pass.
        if (!isLoad) {
            View childView = inflate(context, R.layout.loading_view, null);
            this.addView(childView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            isLoad = true;
        }
        int childCount = getChildCount();
        int curHeight = 0;
        // Children are stacked top to bottom rather than overlaid; GONE children take no space.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int height = childView.getMeasuredHeight();
            if (childView.getVisibility() != View.GONE) {
                childView.layout(0, curHeight, childView.getMeasuredWidth(), curHeight + height);
                curHeight += height;
            }
        }
        topView = getChildAt(0);
        bottomView = getChildAt(getChildCount() - 1);
        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        topViewHeight = topView.getHeight();
        // Scrolls down by the header height once, on the first pass where it has a height, hiding
        // it above the visible area.
        if (!isHideTopView && topViewHeight != 0) {
            isHideTopView = true;
            this.scrollTo(0, topViewHeight);
        }
    }

    public int getTopViewScrollHeight() {
        // Equals topViewHeight while resting at the hidden offset, since -h + 2h = h.
        return -getScrollY() + topViewHeight * 2;
    }

    public int getTopViewHeight() {
        return topViewHeight;
    }

    public void hidenTopView(int x, int y) {
        isCanTouch = true;
        scrollTo(x, y);
        this.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops the event, so the list cannot be dragged from a slide's start
        // until hidenTopView runs.
        if (!isCanTouch) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public void smoothScrollTo(int fx, int fy) {
        isCanTouch = false;
        // Distances come from the Scroller's last final position, not getScrollY. Example: header
        // 120, resting at 120, final Y 0 from the previous run, fy -120 gives dy -120, and
        // smoothScrollBy slides from 120 to 0.
        int dx = fx - mScroller.getFinalX();
        int dy = fy - mScroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    public void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), getScrollY(), dx, dy, 500);
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    public void computeScroll() {
        // Each frame applies the current position and requests another frame until the animation
        // ends.
        if (mScroller.computeScrollOffset()) {// 查看Scroller当前内部是否结束
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

}
