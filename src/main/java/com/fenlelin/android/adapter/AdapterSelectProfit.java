/*
 * Lists plain strings as single-line, end-ellipsized TextViews built in code, drawing the entry
 * equal to the selection string given at construction in a red tone and the others in white.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.util.Logg;

import java.util.ArrayList;

public class AdapterSelectProfit extends BaseAdapter {

	private ArrayList<String> list;
	private Context context;
	private String selectString;

	public AdapterSelectProfit(Context context, ArrayList<String> list, String selectString) {
		this.context = context;
		this.list = list;
		// Appending "" turns a null selection into the text "null", so equals below is never
		// called on null.
		this.selectString = selectString + "";
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Logg.e("getview");
		Holder holder;
		if (view == null) {
			holder = new Holder();
			// With no layout, the TextView serves as both the row view and the Holder's only
			// field.
			view = new TextView(context);
			holder.txtName = (TextView) view;
			holder.txtName.setTextColor(Color.WHITE);
			holder.txtName.setTextSize(16);
			holder.txtName.setPadding(20, 20, 0, 20);
			holder.txtName.setSingleLine();
			holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		String text = list.get(i);

		// The colour is set in both branches so a recycled view never keeps another row's
		// highlight.
		if (selectString.equals(text)) {
			holder.txtName.setTextColor(Color.rgb(173, 71, 71));
		} else
			holder.txtName.setTextColor(Color.WHITE);
		holder.txtName.setText(text);
		return view;
	}

	static class Holder {
		TextView txtName;
	}

}
