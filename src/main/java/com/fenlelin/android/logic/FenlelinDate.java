package com.fenlelin.android.logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One dated payment of an investment's cash flow: money put in is negative, money taken out (or
 * the value held at the end) positive.
 */
public class FenlelinDate {

	public double payment;
	Date date = new Date();

	public FenlelinDate() {
	}

	public FenlelinDate(String stringDate, double payment) {
		setStringDate(stringDate);
		this.payment = payment;
	}

	/** A date such as "2015-03-02" or "2015-03-02 10:00:00"; only the day counts. */
	public void setStringDate(String stringDate) {
		try {
			// Only the first 10 characters count, with slashes read as dashes: "2015/03/02 10:00"
			// becomes 2015-03-02 at local midnight. A shorter string throws
			// StringIndexOutOfBoundsException, not IllegalArgumentException.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(stringDate.substring(0, 10).replace('/', '-'));
		} catch (ParseException e) {
			throw new IllegalArgumentException(stringDate);
		}
	}

	/** The day with this separator, e.g. "2015-03-02" for "-". */
	public String getStringDate(String separator) {
		return new SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd").format(date);
	}

	long day() {
		// Rounded, not truncated. Local midnight sits off the UTC day boundary by the zone offset,
		// e.g. at UTC+8 it is day n minus 1/3, which rounds back to n. So differences between days
		// are whole.
		return Math.round(date.getTime() / 86400000.0);
	}
}
