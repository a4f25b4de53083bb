// Stand-in for the Weibo SDK's StatusesAPI (not served): Weibo cannot be reached from here, so a post fails as offline.
package norvevia.share.sina.weibo;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		// The listener runs before this returns, on the caller's thread. The Weibo SDK calls it
		// later, from its own request thread.
		listener.onIOException(new IOException("api.weibo.com is not reachable"));
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		listener.onIOException(new IOException("api.weibo.com is not reachable"));
	}
}
