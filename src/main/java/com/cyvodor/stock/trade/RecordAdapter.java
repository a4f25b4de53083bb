/*
 * Flattens month titles and their records into one list of rows for a list view with pinned
 * section headers. buildRows walks titleList and looks up each title's "TitleMonth" in bodyList;
 * each row pairs the section index with a record, or with null for the header. getView, getItem
 * and the header methods all read that flat list, so the caller must call notifyDataSetChanged
 * after titleList, bodyList or the filter fields change.
 */
package com.cyvodor.stock.trade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norvevia.myview.pullrefresh.NewFoundationListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Idle-fund records by month: a header row per entry of titleList ("TitleMonth" and its totals; the chosen dates
 * after a filter), then the month's records from bodyList (month -> JSONArray of DealRS rows).
 */
public class RecordAdapter extends BaseAdapter implements NewFoundationListView.PinnedSectionedHeaderAdapter {
	public JSONArray titleList;
	public Map bodyList;
	public boolean selectBack;
	public String beginDate, endDate, balanceType;
	/** Per row: {section, record or null for the header}. */
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public RecordAdapter(JSONArray titleList, Map bodyList) {
		this.titleList = titleList;
		this.bodyList = bodyList;
		buildRows();
	}

	private void buildRows() {
		rows.clear();
		if (titleList == null) {
			return;
		}
		for (int s = 0; s < titleList.length(); s++) {
			JSONObject title = titleList.optJSONObject(s);
			rows.add(new Object[] { s, null });
			// A missing title or month gives a header with no records, and a month's value must be
			// a JSONArray or the cast fails. Two titles with 3 and 0 records give rows H0, r, r,
			// r, H1, so getCount is 5 and getSectionForPosition(4) is 1.
			JSONArray records = bodyList == null || title == null ? null : (JSONArray) bodyList.get(title.optString("TitleMonth"));
			for (int i = 0; records != null && i < records.length(); i++) {
				rows.add(new Object[] { s, records.optJSONObject(i) });
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds before notifying, so the list sees the new row count.
		buildRows();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Header rows give null.
		return rows.get(position)[1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object[] row = rows.get(position);
		if (row[1] == null) {
			return getSectionHeaderView((Integer) row[0], convertView, parent);
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		StringBuilder text = new StringBuilder();
		JSONObject record = (JSONObject) row[1];
		// Joins every value of the record, two spaces apart, in the order JSONObject.keys gives;
		// the final trim drops the trailing spaces.
		for (Iterator<String> keys = record.keys(); keys.hasNext();) {
			text.append(record.optString(keys.next())).append("  ");
		}
		view.setText(text.toString().trim());
		return view;
	}

	/** The list asks for every visible position, its footers' too: those are no headers. */
	public boolean isSectionHeader(int position) {
		return position < rows.size() && rows.get(position)[1] == null;
	}

	public int getSectionForPosition(int position) {
		return (Integer) rows.get(position)[0];
	}

	public int getSectionHeaderViewType(int section) {
		// All headers share one view type.
		return 0;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		if (view.getLayoutParams() == null) // the pinned copy is laid out by the list itself, outside any parent
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		JSONObject title = titleList.optJSONObject(section);
		// After a filter (selectBack), each header shows the chosen date range in place of its
		// month; the title's TotalProfit is shown either way.
		String head = selectBack ? beginDate + " - " + endDate : title.optString("TitleMonth") + "月";
		view.setText(head + "  收益 " + title.optString("TotalProfit"));
		return view;
	}
}
