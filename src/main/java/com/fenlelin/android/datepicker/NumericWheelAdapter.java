/*
 * Wheel items for a range of integers. Index 0 is minValue and the last index is maxValue, each
 * formatted with format.
 */
package com.fenlelin.android.datepicker;

/**
 * 数字滚轮: minValue 到 maxValue, 按 format 显示 (如 "%02d月")
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue, maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Example: min 1, max 12 and format %02d give a count of 12, and index 2 gives 03. An
		// index outside 0 to 11 gives null.
		return index >= 0 && index < getItemsCount() ? String.format(format, minValue + index) : null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
