package com.jalrovel.stock;

import android.graphics.Typeface;

import com.jalrovel.util.DisplayUtils2;

public final class FontStyle
{
	int textSize;
	Typeface typeface;
	private int style;
	private Typeface baseTypeface;

	public FontStyle(Typeface baseTypeface, int sizeDp)
	{
		this.baseTypeface = baseTypeface;
		this.style = 0;
		// Text size is half the pixel value of the given dp size.
		this.textSize = (DisplayUtils2.dpToPx(sizeDp) / 2);
		// The typeface is created from the base typeface and style.
		this.typeface = Typeface.create(this.baseTypeface, this.style);
	}
}
