/*
 * Checks the create-portfolio form and the points purchase. createForm fills every field except
 * the name, and save types a name and taps save. The form's toasts must show the name-length rule,
 * then the price rule, then the capital minimum. A valid save must store a private portfolio and
 * offer a dialog whose positive button opens the buy screen for it. A points purchase by a user
 * with 30 credits must lead to RechargeActivity without charging.
 */
package com.fenlelin.android.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.daltafen.activity.CreatePortfolioActivity;
import com.daltafen.activity.EditPorBuyPosActivity;
import com.daltafen.activity.PayJifenActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The create form's limits and a create that offers to buy at once; a points purchase with too few points. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRulesTest {

	@Before
	public void setUp() {
		AppRunner.reset("portfolio-phone");
	}

	/**
	 * createForm waits until the capital line shows the user's capital, so the screen has its data
	 * before any field is set. The two choice buttons get their text directly instead of going
	 * through the dialogs.
	 */
	CreatePortfolioActivity createForm(JSONObject u) throws Exception {
		Pf.signIn(u);
		CreatePortfolioActivity a = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), CreatePortfolioActivity.class));
		Pf.until("capital shown", () -> Pf.shows(a, "个人总资金:" + u.getInt("capital") + "元"));
		((EditText) a.findViewById(R.id.edt_por_descripe)).setText("长线价值投资");
		// the two choice dialogs write the choice on their buttons
		((Button) a.findViewById(R.id.btn_por_type)).setText("稳健型");
		((Button) a.findViewById(R.id.btn_expect_pos)).setText("长线");
		((EditText) a.findViewById(R.id.edt_price)).setText("5");
		return a;
	}

	void save(CreatePortfolioActivity a, String name) {
		((EditText) a.findViewById(R.id.edt_por_name)).setText(name);
		a.findViewById(R.id.txt_save).performClick();
	}

	@Test
	public void createFormLimitsAndCreate() throws Exception {
		// With 200000 capital, only the name, the price and the capital checks below are
		// exercised.
		CreatePortfolioActivity a = createForm(Pf.user(0).put("capital", 200000));
		// The name has 11 characters, one over the 10-character limit, so the save stops at the
		// name check.
		save(a, "一二三四五六七八九十一");
		assertEquals("组合名字不能超过10个字符", Pf.toast());
		((EditText) a.findViewById(R.id.edt_price)).setText("0.5");
		save(a, "价值一号");
		// The name is valid now, so the next check to fail is the price of 0.5.
		assertEquals("组合价格必须大于1", Pf.toast());
		((EditText) a.findViewById(R.id.edt_price)).setText("5");
		save(a, "价值一号");
		// With valid fields the create goes to the server, so the success toast is waited for
		// rather than read at once.
		Pf.until("created", () -> "组合创建成功".equals(Pf.toast()));
		JSONObject p = Pf.store().find("portfolios", "name", "价值一号");
		// A start_cash of 50000 is what the server stores for the 200000 capital set above; a new
		// portfolio is PRIVATE and keeps the entered price.
		assertEquals(50000, p.getInt("start_cash"));
		assertEquals("PRIVATE", p.getString("privacy"));
		assertEquals(5.0, p.getDouble("price"), 0);
		// it offers to buy at once: 取消 and 确定, and 确定 opens the buy screen of the new portfolio
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("确定", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent toBuy = AppRunner.runUntilStarted(EditPorBuyPosActivity.class, 5000);
		// The buy screen must be started for the portfolio just created.
		assertEquals(p.getLong("por_id"), toBuy.getLongExtra("porId", 0));
		EditPorBuyPosActivity buy = AppRunner.open(toBuy);
		assertTrue(Pf.shows(buy, "价值一号"));

		// a user whose capital is under the 10000 minimum cannot fund a portfolio
		CreatePortfolioActivity poor = createForm(Pf.user(0).put("capital", 5000));
		save(poor, "小号");
		assertEquals("建仓资金至少需要10000", Pf.toast());
	}

	@Test
	public void tooFewPointsLeadsToRecharge() throws Exception {
		JSONObject u = Pf.user(30);
		Pf.signIn(u);
		// as AdapterGoods opens it for a points good (merId 201, 50 points)
		PayJifenActivity a = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PayJifenActivity.class)
				.putExtra("goods_name", "实盘诊断报告").putExtra("goods_price", 50.0).putExtra("goods_id", 201)
				.putExtra("goods_type", "GOODS").putExtra("por_id", 0L));
		// The balance shown is the 30 given above, under the good's 50-point price.
		Pf.until("balance shown", () -> Pf.shows(a, "可用余额:30积分"));
		a.findViewById(R.id.btn_buy).performClick();
		// Buying with too few points shows a dialog; its positive button must start
		// RechargeActivity.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.runUntilStarted(RechargeActivity.class, 5000);
		// The user's credits stay at 30 and no merchantbuy row is written.
		assertEquals(30, u.getInt("credits"));
		assertTrue(Pf.store().table("merchantbuy").isEmpty());
	}
}
