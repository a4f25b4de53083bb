/*
 * Runs the module's account screens for a phone with no XCT account, against a local TradeServer
 * holding a single user. startModule sends the host's intent to FlashGridActv and returns the next
 * screen it opens: the guide on a device that has not seen it, or the account login once guideSeen
 * has marked it seen. Each step taps a view, lets TradeFlow settle or await a condition, and
 * builds the next screen from the intent the previous one started. Results are handed back with
 * receiveResult. The server's smsCodes and users are read directly to learn the code sent and
 * whether a change took effect.
 */
package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.util.Timer;

import com.cyvodor.stock.trade.XctLoginHelper;
import com.cyvodor.stock.trade.ak;

import lthj.exchangestock.FlashGridActv;
import norvevia.exch.ui.CompleteXCTUserFindPassword;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.exch.ui.CompleteXCTUserRegister;
import norvevia.guide.GuidePager;
import norvevia.myview.LthjPopupWindow;
import norvevia.util.DialogTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.TradeServer;

/** A phone without an XCT account: the guide, registration and reset with the SMS code, the account login. */
@RunWith(RobolectricTestRunner.class)
public class TradeAccountLoginTest {

	/**
	 * Started before each test with one user whose password is abc123, and stopped after it.
	 */
	private TradeServer server;

	@Before
	public void start() throws Exception {
		server = new TradeServer();
		server.addUser("13811112222", "abc123");
		server.start();
		TradeFlow.online(org.robolectric.RuntimeEnvironment.getApplication());
		TradeFlow.fresh();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** The host's intent, for a phone without an XCT account: the screen the module opens. */
	private static Activity startModule() throws Exception {
		// The JSON parameter gives the phone number as Mdn. The server holds no user under that
		// number.
		Intent intent = new Intent("com.lthjxct.android.appstock.stock.2nd.cps");
		intent.putExtra("action_cmd", "cmd_run_trade");
		intent.putExtra("action_param_standard", "{\"Mdn\":\"13900000000\",\"invokeType\":\"2\"}");
		FlashGridActv module = Robolectric.buildActivity(FlashGridActv.class, intent).setup().get();
		TradeFlow.settle();
		return TradeFlow.next(module);
	}

	private static View view(Activity screen, String id) {
		return screen.findViewById(TradeFlow.id(screen, id));
	}

	/** Taps a shown and enabled view. */
	private static void tap(Activity screen, String id) {
		View view = view(screen, id);
		// checkedPerformClick fails the test when the view is hidden or disabled, where
		// performClick would still click it.
		shadowOf(view).checkedPerformClick();
	}

	/** The text of the message popup the screen shows, or null. */
	private static String message(Activity screen) {
		// dialogTool is private to the screen, so it is read by reflection. The method gives null
		// when no popup was made or its dialog is closed, which lets await poll it.
		LthjPopupWindow popup = ((DialogTool) ReflectionHelpers.getField(screen, "dialogTool")).getPopupWindow();
		return popup == null || !popup.getDialog().isShowing() ? null
				: popup.findTextView(TradeFlow.id(screen, "xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview")).getText().toString();
	}

	/** The screen screen started (by the tap just made), opened. */
	private static <T extends Activity> T opened(Activity screen, Class<T> cls) throws Exception {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// opened once. The class check catches a tap that opened the wrong screen.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(cls, intent).setup().get();
		TradeFlow.settle();
		return next;
	}


	@Test
	public void aNewPhoneGoesThroughTheGuideAndRegistersWithTheCodeSent() throws Exception {
		GuidePager guide = (GuidePager) startModule();
		ViewPager pages = (ViewPager) view(guide, "xct_lthj_id_guide_viewpager");
		// The start button lives on that page, so the pager must show it before the button can be
		// found.
		pages.setCurrentItem(2); // straight to the last page, not from its neighbour
		TradeFlow.settle();
		View start = pages.findViewById(TradeFlow.id(guide, "xct_lthj_id_guide_startbtn"));
		shadowOf(start).checkedPerformClick();
		CompleteXCTUserLogin login = opened(guide, CompleteXCTUserLogin.class);

		tap(login, "xct_lthj_complete_btn_register");
		TradeFlow.settle();
		// peek leaves the intent queued for opened, and keeps it as the request that the register
		// result answers.
		Intent request = shadowOf(login).peekNextStartedActivity();
		CompleteXCTUserRegister register = opened(login, CompleteXCTUserRegister.class);
		((EditText) view(register, "xct_lthj_complete_register_et_phonenumber")).setText("13922223333");
		((EditText) view(register, "xct_lthj_complete_register_et_newpassword")).setText("654321");
		tap(register, "xct_lthj_complete_register_button_register");
		// The SMS step shows only after the registration goes through, so the code is read once
		// its layout is visible.
		TradeFlow.await(() -> view(register, "xct_lthj_complete_sms_verify_llayout").isShown());
		String code = server.smsCodes.get("13922223333");
		assertTrue(code != null && view(register, "xct_lthj_complete_sms_verify_llayout").isShown());
		((EditText) view(register, "xct_lthj_complete_sms_verify_et_tempcode")).setText(code);
		tap(register, "xct_lthj_complete_sms_verify_btn_done");
		TradeFlow.await(register::isFinishing);
		assertTrue(register.isFinishing());
		((Timer) ReflectionHelpers.getField(register, "countdownTimer")).cancel(); // its resend countdown: not waited for
		// The register screen's result goes to the login screen with the intent that started it,
		// so login can act on the new account.
		shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		// The login is stored only after the login screen's own call completes, so the test waits
		// for a stored value rather than settling once.
		TradeFlow.await(() -> new XctLoginHelper(login).read() != null);
		// the login screen logs in with the new account
		assertEquals("13922223333", new XctLoginHelper(login).read().get("xctAcc"));
	}

	/** This device has seen the guide before. */
	private static void guideSeen() {
		// ak.a is used both as the preferences file name and as the key. commit writes it before
		// the module starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(ak.a, Context.MODE_PRIVATE).edit()
				.putBoolean(ak.a, true).commit();
	}

	@Test
	public void passwordResetTakesEffectWithTheCodeSentOnly() throws Exception {
		guideSeen();
		CompleteXCTUserLogin login = (CompleteXCTUserLogin) startModule();
		tap(login, "xct_lthj_complete_tv_findPassword");
		TradeFlow.settle();
		CompleteXCTUserFindPassword reset = opened(login, CompleteXCTUserFindPassword.class);
		((EditText) view(reset, "xct_lthj_complete_findpassword_et_phonenumber")).setText("13811112222");
		((EditText) view(reset, "xct_lthj_complete_findpassword_et_newpassword")).setText("222333");
		tap(reset, "xct_lthj_complete_findpassword_btn_finishchange");
		TradeFlow.await(() -> view(reset, "xct_lthj_complete_sms_verify_llayout").isShown());
		String code = server.smsCodes.get("13811112222");
		assertTrue(code != null && view(reset, "xct_lthj_complete_sms_verify_llayout").isShown());

		((EditText) view(reset, "xct_lthj_complete_sms_verify_et_tempcode")).setText(code.equals("000000") ? "111111" : "000000");
		tap(reset, "xct_lthj_complete_sms_verify_btn_done");
		TradeFlow.await(() -> "验证码错误".equals(message(reset)));
		assertEquals("验证码错误", message(reset));
		// The wrong code leaves abc123 in place.
		assertEquals("abc123", server.users.get("13811112222").password);
		((EditText) view(reset, "xct_lthj_complete_sms_verify_et_tempcode")).setText(code);
		tap(reset, "xct_lthj_complete_sms_verify_btn_done");
		TradeFlow.await(reset::isFinishing);
		ReflectionHelpers.setStaticField(CompleteXCTUserFindPassword.class, "resendSeconds", 1); // its resend countdown ends
		assertTrue(reset.isFinishing());
		// Only the right code changes the password.
		assertEquals("222333", server.users.get("13811112222").password);
	}

	@Test
	public void accountLoginRefusesAWrongPasswordAndKeepsTheAccount() throws Exception {
		guideSeen();
		Activity next = startModule();
		assertTrue(next instanceof CompleteXCTUserLogin);
		CompleteXCTUserLogin login = (CompleteXCTUserLogin) next;

		EditText phone = (EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_complete_et_loginNumber"));
		EditText password = (EditText) login.findViewById(TradeFlow.id(login, "xct_lthj_complete_et_loginPassword"));
		phone.setText("13811112222");
		password.setText("wrong1");
		login.findViewById(TradeFlow.id(login, "xct_lthj_complete_btn_login")).performClick();
		TradeFlow.settle();
		// The popup's message text view carries an id shared with the assets detail list.
		assertEquals("手机号或密码错误", login.dialogTool.getPopupWindow()
				.findTextView(TradeFlow.id(login, "xct_lthj_id_myassets_holdstocks_detailinfo_llayout_lview")).getText()
				.toString());

		password.setText("abc123");
		login.findViewById(TradeFlow.id(login, "xct_lthj_complete_btn_login")).performClick();
		TradeFlow.settle();
		// The same screen then accepts abc123 and stores the account.
		assertEquals("13811112222", new XctLoginHelper(login).read().get("xctAcc"));
	}
}
