/*
 * Exercises the points purchase screen after sign-in. The first test taps a preset amount and
 * pays, then waits for the failure toast. It expects one unpaid order in the store and no credits
 * added. The second test clears the count and expects a local refusal toast with no wait, showing
 * that nothing is sent.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.RechargeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Buying points with Alipay; the payment stand-in answers unpaid, so no points come. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@Test
	public void unpaidOrderBringsNoPoints() throws Exception {
		JSONObject user = Drive.signIn();
		RechargeActivity recharge = Drive.start(RechargeActivity.class, new Intent());
		// The buttons get their listeners only after loading, so a click before that would do
		// nothing.
		Drive.until(() -> recharge.findViewById(R.id.btn_02).hasOnClickListeners(), 5000);
		recharge.findViewById(R.id.btn_02).performClick();
		// Tapping the preset button must fill the count field with 100.
		assertEquals("100", ((EditText) recharge.findViewById(R.id.edt_buy_count)).getText().toString());
		recharge.findViewById(R.id.btn_pay_ali).performClick();
		Drive.until(() -> "支付失败".equals(Drive.toast()), 10000);

		List<JSONObject> orders = Drive.store().findAll("creditorder", "userId", user.getLong("userId"));
		assertEquals(1, orders.size());
		assertEquals("UNPAID", orders.get(0).getString("orderStatus"));
		// Credits must stay 0, so points are added only for a paid order.
		assertEquals(0, Drive.store().userById(user.getLong("userId")).getInt("credits"));
	}

	@Test
	public void emptyCountIsRefused() throws Exception {
		Drive.signIn();
		RechargeActivity recharge = Drive.start(RechargeActivity.class, new Intent());
		// The test waits for the pay button's listener so that the click reaches the validation.
		Drive.until(() -> recharge.findViewById(R.id.btn_pay_ali).hasOnClickListeners(), 5000);
		((EditText) recharge.findViewById(R.id.edt_buy_count)).setText("");
		recharge.findViewById(R.id.btn_pay_ali).performClick();
		assertEquals("请输入正确的购买数量", Drive.toast());
	}
}
