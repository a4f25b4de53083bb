// Stand-in server data: what the app API stand-in keeps in memory (users, tokens, and one row table per kind of data).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are JSONObjects. "users" holds the accounts (userId, userName, pwd, displayName, upbaatoken, mobile, avatar,
 * category, levelName, sex, credits, uniqueDeviceId); other parts keep their rows in their own named tables.
 */
public class AppApiStore {

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private long lastId = 1000;

	/** The rows of a table (made empty on first use); lock the list while iterating. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = Collections.synchronizedList(new ArrayList<JSONObject>());
			tables.put(name, t);
		}
		return t;
	}

	/** Empties every table (a test's fresh start). */
	public synchronized void clear() {
		tables.clear();
	}

	public synchronized long nextId() {
		return ++lastId;
	}

	/** The first row of the table whose field has the value (compared as text), or null. */
	public JSONObject find(String table, String field, Object value) {
		List<JSONObject> t = table(table);
		synchronized (t) {
			for (JSONObject row : t) {
				if (row.has(field) && String.valueOf(value).equals(row.opt(field).toString())) {
					return row;
				}
			}
		}
		return null;
	}

	/** All rows of the table whose field has the value. */
	public List<JSONObject> findAll(String table, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> t = table(table);
		synchronized (t) {
			for (JSONObject row : t) {
				if (row.has(field) && String.valueOf(value).equals(row.opt(field).toString())) {
					out.add(row);
				}
			}
		}
		return out;
	}

	/** A new account with a fresh id and token; category VISITOR, INVESTOR, ... */
	public JSONObject addUser(String userName, String pwd, String displayName, String category) {
		try {
			JSONObject u = new JSONObject();
			long id = nextId();
			u.put("userId", id);
			u.put("userName", userName != null ? userName : "u" + id);
			u.put("pwd", pwd);
			u.put("displayName", displayName != null ? displayName : "股友" + id);
			u.put("category", category);
			u.put("upbaatoken", UUID.randomUUID().toString().replace("-", ""));
			u.put("mobile", "");
			u.put("avatar", "avatar_user_default.png");
			u.put("levelName", "VIP0");
			u.put("sex", 0);
			u.put("credits", 0);
			u.put("actual", 0);
			table("users").add(u);
			return u;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public JSONObject userByToken(String token) {
		return token == null ? null : find("users", "upbaatoken", token);
	}

	public JSONObject userById(long id) {
		return find("users", "userId", id);
	}

	public JSONObject userByName(String userName) {
		return userName == null ? null : find("users", "userName", userName);
	}
}
