/*
 * Two flows run against the shared store. The first seeds a refused application and waits for the
 * status screen to show its state and remark. It then taps re-apply twice: the first tap adds a
 * pending row, and the second must be refused without adding another. The second flow builds a
 * master with a linked account and opens his page the way the holders' list does. It checks his
 * profile, labels, win rate and a pull refresh, then taps join before and after his group exists
 * in the store.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MasterApplyStatusActivity;
import com.fenlelin.android.activity.MasterInfoActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.pojo.update.S_ChatListPojo;

import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.ops.InvestOps;

/**
 * The master application's status; a refused one is sent again, a pending one is not sent twice. A master's page
 * shows his profile, labels and figures (again on a pull) and joins his group (refused in plain words while he has none).
 */
@RunWith(RobolectricTestRunner.class)
public class MasterRoleTest {

	@Test
	public void refusedApplicationIsSentAgainOnce() throws Exception {
		JSONObject user = Drive.signIn();
		long userId = user.getLong("userId");
		// The seeded row is already refused, so the status screen offers the re-apply button; a
		// pending row would not exercise it.
		Drive.store().table("masterapply").add(new JSONObject().put("masterApplyId", 1).put("userId", userId)
				.put("investCounselorAccount", "A1230001").put("happenTime", "2026-12-01 10:00:00").put("applyStatus", "未通过")
				.put("remarks", "资料不全"));
		MasterApplyStatusActivity status = Drive.start(MasterApplyStatusActivity.class, new Intent());
		TextView state = (TextView) status.findViewById(R.id.txt_applyStatusValue);
		// The screen loads its state asynchronously, so the test polls for the text instead of
		// reading it at once.
		Drive.until(() -> "未通过".equals(state.getText().toString()), 10000);
		assertEquals("资料不全", ((TextView) status.findViewById(R.id.txt_remarkValue)).getText().toString());
		View again = status.findViewById(R.id.btn_apply_again);
		assertEquals(View.VISIBLE, again.getVisibility());

		again.performClick();
		Drive.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		List<JSONObject> applies = Drive.store().findAll("masterapply", "userId", userId);
		assertEquals(2, applies.size());
		// Index 1 relies on findAll keeping insertion order: the seeded refused row comes first
		// and the new pending one second.
		assertEquals("审核中", applies.get(1).getString("applyStatus"));
		assertEquals("A1230001", applies.get(1).getString("investCounselorAccount"));

		// the server refuses a second application while one waits
		again.performClick();
		// The row count is checked again after the toast, so a refusal that still stored a row
		// would fail the test.
		Drive.until(() -> "请不要重复提交申请!".equals(Drive.toast()), 10000);
		assertEquals(2, Drive.store().findAll("masterapply", "userId", userId).size());
	}

	@Test
	public void mastersPageShowsHisDataAndJoinsHisGroup() throws Exception {
		JSONObject me = Drive.signIn();
		JSONObject master = Drive.store().addUser(null, "123456", "牛哥", "MASTER").put("signature", "稳中求进").put("investAge", "8年")
				.put("riskAttitude", "稳健型");
		// Links broker account 2 to the master; that imported account is what gives him the first
		// label and the single holding behind his win rate.
		InvestOps.link(Drive.store(), master, 2, "660001", "654321");

		// as the holders' list opens it (JumpActivityUtil.showMasterInfoActivity)
		MasterInfoActivity page = Drive.start(MasterInfoActivity.class, new Intent().putExtra("user_id", master.getLong("userId"))
				.putExtra("show_group_chat", true));
		TextView name = (TextView) page.findViewById(R.id.txt_display_name);
		Drive.until(() -> "牛哥".equals(name.getText().toString()), 10000);
		assertEquals("稳中求进", ((TextView) page.findViewById(R.id.txt_signatrue)).getText().toString());
		assertEquals("8年", ((TextView) page.findViewById(R.id.txt_age)).getText().toString());
		assertEquals("稳健型", ((TextView) page.findViewById(R.id.txt_style)).getText().toString());
		// his labels: an imported broker account, his risk attitude
		LinearLayout labels = (LinearLayout) page.findViewById(R.id.layout_label);
		// The labels are added to the layout after loading, so the test waits for exactly two
		// children before reading them in order.
		Drive.until(() -> labels.getChildCount() == 2, 10000);
		assertEquals("实盘", ((TextView) labels.getChildAt(0)).getText().toString());
		assertEquals("稳健型", ((TextView) labels.getChildAt(1)).getText().toString());
		// his one holding, sh600036 bought at 31.20, is his win rate
		boolean up = standin.CodeTable.today(standin.CodeTable.find("sh600036")).close > 31.20;
		assertEquals(up ? "100.00%" : "0.00%", ((TextView) page.findViewById(R.id.txt_win_rate)).getText().toString());
		// he changes his signature; a pull on his page shows it
		master.put("signature", "长线持有");
		Drive.pull(page.findViewById(R.id.scroll_view));
		Drive.until(() -> "长线持有".equals(((TextView) page.findViewById(R.id.txt_signatrue)).getText().toString()), 10000);

		Button join = (Button) page.findViewById(R.id.btn_enter_group);
		assertEquals("加入群聊", join.getText().toString());
		join.performClick();
		// With no group row stored yet, the first tap must only toast and must not start the chat
		// screen.
		Drive.until(() -> "这位大师还没有群".equals(Drive.toast()), 10000);
		// Both the group row and the master's own membership row are inserted, so after the join
		// the group should hold exactly two members.
		long groupId = Drive.store().nextId();
		Drive.store().table("groups").add(new JSONObject().put("groupId", groupId).put("groupOfLordId", master.getLong("userId"))
				.put("groupDisplayName", "牛哥的群").put("groupCategory", "GROUP").put("joinLimit", 0));
		Drive.store().table("groupMembers").add(new JSONObject().put("groupId", groupId).put("userId", master.getLong("userId")));
		join.performClick();
		Drive.until(() -> Drive.store().findAll("groupMembers", "groupId", groupId).size() == 2, 10000);
		assertTrue(Drive.store().findAll("groupMembers", "userId", me.getLong("userId")).size() == 1);
		// The chat screen receives the group as a serialized pojo; its friendId must be the new
		// group's id and its category GROUP.
		Intent chat = AppRunner.runUntilStarted(S_ChatActivity.class, 10000);
		S_ChatListPojo group = (S_ChatListPojo) chat.getSerializableExtra("pojo");
		assertEquals(groupId, group.friendId);
		assertEquals("GROUP", group.category);
	}
}
