// Stand-in for baoyz SwipeMenuListView (not served by any registry): an adapter that may keep some rows from being swiped.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
