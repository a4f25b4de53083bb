// Stand-in for the MagicViews library (not served by any registry): a Button in the font its typeFace attribute names.
package com.fenrador.magicviews.views;

import com.fenrador.magicviews.utils.FontUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MagicButton extends Button {

	public MagicButton(Context context) {
		super(context);
	}

	public MagicButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtils.setTypeface(context, attrs, this);
	}
}
