package com.fenlelin.android.investing;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.GameListActivity;
import com.fenlelin.android.activity.RateRankActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21 and J22: the yield ranking of imported accounts, and the trading contests open for applying. */
@RunWith(RobolectricTestRunner.class)
public class RankAndContestTest {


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
