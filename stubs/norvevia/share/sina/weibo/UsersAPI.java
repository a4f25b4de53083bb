// Plain stand-in for the old Sina Weibo SDK's users API: answers for the sign-in stand-in's test user only.
package norvevia.share.sina.weibo;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/** Answers (on a worker thread, as the SDK does) the user's id and screen_name. */
	public void show(final long uid, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onError(new WeiboException("invalid_access_token", 21332));
					return;
				}
				String name = SsoHandler.testUserName(uid, token.getToken());
				if (name == null) {
					listener.onError(new WeiboException("User does not exists!", 20003));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("id", uid).put("screen_name", name).toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage(), -1));
				}
			}
		}).start();
	}
}
