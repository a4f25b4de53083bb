package com.fenlelin.android.pojo;

import java.io.Serializable;

/** One day of a K-line: open, high, low and close price, or a single price (fund net value). */
@SuppressWarnings("serial")
public class KlinePojo implements Serializable {
	public double open;
	public double high;
	public double low;
	public double close;
	public double price;
	/** The price closed above the day before. */
	public boolean priceFlag;
	/** yyyyMMdd */
	public String date;

	public KlinePojo() {
	}

	public KlinePojo(double open, double high, double low, double close, String date) {
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		// price mirrors close, so code that reads only price works for K-line days and fund days
		// alike.
		this.price = close;
		this.date = date;
	}
}
