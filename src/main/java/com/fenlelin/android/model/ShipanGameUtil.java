/*
 * Sends the app's contest (game) commands to the server through PushServerUtil and returns the
 * results through ICallBack. Each public method builds one AsynTaskUtil task. Its run step reads
 * the user token from Configuration, builds the JSON parameters and sends one named command. Its
 * over step sends nothing if the callback is null; otherwise it checks the response. Fetch methods
 * pass the returnCode text to a private parser that fills pojos, and the apply and comment methods
 * decide by the return type instead. The parsers catch every exception and return null, and the
 * fetch methods still report that null with Get_Data_Success.
 */
package com.fenlelin.android.model;

import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo2.GameInfo;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.pojo2.GameStepInfo;
import com.fenlelin.android.pojo2.PlayerCommentPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has only static methods and no fields, so calls share no state, and each request reads
 * the token from Configuration again when it runs.
 */
public class ShipanGameUtil {

	/**
	 * 获取活动列表
	 * */
	public static void getGameList(final ICallBack callback) {
		// over casts the object it receives to String, the type run returns. Any exception in run,
		// including a failed send, is caught and leaves result null, which over reports as
		// Get_Data_Eror.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetGameList", "{}", token, 5000);
					System.out.println("result-"+result);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (null != callback) {
					String result = (String) object;
					if (null == result) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					// Only the text that JsonUtil.getReturnCode extracts is parsed, and a null
					// there is handled the same way as a failed request.
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode==" + returnCode);
					if (null == returnCode) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// Overload resolution by argument type selects the private
						// getGameList(String), which expects a JSON array at the root. If that
						// parser returns null, the callback still gets null with Get_Data_Success.
						List<GameInfo> infos = getGameList(returnCode);
						callback.result(infos, ICallBack.Get_Data_Success);

					}
				}
			}
		});
	}

	/**
	 * 获取实盘讲吧 列表
	 * */
	public static void getGameStepList(final long gameId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					// The id is concatenated inside quotes, so gameId 7 is sent as {"gameId":"7"},
					// a JSON string rather than the JSON number the JSONObject-built requests
					// send.
					String param = "{\"gameId\":\"" + gameId + "\"}";
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetGamePhaseList", param, token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (null != callback) {
					String result = (String) object;
					if (null == result) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode==" + returnCode);
					if (null == returnCode) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// The private parser reads the gamePhaseList array from an object root,
						// and a response without that array makes it return null.
						List<GameStepInfo> infos = getGameStepList(returnCode);
						callback.result(infos, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}

	/**
	 * 获取选手
	 * */
	public static void getGamePlayerList(final GameStepInfo game, final long gameId, final long gameStepId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					// JSONObject.put stores the longs as JSON numbers, so gameId 7 and gameStepId
					// 3 are sent as gameId 7 and phaseId 3.
					JSONObject ob = new JSONObject();
					ob.put("gameId", gameId);
					ob.put("phaseId", gameStepId);
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetGamePhaseRateList",ob.toString() , token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (null != callback) {
					String result = (String) object;
					if (null == result) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("选手收益数据  returnCode==" + returnCode);
					if (null == returnCode) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// The parser writes banners and the applied flag into game in place before
						// it returns the list, so game must be non-null or the list comes back
						// null.
						List<GamePlayerPojo> playerpojos = getGamePlayerList(returnCode, game);
						callback.result(playerpojos, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	/**
	 * 是否是导师
	 * */
	public static void isGameTeacher(final long gameId, final long gameStepId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("gameId", gameId);
					ob.put("phaseId", gameStepId);
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGameTeacherByUser", ob.toString(), token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (null != callback) {
					String result = (String) object;
					if (null == result) {
						// This method signals failure with the code -1 instead of Get_Data_Eror.
						// On success it reports the teacher flag through the code argument with
						// null data.
						callback.result(null, -1);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("是否是导师  returnCode==" + returnCode);
					if (null == returnCode) {
						callback.result(null, -1);
					} else {
						try {
							JSONObject ob = new JSONObject(returnCode);
							// optInt returns 0 when gameTeacher is absent, so a missing flag is
							// reported as 0.
							callback.result(null, ob.optInt("gameTeacher"));
						} catch (Exception e) {
							
						}
					}
				}
			}
		});
	}

	/**
	 * 获取实盘选手
	 * */
	public static void getGamePlayerList(final GameInfo gameInfo, final ICallBack callback) {
		// The request is MobileGetShiPanGameInfos with an empty parameter object, so gameInfo is
		// not sent and only receives fields parsed from the response.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetShiPanGameInfos", "{}", token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (null != callback) {
					String result = (String) object;
					if (null == result) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode==" + returnCode);
					if (null == returnCode) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// getShipanPlayerList copies hasApplied, status, image and gameId from the
						// nested gameInfo object into gameInfo when gameInfo is non-null. It then
						// builds the players from gameUserInfos.
						List<GamePlayerPojo> playerpojos = getShipanPlayerList(returnCode, gameInfo);
						callback.result(playerpojos, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}

	/**
	 * 获取评委
	 * */
	public static void getJudgeList(final long gameId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					// The id uses the same quoted-string form as getGameStepList.
					String param = "{\"gameId\":\"" + gameId + "\"}";
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetGameJudgeInfos", param, token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (null != callback) {
					String result = (String) object;
					if (null == result) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode==" + returnCode);
					if (null == returnCode) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// Judges come from a root JSON array and reuse GamePlayerPojo. Only the
						// avatar, display name, user id and the signature (stored as judgeIntro)
						// are filled.
						List<GamePlayerPojo> playerpojos = getShipanJudgeList(returnCode);
						callback.result(playerpojos, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	/**
	 * Submits an application and reports the outcome by the response's return type instead of
	 * parsing a payload.
	 */
	public static void applyShipanGame(final long gameId, final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					String param = "{\"gameId\":\"" + gameId + "\"}";
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					 result = PushServerUtil.sendRemoteCommand("MobileGameApply", param, token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if(null != callback){
					String result = (String) object;
					if (null == result) {
						// On failure the data argument carries a message for the user. The same
						// fixed message is used when there is no response and when no return type
						// is found.
						callback.result("数据获取失败,请检查网络状态", ICallBack.Get_Data_Eror);
					}else{
						Logg.e("result="+result);
						//获取ReturnType
						String returnType = JsonUtil.getReturnType(result);
						if(null == returnType){
							callback.result("数据获取失败,请检查网络状态", ICallBack.Get_Data_Eror);
						}else if ("SUCCESS".equals(returnType)){
							// Only the exact string SUCCESS counts as success, and it passes null
							// data.
							callback.result(null, ICallBack.Get_Data_Success);
						}else{
							String returnCode = JsonUtil.getReturnCode(result);
							// Any other return type passes the returnCode text as the error data,
							// so the message the caller shows comes from the server.
							callback.result(returnCode, ICallBack.Get_Data_Eror);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Uses the same result handling as applyShipanGame, but sends MobileGameApplyNew with both ids
	 * as JSON numbers.
	 */
	public static void applyShipanGameNew(final long gameId,final long brokerAccountId, final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("gameId", gameId);
					obj.put("brokerAccountId", brokerAccountId);
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGameApplyNew", obj.toString(), token, 5000);
				} catch (Exception e) {

				}
				return result;
			}
			
			@Override
			public void over(Object object) {
				if(null != callback){
					String result = (String) object;
					if (null == result) {
						callback.result("数据获取失败,请检查网络状态", ICallBack.Get_Data_Eror);
					}else{
						Logg.e("result="+result);
						//获取ReturnType
						String returnType = JsonUtil.getReturnType(result);
						if(null == returnType){
							callback.result("数据获取失败,请检查网络状态", ICallBack.Get_Data_Eror);
						}else if ("SUCCESS".equals(returnType)){
							callback.result(null, ICallBack.Get_Data_Success);
						}else{
							String returnCode = JsonUtil.getReturnCode(result);
							callback.result(returnCode, ICallBack.Get_Data_Eror);
						}
					}
				}
			}
		});
	}
	/**
	 * Sends a teacher review. score01 to score04 map in order to operationFrequencyRank,
	 * capitalManagementRank, stockConfRank and riskStrategyRank, sent with the target user, game,
	 * phase and text content.
	 */
	public static void addCommentToPlayer(final long targetUserId,final long gameId,final long gameStepId
			,final int score01,final int score02,final int score03,final int score04
			,final String content,final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("gameId", gameId);
					ob.put("phaseId", gameStepId);
					ob.put("gameUserId", targetUserId);
					ob.put("content", content);
					ob.put("operationFrequencyRank", score01);
					ob.put("capitalManagementRank", score02);
					ob.put("stockConfRank", score03);
					ob.put("riskStrategyRank", score04);

					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					 result = PushServerUtil.sendRemoteCommand("MobileGameAddTeacherReview", ob.toString(), token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if(null != callback){
					String result = (String) object;
					if (null == result) {
						// The failure message differs from the apply methods, but the branching on
						// null, SUCCESS and any other return type is the same.
						callback.result("评论失败,请稍后尝试", ICallBack.Get_Data_Eror);
					}else{
						//获取ReturnType
						String returnType = JsonUtil.getReturnType(result);
						if(null == returnType){
							callback.result("评论失败,请稍后尝试", ICallBack.Get_Data_Eror);
						}else if ("SUCCESS".equals(returnType)){
							callback.result(null, ICallBack.Get_Data_Success);
						}else{
							String returnCode = JsonUtil.getReturnCode(result);
							callback.result(returnCode, ICallBack.Get_Data_Eror);
						}
					}
				}
			}
		});
	}
	
	/**
	 * The TextView is passed through to the parser, which writes the total score into it before it
	 * returns the comment list.
	 */
	public static void getTeacherComment(final TextView txtScore,final long userId,final long gameId, final long gameStepId,final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("gameId", gameId);
					ob.put("phaseId", gameStepId);
					ob.put("gameUserId", userId);
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGameGetTeacherReview", ob.toString(), token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if(null != callback){
					String result = (String) object;
					// The result goes straight to getReturnCode, and the code argument is 0 in
					// every case, so callers can only detect a failure by the null data.
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002returnCode="+returnCode);
					callback.result(getTeacherComment(txtScore,returnCode), 0);
				}
			}
		});
	}
	
	/**
	 * 调用接口拿到该嘉宾的日志
	 */
	public static void GetPlayerTransaction(final long userId,final long gameId,final long gameStepId, final ICallBack callback){
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					// All three ids are sent as JSON numbers under MobileGetPlayerTransaction.
					ob.put("gameUserId", userId);
					ob.put("gameId", gameId);
					ob.put("phaseId", gameStepId);
					Configuration configuration = Configuration.getInstance(FenlelinApplication.getContext());
					String token = configuration.getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetPlayerTransaction", ob.toString(), token, 5000);
				} catch (Exception e) {

				}
				return result;
			}

			@Override
			public void over(Object object) {
				if(null != callback){
					String result = (String) object;
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("ri zhi ="+returnCode);
					Object tranList = null;
					try {
						// A null or non-object returnCode throws here. The exception is swallowed,
						// so in that case the callback receives a null list with code 0.
						JSONObject ob = new JSONObject(returnCode);
						JSONArray arr = ob.optJSONArray("items");
						// The items array is converted by JsonDataSynch.getTranList, and its
						// result reaches the callback as a plain Object.
						tranList = JsonDataSynch.getTranList(arr);
					} catch (Exception e) {
						Logg.e("ri zhi ", e);
					}
					callback.result(tranList, 0);
				}
			}
		});
	}

	/**
	 * 获取评委的评价
	 * */
	private static ArrayList<PlayerCommentPojo> getTeacherComment(TextView txtScore,final String json){
		// Parses an object root: allRank fills txtScore, and each element of items becomes one
		// PlayerCommentPojo.
		try {
			JSONObject ob = new JSONObject(json);
			int score = ob.optInt("allRank");
			// The score gets the 分 suffix, so allRank 85 shows as 85分, and a missing allRank shows
			// 0分.
			txtScore.setText(score+"分");
			JSONArray arr = ob.optJSONArray("items");
			// optJSONArray returns null when items is missing, so length throws and the method
			// logs and returns null. An empty array gives an empty list.
			int count = arr.length();
			PlayerCommentPojo com = null;
			ArrayList<PlayerCommentPojo> list = new ArrayList<PlayerCommentPojo>();
			for (int i = 0; i < count; i++) {
				JSONObject temp = arr.getJSONObject(i);
				com = new PlayerCommentPojo();
				com.content = temp.optString("content");
				com.displayName = temp.optString("teacherDisplayName");
				// avgRank becomes gradeScore, and gamePhases is kept as a raw string in
				// periodTime.
				com.gradeScore = temp.optInt("avgRank");
				com.periodTime = temp.optString("gamePhases");
				list.add(com);
			}
			return list;
		} catch (Exception e) {
			Logg.e("获取评委的评价 ",e);
		}
		return null;
	}

	
	/**
	 * Expects a JSON array root. Any element that is not an object makes getJSONObject throw, and
	 * the whole list is then replaced by null.
	 */
	private static ArrayList<GamePlayerPojo> getShipanJudgeList(final String json){
		try {
			JSONArray arr = new JSONArray(json);
			int count = arr.length();
			JSONObject temp = null;
			GamePlayerPojo player = null;
			ArrayList<GamePlayerPojo> list = new ArrayList<GamePlayerPojo>();
			for (int i = 0; i < count; i++) {
				temp = arr.getJSONObject(i);
				player = new GamePlayerPojo();
				player.avatarUrl = temp.optString("avatar");
				player.displayName = temp.optString("displayName");
				// userIdFlag becomes userId, or 0 when absent.
				player.userId = temp.optLong("userIdFlag");
				player.judgeIntro = temp.optString("signature");
				list.add(player);
			}
			return list;
		} catch (Exception e) {
			Logg.e("获取实盘选手 ",e);
		}
		return null;
	}
	
	/**
	 * gameInfo may be null, in which case only the player list is built.
	 */
	private static ArrayList<GamePlayerPojo> getShipanPlayerList(final String json,GameInfo gameInfo){
		try {
			JSONObject ob = new JSONObject(json);
			JSONObject tempOb = ob.optJSONObject("gameInfo");
			if(null != gameInfo){
				// tempOb is null when the response has no gameInfo object. With a non-null
				// gameInfo that throws here, and the method returns null.
				gameInfo.isApplied = tempOb.optBoolean("hasApplied");
				gameInfo.status = tempOb.optInt("status");
				gameInfo.posterUrl = tempOb.optString("image");
				gameInfo.gameId = tempOb.optInt("gameId");
			}
			JSONArray arr = ob.optJSONArray("gameUserInfos");
			int count = arr.length();
			JSONObject temp = null;
			GamePlayerPojo player = null;
			ArrayList<GamePlayerPojo> list = new ArrayList<GamePlayerPojo>();
			for (int i = 0; i < count; i++) {
				temp = arr.getJSONObject(i);
				player = new GamePlayerPojo();
				player.brokerAccountId = temp.optLong("brokerAccountId");
				player.avatarUrl = temp.optString("avatar");
				player.displayName = temp.optString("displayName");
				player.brokerName = temp.optString("brokerName");
				// optDouble gives NaN for a missing rate field, so a missing rate reaches display
				// code as NaN, not 0.
				player.rate = temp.optDouble("rate");
				player.weekRate = temp.optDouble("weekRate");
				player.monthRate = temp.optDouble("monthRate");
				player.yearRate = temp.optDouble("yearRate");
				player.popular= temp.optInt("popular");
				player.rank = temp.optInt("rank");
				player.userId = temp.optLong("userIdFlag");
				list.add(player);
			}
			return list;
		} catch (Exception e) {
			Logg.e("获取实盘选手 ",e);
		}
		return null;
	}
	
	/**
	 * Each element of the root array becomes a GameInfo. Missing numeric keys read as 0, strings
	 * as empty and hasApplied as false.
	 */
	private static ArrayList<GameInfo> getGameList(final String json){
		try {
			JSONArray arr = new JSONArray(json);
			int count = arr.length();
			JSONObject temp = null;
			GameInfo game = null;
			ArrayList<GameInfo> list = new ArrayList<GameInfo>();
			for (int i = 0; i < count; i++) {
				temp = arr.getJSONObject(i);
				game = new GameInfo();
				game.gameId = temp.optLong("gameId");
				game.type = temp.optInt("type");
				game.status = temp.optInt("status");
				game.gameMomentId = temp.optLong("gameMomentId");
				game.topic = temp.optString("topic");
				game.startDate = temp.optString("startDate");
				game.endDate = temp.optString("endDate");
				game.gameIconUrl = temp.optString("image");
				game.summary = temp.optString("summary");
				game.name = temp.optString("name");
				game.gameSymbol = temp.optString("gameSymbol");
				game.isApplied = temp.optBoolean("hasApplied");
				list.add(game);
			}
			return list;
		} catch (Exception e) {
			Logg.e("获取实盘选手 ",e);
		}
		return null;
	}
	
	private static ArrayList<GameStepInfo> getGameStepList(final String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray arr = ob.optJSONArray("gamePhaseList");
			int count = arr.length();
			JSONObject temp = null;
			GameStepInfo game = null;
			ArrayList<GameStepInfo> list = new ArrayList<GameStepInfo>();
			for (int i = 0; i < count; i++) {
				temp = arr.getJSONObject(i);
				game = new GameStepInfo();
				game.gameId = temp.optLong("gameId");
				// phaseId is stored as gameStepId and read with optInt.
				game.gameStepId = temp.optInt("phaseId");
				game.type = temp.optInt("type");
				game.status = temp.optInt("status");
				game.gameMomentId = temp.optLong("gameMomentId");
				game.topic = temp.optString("topic");
				game.startDate = temp.optString("startDate");
				game.endDate = temp.optString("endDate");
				// Two images are kept: avatarImage as the step icon and image as the step poster.
				game.gameStepIconUrl = temp.optString("avatarImage");
				game.stepPosterUrl = temp.optString("image");
				game.summary = temp.optString("summary");
				game.name = temp.optString("name");
				game.isApplied = temp.optBoolean("hasApplied");
				list.add(game);
			}
			return list;
		} catch (Exception e) {
			Logg.e("获取实盘选手 ",e);
		}
		return null;
	}
	
	/**
	 * Unlike the other parsers, this one first writes into its GameStepInfo argument. phaseBanner,
	 * gameBanner and hasApplied overwrite game's fields even when the list later fails to parse.
	 */
	private static ArrayList<GamePlayerPojo> getGamePlayerList(final String json,GameStepInfo game){
		try {
			JSONObject ob = new JSONObject(json);
			game.stepPosterUrl = ob.optString("phaseBanner");
			game.posterUrl = ob.optString("gameBanner");
			game.isApplied = ob.optBoolean("hasApplied");
			JSONArray arr = ob.optJSONArray("phaseRateList");
			int count = arr.length();
			JSONObject temp = null;
			GamePlayerPojo player = null;
			ArrayList<GamePlayerPojo> list = new ArrayList<GamePlayerPojo>();
			for (int i = 0; i < count; i++) {
				temp = arr.getJSONObject(i);
				player = new GamePlayerPojo();
				player.brokerAccountId = temp.optLong("brokerAccountId");
				player.avatarUrl = temp.optString("avatar");
				player.displayName = temp.optString("displayName");
				player.brokerName = temp.optString("brokerName");
				player.investAge = temp.optString("investAge");
				player.currentOperation = temp.optString("currentOperation");
				player.lastStockSymbol = temp.optString("lastStockSymbol");
				player.rate = temp.optDouble("rate");
				player.weekRate = temp.optDouble("weekRate");
				player.monthRate = temp.optDouble("monthRate");
				player.yearRate = temp.optDouble("yearRate");
				// Reads yesterday, win and day rates plus investAge, currentOperation and
				// lastStockSymbol, on top of the fields getShipanPlayerList reads.
				player.yesterdayRate = temp.optDouble("yesterdayRate");
				player.winRate = temp.optDouble("winRate");
				player.dayRate = temp.optDouble("dayRate");
				player.popular= temp.optInt("popular");
				player.rank = temp.optInt("rank");
				player.userId = temp.optLong("userIdFlag");
				list.add(player);
			}
			return list;
		} catch (Exception e) {
			Logg.e("获取实盘选手 ",e);
		}
		return null;
	}
}
