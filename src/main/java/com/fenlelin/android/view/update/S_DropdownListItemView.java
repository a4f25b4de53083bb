/*
 * TextView row for a dropdown list that marks the selected entry with a check icon at its end.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlelin.android.R;

public class S_DropdownListItemView extends TextView {

	public S_DropdownListItemView(Context context) {
		this(context, null);
	}

	public S_DropdownListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public S_DropdownListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bind(CharSequence text, boolean checked) {
		setText(text);
		// Padding is in raw pixels, and each bind resets top, right and bottom padding to 0.
		setPadding(20, 0, 0, 0);
		if (checked) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_selected);
			// With intrinsic bounds, the icon is drawn at its own size on the right side.
			setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else {
			// Clears the icon, so a view rebound from checked to unchecked no longer shows it.
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
