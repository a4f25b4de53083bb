/*
 * Finds the lowest adapter position currently visible in a RecyclerView, handling linear and
 * staggered-grid layout managers and rejecting any other kind.
 */
package com.github.talberia.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class Utility {
  public static int findVisiblePosition(RecyclerView recyclerView) {
    int firstVisiblePostion;
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      firstVisiblePostion = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      // Passing null makes the manager allocate an array with one entry per span; the smallest
      // entry across spans is the first visible item, so spans showing 7 and 5 give 5.
      int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
      firstVisiblePostion = firstVisibleItems[0];
      for (int per : firstVisibleItems) {
        if (firstVisiblePostion > per) firstVisiblePostion = per;
      }
    } else {
      throw new IllegalArgumentException(
          "only support LinearLayoutManager and StaggeredGridLayoutManager");
    }
    return firstVisiblePostion;
  }
}
