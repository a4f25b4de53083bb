/*
 * Wraps the group-chat remote commands. Each public method builds a JSON message and sends it with
 * the stored user token through PushServerUtil.sendRemoteCommand inside an AsynTaskUtil task. The
 * outcome goes to an ICallBack, except for the recommended-stock lookup, which writes into a
 * SecurityPojo and refreshes an adapter. Read commands mostly unwrap the reply with
 * JsonUtil.getReturnCode in run. Depending on the method, the value is parsed in run or over into
 * a GroupInfoPojo, a stock list, a JSONArray or a status code, or forwarded as a string.
 * Exceptions inside run are caught, so a failed send usually leaves the returned value null.
 */
package com.fenlelin.android.model;

import com.daltafen.pojo.ListOfStockPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.adapter.AdapterListOfStock;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo2.GroupInfoPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so separate calls share nothing beyond the
 * Configuration instance they read the token from.
 */
public class GroupSettingUtil {

	/**
	 * 获取群聊资料与设置内容
	 * @param groupId
	 * 群组ID
	 */
	public static void getGroupSettingInfo(final long groupId,final ICallBack callBack){
		// The message is built by string concatenation, so groupId 42 becomes {"groupId":42}; run
		// returns a parsed GroupInfoPojo rather than a string.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				GroupInfoPojo pojo = null;
				try {
					String method = "MobileGetGroupSetting";
					String message = "{\"groupId\":"+groupId+"}";
					// The token is read inside run, so it is fetched when the task executes, not
					// when getGroupSettingInfo is called.
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode = PushServerUtil.sendRemoteCommand(method, message,
							userToken, 5000);
					returnCode = JsonUtil.getReturnCode(returnCode);
					Logg.e("returnCode====="+returnCode);
					// getGroupInfo parses the payload left by getReturnCode; if it is not a JSON
					// object the pojo stays null and the callback receives null.
					pojo = getGroupInfo(returnCode);
				} catch (Exception e) {
				}
				return pojo;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					// The code passed here is always 0, so callers tell success from failure only
					// by checking the object for null.
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 获取上线人数
	 */
	public static void getMobileGetOnlineMember(final ICallBack callBack){
		// Sends an empty JSON object and returns the unwrapped payload as a raw string, or null if
		// the send threw before obj was set.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				Object obj = null;
				try {
					String method = "MobileGetOnlineMember";
					String message = "{}";
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, message, userToken, 5000);
					returnCode = JsonUtil.getReturnCode(returnCode);
					Logg.e("returnCode====="+returnCode);
					obj = returnCode;
				} catch (Exception e) {
				}
				return obj;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 增加该群组上线个数
	 */
	public static void setMobileAddOnlineMember(){
		// No callback is taken and over does nothing, so callers cannot learn whether the count
		// changed.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileAddOnlineMember";
					String message = "{}";
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, message, userToken, 5000);
				} catch (Exception e) {
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
			}
		});
	}
	
	/**
	 * 减少该群组上线个数
	 */
	public static void setMobileReduceOnlineMember(){
		// Same shape as setMobileAddOnlineMember, differing only in the method name sent.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileReduceOnlineMember";
					String message = "{}";
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, message, userToken, 5000);
				} catch (Exception e) {
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
			}
		});
	}
	
	/**
	 * 设置群公开私有
	 * @param groupId
	 * @param ifPublic(true 群公开 false 群私有)
	 * @param callBack
	 */
	public static void setGroupIsPublic(final long groupId ,final boolean ifPublic,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileSetGroupPublic";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					if(ifPublic){
						obj.put("ifPublic", 1);//1 是公开群组 2是不公开
					}else{
						obj.put("ifPublic", 2);
					}
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// Unlike the read commands, the full reply is passed on without getReturnCode,
					// so the callback receives it still wrapped.
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					Logg.e("returnCode====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 设置群名
	 * @param groupId
	 * @param name
	 */
	public static void setGroupDisPlayName(final long groupId ,final String name,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileSetGroupName";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					// Building the body with JSONObject means quotes or backslashes in name are
					// escaped by toString.
					obj.put("groupDisplayName", name);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					Logg.e("returnCode====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 根据群获取用户信息
	 * @param groupId
	 * 群id
	 * @param groupOfLordId
	 * 群老大
	 */
	public static void getGroupSettingUserInfo(final long groupId,final long groupOfLordId,final ICallBack callBack){
		// Sends both the group id and groupOfLordId; the payload is forwarded to the callback as a
		// raw string after getReturnCode.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileGetGroupMemberList";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					obj.put("groupOfLordId", groupOfLordId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					returnCode = JsonUtil.getReturnCode(returnCode);
					Logg.e("returnCodeWu====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 根据群组ID获取群的成员信息(新接口)
	 * @param groupId
	 */
	public static void getMobileGetGroupMemberPaginationNew(final long groupId,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					// Sends only groupId with no paging fields, whereas
					// getMobileGetGroupMemberPagination asks for one page at a time.
					String method = "MobileQueryGroupMembers";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					returnCode = JsonUtil.getReturnCode(returnCode);
					Logg.e("returnCodeWuaa====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 根据群组ID获取群的分页信息(旧接口)
	 * @param groupId
	 * @param groupOfLordId
	 * @param pageNo
	 */
	public static void getMobileGetGroupMemberPagination(final long groupId,final long groupOfLordId,final int pageNo,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileGetGroupMemberPagination";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					obj.put("groupOfLordId", groupOfLordId);
					obj.put("pageNo", pageNo);
					// The page size is fixed at 50, so pageNo alone decides which block of members
					// comes back.
					obj.put("pageSize", 50);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					returnCode = JsonUtil.getReturnCode(returnCode);
					Logg.e("returnCodeWu====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 获取群组预设推荐的股票列表
	 * @param groupId
	 * 群组ID
	 * @param callBack
	 */
	public static void getMobileGetGroupRecommendStockList(final long groupId,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileGetGroupRecommendStockList";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					returnCode = JsonUtil.getReturnCode(returnCode);
					Logg.e("returnCode====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					// Parsing happens in over. A null reply and a list JsonUtil could not build
					// both reach the callback as null with code 0, so one null check covers both.
					if(object != null){
						List<ListOfStockPojo> list = JsonUtil.getMobileGetGroupRecommendStockList(object.toString());
						if(list != null){
							callBack.result(list, 0);
						}else{
							callBack.result(null, 0);
						}
					}else{
						callBack.result(null, 0);
					}
				}
			}
		});
	}
	
	/**
	 * 获取群组预设推荐的股票资料
	 * @param pojo
	 * @param groupId
	 * 群组ID
	 * @param symbol
	 * @param adapter 
	 */
	public static void getMobileGetGroupRecommendStock(final SecurityPojo pojo,final long groupId,final String symbol,final AdapterListOfStock adapter){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileGetGroupRecommendStock";
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupId);
					obj.put("symbol", symbol);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// The raw reply is kept in result and unwrapped only when non-null, so
					// returnCode stays null if the send returned nothing.
					String result  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					Logg.e("result====="+result);
					if(result != null){
						returnCode = JsonUtil.getReturnCode(result);
					}
				} catch (Exception e) {
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				// Writes straight into the caller's SecurityPojo: rate goes to yield and weight to
				// noticeIndex, then the adapter is told to redraw. optString returns an empty
				// string for a missing key, so a reply without rate sets yield to empty text.
				if(object != null){
					try {
						JSONObject obj = new JSONObject(object.toString());
						String tate = obj.optString("rate");
						String weight = obj.optString("weight");
						pojo.yield = tate;
						pojo.noticeIndex = weight;
						// Precondition: pojo and adapter must be non-null, since neither is
						// checked before use.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 设置群组消息设定内容
	 * @param groupId
	 * 群组ID
	 */
	public static void setGroupSettingInfo(final long groupId, final String ugdIntroduce, final String ugdNews, final boolean smsOn, final boolean pushOn,final boolean smsMsgOn, final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				Object obj = null;
				try {
					String method = "MobileSettingGroupInfo";
					// getGroupSettingJson returns an empty string if building fails, and that
					// empty message is still sent.
					String message = getGroupSettingJson(groupId, ugdIntroduce, ugdNews, smsOn,pushOn, smsMsgOn);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, message, userToken, 5000);
					Logg.e("result====="+returnCode);
					obj = returnCode;
				} catch (Exception e) {
					returnCode = null;
				}
				return obj;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					// Turns the reply into a status instead of data. Null, or any return type
					// other than SUCCESS, gives Get_Data_Eror; SUCCESS gives Get_Data_Success. The
					// object passed is always null.
					String result = (String) object;
					if(result == null){
						callBack.result(null, ICallBack.Get_Data_Eror);
					}else{
						String symble = JsonUtil.getReturnType(result);
						if("SUCCESS".equals(symble)){
							callBack.result(null, ICallBack.Get_Data_Success);
						}else{
							callBack.result(null, ICallBack.Get_Data_Eror);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 设置群组消息提醒
	 * @param groupId
	 * 群组ID
	 */
	public static void setGroupSettingInfo(final long groupId, final ICallBack callBack){
		// Overload that only turns SMS reminders on for the group and leaves every other setting
		// out of the message. It reports the outcome exactly as the six-argument version does.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileSettingGroupInfo";
					JSONObject obj = new JSONObject();
					obj.put("smsRemind", 1);//1 是开启 2是不开启
					obj.put("groupId", groupId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					Logg.e("result====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					String result = (String) object;
					if(result == null){
						callBack.result(null, ICallBack.Get_Data_Eror);
					}else{
						String symble = JsonUtil.getReturnType(result);
						if("SUCCESS".equals(symble)){
							callBack.result(null, ICallBack.Get_Data_Success);
						}else{
							callBack.result(null, ICallBack.Get_Data_Eror);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取群脸谱信息
	 */
	private static GroupInfoPojo getGroupInfo(String json){
		GroupInfoPojo pojo = null;
		
		try {
			// Missing keys fall back to org.json defaults, 0 for numbers and an empty string for
			// text, so a partial reply still yields a pojo. Only a string that does not parse as a
			// JSON object gives null.
			JSONObject ob = new JSONObject(json);
			
			pojo = new GroupInfoPojo();
			pojo.groupId = ob.optLong("groupId");
			// The reply's groupOfLord fields fill the pojo's owner fields, and portfolioId is read
			// as an int.
			pojo.groupOwnerId = ob.optLong("groupOfLordId");
			pojo.ugdIntroduce = ob.optString("ugdIntroduce");
			pojo.ugdNews =  ob.optString("ugdNews");
			pojo.groupOwnerAvatar =  ob.optString("groupOfLordAvatar");
			pojo.groupCategory =  ob.optString("groupCategory");
			pojo.pushRemind =  ob.optInt("pushRemind");
			pojo.smsRemind =  ob.optInt("smsRemind");
			pojo.orderRemind =  ob.optInt("orderRemind");
			pojo.ifPublic =  ob.optInt("ifPublic");
			pojo.joinLimit =  ob.optInt("joinLimit");
			pojo.portfolioId =  ob.optInt("portfolioId");
			pojo.isGroupManager =  ob.optInt("isGroupManager");
			pojo.groupDisplayName =  ob.optString("groupDisplayName");
			pojo.groupSource =  ob.optString("groupSource");
			
		} catch (Exception e) {
			pojo = null;
		}
		
		return pojo;
	}
	
	/**
	 * Builds the MobileSettingGroupInfo body. Each flag becomes 1 when on and 2 when off, with
	 * smsOn feeding orderRemind and smsMsgOn feeding smsRemind. For example, groupId 7, smsOn
	 * true, pushOn false, smsMsgOn true and an empty ugdNews give groupId 7, orderRemind 1,
	 * smsRemind 1, pushRemind 2 and no ugdNews key.
	 */
	private static String getGroupSettingJson(long groupId, String ugdIntroduce, String ugdNews, boolean smsOn , boolean pushOn, boolean smsMsgOn){
		String message = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("groupId", groupId);
			if(smsOn){
				ob.put("orderRemind", 1);//1 是开启 2是不开启
			}else{
				ob.put("orderRemind", 2);//1 是开启 2是不开启
			}
			if(smsMsgOn){
				ob.put("smsRemind", 1);//1 是开启 2是不开启
			}else{
				ob.put("smsRemind", 2);//1 是开启 2是不开启
			}
			if(pushOn){
				ob.put("pushRemind", 1);//1 是开启 2是不开启
			}else{
				ob.put("pushRemind", 2);//1 是开启 2是不开启
			}
			// Text fields are sent only when they hold content. Null, the literal text null, an
			// empty string and 暂无 are all left out of the message entirely, and the same check
			// applies to ugdIntroduce below.
			if(ugdNews != null){
				if(!ugdNews.equals("null") && !ugdNews.equals("") && !ugdNews.equals("暂无")){
					ob.put("ugdNews", ugdNews);
				}
			}
			if(ugdIntroduce != null){
				if(!ugdIntroduce.equals("null") && !ugdIntroduce.equals("") && !ugdIntroduce.equals("暂无")){
					ob.put("ugdIntroduce", ugdIntroduce);
				}
			}
			
			message = ob.toString();
		} catch (Exception e) {
		}
		// On a JSON error the empty string set at the start is returned instead of a partial
		// object.
		return message;
	}
	
	/**
	 * 建立群聊
	 * @param callBack
	 */
	public static void addMobileEstablishGroup(final String  userIds,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				Object obj = null;
				try {
					String method = "MobileEstablishGroup";
					// userIds is inserted as one quoted string, so "3,5" becomes
					// {"friendIds":"3,5"}; the reply is forwarded unparsed with code 0.
					String message = "{\"friendIds\":\"" + userIds + "\"}";
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, message, userToken, 5000);
					Logg.e("result====="+returnCode);
					obj = returnCode;
				} catch (Exception e) {
					returnCode = null;
				}
				return obj;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
	
	/**
	 * 获取朋友列表
	 * @param callBack
	 */
	public static void getMobileGetGroupFriendsMemberList(final String  groupId,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				Object obj = null;
				try {
					String method = "MobileGetGroupFriendsMemberList";
					// Here groupId is a String and is sent quoted, for example {"groupId":"42"},
					// where the other group calls send it as a number.
					String message = "{\"groupId\":\"" + groupId + "\"}";
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, message, userToken, 5000);
					Logg.e("result====="+returnCode);
					obj = returnCode;
				} catch (Exception e) {
					returnCode = null;
				}
				return obj;
			}
			@Override
			public void over(Object object) {
				// a failed request yields no result to parse
				if(callBack == null){
					return;
				}
				JSONArray jsa = null;
				try {
					if(object != null){
						// The payload is unwrapped with getReturnCode and its items array taken. A
						// payload that is not a JSON object, or one lacking items, throws and is
						// caught, leaving jsa null; the callback then receives null with code 0.
						JSONObject obj = new JSONObject(JsonUtil.getReturnCode(object.toString()));
						jsa = obj.getJSONArray("items");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.result(jsa, 0);
			}
		});
	}
	
	/***
	 * 邀请加入群聊
	 * @param userIds
	 * @param groupId
	 * @param callBack
	 */
	public static void addMobileInviteJoinGroup(final String  userIds,final long groupId,final ICallBack callBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnCode = null;
				try {
					String method = "MobileInviteJoinGroup";
					JSONObject obj= new JSONObject();
					// Both values go through JSONObject, so friendIds is sent as the caller's
					// string, escaped, and groupId as a number.
					obj.put("friendIds", userIds);
					obj.put("groupId", groupId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnCode  = PushServerUtil.sendRemoteCommand(method, obj.toString(), userToken, 5000);
					Logg.e("result====="+returnCode);
				} catch (Exception e) {
					returnCode = null;
				}
				return returnCode;
			}
			@Override
			public void over(Object object) {
				if(callBack != null){
					callBack.result(object, 0);
				}
			}
		});
	}
}
