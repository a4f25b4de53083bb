/*
 * Static helpers: split cuts delimited protocol strings into a Vector, pad and padZero add leading
 * zeros, and toIntegerString and format cut a number text down to its whole part.
 */
package com.cyvodor.stock.trade;

import java.util.Vector;

/** Splitting of the protocol's delimited strings and the number text of the order screens. */
public class NumberFormatter {

	/** The parts of text between separators; an empty text gives no parts. */
	public static Vector<String> split(String text, char separator) {
		Vector<String> parts = new Vector<String>();
		if (text == null || text.length() == 0)
			return parts;
		int start = 0;
		int pos;
		// Empty fields between separators are kept, but a trailing separator adds no empty part:
		// "a,,b," gives ["a", "", "b"], and ",a" gives ["", "a"].
		while ((pos = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, pos));
			start = pos + 1;
		}
		if (start < text.length())
			parts.addElement(text.substring(start));
		return parts;
	}

	/** value with leading zeros to at least width digits. */
	public static String pad(int width, int value) {
		StringBuilder text = new StringBuilder(String.valueOf(value));
		// pad(4, 7) gives "0007"; a value already as wide or wider comes back unchanged.
		while (text.length() < width)
			text.insert(0, '0');
		return text.toString();
	}

	public static String padZero(int width, int value) {
		return pad(width, value);
	}

	/** The whole part of a number text ("1200.00" gives "1200", "" gives "0"). */
	public static String toIntegerString(String number) {
		if (number == null)
			return "0";
		number = number.trim();
		int dot = number.indexOf('.');
		if (dot >= 0)
			number = number.substring(0, dot);
		// Drops everything from the first '.' without rounding: " -12.9 " gives "-12", while ".5"
		// and "-.5" leave "" and "-", which both become "0".
		return number.length() == 0 || "-".equals(number) ? "0" : number;
	}

	public static String format(String number) {
		return toIntegerString(number);
	}
}
