// Stand-in for the garnorio material widget library (not served by any registry): the tab row of LTabIndicator under its other name.
package com.garnorio.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LTabIndicatorPro extends LTabIndicator {

	public LTabIndicatorPro(Context context) {
		super(context);
	}

	public LTabIndicatorPro(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
