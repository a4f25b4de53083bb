/*
 * Exercises the bank transfer screen and the capital manage screen by typing amounts and passwords
 * and tapping buttons. It then compares popups, toasts and list texts with the TradeServer
 * account's funds, bank balance, sub-account money and transfer records. Each test starts from
 * TradeSteps.server() with account 880001 and stops the server at the end. transfers() reaches
 * TransfersActiv from the assets screen and transfer() confirms a page and reads the answer;
 * manage() and popup() do the same for CapitalManageActiv, whose private fields are reached
 * through ReflectionHelpers. Screens started for a result are built directly with Robolectric, and
 * their result is handed back by hand with receiveResult.
 */
package tradeorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import norvevia.exch.ui.CapitalManageActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.exch.ui.TransferAcntSelectActiv;
import norvevia.exch.ui.TransfersActiv;
import norvevia.myview.LthjPopupWindow;
import norvevia.util.DialogTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;
import tradingscreens.TradeSteps;

/** Bank transfers from the assets screen, their record; money moved between the account and its sub account. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/**
	 * Set again by start for each test; account holds the money fields that the assertions check
	 * after each transfer.
	 */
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
		// The transfer button on the assets screen starts TransfersActiv from the frame, which
		// TradeSteps.next returns.
		TradeSteps.view(MyAssetsActivity.instance, "xct_lthj_id_myassets_assetsinfo_llayout_llayoutright_btn").performClick();
		return (TransfersActiv) TradeSteps.next(frame);
	}

	/** Taps the page's confirm button and the popup's button; the message popup's texts. */
	private static String transfer(TransfersActiv transfers, String confirm, String button) throws Exception {
		// confirm is the page's own button id, so one helper serves both directions. button is the
		// popup's action text, and settle waits for the server before the message popup is read.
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
		// 5000 moves from the bank's 100000 into the funds' 100000, giving 105000 and 95000; 1001
		// is the first serial number issued.
		assertTrue(transfer(transfers, "xct_lthj_security_confirm", "资金转入").contains("流水号：1001"));
		assertEquals(105000, account.funds, 0.001);
		assertEquals(95000, account.bank, 0.001);

		// The record link is found by its text anywhere in the window.
		Orders.click(transfers.getWindow().getDecorView(), "转账记录");
		String record = TradeSteps.describe(TradeSteps.next(transfers));
		// The record shows the amount with two decimals and the bank-to-securities direction.
		assertTrue(record, record.contains("transfer_direction=银行转证券") && record.contains("transfer_money=5000.00"));
	}

	@Test
	public void theBankBalanceIsAskedWithThePasswordTypedOnItsPopup() throws Exception {
		TransfersActiv transfers = transfers();
		TextView balance = (TextView) TradeSteps.view(transfers, "xct_lthj_security_switch_capitalText");
		// Tapping the balance opens a password popup, held in the private fastTradePopup field.
		balance.performClick();
		LthjPopupWindow popup = ReflectionHelpers.getField(transfers, "fastTradePopup");
		assertTrue(Orders.popup(popup).contains("请输入银行卡密码"));
		Orders.click(popup.getContentView(), "取消");
		TradeSteps.settle();
		// Cancelling closes the popup's inner PopupWindow and leaves the prompt text unchanged.
		assertFalse(((android.widget.PopupWindow) ReflectionHelpers.getField(popup, "contentWindow")).isShowing());
		assertEquals("点击获取银行卡余额", balance.getText().toString());

		balance.performClick();
		// Read again after the second tap, so the check uses the popup shown now.
		popup = ReflectionHelpers.getField(transfers, "fastTradePopup");
		((EditText) popup.findView(TradeSteps.id(transfers, "xct_lthj_transfer_dialog_et_input_password"))).setText("888888");
		Orders.click(popup.getContentView(), "确定");
		TradeSteps.settle();
		// With the right password the bank balance of 100000 replaces the prompt, shown with two
		// decimals.
		assertEquals("100000.00", balance.getText().toString());
	}

	@Test
	public void theSubAccountsCardIsChosenOnTheSelectScreen() throws Exception {
		TransfersActiv transfers = transfers();
		TradeSteps.view(transfers, "xct_lthj_transfer_bank2stock_from_select_layout").performClick();
		// The select screen is built from the intent the transfer screen started, so its result
		// can be matched back with receiveResult.
		Intent pick = Orders.started(transfers, TransferAcntSelectActiv.class);
		TransferAcntSelectActiv select = Robolectric.buildActivity(TransferAcntSelectActiv.class, pick).setup().get();
		ListView cards = (ListView) TradeSteps.view(select, "xct_lthj_transfer_select_bank_acnt_listview");
		assertTrue(TradeSteps.describe(select).contains("示例二银行 0011(辅,人民币)"));
		// Row 1 is the sub account's card listed above.
		cards.performItemClick(cards.getChildAt(1), 1, 1);
		shadowOf(transfers).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TradeSteps.settle();
		// After the result comes back, the target account reads as the sub account.
		assertTrue(TradeSteps.describe(transfers).contains("bank2stock_to_acc=8800011(辅)"));
		((EditText) TradeSteps.view(transfers, "xct_lthj_transfer_bank2stock_from_password")).setText("888888");
		((EditText) TradeSteps.view(transfers, "xct_lthj_security_switch_money")).setText("3000");
		assertTrue(transfer(transfers, "xct_lthj_security_confirm", "资金转入").contains("流水号：1001"));
		// 3000 goes to the sub account: subFunds 5000 + 3000 = 8000, the sub bank falls to 47000,
		// and the main funds stay at 100000.
		assertEquals(8000, account.subFunds, 0.001);
		assertEquals(47000, account.subBank, 0.001);
		assertEquals(100000, account.funds, 0.001);
	}

	@Test
	public void moreThanTheAvailableFundsCannotGoToTheBank() throws Exception {
		TransfersActiv transfers = transfers();
		// radio_button1 selects the out-to-bank page, whose fields use bank_ ids.
		TradeSteps.view(transfers, "xct_lthj_radio_button1").performClick();
		TradeSteps.settle();
		((EditText) TradeSteps.view(transfers, "xct_lthj_bank_switch_bankPwd")).setText("111111");
		((EditText) TradeSteps.view(transfers, "xct_lthj_bank_switch_money")).setText("200000");
		// 200000 is twice the 100000 funds, so the server refuses it.
		assertTrue(transfer(transfers, "xct_lthj_bank_confirm", "资金转出").contains("可取资金不足"));
		assertEquals(100000, account.funds, 0.001);
		// No money moved and no transfer was recorded.
		assertEquals(0, account.transfers.size());
	}

	@Test
	public void theMarginHomeOpensTheTransferToTheBank() throws Exception {
		TradeSteps.frame();
		// Opens the screen as the margin home does, with its tag and an amount, instead of through
		// the assets screen.
		Intent home = new Intent(RuntimeEnvironment.getApplication(), TransfersActiv.class)
				.putExtra("tagFromMTHome", "1").putExtra("money", "￥5000.00");
		TransfersActiv transfers = Robolectric.buildActivity(TransfersActiv.class, home).setup().get();
		TradeSteps.settle();
		// The tag alone makes the screen open on its to-bank page.
		assertTrue(((CompoundButton) TradeSteps.view(transfers, "xct_lthj_radio_button1")).isChecked());
	}

	/** The capital manage screen, opened from the 更多 tab as a user does. */
	private static CapitalManageActiv manage() throws Exception {
		// Clicks 更多 and then capital manage, and takes the activity the frame started next.
		FrameActiv frame = TradeSteps.frame();
		TradeSteps.view(frame, "xct_lthj_moreButton").performClick();
		TradeSteps.view(MoreManageActiv.instance, "xct_lthj_capitalManage").performClick();
		CapitalManageActiv manage = (CapitalManageActiv) TradeSteps.next(frame);
		return manage;
	}

	private static LthjPopupWindow popup(CapitalManageActiv manage) {
		// The popup lives in the screen's private dialogTool.
		return ((DialogTool) ReflectionHelpers.getField(manage, "dialogTool")).getPopupWindow();
	}

	@Test
	public void aTapOnAPageReachesItsListOnce() throws Exception {
		CapitalManageActiv manage = manage();
		View pages = ReflectionHelpers.getField(manage, "tabLayout");
		View list = ReflectionHelpers.getField(manage, "subAccountListView");
		// An array so the lambda can change the count.
		int[] downs = {0};
		list.setOnTouchListener((v, event) -> {
			// Only ACTION_DOWN is counted, so each tap adds one.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				downs[0]++;
			// Returning false leaves the event unconsumed, as it would be with no listener.
			return false;
		});
		// A down event at (10, 10) with time 0 and no meta state, sent to the tab layout.
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Exactly one down reaches the list, neither none nor a doubled delivery.
		assertEquals(1, downs[0]);
	}

	@Test
	public void subAccountMoneyIsCollected() throws Exception {
		CapitalManageActiv manage = manage();
		// The sub account 8800011 is listed under the main account.
		assertTrue(TradeSteps.describe(manage).contains("subAccount=8800011"));

		// the sub account's row opens the move page from it to the main account
		ListView subAccounts = ReflectionHelpers.getField(manage, "subAccountListView");
		// Row 0 is the sub account, whose click fills the move form.
		subAccounts.performItemClick(null, 0, 0);
		((EditText) ReflectionHelpers.getField(manage, "switchMoneyEdit")).setText("2000");
		((EditText) ReflectionHelpers.getField(manage, "switchMoneyPwdEdit")).setText("000000");
		((View) ReflectionHelpers.getField(manage, "confirmButton")).performClick();
		Orders.click(popup(manage).getContentView(), "确定");
		TradeSteps.settle();
		// The wrong password 000000 gives a toast, and the sub account still holds 5000.
		assertEquals("转出账户密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(5000, account.subFunds, 0.001);

		((EditText) ReflectionHelpers.getField(manage, "switchMoneyPwdEdit")).setText("111111");
		((View) ReflectionHelpers.getField(manage, "confirmButton")).performClick();
		String confirm = Orders.popup(popup(manage));
		// The confirmation lists the sub account as the source, the main account as the target and
		// the amount.
		assertTrue(confirm, confirm.contains("8800011(人民币)") && confirm.contains("880001(人民币)") && confirm.contains("2000"));
		Orders.click(popup(manage).getContentView(), "确定");
		TradeSteps.settle();
		// 2000 moves: the sub account goes from 5000 to 3000 and the main funds from 100000 to
		// 102000.
		assertEquals(3000, account.subFunds, 0.001);
		assertEquals(102000, account.funds, 0.001);

		// radio_button0 holds the one-key collection, which moves everything left in the sub
		// account.
		TradeSteps.view(manage, "xct_lthj_radio_button0").performClick();
		TradeSteps.settle();
		((View) ReflectionHelpers.getField(manage, "confirmAKeyButton")).performClick();
		Orders.click(popup(manage).getContentView(), "确认");
		TradeSteps.settle();
		// The remaining 3000 moves: the sub account drops to 0 and the main funds rise from 102000
		// to 105000.
		assertEquals(0, account.subFunds, 0.001);
		assertEquals(105000, account.funds, 0.001);
	}

	@Test
	public void aMoveToTheSubAccountIsListedWithItsAmountAndDirection() throws Exception {
		CapitalManageActiv manage = manage();
		// radio_button1 is the allot page, with source and target account pickers.
		TradeSteps.view(manage, "xct_lthj_radio_button1").performClick();
		// from the main account in its currency, to the sub account
		TradeSteps.view(manage, "xct_lthj_capitalallot_rollOut_Account").performClick();
		// Each pick opens an alert dialog, so the latest dialog is read again for the second item
		// click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TradeSteps.view(manage, "xct_lthj_capitalallot_switchTo_Account").performClick();
		// Item 1 of the target list is the sub account.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) ReflectionHelpers.getField(manage, "switchMoneyEdit")).setText("1500");
		((EditText) ReflectionHelpers.getField(manage, "switchMoneyPwdEdit")).setText("111111");
		((View) ReflectionHelpers.getField(manage, "confirmButton")).performClick();
		Orders.click(popup(manage).getContentView(), "确定");
		TradeSteps.settle();
		// 5000 + 1500 = 6500 in the sub account.
		assertEquals(6500, account.subFunds, 0.001);

		// radio_button2 shows today's transfer list, read from the private transferListView.
		TradeSteps.view(manage, "xct_lthj_radio_button2").performClick();
		TradeSteps.settle();
		String list = TradeSteps.describePopup((View) ReflectionHelpers.getField(manage, "transferListView"));
		assertTrue(TradeSteps.describe(manage).contains("今日共有1笔转账记录"));
		// The move is listed with two decimals, its direction text and the sub account number.
		assertTrue(list, list.contains("1500.00") && list.contains("转出") && list.contains("8800011"));
	}
}
