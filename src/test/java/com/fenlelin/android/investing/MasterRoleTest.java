package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MasterApplyStatusActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J23: the master application's status; a refused one is sent again, a pending one is not sent twice. */
@RunWith(RobolectricTestRunner.class)
public class MasterRoleTest {

	@Test
	public void refusedApplicationIsSentAgainOnce() throws Exception {
		JSONObject user = Drive.signIn();
		long userId = user.getLong("userId");
		Drive.store().table("masterapply").add(new JSONObject().put("masterApplyId", 1).put("userId", userId)
				.put("investCounselorAccount", "A1230001").put("happenTime", "2026-12-01 10:00:00").put("applyStatus", "未通过")
				.put("remarks", "资料不全"));
		MasterApplyStatusActivity status = Drive.start(MasterApplyStatusActivity.class, new Intent());
		TextView state = (TextView) status.findViewById(R.id.txt_applyStatusValue);
		Drive.until(() -> "未通过".equals(state.getText().toString()), 10000);
		assertEquals("资料不全", ((TextView) status.findViewById(R.id.txt_remarkValue)).getText().toString());
		View again = status.findViewById(R.id.btn_apply_again);
		assertEquals(View.VISIBLE, again.getVisibility());

		again.performClick();
		Drive.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		List<JSONObject> applies = Drive.store().findAll("masterapply", "userId", userId);
		assertEquals(2, applies.size());
		assertEquals("审核中", applies.get(1).getString("applyStatus"));
		assertEquals("A1230001", applies.get(1).getString("investCounselorAccount"));

		// the server refuses a second application while one waits
		again.performClick();
		Drive.until(() -> "请不要重复提交申请!".equals(Drive.toast()), 10000);
		assertEquals(2, Drive.store().findAll("masterapply", "userId", userId).size());
	}
}
