package social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_PublicViewImgActivity;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppApiStore;

/** J8: a one-to-one chat: send a message, the friend's answer arrives and is kept on the phone; a picture opens from its row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneShadow.class)
public class ChatTest {

	@Test
	public void chatWithAFriend() throws Exception {
		AppApiStore store = Ui.server().store();
		JSONObject me = store.addUser("13900000060", "secret", "小李", "INVESTOR");
		JSONObject friend = store.addUser("13900000061", "secret", "老周", "INVESTOR");
		long meId = me.getLong("userId"), friendId = friend.getLong("userId");
		store.table("contacts").add(new JSONObject().put("userId", meId).put("friendId", friendId));
		store.table("contacts").add(new JSONObject().put("userId", friendId).put("friendId", meId));
		Ui.signIn(me);
		S_ChatListPojo chat = new S_ChatListPojo();
		chat.friendId = friendId;
		chat.category = "INVESTOR";
		chat.displayName = "老周";
		S_ChatActivity screen = Ui.open(S_ChatActivity.class, new Intent().putExtra("pojo", chat));
		Ui.type(screen, R.id.edt_content, "周末一起看盘?");
		Ui.click(screen, R.id.btn_send);
		Ui.until(() -> store.findAll("messages", "receiverId", friendId).size() == 1);
		assertEquals("周末一起看盘?", store.findAll("messages", "receiverId", friendId).get(0).getString("content"));

		// the friend answers; the chat screen fetches it and keeps it in its message table
		store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", System.currentTimeMillis())
				.put("type", 3).put("senderId", friendId).put("receiverId", meId).put("content", "好啊")
				.put("contentType", 0).put("sendTime", "2026-12-14 10:00:00"));
		Ui.until(() -> {
			try {
				List<S_ChatMsgPojo> rows = S_DatabaseUtils.getInstance(screen).getDB().findAll(Selector
						.from(S_ChatMsgPojo.class).where("friendId", "=", friendId).and("senderId", "=", friendId));
				return rows != null && !rows.isEmpty() && "好啊".equals(rows.get(0).content);
			} catch (Exception e) {
				return false;
			}
		});

		// a picture from the friend shows in its own row; a tap on it opens the picture
		store.table("messages").add(new JSONObject().put("msgId", store.nextId()).put("timestamp", System.currentTimeMillis())
				.put("type", 3).put("senderId", friendId).put("receiverId", meId).put("content", "chat/k1.jpg")
				.put("contentType", 2).put("sendTime", "2026-12-14 10:01:00"));
		ListView bot = (ListView) screen.findViewById(R.id.listChatBot), top = (ListView) screen.findViewById(R.id.listChatTop);
		Ui.until(() -> picture(bot) >= 0 || picture(top) >= 0);
		ListView list = picture(bot) >= 0 ? bot : top;
		list.getAdapter().getView(picture(list), null, list).findViewById(R.id.msg_back).performClick();
		Ui.follow(screen, S_PublicViewImgActivity.class);
	}

	/** The row of the list that holds a picture message (-1: none yet). */
	static int picture(ListView l) {
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			if (((S_ChatMsgPojo) l.getAdapter().getItem(i)).contentType == 2) {
				return i;
			}
		}
		return -1;
	}
}
