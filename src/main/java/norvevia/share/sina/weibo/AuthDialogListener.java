/*
 * Handles the result of a Weibo authorization dialog by building an access token from the returned
 * bundle and storing it through WeiboHelper and AccessTokenKeeper. When the token is valid, it
 * then asks UsersAPI for the user's profile. It saves the screen_name from the reply and posts
 * message 0 to the caller's handler. Cancel and error callbacks do nothing, so the caller hears
 * back only on full success.
 */
package norvevia.share.sina.weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import norvevia.util.DialogTool;

public class AuthDialogListener  implements WeiboAuthListener{
	Context context;
	Handler callbackHandler;
	private DialogTool dialogTool;
	
	public AuthDialogListener(Context context,Handler callbackHandler,DialogTool dialogTool) {
		this.context = context;
		this.callbackHandler	= callbackHandler;
		this.dialogTool			= dialogTool;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Bundle values) {
		// A bundle that carries a "code" entry is ignored entirely; only the token form
		// (access_token, expires_in, uid) is processed.
		String code = values.getString("code");
		if (code == null) {
			String accessToken = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			final String uid = values.getString("uid");
			Oauth2AccessToken accsessToken = new Oauth2AccessToken(accessToken, expires_in);
			// The helper receives the token before the validity check, so it is set even when the
			// session turns out to be invalid.
			WeiboHelper.getInstance().setAccessToken(accsessToken);
			
			if (accsessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(context, accsessToken);
				UsersAPI usersAPI = new UsersAPI(accsessToken);

				// 获取用户昵称并保存
				usersAPI.show(Long.valueOf(uid).longValue(), new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						
					}

					@Override
					public void onError(WeiboException e) {

					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream responseOS) {

					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String userName = obj.getString("screen_name");
							WeiboHelper.getInstance().saveUserName(context, userName);
							// Message 0 is sent only after the name is saved, so the caller can
							// read the name as soon as the message arrives.
							callbackHandler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

}
