/*
 * Checks the database from S_DatabaseUtils.getDB. Replacing an S_ChatMsgPojo with a known msgId
 * overwrites its row. Updating an S_ChatListPojo read back from the store changes that row by its
 * id.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;

import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's chat tables (S_DatabaseUtils' database) as S_ChatUtils and S_CalendarHistoryActivity use them. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
	/**
	 * Timestamp equals msgId, so ordering by timestamp is ordering by msgId. isLoading is set true
	 * to show it is not stored.
	 */
	private static S_ChatMsgPojo msg(long msgId, String content) {
		S_ChatMsgPojo m = new S_ChatMsgPojo();
		m.msgId = msgId;
		m.myUserId = 1;
		m.friendId = 9;
		m.timestamp = msgId;
		m.content = content;
		m.isMyMessage = true;
		m.isLoading = true;
		return m;
	}

	@Test
	public void messageWithKnownMsgIdReplacesItsRowAndChatListRowUpdatesById() throws Exception {
		DbUtils db = new S_DatabaseUtils(RuntimeEnvironment.getApplication()).getDB();
		db.replace(msg(5, "first"));
		db.replace(msg(6, "other"));
		// msgId 5 again overwrites the first row, so two rows remain.
		db.replace(msg(5, "again"));

		// The order flag true gives descending: timestamps 6 ("other") then 5 ("again").
		List<S_ChatMsgPojo> list = db.findAll(Selector.from(S_ChatMsgPojo.class).where("myUserId", "=", 1L)
				.and("friendId", "=", 9L).orderBy("timestamp", true).limit(15));
		assertEquals(2, list.size());
		assertEquals("other", list.get(0).content);
		assertEquals("again", list.get(1).content);
		assertEquals(true, list.get(1).isMyMessage);
		// isLoading reads back false because the store never kept the true.
		assertEquals(false, list.get(1).isLoading);
		// The table name is the full class name with dots turned into underscores.
		assertEquals("com_fenlelin_android_pojo_update_S_ChatMsgPojo", TableUtils.getTableName(S_ChatMsgPojo.class));

		S_ChatListPojo row = new S_ChatListPojo();
		row.friendId = 9;
		row.num = 3;
		db.replace(row);
		// The row must be read back to carry its generated id, which update uses to find it.
		S_ChatListPojo stored = db.findFirst(Selector.from(S_ChatListPojo.class).where("friendId", "=", 9));
		stored.num = 0;
		db.update(stored);
		List<S_ChatListPojo> rows = db.findAll(Selector.from(S_ChatListPojo.class));
		// One row with the same id shows update changed the row instead of inserting a new one.
		assertEquals(1, rows.size());
		assertEquals(0, rows.get(0).num);
		assertEquals(stored.getId(), rows.get(0).getId());
	}
}
