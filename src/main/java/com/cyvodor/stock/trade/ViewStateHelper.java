package com.cyvodor.stock.trade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Skin colours of list rows and popups: maps of view id to text colour or background, for every row or per row.
 * A colour is an Integer or a colour string ("#ffrrggbb"); a background a Drawable, a colour string or a drawable id.
 */
public class ViewStateHelper {
	private Map textColors = new HashMap();
	private Map backgrounds = new HashMap();
	private List rowTextColors;
	private List itemImages;

	public void setTextColors(Map colors) {
		// A null argument resets to an empty map, so the loops below need no null check.
		textColors = colors == null ? new HashMap() : colors;
	}

	public void addTextColors(Map colors) {
		// Adds into the map passed to setTextColors, so that caller's map changes too. A null
		// argument throws.
		textColors.putAll(colors);
	}

	public void setBackgrounds(Map values) {
		backgrounds = values == null ? new HashMap() : values;
	}

	public void setRowTextColors(List rows) {
		rowTextColors = rows;
	}

	public void setItemImages(List rows) {
		itemImages = rows;
	}

	/** Applies every map to the views of one row (or popup, position 0). */
	public void trackView(int position, View view) {
		// Order is shared backgrounds, shared colours, then this row's images and colours, so
		// per-row values override shared ones.
		for (Object e : backgrounds.entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			// Keys must be Integer view ids. Any other type throws ClassCastException.
			applyBackground(view.findViewById((Integer) entry.getKey()), entry.getValue());
		}
		applyTextColors(view, textColors);
		// Rows past the end of a per-row list get only the shared values.
		if (itemImages != null && position < itemImages.size()) {
			for (Object e : ((Map) itemImages.get(position)).entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				applyBackground(view.findViewById((Integer) entry.getKey()), entry.getValue());
			}
		}
		if (rowTextColors != null && position < rowTextColors.size()) {
			applyTextColors(view, (Map) rowTextColors.get(position));
		}
	}

	/** A bound view takes the colour given for its id, the row's own colour first. */
	public void trackBinding(int position, int[] viewIds, int index, View view) {
		if (view instanceof TextView) {
			trackTextBinding(position, viewIds, index, (TextView) view);
		}
	}

	public void trackTextBinding(int position, int[] viewIds, int index, TextView view) {
		Object color = textColors.get(viewIds[index]);
		// The row's entry wins even when its value is null; the colour is then left unchanged.
		if (rowTextColors != null && position < rowTextColors.size() && ((Map) rowTextColors.get(position)).containsKey(viewIds[index])) {
			color = ((Map) rowTextColors.get(position)).get(viewIds[index]);
		}
		if (color != null) {
			view.setTextColor(toColor(color));
		}
	}

	private static void applyTextColors(View root, Map colors) {
		for (Object e : colors.entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			View v = root.findViewById((Integer) entry.getKey());
			if (v instanceof TextView && entry.getValue() != null) {
				((TextView) v).setTextColor(toColor(entry.getValue()));
			}
		}
	}

	private static void applyBackground(View v, Object value) {
		if (v == null || value == null) {
			return;
		}
		if (value instanceof Drawable) {
			// Uses a fresh copy from the constant state, so rows don't share one drawable's state.
			// A drawable without one is used as it is.
			v.setBackgroundDrawable(((Drawable) value).getConstantState() != null ? ((Drawable) value).getConstantState().newDrawable() : (Drawable) value);
		} else if (value instanceof Integer) {
			// An Integer is a resource id: the image of an ImageView, or the background of any
			// other view.
			if (v instanceof ImageView) {
				((ImageView) v).setImageResource((Integer) value);
			} else {
				v.setBackgroundResource((Integer) value);
			}
		} else {
			// Anything else is parsed as a colour string. An unparsable one throws
			// IllegalArgumentException.
			v.setBackgroundColor(toColor(value));
		}
	}

	private static int toColor(Object value) {
		// For example, "#ff336699" parses to opaque ARGB, while an Integer is used unchanged.
		return value instanceof Integer ? (Integer) value : Color.parseColor(value.toString());
	}
}
