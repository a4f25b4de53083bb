/*
 * Searches securities by typed code and checks the result list and the watchlist. search() starts
 * the screen, waits until the list has an adapter, and types the key. It then advances the main
 * looper 200 ms so the search delay elapses. A plus tap on the first result must close the screen
 * and store one watchlist row. An unknown code must show the empty-result view with an empty
 * adapter.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.SearchSecurityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Searching securities by code (the suggest stand-in) and adding one to the watchlist. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private SearchSecurityActivity search(String key) throws Exception {
		SearchSecurityActivity s = Drive.start(SearchSecurityActivity.class, new Intent());
		// Typing before the adapter exists could trigger a search whose results have nowhere to
		// show.
		Drive.until(() -> ((ListView) s.findViewById(R.id.list_result)).getAdapter() != null, 5000);
		((EditText) s.findViewById(R.id.edt_search)).setText(key);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the pause after typing starts the search
		return s;
	}

	@Test
	public void findsAStockAndAddsItToTheWatchlist() throws Exception {
		JSONObject user = Drive.signIn();
		SearchSecurityActivity s = search("600000");
		ListView list = (ListView) s.findViewById(R.id.list_result);
		Drive.until(() -> Drive.shows(list, "浦发银行"), 10000);
		// getChildAt(0) works only once the row is laid out, which the wait for the name before it
		// ensures.
		View row = list.getChildAt(0);
		row.findViewById(R.id.img_plus).performClick();
		// Closing the screen is the signal that the add finished, so the store is read only after
		// it.
		Drive.until(() -> s.isFinishing(), 10000);
		List<JSONObject> watch = Drive.store().findAll("watchlist", "userId", user.getLong("userId"));
		assertEquals(1, watch.size());
		assertEquals("sh600000", watch.get(0).getString("symbol"));
	}

	@Test
	public void unknownCodeShowsNoResult() throws Exception {
		Drive.signIn();
		SearchSecurityActivity s = search("999999");
		View none = s.findViewById(R.id.txt_no_result);
		Drive.until(() -> none.getVisibility() == View.VISIBLE, 10000);
		// Both the visible view and the empty adapter are checked, so stale rows cannot pass.
		assertTrue(((ListView) s.findViewById(R.id.list_result)).getAdapter().isEmpty());
	}
}
