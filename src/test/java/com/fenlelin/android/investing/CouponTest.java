/*
 * Walks through the free trial card flow. A certified investor saves a public portfolio with a
 * remote command. A second user then signs in, claims the card on an empty cards screen, and
 * spends it on that portfolio. Claiming a second card must lead to the broker list and leave the
 * coupon count at one.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.update.S_MeCardsListActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.test.AppRunner;
import com.fenlelin.android.util.PushServerUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The free trial card: taken once, listed as usable, used on a portfolio it subscribes; a second one needs a broker account. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Test
	public void takesTheFreeCardOnceAndSubscribesWithIt() throws Exception {
		// a certified master's public portfolio
		JSONObject master = Steps.store().addUser(null, "123456", "老股民", "INVESTOR").put("isCertification", 1);
		// The portfolio is saved with the master's token passed explicitly. The reply's returnCode
		// is itself a JSON string, which carries the por_id that the subscription is later checked
		// against.
		JSONObject saved = new JSONObject(PushServerUtil.sendRemoteCommand("MobileSavePortfolio", new JSONObject().put("name", "稳健一号")
				.put("start_cash", "100000").put("desc", "d").put("style", "稳健").put("period", "短线").put("privacy", "PUBLIC")
				.put("unitPrice", 1.0).toString(), master.getString("upbaatoken"), 5000));
		long porId = new JSONObject(saved.getString("returnCode")).getLong("por_id");
		// Signing in comes after the portfolio is saved, so the screens that follow act as the
		// subscriber.
		long userId = Steps.signIn().getLong("userId");
		// as the portfolio shop opens it (S_JumpActivityUtil.showS_MeCardsListActivity(.., 1, 0, ""))
		S_MeCardsListActivity cards = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_MeCardsListActivity.class)
				.putExtra("modeType", 1).putExtra("porId", 0L).putExtra("proName", ""));
		View content = cards.findViewById(R.id.contentLayout);
		// On a fresh user the empty layout becomes visible once loading ends. Waiting for it keeps
		// the claim click from racing the first load.
		AppRunner.runUntil("the empty list", () -> cards.findViewById(R.id.nullLayout).getVisibility() == View.VISIBLE, 10000);

		cards.findViewById(R.id.btn).performClick();
		AppRunner.runUntil("the card", () -> AppRunner.texts(content).contains("实盘免费体验卡"), 10000);
		// The toast is read only after the card text appears, so it belongs to the claim and not
		// to the load.
		assertEquals("成功领取实盘免费体验卡", Steps.toast());
		List<JSONObject> coupons = Steps.store().findAll("coupon", "userId", userId);
		assertEquals(1, coupons.size());
		Steps.withText(content, "使用").performClick();
		Intent use = shadowOf(cards).getNextStartedActivity();
		assertEquals(S_ProtfolioListActivity.class.getName(), use.getComponent().getClassName());
		// The chosen card's couponId must travel as an extra to the portfolio picker.
		assertEquals(coupons.get(0).getLong("couponId"), use.getLongExtra("couponId", 0));
		// the card subscribes the chosen portfolio
		S_ProtfolioListActivity portfolios = AppRunner.open(use);
		View root = portfolios.getWindow().getDecorView();
		AppRunner.runUntil("the portfolios", () -> Steps.withText(root, "稳健一号") != null, 10000);
		View row = Steps.withText(root, "稳健一号");
		// Climbs from the matched text view up to the proLayout row, because the row is what
		// carries the click that offers the exchange.
		while (row.getId() != R.id.proLayout) {
			row = (View) row.getParent();
		}
		row.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.runUntil("the exchange", () -> "兑换成功".equals(Steps.toast()), 10000);
		assertEquals(porId, Steps.store().findAll("porsubs", "userId", userId).get(0).getLong("portfolioId"));
		// The coupon record fetched before the exchange is expected to read merStatus 1
		// afterwards.
		assertEquals(1, coupons.get(0).getInt("merStatus"));

		// one free card only: asking again leads to linking a broker account
		cards.findViewById(R.id.btn).performClick();
		// Each poll takes the next started intent and succeeds only when it targets
		// BrokerListActivity. Any other intents are consumed on the way.
		AppRunner.runUntil("the broker list", () -> {
			Intent next = shadowOf(cards).getNextStartedActivity();
			return next != null && BrokerListActivity.class.getName().equals(next.getComponent().getClassName());
		}, 10000);
		// The refused second claim must not add a coupon.
		assertEquals(1, Steps.store().findAll("coupon", "userId", userId).size());
	}
}
