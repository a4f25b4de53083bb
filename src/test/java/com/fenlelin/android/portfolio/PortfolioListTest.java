/*
 * Checks the public portfolio list and the owner's privacy and price edit. The first test has
 * another user open the list, waits for a portfolio's row and taps it, and the detail must be
 * started with that portfolio's id. The second test makes a portfolio private in the store and
 * edits it from the detail menu. It checks the price rule, saves, and checks the store and then
 * the public list. Rows are searched by text through row, because the list loads after a
 * background view lookup.
 */
package com.fenlelin.android.portfolio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltafen.activity.EditPorDescActivity;
import com.daltafen.activity.PortfolioListActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_PortfolioDetailActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public portfolios list; a tap opens the portfolio's detail. The owner edits privacy and price. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioListTest {

	/** The row of the public list (the pager's first page) that shows the name. */
	static int row(PortfolioListActivity a, String name) {
		// row starts at 1 to skip the pull-down header. It builds each row fresh with getView,
		// with a null convertView, and checks the row's text. It returns -1 while the portfolio is
		// missing or only the header is there, which is why callers wait for > 0.
		ListView list = (ListView) a.findViewById(R.id.list_view);
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (Pf.shows(list.getAdapter().getView(i, null, list), name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void publicPortfoliosAreListedAndOpen() throws Exception {
		AppRunner.reset("portfolio-phone");
		JSONObject master = Pf.user(0);
		long porId = Pf.portfolio(master, "成长一号", 100000);
		// The viewer is a different user from the portfolio's master.
		Pf.signIn(Pf.user(0));
		// as GuideTwoActivity opens it
		PortfolioListActivity a = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PortfolioListActivity.class));
		// the pager and its lists are set up once the screen's view lookup (on a worker) is back; row 0 is the pull-down header
		Pf.until("list loaded", () -> row(a, "成长一号") > 0);
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// The position passed counts the header row, as row returns it.
		list.performItemClick(null, row(a, "成长一号"), 0);
		Intent detail = AppRunner.runUntilStarted(S_PortfolioDetailActivity.class, 5000);
		// The detail intent must carry the created portfolio's id as a long extra.
		assertEquals(porId, detail.getLongExtra("portfolioId", 0));
	}

	@Test
	public void ownerOpensAPrivatePortfolioToThePublicWithAPrice() throws Exception {
		AppRunner.reset("portfolio-phone");
		JSONObject owner = Pf.user(0);
		Pf.signIn(owner);
		long porId = Pf.portfolio(owner, "私房一号", 100000);
		// as the create form leaves it
		Pf.store().find("portfolios", "por_id", porId).put("privacy", "PRIVATE");
		S_PortfolioDetailActivity d = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PortfolioDetailActivity.class)
				.putExtra("portfolioId", porId));
		// the menu answers once the overview is in (the owner's state reads 挂单)
		Pf.until("overview loaded", () -> "挂单".equals(((TextView) d.findViewById(R.id.porStateName)).getText().toString()));
		assertEquals(View.VISIBLE, d.findViewById(R.id.memu).getVisibility());
		d.findViewById(R.id.memu).performClick();
		EditPorDescActivity e = Pf.follow(d, EditPorDescActivity.class);
		Pf.until("privacy loaded", () -> "私密".equals(((TextView) e.findViewById(R.id.titleValue)).getText().toString()));
		// Tapping radioLayout1 changes the privacy label at once, before any save.
		e.findViewById(R.id.radioLayout1).performClick();
		assertEquals("开放", ((TextView) e.findViewById(R.id.titleValue)).getText().toString());
		EditText price = (EditText) e.findViewById(R.id.edt_price);
		price.setText("0.5");
		e.findViewById(R.id.txt_save).performClick();
		// A price of 0.5 is refused by the screen itself, so the toast can be checked right after
		// the click without waiting.
		assertEquals("实盘价格必须大于1", Pf.toast());
		price.setText("8");
		e.findViewById(R.id.txt_save).performClick();
		// A valid save finishes the edit screen once the server has answered.
		Pf.until("saved", () -> e.isFinishing());
		assertEquals("实盘修改成功", Pf.toast());
		JSONObject p = Pf.store().find("portfolios", "por_id", porId);
		assertEquals("PUBLIC", p.getString("privacy"));
		assertEquals(8.0, p.getDouble("price"), 0);
		// The unchanged name shows that the save touched only privacy and price.
		assertEquals("私房一号", p.getString("name"));

		// A freshly opened list must now find the portfolio, since it is public.
		PortfolioListActivity a = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PortfolioListActivity.class));
		Pf.until("in the public list", () -> row(a, "私房一号") > 0);
	}
}
