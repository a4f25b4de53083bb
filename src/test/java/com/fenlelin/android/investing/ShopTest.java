/*
 * Drives the points shop screen as a signed-in user whose credits are set to 120. A recharge good
 * only starts RechargeActivity. A points good goes through PayJifenActivity, which lowers the
 * user's credits and records a merchantbuy row in the server's store. The second test taps a
 * good's row and checks the topic page it opens. Every check waits on shown text through
 * AppRunner.runUntil, because the goods and balances arrive after the screens open.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.daltafen.activity.PayJifenActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.ShopActivity;
import com.fenlelin.android.activity.update.S_TopicInfoShopActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points shop: recharge goods lead to paying, the other goods are bought with points; a good's row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void buysAGoodWithPoints() throws Exception {
		// signIn hands back the user's JSON as the store keeps it, so the 120 set here is the
		// server-side balance, and the same object is read back after the purchase.
		JSONObject me = Steps.signIn().put("credits", 120);
		// the points the app keeps from signing in
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserJifen(120);
		ShopActivity shop = Steps.start(ShopActivity.class);
		View pages = shop.findViewById(R.id.view_pager3);
		AppRunner.runUntil("the goods", () -> AppRunner.texts(pages).contains("积分充值100"), 10000);
		// The recharge good's button must only start RechargeActivity; the started intent is taken
		// from the shadow's queue, so nothing is opened.
		Steps.withText(pages, "充值").performClick();
		Intent recharge = shadowOf(shop).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());

		// txt_shop02 switches the pager to the points goods, so the wait targets a good that only
		// that page lists.
		shop.findViewById(R.id.txt_shop02).performClick();
		AppRunner.runUntil("the points goods", () -> AppRunner.texts(pages).contains("实盘诊断报告"), 10000);
		Steps.withText(pages, "兑换").performClick();
		PayJifenActivity pay = AppRunner.open(shadowOf(shop).getNextStartedActivity());
		AppRunner.runUntil("the balance", () -> AppRunner.texts(pay.getWindow().getDecorView()).contains("可用余额:120积分"), 10000);
		pay.findViewById(R.id.btn_buy).performClick();
		AppRunner.runUntil("the purchase", () -> "购买成功".equals(Steps.toast()), 10000);
		// 120 credits minus the good's 50-point price leaves 70.
		assertEquals(70, me.getInt("credits"));
		// The first merchantbuy row for this user must name the points good just bought, merId
		// 201.
		assertEquals(201, Steps.store().findAll("merchantbuy", "userId", me.getLong("userId")).get(0).getInt("merId"));
	}

	@Test
	public void aGoodOpensItsPage() throws Exception {
		Steps.signIn();
		ShopActivity shop = Steps.start(ShopActivity.class);
		View pages = shop.findViewById(R.id.view_pager3);
		AppRunner.runUntil("the goods", () -> AppRunner.texts(pages).contains("积分充值100"), 10000);
		((View) Steps.withText(pages, "积分充值100").getParent()).findViewById(R.id.itemlayout).performClick();
		S_TopicInfoShopActivity page = AppRunner.open(shadowOf(shop).getNextStartedActivity());
		View shown = page.getWindow().getDecorView();
		AppRunner.runUntil("the good's topic", () -> AppRunner.texts(shown).contains("100积分"), 10000);
		assertEquals(true, AppRunner.texts(shown).contains("积分充值100"));
	}
}
