/*
 * Keeps the message centre's messages in the message table of the database that Rms opens. It
 * lists them newest first and marks or deletes them by _id. The newest update time is kept as a
 * version string through Rms.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The message centre's messages in st_rms.db and the update time of the newest one. */
public class MessageStore {

	private static final String VERSION = "message_time";

	private final SQLiteDatabase db;

	public MessageStore(Context context) {
		db = Rms.open(context);
	}

	public void saveMessages(ArrayList messages) {
		// Each map should hold title, content and updateTime, and a missing key is bound as null.
		// Every call inserts new rows, so saving the same message twice gives two rows.
		for (Object o : messages) {
			Map m = (Map) o;
			// Each new message starts unread, with read set to '0'.
			db.execSQL("INSERT INTO message (title, content, time, read) VALUES (?, ?, ?, '0')",
					new Object[] { m.get("title"), m.get("content"), m.get("updateTime") });
		}
	}

	/** Newest first: _id, title, content, updateTime, isRead. */
	public ArrayList<HashMap<String, String>> listMessages() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Messages with the same time come out with the higher _id first.
		for (Map<String, String> row : Rms.rows(db,
				"SELECT _id, title, content, time AS updateTime, read AS isRead FROM message ORDER BY time DESC, _id DESC"))
			list.add(new HashMap<String, String>(row));
		return list;
	}

	public void markRead(String id, String read) {
		db.execSQL("UPDATE message SET read = ? WHERE _id = ?", new Object[] { read, id });
	}

	public void deleteMessage(String id) {
		db.execSQL("DELETE FROM message WHERE _id = ?", new Object[] { id });
	}

	/**
	 * Same version store as MarketDb uses, under its own key; insertUpdateTime and
	 * updateLastUpdateTime both write it.
	 */
	public String getLastUpdateTime() {
		return Rms.version(db, VERSION);
	}

	public void insertUpdateTime(String time) {
		Rms.setVersion(db, VERSION, time);
	}

	public void updateLastUpdateTime(String time) {
		Rms.setVersion(db, VERSION, time);
	}
}
