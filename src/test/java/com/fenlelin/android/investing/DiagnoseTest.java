/*
 * Checks the account check-up screen, opened from the holdings screen, against the linked
 * account's seeded trades and today's quotes. After a duplicate trade is added to the store, a
 * pull-to-refresh must show the new count.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.DiagnoseActivity;
import com.fenlelin.android.util.NumberUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CodeTable;

/** The account check-up of the current broker account, from the holdings screen; a pull refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseTest {

	/**
	 * String.valueOf turns a null text into the string "null" instead of throwing, so the polling
	 * conditions stay safe before the view is filled.
	 */
	private static String text(DiagnoseActivity d, int id) {
		return String.valueOf(((TextView) d.findViewById(id)).getText());
	}

	@Test
	public void showsTheAccountsFiguresAndRanks() throws Exception {
		JSONObject account = Drive.linkAccount(Drive.signIn());
		DiagnoseActivity d = Drive.fromHoldings("账户体检", DiagnoseActivity.class);
		// The frequency field ends with 次/月 only once the figures have loaded.
		Drive.until(() -> text(d, R.id.txt_1_5).endsWith("次/月"), 10000);
		// two stocks bought (sh600000 at 9.80, sz000001 at 10.90); a win is one above its cost today
		int wins = (CodeTable.today(CodeTable.find("sh600000")).close > 9.80 ? 1 : 0)
				+ (CodeTable.today(CodeTable.find("sz000001")).close > 10.90 ? 1 : 0);
		assertEquals("2次/月", text(d, R.id.txt_1_5));
		// Each of the two stocks counts for 50%. With one stock above its cost, for example, the
		// expected text is keepDecimalString(50.0, 3) followed by %.
		assertEquals(NumberUtil.keepDecimalString(wins * 50.0, 3) + "%", text(d, R.id.txt_1_6));

		// the broker reports one more trade; a pull on the check-up fetches the figures again
		JSONObject trade = Drive.store().findAll("transaction", "brokerAccountId", account.getLong("accountId")).get(0);
		// Round-tripping through toString makes a separate copy of the first trade, so the account
		// now reports one trade more.
		Drive.store().table("transaction").add(new JSONObject(trade.toString()));
		Drive.pull(d.findViewById(R.id.pull_scrollview));
		// Only the pull refetches, so the count changing to 3 shows the refresh took effect.
		Drive.until(() -> "3次/月".equals(text(d, R.id.txt_1_5)), 10000);
	}
}
