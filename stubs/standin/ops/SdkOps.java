// Stand-in server: the user-info APIs the QQ and Weibo sign-ins call next (graph.qq.com, api.weibo.com), for the SDK stand-ins' test users.
package standin.ops;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.AppApiServer;

/**
 * Paths: "/user/get_user_info?access_token=&oauth_consumer_key=&openid=" (QQ: ret 0 with nickname, figureurl_qq_2;
 * else ret 100016) and "/2/users/show.json?access_token=&uid=" (Weibo: id, name, screen_name, profile_image_url; else
 * HTTP 400 with error_code 21332). Users come from Tencent.setTestUser / sina SsoHandler.setTestUser.
 */
public class SdkOps implements Ops, HttpHandler {

	@Override
	public void register(Map<String, Op> table) {
	}

	/** the server answers for graph.qq.com and api.weibo.com too (stubs/standin/hostnames) */
	@Override
	public void mount(AppApiServer server) {
		server.mount("/user/get_user_info", this);
		server.mount("/2/users/show.json", this);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		int code = 200;
		JSONObject body = new JSONObject();
		try {
			if (ex.getRequestURI().getPath().startsWith("/user/get_user_info")) {
				String nick = com.tencent.tauth.Tencent.testUserNickname(q.get("openid"), q.get("access_token"));
				if (nick == null) {
					body.put("ret", 100016).put("msg", "access token check failed");
				} else {
					// Only nickname and figureurl_qq_2 are returned. The real graph.qq.com
					// get_user_info also returns gender, province, city and the other figureurl
					// sizes.
					body.put("ret", 0).put("msg", "").put("nickname", nick).put("figureurl_qq_2",
							"http://www.images.example/include/image/qq/" + q.get("openid") + ".png");
				}
			} else {
				String name = com.sina.weibo.sdk.auth.sso.SsoHandler.testUserName(q.get("uid"), q.get("access_token"));
				if (name == null) {
					code = 400;
					body.put("error", "invalid_access_token").put("error_code", 21332);
				} else {
					body.put("id", Long.parseLong(q.get("uid"))).put("name", name).put("screen_name", name)
							.put("profile_image_url", "http://www.images.example/include/image/weibo/" + q.get("uid") + ".png");
				}
			}
		} catch (JSONException | NumberFormatException e) {
			code = 400;
		}
		byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}
}
