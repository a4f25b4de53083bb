/*
 * Shows an adapter's thrice-repeated rows as a ticker that scrolls itself and takes no touch
 * input. startRoll jumps to the middle copy and schedules a runnable on the view's Handler. The
 * runnable scrolls one pixel every 40 ms and reposts itself until isStop is set. onScroll jumps by
 * one copy length near either end, so scrolling never runs out. onStop and onDestroy halt the
 * loop, and onResume restarts it only after a halt.
 */
package com.quadenor;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class QuadeNorListview extends ListView implements AbsListView.OnScrollListener
{

    public static final int SCROLL_DISTANCE = 1;
    public static final int REFRESH_TIMES = 40;
    private Handler mHandler = new Handler();
    private RefreshRunnable mRefreshRunnable;
    private boolean isStop = false;

    public QuadeNorListview(Context context)
    {
        super(context);
        init();
    }

    public QuadeNorListview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setOnScrollListener(this);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setEnabled(false);
    }

    public void startRoll()
    {
        isStop = false;
        // The row count divided by three is the length of one copy, which is also the first row of
        // the middle copy.
        setSelection(getCount() / QuadeNorAdapter.REPEAT_TIMES);
        if (mRefreshRunnable == null)
        {
            mRefreshRunnable = new RefreshRunnable();
        }
        mHandler.postDelayed(mRefreshRunnable, REFRESH_TIMES);
    }

    private void stopRoll()
    {
        isStop = true;
        if (mRefreshRunnable != null)
        {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
        // Clearing the runnable makes the next startRoll create a fresh one.
        mRefreshRunnable = null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (firstVisibleItem <= 2)
        {
            int listSize = getCount() / QuadeNorAdapter.REPEAT_TIMES;
            setSelection(listSize + 2);
        } else if (firstVisibleItem + visibleItemCount > getCount() - 2)
        {
            int listSize = getCount() / QuadeNorAdapter.REPEAT_TIMES;
            // With ten maps (thirty rows), first visible row 21 plus nine visible rows gives 30,
            // which exceeds 28, so the selection moves to 11, which shows the same map.
            setSelection(firstVisibleItem - listSize);
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    public void onStop()
    {
        stopRoll();
    }

    public void onResume()
    {
        if (isStop)
        {
            startRoll();
        }
    }

    public void onDestroy()
    {
        stopRoll();
    }

    private class RefreshRunnable implements Runnable
    {
        public void run()
        {
            if (!isStop)
            {
                smoothScrollBy(SCROLL_DISTANCE, 0);
                mHandler.postDelayed(this, REFRESH_TIMES);
            }
        }
    }


}
