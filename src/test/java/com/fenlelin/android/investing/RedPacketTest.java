/*
 * Opens the packet screen with the friend's id, name and avatar extras. It waits for the sender's
 * points to show. An amount above that balance, or one too long for a number, must replace the
 * label with a warning and make send unclickable. A valid amount moves the points between both
 * store rows and closes the screen. The points history then counts the sent packet.
 */
package com.fenlelin.android.investing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.RedPacketPersonageActivity;
import com.fenlelin.android.activity.update.S_PointPackHistoryActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.test.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A points red packet to a friend moves the points and shows in the points history; more than one has is not sent. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	@Test
	public void sendsPointsToAFriend() throws Exception {
		// The puts change the signed-in user's stored object, giving 100 credits and a bound
		// mobile.
		JSONObject me = Steps.signIn().put("credits", 100).put("mobile", "13800138000");
		// The locally saved phone mirrors the server's mobile.
		Configuration.getInstance(RuntimeEnvironment.getApplication()).setUserPhoneNumber("13800138000");
		JSONObject friend = Steps.store().addUser(null, "123456", "老王", "INVESTOR");
		// as the chat screen opens it (JumpActivityWuUtil.showRedPacketPersonageActivity)
		RedPacketPersonageActivity packet = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), RedPacketPersonageActivity.class)
				.putExtra("targetId", friend.getLong("userId")).putExtra("displayName", "老王").putExtra("avatar", ""));
		TextView points = (TextView) packet.findViewById(R.id.count_jifen);
		// The balance is loaded asynchronously, so the test waits for the exact label with its
		// double spaces.
		AppRunner.runUntil("the points", () -> "你当前拥有  100  个积分".equals(points.getText().toString()), 10000);

		EditText amount = (EditText) packet.findViewById(R.id.edt_money);
		amount.setText("150");
		// Typing updates the label and the button at once, so no wait is needed after setText.
		assertEquals("超过您所拥有的积分数", points.getText().toString());
		assertFalse(packet.findViewById(R.id.send_btn).isClickable());

		amount.setText("30");
		assertTrue(packet.findViewById(R.id.send_btn).isClickable());
		packet.findViewById(R.id.send_btn).performClick();
		AppRunner.runUntil("the packet", () -> "发送成功！".equals(Steps.toast()), 10000);
		// 30 of 100 points sent leaves 100 − 30 = 70 with the sender, and the friend, who started
		// at 0, gets 30.
		assertEquals(70, Steps.store().userById(me.getLong("userId")).getInt("credits"));
		assertEquals(30, Steps.store().userById(friend.getLong("userId")).getInt("credits"));
		assertTrue(packet.isFinishing());

		// the points history counts it
		S_PointPackHistoryActivity history = Steps.start(S_PointPackHistoryActivity.class);
		// History is read from the server, so it is polled until the sent count shows one packet.
		AppRunner.runUntil("the history", () -> "已发红包1个".equals(((TextView) history.findViewById(R.id.sendCount)).getText().toString()), 10000);
		assertEquals("30分", ((TextView) history.findViewById(R.id.sendCredits)).getText().toString());
		assertEquals("已收红包0个", ((TextView) history.findViewById(R.id.receiveCount)).getText().toString());
	}

	@Test
	public void anAmountTooLongForANumberIsRefused() throws Exception {
		Steps.signIn().put("credits", 100);
		JSONObject friend = Steps.store().addUser(null, "123456", "老王", "INVESTOR");
		RedPacketPersonageActivity packet = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), RedPacketPersonageActivity.class)
				.putExtra("targetId", friend.getLong("userId")).putExtra("displayName", "老王").putExtra("avatar", ""));
		TextView points = (TextView) packet.findViewById(R.id.count_jifen);
		AppRunner.runUntil("the points", () -> "你当前拥有  100  个积分".equals(points.getText().toString()), 10000);

		((EditText) packet.findViewById(R.id.edt_money)).setText("99999999999999999999");
		// Twenty digits exceed the range of a long, and the screen must treat that amount like one
		// larger than the balance instead of failing.
		assertEquals("超过您所拥有的积分数", points.getText().toString());
		assertFalse(packet.findViewById(R.id.send_btn).isClickable());
	}
}
