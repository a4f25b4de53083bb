/*
 * Wraps the stock-club and post requests of the remote command service. Each request method builds
 * a small JSON body, sends it with the stored user token inside an AsynTaskUtil task, and reports
 * the outcome through an ICallBack with a Get_Data_* status. In each task, run() makes the
 * blocking PushServerUtil call and returns the raw response, or null on an exception. over()
 * receives that value, usually takes the payload from JsonUtil.getReturnCode, and passes the
 * parsed pojo or list to the callback. Several detail methods also replace the contents of a
 * caller-supplied list with parsed posts or comments. The class keeps no state between calls.
 */
package com.fenlelin.android.model;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.CommentPojo;
import com.fenlelin.android.pojo.SameStockPojo;
import com.fenlelin.android.pojo.StockHolderPojo;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo2.BrokerMomentPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.ImageHandleUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenlelin.android.constants.WebUrlsWu;

/**
 * Static-only utility; each request method starts its own AsynTaskUtil task, so separate calls do
 * not share any variables apart from the caller-supplied lists they fill.
 */
public class SameStockUtil {
	
	/**
	 * Publishes a new post for symbol, with optional pictures. The bitmaps are compressed and
	 * Base64-encoded inside the task, then joined with "~", the same separator getTopicList splits
	 * contentImgUrl on. Because "~" is not in the Base64 alphabet, it cannot collide with encoded
	 * data. With two usable bitmaps the field becomes the first encoding, then "~", then the
	 * second.
	 */
	public static void addTopic(final String content,final String symbol,final ArrayList<Bitmap> listBmp,final ICallBack callBack) {

		AsynTaskUtil asy = new AsynTaskUtil();
		asy.startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
				String base64Str = null;
				if (listBmp != null) {
					for (Bitmap bmp  :listBmp) {
						// Null entries are skipped instead of failing the upload. If every entry
						// is null, or listBmp itself is null, base64Str stays null and
						// getAddTopicJson gets no image string.
						if (bmp == null) {
							continue;
						}
						byte[] b = ImageHandleUtil.compressBitmap(bmp, 200);
						// The first encoded image starts the string, so there is no leading
						// separator; each later one is appended after a "~".
						if (base64Str == null) {
							base64Str = Base64.encodeToString(b, Base64.DEFAULT);
						}else {
							base64Str = base64Str+"~"+Base64.encodeToString(b, Base64.DEFAULT);
						}
					}
				}
				String json = getAddTopicJson(content, symbol, base64Str);
				// The token is read from Configuration on every request, so a token stored after
				// login is used from the next call on.
				String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
				String result = PushServerUtil.sendRemoteCommand("MobileAddStockClubPost", json, userToken, 5000);
				Logg.e("result="+result );
				return result;
				}catch(Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				String result = (String) object;
				// The return type decides the outcome. Null gives a fixed failure message and
				// "SUCCESS" gives a fixed success message. Any other value forwards the server's
				// return code as the error text. Every case except success is reported with
				// Get_Data_Eror.
				String response = JsonUtil.getReturnType(result);
				if (callBack != null) {
					if (response == null) {
						callBack.result("发送失败",ICallBack.Get_Data_Eror);
					}else if ("SUCCESS".equals(response)) {
						callBack.result("发布成功",ICallBack.Get_Data_Success);
					}else {
						String errer = JsonUtil.getReturnCode(result);
						callBack.result(errer,ICallBack.Get_Data_Eror);
					}
				}
			}
		});
	}
	
	
	/**
	 * Loads one page of stock clubs, 40 per page, through getPageJson. A null network result or a
	 * missing return code is an error. A payload that has no items or fails to parse is reported
	 * as Get_Data_End, so a paging list can stop asking for more.
	 */
	public static void getSameStockList(final int page,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					String json = getPageJson(page, 40);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetStockClubs", json, userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				// The callback is optional: when it is null, all result handling is skipped,
				// including the log line.
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					// getReturnCode acts as the payload extractor here. On success it holds the
					// JSON object whose items array getStockList parses.
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
					ArrayList<SameStockPojo> temp = getStockList(arrStr);
					if (temp == null || temp.size()==0) {
						callback.result(null, ICallBack.Get_Data_End);
					}else {
						callback.result(temp, ICallBack.Get_Data_Success);
					}
					}
					
					Logg.e("returnCode=="+arrStr);
				}
			}
		});
	}
	
	/**
	 * Fetches further comments of a post, starting from comentId. The payload string goes to the
	 * callback unparsed, so the caller does its own JSON decoding.
	 */
	public static void getMoreTopicDetailInfoList(final long topicId,final long comentId,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("momentId", topicId);
					ob.put("comentId", comentId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetComentPagination", ob.toString(), userToken, 5000);
					System.out.println("result--"+result);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						callback.result(arrStr, ICallBack.Get_Data_Success);
					}
					
					Logg.e("returnCode=="+arrStr);
				}
			}
		});
	}
	
	
	/**
	 * Same flow as getMoreTopicDetailInfoList, but for a question's comments. The id is sent as
	 * questionId under a different command, and the raw payload string is again handed to the
	 * callback.
	 */
	public static void getMoreQuestionDetailInfoList(final long topicId,final long comentId,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("questionId", topicId);
					ob.put("comentId", comentId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetQuestionComentPagination", ob.toString(), userToken, 5000);
					System.out.println("result--"+result);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						callback.result(arrStr, ICallBack.Get_Data_Success);
					}
					
					Logg.e("returnCode=="+arrStr);
				}
			}
		});
	}
	
	
	/**
	 * Loads a stock club's header data and its first page of posts. On success, getSameStockDetail
	 * replaces the contents of list with the parsed posts before the callback runs, so the
	 * caller's list is already refreshed when the SameStockPojo arrives. The pojo can be null
	 * under Get_Data_Success when the payload is not valid JSON.
	 */
	public static void refreshSameStockDetail(final String symbol,final ArrayList<TopicPojo> list,final ICallBack callback,final int soureType) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("symbol", symbol);
					ob.put("soureType", soureType);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetStockFriends", ob.toString(), userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						SameStockPojo temp = getSameStockDetail(list, arrStr);
						callback.result(temp, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	/**
	 * Identical to refreshSameStockDetail except for the remote command name. The request fields,
	 * the parsing through getSameStockDetail and the in-place refill of list are the same.
	 */
	public static void refreshSameStockDetailEvent(final String symbol,final ArrayList<TopicPojo> list,final ICallBack callback,final int soureType) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("symbol", symbol);
					ob.put("soureType", soureType);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetClubDetail", ob.toString(), userToken, 5000);
					System.out.println("result--"+result);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						SameStockPojo temp = getSameStockDetail(list, arrStr);
						callback.result(temp, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	/**
	 * Loads posts from the speList array of the response, sending indexPage under the momentId
	 * key. The parsed list is reported with Get_Data_Success, and so is null when the payload
	 * cannot be parsed.
	 */
	public static void getStockDetailList(final ICallBack callback,final long indexPage) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("momentId", indexPage);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileSunStock", ob.toString(), userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						ArrayList<TopicPojo> temp = getSameStockDetailShaiGu(arrStr);
						callback.result(temp, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	/**
	 * Requests one page of holders of symbol, 20 per page. Unlike getSameStockList, an empty
	 * result is still reported as Get_Data_Success, not Get_Data_End.
	 */
	public static void getStockHolderList(final String symbol,final int page,
			final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("symbol", symbol);
					ob.put("pageNo", page);
					ob.put("pageSize", 20);
					String json = ob.toString();
					String userToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetStockShareholders", json, userToken,
							5000);
					return result;
				} catch (Exception e) {
					return null;
				}

			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String) object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					Logg.e("returnCode==" + arrStr);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					} else {
						ArrayList<StockHolderPojo> temp = getStockHolderList(arrStr);
						callback.result(temp, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}
	
	
	/**
	 * Loads one post and its comments. getTopicDetail refills list with the comments from the
	 * umceList array and returns the post itself.
	 */
	public static void refreshTopicDetail(final long topicId,final ArrayList<CommentPojo> list,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("momentId", topicId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetMomentDetailByMomentIdNew", ob.toString(), userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						TopicPojo pojo = getTopicDetail(list, arrStr);
						callback.result(pojo, ICallBack.Get_Data_Success);
					}
					
					Logg.e("returnCode=="+arrStr);
				}
			}
		});
	}
	/**
	 * Chat variant of refreshTopicDetail. It takes no comment list and parses only the post,
	 * including showType, through getTopicDetailChat.
	 */
	public static void refreshTopicDetailChat(final long topicId,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("momentId", topicId);
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileChatGetMomentDetailByMomentId", ob.toString(), userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						TopicPojo pojo = getTopicDetailChat(arrStr);
						callback.result(pojo, ICallBack.Get_Data_Success);
					}
					
					Logg.e("returnCode=="+arrStr);
				}
			}
		});
	}
	/**
	 * Loads a broker post together with up to 200 comments, always from page 1.
	 */
	public static void refreshBrokerTopicDetail(final long topicId,final ArrayList<CommentPojo> list,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				// The request body is built in its own try block. If building fails, json stays
				// null, and that value is what the second block passes to sendRemoteCommand.
				String json = null;
				try {
					JSONObject ob = new JSONObject();
					ob.put("pageSize", 200);
					ob.put("pageNo", 1);
					ob.put("momentId", topicId);
					json = ob.toString();
					
				} catch (Exception e) {
					
				}
				try {
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetOpenAccountMomentDetailByMomentId", json, userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						// getBrokerTopicDetail also replaces the contents of list with the parsed
						// comments before the callback runs.
						BrokerMomentPojo pojo = getBrokerTopicDetail(list, arrStr);
						callback.result(pojo, ICallBack.Get_Data_Success);
					}
					
					Logg.e("returnCode=="+arrStr);
				}
			}
		});
	}
	
	/**
	 * Posts a comment on a post. Success is decided by the return type alone and delivers null
	 * data. Any other type forwards the server's return code as the error value.
	 */
	public static void addTopicComment(final long topicId,final String content,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("momentId", topicId);
					ob.put("commentContent", content);
					String json = ob.toString();
					
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileAddComment", json, userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						String response = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(response)) {
							callback.result(null, ICallBack.Get_Data_Success);
						}else {
							String error = JsonUtil.getReturnCode(result);
							callback.result(error, ICallBack.Get_Data_Eror);
						}
						Logg.e("result=="+result);
					}
					
					
				}
			}
		});
	}
	
	/**
	 * Loads older posts of a stock club. topicId serves as the minMomentId cursor built by
	 * getTopicMoreJson(long, String). An empty or missing items array maps to Get_Data_End, and a
	 * payload that is not a JSON object maps to Get_Data_Eror.
	 */
	public static void getMoreTopic(final String symbol,final long topicId,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					
					String json = getTopicMoreJson(topicId, symbol);
					
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetStockFriendsPagination", json, userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						try {
							// The payload is parsed inside over() rather than in a helper, so this
							// catch turns malformed payload JSON into an error callback.
							JSONObject ob = new JSONObject(arrStr);
							JSONArray optJSONArray = ob.optJSONArray("items");
							ArrayList<TopicPojo> temp = getTopicList(optJSONArray);
							if (temp == null || temp.size() == 0) {
								callback.result(null, ICallBack.Get_Data_End);
							}else {
								callback.result(temp, ICallBack.Get_Data_Success);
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
	 * Same cursor paging as getMoreTopic but through a different remote command. Request building
	 * and result handling are identical.
	 */
	public static void getMoreTopicEvent(final String symbol,final long topicId,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					
					String json = getTopicMoreJson(topicId, symbol);
					
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetMomentPagination", json, userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String arrStr = JsonUtil.getReturnCode(result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						try {
							JSONObject ob = new JSONObject(arrStr);
							JSONArray optJSONArray = ob.optJSONArray("items");
							ArrayList<TopicPojo> temp = getTopicList(optJSONArray);
							if (temp == null || temp.size() == 0) {
								callback.result(null, ICallBack.Get_Data_End);
							}else {
								callback.result(temp, ICallBack.Get_Data_Success);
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
	 * Records a view on symbol through the MobileStockTrend command, encoding the boolean as
	 * lsType.
	 */
	public static void putStockMind(final boolean isLookUp,final String symbol,final ICallBack callback) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			
			@Override
			public Object run() {
				try {
					JSONObject ob = new JSONObject();
					ob.put("symbol",symbol);
					ob.put("userDevice", "Android");
					if (isLookUp) { //  1 看多   2 看空
						ob.put("lsType", 1);
					} else {
						ob.put("lsType", 2);
					}
					
					String json = ob.toString();
					
					String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileStockTrend", json, userToken, 5000);
					return result;
				} catch (Exception e) {
					return null;
				}
				
			}
			
			@Override
			public void over(Object object) {
				if (callback != null) {
					String result = (String)object;
					if (result == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					// Here the return type is checked first. "SUCCESS" reports Get_Data_Success
					// with no data, while the return codes ALREADY_LONG and ALREADY_SHORT are
					// reported as Get_Data_End.
					String arrStr = JsonUtil.getReturnType(result);
					Logg.e("result="+result);
					if (arrStr == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
					}else {
						if ("SUCCESS".equals(arrStr)) {
							callback.result(null, ICallBack.Get_Data_Success);
						}else {
							arrStr = JsonUtil.getReturnCode(result);
							if ("ALREADY_LONG".equals(arrStr) || "ALREADY_SHORT".equals(arrStr)) {
								callback.result(null, ICallBack.Get_Data_End);
							}
						}
					}
					
				}
			}
		});
	}
	
	
	/**
	 * Builds the add-post body, with the image string passed in as contentImgUrl and a fixed
	 * momentType. On any JSON failure it returns "{}", while the other builders return an empty
	 * string.
	 */
	private static String getAddTopicJson(String content,String symbol,String contentImgUrl) {
		String temp = "{}";
		try {
			JSONObject ob = new JSONObject();
			ob.put("userDevice", "Android");
			ob.put("contentImgUrl", contentImgUrl);
			ob.put("content", content);
			ob.put("symbol", symbol);
			ob.put("momentType", "同股会");
			temp = ob.toString();
		} catch (Exception e) {
		}
		return temp;
	}
	
	
	

	private static String getTopicMoreJson(String updateTime,String symbol) {
		String temp = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("updateTime", updateTime);
			ob.put("symbol", symbol);
			temp = ob.toString();
		} catch (Exception e) {
		}
		return temp;
	}
	
	/**
	 * Paging body for getMoreTopic and getMoreTopicEvent: the last seen post id goes out as
	 * minMomentId together with the symbol. For example, topicId 1234 with symbol "600000" yields
	 * an object holding minMomentId 1234 and symbol "600000".
	 */
	private static String getTopicMoreJson(long topicId,String symbol) {
		String temp = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("minMomentId", topicId);
			ob.put("symbol", symbol);
			temp = ob.toString();
		} catch (Exception e) {
		}
		return temp;
	}
	
	
	
	/**
	 * Paging body holding pageNo and pageSize as given. It returns an empty string if building the
	 * JSON throws.
	 */
	private static String getPageJson(int page,int count) {
		String temp = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("pageNo", page);
			ob.put("pageSize", count);
			temp = ob.toString();
		} catch (Exception e) {
		}
		return temp;
	}
	
	/**
	 * Parses the items array of the club list into SameStockPojo entries, mapping hotVal to
	 * hotCount. Any parse failure, including a missing items array or an element that is not an
	 * object, drops the whole page and returns null.
	 */
	private static ArrayList<SameStockPojo> getStockList(String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray optJSONArray = ob.optJSONArray("items");
			int count = optJSONArray.length();
			Logg.e("count=="+count);
			ArrayList<SameStockPojo> list = new ArrayList<SameStockPojo>();
			for (int i = 0; i < count;i++) {
				JSONObject temp = optJSONArray.getJSONObject(i);
				SameStockPojo pojo = new SameStockPojo();
				pojo.symbol = temp.optString("symbol");
				pojo.name = temp.optString("name");
				pojo.hotCount = temp.optInt("hotVal"); 
				list.add(pojo);
			}
			return list;
		} catch (Exception e) {
			Logg.e("yichang ", e);	
			try {
				return null;
			} catch (Exception e2) {
			}
		}
		return null;
		
	}

	/**
	 * Builds the club header from the payload's top-level fields and refreshes list from speList.
	 * The caller's list is replaced only when both it and the parsed speList are non-null. So a
	 * missing speList leaves the old posts in place, while an empty one clears them. Absent int
	 * fields read as 0 through optInt, absent double fields as NaN through optDouble, and followed
	 * as false.
	 */
	private static SameStockPojo getSameStockDetail(ArrayList<TopicPojo> list,String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray optJSONArray = ob.optJSONArray("speList");
			ArrayList<TopicPojo> listTemp = getTopicList(optJSONArray);
			Logg.e("  帖子第一页  json=" + json);
			if (listTemp != null && list != null) {
				Logg.e("listTemp=" + listTemp.size());
				list.clear();
				list.addAll(listTemp);
			}
			SameStockPojo pojo = new SameStockPojo();
			pojo.symbol = ob.optString("symbol");
			// Server keys and pojo fields differ here: stockName fills name, postCount fills
			// topicCount and popularityCount fills popularCount.
			pojo.name = ob.optString("stockName");
			pojo.topicCount = ob.optInt("postCount");
			pojo.rateCount = ob.optInt("rateCount");
			pojo.commentCount = ob.optInt("commentCount");
			pojo.longCount = ob.optInt("longCount");
			pojo.shortCount = ob.optInt("shortCount");
			pojo.popularCount = ob.optInt("popularityCount");
			pojo.shareholderCount = ob.optInt("shareholderCount");
			pojo.yesterdayShareholderCount = ob
					.optInt("yesterdayShareholderCount");
			pojo.shareholderIncreaseRate = ob
					.optDouble("shareholderIncreaseRate");
			pojo.costRate = ob.optDouble("costRate");
			pojo.countRate = ob.optDouble("countRate");
			pojo.positionCount = ob.optInt("positionCount");
			pojo.yesterdayPositionCount = ob.optInt("yesterdayPositionCount");
			pojo.positionCost = ob.optDouble("positionCost");
			pojo.yesterdayPositionCost = ob.optDouble("yesterdayPositionCost");
			pojo.followed = ob.optBoolean("followed");
			return pojo;

		} catch (Exception e) {
		}
		return null;
		
	}
	
	/**
	 * Parses only the speList posts. It returns null when the payload is not a JSON object or has
	 * no speList.
	 */
	private static ArrayList<TopicPojo> getSameStockDetailShaiGu(String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray optJSONArray = ob.optJSONArray("speList");
			return getTopicList(optJSONArray);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Maps an array of post objects to TopicPojo and gives each one an itemType for display. It
	 * returns null for a null array. It also returns null when any element is not a JSON object,
	 * because the single catch covers the whole loop.
	 */
	public static ArrayList<TopicPojo> getTopicList(JSONArray optJSONArray){
		if (optJSONArray == null) {
			return null;
		}
		Logg.e("arr=" + optJSONArray.toString());
		try {
			int count = optJSONArray.length();
			ArrayList<TopicPojo> list = new ArrayList<TopicPojo>();
			for (int i = 0; i < count;i++) {
				JSONObject temp = optJSONArray.getJSONObject(i);
				TopicPojo pojo = new TopicPojo();
				// Several keys are renamed on the way in: momentId becomes topicId, momentType
				// becomes topicType, theme becomes title, symbolName becomes stockName, and rate
				// becomes isRate.
				pojo.topicId = temp.optLong("momentId");
				pojo.senderId = temp.optLong("senderId");
				pojo.topicType = temp.optString("momentType"); // 帖子类型
				pojo.content = temp.optString("content");
				pojo.contentImgUrl = temp.optString("contentImgUrl");
				pojo.happenTime = temp.optString("happenTime");
				pojo.userDevice = temp.optString("userDevice");
				pojo.createdTime = temp.optString("createdTime");
				pojo.modifiedTime = temp.optString("modifiedTime");
				pojo.updateTime = temp.optString("updateTime");
				pojo.category = temp.optString("category");

				pojo.title = temp.optString("theme");
				pojo.sourceType = temp.optInt("sourceType");
				pojo.sourceUrl = temp.optString("sourceUrl");

				pojo.symbol = temp.optString("symbol");
				pojo.stockName = temp.optString("symbolName");
				// The avatar path is passed through S_StringUtils.getFenlelin_Pic_Dri before use.
				pojo.avatarUrl = S_StringUtils
						.getFenlelin_Pic_Dri(temp.optString("avatar"));
				pojo.displayName = temp.optString("displayName");
				pojo.rateCount = temp.optInt("rateCount");
				pojo.commentCount = temp.optInt("commentCount");
				pojo.stockMeetTop = temp.optInt("stockMeetTop");
				pojo.shareholderType = temp.optInt("shareholderType"); // 0
																// 既不是老板也不是机构
																// 1 是机构 2 是老板
				pojo.momentOrStockMeet = temp.optInt("momentOrStockMeet");
				pojo.isRate = temp.optBoolean("rate");

				// item type: event sources first, otherwise by number of images
				if (pojo.sourceType == WebUrlsWu.Sourse_Type_Voice) {
					pojo.itemType = 3;
				}else if(pojo.sourceType == WebUrlsWu.Sourse_Type_Video){
					pojo.itemType = 4;
				}else{
					// contentImgUrl comes from optString and is never null, so the split cannot
					// throw. The empty check must come before the count check, because splitting
					// "" on "~" yields one element. So "" gives type 0, "a" gives 1, and "a~b"
					// gives two parts and type 2. A trailing separator such as "a~" also gives one
					// part and type 1, since split drops trailing empty strings.
					String[] str = pojo.contentImgUrl.split("~");
					if (pojo.contentImgUrl.length() == 0) {
						pojo.itemType = 0;
					} else if (str.length == 1) {
						pojo.itemType = 1;
					} else {
						pojo.itemType = 2;
					}
				}
				list.add(pojo);
			}
			return list;
		} catch (Exception e) {
			
		}
		return null;
		
	}
	
	/**
	 * Maps an array of comment objects to CommentPojo. commentContent, senderDisplayName and
	 * senderAvatar become content, displayName and avatarUrl. The avatar is stored as received,
	 * unlike in getTopicList. A null array, or any element that is not an object, yields null.
	 */
	public static ArrayList<CommentPojo> getCommentList(JSONArray arr){
		if (arr == null) {
			return null;
		}
		try {
			int count = arr.length();
			ArrayList<CommentPojo> list = new ArrayList<CommentPojo>();
			for (int i = 0; i < count;i++) {
				JSONObject temp = arr.getJSONObject(i);
				CommentPojo pojo = new CommentPojo();
				pojo.commentId = temp.optLong("commentId");
				pojo.topicId = temp.optLong("momentId");
				pojo.senderId = temp.optLong("senderId");
				pojo.content = temp.optString("commentContent");
				pojo.createdTime = temp.optString("createdTime");
				pojo.modifiedTime = temp.optString("modifiedTime");
				pojo.displayName = temp.optString("senderDisplayName");
				pojo.avatarUrl = temp.optString("senderAvatar");
				pojo.senderCategory = temp.optString("senderCategory");
				list.add(pojo);
			}
			return list; 
		} catch (Exception e) {
		}
		return null;
		
	}

	
	/**
	 * Parses a post payload for refreshTopicDetail. Comments from umceList replace the contents of
	 * list when both are non-null, and the post fields are read from the top level. No itemType is
	 * assigned and the avatar is kept raw, so this pojo differs from those built by getTopicList.
	 */
	private static TopicPojo getTopicDetail(ArrayList<CommentPojo> list,String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray optJSONArray = ob.optJSONArray("umceList");
			ArrayList<CommentPojo> listTemp = getCommentList(optJSONArray);
			if (listTemp != null && list != null) {
				Logg.e("listTemp=" + listTemp.size());
				list.clear();
				list.addAll(listTemp);
			}

			TopicPojo pojo = new TopicPojo();
			pojo.topicId = ob.optLong("momentId");
			pojo.senderId = ob.optLong("senderId");
			pojo.topicType = ob.optString("momentType");
			pojo.title = ob.optString("theme");
			pojo.content = ob.optString("content");
			pojo.contentImgUrl = ob.optString("contentImgUrl");
			pojo.happenTime = ob.optString("happenTime");
			pojo.userDevice = ob.optString("userDevice");
			pojo.createdTime = ob.optString("createdTime");
			pojo.modifiedTime = ob.optString("modifiedTime");
			pojo.updateTime = ob.optString("updateTime");
			pojo.momentOrStockMeet = ob.optInt("momentOrStockMeet");
			pojo.readcount = ob.optInt("readcount");
			pojo.symbol = ob.optString("symbol");
			pojo.avatarUrl = ob.optString("avatar");
			pojo.displayName = ob.optString("displayName");
			pojo.rateCount = ob.optInt("rateCount");
			pojo.commentCount = ob.optInt("commentCount");
			pojo.stockMeetTop = ob.optInt("stockMeetTop");
			pojo.isRate = ob.optBoolean("rate");
			pojo.sourceType = ob.optInt("sourceType");
			pojo.sourceUrl = ob.optString("sourceUrl");

			return pojo;

		} catch (Exception e) {
		}
		return null;
		
	}
	
	/**
	 * Reads the same post fields as getTopicDetail plus showType, with no comment list. It returns
	 * null if the payload is not a JSON object.
	 */
	private static TopicPojo getTopicDetailChat(String json){
		try {
			JSONObject ob = new JSONObject(json);
			
			TopicPojo pojo = new TopicPojo();
			pojo.topicId = ob.optLong("momentId");
			pojo.senderId = ob.optLong("senderId");
			pojo.topicType = ob.optString("momentType");
			pojo.title = ob.optString("theme");
			pojo.content = ob.optString("content");
			pojo.contentImgUrl = ob.optString("contentImgUrl");
			pojo.happenTime = ob.optString("happenTime");
			pojo.userDevice = ob.optString("userDevice");
			pojo.createdTime = ob.optString("createdTime");
			pojo.modifiedTime = ob.optString("modifiedTime");
			pojo.updateTime = ob.optString("updateTime");
			pojo.momentOrStockMeet = ob.optInt("momentOrStockMeet");
			pojo.readcount = ob.optInt("readcount");
			pojo.symbol = ob.optString("symbol");
			pojo.avatarUrl = ob.optString("avatar");
			pojo.displayName = ob.optString("displayName");
			pojo.rateCount = ob.optInt("rateCount");
			pojo.commentCount = ob.optInt("commentCount");
			pojo.stockMeetTop = ob.optInt("stockMeetTop");
			pojo.showType = ob.optInt("showType");
			pojo.isRate = ob.optBoolean("rate");
			pojo.sourceType = ob.optInt("sourceType");
			pojo.sourceUrl = ob.optString("sourceUrl");
			
			return pojo;
			
		} catch (Exception e) {
		}
		return null;
		
	}
	
	
	/**
	 * Parses a broker post: momentId becomes brokerMomentId and createdTime becomes sendTime.
	 * Comments from umceList replace the contents of list when both are non-null, just as in
	 * getTopicDetail.
	 */
	private static BrokerMomentPojo getBrokerTopicDetail(ArrayList<CommentPojo> list,String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray optJSONArray = ob.optJSONArray("umceList");
			ArrayList<CommentPojo> listTemp = getCommentList(optJSONArray);
			if (listTemp != null && list != null) {
				Logg.e("listTemp=" + listTemp.size());
				list.clear();
				list.addAll(listTemp);
			}
			
			BrokerMomentPojo pojo = new BrokerMomentPojo();
			pojo.brokerMomentId = ob.optLong("momentId");
			pojo.senderId = ob.optLong("senderId");
			pojo.openType = ob.optInt("openType");   // 开户类型    0 全部券商  1 第三方开户   2 券商开户   3 UPBAA账户开户
			pojo.symbolType = ob.optInt("symbolType"); // 标的物类型  0 沪深   1 港股   2 美股
			pojo.content = ob.optString("content"); 
			pojo.openAction = ob.optString("openAction");
			pojo.openValue = ob.optString("openValue");
			pojo.contentImgUrl = ob.optString("contentImgUrl");
			pojo.userDevice = ob.optString("userDevice");
			pojo.sendTime = ob.optString("createdTime");
			pojo.category = ob.optString("category"); // 本家组合   隐刺   用户开的账户
			pojo.avatarUrl = ob.optString("avatar");
			pojo.displayName = ob.optString("displayName");
			pojo.rateCount = ob.optInt("rateCount");
			pojo.commentCount = ob.optInt("commentCount");
			
			return pojo;
			
		} catch (Exception e) {
		}
		return null;
		
	}
	
	/**
	 * Parses the ueItems array into StockHolderPojo entries, storing userId as contactsId. It is
	 * an overload of the public request method that takes the payload string instead. A missing
	 * ueItems array or any parse error returns null.
	 */
	private static ArrayList<StockHolderPojo> getStockHolderList(String json){
		try {
			JSONObject ob = new JSONObject(json);
			JSONArray optJSONArray = ob.optJSONArray("ueItems");
			int count = optJSONArray.length();
			ArrayList<StockHolderPojo> list = new ArrayList<StockHolderPojo>();
			for (int i = 0; i < count;i++) {
				JSONObject temp = optJSONArray.getJSONObject(i);
				StockHolderPojo pojo = new StockHolderPojo();
				pojo.contactsId = temp.optLong("userId");
				pojo.shareholderType = temp.optInt("shareholderType"); // 0 既不是老板也不是机构     1 是机构     2 是老板
				pojo.buyCost = temp.optDouble("buyCost");
				pojo.category  = temp.optString("category");
				pojo.avatarUrl = temp.optString("avatar");
				pojo.displayName = temp.optString("displayName");
				list.add(pojo);
			}
			return list;
		} catch (Exception e) {
		}
		return null;
		
	}

}
