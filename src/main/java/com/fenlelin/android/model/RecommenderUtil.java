/*
 * Reads and sets the current user's recommender by phone number on the push server. run only
 * performs the remote call with the stored token and returns the raw response or null. over
 * interprets the response and, on success, stores the phone number in Configuration via
 * setRecommenderPhoneNumber. Because that store happens inside over's callback-null check, nothing
 * is saved when callback is null.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

public class RecommenderUtil {

	public static void getRecommender(final ICallBack callback) {
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String json = null;
				String token = null;
				try {
					token = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					json = PushServerUtil.sendRemoteCommand(
							"MobileGetRecom", "{}", token,
							5000);

				} catch (Exception e) {

				}
				return json;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String json = (String) object;
					String returnCode = JsonUtil.getReturnCode(json);
					Logg.e("result====" + json);
					if (json == null || returnCode == null) {
						callback.result("请求失败，请稍后尝试", ICallBack.Get_Data_Eror);
						return;
					}
					// An empty return code means no recommender is set; it is reported as
					// Get_Data_End with the failure text rather than as an error.
					if (returnCode.equals("")) {
						callback.result("请求失败，请稍后尝试", ICallBack.Get_Data_End);
					} else {
						callback.result(returnCode, ICallBack.Get_Data_Success);
						// The number is saved after the callback runs, so the callback still sees
						// the previous stored value.
						Configuration.getInstance(FenlelinApplication.getContext()).setRecommenderPhoneNumber(returnCode);
					}
				}
			}
		});
	}

	public static void setRecommender(final String phoneNum, final ICallBack callback) {
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String json = null;
				String token = null;
				try {
					token = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					// The phone number is sent as the payload itself, not wrapped in a JSON
					// object.
					json = PushServerUtil.sendRemoteCommand(
							"MobileInRecom", phoneNum, token,
							5000);
				} catch (Exception e) {
				}
				return json;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String json = (String) object;
					String type = JsonUtil.getReturnType(json);
					String returnCode = JsonUtil.getReturnCode(json);
					if (json != null && returnCode != null) {
						// Success depends on the return type being exactly SUCCESS. Any other type
						// sends the return code text back with Get_Data_Eror and stores nothing.
						if ("SUCCESS".equals(type)) {
							Configuration.getInstance(FenlelinApplication.getContext()).setRecommenderPhoneNumber(phoneNum);
							callback.result("", ICallBack.Get_Data_Success);
						} else {
							callback.result(returnCode+"", ICallBack.Get_Data_Eror);
						}
					} else {
						callback.result("请求失败，请稍后尝试", ICallBack.Get_Data_Eror);
					}
				}
			}
		});
	}
}
