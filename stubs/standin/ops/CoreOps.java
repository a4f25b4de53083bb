// Stand-in server: the app API ops of the start: visitor and device registration, profile, credits, op log.
package standin.ops;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.AppApiStore;

public class CoreOps implements Ops {

	/** Credits a mission rule gives. */
	static int credits(String rule) {
		return "OPEN".equals(rule) ? 5 : 1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The account fields the app stores after a registration or login. */
	public static JSONObject account(JSONObject u) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "upbaatoken", "userId", "userName", "displayName", "category", "mobile", "avatar",
				"levelName", "sex" }) {
			o.put(k, u.opt(k));
		}
		return o;
	}

	static JSONObject signedIn(Request r) {
		JSONObject u = r.user();
		if (u == null) {
			throw new IllegalArgumentException("请先登录");
		}
		return u;
	}

	@Override
	public void register(Map<String, Op> t) {
		// A phone is a visitor first (its device id is its account), so it can chat and collect credits.
		t.put("MobileVisitorRegister", r -> {
			String device = r.json().optString("uniqueDeviceId", "");
			JSONObject u = device.isEmpty() ? null : r.store.find("users", "uniqueDeviceId", device);
			if (u == null) {
				u = r.store.addUser(null, null, null, "VISITOR");
				u.put("uniqueDeviceId", device);
			}
			u.put("getuiClientId", r.json().optString("getuiClientId"));
			return Reply.ok(account(u));
		});
		// First start without a login: the device's account becomes a registered investor (password 123456).
		t.put("MobileNewRegister", r -> {
			String device = r.json().optString("uniqueDeviceId", "");
			JSONObject u = device.isEmpty() ? null : r.store.find("users", "uniqueDeviceId", device);
			if (u == null) {
				u = r.store.addUser(null, null, null, "INVESTOR");
				u.put("uniqueDeviceId", device);
			}
			if (!"VISITOR".equals(u.optString("category")) && !"INVESTOR".equals(u.optString("category"))) {
				return Reply.error("该设备已注册");
			}
			u.put("category", "INVESTOR");
			u.put("pwd", "123456");
			u.put("refSource", r.json().optString("refSource"));
			return Reply.ok(account(u));
		});
		// Mission credits; the first OPEN brings the welcome message from customer service (sender 3) to the
		// lobby group (-52).
		t.put("MobileAddCredits", r -> {
			JSONObject u = signedIn(r);
			String rule = r.json().optString("rule");
			AppApiStore s = r.store;
			boolean first = true;
			for (JSONObject c : s.findAll("credits", "userId", u.getLong("userId"))) {
				if (rule.equals(c.optString("rule"))) {
					first = false;
				}
			}
			int add = credits(rule);
			u.put("credits", u.optInt("credits") + add);
			s.table("credits").add(new JSONObject().put("userId", u.getLong("userId")).put("rule", rule)
					.put("credits", add).put("time", now()));
			JSONObject code = new JSONObject().put("userId", u.getLong("userId")).put("credits", u.getInt("credits"));
			if (first && "OPEN".equals(rule)) {
				JSONObject cm = new JSONObject().put("msgId", s.nextId()).put("senderId", 3L).put("category", "INVESTOR")
						.put("senderName", "客服——股哥@沪").put("senderAvatar", "user/3.jpeg")
						.put("content", "欢迎来到股票赢家，" + u.optString("displayName") + "！").put("sendTime", now())
						.put("contentType", 0).put("levelName", "VIP1");
				s.table("messages").add(new JSONObject(cm.toString()).put("friendId", -52L).put("receiverId",
						u.getLong("userId")));
				code.put("cm", cm);
			}
			return Reply.ok(code);
		});
		t.put("MobileGetUserSelfInfo", r -> {
			JSONObject u = signedIn(r);
			JSONObject o = account(u);
			o.remove("upbaatoken");
			o.put("actual", u.optInt("actual"));
			o.put("credits", u.optInt("credits"));
			return Reply.ok(o);
		});
		t.put("MobileAddUserOpLog", r -> {
			JSONObject u = r.user();
			r.store.table("oplog").add(new JSONObject().put("userId", u == null ? -1 : u.getLong("userId"))
					.put("opId", r.json().optInt("opId")).put("time", now()));
			return Reply.ok("");
		});
		// The user's broker accounts (rows of "brokeraccount" kept by the investing part's ops).
		t.put("MobileSyncBrokerAccount", r -> {
			JSONObject u = signedIn(r);
			List<JSONObject> rows = r.store.findAll("brokeraccount", "userId", u.getLong("userId"));
			return Reply.ok(new JSONObject().put("brokeraccount", new JSONArray(rows)));
		});
	}
}
