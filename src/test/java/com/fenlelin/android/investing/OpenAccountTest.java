/*
 * Covers two broker-account opening flows. In the first, the phone is already saved locally. The
 * test expands the broker list through its footer and picks a broker, which must record an opening
 * count. The broker's info screen must then offer the package installer. In the second, no phone
 * is bound: the page must first start the phone check. That check validates input, sends a code,
 * refuses a wrong one, and stores the number on the server and locally once the right code is
 * entered.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_BuessinessInfoActivity;
import com.fenlelin.android.activity.update.S_KaiHuActivity;
import com.fenlelin.android.activity.update.S_KaihuCheckPhoneActivity;
import com.fenlelin.android.activity.update.S_KaihuNewPageInfoActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.test.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ops.SocialOps;

/** Opening a broker account: the brokers that open accounts, the phone it needs first, the broker's own opening app. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

	@Test
	public void opensAtTheChosenBroker() throws Exception {
		long userId = Steps.signIn().getLong("userId");
		// Saving the phone locally is what lets the broker pick go straight to the info screen
		// instead of the phone check.
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserPhoneNumber("13800138000");
		S_KaiHuActivity kaihu = Steps.start(S_KaiHuActivity.class);
		ListView list = (ListView) kaihu.findViewById(R.id.list_view);
		// The list is filled asynchronously, so the test waits for a recommended broker before
		// reading the rest.
		AppRunner.runUntil("the brokers", () -> rows(list).contains("新时代证券"), 10000);
		// the recommended brokers first; the footer brings the others
		assertTrue(rows(list).contains("华泰证券"));
		assertFalse(rows(list).contains("招商证券"));
		// row() returns a freshly built footer view; clicking it works only because the adapter
		// attaches the listener when it builds the view.
		row(list, "更多券商").performClick();
		AppRunner.runUntil("all brokers", () -> rows(list).contains("招商证券"), 10000);
		// Once the full list is loaded the footer must be gone, so it cannot be tapped twice.
		assertFalse(rows(list).contains("更多券商"));

		row(list, "新时代证券").findViewById(R.id.layout_tongdao).performClick();
		Intent next = shadowOf(kaihu).getNextStartedActivity();
		assertEquals(S_BuessinessInfoActivity.class.getName(), next.getComponent().getClassName());
		// The opening count is written by a request that can finish after the screen starts, so it
		// is polled rather than read at once.
		AppRunner.runUntil("the count", () -> Steps.store().findAll("openaccountcount", "userId", userId).size() == 1, 5000);
		// The test pins a fixed momentId on the count row for this broker.
		assertEquals(707864L, Steps.store().findAll("openaccountcount", "userId", userId).get(0).getLong("momentId"));

		// the broker's opening app is not installed: its installer is offered
		S_BuessinessInfoActivity info = AppRunner.open(next);
		assertEquals("下一步", ((TextView) info.findViewById(R.id.open_btn)).getText().toString());
		// No opening app is installed under Robolectric, so the button must start a view intent
		// for an APK rather than launching the app.
		info.findViewById(R.id.open_btn).performClick();
		Intent install = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void bindsThePhoneFirst() throws Exception {
		long userId = Steps.signIn().getLong("userId");
		S_KaihuNewPageInfoActivity page = Steps.start(S_KaihuNewPageInfoActivity.class);
		page.findViewById(R.id.btnGo).performClick();
		S_KaihuCheckPhoneActivity check = AppRunner.open(AppRunner.runUntilStarted(S_KaihuCheckPhoneActivity.class, 10000));
		// Starting the check screen records an opening request; its opType must be 0 for this
		// entry path.
		AppRunner.runUntil("the request", () -> Steps.store().findAll("openaccount", "userId", userId).size() == 1, 5000);
		assertEquals(0, Steps.store().findAll("openaccount", "userId", userId).get(0).getInt("opType"));

		EditText phone = (EditText) check.findViewById(R.id.phoneEdit);
		View send = check.findViewById(R.id.getNumber);
		send.performClick();
		// Empty input and a too-short number are refused locally with toasts, so no wait is needed
		// before reading them.
		assertEquals("请输入手机号.", Steps.toast());
		phone.setText("12345");
		send.performClick();
		assertEquals("手机号格式不正确.", Steps.toast());
		phone.setText("13800138000");
		send.performClick();
		// Only a valid number reaches the server; the visible code row confirms that the screen
		// moved to the code step.
		AppRunner.runUntil("the code", () -> "验证码发送成功，请注意查收".equals(Steps.toast()), 10000);
		assertEquals(View.VISIBLE, check.findViewById(R.id.textLayoutBot).getVisibility());

		String code = SocialOps.sentCode(Steps.store(), "13800138000");
		EditText number = (EditText) check.findViewById(R.id.numberEdit);
		// Picks a code that surely differs from the sent one: if "000000" was sent it types
		// "111111", otherwise "000000".
		number.setText(code.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.bindNumber).performClick();
		AppRunner.runUntil("the refusal", () -> "验证码错误".equals(Steps.toast()), 10000);
		// The refused bind must leave the server's mobile field an empty string.
		assertEquals("", Steps.store().userById(userId).getString("mobile"));

		number.setText(code);
		check.findViewById(R.id.bindNumber).performClick();
		AppRunner.runUntilStarted(S_BuessinessInfoActivity.class, 10000);
		assertEquals("13800138000", Steps.store().userById(userId).getString("mobile"));
		// A successful bind must update both the server's user row and the local Configuration,
		// which later gates the broker pick.
		assertEquals("13800138000", Configuration.getInstance(check).getUserPhoneNumber());
	}

	/** The texts of all the list's rows (header, rows, footer), as the adapter makes them. */
	private static List<String> rows(ListView list) {
		// Each view is built with a null convertView, so rows scrolled off screen count too, and
		// nothing is reused from visible children.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/**
	 * Returns the first freshly built view whose texts contain the given text, including header
	 * and footer rows.
	 */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRunner.texts(row).contains(text)) {
				return row;
			}
		}
		// Throwing AssertionError makes a missing row fail the test with its text instead of a
		// null pointer.
		throw new AssertionError("no row " + text);
	}
}
