/*
 * Builds a popup whose content is a ListView of the PopTypeData names, kept in the list's order,
 * so the position a click reports is the index of that entry in the list the caller passed in.
 */
package com.jalrovel.fzh.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrovel.fzh.entity.PopTypeData;

import java.util.List;

/**
 * Drop-down list of chart choices (indicators here; periods in TimeWindow, adjustments in TQWindow).
 * A click closes it and tells the listener the position.
 */
public class MACDWindow extends PopupWindow {
	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}

	private OnPopupWindowClickListener listener;

	public MACDWindow(Context context, List<PopTypeData> datas) {
		super(context);
		// names mirrors datas index for index, and ArrayAdapter shows each name in the platform's
		// single-line row layout.
		String[] names = new String[datas.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = datas.get(i).getName();
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.DKGRAY);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed before the callback runs, so a listener that opens
				// another window finds this one already closed.
				dismiss();
				// With no listener set, a click only closes the window.
				if (listener != null)
					listener.onPopupWindowItemClick(position);
			}
		});
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events such as Back; the transparent drawable
		// keeps the list's dark grey as the only visible colour.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		this.listener = listener;
	}
}
