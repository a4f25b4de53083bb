package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdCanRevoke;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdOneRevoke;
import norvevia.exch.protocol.CmdQueryMoney;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TradeServer;

/** The broker login, the order and the cancel rules, through the app's commands and socket transport. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

	private TradeServer server;
	private TradeServer.Account account;

	@Before
	public void start() throws Exception {
		server = new TradeServer();
		account = server.addAccount("880001", "111111", 100000);
		server.addPosition(account, "600000", 1000, 9.50);
		server.start();
		// Static settings: every command sent afterwards goes to this server's socket port on the
		// local host.
		AppConfig.serverIps = new String[] { "127.0.0.1" };
		AppConfig.serverPorts = new Integer[] { server.socketPort() };
		AppConfig.phoneNumber = "13800000001";
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void loginWithWrongPasswordIsRefusedAndRightOneGivesAccounts() throws Exception {
		assertEquals("账号或密码错误", send(login("000000")));
		CmdLogin login = login("111111");
		assertNull(send(login));
		assertEquals("880001", login.strStockMoneyBillno);
		assertEquals(2, login.m_billnoInfoVector.size());
	}

	@Test
	public void orderOverFundsOrPositionIsRefusedAndAnOrderHoldsItsMoney() throws Exception {
		loggedIn();
		// 20000 × 10.00 = 200000 exceeds the 100000 in funds, and 1001 exceeds the 1000 shares
		// held.
		assertEquals("可用资金不足", send(order("B", "600000", "10.00", "20000")));
		assertEquals("可卖数量不足", send(order("S", "600000", "10.00", "1001")));
		assertNull(send(order("B", "600000", "9.00", "1000")));
		CmdQueryMoney money = new CmdQueryMoney();
		TradeSession.getInstance().prepareCmd(money);
		assertNull(send(money));
		// The accepted 1000 × 9.00 order holds 9000, so 100000 − 9000 leaves 91000.00 available.
		assertEquals("91000.00", money.m_AvalibleCap);
	}

	@Test
	public void onlyAReportedOrderCanBeCancelled() throws Exception {
		loggedIn();
		CmdOneEntrust pending = order("B", "600000", "9.00", "1000");
		CmdOneEntrust dealt = order("B", "600000", "10.00", "100");
		assertNull(send(pending));
		assertNull(send(dealt));

		CmdCanRevoke list = new CmdCanRevoke();
		TradeSession.getInstance().prepareCmd(list);
		assertNull(send(list));
		// Only the 9.00 order is listed as cancellable; the 10.00 order is expected to have dealt.
		assertEquals(1, list.m_vecEntRS.size());
		assertEquals(pending.m_strEntSerial, ((Map) list.m_vecEntRS.get(0)).get("EntNo"));

		assertEquals("该委托不可撤销", send(revoke(dealt.m_strEntSerial)));
		assertNull(send(revoke(pending.m_strEntSerial)));
		// 99000 is 100000 less the dealt order's 100 × 10.00, with the 9000 held for the cancelled
		// order no longer taken.
		assertEquals(99000.0, account.funds, 0.001);
		// An order already cancelled is refused a second time.
		assertEquals("该委托不可撤销", send(revoke(pending.m_strEntSerial)));
	}

	private CmdLogin login(String password) {
		TradeSession.getInstance().loginAccount = "880001";
		CmdLogin login = new CmdLogin(1101);
		login.strStockTradePwd = password;
		return login;
	}

	/** What TradeLoginActiv keeps from a login. */
	private void loggedIn() throws Exception {
		CmdLogin login = login("111111");
		assertNull(send(login));
		TradeSession s = TradeSession.getInstance();
		s.moneyBillNo = login.strStockMoneyBillno;
		s.loginTradePwd = login.strStockTradePwd;
		s.accountList = login.m_billnoInfoVector;
	}

	/**
	 * The code goes through the session's currentStockCode, not a field of the order, and is set
	 * before fillAccountInfo is called with index 0.
	 */
	private CmdOneEntrust order(String dir, String code, String price, String amount) {
		CmdOneEntrust order = new CmdOneEntrust();
		order.m_entrustType = "0";
		order.m_bBS_Flag = dir;
		order.m_strEntPrice = price;
		order.m_strEntAmount = amount;
		TradeSession.getInstance().currentStockCode = code;
		TradeSession.getInstance().fillAccountInfo(order, 0);
		return order;
	}

	private CmdOneRevoke revoke(String entNo) {
		CmdOneRevoke revoke = new CmdOneRevoke();
		revoke.m_entNo = entNo;
		TradeSession.getInstance().prepareCmd(revoke);
		return revoke;
	}

	/** Sends cmd to the trade server; null when it was answered, else the error the screen is given. */
	private static String send(ExchCmd cmd) throws Exception {
		// result[0] marks which callback ran and result[1] keeps the error message, so a null
		// return means the command was answered.
		final String[] result = new String[2];
		ExchRequester.request(RuntimeEnvironment.getApplication(), cmd, new ExchCallback() {
			public void responseExchCallBack(ExchCmd c) {
				result[0] = "ok";
			}

			public void errorExchCallBack(String msg, ExchCmd c) {
				result[0] = "error";
				result[1] = msg;
			}
		}, ShowProgressDialog.NEVER, true);
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s, idling the main looper on each pass so that work the request posts
		// there can run; the assert fails the test when no callback arrives in time.
		while (result[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", result[0] != null);
		return result[1];
	}
}
