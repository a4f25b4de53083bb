/*
 * Drives MasterApplyActivity and checks what reaches the server's store and the server's request
 * log. With the protocol box unchecked, a click gives a toast and leaves no masterapply record.
 * Once it is checked, a click stores exactly one record with the entered account and status 审核中.
 * With no account entered, a click still reaches the server, but no alert dialog follows.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MasterApplyActivity;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The first application for the master role, sent only with the protocol agreed. */
@RunWith(RobolectricTestRunner.class)
public class MasterApplyTest {

	@Test
	public void appliesOnceTheProtocolIsAgreed() throws Exception {
		long userId = Steps.signIn().getLong("userId");
		MasterApplyActivity apply = Steps.start(MasterApplyActivity.class);
		((EditText) apply.findViewById(R.id.edt_content)).setText("A1230001");
		((CheckBox) apply.findViewById(R.id.cbo_readProtocol)).setChecked(false);
		// Unchecked, the click is refused locally, so the toast appears and the user has no
		// masterapply record.
		apply.findViewById(R.id.btnMasterApply).performClick();
		assertEquals("请先同意操盘手协议!", Steps.toast());
		assertTrue(Steps.store().findAll("masterapply", "userId", userId).isEmpty());

		((CheckBox) apply.findViewById(R.id.cbo_readProtocol)).setChecked(true);
		apply.findViewById(R.id.btnMasterApply).performClick();
		// The alert shows once the server's answer is handled, so the store is read only after
		// that.
		AppRunner.runUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		List<JSONObject> applies = Steps.store().findAll("masterapply", "userId", userId);
		assertEquals(1, applies.size());
		assertEquals("A1230001", applies.get(0).getString("investCounselorAccount"));
		assertEquals("审核中", applies.get(0).getString("applyStatus"));
	}

	@Test
	public void aRefusedApplicationShowsNoSuccessDialog() throws Exception {
		Steps.signIn();
		MasterApplyActivity apply = Steps.start(MasterApplyActivity.class);
		// performClick does nothing without a listener, so the test waits until the screen has set
		// one.
		AppRunner.runUntil("the screen", () -> apply.findViewById(R.id.btnMasterApply).hasOnClickListeners(), 10000);
		((CheckBox) apply.findViewById(R.id.cbo_readProtocol)).setChecked(true);
		// The log's size before the click lets the wait count only the request this click sends.
		int sent = AppRunner.server().log().size();
		apply.findViewById(R.id.btnMasterApply).performClick(); // no number and none before: refused
		AppRunner.runUntil("the request", () -> AppRunner.server().log().size() > sent, 10000);
		// Extra run time lets any dialog that the reply would trigger appear before the null
		// check.
		AppRunner.runFor(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
