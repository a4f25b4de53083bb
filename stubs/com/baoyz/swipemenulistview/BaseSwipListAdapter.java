// Stand-in for the SwipeMenuListView library (baoyz, not served by any registry): an adapter that says which rows may be swiped.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
