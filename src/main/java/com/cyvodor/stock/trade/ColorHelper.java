package com.cyvodor.stock.trade;

/** Colours of a day in the date picker: trading days stand out from closed days and weekends. */
public class ColorHelper {

	public static int getBackgroundColor(boolean open, boolean tradingDay, boolean currentMonth) {
		// Days outside the shown month get one grey whatever their trading state.
		if (!currentMonth)
			return 0xFFF2F2F2;
		return tradingDay ? 0xFFFFFFFF : 0xFFE6E6E6;
	}

	public static int getTextColor(boolean open, boolean tradingDay, int colorMode) {
		if (!tradingDay)
			return 0xFF999999;
		// colorMode 0 gives dark text, any other value light text.
		return colorMode == 0 ? 0xFF222222 : 0xFFDDDDDD;
	}
}
