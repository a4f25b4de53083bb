package com.fenlelin.android.investing2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.update.S_MeCardsListActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J24: the free trial card: taken once, listed as usable, used on a portfolio from the list; a second one needs a broker account. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Test
	public void takesTheFreeCardOnce() throws Exception {
		long userId = Steps.signIn().getLong("userId");
		// as the portfolio shop opens it (S_JumpActivityUtil.showS_MeCardsListActivity(.., 1, 0, ""))
		S_MeCardsListActivity cards = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), S_MeCardsListActivity.class)
				.putExtra("modeType", 1).putExtra("porId", 0L).putExtra("proName", ""));
		View content = cards.findViewById(R.id.contentLayout);
		AppRunner.runUntil("the empty list", () -> cards.findViewById(R.id.nullLayout).getVisibility() == View.VISIBLE, 10000);

		cards.findViewById(R.id.btn).performClick();
		AppRunner.runUntil("the card", () -> AppRunner.texts(content).contains("实盘免费体验卡"), 10000);
		assertEquals("成功领取实盘免费体验卡", Steps.toast());
		List<JSONObject> coupons = Steps.store().findAll("coupon", "userId", userId);
		assertEquals(1, coupons.size());
		Steps.withText(content, "使用").performClick();
		Intent use = shadowOf(cards).getNextStartedActivity();
		assertEquals(S_ProtfolioListActivity.class.getName(), use.getComponent().getClassName());
		assertEquals(coupons.get(0).getLong("couponId"), use.getLongExtra("couponId", 0));

		// one free card only: asking again leads to linking a broker account
		cards.findViewById(R.id.btn).performClick();
		AppRunner.runUntil("the broker list", () -> {
			Intent next = shadowOf(cards).getNextStartedActivity();
			return next != null && BrokerListActivity.class.getName().equals(next.getComponent().getClassName());
		}, 10000);
		assertEquals(1, Steps.store().findAll("coupon", "userId", userId).size());
	}
}
