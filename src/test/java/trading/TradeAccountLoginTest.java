package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cyvodor.stock.trade.XctLoginHelper;
import com.cyvodor.stock.trade.ak;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.ui.CompleteXCTUserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TradeServer;

/** J40: a phone without an XCT account is asked to log in to one; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountLoginTest {

	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = new TradeServer();
		server.addUser("13811112222", "abc123");
		server.start();
		TradeFlow.online(org.robolectric.RuntimeEnvironment.getApplication());
		TradeFlow.fresh();
		// this device has seen the guide before
		RuntimeEnvironment.getApplication().getSharedPreferences(ak.a, Context.MODE_PRIVATE).edit()
				.putBoolean(ak.a, true).commit();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void accountLoginRefusesAWrongPasswordAndKeepsTheAccount() throws Exception {
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		TradeFlow.settle();
		Activity next = TradeFlow.next(module);
		assertTrue(next instanceof CompleteXCTUserLogin);
		CompleteXCTUserLogin login = (CompleteXCTUserLogin) next;

		EditText phone = (EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_complete_et_loginNumber"));
		EditText password = (EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_complete_et_loginPassword"));
		phone.setText("13811112222");
		password.setText("wrong1");
		login.findViewById(TradeFlow.id(login, "xct_lthj_complete_btn_login")).performClick();
		TradeFlow.settle();
		assertEquals("手机号或密码错误", login.dialogTool.getPopupWindow()
				.findTextView(TradeFlow.id(login, "xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview")).getText()
				.toString());

		password.setText("abc123");
		login.findViewById(TradeFlow.id(login, "xct_lthj_complete_btn_login")).performClick();
		TradeFlow.settle();
		assertEquals("13811112222", new XctLoginHelper(login).read().get("xctAcc"));
	}
}
