/*
 * Receives the result of a QQ authorization as an IUiListener and pulls openid and access_token
 * from the JSON reply. It then fetches the user's profile from the QQ graph endpoint with an
 * xUtils GET request. The profile's nickname and figureurl_qq_2 are passed to either a login call
 * or a bind call, chosen by the global FenlelinApplication.isOauthLogin flag. Failure and
 * cancellation show a toast, and because the context is cast to Activity for toasts, it must be an
 * Activity.
 */
package com.fenlelin.android.oauth.update;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garnorio.material.dialog.SimpleHUD;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.util.update.S_HttpModifiersUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 登录SDK
 */
public class QQLogin implements IUiListener {
	String openId = null;
	String accessToken = null;
	private Context context;
	public static Tencent mTencent;
	/**
	 * Only the first construction creates the shared static Tencent client; later instances reuse
	 * it whatever context they are given.
	 */
	public QQLogin(Context context){
		this.context=context;
		/** 创建Tencent实例 */
		if(mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
	
	}
	
	@Override
	public void onComplete(Object response) {
		// A null reply and an empty JSON object both count as authorization failure and stop
		// before any network call.
		if(response == null){
			S_ToastUtils.toast(context.getResources().getString(R.string.auth_failure) + "!", (Activity) context);
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		if (jsonResponse != null && jsonResponse.length() == 0) {
			S_ToastUtils.toast(context.getResources().getString(R.string.auth_failure) + "!", (Activity) context);
			return;
		}
		// If either key is missing, the JSONException is only printed and the field keeps its
		// previous value (null on first use), yet the flow goes on to the profile request.
		try {
			openId = ((JSONObject) response).getString("openid");
			accessToken = ((JSONObject) response).getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hook called with the raw authorization reply before the profile request is sent.
		doComplete((JSONObject)response);
		HttpUtils httpUtils = new HttpUtils(); 
		String url="https://graph.qq.com/user/get_user_info?access_token="+accessToken+"&oauth_consumer_key=YOUR_QQ_APP_ID&openid="+openId;
		httpUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The activity may have closed while the request ran; in that case the HUD is left
				// alone and no login or bind call is made.
				if (BaseActivity.isContextValid(context)) {// 判断activity是否有效
			        SimpleHUD.dismiss();
					try {
						JSONObject ro;
						ro = new JSONObject(responseInfo.result);
						// Both branches use openId as the platform user id, and the bind call
						// receives it twice.
						if(FenlelinApplication.isOauthLogin){
							S_HttpModifiersUtil.authLogin("QQ", openId, context, ro.optString("nickname"), ro.optString("figureurl_qq_2"));
						}else{
							S_HttpModifiersUtil.authMobilePlatBind(openId, "QQ", openId, context, ro.optString("nickname"), ro.optString("figureurl_qq_2"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onStart() {
				SimpleHUD.showLoadingMessage(context, "Loading...", true);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				SimpleHUD.dismiss();
				S_ToastUtils.toast("服务器连接失败,请重试!!!",(Activity) context);
			}
		});
	}

	/**
	 * Empty by default, so subclasses can override it to see the authorization reply.
	 */
	protected void doComplete(JSONObject values) {
	}

	@Override
	public void onError(UiError e) {
		S_ToastUtils.toast(context.getResources().getString(R.string.auth_failure) + "!", (Activity) context);

	}

	@Override
	public void onCancel() {
		S_ToastUtils.toast(context.getResources().getString(R.string.auth_cancel) + "!", (Activity) context);

	}

}
