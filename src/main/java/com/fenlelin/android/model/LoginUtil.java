package com.fenlelin.android.model;

import android.app.Activity;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;

import org.json.JSONObject;

/**
 * Two background server calls. One asks the server to give the user a default followed stock and
 * records success in Configuration so it is requested only until it succeeds. The other registers
 * the device's Getui push client id under the user's token and prints the reply.
 */
public class LoginUtil {

	// 设置默认关注股票
	public static void setDefaultFollowedStock(final Activity activity) {
		boolean isFollowed = Configuration.getInstance(activity)
				.isFollowDefaultStock();
		// The flag is set only after a SUCCESS reply, so a failed or thrown request is tried again
		// on the next call.
		if (!isFollowed) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					try {
						String token = Configuration.getInstance(activity)
								.getUserToken();
						String result = PushServerUtil.sendRemoteCommand(
								"MobileDefaultUserFollowStock", "{}", token,
								10000);
						String status = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(status)) {
							Configuration.getInstance(activity)
									.setFollowDefaultStock(true);
						}
					} catch (Exception e) {

					}
					return null;
				}

				// over() runs whether or not the request succeeded, so the contacts refresh
				// happens on every attempt.
				@Override
				public void over(Object object) {
					// 更新通讯录
					ContactsUtil.updateContacts(null);
				}
			});
		}

	}

	// 个推绑定clientid
	public static void checkMobileSaveGetuiPushInfo(final Context context) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// The payload looks like {"pushDeviceType":"Android","getuiClientId":<id>}.
					// With org.json, putting a null client id removes that key instead of sending
					// it.
					JSONObject object = new JSONObject();
					object.put("pushDeviceType", "Android");
					System.out.println("getui--id==" + PushManager.getInstance().getClientid(context));
					object.put("getuiClientId", PushManager.getInstance()
							.getClientid(context));
					String token = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileSaveGetuiPushInfo", object.toString(), token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				
				// Only prints the raw reply, where null means the request threw.
				System.out.println("个推绑定cid-"+object);
			}
		});
	}
}
