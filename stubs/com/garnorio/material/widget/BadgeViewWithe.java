// Stand-in for the garnorio material widget library (not served by any registry): the badge on a white ground, with its colour settable.
package com.garnorio.material.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class BadgeViewWithe extends BadgeView {

	public BadgeViewWithe(Context context) {
		this(context, null);
	}

	public BadgeViewWithe(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.RED);
		setBadgeBackgroundColor(Color.WHITE);
	}

	@Override
	public void setBadgeBackgroundColor(int color) {
		super.setBadgeBackgroundColor(color);
	}
}
