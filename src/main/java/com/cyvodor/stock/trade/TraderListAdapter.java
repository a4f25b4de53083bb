/*
 * Feeds an expandable list from plain lists: groups holds one map per group row, and children
 * holds, at the same index, the list of maps for that group's rows. Each row view is inflated from
 * the given layout or reused, and only the first id in groupIds or childIds gets the map's text.
 * Ids are positions, so they change whenever the lists do.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** A two-level list (brokers or branches by letter or area): group rows show "group", child rows "child". */
public class TraderListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List groups;
	/**
	 * One list of child maps per group, matched to groups by index.
	 */
	private final List children;
	private final int groupLayout;
	private final int childLayout;
	private final int[] groupIds;
	private final int[] childIds;

	public TraderListAdapter(Context context, List groups, List children, int groupLayout, int childLayout,
			int[] groupIds, int[] childIds) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.groupLayout = groupLayout;
		this.childLayout = childLayout;
		this.groupIds = groupIds;
		this.childIds = childIds;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Null children, or a group past its end, has no rows; e.g. three groups with two child
		// lists give the third group 0.
		return children == null || groupPosition >= children.size() ? 0 : ((List) children.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(groupLayout, groupIds, (Map) getGroup(groupPosition), "group", convertView, parent);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return row(childLayout, childIds, (Map) getChild(groupPosition, childPosition), "child", convertView, parent);
	}

	private View row(int layout, int[] ids, Map item, String key, View convertView, ViewGroup parent) {
		// A recycled row keeps its views; only the text is replaced.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		// Only ids[0] is used; any other ids in the array are left as they are.
		View text = view.findViewById(ids[0]);
		if (text instanceof TextView)
			((TextView) text).setText(String.valueOf(item.get(key)));
		return view;
	}
}
