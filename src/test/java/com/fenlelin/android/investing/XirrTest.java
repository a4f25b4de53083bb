/*
 * Checks XirrUtil's profit and yearly rate for lists of dated flows. Money put in is negative and
 * value taken out is positive.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;

import com.fenlelin.android.logic.FenlelinDate;
import com.fenlelin.android.logic.XirrUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The yearly return of a dated cash flow (money in negative, value out positive). */
public class XirrTest {

	@Test
	public void yearlyRateAndProfitOfACashFlow() {
		ArrayList<FenlelinDate> flow = new ArrayList<FenlelinDate>(Arrays.asList(new FenlelinDate("2021-01-01", -1000),
				new FenlelinDate("2021-07-02", -1000), new FenlelinDate("2022-01-01 15:00:00", 2200)));
		// The profit is the plain sum of the flows: -1000 - 1000 + 2200 = 200.
		assertEquals(200, XirrUtil.getProfitByListFenlelin(flow), 1e-9);
		// 1000 (1+r) + 1000 (1+r)^(183/365) = 2200
		double r = XirrUtil.getXirrByListFenlelin(flow);
		// The check is that r solves the equation, not that it equals a fixed number. The next
		// line pins it: 1000*1.1344 + 1000*1.1344^(183/365) is about 1134.4 + 1065.3, which is
		// about 2200.
		assertEquals(2200, 1000 * (1 + r) + 1000 * Math.pow(1 + r, 183 / 365.0), 1e-6);
		assertEquals(0.1344, r, 1e-3);
	}

	@Test
	public void aLossGivesANegativeRateAndNoSignChangeGivesZero() {
		ArrayList<FenlelinDate> loss = new ArrayList<FenlelinDate>(Arrays.asList(new FenlelinDate("2021-01-01", -1000),
				new FenlelinDate("2022-01-01", 900)));
		// The flows are 365 days apart, so 900 = 1000*(1+r), which gives r = -0.1.
		assertEquals(-0.1, XirrUtil.getXirrByListFenlelin(loss), 1e-6);
		ArrayList<FenlelinDate> onlyIn = new ArrayList<FenlelinDate>(Arrays.asList(new FenlelinDate("2021-01-01", -1000),
				new FenlelinDate("2022-01-01", -5)));
		// Both flows are negative, so no rate can balance them; the expected result is exactly 0,
		// with no tolerance.
		assertEquals(0, XirrUtil.getXirrByListFenlelin(onlyIn), 0);
	}
}
