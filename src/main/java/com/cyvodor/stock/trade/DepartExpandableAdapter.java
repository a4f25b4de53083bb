package com.cyvodor.stock.trade;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;

/**
 * Branch list: group rows show a map's "group", child rows a map's "child"; groups without a child list have none.
 */
public class DepartExpandableAdapter extends SimpleExpandableListAdapter {
	private final List childLists;

	public DepartExpandableAdapter(Context context, List groups, List childLists, int groupLayout, int childLayout,
			int[] groupTo, int[] childTo) {
		super(context, groups, groupLayout, new String[] { "group" }, groupTo, childLists, childLayout,
				new String[] { "child" }, childTo);
		this.childLists = childLists;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing or shorter child list means no children, instead of asking the superclass for
		// a list that is not there.
		if (childLists == null || groupPosition >= childLists.size()) {
			return 0;
		}
		return super.getChildrenCount(groupPosition);
	}
}
