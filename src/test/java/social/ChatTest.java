/*
 * Drives one chat from first contact to the + panel. Test data goes straight into AppApiStore
 * tables, and the app is driven through its screens. Each result is checked in one of two places:
 * in the store's tables, or in the app's local database reached through S_DatabaseUtils. The
 * helpers text, shown and picture read rows back by building each row's view from the list
 * adapter, so they see what the adapter would render whether or not the row is on screen. The
 * steps depend on order: the chat screen opened from the chat list is the one every later message
 * must reach.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.RedPacketPersonageActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_PublicViewImgActivity;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppApiStore;

/**
 * A one-to-one chat: the friend's first message, pushed, brings the chat to the chat list with one unread, which
 * opening it clears; send a message, the friend's answer arrives and is kept on the phone; a picture opens from its row,
 * a shared topic and a stock show theirs; the + panel's red packet opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneShadow.class)
public class ChatTest {

	@Test
	public void chatWithAFriend() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000060", "secret", "小李", "INVESTOR");
		JSONObject friend = store.addUser("13900000061", "secret", "老周", "INVESTOR");
		long meId = me.getLong("userId"), friendId = friend.getLong("userId");
		// Contacts are written in both directions, one row per side, so each user is the other's
		// friend.
		store.table("contacts").add(new JSONObject().put("userId", meId).put("friendId", friendId));
		store.table("contacts").add(new JSONObject().put("userId", friendId).put("friendId", meId));
		Ui.signIn(me);
		// the friend writes first: the push brings the chat, not listed before, to the chat list with one unread
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		MainActivity main = Ui.open(MainActivity.class, new Intent());
		// The message is stored before the push is delivered, so it already exists when the push
		// makes the app react.
		store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", System.currentTimeMillis())
				.put("type", 3).put("senderId", friendId).put("receiverId", meId).put("content", "在吗?")
				.put("contentType", 0).put("sendTime", "2026-12-14 09:59:00"));
		// The payload is the UTF-8 bytes of a JSON object whose target_id is the friend's id;
		// title and description carry the friend's name and the message text.
		PushManager.getInstance().deliver(main, ("{\"chatType\":1,\"momentId\":\"0\",\"target_id\":" + friendId
				+ ",\"title\":\"老周\",\"description\":\"在吗?\",\"targetCategory\":\"INVESTOR\"}").getBytes("UTF-8"));
		ListView chats = (ListView) main.findViewById(R.id.list);
		// Row 0 must show the pushed text and an unread count of "1"; text builds the row view
		// anew on each check, so it reflects the adapter's current data.
		Ui.until(() -> chats.getCount() == 1 && "在吗?".equals(text(chats, 0, R.id.context))
				&& "1".equals(text(chats, 0, R.id.unreadCountText)));
		chats.performItemClick(null, 0, 0);
		S_ChatActivity screen = Ui.follow(main, S_ChatActivity.class);
		Ui.until(() -> { // opening it clears the count
			try {
				// Reads this friend's chat-list row from the local database and expects its num
				// field to have dropped to 0. A row not yet written makes findFirst's result null
				// and .num throw; the catch turns that, or any query failure, into false rather
				// than failing the test.
				return ((S_ChatListPojo) S_DatabaseUtils.getInstance(screen).getDB().findFirst(Selector.from(S_ChatListPojo.class)
						.where("friendId", "=", friendId))).num == 0;
			} catch (Exception e) {
				return false;
			}
		});

		assertEquals(View.GONE, screen.findViewById(R.id.btn_send).getVisibility()); // shown only while text is typed
		Ui.type(screen, R.id.edt_content, "周末一起看盘?");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_send).getVisibility());
		// Sending must store exactly one message addressed to the friend, whose content the next
		// line checks.
		Ui.click(screen, R.id.btn_send);
		Ui.until(() -> store.findAll("messages", "receiverId", friendId).size() == 1);
		assertEquals("周末一起看盘?", store.findAll("messages", "receiverId", friendId).get(0).getString("content"));

		// the friend answers; the chat screen fetches it and keeps it in its message table
		store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", System.currentTimeMillis())
				.put("type", 3).put("senderId", friendId).put("receiverId", meId).put("content", "好啊")
				.put("contentType", 0).put("sendTime", "2026-12-14 10:00:00"));
		Ui.until(() -> {
			try {
				// Only rows filed under this friend and sent by the friend are read, so the
				// message sent above cannot satisfy the check.
				List<S_ChatMsgPojo> rows = S_DatabaseUtils.getInstance(screen).getDB().findAll(Selector
						.from(S_ChatMsgPojo.class).where("friendId", "=", friendId).and("senderId", "=", friendId));
				// The null check lets an empty result read as not found instead of throwing.
				return rows != null && rows.stream().anyMatch(r -> "好啊".equals(r.content));
			} catch (Exception e) {
				return false;
			}
		});

		// a picture from the friend shows in its own row; a tap on it opens the picture
		store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", System.currentTimeMillis())
				.put("type", 3).put("senderId", friendId).put("receiverId", meId).put("content", "chat/k1.jpg")
				.put("contentType", 2).put("sendTime", "2026-12-14 10:01:00"));
		// A message may be shown in either listChatBot or listChatTop, so both are searched and
		// the one holding the picture is used.
		ListView bot = (ListView) screen.findViewById(R.id.listChatBot), top = (ListView) screen.findViewById(R.id.listChatTop);
		Ui.until(() -> picture(bot) >= 0 || picture(top) >= 0);
		ListView list = picture(bot) >= 0 ? bot : top;
		// The row view is built from the adapter rather than taken from the screen, and the click
		// goes to its msg_back view.
		list.getAdapter().getView(picture(list), null, list).findViewById(R.id.msg_back).performClick();
		Ui.follow(screen, S_PublicViewImgActivity.class);

		// a topic the friend shares shows its text, a stock its holders
		long momentId = store.nextId();
		// The moment's id becomes the content of the contentType 6 message below, which is how the
		// topic row can show this moment's detail text.
		store.table("moments").add(new JSONObject().put("momentId", momentId).put("senderId", friendId)
				.put("momentTitle", "").put("momentDetail", "银行股估值见底").put("momentTime", "2026-12-14 09:00:00"));
		// Each pair is a content type and the message content: type 6 carries the moment's id,
		// type 1 the stock text.
		for (String[] m : new String[][] { { "6", "" + momentId }, { "1", "sh600000~浦发银行" } }) {
			store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", System.currentTimeMillis())
					.put("type", 3).put("senderId", friendId).put("receiverId", meId).put("content", m[1])
					.put("contentType", Integer.parseInt(m[0])).put("sendTime", "2026-12-14 10:02:00"));
		}
		// Both shared rows are looked up in listChatTop only. Because shown returns null until a
		// matching row exists, equals stays false until then. The stock row must read a holder
		// count of 0.
		Ui.until(() -> "银行股估值见底".equals(shown(top, 6, R.id.txt_content)) && "股东人数 0".equals(shown(top, 1, R.id.txt_holder)));

		// the + panel opens; its red packet item opens the red packet to the friend
		Ui.click(screen, R.id.moreBtn);
		// The + button must reveal hidden_layout before its red packet item is clicked.
		Ui.until(() -> screen.findViewById(R.id.hidden_layout).getVisibility() == View.VISIBLE);
		Ui.click(screen, R.id.chat_bot_img3);
		Ui.follow(screen, RedPacketPersonageActivity.class);
	}

	/**
	 * Builds a fresh view for the row with no convertView and reads the TextView with that id. It
	 * throws if the adapter is null or the view is missing or not a TextView.
	 */
	static String text(ListView l, int row, int id) {
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	/** The text of a view of the list's first row of this content type (null: none yet). */
	static String shown(ListView l, int contentType, int id) {
		// The adapter is re-read on every pass and a null adapter ends the loop, so an unfilled
		// list gives null instead of throwing. Every item is cast to S_ChatMsgPojo.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			// Only the first row of the type counts; later rows of the same type are never read.
			if (((S_ChatMsgPojo) l.getAdapter().getItem(i)).contentType == contentType) {
				return text(l, i, id);
			}
		}
		return null;
	}

	/** The row of the list that holds a picture message (-1: none yet). */
	static int picture(ListView l) {
		// Same scan as shown: a null adapter or no match gives -1, otherwise the first row whose
		// contentType is 2.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			if (((S_ChatMsgPojo) l.getAdapter().getItem(i)).contentType == 2) {
				return i;
			}
		}
		return -1;
	}
}
