/*
 * Builds each legend row from the first entry of a row map. The key, parsed as a decimal int,
 * colours a 24x24 swatch, and the value becomes the label beside it.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** The legend of the assets pie: one row per colour (the key, an int as text) with its label. */
public class ColorMappingAdapter extends BaseAdapter {

	private final Context context;
	private final List rows;

	public ColorMappingAdapter(Context context, List rows) {
		this.context = context;
		this.rows = rows;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the first entry of each map is read, and an empty map makes next() throw.
		Map.Entry entry = (Map.Entry) ((Map) rows.get(position)).entrySet().iterator().next();
		// convertView is not reused, so every call builds a new row.
		LinearLayout row = new LinearLayout(context);
		View swatch = new View(context);
		// The key must be decimal int text: "-65536" gives 0xFFFF0000, opaque red, while "#FF0000"
		// throws NumberFormatException.
		swatch.setBackgroundColor(Integer.parseInt((String) entry.getKey()));
		// 24 by 24 raw pixels, not dp.
		row.addView(swatch, new LinearLayout.LayoutParams(24, 24));
		TextView label = new TextView(context);
		label.setText(String.valueOf(entry.getValue()));
		row.addView(label);
		return row;
	}
}
