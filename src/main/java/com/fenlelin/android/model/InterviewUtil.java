/*
 * Fetches interview data from a remote server and turns the JSON replies into model objects. Each
 * public request method calls PushServerUtil.sendRemoteCommand with the stored user token and a
 * 5-second timeout inside run() of an AsynTaskUtil task. over() then receives the raw string,
 * extracts the return code through JsonUtil and reports through ICallBack. Replay requests parse
 * with getChatMsgList, which also writes the audio and video fields onto the caller's
 * InterviewPojo, and the list request parses with the private getInterviewList.
 * getOnGoingInterviewInfo also stores status and groupId on the application object and can
 * broadcast a home-tips update.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.pojo2.InterviewPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterviewUtil {
	
	/**
	 * 请求访谈回放
	 * @param momentId 动态id 
	 * @param callback 结果回调 return data:ArrayList<S_ChatMsgPojo> statuqcode:403表示成功 401 表示失败
	 */
	public static void getInterviewReplay(final long momentId, final InterviewPojo interview, final ICallBack callback){
		// run() makes the network call and its return value becomes over()'s param, so any
		// exception thrown inside run() reaches over() only as a null param.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String returnJson = null;
				try {
					// The body is built by concatenation, and the id is sent as a JSON string:
					// momentId 42 gives {"momentId":"42"}.
					String body = "{\"momentId\":\"" + momentId + "\"}";
					// The token is read from Configuration on every call, so a token that changes
					// between requests is picked up without restarting.
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnJson = PushServerUtil.sendRemoteCommand(
							"MobileMicroInterviewReplay", body, token, 5 * 1000);

				} catch (Exception e) {
				}
				return returnJson;
			}

			@Override
			public void over(Object param) {
				if(callback!=null){
					String dataJson = (String) param;
					if (dataJson == null) {
						// A null response reports 401 and returns, so the callback fires only
						// once.
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(dataJson);
					Logg.e("wei fang tan returnCode=="+returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// Success is reported whenever a return code exists, but getChatMsgList
						// returns null on a malformed payload, so the success code can arrive with
						// null data.
						callback.result(getChatMsgList(returnCode, interview), ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	/**
	 * 请求历史回放
	 * @param recordId 聊天记录id 
	 * @param callback 结果回调 return data:ArrayList<S_ChatMsgPojo> statuqcode:403表示成功 401 表示失败
	 */
	public static void getHistoryReplay(final long recordId, final InterviewPojo interview, final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnJson = null;
				try {
					// This uses the same body shape as the moment request, keyed by recordId, e.g.
					// {"recordId":"7"}.
					String body = "{\"recordId\":\"" + recordId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// The flow matches getInterviewReplay and only the remote command name
					// differs, so both replay types share the getChatMsgList parser.
					returnJson = PushServerUtil.sendRemoteCommand(
							"MobileQueryGroupChatRecordDetail", body, token, 5 * 1000);

				} catch (Exception e) {
				}
				return returnJson;
			}

			@Override
			public void over(Object param) {
				if(callback!=null){
					String dataJson = (String) param;
					if (dataJson == null) {
						// A null response reports 401 and returns, as in getInterviewReplay.
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(dataJson);
					Logg.e("wei fang tan returnCode=="+returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						callback.result(getChatMsgList(returnCode, interview), ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	/**
	 * 请求访谈列表
	 * @param page 分页数
	 * @param callback 结果回调 return data:ArrayList<InterviewPojo> statuqcode:403表示成功 401 表示失败
	 */
	public static void getInterviewList(final int page, final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnJson = null;
				try {
					// The page number is sent as a string, so page 1 gives {"pageNo":"1"}.
					String body = "{\"pageNo\":\"" + page + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					returnJson = PushServerUtil.sendRemoteCommand(
							"MobileGetInterviewInfos", body, token, 5 * 1000);

				} catch (Exception e) {
				}
				return returnJson;
			}

			@Override
			public void over(Object param) {
				if(callback!=null){
					String dataJson = (String) param;
					if (dataJson == null) {
						// A null response reports 401 once and returns.
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(dataJson);
					Logg.e("returnCode=="+returnCode);
					if (returnCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// The String argument selects the private getInterviewList(String)
						// overload, so this is a call to the parser, not recursion into the public
						// method.
						callback.result(getInterviewList(returnCode), ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	
	/**
	 * 获取正在直播的访谈信息
	 * @param changing
	 * @param callback
	 */
	public static void getOnGoingInterviewInfo(final boolean changing,final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String returnJson = null;
				try {
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// This command takes no parameters, so an empty JSON object is sent as the
					// body.
					returnJson = PushServerUtil.sendRemoteCommand("MobileGetOngoingInterviewInfo", "{}", token, 5 * 1000);
				} catch (Exception e) {
		
				}
				return returnJson;
			}
			
			@Override
			public void over(Object param) {
				String dataJson = (String) param;
				if (dataJson == null && callback!=null) {
					callback.result(null, ICallBack.Get_Data_Eror);
				} else {
					String returnCode = JsonUtil.getReturnCode(dataJson);
					Logg.e("访谈 returnCode=="+returnCode);
					if (returnCode == null && callback!=null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						if(callback!=null){
							// The callback gets the raw return-code string before the parsing
							// below runs, so callers see the unparsed JSON and not the stored
							// fields.
							callback.result(returnCode, ICallBack.Get_Data_Success);
						}
						try{
							// Any parse failure from here on is caught and ignored, which leaves
							// the callback result already delivered above unchanged.
							JSONObject jsonObject = new JSONObject(returnCode);
							int status = jsonObject.optInt("status");
						    // interviewType and groupId are shared state on the application
						    // object, and optInt and optLong store 0 when a key is missing.
						    FenlelinApplication.getContext().interviewType=status;
						    long groupId = jsonObject.optLong("groupId");
						    FenlelinApplication.getContext().groupId=groupId;
						    JSONArray interviewArray = jsonObject.optJSONArray("interviewConfigList");
						    if(interviewArray!=null){
						    	for(int i = 0; i<interviewArray.length(); i++) {
						    		JSONObject member = interviewArray.optJSONObject(i);
						    		int memberStatus = member.optInt("status");
						    		if(memberStatus==1){
						    			long id = member.optLong("userId");
						    		}else if(memberStatus==2){
						    			long id = member.optLong("userId");
						    		}
						    	}
						    }
						    // The home-tips flag is touched only when changing is true: status 1
						    // or 2 sets it and broadcasts action_update_tips_home04, while any
						    // other status clears it without a broadcast.
						    if(changing){
						    	if(status ==1 || status==2){
						    		FenlelinApplication.getContext().isShowHomeTips04 = true;
						    		ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "action_update_tips_home04");
						    	}else{
						    		FenlelinApplication.getContext().isShowHomeTips04 = false;
						    	}
						    }
						}catch(Exception e){
							
						}
					}
				}
			}
		});
	}
	
	/**
	 * Expects a top-level JSON array of interview objects. Any exception, such as a non-array
	 * payload or a non-object element, makes it return null rather than a partial list.
	 */
	private static ArrayList<InterviewPojo> getInterviewList(String jsonString){
		try {
			JSONArray array = new JSONArray(jsonString);
			int count = array.length();
			Logg.e("count=="+count);
			ArrayList<InterviewPojo> list = new ArrayList<InterviewPojo>();
			for (int i = 0; i < count; i++) {
				JSONObject jsontemp = array.getJSONObject(i);
				
				InterviewPojo pojo = new InterviewPojo();
				// Server keys are renamed here, topic becoming title and startTime becoming
				// interviewTime, and missing strings become "" through optString.
				pojo.title = jsontemp.optString("topic");
				pojo.interviewTime = jsontemp.optString("startTime");
				pojo.displayName = jsontemp.optString("displayName");
				pojo.summary = jsontemp.optString("summary");
				pojo.avatarUrl = jsontemp.optString("avatar");
				pojo.category = jsontemp.optString("category");
				pojo.senderId = jsontemp.optLong("senderId");
				pojo.beforeMomentId = jsontemp.optLong("beforeMomentId");
				pojo.afterMomentId = jsontemp.optLong("afterMomentId");
				pojo.interviewStatus = jsontemp.optInt("status");
				pojo.commentCount = jsontemp.optInt("commentCount");
				pojo.momentOrStockMeet = jsontemp.optInt("momentOrStockMeet");
				list.add(pojo);
			}
			return list;
		} catch (Exception e) {
			Logg.e("yichang ",e);
			try {
				return null;
			} catch (Exception e1) {
			}
		}
		return null;
	}
	
	  /**
	   * 返回ListView列表  历史记录
	   * 回放消息集合
	   * @param jsonString
	   * @return
	   */
	  public static ArrayList<S_ChatMsgPojo> getChatMsgList(String jsonString, InterviewPojo interview) {
		  // A null payload returns null before JSONObject is constructed.
		  if(jsonString==null){
			  return null;
		  }
	    try {
	      ArrayList<S_ChatMsgPojo> msglist = new ArrayList<S_ChatMsgPojo>();
	      JSONObject jsonObject = new JSONObject(jsonString);
	      // audio and video are written onto the caller's interview before replayMessages is read,
	      // so they stay set even when later parsing fails. A null interview throws here and the
	      // method returns null.
	      interview.audio = jsonObject.optString("audio");
	      interview.video = jsonObject.optString("video");
	      // getJSONArray throws when replayMessages is missing, unlike the opt calls, so a missing
	      // array gives null instead of an empty list.
	      JSONArray array = jsonObject.getJSONArray("replayMessages");
	      int count = array.length();
	      JSONObject jsontemp = null;
	      for (int i = 0; i < count; i++) {
	        jsontemp = array.getJSONObject(i);

	        long targetId = jsontemp.optLong("targetId");
	        long senderId = jsontemp.optLong("senderId");
	        int contentType = jsontemp.optInt("contentType");
	        String sendTime = jsontemp.optString("sendTime");
	        String senderAvatar = jsontemp.optString("senderAvatar");
	        String senderCategory = jsontemp.optString("category");
	        String levelName = jsontemp.optString("levelName");
	        int actual = jsontemp.optInt("actual");
	        int userEnrolledGame = jsontemp.optInt("userEnrolledGame");
	        int identityType = jsontemp.optInt("identityType");
	        int agentVerified = jsontemp.optInt("agentVerified");
	        
	        String content = jsontemp.optString("content");
	        String senderName = jsontemp.optString("senderName");

	        S_ChatMsgPojo pojo = new S_ChatMsgPojo();
	        pojo.senderId = senderId;
	        // The message's targetId is stored as friendId on the chat pojo.
	        pojo.friendId = targetId;
	        pojo.content = content;
	        pojo.senderName = senderName;
	        pojo.senderAvatar = senderAvatar;
	        pojo.sendTime = sendTime;
	        pojo.category = senderCategory;
	        pojo.contentType = contentType;
	        pojo.levelName = levelName;
	        pojo.actual = actual;
	        pojo.userEnrolledGame = userEnrolledGame;
	        pojo.identityType = identityType;
	        pojo.agentVerified = agentVerified;
	        msglist.add(pojo);
	      }

	      return msglist;
	    }
	    catch (Exception e) {
	      Logg.e("解析消息列表数据异常", e);
	    }
	    // Reached only after an exception, because a successful parse returns msglist inside the
	    // try.
	    return null;
	  }
	  
}
