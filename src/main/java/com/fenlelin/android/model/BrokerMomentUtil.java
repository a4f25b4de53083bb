/*
 * Fetches broker-moment entries from the push server on a background task and turns the JSON reply
 * into a list of BrokerMomentPojo for an ICallBack. Both public methods follow the same path: read
 * the user token, send a remote command with a 5000 timeout, keep the reply's return code, then
 * hand that string to the private parser inside over(). They differ only in the command name they
 * send. Both parse the reply with the same parser, which reads the "greenOpenAccounts" array.
 */
package com.fenlelin.android.model;

import android.annotation.SuppressLint;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo2.BrokerMomentPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrokerMomentUtil {

	

	/**
	 * 获取券商动态列表
	 */
	public static void getBrokerMomentList(final ICallBack callback) {
		AsynTaskUtil aysn = new AsynTaskUtil();
		// Any exception in run() is swallowed, so json stays null and the callback still gets
		// Get_Data_Success; callers tell failure apart only by a null list.
		aysn.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String json = null;
				try {
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String resultString = PushServerUtil.sendRemoteCommand(
							"MobileGetBrokerMoment", "{}", userToken, 5000);
					json = JsonUtil.getReturnCode(resultString);
					Logg.e("returnCode==" + json);
				} catch (Exception e) {
				}
				return json;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String json = (String) object;
					// This call resolves to the private String overload below, not to this method
					// again.
					callback.result(getBrokerMomentList(json),
							ICallBack.Get_Data_Success);
				}
			}
		});

	}

	public static void getBrokerMomentListNew(final ICallBack callback) {
		AsynTaskUtil aysn = new AsynTaskUtil();
		aysn.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String json = null;
				try {
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String resultString = PushServerUtil.sendRemoteCommand(
							"MobileGreenOpenAccounts", "{}", userToken, 5000);
					json = JsonUtil.getReturnCode(resultString);
					Logg.e("returnCode==" + json);
				} catch (Exception e) {
				}
				return json;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String json = (String) object;
					// The reply is parsed by the same overload and array key as the older method.
					callback.result(getBrokerMomentList(json),
							ICallBack.Get_Data_Success);
				}
			}
		});

	}

	/**
	 * 根据json字符串 转换成 list集合
	 * 
	 * @param json
	 * @return 解析失败时返回 null
	 */
	@SuppressLint("NewApi")
	private static ArrayList<BrokerMomentPojo> getBrokerMomentList(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// optJSONArray gives null when the key is absent, so the length() call below throws
			// and the method falls into the catch and returns null.
			JSONArray arr = object.optJSONArray("greenOpenAccounts");
			int size = arr.length();
			ArrayList<BrokerMomentPojo> list = new ArrayList<BrokerMomentPojo>();
			for (int i = 0; i < size; i++) {
				JSONObject temp = arr.getJSONObject(i);
				BrokerMomentPojo pojo = new BrokerMomentPojo();
				// optString yields "" for missing keys, which keeps the itemType test below free
				// of nulls.
				pojo.tongDaoUrl = temp.optString("openValue");
				pojo.avatarUrl = temp.optString("avatar");
				pojo.content = temp.optString("brokerDesc");
				pojo.displayName = temp.optString("displayName");
				pojo.category = temp.optString("category");
				pojo.userDevice = temp.optString("userDevice");
				pojo.contentImgUrl = temp.optString("contentImgUrl");

				pojo.commentCount = temp.optInt("commentCount");
				pojo.symbolType = temp.optInt("symbolType");
				pojo.momentUserType = temp.optInt("stockMeetTop");
				pojo.openCount = temp.optInt("openCount");
				pojo.brokerMomentId = temp.optLong("momentId");
				pojo.senderId = temp.optLong("senderId");
				String contentImgUrl = pojo.contentImgUrl;
				// 图片地址以 ~ 分隔：无图、单图、多图
				String array[] = contentImgUrl.split("~");

				// Picks the layout by image count, e.g. "" gives 0, "a.jpg" gives 1, "a.jpg~b.jpg"
				// splits into two parts and gives 2; the empty case is tested first because
				// splitting "" still yields one element.
				if (pojo.contentImgUrl.length() == 0) {
					pojo.itemType = 0;
				} else if (array.length == 1) {
					pojo.itemType = 1;
				} else {
					pojo.itemType = 2;
				}

				list.add(pojo);

			}
			return list;
		} catch (Exception e) {
			Logg.e("异常 ", e);
		}
		return null;
	}

}
