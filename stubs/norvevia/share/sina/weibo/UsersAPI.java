// Stand-in for the Weibo SDK's UsersAPI (not served): users/show answers for the test user that SsoHandler signed in.
package norvevia.share.sina.weibo;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		// The listener runs before this returns, on the caller's thread. The Weibo SDK calls it
		// later, from its own request thread.
		String name = SsoHandler.testUserName(uid, token.getToken());
		if (name == null) {
			listener.onError(new WeiboException("invalid_access_token", 21332));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("id", uid).put("screen_name", name).toString());
		} catch (org.json.JSONException e) {
			listener.onError(new WeiboException(e.getMessage(), 0));
		}
	}
}
