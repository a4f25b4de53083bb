/*
 * Each test starts from a cleared server store and signs in. investor() creates a user with a
 * broker-side account holding cash and stocks, then links it. The tests check the yield ranking's
 * order and its week, month and year rates, a stock's holders and their weights, the contest
 * list's application states, and the shared screenshot's content link. Helpers find a RecyclerView
 * anywhere below a view and read a row's name and yield number from a freshly built list row.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.GameListActivity;
import com.fenlelin.android.activity.RankActivity;
import com.fenlelin.android.activity.RateRankActivity;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.pojo.update.S_BarPojo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import standin.CodeTable;
import standin.ops.InvestOps;

/**
 * The yield ranking of imported accounts with its week, month and year rates, a stock's holders with their
 * weights, and the trading contests open for applying.
 */
@RunWith(RobolectricTestRunner.class)
public class RankAndContestTest {

	/** the rankings count every imported account the stand-in holds: each test starts from an empty one */
	@Before
	public void emptyServer() {
		Drive.store().clear();
	}

	/** A new investor whose own broker account (its cash; holdings: symbol, quantity, cost, day bought) is imported. */
	private static JSONObject investor(double cash, Object[]... holdings) throws Exception {
		// The user gets the INVESTOR role; the broker side and the link below tie the holdings to
		// this user.
		JSONObject u = Drive.store().addUser(null, "123456", null, "INVESTOR");
		JSONArray h = new JSONArray();
		// Each holding becomes a nested JSONArray [symbol, quantity, cost, day], e.g. ["sh600000",
		// 1000, 8.0, day].
		for (Object[] x : holdings) {
			h.put(new JSONArray(Arrays.asList(x)));
		}
		// The account number is "77" followed by the userId, e.g. userId 5 gives "775", so each
		// investor gets its own number.
		String no = "77" + u.getLong("userId");
		// brokerId 1, the number and the password here must match what InvestOps.link is given
		// next, or the import cannot find this account.
		Drive.store().table("brokerside").add(new JSONObject().put("brokerId", 1).put("accountNum", no).put("accountPwd", "123456")
				.put("balance", cash).put("holdings", h));
		InvestOps.link(Drive.store(), u, 1, no, "123456");
		return u;
	}

	/**
	 * Depth-first: returns the first RecyclerView met in pre-order below v, or null when there is
	 * none.
	 */
	private static RecyclerView recycler(View v) {
		if (v instanceof RecyclerView) {
			return (RecyclerView) v;
		}
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before any
		// cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** the name and the yield ("12.34%\n收益率") the list's row i shows (the rows are taller than the screen) */
	private static String[] row(ListView list, int i) {
		// Splitting on "%" keeps the number: "12.34%\n收益率" gives "12.34".
		View r = list.getAdapter().getView(i, null, list);
		return new String[] { String.valueOf(((TextView) r.findViewById(R.id.txt_name)).getText()),
				String.valueOf(((TextView) r.findViewById(R.id.txt_data)).getText()).split("%")[0] };
	}

	@Test
	public void rankingListsTheImportedAccountsByYield() throws Exception {
		// Two users, each with a linked account, so the ranking must show exactly two rows.
		JSONObject other = Drive.signIn();
		InvestOps.link(Drive.store(), other, 2, "660001", "654321");
		JSONObject user = Drive.signIn();
		Drive.linkAccount(user);
		RateRankActivity rank = Drive.start(RateRankActivity.class, new Intent());
		ListView list = (ListView) rank.findViewById(R.id.list_view);
		Drive.until(() -> list.getAdapter().getCount() == 2, 10000);
		String[] first = row(list, 0), second = row(list, 1);
		// Names are compared as sets because the row order depends on the yields.
		assertEquals(new HashSet<String>(Arrays.asList(user.getString("displayName"), other.getString("displayName"))),
				new HashSet<String>(Arrays.asList(first[0], second[0])));
		// Descending order: the first row's yield is at least the second's.
		assertTrue(Double.parseDouble(first[1]) >= Double.parseDouble(second[1]));
	}

	@Test
	public void aSharedScreenshotGoesAsALinkTheChosenAppCanRead() throws Exception {
		Drive.signIn();
		RankActivity rank = Drive.start(RankActivity.class, new Intent().putExtra("rank", 80.0).putExtra("rate", 12.5));
		rank.findViewById(R.id.btn_02).performClick();
		// The started activity is the chooser; its EXTRA_INTENT is the ACTION_SEND intent that
		// BaiduShareUtil.send built.
		Intent send = shadowOf(rank).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", shot.getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// the link resolves, through the app's file provider, to the picture written
		try (Cursor c = rank.getContentResolver().query(shot, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("share_screen.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertTrue(c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
		}
	}

	@Test
	public void contestsShowWhetherTheyTakeApplications() throws Exception {
		Drive.signIn();
		GameListActivity games = Drive.start(GameListActivity.class, new Intent());
		ListView list = (ListView) games.findViewById(R.id.list_view);
		// Waiting for one known contest's name makes sure the list has loaded before both states
		// are checked.
		Drive.until(() -> Drive.shows(list, "冬季实盘大赛"), 10000);
		assertTrue(Drive.shows(list, "报名中"));
		assertTrue(Drive.shows(list, "报名结束"));
	}

	@Test
	public void weekMonthAndYearRatesAreEachOverTheirOwnPeriod() throws Exception {
		Drive.signIn();
		LocalDate today = LocalDate.now();
		// Bought 3, 20 and 200 days ago: the first is inside a week, the second inside a month but
		// not a week, the third inside a year only. Each period therefore covers a different set
		// of trades.
		investor(10000, new Object[] { "sh600000", 1000, 8.0, today.minusDays(3).toString() },
				new Object[] { "sz000001", 1000, 9.0, today.minusDays(20).toString() },
				new Object[] { "sh600036", 500, 30.0, today.minusDays(200).toString() });
		RateRankActivity rank = Drive.start(RateRankActivity.class, new Intent());
		ListView list = (ListView) rank.findViewById(R.id.list_view);
		Drive.until(() -> list.getAdapter().getCount() == 1, 10000);
		// a tap on the rate shows the next one: all-time, week, month, year
		String[] rates = new String[4];
		// The row is rebuilt on each pass because every tap changes which rate it shows.
		for (int i = 0; i < 4; i++) {
			TextView data = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_data);
			rates[i] = data.getText().toString();
			data.performClick();
		}
		assertTrue(rates[1].endsWith("周收益率") && rates[2].endsWith("月收益率") && rates[3].endsWith("年收益率"));
		for (int i = 0; i < 4; i++) {
			// Only the number before "%" is kept, so the label cannot make the values differ.
			rates[i] = rates[i].split("%")[0];
		}
		// Three distinct values: each period is computed over its own span.
		assertEquals(3, new HashSet<String>(Arrays.asList(rates[1], rates[2], rates[3])).size());
		// every trade is within the year
		assertEquals(rates[0], rates[3]);
	}

	@Test
	public void holdersShowHowHeavilyTheyHoldTheStock() throws Exception {
		Drive.signIn();
		// p is today's close, so each holding of 1000 shares costs and is worth 1000p.
		double p = CodeTable.today(CodeTable.find("sh600000")).close;
		Object[] held = { "sh600000", 1000, p, LocalDate.now().minusDays(30).toString() };
		// Cash 9000p, 1000p and 0 give stock shares of 1000p/10000p = 10%, 1000p/2000p = 50% and
		// 100% of the total, expected as 轻仓, 半仓 and 重仓.
		JSONObject light = investor(9000 * p, held), half = investor(1000 * p, held), heavy = investor(0, held);
		S_BarPojo bar = new S_BarPojo();
		bar.name = "浦发银行";
		bar.symbol = "sh600000";
		S_SingleStockActivity stock = Drive.start(S_SingleStockActivity.class, new Intent().putExtra("bar", bar));
		RecyclerView list = recycler(stock.findViewById(R.id.contentLayout));
		Drive.until(() -> list.getAdapter().getItemCount() == 3, 10000);
		Map<String, String> weights = new HashMap<String, String>();
		for (int i = 0; i < 3; i++) {
			// Creating and binding a holder for each position reads every row, whichever rows the
			// list has laid out.
			RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
			list.getAdapter().bindViewHolder(row, i);
			weights.put(((TextView) row.itemView.findViewById(R.id.displayName)).getText().toString(),
					((TextView) row.itemView.findViewById(R.id.weight)).getText().toString());
		}
		assertEquals("轻仓", weights.get(light.getString("displayName")));
		assertEquals("半仓", weights.get(half.getString("displayName")));
		assertEquals("重仓", weights.get(heavy.getString("displayName")));
	}
}
