/*
 * Drives Weibo single sign-on. The constructor builds AuthInfo from the app key, redirect URL and
 * scope list, creates the static SsoHandler for the Activity, and loads any saved token. When the
 * SDK calls onComplete, a valid token is saved and users/show.json is queried for name and
 * profile_image_url. Those values go to authLogin or authMobilePlatBind, chosen by
 * FenlelinApplication.isOauthLogin. The context must be an Activity, since it is cast for the
 * handler and for every toast.
 */
package com.fenlelin.android.oauth.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garnorio.material.dialog.SimpleHUD;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.util.update.S_HttpModifiersUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博登录SDK
 */
public class WeiBoLogin implements WeiboAuthListener {
	private Oauth2AccessToken mAccessToken;
	private Context context;
	public static SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	
	public WeiBoLogin(Context context){
		this.context=context;
		// 创建授权认证信息
		mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"https://openapi.baidu.com/social/oauth/2.0/receiver",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		// Each new instance replaces the static handler, so callers reach the handler of the most
		// recently built WeiBoLogin.
		mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
		
		// 读取上次已保存好的 AccessToken
		mAccessToken = AccessTokenKeeper.readAccessToken(context);
	}
	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// Only a valid session is persisted and used for the profile request; otherwise the
		// failure toast is shown.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken((Activity) context, mAccessToken);
			Log.d("zhangsan","WeiBoLogin,KEY_UID:"+mAccessToken.getUid());
			HttpUtils httpUtils = new HttpUtils(); 
			// The token's uid identifies the user both in this query and in the later login or
			// bind call.
			String path="https://api.weibo.com/2/users/show.json?access_token="+mAccessToken.getToken()+"&uid="+mAccessToken.getUid();
			httpUtils.send(HttpRequest.HttpMethod.GET,path ,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					SimpleHUD.showLoadingMessage(context, "Loading...", true);
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// If the activity closed during the request, the HUD stays and no login or
					// bind call is made.
					if (BaseActivity.isContextValid(context)) {// 判断activity是否有效
						SimpleHUD.dismiss();
						try {
							JSONObject ro=new JSONObject(responseInfo.result);
							if(FenlelinApplication.isOauthLogin){
								S_HttpModifiersUtil.authLogin("WEIBO", mAccessToken.getUid(), context, ro.optString("name"), ro.optString("profile_image_url"));
							}else{
								// As with QQ, the uid is passed both as the first argument and as
								// the platform user id.
								S_HttpModifiersUtil.authMobilePlatBind(mAccessToken.getUid(), "WEIBO", mAccessToken.getUid(), context, ro.optString("name"), ro.optString("profile_image_url"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					S_ToastUtils.toast("服务器连接失败,请重试!!!",(Activity) context);
				}
			});
		} else {
			// The code key may be absent; TextUtils.isEmpty treats null and empty alike, so the
			// toast then shows only the failure text, otherwise the text followed by a new line
			// with "code: " and the value.
			String code = values.getString("code");
			String message = context.getString(R.string.auth_failure);
			if (!TextUtils.isEmpty(code)) {
				message = message + "\n" + "code: " + code;
			}
			S_ToastUtils.toast(message + "!", (Activity) context);
		}

	}

	@Override
	public void onCancel() {
		S_ToastUtils.toast(context.getResources().getString(R.string.auth_cancel) + "!", (Activity) context);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		S_ToastUtils.toast(context.getResources().getString(R.string.auth_failure) + "!", (Activity) context);
	}

}
