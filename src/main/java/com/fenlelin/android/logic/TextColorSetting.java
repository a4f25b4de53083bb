/*
 * Each public helper goes through color, which wraps the text in a SpannableString, sets a single
 * foreground-colour span over a range and replaces the TextView's text with it. Any colouring the
 * view had before is therefore replaced, not added to.
 */
package com.fenlelin.android.logic;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Quote labels with two colours: "昨收 12.30" shows its label (the first 2, 3 or 4 characters) in
 * grey; addTextColorRedEnd/GreenEnd colour the last n characters red (up) or green (down).
 */
public class TextColorSetting {

	private static final int GRAY = Color.parseColor("#999999");
	private static final int RED = Color.parseColor("#E84C3D");
	private static final int GREEN = Color.parseColor("#1BA261");

	private static void color(String text, int start, int end, int color, TextView view) {
		SpannableString span = new SpannableString(text);
		// The range is clamped to the text, so a short text or a large count cannot throw. For
		// "ab" with addTextColorRedEnd and count 5, start is 2 - 5 = -3, which becomes 0, and end
		// is 2, so the whole text turns red.
		start = Math.max(0, Math.min(start, text.length()));
		end = Math.max(start, Math.min(end, text.length()));
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}

	public static void addTextColorGray2(String text, TextView view) {
		color(text, 0, 2, GRAY, view);
	}

	public static void addTextColorGray3(String text, TextView view) {
		color(text, 0, 3, GRAY, view);
	}

	public static void addTextColorGray4(String text, TextView view) {
		color(text, 0, 4, GRAY, view);
	}

	public static void addTextColorRedEnd(String text, int count, TextView view) {
		color(text, text.length() - count, text.length(), RED, view);
	}

	public static void addTextColorGreenEnd(String text, int count, TextView view) {
		color(text, text.length() - count, text.length(), GREEN, view);
	}
}
