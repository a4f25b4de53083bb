package tradeorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.exch.ui.TransfersActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** J46: bank transfers from the assets screen, their record; money moved between the account and its sub account. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private TradeServer server;
	private TradeServer.Account account;

	@Before
	public void start() throws Exception {
		server = TradeSteps.server();
		account = server.accounts.get("880001");
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	private TransfersActiv transfers() throws Exception {
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(MyAssetsActivity.instance, "xct_lthj_id_myassets_assetsinfo_llayout_llayoutright_btn").performClick();
		return (TransfersActiv) TradeSteps.next(frame);
	}

	/** Taps the page's confirm button and the popup's button; the message popup's texts. */
	private static String transfer(TransfersActiv transfers, String confirm, String button) throws Exception {
		TradeSteps.view(transfers, confirm).performClick();
		Orders.click(transfers.dialogTool.getPopupWindow().getContentView(), button);
		TradeSteps.settle();
		return Orders.popup(transfers.dialogTool.getPopupWindow());
	}

	@Test
	public void moneyComesInFromTheBankAndTheRecordShowsIt() throws Exception {
		TransfersActiv transfers = transfers();
		((EditText) TradeSteps.view(transfers, "xct_lthj_transfer_bank2stock_from_password")).setText("888888");
		((EditText) TradeSteps.view(transfers, "xct_lthj_security_switch_money")).setText("5000");
		assertTrue(transfer(transfers, "xct_lthj_security_confirm", "资金转入").contains("流水号：1001"));
		assertEquals(105000, account.funds, 0.001);
		assertEquals(95000, account.bank, 0.001);

		Orders.click(transfers.getWindow().getDecorView(), "转账记录");
		String record = TradeSteps.describe(TradeSteps.next(transfers));
		assertTrue(record, record.contains("transfer_direction=银行转证券") && record.contains("transfer_money=5000.00"));
	}

	@Test
	public void moreThanTheAvailableFundsCannotGoToTheBank() throws Exception {
		TransfersActiv transfers = transfers();
		TradeSteps.view(transfers, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		((EditText) TradeSteps.view(transfers, "xct_lthj_bank_switch_bankPwd")).setText("111111");
		((EditText) TradeSteps.view(transfers, "xct_lthj_bank_switch_money")).setText("200000");
		assertTrue(transfer(transfers, "xct_lthj_bank_confirm", "资金转出").contains("可取资金不足"));
		assertEquals(100000, account.funds, 0.001);
		assertEquals(0, account.transfers.size());
	}
}
