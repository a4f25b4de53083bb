/*
 * Wraps several server operations around PushServerUtil.sendRemoteCommand. Each one checks the
 * application's connectivity flag and sends the user's token as the second parameter.
 * updateUserType runs on the calling thread and stores the reply through CommonManager. The other
 * methods send the request inside AsynTaskUtil's run and hand the reply to an ICallBack from over.
 * Network failures end as a null result rather than an exception.
 */
package com.fenlelin.android.util;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.CommonManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServerUtilWu {

	/**
	 * Sends tagId as the raw first parameter and returns the reply, or null when offline or when
	 * sending fails. If saveDataFromSyncResult throws, the reply already received is still
	 * returned.
	 */
	public static String updateUserType(String tagId) {
		String result02 = null;
		try {
			boolean isConnectNet = FenlelinApplication.getContext().isConnectNet;
			if (isConnectNet) {
				String token = Configuration.getInstance(
						FenlelinApplication.getContext()).getUserToken();
				result02 = PushServerUtil.sendRemoteCommand(
						"MobileUserAddTag", tagId, token, 20000);
				Logg.e("devTest-" + result02);
				CommonManager.saveDataFromSyncResult(result02);	
			}
		} catch (Exception e) {
			Logg.e("同步 数据", e);
		}
		return result02;
	}
	
	/**
	 * @Description 从服务器获取七牛云上传token
	 */
	public static void getQiNiuToken(final ICallBack callback, final int tokenType) {		
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {			
			@Override
			public void over(Object object) {
				// A null result, from a missing network or a failed request, and an error reply
				// both reach the callback as null, so the caller can end its upload.
				if(object != null) {
					final String result = (String) object;
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(JsonUtil.getReturnCode(result));
						// optString gives an empty string, not null, when the payload has no
						// uploadToken, so the caller must check for empty as well as null.
						callback.result(jsonObj.optString("uploadToken"), 0);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.result(null, 0);
					}					
				} else {
					callback.result(null, 0);
				}
			}			
			@Override
			public Object run() {
				String result02 = null;
				try {
					boolean isConnectNet = FenlelinApplication.getContext().isConnectNet;
					if (isConnectNet) {
						// The body is built by string concatenation, so tokenType 2 gives
						// {"type":2}; an int always produces valid JSON here.
						String obj = "{\"type\":"+tokenType+"}";
						String token = Configuration.getInstance(
								FenlelinApplication.getContext()).getUserToken();
						result02 = PushServerUtil.sendRemoteCommand(
								"MobileGetQiniuUpToken", obj, token, 20000);
					}
				} catch (Exception e) {
				}
				return result02;
			}
		});
	}

	/**
	 * @Description 发送普通红包
	 * @param receiverId 收红包的人id
	 * @param credits  红包金额
	 * @param remark 备注
	 */
	public static void setMobileSendUserRP(final String receiverId, final String credits, final String remark, final ICallBack callback) {
		// The callback receives the raw reply string, or null when offline or when building or
		// sending throws, always with code 0.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {			
			@Override
			public void over(Object object) {
				callback.result(object, 0);
			}			
			@Override
			public Object run() {
				String result02 = null;
				try {
					boolean isConnectNet = FenlelinApplication.getContext().isConnectNet;
					if (isConnectNet) {
						// credits goes into the JSON as a string, so 5 is sent as "5". org.json
						// removes the key when a put value is null, so a null remark or receiverId
						// is left out of the body.
						JSONObject obj = new JSONObject();
						obj.put("receiverId", receiverId);
						obj.put("credits", credits);
						obj.put("remark", remark);
						String token = Configuration.getInstance(
								FenlelinApplication.getContext()).getUserToken();

						result02 = PushServerUtil.sendRemoteCommand(
								"MobileSendUserRP", obj.toString(), token, 20000);
						Logg.e("devTest-" + result02);
					}
				} catch (Exception e) {

				}
				return result02;
			}
		});
	}
	
	/**
	 * @Description 发送群红包
	 * @param receiverId 接收方id
	 * @param credits  红包金额
	 * @param rpCount 红包数量
	 * @param remark 备注
	 */
	public static void setMobileSendGroupRP(final String receiverId, final String credits, final String rpCount ,final String remark, final ICallBack callback) {
		// Same as setMobileSendUserRP but also sends rpCount, which is also a string, and uses the
		// MobileSendGroupRP operation.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {			
			@Override
			public void over(Object object) {
				callback.result(object, 0);
			}			
			@Override
			public Object run() {
				String result02 = null;
				try {
					boolean isConnectNet = FenlelinApplication.getContext().isConnectNet;
					if (isConnectNet) {
						JSONObject obj = new JSONObject();
						obj.put("receiverId", receiverId);
						obj.put("credits", credits);
						obj.put("rpCount", rpCount);
						obj.put("remark", remark);
						String token = Configuration.getInstance(
								FenlelinApplication.getContext()).getUserToken();

						result02 = PushServerUtil.sendRemoteCommand(
								"MobileSendGroupRP", obj.toString(), token, 20000);
						Logg.e("devTest-" + result02);
					}
				} catch (Exception e) {

				}
				return result02;
			}
		});
	}
	
}
