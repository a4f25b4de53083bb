/*
 * Sends the third-party login, register and bind requests and the topic delete request through
 * S_HttpUtils. Each sends a JSON body as p1 and, where needed, the user token as p2. Each passes a
 * Result subclass: it shows a loading HUD at start and hides it on any answer. It drops the answer
 * if the activity is no longer valid, sends SUCCESS replies to success() and the rest to
 * failure(). After login or register, the login result is stored, rates are fetched and user info
 * is loaded.
 */
package com.fenlelin.android.util.update;

import android.app.Activity;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_SplashActivity;
import com.fenlelin.android.activity.update.S_UserRegistByOauthActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.ReceiverUtil;

import org.json.JSONObject;

/**
 * 第三方登录、注册、绑定 与 删除话题 的请求
 */
public class S_HttpModifiersUtil {

	/** 第三方登录: 已注册则登录, 未注册则进入第三方注册页 */
	public static void authLogin(final String platForm, final String uniqueUserId, Context context,
			final String name, final String avatar) {
		// The context must be an Activity, or the cast throws; the Activity is needed for the HUD,
		// toasts and navigation.
		final Activity aty = (Activity) context;
		JSONObject obj = new JSONObject();
		try {
			obj.put("platForm", platForm);
			obj.put("uniqueUserId", uniqueUserId);
			obj.put("pushDeviceType", "Android");
			// A JSON error here is swallowed, and the request still goes out with whatever fields
			// were set.
			obj.put("getuiClientId", PushManager.getInstance().getClientid(aty));
		} catch (Exception e) {
		}
		// No token is sent, since the user is not logged in yet.
		S_HttpUtils.httpGetInfo("MobilePlatLogin", obj.toString(), null, new Result(aty) {
			@Override
			void success(String result) {
				JsonParser.getResultByLogin(result);
				S_SplashActivity.getRate(aty, false);
				JsonParser.getUserInfos(aty);
			}

			@Override
			void failure(String code) {
				// Any non-SUCCESS reply, whatever its code, opens the third-party registration
				// screen with the name, avatar, platform and id, instead of the default toast.
				S_JumpActivityUtil.showS_UserRegistByOauthActivity(aty, S_UserRegistByOauthActivity.class, name,
						avatar, platForm, uniqueUserId);
			}
		});
	}

	/** 第三方注册: 以昵称与头像建号并登录 */
	public static void authPlatRegister(Context context, String platForm, String uniqueUserId, String avatar,
			String displayName) {
		final Activity aty = (Activity) context;
		JSONObject obj = new JSONObject();
		try {
			obj.put("platForm", platForm);
			obj.put("uniqueUserId", uniqueUserId);
			obj.put("avatar", avatar);
			obj.put("displayName", displayName);
			obj.put("pushDeviceType", "Android");
			obj.put("getuiClientId", PushManager.getInstance().getClientid(aty));
		} catch (Exception e) {
		}
		S_HttpUtils.httpGetInfo("MobilePlatRegister", obj.toString(), null, new Result(aty) {
			@Override
			void success(String result) {
				JsonParser.getResultByLogin(result);
				S_SplashActivity.getRate(aty, true);
				JsonParser.getUserInfos(aty);
			}
		});
	}

	/** 已登录用户绑定第三方帐号 */
	public static void authMobilePlatBind(String openId, String platForm, String uniqueUserId, Context context,
			String name, String avatar) {
		final Activity aty = (Activity) context;
		JSONObject obj = new JSONObject();
		try {
			obj.put("platForm", platForm);
			obj.put("uniqueUserId", uniqueUserId);
		} catch (Exception e) {
		}
		// The token names the logged-in account that the platform id is bound to.
		S_HttpUtils.httpGetInfo("MobilePlatBind", obj.toString(), Configuration.getInstance(aty).getUserToken(),
				new Result(aty) {
					@Override
					void success(String result) {
						S_ToastUtils.toast("绑定成功", aty);
						aty.finish();
					}
				});
	}

	/** 删除话题, 列表按 index 移除该项 */
	public static void topicDelete(final Activity aty, long momentId, final int index) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("momentId", momentId);
		} catch (Exception e) {
		}
		S_HttpUtils.httpGetInfo("MobileDelMoment", obj.toString(), Configuration.getInstance(aty).getUserToken(),
				new Result(aty) {
					@Override
					void success(String result) {
						// Broadcasts the index so the list can drop that row, then closes this
						// screen.
						ReceiverUtil.topicItemSendBroad(aty, index, "action_topic_item_del_refelsh");
						aty.finish();
					}
				});
	}

	abstract static class Result implements S_HttpUtils.OnHttpResult {
		final Activity aty;

		Result(Activity aty) {
			this.aty = aty;
		}

		abstract void success(String result);

		void failure(String code) {
			// Codes shaped "code~message" show only the second piece. For example, "E01~Not found"
			// shows "Not found"; a code without a tilde is shown whole.
			S_ToastUtils.toast(code.contains("~") ? code.split("~")[1] : code, aty);
		}

		@Override
		public void httpOnStart() {
			SimpleHUD.showLoadingMessage(aty, "Loading...", true);
		}

		@Override
		public void httpOnLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void httpOnSuccess(ResponseInfo<String> info) {
			SimpleHUD.dismiss();
			// The HUD is hidden first, so a reply for a closed screen causes no toast or
			// navigation and leaves no HUD behind.
			if (!BaseActivity.isContextValid(aty))
				return;
			// A null body gets the same toast as a connection failure.
			if (info.result == null) {
				S_ToastUtils.toast("服务器连接失败,请重试!!!", aty);
			} else if (JsonUtil.getReturnType(info.result).equals("SUCCESS")) {
				success(info.result);
			} else {
				failure(JsonUtil.getReturnCode(info.result));
			}
		}

		@Override
		public void httpOnFailure(HttpException error, String msg) {
			SimpleHUD.dismiss();
			S_ToastUtils.toast("服务器连接失败,请重试!!!", aty);
		}
	}
}
