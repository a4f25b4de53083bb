// Plain stand-in for the old Sina Weibo SDK's statuses API: keeps the posts of the test user's token in memory.
package norvevia.share.sina.weibo;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private static final List<JSONObject> posted = new ArrayList<JSONObject>();
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/** The statuses posted so far. */
	public static synchronized List<JSONObject> posted() {
		return new ArrayList<JSONObject>(posted);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (token == null || !token.isSessionValid() || !token.getToken().equals(SsoHandler.testUserToken())) {
					listener.onError(new WeiboException("invalid_access_token", 21332));
					return;
				}
				if (file != null && !new File(file).isFile()) {
					listener.onIOException(new IOException("no such file: " + file));
					return;
				}
				JSONObject status;
				synchronized (StatusesAPI.class) {
					try {
						status = new JSONObject().put("id", posted.size() + 1).put("text", content);
						if (file != null) status.put("original_pic", new File(file).getName());
					} catch (JSONException e) {
						listener.onError(new WeiboException(e.getMessage(), -1));
						return;
					}
					posted.add(status);
				}
				listener.onComplete(status.toString());
			}
		}).start();
	}
}
