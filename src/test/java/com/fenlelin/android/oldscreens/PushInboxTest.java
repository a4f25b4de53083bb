/*
 * Fills the phone's push message store through PushMessageManager, opens the inbox screen and
 * checks its rows and its empty notice. Each delete button must remove the message from the store
 * as well as from the list. The store is read back with getLastest10Message after each delete. The
 * empty notice must show once both messages are gone.
 */
package com.fenlelin.android.oldscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.PushMessageActivity;
import com.fenlelin.android.pojo.PushMessagePojo;
import com.fenlelin.android.sqlite.PushMessageManager;
import com.fenlelin.android.test.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push inbox: the push messages kept on the phone, newest first; deleting one removes it from the store. */
@RunWith(RobolectricTestRunner.class)
public class PushInboxTest {

	@Test
	public void theInboxListsTheKeptPushMessagesAndDeletingOneRemovesIt() {
		AppRunner.reset("inbox-phone");
		// Both messages get the same time, so the newest-first order checked below cannot come
		// from the time field.
		PushMessageManager.addMessage(message("系统通知", "今晚系统升级"));
		PushMessageManager.addMessage(message("新评论", "有人评论了你的话题"));

		// The screen is made visible so the ListView lays out its rows; getChildCount counts only
		// rows that were laid out.
		PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class).setup().visible().get();
		ListView list = (ListView) screen.findViewById(R.id.list_message);
		View noMessage = screen.findViewById(R.id.txt_no_message);
		AppRunner.runUntil("the messages", () -> list.getChildCount() == 2, 10000);
		assertEquals(View.GONE, noMessage.getVisibility());
		// The second message added must be the top row; its first text is the title.
		assertEquals("新评论", AppRunner.texts(list.getChildAt(0)).get(0));
		assertTrue(AppRunner.texts(list).contains("今晚系统升级"));

		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AppRunner.runUntil("the list without it", () -> list.getChildCount() == 1, 10000);
		assertEquals("系统通知", AppRunner.texts(list.getChildAt(0)).get(0));
		// Reading the store, not the adapter, shows that the delete reached the phone's store.
		assertEquals(1, PushMessageManager.getLastest10Message().size());

		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// Once the last row is deleted the no-message view turns visible; the store must then be
		// empty too.
		AppRunner.runUntil("the empty inbox", () -> noMessage.getVisibility() == View.VISIBLE, 10000);
		assertTrue(PushMessageManager.getLastest10Message().isEmpty());
	}

	private static PushMessagePojo message(String title, String content) {
		PushMessagePojo msg = new PushMessagePojo();
		msg.msgTitle = title;
		msg.msgContent = content;
		msg.msgTime = "2026-12-14 08:00";
		return msg;
	}
}
