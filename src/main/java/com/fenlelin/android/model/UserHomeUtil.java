/*
 * Wraps the server commands behind a user's or broker's home page: fetching profile data, posting
 * moments and questions, listing moments and questions page by page, loading a question's replies,
 * deleting questions and following or unfollowing. Each public method starts an AsynTaskUtil task
 * whose run step builds a JSON body, reads the stored user token and calls
 * PushServerUtil.sendRemoteCommand, turning any exception into a null result. Its over step casts
 * that result back to String and reports to the ICallBack with a status code, often after handing
 * the payload to one of the private parsers at the bottom. No state is kept between calls; the
 * token is read afresh on every request.
 */
package com.fenlelin.android.model;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.CommentPojo;
import com.fenlelin.android.pojo.QuestionPojo;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo2.BrokerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.ImageHandleUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method is static, and each request method returns at once, reporting only through the
 * callback. Nearly every one first checks the callback for null in over and then does nothing;
 * addDongtai, addQuestion and deleteQuestion still read the return type first.
 */
public class UserHomeUtil {

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void getUserHomeInfo(final long userId, final ICallBack callback) {
		// run and over communicate only through run's return value: a raw response String, or null
		// after any failure.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// The id is concatenated as a bare JSON number, so 42 gives {"hpUserId":42}.
					String strJson = "{\"hpUserId\":" + userId + "}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// The command name picks the server operation; 5000 is passed unchanged, as in
					// every request here.
					result = PushServerUtil.sendRemoteCommand("MobileGetUserHomePage", strJson, token, 5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					// Any exception, including one thrown while logging, collapses to null, which
					// over reports as Get_Data_Eror.
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						String code = JsonUtil.getReturnCode(result);
						// The return-code payload is parsed into a UserPojo; if parsing fails the
						// callback still gets Get_Data_Success, but with a null object, so callers
						// must null-check the data.
						callback.result(getUserByHomeInfo(code), ICallBack.Get_Data_Success);
						Logg.e("returnCode=" + code);
					}
				}
			}
		});
	}
	
	/**
	 * 获取新用户信息
	 * 
	 * @param userId
	 * @param gameId
	 * @param gameStepId
	 * @param callback
	 */
	public static void getUserHomeInfoNew(final long userId, final long gameId, final long gameStepId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// Built with JSONObject rather than concatenation; all three ids are sent as
					// JSON numbers.
					JSONObject ob = new JSONObject();
					ob.put("hpUserId", userId);
					ob.put("gameId", gameId);
					// The game step id goes out under the key "phaseId".
					ob.put("phaseId", gameStepId);
					String strJson = ob.toString();
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetParticipantHomePage", strJson, token, 5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						String code = JsonUtil.getReturnCode(result);
						// Shares the regular user parser, so this response is read with the same
						// field names as MobileGetUserHomePage.
						callback.result(getUserByHomeInfo(code), ICallBack.Get_Data_Success);
						Logg.e("returnCode=" + code);
					}
				}
			}
		});
	}
	
	/**
	 * 获取经纪人信息
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void getBrokerHomeInfo(final long userId, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					String strJson = "{\"hpUserId\":" + userId + "}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// Same body as getUserHomeInfo, but a different command whose payload is
					// parsed as a BrokerPojo.
					result = PushServerUtil.sendRemoteCommand("MobileGetPublicUserHomePage", strJson, token, 5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						String code = JsonUtil.getReturnCode(result);
						// A null BrokerPojo, returned when any part of the payload fails to parse,
						// is still sent with Get_Data_Success.
						callback.result(getBrokerByHomeInfo(code), ICallBack.Get_Data_Success);
						Logg.e("returnCode=" + code);
					}
				}
			}
		});
	}
	
	/**
	 * 发表动态
	 * 
	 * @param content
	 * @param listBmp
	 * @param callBack
	 */
	public static void addDongtai(final String content, final ArrayList<Bitmap> listBmp, final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					String imgBase64 = null;
					// Null bitmaps are skipped. An empty or null list leaves imgBase64 null, and
					// JSONObject.put with a null value drops the key, so the request then has no
					// contentImgUrl.
					if (listBmp != null) {
						for (Bitmap bmp : listBmp) {
							if (bmp != null) {
								// Each image is compressed with the argument 200 before encoding;
								// the bytes are then Base64 text in DEFAULT mode, which inserts
								// line breaks.
								byte[] b = ImageHandleUtil.compressBitmap(bmp, 200);
								if (imgBase64 == null) {
									imgBase64 = Base64.encodeToString(b, Base64.DEFAULT);
								} else {
									// Images are joined with "~": bitmaps A, null, C give "A~C" in
									// list order, with no leading or trailing separator.
									imgBase64 += "~" + Base64.encodeToString(b, Base64.DEFAULT);
								}
							}
						}
					}

					// getAddDongtaiJson falls back to "{}" if building the object throws, and that
					// body is still sent.
					String strJson = getAddDongtaiJson(content, imgBase64);
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileAddHomePageActivity", strJson, token, 5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				// The return type is read before the null check on callBack and on the raw result;
				// a null type, a non-SUCCESS type and a null result all report the same failure
				// text.
				String type = JsonUtil.getReturnType(result);
				if (callBack != null) {
					// Unlike the fetch methods, failures here hand the callback a message String
					// rather than null.
					if (type == null) {
						callBack.result("发表失败", ICallBack.Get_Data_Eror);
					} else if ("SUCCESS".equals(type)) {
						callBack.result("发表成功", ICallBack.Get_Data_Success);
					} else {
						callBack.result("发表失败", ICallBack.Get_Data_Eror);
					}
				}
			}
		});
	}
	
	/**
	 * 发表问题
	 * 
	 * @param usreId
	 * @param content
	 * @param listBmp
	 * @param callBack
	 */
	public static void addQuestion(final long usreId, final String content, final ArrayList<Bitmap> listBmp, final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					String imgBase64 = null;
					if (listBmp != null) {
						for (Bitmap bmp : listBmp) {
							if (bmp != null) {
								byte[] b = ImageHandleUtil.compressBitmap(bmp, 200);
								if (imgBase64 == null) {
									imgBase64 = Base64.encodeToString(b, Base64.DEFAULT);
								} else {
									imgBase64 += "~" + Base64.encodeToString(b, Base64.DEFAULT);
								}
							}
						}
					}

					// usreId is sent as "masterId", the user the question is addressed to.
					String strJson = getQeustionJson(usreId, content, imgBase64);
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileAddQuestion", strJson, token, 5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				String type = JsonUtil.getReturnType(result);
				if (callBack != null) {
					if (type == null) {
						callBack.result("问股失败", ICallBack.Get_Data_Eror);
					} else if ("SUCCESS".equals(type)) {
						callBack.result("问股成功", ICallBack.Get_Data_Success);
					} else {
						// Non-SUCCESS replies append the server's return code to the failure text
						// so the user sees why it failed.
						callBack.result("问股失败!" + JsonUtil.getReturnCode(result), ICallBack.Get_Data_Eror);
					}
				}
			}
		});
	}
	
	/**
	 * 删除话题
	 * 
	 * @param questionId
	 * @param callBack
	 */
	public static void deleteQuestion(final long questionId, final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					// The id is quoted, so 42 goes out as {"questionId":"42"}, a JSON string,
					// unlike addQuestionComment, which sends a number.
					String strJson = "{\"questionId\":\"" + questionId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileDeletedQuestion", strJson, token, 5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				// Only the literal type "SUCCESS" counts as deleted; any other value reports
				// "删除失败".
				String type = JsonUtil.getReturnType(result);
				if (callBack != null) {
					if (type == null) {
						callBack.result("删除失败", ICallBack.Get_Data_Eror);
					} else if ("SUCCESS".equals(type)) {
						callBack.result("删除成功", ICallBack.Get_Data_Success);
					} else {
						callBack.result("删除失败", ICallBack.Get_Data_Eror);
					}
				}
			}
		});
	}
	
	/**
	 * 话题回复
	 * 
	 * @param questionId
	 * @param content
	 * @param callback
	 */
	public static void addQuestionComment(final long questionId, final String content,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					// questionId is a number here; a null content would drop the "content" key
					// entirely.
					ob.put("questionId", questionId);
					ob.put("content", content);
					String strJson = ob.toString();
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileAddReplyQuestion", strJson,
							token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						String type = JsonUtil.getReturnType(result);
						// Both outcomes pass null data; the status code alone tells success from
						// failure.
						if ("SUCCESS".equals(type)) {
							callback.result(null, ICallBack.Get_Data_Success);
						} else {
							callback.result(null, ICallBack.Get_Data_Eror);
						}
						Logg.e("result==" + result);
					}
				}
			}
		});
	}
	
	/**
	 * 获取动态列表
	 * 
	 * @param usreId
	 * @param page
	 * @param callback
	 */
	public static void getDongtaiList(final long usreId, final int page,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("hpUserId", usreId);
					ob.put("pageNo", page);
					// The page size is fixed at 20; page is passed through unchecked, so the
					// caller decides its numbering.
					ob.put("pageSize", 20);
					String strJson = ob.toString();
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetUserHomePageActivity",
							strJson, token, 5000);
					// The return code is logged inside the try, so an exception from getReturnCode
					// here would discard the response as if the request failed.
					Logg.e("code=" + JsonUtil.getReturnCode(result));
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					// The payload is expected to be a JSON object holding an "items" array; a
					// missing array makes arr null.
					String items = JsonUtil.getReturnCode(result);
					if (items == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						try {
							JSONObject ob = new JSONObject(items);
							JSONArray arr = ob.optJSONArray("items");
							// SameStockUtil.getTopicList turns the array into topics; only a null
							// list is reported as Get_Data_End, so callers treat that as the last
							// page.
							ArrayList<TopicPojo> list = SameStockUtil.getTopicList(arr);
							if (list != null) {
								callback.result(list, ICallBack.Get_Data_Success);
							} else {
								// Get_Data_End carries no data; callers should stop paging rather
								// than show an error.
								callback.result(null, ICallBack.Get_Data_End);
							}
						} catch (Exception e) {
							callback.result(null, ICallBack.Get_Data_Eror);
						}
					}
				}
			}

		});
	}
	/**
	 * 获取经纪人动态列表
	 * 
	 * @param usreId
	 * @param page
	 * @param callback
	 */
	public static void getBrokerDongtaiList(final long usreId, final int page,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("hpUserId", usreId);
					ob.put("pageNo", page);
					ob.put("pageSize", 20);
					String strJson = ob.toString();
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// Identical to getDongtaiList except for the command name, and it does not log
					// the response.
					result = PushServerUtil.sendRemoteCommand("MobileGetBrokerUserHomePageActivity",
							strJson, token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String items = JsonUtil.getReturnCode(result);
					if (items == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						try {
							JSONObject ob = new JSONObject(items);
							JSONArray arr = ob.optJSONArray("items");
							// The topic parser is shared with the regular moment list, so both
							// commands are read as the same item format.
							ArrayList<TopicPojo> list = SameStockUtil.getTopicList(arr);
							if (list != null) {
								callback.result(list, ICallBack.Get_Data_Success);
							} else {
								callback.result(null, ICallBack.Get_Data_End);
							}
						} catch (Exception e) {
							callback.result(null, ICallBack.Get_Data_Eror);
						}
					}
				}
			}

		});
	}

	
	/**
	 * 获取问题列表
	 * 
	 * @param usreId
	 * @param page
	 * @param callback
	 */
	public static void getQuestionList(final long usreId, final int page,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					JSONObject ob = new JSONObject();
					// The question list filters by "masterId" instead of "hpUserId", unlike the
					// moment lists.
					ob.put("masterId", usreId);
					ob.put("pageNo", page);
					ob.put("pageSize", 20);
					String strJson = ob.toString();
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetUserQuestion", strJson,
							token, 5000);
					// As in getDongtaiList, this logging sits inside the try, so an exception from
					// it nulls the result.
					Logg.e("xxxxxxxxxxxxxcode=" + JsonUtil.getReturnCode(result));
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String items = JsonUtil.getReturnCode(result);
					if (items == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						try {
							JSONObject ob = new JSONObject(items);
							JSONArray arr = ob.optJSONArray("items");
							// Calls the static array parser below, not this method. A missing
							// "items" array gives null and thus Get_Data_End, while an empty array
							// gives an empty list reported as Get_Data_Success.
							ArrayList<QuestionPojo> list = getQuestionList(arr);
							if (list != null) {
								callback.result(list, ICallBack.Get_Data_Success);
							} else {
								callback.result(null, ICallBack.Get_Data_End);
							}
						} catch (Exception e) {
							callback.result(null, ICallBack.Get_Data_Eror);
						}
					}
				}
			}

		});
	}
	
	/**
	 * 刷新评论列表
	 * 
	 * @param questionId
	 * @param list
	 * @param callback
	 */
	public static void refreshQuestionDetail(final long questionId,
			final ArrayList<CommentPojo> list, final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// The question id is quoted as a JSON string, as in deleteQuestion.
					String strJson = "{\"questionId\":\"" + questionId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileGetQuestionDetailById",
							strJson, token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String reCode = JsonUtil.getReturnCode(result);
					if (reCode == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						// getQuestionDetail refills the caller's list in place with the parsed
						// replies before returning the question, so the list an adapter holds is
						// already updated when the callback fires. This runs in over, not in run.
						QuestionPojo q = getQuestionDetail(list, reCode);
						callback.result(q, ICallBack.Get_Data_Success);
					}
					Logg.e("returnCode==" + reCode);
				}
			}

		});
	}
	
	/**
	 * 关注某人
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void followUser(final long userId,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// followUserId is quoted as a string, the same shape used by all four follow
					// and unfollow commands.
					String strJson = "{\"followUserId\":\"" + userId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileUserFollowUser", strJson,
							token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					Logg.e("关注  result=" + result);
					if (result == null) {
						callback.result("关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
					} else {
						String type = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(type)) {
							// Success passes an empty string, so callers can always treat the data
							// as a String.
							callback.result("", ICallBack.Get_Data_Success);
						} else {
							// On a non-SUCCESS type the return code is shown to the user as the
							// error message, with a fixed fallback text when it is null.
							String errMsg = JsonUtil.getReturnCode(result);
							if(errMsg == null){
								callback.result("关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
							}else{
								callback.result(errMsg, ICallBack.Get_Data_Eror);
							}
						}
					}
				}
			}

		});
	}
	
	/**
	 * 取消关注
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void cancelfollowUser(final long userId,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// Same body as followUser; only the command name differs.
					String strJson = "{\"followUserId\":\"" + userId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileUserCancelFollowUser", strJson,
							token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					Logg.e("取消 关注result=" + result);
					if (result == null) {
						callback.result("取消关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
					} else {
						String type = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(type)) {
							callback.result("", ICallBack.Get_Data_Success);
						} else {
							String errMsg = JsonUtil.getReturnCode(result);
							if(errMsg == null){
								callback.result("取消关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
							}else{
								callback.result(errMsg, ICallBack.Get_Data_Eror);
							}
						}
					}
				}
			}

		});
	}
	
	/**
	 * 关注经纪人
	 * @param userId
	 * @param callback
	 */
	public static void followPublic(final long userId,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// Follows a broker account; the reply handling matches followUser.
					String strJson = "{\"followUserId\":\"" + userId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileUserFollowPublic", strJson,
							token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					Logg.e("关注  result=" + result);
					if (result == null) {
						callback.result("关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
					} else {
						String type = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(type)) {
							callback.result("", ICallBack.Get_Data_Success);
						} else {
							String errMsg = JsonUtil.getReturnCode(result);
							if(errMsg == null){
								callback.result("关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
							}else{
								callback.result(errMsg, ICallBack.Get_Data_Eror);
							}
						}
					}
				}
			}

		});
	}
	
	/**
	 * 取消关注经纪人
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void cancelfollowPublic(final long userId,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					String strJson = "{\"followUserId\":\"" + userId + "\"}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					// Unlike the other three follow methods, this one does not log the raw
					// response.
					result = PushServerUtil.sendRemoteCommand("MobileUserCancelFollowPublic", strJson,
							token, 5000);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result("取消关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
					} else {
						String type = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(type)) {
							callback.result("", ICallBack.Get_Data_Success);
						} else {
							String errMsg = JsonUtil.getReturnCode(result);
							if(errMsg == null){
								callback.result("取消关注失败，请稍后尝试", ICallBack.Get_Data_Eror);
							}else{
								callback.result(errMsg, ICallBack.Get_Data_Eror);
							}
						}
					}
				}
			}

		});
	}
	
	/**
	 * Parses a question-detail payload. Replies come from "uqreList" and the question fields from
	 * the top level, with "masterId" mapped to receiverId. Missing fields take the org.json
	 * defaults: 0 for longs and "" for strings.
	 */
	private static QuestionPojo getQuestionDetail(ArrayList<CommentPojo> list, String json) {
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray arr = ob.optJSONArray("uqreList");
			ArrayList<CommentPojo> listTemp = getCommentList(arr);
			// The caller's list is replaced only when both lists exist. If "uqreList" is absent or
			// a reply fails to parse, the old replies stay in place and the question is still
			// returned.
			if (listTemp != null && list != null) {
				list.clear();
				list.addAll(listTemp);
			}

			// Parsing the reply list first means a bad question object can still have cleared and
			// refilled the caller's list before this returns null.
			QuestionPojo pojo = new QuestionPojo();
			pojo.questionId = ob.optLong("questionId");
			pojo.senderId = ob.optLong("senderId");
			pojo.receiverId = ob.optLong("masterId");
			pojo.content = ob.optString("content");
			pojo.happenTime = ob.optString("happenTime");
			pojo.displayName = ob.optString("senderDisplayName");
			pojo.avatarUrl = ob.optString("senderAvatar");
			pojo.contentImgUrl = ob.optString("contentImgUrl");
			return pojo;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Converts a reply array into CommentPojo objects in array order. A null array gives null and
	 * an empty array an empty list.
	 */
	private static ArrayList<CommentPojo> getCommentList(JSONArray arr) {
		if (arr == null) {
			return null;
		} else {
			try {
				int count = arr.length();
				ArrayList<CommentPojo> list = new ArrayList<CommentPojo>();
				for (int i = 0; i < count; i++) {
					// getJSONObject throws for any element that is not an object, and the catch
					// then discards the whole list, not just that element.
					JSONObject ob = arr.getJSONObject(i);
					CommentPojo com = new CommentPojo();
					com.commentId = ob.optLong("replyId");
					com.questionId = ob.optLong("questionId");
					com.senderId = ob.optLong("senderId");
					com.content = ob.optString("content");
					com.createdTime = ob.optString("createdTime");
					com.displayName = ob.optString("senderDisplayName");
					com.avatarUrl = ob.optString("senderAvatar");

					list.add(com);
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}
	}
	
	
	/**
	 * 用途：获取问题详情列表
	 * 
	 * @param arr
	 * @return
	 */
	public static ArrayList<QuestionPojo> getQuestionList(JSONArray arr) {
		// Returns null for a missing array, so list callers can tell "no items key" apart from an
		// empty page.
		if (arr == null) {
			return null;
		} else {
			try {
				int count = arr.length();
				ArrayList<QuestionPojo> list = new ArrayList<QuestionPojo>();
				for (int i = 0; i < count; i++) {
					// As in getCommentList, one non-object element makes the whole result null.
					JSONObject ob = arr.getJSONObject(i);
					QuestionPojo q = new QuestionPojo();
					q.questionId = ob.optLong("questionId");
					q.senderId = ob.optLong("senderId");
					q.receiverId = ob.optLong("masterId");
					q.content = ob.optString("content");
					q.contentImgUrl = ob.optString("contentImgUrl");
					q.avatarUrl = ob.optString("senderAvatar");
					q.happenTime = ob.optString("happenTime");
					q.displayName = ob.optString("senderDisplayName");

					list.add(q);
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Maps the user home-page payload to a UserPojo. Absent keys give "" for strings, 0 for ints,
	 * false for followed and NaN for winRate, since optDouble defaults to NaN. A null or malformed
	 * json string ends in the catch and returns null.
	 */
	private static UserPojo getUserByHomeInfo(String json) {
		try {
			JSONObject ob = new JSONObject(json);
			UserPojo user = new UserPojo();
			user.avatarUrl = ob.optString("avatar");
			user.category = ob.optString("category");
			user.displayName = ob.optString("displayName");
			// A missing winRate yields NaN, not 0, so display code must handle NaN.
			user.winRate = ob.optDouble("winRate");
			user.userActivity = ob.optInt("userActivity");
			user.userQuestion=ob.optInt("userQuestion");
			user.popularity=ob.optInt("popularity");
			user.followed=ob.optBoolean("followed");
			user.intro=ob.optString("intro");
		
			return user;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Parses the same profile fields as getUserByHomeInfo, plus pushRemind and an optional
	 * "publicConfigList" turned into one map per entry with keys configName, configAction and
	 * configValue.
	 */
	private static BrokerPojo getBrokerByHomeInfo(String json) {
		try {
			JSONObject ob = new JSONObject(json);
			BrokerPojo broker = new BrokerPojo();
			broker.avatarUrl = ob.optString("avatar");
			broker.category = ob.optString("category");
			broker.displayName = ob.optString("displayName");
			broker.winRate = ob.optDouble("winRate");
			broker.userActivity = ob.optInt("userActivity");
			broker.userQuestion=ob.optInt("userQuestion");
			broker.popularity=ob.optInt("popularity");
			broker.followed=ob.optBoolean("followed");
			broker.intro=ob.optString("intro");
			broker.pushRemind=ob.optInt("pushRemind");
			// When the array is absent, listConfig keeps whatever value BrokerPojo gives it by
			// default.
			JSONArray arr=ob.optJSONArray("publicConfigList");
			if(arr!=null){
				broker.listConfig=new ArrayList<HashMap<String,String>>();
				for(int i=0;i<arr.length();i++){
					// optJSONObject returns null for a non-object element, and the next optString
					// call then throws, so the whole broker becomes null.
					JSONObject temp=arr.optJSONObject(i);
					HashMap<String,String> map=new HashMap<String, String>();
					map.put("configName", temp.optString("configName"));
					map.put("configAction", temp.optString("configAction"));
					map.put("configValue", temp.optString("configValue"));
					broker.listConfig.add(map);
				}
			}
			return broker;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Builds the moment-post body with a fixed device tag and moment type. A null contentImgUrl or
	 * content drops that key, as JSONObject.put removes null values.
	 */
	private static String getAddDongtaiJson(String content, String contentImgUrl) {
		String strJson = "{}";
		try {
			JSONObject ob = new JSONObject();
			ob.put("userDevice", "Android");
			// contentImgUrl carries the "~"-joined Base64 images, not URLs, despite the key name.
			ob.put("contentImgUrl", contentImgUrl);
			ob.put("content", content);
			ob.put("momentType", "动态");
			strJson = ob.toString();
		} catch (Exception e) {
		}
		return strJson;
	}

	/**
	 * Builds the question-post body; userId becomes "masterId", and null image or content values
	 * are left out of the JSON, as in getAddDongtaiJson.
	 */
	private static String getQeustionJson(long userId, String content, String contentImgUrl) {
		String strJson = "{}";
		try {
			JSONObject ob = new JSONObject();
			ob.put("masterId", userId);
			ob.put("contentImgUrl", contentImgUrl);
			ob.put("content", content);
			strJson = ob.toString();
		} catch (Exception e) {
		}
		return strJson;
	}

}
