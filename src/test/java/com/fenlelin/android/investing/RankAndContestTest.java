package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.GameListActivity;
import com.fenlelin.android.activity.RateRankActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import standin.ops.InvestOps;

/** J21 and J22: the yield ranking of imported accounts, and the trading contests open for applying. */
@RunWith(RobolectricTestRunner.class)
public class RankAndContestTest {

	/** the name and the yield ("12.34%\n收益率") the list's row i shows (the rows are taller than the screen) */
	private static String[] row(ListView list, int i) {
		View r = list.getAdapter().getView(i, null, list);
		return new String[] { String.valueOf(((TextView) r.findViewById(R.id.txt_name)).getText()),
				String.valueOf(((TextView) r.findViewById(R.id.txt_data)).getText()).split("%")[0] };
	}

	@Test
	public void rankingListsTheImportedAccountsByYield() throws Exception {
		JSONObject other = Drive.signIn();
		InvestOps.link(Drive.store(), other, 2, "660001", "654321");
		JSONObject user = Drive.signIn();
		Drive.linkAccount(user);
		RateRankActivity rank = Drive.start(RateRankActivity.class, new Intent());
		ListView list = (ListView) rank.findViewById(R.id.list_view);
		Drive.until(() -> list.getAdapter().getCount() == 2, 10000);
		String[] first = row(list, 0), second = row(list, 1);
		assertEquals(new HashSet<String>(Arrays.asList(user.getString("displayName"), other.getString("displayName"))),
				new HashSet<String>(Arrays.asList(first[0], second[0])));
		assertTrue(Double.parseDouble(first[1]) >= Double.parseDouble(second[1]));
	}

	@Test
	public void contestsShowWhetherTheyTakeApplications() throws Exception {
		Drive.signIn();
		GameListActivity games = Drive.start(GameListActivity.class, new Intent());
		ListView list = (ListView) games.findViewById(R.id.list_view);
		Drive.until(() -> Drive.shows(list, "冬季实盘大赛"), 10000);
		assertTrue(Drive.shows(list, "报名中"));
		assertTrue(Drive.shows(list, "报名结束"));
	}
}
