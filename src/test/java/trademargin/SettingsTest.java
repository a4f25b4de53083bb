/*
 * Drives the margin module's screens under Robolectric against a TradeServer started fresh for
 * each test, and checks the results both on screen and in the server's records. Each test logs
 * account 880001 in through MarginSteps and walks the screens by tapping views found by resource
 * name. MarginSteps.settle runs pending work after any tap whose effect is asserted next. Screens
 * opened by a tap are picked up with MarginSteps.next from the screen that started them. The tests
 * cover the trade password change, the more screen's refresh rate, help and feedback, and the
 * frame's new-message count.
 */
package trademargin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import norvevia.exch.ui.ChangePasswordActiv;
import norvevia.exch.ui.FeedbackActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.HelpActiv;
import norvevia.exch.ui.MoreActiv;
import norvevia.exch.ui.MoreManageActiv;
import norvevia.exch.ui.QuotRefreshActiv;
import norvevia.exch.ui.TradeLoginActiv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TradeServer;

/** The trade password and the module's settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Created in start and stopped in stop, so no test sees accounts, passwords or messages that
	 * another test changed.
	 */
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
	public void theTradePasswordChangesOnlyWithTheRightOldOneAndTheNewOneLogsIn() throws Exception {
		// Logs in with the account's initial password 111111. The returned frame is where the
		// trade login screen appears once the change is acknowledged.
		FrameActiv frame = MarginSteps.login(MarginSteps.loginScreen(), "880001", "111111");
		// no screen of the module starts the password screen: it is opened on its own over the frame
		ChangePasswordActiv change = Robolectric.buildActivity(ChangePasswordActiv.class).setup().get();
		// A wrong old password must show its dialog and leave the server's stored password at
		// 111111.
		changePassword(change, "999999", "654321");
		assertEquals("原密码错误", shadowOf(MarginSteps.lastDialog()).getMessage().toString());
		assertEquals("111111", server.accounts.get("880001").password);

		// With the right old password, the server holds 654321 as soon as the request settles,
		// before the success dialog is dismissed.
		changePassword(change, "111111", "654321");
		AlertDialog done = MarginSteps.lastDialog();
		assertEquals("密码修改成功", shadowOf(done).getMessage().toString());
		assertEquals("654321", server.accounts.get("880001").password);
		// Acknowledging the success dialog leads to the trade login screen, started from the
		// frame, where the new password is then tried.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MarginSteps.settle();

		TradeLoginActiv login = MarginSteps.next(frame);
		assertNotNull(MarginSteps.login(login, "880001", "654321"));
	}

	@Test
	public void theQuoteRefreshRateChosenIsSavedAndShownBesideTheSkin() throws Exception {
		FrameActiv frame = MarginSteps.login(MarginSteps.loginScreen(), "880001", "111111");
		// The more tab opens the manage screen, and its settings entry starts MoreActiv from the
		// frame.
		MarginSteps.view(frame, "xct_lthj_moreButton").performClick();
		MarginSteps.settle();
		MarginSteps.view(MoreManageActiv.instance, "xct_lthj_AboutSet").performClick();
		MoreActiv more = MarginSteps.next(frame);
		MarginSteps.view(more, "xct_lthj_id_more_optioni_rela_refreshtimes").performClick();
		QuotRefreshActiv rate = MarginSteps.next(more);
		// Picking a rate closes the chooser at once, with no confirm step.
		MarginSteps.view(rate, "xct_lthj_thirtySec").performClick();
		assertTrue(rate.isFinishing());

		// A second MoreActiv built with the same intent reads the setting afresh, as on a later
		// visit. The assertions read it through MoreActiv.instance.
		Robolectric.buildActivity(MoreActiv.class, more.getIntent()).setup();
		assertEquals("12秒", MarginSteps.text(MoreActiv.instance, "xct_lthj_more_quotrefreshtext"));
		assertEquals("默认皮肤", MarginSteps.text(MoreActiv.instance, "xct_lthj_more_theme_changeText"));
		// The shown text is also the exact string stored under quotRefreshRate in the private
		// lthjsettings preferences.
		assertEquals("12秒", more.getSharedPreferences("lthjsettings", Context.MODE_PRIVATE).getString("quotRefreshRate", null));
	}

	@Test
	public void helpOpensAndFeedbackReachesTheServer() throws Exception {
		FrameActiv frame = MarginSteps.login(MarginSteps.loginScreen(), "880001", "111111");
		MarginSteps.view(frame, "xct_lthj_moreButton").performClick();
		MarginSteps.settle();
		MarginSteps.view(MoreManageActiv.instance, "xct_lthj_AboutSet").performClick();
		MoreActiv more = MarginSteps.next(frame);
		MarginSteps.view(more, "xct_lthj_id_more_optioni_rela_help").performClick();
		HelpActiv help = MarginSteps.next(more);
		// describe lists views as name=text pairs, so the help screen must show its item rows.
		assertTrue(MarginSteps.describe(help).contains("xct_lthj_items=委托"));
		MarginSteps.view(help, "xct_lthj_mt_id_title_rbutton").performClick();
		FeedbackActiv feedback = MarginSteps.next(help);
		((EditText) MarginSteps.view(feedback, "xct_lthj_texthint")).setText("希望增加条件单");
		((EditText) MarginSteps.view(feedback, "xct_lthj_contactway_hint")).setText("13800000000");
		MarginSteps.view(feedback, "xct_lthj_mt_id_title_rbutton").performClick();
		// Submitting asks for confirmation. The feedback reaches the server only after the
		// positive button is clicked and the work settles.
		MarginSteps.lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MarginSteps.settle();
		// The server's first feedback record doubles as the failure message. It must carry the
		// typed text and the contactinfo field ending in the | separator.
		assertTrue(server.feedback.get(0), server.feedback.get(0).contains("希望增加条件单") && server.feedback.get(0).contains("contactinfo=13800000000|"));
	}

	@Test
	public void theFramesMessageRequestIsAnsweredWithTheAccountsOwnMessages() throws Exception {
		// One message goes to another account and one to 880001, so the count must include only
		// the latter.
		server.addMessage(server.accounts.get("990001"), "融资利率调整", "自下月起融资年利率为 6.5% & 不变的还款方式");
		server.addMessage(server.accounts.get("880001"), "分红到账", "浦发银行红利已到账");
		MarginSteps.home();
		// the margin frame asks on start; the answer's new messages are told of 10 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Exactly one new message is reported, which shows the other account's message was left
		// out of the answer.
		assertEquals("您有  1 条新消息 ", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills the old password and the first new-password field, then confirms. The caller reads the
	 * outcome dialog through MarginSteps.lastDialog.
	 */
	private static void changePassword(ChangePasswordActiv change, String oldPassword, String newPassword) throws Exception {
		((EditText) MarginSteps.view(change, "xct_lthj_id_changepass_oldpass")).setText(oldPassword);
		((EditText) MarginSteps.view(change, "xct_lthj_id_changepass_newpass1")).setText(newPassword);
		MarginSteps.view(change, "xct_lthj_id_changepass_confirm").performClick();
		MarginSteps.settle();
	}
}
