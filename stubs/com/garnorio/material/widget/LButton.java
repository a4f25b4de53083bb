// Stand-in for the garnorio material widget library (not served by any registry): a plain clickable Button.
package com.garnorio.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LButton extends Button {

	public LButton(Context context) {
		super(context);
	}

	public LButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
