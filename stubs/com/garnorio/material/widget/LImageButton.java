// Stand-in for the garnorio material widget library (not served by any registry): a plain clickable ImageButton.
package com.garnorio.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class LImageButton extends ImageButton {

	public LImageButton(Context context) {
		super(context);
	}

	public LImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
