// Stand-in for the garnorio material widget library (not served by any registry): a plain clickable FrameLayout.
package com.garnorio.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LFrameLayout extends FrameLayout {

	public LFrameLayout(Context context) {
		super(context);
	}

	public LFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
