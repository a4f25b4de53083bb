// Stand-in for the MagicViews library (not served by any registry): a plain EditText.
package com.fenrador.magicviews.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MagicEditText extends EditText {

	public MagicEditText(Context context) {
		super(context);
	}

	public MagicEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
