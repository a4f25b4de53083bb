package trademargin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvodor.stock.trade.PrefStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import norvevia.exch.ui.MT_FrameActivity;
import norvevia.exch.ui.MTLiquidationActivity;
import norvevia.exch.ui.MTRepaymentActivity;
import norvevia.exch.ui.MT_HomeActivity;
import norvevia.exch.ui.MT_OrderSendActiv;
import norvevia.exch.ui.MT_SecMarginTrading;
import norvevia.exch.ui.TradeLoginActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;

/** J50: margin trading from the login screen's margin tab. */
@RunWith(RobolectricTestRunner.class)
public class MarginTest {
	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = MarginSteps.server();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void marginLoginOpensTheHomeWithTheCreditAccount() throws Exception {
		TradeLoginActiv login = MarginSteps.loginScreen();
		MarginSteps.marginLogin(login, "990001", "111111");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(MT_SecMarginTrading.instance.login);

		MarginSteps.marginLogin(login, "990001", "222222");
		MT_FrameActivity frame = MarginSteps.next(login);
		MT_HomeActivity home = (MT_HomeActivity) frame.getLocalActivityManager().getActivity("mt_home");
		assertEquals("￥210000.00", MarginSteps.text(home, "xct_lthj_Prop"));
		assertEquals("￥50000.00", MarginSteps.text(home, "xct_lthj_mt_Cash"));
		assertEquals("￥160000.00", MarginSteps.text(home, "xct_lthj_mt_MktValue"));
		assertEquals("￥200000.00", MarginSteps.text(home, "xct_lthj_Credit"));
		assertEquals("￥10000.00", MarginSteps.text(home, "xct_lthj_FinDebt"));
		assertEquals("提保", MarginSteps.text(home, "xct_lthj_assure_scale_status"));
	}

	@Test
	public void theHomeOpensOnThePageStyleChosenBefore() throws Exception {
		// chosen on MT_HomePageStyle in an earlier run: the contracts
		new PrefStore(RuntimeEnvironment.getApplication()).save("indexPageStyle", new Object[] { "2" });
		MT_HomeActivity home = (MT_HomeActivity) MarginSteps.home().getLocalActivityManager().getActivity("mt_home");
		assertEquals("合约", MarginSteps.text(home, "xct_lthj_title2"));
	}

	@Test
	public void aFinancingBuyOwesTheMoneyAndHoldsTheShares() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MarginSteps.view(frame, "xct_lthj_mt_frame_linearlayout_openexch").performClick();
		MarginSteps.settle();
		MT_OrderSendActiv order = (MT_OrderSendActiv) frame.getLocalActivityManager().getActivity("orderSend");
		// the code picker's answer (request 100): "code name"
		ReflectionHelpers.callInstanceMethod(order, "onActivityResult", ClassParameter.from(int.class, 100),
				ClassParameter.from(int.class, 200), ClassParameter.from(Intent.class, new Intent().putExtra("code", "600000 浦发银行")));
		MarginSteps.settle();
		((EditText) ReflectionHelpers.getField(order, "stkPriceEditText")).setText("10.00");
		((EditText) ReflectionHelpers.getField(order, "stkCountEditText")).setText("1000");
		((View) ReflectionHelpers.getField(order, "confirmButton")).performClick();
		MarginSteps.settle();
		MarginSteps.confirm(order);

		assertEquals(20000.00, server.finDebt("990001"), 0.001);
		assertEquals(2000, server.accounts.get("990001").positions.get("600000").amount);
	}

	@Test
	public void aCashRepaymentLowersTheContractsDebt() throws Exception {
		MT_FrameActivity frame = MarginSteps.home();
		MarginSteps.view(frame, "xct_lthj_mt_frame_linearlayout_clearexch").performClick();
		MarginSteps.settle();
		MTLiquidationActivity contracts = (MTLiquidationActivity) frame.getLocalActivityManager().getActivity("mt_clear");
		ListView list = (ListView) ReflectionHelpers.getField(contracts, "firstListView");
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MTRepaymentActivity repay = MarginSteps.next(frame);
		assertEquals("￥10000.00", MarginSteps.text(repay, "xct_lthj_mt_id_cashcouponsalso_value2"));

		MarginSteps.repay(repay, "20000");
		assertEquals("还款金额超过未还金额", ShadowToast.getTextOfLatestToast());
		assertEquals(10000.00, server.finDebt("990001"), 0.001);

		MarginSteps.repay(repay, "4000");
		assertEquals(6000.00, server.finDebt("990001"), 0.001);
		assertEquals(46000.00, server.accounts.get("990001").funds, 0.001);
	}
}
