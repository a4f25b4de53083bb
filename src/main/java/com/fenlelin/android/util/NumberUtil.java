package com.fenlelin.android.util;

import java.math.BigDecimal;
import java.util.Locale;

/** Rounds numbers for display. */
public class NumberUtil {

	/** The value rounded half-up to {@code scale} decimals, as text ("12.30"). */
	public static String keepDecimalString(double value, int scale) {
		// Going through Double.toString rounds the printed decimal. 2.675 gives "2.68", where new
		// BigDecimal(2.675) would hold 2.67499... and give "2.67".
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** The same for a number written out as text ("0.00012345"). */
	public static String keepDecimalString(String value, int scale) {
		// Spaces around the number are trimmed; null or non-numeric text throws.
		return new BigDecimal(value.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static double keepDecimalDouble(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Counts from ten thousand up are shown in 万 (ten thousands), with one decimal. */
	public static String keepDecimalStringWan(double value) {
		if (Math.abs(value) >= 10000) {
			// 123456 gives "12.3万".
			return keepDecimalString(value / 10000, 1) + "万";
		}
		// Trailing zeros are dropped without E notation: 1200.0 gives "1200".
		return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
	}

	public static String keepDecimalStringWan(double value, int scale) {
		if (Math.abs(value) >= 10000) {
			return keepDecimalString(value / 10000, scale) + "万";
		}
		return keepDecimalString(value, scale);
	}

	/** A value that would print in E notation (1.0E7), written out plainly. */
	public static String parseENumberToNormal(double value, int scale) {
		// Locale.US keeps the point as the decimal separator under comma locales.
		return String.format(Locale.US, "%." + scale + "f", value);
	}
}
