package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.AccountStore;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.exch.ui.TraderSelectActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;

/** J39 module start and broker choice, J41 broker login, from the host's intent against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeStartLoginTest {

	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = new TradeServer();
		server.addUser("13900000000", "xct123");
		server.addAccount("880001", "111111", 100000);
		server.start();
		TradeFlow.online(org.robolectric.RuntimeEnvironment.getApplication());
		TradeFlow.fresh();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** The host's part: the XCTUtil intent. */
	private TradeLoginActiv startModule() throws Exception {
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action", "com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		TradeFlow.settle();
		return (TradeLoginActiv) TradeFlow.next(module);
	}

	/** Taps the broker name, picks the stand-in's broker in the list, and brings the choice back. */
	private void chooseBroker(TradeLoginActiv login) throws Exception {
		((android.view.View) login.findViewById(TradeFlow.id(login, "xct_lthj_traderName")).getParent()).performClick();
		Intent pick = shadowOf(login).getNextStartedActivity();
		TraderSelectActiv select = Robolectric.buildActivity(TraderSelectActiv.class, pick).setup().get();
		TradeFlow.settle();
		ExpandableListView list = (ExpandableListView) select.findViewById(TradeFlow.id(select, "xct_lthj_MyListView"));
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		TradeFlow.settle();
		assertTrue(select.isFinishing());
		shadowOf(login).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TradeFlow.settle();
	}

	@Test
	public void moduleStartsAtTheBrokerLoginAndTheBrokerIsChosenFromTheList() throws Exception {
		TradeLoginActiv login = startModule();
		// the login shows its own words: title and tabs, the login button, the accounts button; no back button is wired
		assertEquals("交易登录", text(login, "xct_lthj_mt_id_title_text_maintitle"));
		assertEquals("融资融券", text(login, "xct_lthj_radio_button1"));
		assertEquals("登录", text(login, "xct_lthj_confirmexch"));
		assertEquals("账户管理", text(login, "xct_lthj_mt_id_title_rbutton"));
		assertEquals("", text(login, "xct_lthj_mt_id_title_lbutton"));
		chooseBroker(login);
		assertEquals(TradeServer.BROKER_NAME, text(login, "xct_lthj_traderName"));
	}

	private static String text(TradeLoginActiv login, String id) {
		return ((TextView) login.findViewById(TradeFlow.id(login, id))).getText().toString();
	}

	@Test
	public void brokerLoginRefusesAWrongPasswordAndOpensTheTradingFrame() throws Exception {
		TradeLoginActiv login = startModule();
		chooseBroker(login);
		EditText account = (EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_accEditText"));
		EditText password = (EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_userPwdET"));
		account.setText("880001");
		password.setText("000000");
		login.findViewById(TradeFlow.id(login, "xct_lthj_confirmexch")).performClick();
		TradeFlow.settle();
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		password.setText("111111");
		login.findViewById(TradeFlow.id(login, "xct_lthj_confirmexch")).performClick();
		TradeFlow.settle();
		Intent frame = shadowOf(login).getNextStartedActivity();
		assertEquals(FrameActiv.class.getName(), frame.getComponent().getClassName());
		assertEquals(TradeServer.BROKER_NAME + ":880001", new AccountStore(login).getAccounts().get(0).get("accText"));
	}
}
