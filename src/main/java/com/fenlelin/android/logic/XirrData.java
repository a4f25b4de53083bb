package com.fenlelin.android.logic;

import java.util.ArrayList;

/**
 * Return of a dated cash flow: getXirr is the yearly rate r at which the payments discounted to the
 * first date, payment / (1 + r)^(days / 365), sum to zero; getPal is the profit, the sum of the
 * payments.
 */
public class XirrData {

	private ArrayList<FenlelinDate> list;

	public XirrData(ArrayList<FenlelinDate> list) {
		this.list = list;
	}

	public double getPal() {
		double sum = 0;
		for (FenlelinDate f : list) {
			sum += f.payment;
		}
		return sum;
	}

	private double value(double rate) {
		// Days are counted from the first element, not the earliest date, so the list should be in
		// date order. An empty list throws here.
		long first = list.get(0).day();
		double sum = 0;
		for (FenlelinDate f : list) {
			sum += f.payment / Math.pow(1 + rate, (f.day() - first) / 365.0);
		}
		return sum;
	}

	/** The yearly rate, found by bisection between -99.99% and +1000000%; 0 when there is no sign change. */
	public double getXirr() {
		// -0.9999 keeps 1 + rate positive, so the fractional power stays defined.
		double low = -0.9999, high = 10000;
		double vLow = value(low), vHigh = value(high);
		// No root is bracketed when both ends have the same sign, e.g. when every payment has the
		// same sign.
		if (Double.isNaN(vLow) || Double.isNaN(vHigh) || vLow * vHigh > 0) {
			return 0;
		}
		// 200 halvings narrow the range far below double precision.
		for (int i = 0; i < 200; i++) {
			double mid = (low + high) / 2;
			double v = value(mid);
			// The root lies between mid and high when v has the same sign as the low end.
			if (v * vLow > 0) {
				low = mid;
				vLow = v;
			} else {
				high = mid;
			}
		}
		return (low + high) / 2;
	}
}
