/*
 * Wraps push-server calls about winners, their master groups and remark names. Each method runs
 * one AsynTaskUtil task: run builds a small JSON payload, sends it with the stored user token
 * through PushServerUtil.sendRemoteCommand, and returns the raw result, the return code or a
 * parsed object; over then passes that value to an ICallBack or acts on it. List responses go
 * through the private getWinnerList parser and detail responses through getWinnerDetailInfo.
 * Exceptions in run are swallowed, so a failure reaches the caller as null and not as an error.
 * List calls report code 0 to the callback; the detail and remark calls report 1.
 */
package com.fenlelin.android.model;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.WinnerType;

public class WinnerUtil {
	
	/**
	 * Requests "MobileGetWinnerMasterByRank" and delivers an ArrayList<WinnerPojo> to callBack
	 * with code 0, or null if the request or parsing fails.
	 */
	public static void getRecommendWinnerList(final ICallBack callBack) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					ArrayList<WinnerPojo> list=null;
					try {
						// Paired with the time02 log below; the difference between the two is the
						// round trip in milliseconds.
						Logg.e("time01"+System.currentTimeMillis());
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand("MobileGetWinnerMasterByRank","{}", token,5000);
						Logg.e("time02"+System.currentTimeMillis());
						 String returnCode = JsonUtil.getReturnCode(result);
						 list=getWinnerList(returnCode);
					} catch (Exception e) {
					}

					return list;
				}

				@Override
				public void over(final Object object) {
					// callBack is optional; with null the fetched list is discarded.
					if (callBack!=null) {
						callBack.result(object, 0);
					}
				}
			});
		}
	/**
	 *  设置在线或者离线状态
	 * @param onlineStatus 在线状态
	 */
	public static void setOnlineStatus(final String onlineStatus ) {
			// The return code is only logged and over does nothing, so callers cannot learn
			// whether the status was set.
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					try {
						JSONObject ob = new JSONObject();
						// With a null onlineStatus, JSONObject.put removes the key, so the payload
						// becomes "{}".
						ob.put("onlineStatus", onlineStatus);
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand("MobileSettingOnlineStatus",ob.toString(), token,5000);
						String returnCode = JsonUtil.getReturnCode(result);
						 Logg.e("returnCode====="+returnCode);
					} catch (Exception e) {
					}
					return null;
				}

				@Override
				public void over(final Object object) {
				
				}
			});
		}
	

	/** winnerType为1时取我的赢家，否则取全部赢家 **/
		public static void getWinnerList(final int winnerType, final ICallBack callBack) {
			// Same flow as getRecommendWinnerList; only the operation name differs, chosen from
			// winnerType.
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					ArrayList<WinnerPojo> list=null;
					try {
						String op ;
						// Only an exact match with WinnerType.Type_My_Winner picks
						// "MobileMyWinner"; every other value, including unknown ones, requests
						// all winner masters.
						if(winnerType==WinnerType.Type_My_Winner){
							op="MobileMyWinner";
						}else{
							op="MobileGetAllWinnerMaster";
						}
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand(op,"{}", token,5000);
						 String returnCode = JsonUtil.getReturnCode(result);
						 Logg.e("returnCode====="+returnCode);
						 list=getWinnerList(returnCode);
					} catch (Exception e) {
					}

					return list;
				}

				@Override
				public void over(final Object object) {
					if (callBack!=null) {
						callBack.result(object, 0);
					}
				}
			});
		}
		
		
		/**
		 * Joins the master group of merchantId. On success it logs a Umeng event, refreshes
		 * contacts and opens the group chat with the server's group display name.
		 */
		public static void joinMasterGroup(final Activity activity,final boolean isInterview, final long merchantId, final ICallBack callBack) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					String returnCode=null;
					try {
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						// merchantId is concatenated as a bare JSON number, e.g. 42 gives
						// {"merchantId":42}.
						String result = PushServerUtil.sendRemoteCommand("MobileJoinMasterGroup","{\"merchantId\":"+merchantId+"}", token,5000);
						 returnCode = JsonUtil.getReturnCode(result);
						 Logg.e("加入群聊="+returnCode);
					} catch (Exception e) {
					}

					return returnCode;
				}

				@Override
				public void over(final Object object) {
					
					String returnCode=(String) object;
						try {
							// The return code must be a JSON object with a numeric
							// joinFreeGroupId, because getLong throws otherwise. The catch then
							// toasts the return code text, and a null one shows as "null".
							JSONObject ob = new JSONObject(returnCode);
							//0:群id,1：群显示名
							 String[] strs = {String.valueOf(ob.getLong("joinFreeGroupId")), String.valueOf(ob.optString("groupDisplayName"))};
							if (strs != null) {
								//统计手机用户加入群聊数量
								MobclickAgent.onEvent(activity, "add_group_chat");
								// The id is turned into text and back: joinFreeGroupId 1001
								// becomes "1001" and then 1001 again.
								long targetId = Long.parseLong(strs[0]);
								ContactsUtil.updateContacts(null);
								// The two branches differ only in passing isInterview as the last
								// argument of showChatActivity.
								if(isInterview){
									JumpActivityUtil.showChatActivity(activity, "GROUP", strs[1], targetId, true);
								}else{
									JumpActivityUtil.showChatActivity(activity, "GROUP", strs[1], targetId, false);
								}
							}
							
							
						} catch (Exception e) {
							ToastInfo.toastInfo(""+returnCode, Toast.LENGTH_SHORT, activity);
						}
					
					
					// callBack gets the raw return code whether or not the join succeeded, so
					// callers must check it themselves.
					if (callBack!=null) {
						callBack.result(object, 0);
					}
				}
			});
		}
		
		/**
		 * Sends the same join request as joinMasterGroup but takes no callback and opens
		 * S_ChatActivity through S_JumpActivityUtil.
		 */
		public static void joinMasterGroupNew(final Activity activity,final boolean isInterview, final long merchantId,final String disName,final String avatar) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					String returnCode=null;
					try {
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand("MobileJoinMasterGroup","{\"merchantId\":"+merchantId+"}", token,5000);
						 returnCode = JsonUtil.getReturnCode(result);
						 Logg.e("加入群聊="+returnCode);
					} catch (Exception e) {
					}

					return returnCode;
				}

				@Override
				public void over(final Object object) {
					
					String returnCode=(String) object;
						try {
							JSONObject ob = new JSONObject(returnCode);
							//0:群id,1：群显示名
							 String[] strs = {String.valueOf(ob.getLong("joinFreeGroupId")), String.valueOf(ob.optString("groupDisplayName"))};
							if (strs != null) {
								//统计手机用户加入群聊数量
								MobclickAgent.onEvent(activity, "add_group_chat");
								long targetId = Long.parseLong(strs[0]);
								ContactsUtil.updateContacts(null);
								// The chat entry uses the group id as friendId with category
								// GROUP; its name and avatar come from the caller's disName and
								// avatar, not from the response.
								S_ChatListPojo pojo = new S_ChatListPojo();
								pojo.friendId = targetId;
								pojo.category = "GROUP";
								pojo.displayName = disName;
								pojo.avatar = avatar;
								S_JumpActivityUtil.showS_ChatActivity(activity, S_ChatActivity.class, pojo);
							}
							
							
						} catch (Exception e) {
							ToastInfo.toastInfo(""+returnCode, Toast.LENGTH_SHORT, activity);
						}
				}
			});
		}

		/**
		 * Requests "MobileGetMasterDetail" for contactsId with a 10000 timeout and passes the
		 * parsed WinnerPojo, or null on any failure, to callback with code 1.
		 */
		public static void getWinnerInfo(final long contactsId, final ICallBack callback) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					WinnerPojo pojo = null;
					try {
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand("MobileGetMasterDetail","{\"userId\":"+contactsId+"}", token,10000);
						 String returnCode = JsonUtil.getReturnCode(result);
						 Logg.e("returnCode=" + returnCode);
						pojo = getWinnerDetailInfo(returnCode);
					} catch (Exception e) {
						pojo = null;
					}
					return pojo;
				}

				@Override
				public void over(final Object object) {
					if (callback != null) {
						callback.result(object, 1);
					}
				}
			});
		}

		/**
		 * Passes the unparsed server result, not the extracted return code, to callback with code
		 * 1, or null if building or sending the request throws.
		 */
		public static void getMobileSetRemarkName(final long contactsId, final String remarkShip, final String remarkName, final ICallBack callback) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					String result=null;
					try {
						JSONObject obj = new JSONObject();
						// A null remarkShip or remarkName is left out of the payload, because
						// JSONObject.put with null removes the key.
						obj.put("friendId", contactsId);
						obj.put("remarkShip", remarkShip);
						obj.put("remarkName", remarkName);
						String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						result = PushServerUtil.sendRemoteCommand("MobileSetRemarkName",obj.toString(), token,10000);
						Logg.e("result=" + result);
					} catch (Exception e) {
						result = null;
					}
					return result;
				}

				@Override
				public void over(final Object object) {
					if (callback != null) {
						callback.result(object, 1);
					}
				}
			});
		}

	/**
	 * Turns a JSON array string into WinnerPojo objects. Any failure, including null input, is
	 * logged and returns null, never a partial list.
	 */
	private static ArrayList<WinnerPojo> getWinnerList(String json) {
		try {
			JSONArray array = new JSONArray(json);
			final int count = array.length();
			final ArrayList<WinnerPojo> list = new ArrayList<WinnerPojo>();
			for (int i = 0; i < count; i++) {
				JSONObject ob = array.getJSONObject(i);
				WinnerPojo winner = new WinnerPojo();
				// getLong, getDouble and getInt throw on a missing or non-numeric value, so one
				// bad element makes the whole list null. The optString fields just default to "".
				winner.contactsId = ob.getLong("userId");
				winner.merchantId = ob.getLong("merchantId");
				winner.groupUserId = ob.getLong("groupUserId");
				winner.userName = ob.optString("userName");
				winner.displayName = ob.optString("displayName");
				winner.groupName = ob.optString("groupName");
				winner.avatarUrl = ob.optString("avatar");
				winner.investAge = ob.optString("investAge");
				winner.assetStatus = ob.getDouble("assetStatus");
				winner.lastYearRate = ob.getDouble("lastYearRate");
				winner.riskAttitude = ob.optString("riskAttitude");
				winner.winRate = ob.getDouble("winRate");
				winner.masterLevelName = ob.optString("masterLevelName");
				winner.rateRank = ob.getInt("rateRank");
				winner.subscriberCount = ob.getInt("subscriberCount");
				winner.limitSubscriberCount =ob.getInt("limitSubscriberCount");
				list.add(winner);
			}
			return list;
		} catch (Exception e) {
			Logg.e("changngngn", e);
			return null;
		}
	}
		/**
		 * Returns null for null input or when a required numeric key is missing: credits, capital,
		 * userId, operationFrequency, lastYearRate, assetStatus, winRate, subscriberCount,
		 * limitSubscriberCount or rateRank. A partly filled WinnerPojo is never returned.
		 */
		public static WinnerPojo getWinnerDetailInfo(String jsonString) {
			WinnerPojo user = null;
			if (jsonString != null) {
				user = new WinnerPojo();
				try {
					JSONObject ob = new JSONObject(jsonString);
					user.userName = ob.optString("userName");
					user.displayName=ob.optString("displayName");
					user.level = ob.optString("levelName");
					user.userDesc = ob.optString("property");
					user.category = ob.optString("category");
					user.remarkName = ob.optString("remarkName");
					user.merchantId = ob.optLong("merchantId");
					user.groupUserId = ob.optLong("groupUserId");
					String province = ob.optString("province");
					String city = ob.optString("city");
					// optString never returns null, so only the literal text "null" (a JSON null
					// province) clears country. Province "A" and city "B" give "A B", and a
					// missing province gives " B".
					if (province != null && city != null && !province.equals("null")) {
						user.country = new StringBuffer().append(province).append(" ").append(city).toString();
					} else {
						user.country = null;
					}
					user.signature = ob.optString("signature");
					user.jifen = ob.getInt("credits");
					user.investAsset = ob.getDouble("capital");
					user.avatarUrl = ob.optString("avatar");
					user.contactsId = ob.getLong("userId");
					user.groupName = ob.optString("groupName");
					user.onlineStatus=ob.optString("onlineStatus");
					user.operationFrequency = ob.getInt("operationFrequency");
					// strategy is read from the "pavatar" key.
					user.strategy = ob.optString("pavatar");
					user.riskAttitude = ob.optString("riskAttitude");
					user.investAge = ob.optString("investAge");
					user.lastYearRate = ob.getDouble("lastYearRate");
					user.assetStatus = ob.getDouble("assetStatus");
					user.masterLevelName = ob.optString("masterLevelName");
					user.category = ob.optString("category");
					user.winRate = ob.getDouble("winRate");
					user.subscriberCount = ob.getInt("subscriberCount");
					user.limitSubscriberCount = ob.getInt("limitSubscriberCount");
					user.rateRank = ob.getInt("rateRank");
					user.remarkName = ob.optString("remarkName");
				} catch (Exception e) {
					user = null;
				}
			}
			return user;
		}


}
