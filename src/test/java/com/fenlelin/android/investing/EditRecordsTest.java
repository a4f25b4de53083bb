/*
 * Exercises editing of records reached from the holdings screen. A trade's remark is edited and
 * saved, the transfer list is read, and a transfer for an unknown account must fail without
 * closing the editor or writing a record. Every check waits through Drive.until, because loading
 * and saving go through the server asynchronously.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.CashFlowActivity;
import com.fenlelin.android.activity.EditCashFlowActivity;
import com.fenlelin.android.activity.EditTranLogActivity;
import com.fenlelin.android.activity.TranLogActivity;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The holdings screen's trade log and transfers; a trade's and a transfer's remarks are edited and saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditRecordsTest {

	@Test
	public void tradeRemarkIsSaved() throws Exception {
		JSONObject user = Drive.signIn();
		JSONObject account = Drive.linkAccount(user);
		// The first stored trade of the account is the one the log is expected to show first. Its
		// name and remarks are compared below.
		JSONObject row = Drive.store().findAll("transaction", "brokerAccountId", account.getLong("accountId")).get(0);
		// the holdings screen's trade log, its first trade
		TranLogActivity log = Drive.fromHoldings("买卖记录", TranLogActivity.class);
		ListView trades = (ListView) log.findViewById(R.id.list);
		// Waits for at least two trades, so the list is fully loaded before position 0 is tapped.
		Drive.until(() -> trades.getAdapter() != null && trades.getAdapter().getCount() >= 2, 10000);
		// A null view is enough here, since the item click uses only the position.
		trades.performItemClick(null, 0, 0);
		EditTranLogActivity edit = Drive.follow(log, EditTranLogActivity.class);
		TextView type = (TextView) edit.findViewById(R.id.txt_trade_type);
		// The trade type reads 买入 only after the editor has filled in the chosen trade.
		Drive.until(() -> "买入".equals(type.getText().toString()), 5000);
		assertEquals(row.getString("name"), ((TextView) edit.findViewById(R.id.txt_symbol_name)).getText().toString());

		((EditText) edit.findViewById(R.id.edt_remark)).setText("逢低买入");
		edit.findViewById(R.id.txt_save).performClick();
		// The editor finishes only after a successful save, so the remark is checked after that.
		Drive.until(() -> edit.isFinishing(), 10000);
		assertEquals("逢低买入", row.getString("remarks"));
	}

	@Test
	public void transfersAreListedFromTheHoldings() throws Exception {
		Drive.linkAccount(Drive.signIn());
		CashFlowActivity cash = Drive.fromHoldings("银证转账", CashFlowActivity.class);
		ListView rows = (ListView) cash.findViewById(R.id.list);
		// Waits until there are more items than header views, so the first data row exists at
		// index getHeaderViewsCount.
		Drive.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount(), 10000);
		assertTrue(AppRunner.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)).contains("81600.00"));
	}

	@Test
	public void transferOfAnAccountTheServerDoesNotKnowIsRefused() throws Exception {
		JSONObject user = Drive.signIn();
		CashFlowPojo cash = new CashFlowPojo();
		// No account with this id is linked to the user, so the server has nothing to save the
		// transfer against.
		cash.brokerAccountId = 999999;
		cash.amount = 1000;
		cash.happenDate = "2026-12-01 09:00:00";
		EditCashFlowActivity edit = Drive.start(EditCashFlowActivity.class, new Intent().putExtra("cash", cash));
		// Waits for both the save listener and the amount to appear. The amount 1000 must be shown
		// with two decimals as 1000.00.
		Drive.until(() -> edit.findViewById(R.id.txt_save).hasOnClickListeners()
				&& "1000.00".equals(((TextView) edit.findViewById(R.id.txt_money)).getText().toString()), 5000);
		edit.findViewById(R.id.txt_save).performClick();
		Drive.until(() -> "修改现金流失败!".equals(Drive.toast()), 10000);
		// After the refusal the editor stays open and no cashflow record is created for the user.
		assertTrue(!edit.isFinishing());
		assertTrue(Drive.store().findAll("cashflow", "userId", user.getLong("userId")).isEmpty());
	}
}
