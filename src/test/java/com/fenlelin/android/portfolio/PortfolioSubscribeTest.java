/*
 * Checks subscribing to a portfolio with points from its detail screen. A fan with 200 credits
 * opens the owner's portfolio and goes to the subscription shop. The 300-point month card is
 * refused and offers the points shop, and the 100-point week card is bought. The server must
 * deduct 100 and store a porsubs row. The fan's own subscription list must then show the owner,
 * and so must the fan's list as another user sees it.
 */
package com.fenlelin.android.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.PorShopActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.update.S_HeSubscriptionActivity;
import com.fenlelin.android.activity.update.S_MySubscriptionActivity;
import com.fenlelin.android.activity.update.S_PortfolioDetailActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fan subscribes to a portfolio with points from its detail screen (a card above his points is refused); his and others' subscription lists show it. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioSubscribeTest {

	/** Taps the card at the position (laid out first: a tap re-binds the cards). */
	static void tap(RecyclerView cards, int position) {
		// The cards are measured and laid out before each tap, because a tap re-binds them.
		// findViewHolderForAdapterPosition only finds a holder for a position that was laid out.
		cards.measure(0, 0);
		cards.layout(0, 0, 1440, 400);
		cards.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	@Test
	public void fanSubscribesWithPointsAndTheSubscriptionIsListed() throws Exception {
		AppRunner.reset("portfolio-phone");
		JSONObject owner = Pf.user(0);
		long porId = Pf.portfolio(owner, "稳健一号", 100000);
		// 200 credits is above the 100-point week card and below the 300-point month card.
		JSONObject fan = Pf.user(200);
		Pf.signIn(fan);
		S_PortfolioDetailActivity d = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_PortfolioDetailActivity.class)
				.putExtra("portfolioId", porId));
		TextView state = (TextView) d.findViewById(R.id.porStateName);
		// For a visitor the state text starts with the subscribe prefix once the overview has
		// loaded.
		Pf.until("overview loaded", () -> state.getText().toString().startsWith("订阅("));
		// for a visitor the bottom button is the subscription shop
		d.findViewById(R.id.botLayout4).performClick();
		PorShopActivity shop = Pf.follow(d, PorShopActivity.class);
		RecyclerView cards = (RecyclerView) shop.findViewById(R.id.recycler_view);
		// the screen puts a made-up trial card before the server's week and month cards
		Pf.until("cards loaded", () -> cards.getAdapter().getItemCount() == 3);
		// the month card (300 points) is more than he has: the buy button is off, the points shop is offered
		tap(cards, 2);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.deficiencyfIntegralLayout).getVisibility());
		// With too few points the buy button is not clickable, and the shortage notice is shown
		// instead.
		assertFalse(shop.findViewById(R.id.btn).isClickable());
		shop.findViewById(R.id.shopPoint).performClick();
		// The points-shop link must start RechargeActivity.
		assertEquals(RechargeActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		// the week card (100 points)
		tap(cards, 1);
		assertTrue(shop.findViewById(R.id.btn).isClickable());
		assertEquals("100", ((TextView) shop.findViewById(R.id.needPoints)).getText().toString());
		int credits = fan.getInt("credits");
		// myPoints must show the fan's current credits as the store holds them.
		assertEquals(credits + "", ((TextView) shop.findViewById(R.id.myPoints)).getText().toString());
		shop.findViewById(R.id.btn).performClick();
		Pf.until("subscribed", () -> shop.isFinishing());
		// The server deducts the card's 100 points and stores a porsubs row linking the fan to
		// this portfolio.
		assertEquals(credits - 100, fan.getInt("credits"));
		assertEquals(porId, Pf.store().find("porsubs", "userId", fan.getLong("userId")).getLong("portfolioId"));

		// his own subscriptions (from the "me" tab)
		S_MySubscriptionActivity my = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_MySubscriptionActivity.class));
		// The fan's list must show the owner's display name and the in-progress status.
		Pf.until("in my subscriptions", () -> Pf.shows(my, owner.getString("displayName")) && Pf.shows(my, "进行中"));
		// another user opens the fan's subscriptions from the fan's home page
		Pf.signIn(Pf.user(0));
		S_HeSubscriptionActivity his = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_HeSubscriptionActivity.class)
				.putExtra("userId", fan.getLong("userId")));
		Pf.until("in his subscriptions", () -> Pf.shows(his, owner.getString("displayName")));
	}
}
