/*
 * Wraps remote contact, friend and discussion-group commands. Each public method builds a request
 * body, which is a plain id, hand-written JSON or a JSONObject, and reads the user token from
 * Configuration. It then calls PushServerUtil.sendRemoteCommand inside run() on an AsynTaskUtil
 * background task. Whatever run() returns reaches over(), which picks a result code and calls the
 * ICallBack if one was given. Private helpers build request payloads and turn reply JSON into
 * UserPojo or WinnerPojo objects. Every run() catches Exception, so over() can receive null, and
 * only updateContacts keeps state between calls.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that send one remote command each on a background task, then report to an
 * ICallBack through over(). The int constants are the result codes handed to the callback. Several
 * methods reuse Agree_Friend_Request_Success or the raw number 1 or the ICallBack codes 401, 402 and 403, so a caller
 * must check the code the method actually passes.
 */
public class ContactsUtil {
	public final static int Update_Contacts_Success = 3;
	public final static int Update_Contacts_Failed = 4;
	public final static int Send_Friend_Request_Success = 5;
	public final static int Send_Friend_Request_Failed = 6;
	public final static int Delete_Contacts_Success = 7;
	public final static int Delete_Contacts_Failed = 8;
	public final static int Reject_Friend_Request_Success = 9;//拒绝对方添加好友后的成功回调
	public final static int Reject_Friend_Request_Failed = 10;//拒绝对方添加好友后失败回调
	public final static int Agree_Friend_Request_Success = 1;// 同意对方添加好友的请求后回调
	public final static int Agree_Friend_Request_Failed = 2;// 同意对方添加好友的请求后  已经失败
	/**
	 * Static guard used only by updateContacts. It is set before the task starts and cleared in
	 * over(), so a second sync requested while one is in flight is refused.
	 */
	private static boolean isContactsRequesting=false;

		//同步通讯录
	public static void updateContacts(final ICallBack callback) {
		// An overlapping call returns at once with Update_Contacts_Failed and null data, and no
		// second request is sent.
		if(isContactsRequesting){
			if(callback!=null){
				callback.result(null, Update_Contacts_Failed);
			}
			return;
		}
		isContactsRequesting=true;
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public void over(Object result) {
				// The flag is cleared in over() rather than in run(), so it stays set until the
				// result has been handed back.
				isContactsRequesting=false;
				if (callback != null) {
					// The code is Update_Contacts_Success even when run() returned null after an
					// exception. The fetched list is not forwarded here; it is only written
					// through ContactsManager.
					callback.result(null, Update_Contacts_Success);
				}
			}

			@Override
			public Object run() {
				ArrayList<UserPojo> friendList=null;
				try {
					// Only page 1 is requested, with a page size of 2000, so this call fetches at
					// most that many contacts.
					String url = getUserJson(2000, 1);
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetUserContacts", url,
							userToken, 10 * 1000);
					 // The reply is narrowed by JsonUtil.getReturnCodeJson before getUserList
					 // parses it into users.
					 result = JsonUtil.getReturnCodeJson(result);
					friendList = JsonUtil.getUserList(result);
					
					// Any exception thrown by the request or the parsing skips this write, and
					// run() then returns null.
					ContactsManager.updateContactsList(friendList);
				} catch (Exception e) {
					friendList = null;
				}
				return friendList;
			}
		});
	}
	
	//设置或取消 Interview 配置
	public static void setMobileSetInterviewConfig( final long groupid,final long userid,final int flag,final boolean isSet,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object result) {
				if (callback != null) {
					// The raw reply string, or null after an exception, is passed on with code 1
					// whatever the server answered, so the caller has to inspect it.
					callback.result(result, Agree_Friend_Request_Success);
				}
			}

			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupid);
					obj.put("configUserId", userid);
					// The body carries groupId, configUserId and status. Both commands send the
					// same body.
					obj.put("status", flag);
					
					String command="MobileCancelInterviewConfig";
					// isSet only picks the command name: true sends MobileSetInterviewConfig, and
					// false keeps MobileCancelInterviewConfig.
					if(isSet)
					{
						command="MobileSetInterviewConfig";
					}
					
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							command, "" + obj,
							userToken, 5 * 1000);
					System.out.println("result----" + result);
				} catch (Exception e) {

				}
				return result;
			}
		});
	}
	//退出讨论组
	public static void setMobileExitGroup( final long groupid,final long groupMemberId,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public void over(Object result) {
				if (callback != null) {
					// As with the other group-config methods, the raw reply goes out with code 1
					// and no check of the returned type.
					callback.result(result, Agree_Friend_Request_Success);
				}
			}
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupid);
					// The command MobileExitGroup gets a JSONObject holding both the group id and
					// the member id. exitGroup below sends a different command and body.
					obj.put("groupMemberId", groupMemberId);
					
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileExitGroup", "" + obj,
							userToken, 5 * 1000);
					System.out.println("result----" + result);
				} catch (Exception e) {
					
				}
				return result;
			}
		});
	}
	//设置管理员
	public static void setMobileManagerGroup( final long groupid,final long userid,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public void over(Object result) {
				if (callback != null) {
					callback.result(result, Agree_Friend_Request_Success);
				}
			}
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupid);
					// The body is the same as in setMobileDelManagerGroup; only the command name
					// decides whether the manager is set or cancelled.
					obj.put("managerUserId", userid);
					
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileSetManagerConfig", "" + obj,
							userToken, 5 * 1000);
					System.out.println("result----" + result);
				} catch (Exception e) {
					
				}
				return result;
			}
		});
	}
	
	//取消管理员
	public static void setMobileDelManagerGroup( final long groupid,final long userid,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public void over(Object result) {
				if (callback != null) {
					callback.result(result, Agree_Friend_Request_Success);
				}
			}
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("groupId", groupid);
					// Same groupId and managerUserId body as setMobileManagerGroup, sent under
					// MobileCancelManagerConfig.
					obj.put("managerUserId", userid);
					
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileCancelManagerConfig", "" + obj,
							userToken, 5 * 1000);
					System.out.println("result----" + result);
				} catch (Exception e) {
					
				}
				return result;
			}
		});
	}

	// 同意对方添加好友
	public static void agreeFriendRequest(final long contactsId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object result) {
				if (callback != null) {
					// run() returns only a String or null, so this cast holds. A null result fails
					// the equals test and is reported with Agree_Friend_Request_Failed.
					String transferType = (String) result;
					if ("SUCCESS"
							.equals(transferType)){
						callback.result(transferType, Agree_Friend_Request_Success);
					}else{
						callback.result(transferType, Agree_Friend_Request_Failed);
					}

				}
			}

			@Override
			public Object run() {
				String result;
				String transferType=null;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					// contactsId is sent as plain decimal text, not as JSON, with a 5 second
					// timeout.
					result = PushServerUtil
							.sendRemoteCommand(
									"MobileAddFriendAgreeResponse",
									"" + contactsId, userToken, 5 * 1000);
					// optString returns "" for a missing key, so a reply without returnType goes
					// down the non-SUCCESS branch.
					JSONObject ob = new JSONObject(result);
					transferType = ob.optString("returnType");
					if(!"SUCCESS"
							.equals(transferType)){
						String code=ob.optString("returnCode");
						// 已经是好友也视为成功
						if ("is_friend".equals(code)) {
							transferType="SUCCESS";
						}else {
							transferType = ob.optString("returnCode");
						}
					}
				} catch (Exception e) {
					transferType = null;
				}
				return transferType;
			}
		});
	}

	// 拒绝对方添加好友
	public static void rejectFriend(final long contactsId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object result) {
				if (callback != null) {
					String json = (String) result;
					// The data passed back is always null, so the caller learns only success or
					// failure, never the server's reason.
					String type = JsonUtil.getReturnType(json);
					if ("SUCCESS".equals(type)) {
						callback.result(null, Reject_Friend_Request_Success);
					}else {
						callback.result(null, Reject_Friend_Request_Failed);
					}
				}
			}

			@Override
			public Object run() {
				String result = null;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil
							.sendRemoteCommand(
									"MobileAddFriendRefuseResponse",
									"" + contactsId, userToken, 10 * 1000);
					 Logg.e("result="+result);
				} catch (Exception e) {

				}
				return result;
			}
		});
	}

	// 添加好友
	public static void addFriend(final long contactsId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public void over(Object result) {
				if (callback != null) {
					String json = (String) result;
					String type = JsonUtil.getReturnType(json);
					if ("SUCCESS".equals(type)) {
						callback.result(null, Send_Friend_Request_Success);
					}else {
						// On failure the server's return code is forwarded as data, which lets the
						// caller show why the request was refused.
						callback.result(JsonUtil.getReturnCode(json), Send_Friend_Request_Failed);
					}
				}
			}

			@Override
			public Object run() {
				String result = null;
				try {
					String userName = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserDisplayName();
					// The greeting embeds the current display name. For a name X it reads
					// "我是X,我们交个朋友吧". If building the JSON throws, getAddFriendJson yields null and
					// that null is what gets sent.
					String json = getAddFriendJson("我是" + userName + ","
							+ "我们交个朋友吧", contactsId);
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil
							.sendRemoteCommand(
									"MobileAddFriendRequests",
									json, userToken, 10 * 1000);
					System.out.println("result--" + result);
				} catch (Exception e) {

				}
				return result;
			}
		});
	}

	// 解除对方的朋友圈关联
	public static void deleteFriend(final long contactsId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object result) {
				if (callback != null) {
					String json = (String) result;
					String type = JsonUtil.getReturnType(json);
					// Only a returnType of exactly "SUCCESS" counts. Any other value maps to
					// Delete_Contacts_Failed with null data.
					if ("SUCCESS".equals(type)) {
						callback.result(null, Delete_Contacts_Success);
					}else {
						callback.result(null, Delete_Contacts_Failed);
					}
				}
			}

			@Override
			public Object run() {
				String result = null;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil
							.sendRemoteCommand(
									"MobileDeleteFriendRequests",
									"" + contactsId, userToken, 10 * 1000);
					System.out.println("result-=-" + result);
				} catch (Exception e) {
					
				}
				return result;
			}
		});
	}

	// 获取用户信息
	public static void getUserInfo(final long userId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object obj) {
				if (callback != null) {
					// Code 1 is used whether or not parsing produced a user, so the caller must
					// check the object for null.
					callback.result(obj, 1);
				}
			}

			@Override
			public Object run() {
				WinnerPojo user = null;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					String json = PushServerUtil.sendRemoteCommand(
							"MobileGetUserProfileInfo", ""
									+ userId, userToken, 10 * 1000);
					// getReturnCode extracts the payload string that getUserDetailInfo then
					// parses. A failure at any step leaves user null.
					json = JsonUtil.getReturnCode(json);
					Logg.e("returnCode 用户信息   ="+json);

					user = getUserDetailInfo(json);
				} catch (Exception e) {

				}
				return user;
			}
		});
	}

	//获取讨论组成员数
		public static void getMobileGetGroupMemberCount(final long groupID, final ICallBack callback) {
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

				@Override
				public void over(Object obj) {
					if (callback != null) {
						// The raw reply, or null, is passed with code 1, and the count is not
						// extracted here.
						callback.result(obj, 1);
					}
				}

				@Override
				public Object run() {
					String result = null;
					try {
						JSONObject obj = new JSONObject();
						obj.put("groupId", groupID);
						String userToken = Configuration.getInstance(
								FenlelinApplication.getContext()).getUserToken();
						 result = PushServerUtil.sendRemoteCommand(
								"MobileGetGroupMemberCount", "" + obj,
								userToken, 5 * 1000);
						System.out.println("result----" + result);
					} catch (Exception e) {
						
					}
					return result;
				}
			});
		}

	// 查找用户信息
	public static void findUserInfo(final String username, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object result) {
				if (callback != null) {
					String json = (String) result;

					String returnCode = JsonUtil.getReturnCode(json);
					 Logg.e("returnCode="+returnCode);

					// Parsing happens in over(), not in run(). getUserBaseInfo yields null when
					// the payload is absent, is not valid JSON or lacks userId.
					UserPojo mUser = getUserBaseInfo(returnCode);
					 Logg.e("mUser="+mUser);

					// There are three outcomes: a parsed user gives Get_Data_Success; a returnType
					// of "FAILED" gives Get_Data_End, meaning no such user; anything else gives
					// Get_Data_Eror with the raw reply.
					if (mUser == null) {
						String type = JsonUtil.getReturnType(json);
						if ("FAILED"
								.equals(type)) {
							callback.result(result, ICallBack.Get_Data_End); // 搜索不到用户
						} else {
							callback.result(result, ICallBack.Get_Data_Eror);
						}
					} else {
						callback.result(mUser, ICallBack.Get_Data_Success);
					}
				}
			}

			@Override
			public Object run() {
				String result = null;
				try {
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					// The username is sent as the raw command body, without JSON wrapping.
					result = PushServerUtil
							.sendRemoteCommand(
									"MobileQueryUserByUserName",
									username, userToken, 5 * 1000);

				} catch (Exception e) {
				}
				return result;
			}
		});
	}

	// 退出讨论组
	public static void exitGroup(final long groupId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public void over(Object result) {
				if (callback != null) {
					String json = (String) result;
					 Logg.e("result="+json);

					String type = JsonUtil.getReturnType(json);
					
					// The raw reply is passed back in both branches, and only the returned type
					// chooses the code.
					if ("SUCCESS".equals(type)) {
						callback.result(result, ICallBack.Get_Data_Success);
					} else {
						callback.result(result, ICallBack.Get_Data_Eror);

					}
				}
			}

			@Override
			public Object run() {
				String result = null;
				try {

					// The group id is placed under the key friendId. For example, groupId 42 gives
					// {"friendId":42}.
					String json = "{\"friendId\":" + groupId + "}";
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil
							.sendRemoteCommand(
									"MobileUserExitGroupRequests",
									json, userToken, 5 * 1000);
				} catch (Exception e) {

				}
				return result;
			}
		});
	}
	
	// 获取推荐讨论组
			public static void getRecommendGroup(final int groupType, final ICallBack callback) {
				new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

					@Override
					public void over(Object result) {
						if (callback != null) {
							String json = (String) result;
							 // The payload is extracted and parsed in over(), on the callback side
							 // of the task.
							 json = JsonUtil.getReturnCode(json);
							 Logg.e("returnCode="+json);

							
							ArrayList<UserPojo> groupList=getRecommendGroup(json);
							
							// The code is always Get_Data_Success, even when the private
							// getRecommendGroup returned null because the reply was missing or
							// malformed.
							callback.result(groupList, ICallBack.Get_Data_Success);
						}
					}

					@Override
					public Object run() {
						String result = null;
						try {

							// Hand-built body; for example, groupType 3 gives {"groupType":3}.
							String json = "{\"groupType\":" + groupType + "}";
							String userToken = Configuration.getInstance(
									FenlelinApplication.getContext()).getUserToken();
							result = PushServerUtil
									.sendRemoteCommand(
											"MobileGetGroupList",
											json, userToken, 5 * 1000);
						} catch (Exception e) {

						}
						return result;
					}
				});
			}
			//获取公开讨论组列表
						public static void getMobileGetPublicGroupList(final long groupId, final ICallBack callback) {
							new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

								@Override
								public void over(Object result) {
									if (callback != null) {
										String json = (String) result;
										 json = JsonUtil.getReturnCode(json);
										 Logg.e("returnCode="+json);

										
										// Public-group replies reuse the same items parser as
										// recommended groups, so both produce UserPojo entries
										// with friendType set.
										ArrayList<UserPojo> groupList=getRecommendGroup(json);
										
										callback.result(groupList, ICallBack.Get_Data_Success);
									}
								}

								@Override
								public Object run() {
									String result = null;
									try {

										// Hand-built body keyed by groupId; for example, 7 gives
										// {"groupId":7}.
										String json = "{\"groupId\":" + groupId + "}";
										String userToken = Configuration.getInstance(
												FenlelinApplication.getContext()).getUserToken();
										result = PushServerUtil
												.sendRemoteCommand(
														"MobileGetPublicGroupList",
														json, userToken, 5 * 1000);
										System.out.println("result---" + result);
									} catch (Exception e) {

									}
									return result;
								}
							});
						}
						/**
						 * This overloads the public getRecommendGroup(int, ICallBack), and Java
						 * picks the overload by argument types. Any exception, including a missing
						 * items array (optJSONArray returns null and length() then throws),
						 * discards the whole list and returns null rather than a partial one.
						 */
						private static ArrayList<UserPojo> getRecommendGroup(String json){
							 ArrayList<UserPojo> list=null;
							try{
								list=new ArrayList<UserPojo>();	 
								JSONObject ob = new JSONObject(json);
								
								JSONArray arr = ob.optJSONArray("items");
								int count = arr.length();
								for (int i = 0; i < count; i++) {
									JSONObject temp = arr.getJSONObject(i);
									UserPojo user = new UserPojo();
									user.displayName = temp.optString("displayName");

									user.avatarUrl = temp.optString("avatar");
									// optLong gives 0 when userId is missing, so an entry is still
									// added with contactsId 0.
									user.contactsId = temp.optLong("userId");
									// frId 大于 0 表示已是好友
									int frId = temp.optInt("frId");
									// A missing frId reads as 0 through optInt, so that entry gets
									// friendType 1. For example, frId 5 gives 2 and frId 0 gives
									// 1.
									if (frId > 0) {
										user.friendType = 2;
									} else {
										user.friendType = 1;
									}
									list.add(user);
								}
							}catch(Exception e){
								Logg.e("yichang ", e);
								list=null;
							}
							 
							return list;
						}

	/**
	 * The return type is UserPojo, but a WinnerPojo is built. A null input returns null without
	 * parsing.
	 */
	private static UserPojo getUserBaseInfo(String jsonString) {
		WinnerPojo user = null;
		if (jsonString != null) {
			user = new WinnerPojo();
			try {

				JSONObject ob = new JSONObject(jsonString);
				user.userName = ob.optString("userName");
				user.displayName = ob.optString("displayName");
				String province = ob.optString("province");
				String city = ob.optString("city");
				user.category = ob.optString("category");
				// optString never returns null, so only the text "null", which org.json yields for
				// a JSON null, sends country to null. Province "A" with city "B" gives "A B", and
				// a missing province gives " B".
				if (province != null && city != null
						&& !province.equals("null")) {
					user.country = new StringBuffer().append(province)
							.append(" ").append(city).toString();
				} else {
					user.country = null;
				}
				user.signature = ob.optString("signature");

				user.avatarUrl = ob.optString("avatar");
				// getLong, unlike the opt calls, throws when userId is absent or not a number, and
				// the catch then returns null for the whole user.
				user.contactsId = ob.getLong("userId");
			} catch (Exception e) {
				user = null;
			}
		}
		return user;
	}

	/**
	 * Most fields use opt calls and fall back to defaults when absent. The userTags array is
	 * required, though: if it is missing, getJSONArray throws and the whole result is null.
	 */
	private static WinnerPojo getUserDetailInfo(String jsonString) {
		WinnerPojo user=null;
		if (jsonString != null) {
			 user = new WinnerPojo();
			try {
				
				JSONObject ob = new JSONObject(jsonString);
				user.userName = ob.optString("userName");
				user.displayName = ob.optString("displayName");
				user.level = ob.optString("levelName");
				user.userDesc = ob.optString("property");
				user.category = ob.optString("category");
				user.merchantId = ob.optLong("merchantId");
				String province = ob.optString("province");
				user.sex = ob.optInt("sex");
				String city = ob.optString("city");
				if (province != null && city != null
						&& !province.equals("null")) {
					user.country = new StringBuffer().append(province)
							.append(" ").append(city).toString();
				} else {
					user.country = null;
				}
				user.signature = ob.optString("signature");
				user.mobile = ob.optString("mobile");
				user.jifen = ob.optInt("credits");
				user.investAsset = ob.optDouble("capital");
				user.avatarUrl = ob.optString("avatar");
				user.contactsId = ob.optLong("userId");
				user.onlineStatus = ob.optString("onlineStatus");
				user.operationFrequency = ob.optInt("operationFrequency");
				user.strategy = ob.optString("pavatar");
				user.riskAttitude = ob.optString("riskAttitude");
				// investStyle takes the same value as riskAttitude, because no separate key is
				// read for it.
				user.investStyle=user.riskAttitude;
				user.investAge = ob.optString("investAge");
				user.investDeclaration = ob.optString("manifesto");
				user.investExperience = ob.optString("investment");
				user.lastYearRate = ob.optDouble("lastYearRate");
				user.assetStatus = ob.optDouble("assetStatus");
				user.masterLevelName = ob.optString("masterLevelName");
				user.category = ob.optString("category");
				user.winRate=ob.optDouble("winRate");
				user.subscriberCount=ob.optInt("subscriberCount");
				user.limitSubscriberCount=ob.optInt("limitSubscriberCount");
				
				user.rateRank=ob.optInt("rateRank");
				user.isGameTeacher = ob.optBoolean("judge");
				// 用户标签: 1 普通用户, 2 tagType 为 1 的用户, 3 其他标签用户
				JSONArray jsa = ob.getJSONArray("userTags");
				// An empty tag list gives userTag 1. Otherwise only the first tag counts: tagType
				// 1 gives 2, and any other value gives 3. If that first tag lacks tagType, getInt
				// throws and the user becomes null.
				if (jsa.toString().equals("[]")) {
					user.userTag = 1;
				} else {
					JSONObject jo = jsa.getJSONObject(0);
					int tagType = jo.getInt("tagType");
					if (tagType == 1) {
						user.userTag = 2;
					} else {
						user.userTag = 3;
					}
				}
			} catch (Exception e) {
				user = null;
			}
		}
		return user;
	}

	/**
	 * Returns null if building the JSON throws. The payload holds friendId and greetings.
	 */
	private static String getAddFriendJson(String sendContent, long contactId) {
		String json = null;
		try {
			JSONObject ob = new JSONObject();
			ob.put("friendId", contactId);
			ob.put("greetings", sendContent);
			json = ob.toString();

		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * Returns the initial "" if building throws. Otherwise, for example, (2000, 1) gives JSON with
	 * pageSize 2000 and pageNo 1.
	 */
	private static String getUserJson(int pageSize, int pageNo) {
		String jsonString = "";
		try {
			JSONObject json = new JSONObject();

			json.put("pageSize", pageSize);
			json.put("pageNo", pageNo);
			jsonString = json.toString();

		} catch (Exception e) {
		}
		return jsonString;
	}
}
