/*
 * Checks the comments screen of a portfolio created in setUp. In the first test a fan subscribes
 * through the API, posts two rated comments, and then another user reads both, newest first, with
 * no comment box. The second test opens the screen as subscribed for a user the server has no
 * subscription for. The post is refused, and the text stays in the box. Sends are made only after
 * the first page has loaded, because the screen ignores a send until then.
 */
package com.fenlelin.android.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.daltafen.activity.PortfolioCommentActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A portfolio's rated comments, two from one subscriber; only subscribers post. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioCommentTest {
	/**
	 * These are set fresh before each test; every test works on this owner's single portfolio.
	 */
	JSONObject owner;
	long porId;

	@Before
	public void setUp() throws Exception {
		// The reset comes before any user or portfolio is made, so each test starts from an empty
		// store.
		AppRunner.reset("portfolio-phone");
		owner = Pf.user(0);
		porId = Pf.portfolio(owner, "稳健一号", 100000);
	}

	/**
	 * The subscribed flag only decides whether the comment box shows. The server still decides
	 * whether a post is accepted, as the refusal test shows by passing 1 for a user without a
	 * subscription.
	 */
	PortfolioCommentActivity open(int subscribed) {
		// as S_JumpActivityUtil.showPortfolioCommentActivity starts it from the detail screen
		return AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PortfolioCommentActivity.class)
				.putExtra("portfolioId", (int) porId).putExtra("subscribed", subscribed));
	}

	@Test
	public void subscriberRatesAndCommentsAndEveryoneSeesIt() throws Exception {
		JSONObject fan = Pf.user(500);
		// The subscription goes straight through the API with merchantId 301, so the server holds
		// it before the screen opens.
		JSONObject r = Pf.send(fan, "MobileSubscribePortfolio", new JSONObject().put("merchantId", 301).put("portfolioId", porId));
		assertEquals("SUCCESS", r.getString("returnType"));
		Pf.signIn(fan);
		PortfolioCommentActivity a = open(1);
		// the screen ignores a send while its first page loads: wait for the empty list
		Pf.until("no comments yet", () -> a.findViewById(R.id.img_data).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_comment).getVisibility());
		((RatingBar) a.findViewById(R.id.ratingbar)).setRating(4);
		((EditText) a.findViewById(R.id.edt_comment)).setText("调仓很稳");
		a.findViewById(R.id.img_send).performClick();
		ListView rows = (ListView) a.findViewById(R.id.list_view);
		// the screen's tasks one by one, up to the answer that puts the comment in the list
		long end = System.currentTimeMillis() + 15000;
		// Main-looper tasks run one at a time, with a 10 ms sleep when the looper is idle so
		// background answers can post. The loop stops at the first adapter row or after 15 s.
		// Stepping lets the test act before the list's next-page request is handled.
		while (rows.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// Exactly one stored comment shows that the first send reached the server once.
		assertEquals(1, Pf.store().findAll("porcomments", "portfolioId", porId).size());
		// the list draws the new row, which asks for the next page, and the subscriber sends a second one meanwhile
		assertTrue(Pf.shows(rows.getAdapter().getView(0, null, rows), "调仓很稳"));
		((RatingBar) a.findViewById(R.id.ratingbar)).setRating(5);
		((EditText) a.findViewById(R.id.edt_comment)).setText("仓位有点重");
		// This second send goes out while the next-page request started by drawing the first row
		// may still be pending.
		a.findViewById(R.id.img_send).performClick();
		Pf.until("second comment stored", () -> Pf.store().findAll("porcomments", "portfolioId", porId).size() == 2);
		// The list must show the newest comment first, while the store keeps them in posting order
		// (checked next).
		Pf.until("second comment listed first", () -> Pf.shows(rows.getAdapter().getView(0, null, rows), "仓位有点重"));
		List<JSONObject> stored = Pf.store().findAll("porcomments", "portfolioId", porId);
		assertEquals("调仓很稳", stored.get(0).getString("content"));
		assertEquals(4, stored.get(0).getInt("gradeScore"));
		assertEquals("仓位有点重", stored.get(1).getString("content"));
		assertEquals(5, stored.get(1).getInt("gradeScore"));

		// another user, not subscribed, reads it but has no comment box
		Pf.signIn(Pf.user(0));
		PortfolioCommentActivity b = open(0);
		ListView list = (ListView) b.findViewById(R.id.list_view);
		Pf.until("comments loaded", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, b.findViewById(R.id.layout_comment).getVisibility());
		list.layout(0, 0, 480, 800);
		// Other readers must also see the comments newest first.
		assertTrue(Pf.shows(list.getAdapter().getView(0, null, list), "仓位有点重"));
		assertTrue(Pf.shows(list.getAdapter().getView(1, null, list), "调仓很稳"));
	}

	@Test
	public void nonSubscriberIsRefusedAndKeepsTheText() throws Exception {
		// a screen opened as subscribed while the server holds no subscription for this user
		Pf.signIn(Pf.user(0));
		// The screen is opened with subscribed 1 so the comment box shows, even though the server
		// has no subscription for this user.
		PortfolioCommentActivity a = open(1);
		// the screen ignores a send while its first page loads: wait for the empty list
		Pf.until("no comments yet", () -> a.findViewById(R.id.img_data).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_comment).getVisibility());
		((EditText) a.findViewById(R.id.edt_comment)).setText("hello");
		a.findViewById(R.id.img_send).performClick();
		Pf.until("refusal", () -> String.valueOf(Pf.toast()).contains("订阅后才能评论"));
		// After the refusal the typed text must stay in the box and nothing must be stored.
		assertEquals("hello", ((EditText) a.findViewById(R.id.edt_comment)).getText().toString());
		assertTrue(Pf.store().findAll("porcomments", "portfolioId", porId).isEmpty());
	}
}
