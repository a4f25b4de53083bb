/*
 * Draws a drop-down into a container. refresh inflates itemLayout once, fills its TextViews from
 * the selected map with keys[i] going to ids[i], and makes a tap open a ListPopupWindow of all
 * items. A choice stores its index, redraws the row and sends the index to the handler as the
 * message's what. selectedIndex is static, so every instance shares one selection, and any other
 * spinner that refreshes later shows that index too.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * A drop-down drawn into a row of a screen (currency, account, order type): the chosen item shows in the row, a
 * tap lists the items, a choice sets selectedIndex and tells the handler (what = the index).
 */
public class MyAssetsSpinner {

	/** The item chosen last. */
	public static int selectedIndex;

	private final Activity activity;
	private final LinearLayout container;
	private final int itemLayout;
	private final int dropdownItemLayout;
	private final String[] keys;
	private final int[] ids;
	/**
	 * Colour state for the row; refresh registers the row with it as view 0.
	 */
	private final ViewStateHelper skin = new ViewStateHelper();
	private ArrayList items = new ArrayList();
	private boolean enabled = true;
	private Handler handler;
	private View row;

	public MyAssetsSpinner(Activity activity, LinearLayout container, int itemLayout, int dropdownLayout,
			String[] keys, int[] ids) {
		// The short form also uses itemLayout to draw the drop-down items.
		this(activity, container, itemLayout, dropdownLayout, itemLayout, keys, ids, false);
	}

	public MyAssetsSpinner(Activity activity, LinearLayout container, int itemLayout, int dropdownLayout,
			int dropdownItemLayout, String[] keys, int[] ids, boolean unused) {
		this.activity = activity;
		this.container = container;
		this.itemLayout = itemLayout;
		this.dropdownItemLayout = dropdownItemLayout;
		this.keys = keys;
		this.ids = ids;
	}

	public void setItems(ArrayList items) {
		// Null becomes an empty list, so the row shows empty text and taps open nothing.
		this.items = items == null ? new ArrayList() : items;
		// A shared index past the end of the new list is reset to 0: with 2 items and
		// selectedIndex 3, the row shows item 0.
		if (selectedIndex >= this.items.size())
			selectedIndex = 0;
		refresh();
	}

	public void setData(ArrayList items) {
		setItems(items);
	}

	/** Draws the chosen item into the row. */
	public void refresh() {
		// The row is built and wired once; later calls only refill its text.
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(itemLayout, container, false);
			// Anything already in the container is removed, so it holds only this row.
			container.removeAllViews();
			container.addView(row);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Taps do nothing while the spinner is disabled or has no items.
					if (enabled && items.size() > 0)
						open();
				}
			});
		}
		// Only views that are TextViews are filled; ids and keys are read pairwise by the same
		// index.
		for (int i = 0; i < ids.length; i++) {
			View view = row.findViewById(ids[i]);
			if (view instanceof TextView)
				((TextView) view).setText(items.size() > selectedIndex ? String.valueOf(((Map) items.get(selectedIndex))
						.get(keys[i])) : "");
		}
		skin.trackView(0, row);
	}

	public void refresh(boolean unused) {
		refresh();
	}

	public void build() {
		refresh();
	}

	public void refreshStyle() {
		refresh();
	}

	private void open() {
		final ListPopupWindow list = new ListPopupWindow(activity);
		list.setAnchorView(container);
		// The popup's SimpleAdapter binds the same keys to the same ids as the row, using
		// dropdownItemLayout.
		list.setAdapter(new SimpleAdapter(activity, items, dropdownItemLayout, keys, ids));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before refresh, so the row redraws with the new choice.
				selectedIndex = position;
				list.dismiss();
				refresh();
				// The message's what is the position: choosing the third item sends 2.
				if (handler != null)
					handler.sendEmptyMessage(position);
			}
		});
		list.show();
	}

	public String getSelectedText() {
		// Returns the keys[0] value of the chosen item, or "" when the index is past the end.
		return items.size() > selectedIndex ? String.valueOf(((Map) items.get(selectedIndex)).get(keys[0])) : "";
	}

	/** The colours of the row (ViewStateHelper). */
	public ViewStateHelper getSkin() {
		return skin;
	}

	public ViewStateHelper getSkinMapping() {
		return skin;
	}

	public ViewStateHelper getStyle() {
		return skin;
	}

	public ViewStateHelper getStyleConfig() {
		return skin;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setClickEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setSpinnerEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setVisibility(int visibility) {
		container.setVisibility(visibility);
	}
}
