/*
 * Drives the contest screens under Robolectric, checking that applying records the signed-in
 * user's linked broker account and that the ranking lists every player. Each test signs in through
 * Steps and seeds the shared store with linked accounts, applications or positions. It then opens
 * the contest list, taps its first row and opens the activity that tap started with
 * AppRunner.open. Nothing is asserted until AppRunner.runUntil has polled for the loaded list,
 * toast or row count within its timeout, because all of these arrive asynchronously. The tapped
 * first row is taken to be contest 1, which is the gameId the applications carry.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.GameListActivity;
import com.fenlelin.android.activity.GameRateListActivity;
import com.fenlelin.android.activity.GameStepListActivity;
import com.fenlelin.android.activity.ImportListActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.test.AppRunner;
import com.fenlelin.android.util.update.S_HttpMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ops.InvestOps;

/**
 * Applying for the open contest with the imported broker account; without one the screen asks to import it. The
 * contest's ranking lists its players, each time it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ContestTest {

	@Test
	public void appliesWithTheImportedAccount() throws Exception {
		// The returned user record supplies the userId used later to look up this user's
		// applications in the store.
		JSONObject me = Steps.signIn();
		// Both application tests store a phone number in the app's Configuration before the
		// contest list opens. The ranking tests do not.
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserPhoneNumber("13800138000");
		// Links an account under broker 1 directly in the store. The record's accountId is what
		// the application must end up referencing.
		JSONObject account = InvestOps.link(Steps.store(), me, 1, "880001", "123456");
		GameListActivity games = Steps.start(GameListActivity.class);
		// the app's sync of the linked accounts after an import
		S_HttpMode.UpdateDate(games);
		// Waits up to 10 s for the local BrokerManager to hold exactly one active broker. Without
		// this wait the apply button would see no local account.
		AppRunner.runUntil("the account", () -> BrokerManager.getActiveBrokerlist().size() == 1, 10000);

		ListView list = (ListView) games.findViewById(R.id.list_view);
		// The contest name shows only once the list has loaded, so the first child row exists
		// before it is tapped.
		AppRunner.runUntil("the contests", () -> AppRunner.texts(list).contains("冬季实盘大赛"), 10000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// getNextStartedActivity takes the intent the row click started, and AppRunner.open builds
		// the contest screen from it.
		GameStepListActivity contest = AppRunner.open(shadowOf(games).getNextStartedActivity());
		Button apply = (Button) contest.findViewById(R.id.btn_01);
		assertEquals("报名", apply.getText().toString());
		apply.performClick();
		// Applying goes through the server, so the button text and the store are checked only
		// after the success toast appears.
		AppRunner.runUntil("the application", () -> "报名成功".equals(Steps.toast()), 10000);
		assertEquals("已报名", apply.getText().toString());
		// Exactly one application must exist for this user, for game 1, referencing the linked
		// account and not some other one.
		List<JSONObject> applied = Steps.store().findAll("gameapply", "userId", me.getLong("userId"));
		assertEquals(1, applied.size());
		assertEquals(1L, applied.get(0).getLong("gameId"));
		assertEquals(account.getLong("accountId"), applied.get(0).getLong("brokerAccountId"));
	}

	@Test
	public void withoutAnAccountItAsksForOne() throws Exception {
		// No account is linked here, so the apply click takes the path that asks for an import.
		JSONObject me = Steps.signIn();
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserPhoneNumber("13800138000");
		GameListActivity games = Steps.start(GameListActivity.class);
		ListView list = (ListView) games.findViewById(R.id.list_view);
		AppRunner.runUntil("the contests", () -> AppRunner.texts(list).contains("冬季实盘大赛"), 10000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		GameStepListActivity contest = AppRunner.open(shadowOf(games).getNextStartedActivity());
		contest.findViewById(R.id.btn_01).performClick();
		// The click shows the dialog synchronously, so it can be read straight away without
		// polling.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("参加实盘大赛需要先导入券商账户", shadowOf(ask).getMessage().toString());
		// Confirming the dialog must start the import screen within 5 s.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.runUntilStarted(ImportListActivity.class, 5000);
		// Sending the user off to import must not write an application.
		assertTrue(Steps.store().findAll("gameapply", "userId", me.getLong("userId")).isEmpty());
	}

	@Test
	public void rankingWithTwoPlayersOpensAgain() throws Exception {
		JSONObject me = Steps.signIn();
		// A second investor, who is never signed in, gives the ranking a player other than the
		// current user.
		JSONObject other = Steps.store().addUser(null, "123456", null, "INVESTOR");
		for (JSONObject u : new JSONObject[] { me, other }) {
			JSONObject a = InvestOps.link(Steps.store(), u, 1, "880001", "123456");
			// Applications are written straight into the store rather than through the apply
			// button, so the ranking starts with both players.
			Steps.store().table("gameapply").add(new JSONObject().put("gameId", 1L).put("userId", u.getLong("userId"))
					.put("brokerAccountId", a.getLong("accountId")).put("time", "2026-12-01 10:00:00"));
		}
		GameStepListActivity contest = openContest();
		ListView phases = (ListView) contest.findViewById(R.id.list_view);
		// The phase is opened twice: the second pass checks that a ranking reopened after being
		// finished still loads both players.
		for (int i = 0; i < 2; i++) {
			phases.performItemClick(phases.getChildAt(0), 0, 0);
			GameRateListActivity ranking = AppRunner.open(shadowOf(contest).getNextStartedActivity());
			ListView players = (ListView) ranking.findViewById(R.id.list_view);
			// Uses at least two rather than exactly two, so extra players in the seeded contest do
			// not fail the test.
			AppRunner.runUntil("the players", () -> players.getAdapter().getCount() >= 2, 10000);
			// the rows are taller than the screen: each as the list draws it
			List<String> names = new ArrayList<String>();
			for (int row = 0; row < players.getAdapter().getCount(); row++) {
				// Calling getView with a null convertView inflates every row in turn. This reaches
				// rows that the ListView never lays out as children.
				names.addAll(AppRunner.texts(players.getAdapter().getView(row, null, players)));
			}
			assertTrue(names.containsAll(Arrays.asList(me.getString("displayName"), other.getString("displayName"))));
			// Closes this ranking before the phase is tapped again on the next pass.
			ranking.finish();
		}
	}

	@Test
	public void aPlayerWithoutTradesCanBeTapped() throws Exception {
		JSONObject me = Steps.signIn();
		JSONObject a = InvestOps.link(Steps.store(), me, 1, "880001", "123456");
		// Deletes every position of the account, so this player has no holdings or trades behind
		// its row.
		Steps.store().table("position").removeAll(Steps.store().findAll("position", "brokerAccountId", a.getLong("accountId")));
		Steps.store().table("gameapply").add(new JSONObject().put("gameId", 1L).put("userId", me.getLong("userId"))
				.put("brokerAccountId", a.getLong("accountId")).put("time", "2026-12-01 10:00:00"));
		GameStepListActivity contest = openContest();
		ListView phases = (ListView) contest.findViewById(R.id.list_view);
		phases.performItemClick(phases.getChildAt(0), 0, 0);
		GameRateListActivity ranking = AppRunner.open(shadowOf(contest).getNextStartedActivity());
		ListView players = (ListView) ranking.findViewById(R.id.list_view);
		AppRunner.runUntil("the player", () -> players.getAdapter().getCount() >= 1, 10000);
		int mine = 0;
		// Scans the adapter items until the GamePlayerPojo carrying this account is found. Its
		// index is then used to inflate that player's row.
		while (((GamePlayerPojo) players.getAdapter().getItem(mine)).brokerAccountId != a.getLong("accountId")) {
			mine++;
		}
		View row = players.getAdapter().getView(mine, null, players);
		// Tapping the buy field and the last-trade area of a player without trades must not crash.
		// The assertion below also requires that neither tap starts a screen.
		row.findViewById(R.id.txt_buy).performClick();
		row.findViewById(R.id.layout_last_trade).performClick();
		assertEquals(null, shadowOf(ranking).getNextStartedActivity());
	}

	/** 冬季实盘大赛 opened from the contest list, once its phases are listed. */
	private static GameStepListActivity openContest() {
		// Repeats the application tests' route to the contest, and also waits for the phase list's
		// first child so callers can tap it at once.
		GameListActivity games = Steps.start(GameListActivity.class);
		ListView list = (ListView) games.findViewById(R.id.list_view);
		AppRunner.runUntil("the contests", () -> AppRunner.texts(list).contains("冬季实盘大赛"), 10000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		GameStepListActivity contest = AppRunner.open(shadowOf(games).getNextStartedActivity());
		ListView phases = (ListView) contest.findViewById(R.id.list_view);
		AppRunner.runUntil("the phases", () -> phases.getChildAt(0) != null, 10000);
		return contest;
	}
}
