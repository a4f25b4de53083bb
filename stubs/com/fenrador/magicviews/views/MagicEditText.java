// Stand-in for the MagicViews library (not served by any registry): an EditText in the font its typeFace attribute names.
package com.fenrador.magicviews.views;

import com.fenrador.magicviews.utils.FontUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MagicEditText extends EditText {

	public MagicEditText(Context context) {
		super(context);
	}

	public MagicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtils.setTypeface(context, attrs, this);
	}
}
