package com.jalrovel.stock;

import android.graphics.Typeface;

import com.jalrovel.util.DisplayUtils2;

public final class FontStyle
{
	int textSize;
	Typeface typeface;
	private int style;
	private Typeface baseTypeface;

	public FontStyle(Typeface paramTypeface, int paramInt)
	{
		this.baseTypeface = paramTypeface;
		this.style = 0;
		// Text size is half the pixel value of the given dp size.
		this.textSize = (DisplayUtils2.dpToPx(paramInt) / 2);
		// The created typeface is discarded, so the typeface field stays null.
		Typeface.create(this.baseTypeface, this.style);
	}
}
