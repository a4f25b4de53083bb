package trading;

import android.content.Intent;

import lthj.exchangestock.FlashGridActv;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TradeServer;

/**
 * "Start the trading module" as its host does: the XCTUtil intent (action, action_cmd cmd_run_trade,
 * action_param_standard with Mdn and invokeType) sent to FlashGridActv, with the trade-server stand-in running.
 * Also runnable as a main program.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTrade {

	@Test
	public void start() throws Exception {
		// The phone in the intent's Mdn below is this user's.
		TradeServer server = new TradeServer();
		server.addUser("13900000000", "xct123");
		// The module is started only after the server listens.
		server.start();
		TradeFlow.online(org.robolectric.RuntimeEnvironment.getApplication());
		TradeFlow.fresh();
		// the values of XCTUtil.TRADE_ACTION, INTENT_EXTRA_CMD, CMD_RUN_TRADE, INTENT_TRADE_ACTION, INTENT_EXTRA_PARAM_STANDARD
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action", "com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		TradeFlow.settle();
		System.out.println("TRADING STARTED: " + TradeFlow.describe(TradeFlow.front(module)));
		// Stopped only once the module's screen has been described.
		server.stop();
	}

	/**
	 * Runs the test with JUnit and prints each failure's trace; the exit code is 0 only if all
	 * pass.
	 */
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartTrade.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.out.println("StartTrade: " + r.getRunCount() + " run, " + r.getFailureCount() + " failed");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
