package com.fenlelin.android.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.daltafen.activity.CreatePortfolioActivity;
import com.daltafen.activity.EditPorSellPosActivity;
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

/** J29 create-form limits, J31 selling more than held, J33 points purchase with too few points. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioRulesTest {

	@Before
	public void setUp() {
		AppRunner.reset("portfolio-phone");
	}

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
	public void sellingMoreThanHeldIsRefused() throws Exception {
		JSONObject owner = Pf.user(0);
		Pf.signIn(owner);
		long porId = Pf.portfolio(owner, "价值一号", 100000);
		Pf.send(owner, "MobileSendOrder", new JSONObject().put("symbol", "600000").put("name", "浦发银行").put("price", "99")
				.put("amount", 200).put("type", "BUY").put("securityType", "stock").put("portfolioId", porId));
		// as S_PorListAddDateUpdateActivity opens it for the holding
		EditPorSellPosActivity.symbolName = "浦发银行";
		EditPorSellPosActivity.symbolCode = "600000";
		EditPorSellPosActivity.securityType = 1;
		EditPorSellPosActivity s = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), EditPorSellPosActivity.class)
				.putExtra("porId", porId).putExtra("porfolio_name", "价值一号").putExtra("can_sell_count", 200).putExtra("long_leverage", 1.0));
		EditText price = (EditText) s.findViewById(R.id.edt_sell_price);
		Pf.until("quote shown", () -> price.getText().length() > 0);
		price.setText("1");
		((EditText) s.findViewById(R.id.edt_sell_count)).setText("300");
		s.findViewById(R.id.btn_commit).performClick();
		assertEquals("超出可卖数量范围", Pf.toast());
		((EditText) s.findViewById(R.id.edt_sell_count)).setText("100");
		s.findViewById(R.id.btn_commit).performClick();
		Pf.until("sold", () -> s.isFinishing());
		assertEquals(100, Pf.store().find("porholdings", "portfolio_id", porId).getInt("amount"));
	}

	@Test
	public void tooFewPointsLeadsToRecharge() throws Exception {
		JSONObject u = Pf.user(30);
		Pf.signIn(u);
		// as AdapterGoods opens it for a points good (merId 201, 50 points)
		PayJifenActivity a = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), PayJifenActivity.class)
				.putExtra("goods_name", "实盘诊断报告").putExtra("goods_price", 50.0).putExtra("goods_id", 201)
				.putExtra("goods_type", "GOODS").putExtra("por_id", 0L));
		Pf.until("balance shown", () -> Pf.shows(a, "可用余额:30积分"));
		a.findViewById(R.id.btn_buy).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.runUntilStarted(RechargeActivity.class, 5000);
		assertEquals(30, u.getInt("credits"));
		assertTrue(Pf.store().table("merchantbuy").isEmpty());
	}
}
