// Stand-in server: the app API ops of the account and social screens: login, registration, passwords, phone,
// third-party sign-in, profile and settings, chat, friends and follows, groups, stock-bar topics and comments,
// moments and questions, interviews, user and broker home pages.
package standin.ops;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.AppApiStore;
import standin.CodeTable;

/**
 * Registers ops by name into the given table; each op reads the request JSON (or the encrypted p1,
 * through body), checks the signed-in user where it must, and reads or changes rows in the store's
 * named tables, such as users, codes, moments, comments, follows, contacts, messages and groups.
 * Replies are mostly copies of those rows, rebuilt from their text, with sender names and counts
 * joined in, so changing a reply leaves the stored row as it was. The ops that change state, such
 * as the readCount bump, write into the stored row itself.
 */
public class SocialOps implements Ops {

	private static final Random RANDOM = new Random();

	static JSONObject signedIn(Request r) {
		return CoreOps.signedIn(r);
	}

	/** p1 as JSON; the old screens send some of it encrypted (EncryptUtil). */
	static JSONObject body(Request r) throws Exception {
		if (r.p1 != null && !r.p1.trim().isEmpty() && !r.p1.trim().startsWith("{")) {
			return new JSONObject(Request.decrypt(r.p1.trim()));
		}
		return r.json();
	}

	/** The login reply: the account plus its tags. */
	static JSONObject login(JSONObject u) throws Exception {
		JSONObject o = CoreOps.account(u);
		o.put("actual", u.optInt("actual"));
		o.put("userTags", new JSONArray());
		return o;
	}

	/** The code last sent to a phone number, or null (tests read it as the user reads the SMS). */
	public static String sentCode(AppApiStore s, String mobile) {
		JSONObject c = s.find("codes", "mobile", mobile);
		return c == null ? null : c.optString("code");
	}

	static boolean codeOk(AppApiStore s, String mobile, String code) {
		return code != null && code.equals(sentCode(s, mobile));
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** A user as the contacts list names him. */
	static JSONObject contactItem(JSONObject f) throws Exception {
		return new JSONObject().put("userId", f.getLong("userId")).put("displayName", f.optString("displayName"))
				.put("avatar", f.optString("avatar")).put("category", f.optString("category")).put("agentVerified", 0)
				.put("externalId", 0);
	}

	/** A group as the contacts list names it, under its owner (externalId). */
	static JSONObject groupItem(JSONObject g) throws Exception {
		return new JSONObject().put("userId", g.getLong("groupId")).put("displayName", g.optString("groupDisplayName"))
				.put("avatar", "").put("category", g.optString("groupCategory", "GROUP")).put("agentVerified", 0)
				.put("externalId", g.optLong("groupOfLordId"));
	}

	static List<JSONObject> page(List<JSONObject> rows, JSONObject q) {
		int size = q.optInt("pageSize", 20), no = Math.max(1, q.optInt("pageNo", 1));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	@Override
	public void register(Map<String, Op> t) {
		account(t);
		topics(t);
		people(t);
		chat(t);
		interviews(t);
		groups(t);
		homePages(t);
	}

	// ---- accounts ----

	private void account(Map<String, Op> t) {
		t.put("MobileUserLogin", r -> {
			JSONObject q = body(r);
			JSONObject u = r.store.userByName(q.optString("userName"));
			if (u == null) {
				u = r.store.find("users", "mobile", q.optString("userName"));
			}
			if (u == null || !q.optString("pwd").equals(u.optString("pwd"))) {
				return Reply.error("message~用户名或密码错误");
			}
			u.put("getuiClientId", q.optString("getuiClientId"));
			return Reply.ok(login(u));
		});
		t.put("MobileUserRegisterGifts", r -> Reply.ok(new JSONObject().put("channel", r.json().optString("channel"))
				.put("credits", CoreOps.credits("REGISTER"))));
		// A phone number that is free may register; one that has an account may log in or reset its password.
		t.put("MobileExistsRegister", r -> {
			String name = r.json().optString("userName");
			if (!isPhone(name)) {
				return Reply.error("message~手机号格式不正确");
			}
			return r.store.userByName(name) == null && r.store.find("users", "mobile", name) == null ? Reply.ok("")
					: Reply.error("message~该手机号已注册");
		});
		t.put("SendCode", r -> {
			String mobile = body(r).optString("userName");
			if (!isPhone(mobile)) {
				return Reply.error("message~手机号格式不正确");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JSONObject c = r.store.find("codes", "mobile", mobile);
			if (c == null) {
				r.store.table("codes").add(new JSONObject().put("mobile", mobile).put("code", code));
			} else {
				c.put("code", code);
			}
			return Reply.ok("");
		});
		t.put("MobileVerifyCode", r -> codeOk(r.store, r.json().optString("userName"), r.json().optString("code"))
				? Reply.ok("") : Reply.error("message~验证码错误"));
		t.put("MobileUserRegister", r -> {
			JSONObject q = r.json();
			String name = q.optString("userName");
			if (!codeOk(r.store, name, q.optString("code"))) {
				return Reply.error("message~验证码错误");
			}
			if (r.store.userByName(name) != null) {
				return Reply.error("message~该手机号已注册");
			}
			JSONObject u = r.store.addUser(name, q.optString("pwd"), null, "INVESTOR");
			u.put("mobile", name);
			u.put("refSource", q.optString("refSource"));
			u.put("getuiClientId", q.optString("getuiClientId"));
			return Reply.ok(login(u));
		});
		t.put("MobileForgetPassword", r -> {
			JSONObject q = body(r);
			JSONObject u = r.store.userByName(q.optString("userName"));
			if (u == null) {
				u = r.store.find("users", "mobile", q.optString("userName"));
			}
			if (u == null) {
				return Reply.error("message~该手机号未注册");
			}
			if (!codeOk(r.store, q.optString("userName"), q.optString("code"))) {
				return Reply.error("message~验证码错误");
			}
			u.put("pwd", q.optString("newpwd"));
			return Reply.ok("");
		});
		t.put("MobileResetPassword", r -> {
			JSONObject u = signedIn(r), q = body(r);
			if (!q.optString("pwd").equals(u.optString("pwd"))) {
				return Reply.error("WRONG_PASSWORD");
			}
			u.put("pwd", q.optString("newpwd"));
			return Reply.ok("");
		});
		Op bind = r -> {
			JSONObject u = signedIn(r), q = r.json();
			String mobile = q.optString("mobile");
			if (!codeOk(r.store, mobile, q.optString("code"))) {
				return Reply.error("message~验证码不存在");
			}
			JSONObject other = r.store.find("users", "mobile", mobile);
			if (other != null && other != u) {
				return Reply.error("message~该手机号已绑定其他帐号");
			}
			u.put("mobile", mobile);
			return Reply.ok("");
		};
		t.put("MobileBindMobile", bind);
		t.put("MobileReBindMobile", bind);
		// QQ / Weibo / WeChat: an account is found by its platform and the platform's user id.
		t.put("MobilePlatLogin", r -> {
			JSONObject q = r.json();
			JSONObject u = plat(r.store, q.optString("platForm"), q.optString("uniqueUserId"));
			return u == null ? Reply.error("message~未注册") : Reply.ok(login(u));
		});
		t.put("MobilePlatRegister", r -> {
			JSONObject q = r.json();
			if (plat(r.store, q.optString("platForm"), q.optString("uniqueUserId")) != null) {
				return Reply.error("message~该帐号已注册");
			}
			JSONObject u = r.store.addUser(null, null, q.optString("displayName"), "INVESTOR");
			u.put("avatar", q.optString("avatar"));
			r.store.table("plat").add(new JSONObject().put("platForm", q.optString("platForm"))
					.put("uniqueUserId", q.optString("uniqueUserId")).put("userId", u.getLong("userId")));
			return Reply.ok(login(u));
		});
		t.put("MobilePlatBind", r -> {
			JSONObject u = signedIn(r), q = r.json();
			JSONObject other = plat(r.store, q.optString("platForm"), q.optString("uniqueUserId"));
			if (other != null) {
				return Reply.error(other == u ? "message~已绑定" : "message~该帐号已绑定其他用户");
			}
			r.store.table("plat").add(new JSONObject().put("platForm", q.optString("platForm"))
					.put("uniqueUserId", q.optString("uniqueUserId")).put("userId", u.getLong("userId")));
			return Reply.ok("");
		});
		// An upload token for the Qiniu stand-in (pictures, avatars, voice); type is the app's upload slot.
		t.put("MobileGetQiniuUpToken", r -> {
			JSONObject u = signedIn(r);
			String token = "up-" + u.getLong("userId") + "-" + r.json().optInt("type") + "-" + r.store.nextId();
			r.store.table("uploadTokens").add(new JSONObject().put("userId", u.getLong("userId")).put("uploadToken", token));
			return Reply.ok(new JSONObject().put("uploadToken", token));
		});
		t.put("MobileSaveAvatar", r -> {
			signedIn(r).put("avatar", r.json().optString("avatar"));
			return Reply.ok("");
		});
		t.put("MobileSaveUserBasicInfo", r -> {
			JSONObject u = signedIn(r), q = r.json();
			if (q.has("displayName")) {
				String name = q.optString("displayName").trim();
				if (name.isEmpty()) {
					return Reply.error("message~请输入昵称");
				}
				u.put("displayName", name);
			}
			if (q.has("sex")) {
				u.put("sex", q.optInt("sex"));
			}
			return Reply.ok("");
		});
		t.put("MobileSaveUserProfileInfo", r -> {
			JSONObject u = signedIn(r), q = body(r);
			for (java.util.Iterator<String> it = q.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("userId") && !k.equals("pwd") && !k.equals("upbaatoken")) {
					u.put(k, q.get(k));
				}
			}
			return Reply.ok("");
		});
		t.put("MobileGetUserPushSwitch", r -> {
			JSONObject u = signedIn(r);
			return Reply.ok(new JSONObject().put("selfPush", u.optInt("selfPush")).put("portfolioPush",
					u.optInt("portfolioPush")));
		});
		t.put("MobileSaveUserPushSwitch", r -> {
			JSONObject u = signedIn(r), q = r.json();
			u.put("selfPush", q.optInt("selfPush"));
			u.put("portfolioPush", q.optInt("portfolioPush"));
			return Reply.ok("");
		});
	}

	// ---- stock bars and their topics (moments), comments, likes ----

	/** The stock bars: one per stock of the code table (barType 2), made on first use. */
	static List<JSONObject> bars(AppApiStore s) throws Exception {
		List<JSONObject> t = s.table("bars");
		synchronized (t) {
			if (t.isEmpty()) {
				for (CodeTable.Sec sec : CodeTable.ofKind(CodeTable.STOCK)) {
					t.add(new JSONObject().put("stockId", 5000 + t.size()).put("name", sec.name)
							.put("symbol", sec.symbol()).put("barType", 2).put("stockUserId", 0)
							.put("stockUserAvatar", "").put("stockUserDisplayName", sec.name));
				}
			}
		}
		return t;
	}

	static JSONObject bar(AppApiStore s, JSONObject q) throws Exception {
		for (JSONObject b : bars(s)) {
			if (b.optLong("stockId") == q.optLong("stockId") && q.optLong("stockId") != 0
					|| b.optString("symbol").equals(q.optString("symbol"))) {
				return b;
			}
		}
		return null;
	}

	/** A bar row with its counts computed from the topics. */
	static JSONObject barRow(AppApiStore s, JSONObject b) throws Exception {
		JSONObject o = new JSONObject(b.toString());
		List<JSONObject> ms = s.findAll("moments", "stockId", b.optLong("stockId"));
		int comments = 0;
		String last = "";
		for (JSONObject m : ms) {
			comments += s.findAll("comments", "momentId", m.optLong("momentId")).size();
			last = m.optString("momentTime");
		}
		o.put("momentCount", ms.size()).put("commentCount", comments).put("unreadCount", 0)
				.put("followCount", s.findAll("follows", "stockId", b.optLong("stockId")).size())
				.put("lastMomentTime", last.isEmpty() ? CoreOps.now() : last);
		return o;
	}

	static JSONObject comment(AppApiStore s, JSONObject c) throws Exception {
		JSONObject o = new JSONObject(c.toString());
		JSONObject sender = s.userById(c.optLong("senderUserId"));
		o.put("senderDisplayName", sender == null ? "" : sender.optString("displayName"));
		o.put("senderAvatar", sender == null ? "" : sender.optString("avatar"));
		JSONObject reply = s.userById(c.optLong("replyUserId"));
		o.put("replyDisplayName", reply == null ? "" : reply.optString("displayName"));
		o.put("replyAvatar", reply == null ? "" : reply.optString("avatar"));
		return o;
	}

	/** Top-level comments of a topic, newest first, each with its replies. */
	static JSONArray comments(AppApiStore s, long momentId, long before, int size) throws Exception {
		JSONArray out = new JSONArray();
		List<JSONObject> all = s.findAll("comments", "momentId", momentId);
		for (int i = all.size() - 1; i >= 0 && out.length() < size; i--) {
			JSONObject c = all.get(i);
			if (c.optLong("replyCommentId") != 0 || before != 0 && c.optLong("commentId") >= before) {
				continue;
			}
			JSONObject o = comment(s, c);
			JSONArray replies = new JSONArray();
			for (JSONObject rc : all) {
				if (rc.optLong("replyCommentId") == c.optLong("commentId")) {
					replies.put(comment(s, rc));
				}
			}
			o.put("replyCommentList", replies);
			out.put(o);
		}
		return out;
	}

	/** A topic as the lists and the detail show it, for the viewer. */
	static JSONObject moment(AppApiStore s, JSONObject m, JSONObject viewer) throws Exception {
		JSONObject o = new JSONObject(m.toString());
		JSONObject sender = s.userById(m.optLong("senderId"));
		o.put("senderDisplayName", sender == null ? m.optString("senderDisplayName") : sender.optString("displayName"));
		o.put("senderAvatar", sender == null ? "" : sender.optString("avatar"));
		List<JSONObject> likes = s.findAll("praises", "momentId", m.optLong("momentId"));
		o.put("rateCount", likes.size());
		boolean rated = false;
		for (JSONObject l : likes) {
			rated |= viewer != null && l.optLong("userId") == viewer.optLong("userId");
		}
		o.put("isRate", rated ? 1 : 0);
		o.put("commentCount", s.findAll("comments", "momentId", m.optLong("momentId")).size());
		o.put("commentList", comments(s, m.optLong("momentId"), 0, 3));
		return o;
	}

	/** Topics newest first, older than the cursor momentId (0: from the newest). */
	static JSONArray moments(AppApiStore s, List<JSONObject> rows, JSONObject q, JSONObject viewer) throws Exception {
		JSONArray out = new JSONArray();
		long before = q.optLong("momentId");
		int size = q.optInt("pageSize", 10);
		for (int i = rows.size() - 1; i >= 0 && out.length() < size; i--) {
			if (before == 0 || rows.get(i).optLong("momentId") < before) {
				out.put(moment(s, rows.get(i), viewer));
			}
		}
		return out;
	}

	/** A row of "moments" in no stock bar, its text shown as text (momentType 1). */
	static JSONObject topicRow(long momentId, long senderId, String title, String detail) throws Exception {
		return new JSONObject().put("momentId", momentId).put("senderId", senderId).put("stockId", 0).put("symbol", "")
				.put("shortName", "").put("momentType", 1).put("sourceType", 0).put("showType", 0).put("momentTitle", title)
				.put("momentDetail", detail).put("momentImage", "").put("voiceUrl", "").put("videoUrl", "")
				.put("momentTime", CoreOps.now()).put("readCount", 0).put("shareCount", 0);
	}

	/** the post that 首页's 话题 entry opens (S_HomeFragment02New names its momentId) */
	static final long HOME_TOPIC = 838669L;

	/** The topic of that id; the 首页 post is a row of "moments" by the 客服 account (user 3, named as in the welcome message
	 * while no user 3 is stored), made when first asked for. */
	static JSONObject homeTopic(AppApiStore s, long momentId) throws Exception {
		List<JSONObject> all = s.table("moments");
		synchronized (all) {
			JSONObject m = s.find("moments", "momentId", momentId);
			if (m == null && momentId == HOME_TOPIC) {
				m = topicRow(HOME_TOPIC, 3L, "新手上路：自选、持仓和行情",
						"把关注的股票加入自选，随时看它们的涨跌；导入券商账户后，持仓和盈亏按每天的行情更新。有问题在下面留言，客服会回复。")
						.put("senderDisplayName", "客服——股哥@沪");
				all.add(m);
			}
			return m;
		}
	}

	private void topics(Map<String, Op> t) {
		t.put("MobileGetStockBar", r -> {
			JSONArray out = new JSONArray();
			int type = r.json().optInt("barType", 2);
			for (JSONObject b : bars(r.store)) {
				if (b.optInt("barType") == type) {
					out.put(barRow(r.store, b));
				}
			}
			return Reply.ok(new JSONObject().put("defaultStocks", out));
		});
		t.put("MobileGetMomentList", r -> {
			JSONObject q = r.json();
			JSONObject b = bar(r.store, q);
			List<JSONObject> rows = b == null ? r.store.table("moments")
					: r.store.findAll("moments", "stockId", b.optLong("stockId"));
			return Reply.ok(new JSONObject().put("hasAuth", r.user() != null)
					.put("momentList", moments(r.store, rows, q, r.user())));
		});
		t.put("MobileAddMoment", r -> {
			JSONObject u = signedIn(r), q = r.json();
			String detail = q.optString("momentDetail").trim();
			if (detail.isEmpty() && q.optString("momentImage").isEmpty()) {
				return Reply.error("message~请输入内容");
			}
			JSONObject b = bar(r.store, q);
			JSONObject m = new JSONObject().put("momentId", r.store.nextId()).put("senderId", u.getLong("userId"))
					.put("stockId", b == null ? q.optLong("stockId") : b.optLong("stockId"))
					.put("symbol", b == null ? q.optString("symbol") : b.optString("symbol"))
					.put("shortName", b == null ? "" : b.optString("name"))
					.put("momentType", q.optInt("momentType")).put("sourceType", q.optInt("sourceType"))
					.put("showType", q.optInt("showType")).put("momentTitle", q.optString("momentTitle"))
					.put("momentDetail", detail).put("momentImage", q.optString("momentImage"))
					.put("voiceUrl", q.optString("voiceUrl")).put("videoUrl", q.optString("videoUrl"))
					.put("momentTime", CoreOps.now()).put("readCount", 0).put("shareCount", 0);
			r.store.table("moments").add(m);
			return Reply.ok(new JSONObject().put("momentId", m.getLong("momentId")));
		});
		// The friends' circle: the user's topics and those of whom the user follows or is friends with.
		t.put("MobileGetFriendsMomentList", r -> {
			JSONObject u = signedIn(r);
			long me = u.getLong("userId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> all = r.store.table("moments");
			synchronized (all) {
				for (JSONObject m : all) {
					long who = m.optLong("senderId");
					if (who == me || follows(r.store, me, who) || friends(r.store, me, who)) {
						rows.add(m);
					}
				}
			}
			return Reply.ok(new JSONObject().put("hasAuth", true).put("momentList", moments(r.store, rows, r.json(), u)));
		});
		t.put("MobileUpdateUserLatestRead", r -> {
			JSONObject u = signedIn(r);
			r.store.table("latestRead").add(new JSONObject().put("userId", u.getLong("userId"))
					.put("stockId", r.json().optLong("stockId")).put("time", CoreOps.now()));
			return Reply.ok("");
		});
		t.put("MobileGetMomentDetail", r -> {
			JSONObject m = homeTopic(r.store, r.json().optLong("momentId"));
			if (m == null) {
				return Reply.error("message~该话题已删除");
			}
			m.put("readCount", m.optInt("readCount") + 1);
			JSONObject o = moment(r.store, m, r.user());
			o.put("commentList", comments(r.store, m.optLong("momentId"), 0, 20));
			return Reply.ok(o);
		});
		// a topic shared into a chat, in the names the chat's topic row reads
		t.put("MobileChatGetMomentDetailByMomentId", r -> {
			JSONObject m = r.store.find("moments", "momentId", r.json().optLong("momentId"));
			if (m == null) {
				return Reply.error("message~该话题已删除");
			}
			JSONObject o = moment(r.store, m, r.user());
			return Reply.ok(o.put("theme", m.optString("momentTitle")).put("content", m.optString("momentDetail"))
					.put("contentImgUrl", m.optString("momentImage")).put("happenTime", m.optString("momentTime"))
					.put("avatar", o.optString("senderAvatar")).put("displayName", o.optString("senderDisplayName"))
					.put("readcount", m.optInt("readCount")).put("rate", o.optInt("isRate") == 1));
		});
		t.put("MobileGetCommentForMoment", r -> {
			JSONObject q = r.json();
			return Reply.ok(new JSONObject().put("commentList",
					comments(r.store, q.optLong("momentId"), q.optLong("commentId"), q.optInt("pageSize", 20))));
		});
		t.put("MobileAddCommentForMoment", r -> {
			JSONObject u = signedIn(r), q = r.json();
			String text = q.optString("commentDetail").trim();
			if (text.isEmpty()) {
				return Reply.error("message~请输入内容");
			}
			if (r.store.find("moments", "momentId", q.optLong("momentId")) == null) {
				return Reply.error("message~该话题已删除");
			}
			long replyTo = q.optLong("replyCommentId");
			JSONObject parent = replyTo == 0 ? null : r.store.find("comments", "commentId", replyTo);
			JSONObject c = new JSONObject().put("commentId", r.store.nextId()).put("momentId", q.optLong("momentId"))
					.put("replyCommentId", replyTo).put("senderUserId", u.getLong("userId"))
					.put("replyUserId", parent == null ? 0 : parent.optLong("senderUserId"))
					.put("commentDetail", text).put("commentTime", CoreOps.now()).put("accessType", 0);
			r.store.table("comments").add(c);
			return Reply.ok(comment(r.store, c));
		});
		t.put("MobilePraiseForMoment", r -> {
			JSONObject u = signedIn(r), q = r.json();
			long id = q.optLong("momentId");
			if (r.store.find("moments", "momentId", id) == null) {
				return Reply.error("message~该话题已删除");
			}
			for (JSONObject l : r.store.findAll("praises", "momentId", id)) {
				if (l.optLong("userId") == u.getLong("userId")) {
					return Reply.error("message~已赞过");
				}
			}
			r.store.table("praises").add(new JSONObject().put("momentId", id).put("userId", u.getLong("userId")));
			return Reply.ok("");
		});
		t.put("MobileDelMoment", r -> {
			JSONObject u = signedIn(r);
			JSONObject m = r.store.find("moments", "momentId", r.json().optLong("momentId"));
			if (m == null || m.optLong("senderId") != u.getLong("userId")) {
				return Reply.error("message~只能删除自己的话题");
			}
			r.store.table("moments").remove(m);
			return Reply.ok("");
		});
		// a user's topics and how many there are; MobileGetUserDynamicList is the moments (动态) tab of a user's home page
		Op userMoments = r -> {
			JSONObject q = r.json();
			long who = q.optLong("otherUserId", q.optLong("userId"));
			List<JSONObject> rows = r.store.findAll("moments", "senderId", who);
			return Reply.ok(new JSONObject().put("totalRecords", rows.size()).put("momentList", moments(r.store, rows, q, r.user())));
		};
		t.put("MobileGetUserMomentList", userMoments);
		t.put("MobileGetUserDynamicList", userMoments);
	}

	// ---- follows, friends, contacts, user home pages ----

	static boolean follows(AppApiStore s, long userId, long followUserId) {
		for (JSONObject f : s.findAll("follows", "userId", userId)) {
			if (f.optLong("followUserId") == followUserId) {
				return true;
			}
		}
		return false;
	}

	static boolean friends(AppApiStore s, long a, long b) {
		for (JSONObject c : s.findAll("contacts", "userId", a)) {
			if (c.optLong("friendId") == b) {
				return true;
			}
		}
		return false;
	}

	/** The user's remark row for a friend (name, push switch), made on first use. */
	static JSONObject remark(AppApiStore s, long userId, long friendId) throws Exception {
		for (JSONObject m : s.findAll("remarks", "userId", userId)) {
			if (m.optLong("friendId") == friendId) {
				return m;
			}
		}
		JSONObject row = new JSONObject().put("userId", userId).put("friendId", friendId).put("remarkName", "").put("push", 0);
		s.table("remarks").add(row);
		return row;
	}

	static long id(Request r) {
		String p = r.p1 == null ? "" : r.p1.trim();
		return p.startsWith("{") ? r.json().optLong("friendId") : Long.parseLong(p);
	}

	private void people(Map<String, Op> t) {
		t.put("MobileGetLookUserInfo", r -> {
			JSONObject u = r.store.userById(r.json().optLong("masterUserId"));
			if (u == null) {
				return Reply.error("message~用户不存在");
			}
			JSONObject me = r.user();
			long id = u.getLong("userId");
			JSONObject o = CoreOps.account(u);
			o.remove("upbaatoken");
			o.put("signature", u.optString("signature")).put("city", u.optString("city"))
					.put("credits", u.optInt("credits")).put("actual", u.optInt("actual"))
					.put("followUserCount", r.store.findAll("follows", "userId", id).size())
					.put("fansCount", r.store.findAll("follows", "followUserId", id).size())
					.put("momentCount", r.store.findAll("moments", "senderId", id).size())
					.put("hasFollowed", me != null && follows(r.store, me.getLong("userId"), id) ? 1 : 0)
					.put("isFriend", me != null && friends(r.store, me.getLong("userId"), id) ? 2 : 0)
					.put("isRegister", 1);
			return Reply.ok(o);
		});
		t.put("MobileFollowUser", r -> {
			JSONObject u = signedIn(r);
			long other = r.json().optLong("followUserId");
			if (r.store.userById(other) == null) {
				return Reply.error("message~用户不存在");
			}
			if (other == u.getLong("userId")) {
				return Reply.error("message~不能关注自己");
			}
			if (!follows(r.store, u.getLong("userId"), other)) {
				r.store.table("follows").add(new JSONObject().put("userId", u.getLong("userId")).put("followUserId", other)
						.put("time", CoreOps.now()));
			}
			return Reply.ok("");
		});
		t.put("MobileCancelFollowUser", r -> {
			JSONObject u = signedIn(r);
			long other = r.json().optLong("followUserId");
			for (JSONObject f : r.store.findAll("follows", "userId", u.getLong("userId"))) {
				if (f.optLong("followUserId") == other) {
					r.store.table("follows").remove(f);
				}
			}
			return Reply.ok("");
		});
		// type 0: whom the user follows; 1: the user's fans.
		t.put("MobileGetFollowOrFans", r -> {
			JSONObject q = r.json();
			long who = q.optLong("otherUserId");
			boolean fans = q.optInt("type") == 1;
			List<JSONObject> rows = r.store.findAll("follows", fans ? "followUserId" : "userId", who);
			JSONArray out = new JSONArray();
			for (JSONObject f : page(rows, q)) {
				JSONObject u = r.store.userById(f.optLong(fans ? "userId" : "followUserId"));
				if (u == null) {
					continue;
				}
				long id = u.getLong("userId");
				out.put(new JSONObject().put("userId", id).put("stockUserId", id)
						.put("stockUserDisplayName", u.optString("displayName")).put("stockUserAvatar", u.optString("avatar"))
						.put("name", u.optString("displayName")).put("category", u.optString("category"))
						.put("levelName", u.optString("levelName"))
						.put("fansCount", r.store.findAll("follows", "followUserId", id).size())
						.put("followCount", r.store.findAll("follows", "userId", id).size())
						.put("momentCount", r.store.findAll("moments", "senderId", id).size())
						.put("lastMomentTime", f.optString("time")));
			}
			return Reply.ok(new JSONObject().put("followOrFans", out));
		});
		t.put("MobileAddFriendRequests", r -> {
			JSONObject u = signedIn(r), q = r.json();
			long to = q.optLong("friendId");
			if (r.store.userById(to) == null) {
				return Reply.error("message~用户不存在");
			}
			if (to == u.getLong("userId")) {
				return Reply.error("self");
			}
			if (friends(r.store, u.getLong("userId"), to)) {
				return Reply.error("is_friend");
			}
			r.store.table("friendRequests").add(new JSONObject().put("userId", u.getLong("userId")).put("friendId", to)
					.put("greetings", q.optString("greetings")).put("time", CoreOps.now()));
			return Reply.ok("");
		});
		t.put("MobileQueryFriendRequests", r -> {
			JSONObject u = signedIn(r);
			JSONArray out = new JSONArray();
			for (JSONObject q : r.store.findAll("friendRequests", "friendId", u.getLong("userId"))) {
				JSONObject from = r.store.userById(q.optLong("userId"));
				out.put(new JSONObject().put("friendId", q.optLong("userId"))
						.put("displayName", from == null ? "" : from.optString("displayName"))
						.put("avatar", from == null ? "" : from.optString("avatar")).put("greetings", q.optString("greetings")));
			}
			return Reply.ok(out);
		});
		Op answer = r -> {
			JSONObject u = signedIn(r);
			long from = id(r);
			boolean agree = r.op.equals("MobileAddFriendAgreeResponse");
			boolean found = false;
			for (JSONObject q : r.store.findAll("friendRequests", "friendId", u.getLong("userId"))) {
				if (q.optLong("userId") == from) {
					r.store.table("friendRequests").remove(q);
					found = true;
				}
			}
			if (agree && friends(r.store, u.getLong("userId"), from)) {
				return Reply.error("is_friend");
			}
			if (!found) {
				return Reply.error("message~没有该好友请求");
			}
			if (agree) {
				r.store.table("contacts").add(new JSONObject().put("userId", u.getLong("userId")).put("friendId", from));
				r.store.table("contacts").add(new JSONObject().put("userId", from).put("friendId", u.getLong("userId")));
			}
			return Reply.ok("");
		};
		t.put("MobileAddFriendAgreeResponse", answer);
		t.put("MobileAddFriendRefuseResponse", answer);
		t.put("MobileDeleteFriendRequests", r -> {
			JSONObject u = signedIn(r);
			long other = id(r);
			for (JSONObject c : new ArrayList<JSONObject>(r.store.table("contacts"))) {
				if (c.optLong("userId") == u.getLong("userId") && c.optLong("friendId") == other
						|| c.optLong("userId") == other && c.optLong("friendId") == u.getLong("userId")) {
					r.store.table("contacts").remove(c);
				}
			}
			return Reply.ok("");
		});
		t.put("MobileGetUserContacts", r -> {
			JSONObject u = signedIn(r);
			JSONArray items = new JSONArray();
			for (JSONObject c : page(r.store.findAll("contacts", "userId", u.getLong("userId")), r.json())) {
				JSONObject f = r.store.userById(c.optLong("friendId"));
				if (f != null) {
					items.put(contactItem(f));
				}
			}
			// the user's groups, under their owner (externalId)
			for (JSONObject m : r.store.findAll("groupMembers", "userId", u.getLong("userId"))) {
				JSONObject g = r.store.find("groups", "groupId", m.optLong("groupId"));
				if (g != null) {
					items.put(groupItem(g));
				}
			}
			return Reply.ok(new JSONObject().put("items", items));
		});
		// the users and groups of partUserId ("12,34,") as MobileGetUserContacts lists them: the chat list's senders not
		// kept on the phone yet
		t.put("MobileGetUserPartContacts", r -> {
			signedIn(r);
			JSONArray items = new JSONArray();
			for (String id : r.json().optString("partUserId").split(",")) {
				JSONObject f = r.store.find("users", "userId", id), g = r.store.find("groups", "groupId", id);
				if (f != null) {
					items.put(contactItem(f));
				} else if (g != null) {
					items.put(groupItem(g));
				}
			}
			return Reply.ok(new JSONObject().put("items", items));
		});
		t.put("MobileGetFriendRemark", r -> {
			JSONObject u = signedIn(r);
			return Reply.ok(remark(r.store, u.getLong("userId"), r.json().optLong("friendId")));
		});
		t.put("MobileSetRemarkName", r -> {
			JSONObject u = signedIn(r), q = r.json();
			JSONObject row = remark(r.store, u.getLong("userId"), q.optLong("friendId"));
			row.put("remarkName", q.optString("remarkName")).put("remarkShip", q.optString("remarkShip"));
			return Reply.ok("");
		});
		t.put("MobileSetFriendPush", r -> {
			JSONObject u = signedIn(r), q = r.json();
			JSONObject row = remark(r.store, u.getLong("userId"), q.optLong("friendId"));
			for (java.util.Iterator<String> it = q.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("friendId")) {
					row.put(k, q.get(k));
				}
			}
			return Reply.ok("");
		});
	}

	// ---- chat, one-to-one (type 1-3) and in groups (type 4, 5), group chat records ----

	/** A message row for the reply: the sender as the app shows it. */
	static JSONObject message(AppApiStore s, JSONObject m) throws Exception {
		JSONObject o = new JSONObject(m.toString());
		JSONObject sender = s.userById(m.optLong("senderId"));
		if (sender != null) {
			o.put("senderName", sender.optString("displayName")).put("senderAvatar", sender.optString("avatar"))
					.put("category", sender.optString("category")).put("levelName", sender.optString("levelName"));
		}
		if (!o.has("timestamp")) {
			o.put("timestamp", o.optLong("msgId"));
		}
		return o;
	}

	/** The messages of the conversation with target, as the user sees them. */
	static List<JSONObject> conversation(AppApiStore s, long me, long target) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> all = s.table("messages");
		synchronized (all) {
			for (JSONObject m : all) {
				boolean group = m.optInt("type") >= 4;
				long from = m.optLong("senderId"), to = m.optLong("receiverId");
				if (m.has("friendId") ? m.optLong("friendId") == target && to == me
						: to == target && (group || from == me) || !group && from == target && to == me) {
					out.add(m);
				}
			}
		}
		return out;
	}

	private void chat(Map<String, Op> t) {
		t.put("MobileSendChatMsg", r -> {
			JSONObject u = signedIn(r), q = r.json();
			long to = q.optLong("receiverId");
			int type = q.optInt("type");
			if (q.optString("content").isEmpty()) {
				return Reply.error("message~消息内容为空");
			}
			if (type == 3 && !friends(r.store, u.getLong("userId"), to)) {
				return Reply.error("notfriend");
			}
			long id = r.store.nextId(), time = System.currentTimeMillis();
			r.store.table("messages").add(new JSONObject().put("msgId", id).put("timestamp", time).put("type", type)
					.put("senderId", u.getLong("userId")).put("receiverId", to).put("content", q.optString("content"))
					.put("contentType", q.optInt("contentType")).put("seconds", q.optInt("seconds"))
					.put("sendTime", CoreOps.now()));
			return Reply.ok(time + "+" + id);
		});
		t.put("MobileQueryChatMsgIncludeSelf", r -> {
			JSONObject u = signedIn(r), q = r.json();
			long after = q.optLong("maxTimestamp");
			JSONArray out = new JSONArray();
			for (JSONObject m : conversation(r.store, u.getLong("userId"), q.optLong("targetId"))) {
				JSONObject o = message(r.store, m);
				if (o.optLong("timestamp") > after) {
					out.put(o);
				}
			}
			return Reply.ok(new JSONObject().put("backupMessages", out).put("rms", new JSONArray())
					.put("gmces", new JSONArray()).put("gices", new JSONArray()).put("pid", 0));
		});
		// The messages sent to the user after maxTime (one-to-one, the user's groups'), by chat (targetId), as the chat
		// list fetches them when a push tells of a new one.
		t.put("MobileQueryMessage", r -> {
			JSONObject u = signedIn(r);
			long me = u.getLong("userId"), after = r.json().optLong("maxTime");
			Map<Long, JSONArray> chats = new java.util.LinkedHashMap<Long, JSONArray>();
			for (JSONObject m : new ArrayList<JSONObject>(r.store.table("messages"))) {
				boolean group = !m.has("friendId") && m.optInt("type") >= 4, mine = !group && m.optLong("receiverId") == me;
				long target = m.has("friendId") ? m.optLong("friendId") : group ? m.optLong("receiverId") : m.optLong("senderId");
				for (JSONObject g : group && m.optLong("senderId") != me ? members(r.store, target) : new ArrayList<JSONObject>()) {
					mine |= g.optLong("userId") == me;
				}
				JSONObject o = message(r.store, m);
				if (mine && o.optLong("timestamp") > after) {
					if (!chats.containsKey(target)) {
						chats.put(target, new JSONArray());
					}
					chats.get(target).put(o);
				}
			}
			JSONArray friends = new JSONArray();
			for (Map.Entry<Long, JSONArray> c : chats.entrySet()) {
				friends.put(new JSONObject().put("targetId", c.getKey()).put("backupMessages", c.getValue()));
			}
			return Reply.ok(new JSONObject().put("userId", me).put("friendsList", friends));
		});
		// A chat record: the group's messages between two of them, kept under a topic.
		t.put("MobileGenGroupChatRecords", r -> {
			JSONObject u = signedIn(r), q = r.json();
			if (q.optString("topic").trim().isEmpty()) {
				return Reply.error("message~请输入聊天记录主题");
			}
			long from = Math.min(q.optLong("startMsgTimestamp"), q.optLong("endMsgTimestamp"));
			long to = Math.max(q.optLong("startMsgTimestamp"), q.optLong("endMsgTimestamp"));
			JSONArray msgs = new JSONArray();
			for (JSONObject m : conversation(r.store, u.getLong("userId"), q.optLong("groupId"))) {
				if (m.optLong("timestamp") >= from && m.optLong("timestamp") <= to) {
					msgs.put(message(r.store, m));
				}
			}
			if (msgs.length() == 0) {
				return Reply.error("message~所选范围内没有消息");
			}
			r.store.table("chatRecords").add(new JSONObject().put("recordId", r.store.nextId())
					.put("groupId", q.optLong("groupId")).put("topic", q.optString("topic").trim())
					.put("userId", u.getLong("userId")).put("createdDate", CoreOps.now()).put("messages", msgs));
			return Reply.ok("");
		});
		t.put("MobileQueryGroupChatRecordList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : r.store.findAll("chatRecords", "groupId", r.json().optLong("groupId"))) {
				JSONObject o = new JSONObject(c.toString());
				o.remove("messages");
				out.put(o);
			}
			return Reply.ok(new JSONObject().put("chatRecordList", out));
		});
		t.put("MobileQueryGroupChatRecordDetail", r -> {
			JSONObject c = r.store.find("chatRecords", "recordId", r.json().optString("recordId"));
			if (c == null) {
				return Reply.error("message~聊天记录不存在");
			}
			JSONArray msgs = new JSONArray();
			for (int i = 0; i < c.getJSONArray("messages").length(); i++) {
				msgs.put(new JSONObject(c.getJSONArray("messages").getJSONObject(i).toString()).put("targetId", c.optLong("groupId")));
			}
			return Reply.ok(new JSONObject().put("audio", "").put("video", "").put("replayMessages", msgs));
		});
		t.put("MobileDelGroupChatRecords", r -> {
			signedIn(r);
			JSONObject c = r.store.find("chatRecords", "recordId", r.json().optString("recordId"));
			if (c == null) {
				return Reply.error("message~聊天记录不存在");
			}
			r.store.table("chatRecords").remove(c);
			return Reply.ok("");
		});
	}

	// ---- interviews (rows of "interviews", each with its topic momentId for the comments) ----

	static JSONObject interview(AppApiStore s, JSONObject i, JSONObject viewer) throws Exception {
		JSONObject o = new JSONObject(i.toString());
		JSONObject m = s.find("moments", "momentId", i.optLong("momentId"));
		if (m != null) {
			JSONObject mo = moment(s, m, viewer);
			o.put("commentCount", mo.optInt("commentCount")).put("rateCount", mo.optInt("rateCount"))
					.put("readCount", mo.optInt("readCount")).put("isRate", mo.optInt("isRate") == 1);
		}
		JSONObject host = s.userById(i.optLong("userId"));
		if (host != null) {
			o.put("avatar", host.optString("avatar"));
		}
		return o;
	}

	private void interviews(Map<String, Op> t) {
		t.put("MobileGetInterviewList", r -> {
			JSONArray out = new JSONArray();
			List<JSONObject> rows = new ArrayList<JSONObject>(r.store.table("interviews"));
			java.util.Collections.reverse(rows);
			for (JSONObject i : page(rows, r.json())) {
				out.put(interview(r.store, i, r.user()));
			}
			return Reply.ok(new JSONObject().put("interviewList", out));
		});
		t.put("MobileGetInterviewDetail", r -> {
			JSONObject i = r.store.find("interviews", "interviewId", r.json().optLong("interviewId"));
			if (i == null) {
				return Reply.error("message~访谈不存在");
			}
			JSONObject m = r.store.find("moments", "momentId", i.optLong("momentId"));
			if (m != null) {
				m.put("readCount", m.optInt("readCount") + 1);
			}
			return Reply.ok(interview(r.store, i, r.user()));
		});
	}

	// ---- groups ("groups" rows; members in "groupMembers") ----

	static List<JSONObject> members(AppApiStore s, long groupId) {
		return s.findAll("groupMembers", "groupId", groupId);
	}

	/** A member as the settings grid and the members page read it. */
	static JSONObject memberRow(AppApiStore s, JSONObject m) throws Exception {
		JSONObject u = s.userById(m.optLong("userId"));
		return new JSONObject().put("userId", String.valueOf(m.optLong("userId"))).put("displayName", u.optString("displayName"))
				.put("avatar", u.optString("avatar")).put("category", u.optString("category")).put("isManager", m.optInt("isManager"));
	}

	static JSONObject group(Request r) {
		return r.store.find("groups", "groupId", r.json().optLong("groupId"));
	}

	static void join(AppApiStore s, long groupId, String friendIds) throws Exception {
		for (String id : friendIds.split(",")) {
			if (!id.trim().isEmpty() && s.userById(Long.parseLong(id.trim())) != null) {
				boolean in = false;
				for (JSONObject m : members(s, groupId)) {
					in |= m.optLong("userId") == Long.parseLong(id.trim());
				}
				if (!in) {
					s.table("groupMembers").add(new JSONObject().put("groupId", groupId).put("userId", Long.parseLong(id.trim())));
				}
			}
		}
	}

	private void groups(Map<String, Op> t) {
		t.put("MobileEstablishGroup", r -> {
			JSONObject u = signedIn(r);
			long id = r.store.nextId();
			r.store.table("groups").add(new JSONObject().put("groupId", id).put("groupOfLordId", u.getLong("userId"))
					.put("groupDisplayName", u.optString("displayName") + "的群").put("groupCategory", "GROUP").put("joinLimit", 0));
			join(r.store, id, u.getLong("userId") + "," + r.json().optString("friendIds"));
			JSONObject g = r.store.find("groups", "groupId", id);
			return Reply.ok(new JSONObject().put("groupId", id).put("groupDisplayName", g.optString("groupDisplayName"))
					.put("groupAvatar", u.optString("avatar")));
		});
		t.put("MobileInviteJoinGroup", r -> {
			signedIn(r);
			JSONObject g = group(r);
			if (g == null) {
				return Reply.error("message~群不存在");
			}
			join(r.store, g.getLong("groupId"), r.json().optString("friendIds"));
			return Reply.ok("");
		});
		t.put("MobileGetGroupSetting", r -> {
			JSONObject g = group(r);
			if (g == null) {
				return Reply.error("message~群不存在");
			}
			JSONObject o = new JSONObject(g.toString());
			// where the group came from (GROUP, WINNERGROUP, PORTFOLIO; a row without one: its category);
			// the settings screen offers renaming by it
			o.put("groupSource", g.optString("groupSource", g.optString("groupCategory", "GROUP")));
			JSONObject owner = r.store.userById(g.optLong("groupOfLordId"));
			o.put("groupOfLordAvatar", owner == null ? "" : owner.optString("avatar"));
			JSONObject me = r.user();
			o.put("isGroupManager", me != null && me.getLong("userId") == g.optLong("groupOfLordId") ? 1 : 0);
			return Reply.ok(o);
		});
		t.put("MobileGetGroupMemberList", r -> {
			JSONArray items = new JSONArray();
			for (JSONObject m : members(r.store, r.json().optLong("groupId"))) {
				items.put(memberRow(r.store, m));
			}
			return Reply.ok(new JSONObject().put("items", items));
		});
		// the members page: pages of pageSize (the app asks 50 at a time)
		t.put("MobileGetGroupMemberPagination", r -> {
			JSONArray items = new JSONArray();
			for (JSONObject m : page(members(r.store, r.json().optLong("groupId")), r.json())) {
				items.put(memberRow(r.store, m));
			}
			return Reply.ok(new JSONObject().put("items", items));
		});
		t.put("MobileQueryGroupMembers", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject m : members(r.store, r.json().optLong("groupId"))) {
				JSONObject u = r.store.userById(m.optLong("userId"));
				out.put(new JSONObject().put("user_id", m.optLong("userId")).put("display_name", u.optString("displayName"))
						.put("category", u.optString("category")).put("avatar", u.optString("avatar")));
			}
			return Reply.ok(new JSONObject().put("memberList", out));
		});
		t.put("MobileGetGroupMemberCount", r -> Reply.ok(String.valueOf(members(r.store, r.json().optLong("groupId")).size())));
		t.put("MobileSetGroupName", r -> {
			JSONObject u = signedIn(r), g = group(r);
			if (g == null) {
				return Reply.error("message~群不存在");
			}
			String name = r.json().optString("groupDisplayName").trim();
			if (name.isEmpty()) {
				return Reply.error("message~请输入群名称");
			}
			boolean member = false;
			for (JSONObject m : members(r.store, g.getLong("groupId"))) {
				member |= m.optLong("userId") == u.getLong("userId");
			}
			if (!member) {
				return Reply.error("message~不是群成员");
			}
			g.put("groupDisplayName", name);
			return Reply.ok("");
		});
	}

	// ---- the old user home page: its posts ("homeMoments") and the questions asked of the user ----

	/** Base64 pictures joined by "~", kept in "images" under new names; the names joined by "~" ("" when none). */
	static String images(AppApiStore s, String base64) throws Exception {
		StringBuilder names = new StringBuilder();
		for (String b : base64 == null ? new String[0] : base64.split("~")) {
			if (!b.trim().isEmpty()) {
				String name = "u" + s.nextId() + ".jpg";
				s.table("images").add(new JSONObject().put("name", name).put("data", b.trim()));
				names.append(names.length() == 0 ? "" : "~").append(name);
			}
		}
		return names.toString();
	}

	static JSONObject withSender(AppApiStore s, JSONObject row, String prefix) throws Exception {
		JSONObject o = new JSONObject(row.toString());
		JSONObject u = s.userById(row.optLong("senderId"));
		o.put(prefix + (prefix.isEmpty() ? "displayName" : "DisplayName"), u == null ? "" : u.optString("displayName"));
		o.put(prefix.isEmpty() ? "avatar" : prefix + "Avatar", u == null ? "" : u.optString("avatar"));
		return o;
	}

	private void homePages(Map<String, Op> t) {
		t.put("MobileGetUserHomePage", r -> {
			JSONObject u = r.store.userById(r.json().optLong("hpUserId"));
			if (u == null) {
				return Reply.error("message~用户不存在");
			}
			long id = u.getLong("userId");
			JSONObject me = r.user();
			return Reply.ok(new JSONObject().put("avatar", u.optString("avatar")).put("category", u.optString("category"))
					.put("displayName", u.optString("displayName")).put("winRate", u.optDouble("winRate", 0))
					.put("userActivity", r.store.findAll("homeMoments", "senderId", id).size())
					.put("userQuestion", r.store.findAll("questions", "masterId", id).size())
					.put("popularity", r.store.findAll("follows", "followUserId", id).size())
					.put("followed", me != null && follows(r.store, me.getLong("userId"), id)).put("intro", u.optString("intro")));
		});
		t.put("MobileAddHomePageActivity", r -> {
			JSONObject u = signedIn(r), q = r.json();
			if (q.optString("content").trim().isEmpty()) {
				return Reply.error("message~请输入内容");
			}
			r.store.table("homeMoments").add(new JSONObject().put("momentId", r.store.nextId())
					.put("senderId", u.getLong("userId")).put("content", q.optString("content"))
					.put("contentImgUrl", images(r.store, q.optString("contentImgUrl")))
					.put("momentType", q.optString("momentType")).put("userDevice", q.optString("userDevice"))
					.put("happenTime", CoreOps.now()).put("createdTime", CoreOps.now()));
			return Reply.ok("");
		});
		t.put("MobileGetUserHomePageActivity", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(r.store.findAll("homeMoments", "senderId", r.json().optLong("hpUserId")));
			java.util.Collections.reverse(rows);
			JSONArray items = new JSONArray();
			for (JSONObject m : page(rows, r.json())) {
				items.put(withSender(r.store, m, ""));
			}
			return Reply.ok(new JSONObject().put("items", items));
		});
		t.put("MobileAddQuestion", r -> {
			JSONObject u = signedIn(r), q = r.json();
			if (r.store.userById(q.optLong("masterId")) == null) {
				return Reply.error("用户不存在");
			}
			if (q.optString("content").trim().isEmpty()) {
				return Reply.error("请输入内容");
			}
			r.store.table("questions").add(new JSONObject().put("questionId", r.store.nextId())
					.put("senderId", u.getLong("userId")).put("masterId", q.optLong("masterId"))
					.put("content", q.optString("content")).put("contentImgUrl", images(r.store, q.optString("contentImgUrl")))
					.put("happenTime", CoreOps.now()));
			return Reply.ok("");
		});
		t.put("MobileGetUserQuestion", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>(r.store.findAll("questions", "masterId", r.json().optLong("masterId")));
			java.util.Collections.reverse(rows);
			JSONArray items = new JSONArray();
			for (JSONObject q : page(rows, r.json())) {
				items.put(withSender(r.store, q, "sender"));
			}
			return Reply.ok(new JSONObject().put("items", items));
		});
		t.put("MobileGetQuestionDetailById", r -> {
			JSONObject q = r.store.find("questions", "questionId", r.json().optLong("questionId"));
			if (q == null) {
				return Reply.error("message~问题已删除");
			}
			JSONArray replies = new JSONArray();
			for (JSONObject c : r.store.findAll("questionReplies", "questionId", q.optLong("questionId"))) {
				replies.put(withSender(r.store, c, "sender"));
			}
			return Reply.ok(withSender(r.store, q, "sender").put("uqreList", replies));
		});
		t.put("MobileAddReplyQuestion", r -> {
			JSONObject u = signedIn(r), q = r.json();
			if (r.store.find("questions", "questionId", q.optLong("questionId")) == null) {
				return Reply.error("message~问题已删除");
			}
			r.store.table("questionReplies").add(new JSONObject().put("replyId", r.store.nextId())
					.put("questionId", q.optLong("questionId")).put("senderId", u.getLong("userId"))
					.put("content", q.optString("content")).put("createdTime", CoreOps.now()));
			return Reply.ok("");
		});
		// the moments square (晒股): posts with a picture of a holding ("squareMoments"), newest first
		t.put("MobileUserAddMoment", r -> {
			JSONObject u = signedIn(r), q = r.json();
			String images = images(r.store, q.optString("contentImgUrl"));
			if (images.isEmpty()) {
				return Reply.error("message~请添加图片");
			}
			r.store.table("squareMoments").add(new JSONObject().put("momentId", r.store.nextId())
					.put("senderId", u.getLong("userId")).put("momentType", q.optString("momentType"))
					.put("content", q.optString("content")).put("symbol", q.optString("symbol")).put("contentImgUrl", images)
					.put("userDevice", q.optString("userDevice")).put("happenTime", CoreOps.now()).put("modifiedTime", CoreOps.now())
					.put("deleted", false));
			return Reply.ok(new JSONObject().put("credits", u.optInt("credits")));
		});
		t.put("MobileGetUserMomentFeeds", r -> {
			JSONObject q = r.json(), me = r.user();
			boolean up = "up".equals(q.optString("isUpOrDown"));
			int count = q.optInt("count");
			List<JSONObject> rows = new ArrayList<JSONObject>(r.store.table("squareMoments"));
			java.util.Collections.reverse(rows);
			JSONArray out = new JSONArray();
			for (JSONObject m : rows) {
				if (count > 0 && out.length() >= count) {
					break;
				}
				if (up ? m.optString("modifiedTime").compareTo(q.optString("modifiedTime")) > 0
						: m.optLong("momentId") < q.optLong("momentId")) {
					boolean rated = false;
					for (JSONObject l : r.store.findAll("squareRates", "momentId", m.optLong("momentId"))) {
						rated |= me != null && l.optLong("userId") == me.getLong("userId");
					}
					out.put(withSender(r.store, m, "").put("rateCount", r.store.findAll("squareRates", "momentId", m.optLong("momentId")).size())
							.put("commentCount", 0).put("rate", rated));
				}
			}
			return Reply.ok(new JSONObject().put("userMomentEntity", out));
		});
		t.put("MobileUserRateMoment", r -> {
			JSONObject u = signedIn(r);
			long id = r.json().optLong("momentId");
			JSONObject m = r.store.find("squareMoments", "momentId", id);
			if (m == null || m.optBoolean("deleted")) {
				return Reply.error("ALREADY_DELETED");
			}
			for (JSONObject l : r.store.findAll("squareRates", "momentId", id)) {
				if (l.optLong("userId") == u.getLong("userId")) {
					return Reply.error("ALREADY_RATE");
				}
			}
			r.store.table("squareRates").add(new JSONObject().put("momentId", id).put("userId", u.getLong("userId"))
					.put("rateType", r.json().optString("rateType")));
			m.put("modifiedTime", CoreOps.now());
			return Reply.ok("");
		});
		t.put("MobileDeletedQuestion", r -> {
			JSONObject u = signedIn(r);
			JSONObject q = r.store.find("questions", "questionId", r.json().optLong("questionId"));
			long me = u.getLong("userId");
			if (q == null || q.optLong("senderId") != me && q.optLong("masterId") != me && !"CSR".equals(u.optString("category"))) {
				return Reply.error("message~不能删除");
			}
			r.store.table("questions").remove(q);
			return Reply.ok("");
		});
	}

	static JSONObject plat(AppApiStore s, String platForm, String uniqueUserId) {
		for (JSONObject p : s.findAll("plat", "uniqueUserId", uniqueUserId)) {
			if (platForm.equals(p.optString("platForm"))) {
				return s.userById(p.optLong("userId"));
			}
		}
		return null;
	}
}
