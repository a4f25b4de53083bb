// Stand-in for the MagicViews library (not served by any registry): a TextView in the font its typeFace attribute names, with the link movement method its callers set on it.
package com.fenrador.magicviews.views;

import com.fenrador.magicviews.utils.FontUtils;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicTextView extends TextView {

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontUtils.setTypeface(context, attrs, this);
	}

	/** Follows the links in the text when they are touched. */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod instance;

		public static LocalLinkMovementMethod getInstance_2() {
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}
			return instance;
		}
	}
}
