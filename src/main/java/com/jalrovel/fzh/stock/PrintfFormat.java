package com.jalrovel.fzh.stock;

import java.util.Locale;

/**
 * C-style formatting of one value ("%-8d", "%8.2f", "%s" ...); a number is converted to the type the
 * conversion asks for.
 */
public class PrintfFormat {
	private final String fmt;

	public PrintfFormat(String fmt) {
		// C reads "%0.2f" as a zero flag without a width; Java wants the width, so the flag goes
		this.fmt = fmt.replaceAll("%0\\.", "%.");
	}

	public String sprintf(Object x) {
		// Assumes the conversion letter is the last character, so an empty format throws
		// StringIndexOutOfBoundsException.
		char conv = fmt.charAt(fmt.length() - 1);
		if (x instanceof Number) {
			Number n = (Number) x;
			// %f rejects an Integer and %d rejects a Double. For "%.2f", 3 becomes 3.0 and prints
			// "3.00".
			if (conv == 'f') x = n.doubleValue();
			else if (conv == 'd') x = n.longValue();
		}
		// Locale.ROOT keeps '.' as the decimal separator on every device.
		return String.format(Locale.ROOT, fmt, x);
	}
}
