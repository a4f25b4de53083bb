/*
 * Fetches and updates a user's public-number push setting and lists the agents under a public
 * number, each through the same pattern. run builds a JSON payload, reads the stored user token
 * from Configuration, calls PushServerUtil.sendRemoteCommand with a command name and a 5000
 * argument, and returns its value. over passes the object it receives to the callback with code 0.
 * Failures are signalled only by a null object. The private parsers turn the response's
 * return-code string into a BrokerPojo or a list of UserPojo.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo2.BrokerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicNumUtil {

	/**
	 * 获取公众号推送设置
	 * @param userId
	 * @param callBack
	 */
	public static void getPublicSettingInfo(final long userId,final ICallBack callBack) {
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String json;
				BrokerPojo pojo = null;
				try{
					// The id is concatenated unquoted as a JSON number, so userId 42 gives
					// {"followUserId":42}.
					json = "{\"followUserId\":"+userId+"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetPublicPush", json, token, 5000);
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode====="+returnCode);
					// Any exception in the request or parsing is swallowed and pojo stays null,
					// which is what the callback then receives.
					pojo = getBrokerInfo(returnCode);
				}catch(Exception e){
					
				}
				return pojo;
			}
			
			@Override
			public void over(Object object) {
				if(callBack != null){
					// The code is 0 whether or not the call worked, so callers must test the
					// object for null.
					callBack.result(object, 0);
				}
			}
		});
		
	}
	
	public static void setPublicSettingInfo(final long userId, final boolean pushOn, final ICallBack callBack){
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String json,result=null;
				try{
					JSONObject ob = new JSONObject();
					ob.put("uspId", userId);
					Logg.e("pushOn="+pushOn);
					// The server takes 1 for push on and 2 for push off, so pushOn false sends
					// {"uspId":…,"pushRemind":2}.
					if(pushOn){
						ob.put("pushRemind", 1);
					}
					else {
						ob.put("pushRemind", 2);
					}
					json = ob.toString();
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// The raw response string, not the parsed return code, is what reaches the
					// callback; returnCode is only logged.
					result = PushServerUtil.sendRemoteCommand("MobileUpdatePublicPush", json, token, 5000);
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("result====="+result);
					Logg.e("returnCode====="+returnCode);
				}catch(Exception e){
					result = null;
				}
				return result;
			}
			
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}

	public static void getPublicAgent(final long userId, final ICallBack callback) {
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String json,result = null;
				ArrayList<UserPojo> list = null;
				try{
					// Unlike the setting request, the id is sent as a quoted string, so 42 gives
					// {"publicId":"42"}.
					json = "{\"publicId\":\""+userId+"\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetPublicAgent", json, token, 5000);
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCodereturnCodereturnCode="+returnCode);
					// A null return code yields a null list here, the same value the catch below
					// produces on failure.
					list = getUserList(returnCode);
					Logg.e("list="+list);
				}catch(Exception e){
					list = null;
				}
				return list;
			}
			
			@Override
			public void over(Object object) {
				if(callback != null){
					callback.result(object, 0);
				}
			}
		});
	}

	private static ArrayList<UserPojo> getUserList(String jsonString) {
		if(jsonString == null)
			return null;
		// on a parse error inside the loop, the users read so far are returned
		ArrayList<UserPojo> list = null;
		try{
			// If the text is not valid JSON, this throws before list is created, so null is
			// returned rather than an empty list.
			JSONObject obj = new JSONObject(jsonString);
			JSONArray agentList = obj.optJSONArray("agentList");
			list = new ArrayList<UserPojo>();
			// A response without an agentList array gives an empty, non-null list.
			if(agentList == null)
				return list;
			int size = agentList.length();
			for(int i=0;i<size;i++){
				JSONObject temp = agentList.getJSONObject(i);
				UserPojo user = new UserPojo();
				// getLong throws when userId is missing or not numeric, whereas the other fields
				// fall back to empty strings through optString.
				user.contactsId = temp.getLong("userId");
				user.displayName = temp.optString("displayName");
				user.avatarUrl = temp.optString("avatar");
				user.category = temp.optString("category");
				user.level = temp.optString("userLevelName");
				list.add(user);
			}
			return list;
		}catch(Exception e){
			
		}
		return list;
	}

	private static BrokerPojo getBrokerInfo(String json) {
		try{
			JSONObject object = new JSONObject(json);
			BrokerPojo pojo = new BrokerPojo();
			// optInt yields 0 for a missing or non-numeric key, so a response lacking these fields
			// still produces a pojo with zeros. Only a parse failure returns null.
			pojo.pushRemind = object.optInt("pushRemind");
			pojo.uspId = object.optInt("uspId");
			return pojo;
		}catch(Exception e){
			
		}
		return null;
	}
}
