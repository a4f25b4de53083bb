// Stand-in for the garnorio material widget library (not served by any registry): a small round count badge.
package com.garnorio.material.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		if (getBackground() == null) {
			setBadgeBackgroundColor(Color.RED);
		}
	}

	protected void setBadgeBackgroundColor(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(100);
		shape.setColor(color);
		setBackground(shape);
	}
}
