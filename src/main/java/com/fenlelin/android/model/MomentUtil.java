/*
 * Sends moment requests to the server and reports each outcome through ICallBack. A network call
 * builds its JSON body with a private helper, sends it with the user token inside AsynTaskUtil's
 * run, and hands the raw reply to over, which turns it into a result code. Posting a moment sends
 * text plus an inline Base64 image and stores the returned credits. The feed is paged up or down;
 * older pages come from the local MomentManager table when it has rows, and every page fetched
 * from the server is written back to that table.
 */
package com.fenlelin.android.model;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.json.JsonUtil2;
import com.fenlelin.android.pojo.MomentPojo;
import com.fenlelin.android.sqlite.MomentManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ImageHandleUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MomentUtil {
	// 点赞参数
	public final static int Great_Moment_Success = 1;
	public final static int Great_Moment_Failed = 2;
	public final static int Great_Moment_Already = 3;
	public final static int Great_Moment_Delete = 4;
	public final static int Delete_Moment_Success = 5;
	// 每次分页请求
	public final static int count = 30;

	// 晒股
	public static void addMoment(final String content, final String symbol,
			final Bitmap bmpContent, final ICallBack callBack) {
		// A null bitmap fails at once on the caller's thread with a fixed message and
		// Get_Data_Eror, and no request is sent.
		if (bmpContent==null) {
			if (callBack != null) {
				callBack.result("\u5206\u4eab\u5931\u8d25", ICallBack.Get_Data_Eror);
			}
		}else{			
			// 晒股
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String result = null;
					try {
						// The image is compressed, then Base64 encoded with Base64.DEFAULT, which
						// wraps lines, and sent inline in the contentImgUrl field of the body.
						byte[] imageBytes = ImageHandleUtil.compressBitmap(bmpContent, 100f);
						String base64String = Base64.encodeToString(imageBytes, Base64.DEFAULT);
						
						String params = getAddMomentJson(content, symbol, base64String);
						String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						result = PushServerUtil.sendRemoteCommand("MobileUserAddMoment",params,token,5000);
						Logg.e("result=" + result);
					} catch (Exception e) {
						// Any failure, from encoding through the request, becomes null, which over
						// reports as an error.
						result = null;
					}
					return result;
				}

				@Override
				public void over(Object object) {
					String result = (String) object;
					String returnType = JsonUtil.getReturnType(result);
					
					if (callBack != null) {
						if (returnType == null) {
							callBack.result("\u6652\u80a1\u5931\u8d25", ICallBack.Get_Data_Eror);
						} else {
							if ("SUCCESS".equals(returnType)) {
								callBack.result("\u6652\u80a1\u6210\u529f", ICallBack.Get_Data_Success);
								
								// Credits are read from the returnCode payload only after the
								// success callback has fired and only when a callback was given,
								// so a callback that reads the stored value still sees the old
								// one; a missing or malformed payload is ignored.
								try {
									String json = JsonUtil.getReturnCode(result);
									JSONObject ob = new JSONObject(json);
									int allJifen = ob.getInt("credits");
									Configuration.getInstance(FenlelinApplication.getContext()).setUserJifen(allJifen);
								} catch (Exception e) {
								}
							} else {
								callBack.result("\u6652\u80a1\u5931\u8d25", ICallBack.Get_Data_Eror);
							}
						}
					}
				}
			});
		}//else
	}

	/**
	 * 刷新晒股列表，向下翻页时优先读取本地数据库
	 * 
	 * @param isUp
	 * @param count
	 * @param moment
	 * @param callBack
	 */
	public static void refreshMomentList(final boolean isUp, final int count, final MomentPojo moment, final ICallBack callBack) {
		// Only a downward page with a reference moment can come from the local table; if it has
		// rows they are returned synchronously on the caller's thread with no request. Upward
		// refreshes, a null moment or an empty local page fall through to the server.
		if (!isUp && moment != null) {
			ArrayList<MomentPojo> list = MomentManager.getActiveMoment(moment.momentId, count);
			if (list != null && list.size() > 0) {
				if (callBack != null) {
					callBack.result(list, ICallBack.Get_Data_Success);
				}
				return;
			}
		}
		
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				ArrayList<MomentPojo> list = null;
				try {
					String momentJson = "";
					// With no reference moment the request anchors on momentId 0.
					if (moment == null) {
						momentJson = getRefreshMomentJson(isUp, 0, count);
					} else {
						momentJson = getRefreshMomentJson(isUp, moment.momentId, count);
					}
					Logg.e("momentJson=" + momentJson);
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileGetUserMomentFeeds",momentJson,token,5000);
					String json = JsonUtil.getReturnCode(result);
					// The server's page is written to the local table before it is handed on, so
					// later downward pages can be served from it.
					list = JsonUtil2.getMomentList(json);
					
					// 刷新数据库
					MomentManager.updateMomentList(list);
				} catch (Exception e) {
					list = null;
				}
				return list;
			}

			@Override
			public void over(Object object) {
				if (callBack != null) {
					ArrayList<MomentPojo> list = (ArrayList<MomentPojo>) object;
					// Null means the request, parsing or saving failed (401); an empty list means
					// the server had nothing new (402).
					if (list == null) {
						callBack.result(null, ICallBack.Get_Data_Eror);
					} else if (list.size() == 0) {
						callBack.result(list, ICallBack.Get_Data_End);
					} else {
						callBack.result(list, ICallBack.Get_Data_Success);
					}
				}
			}
		});
	}

	// 点赞
	public static void addGreat2Moment(final long momentId, final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String result = null;
				try {
					// isGreatt is always true here, so the rating sent is GOOD.
					String momentJson = getAddGreatJson(true, momentId);
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand("MobileUserRateMoment",momentJson,token,5000);
					Logg.e("result=" + result);
				} catch (Exception e) {
					result = null;
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (callBack != null) {
					String result = (String) object;

					if (result == null) {
						callBack.result(null, Great_Moment_Failed);
					} else {
						try {
							// Unlike addMoment, the raw reply is parsed directly: returnType
							// SUCCESS gives 1; otherwise returnCode ALREADY_DELETED gives 4,
							// ALREADY_RATE gives 3 and anything else gives 2. A reply missing
							// either field throws and also gives 2.
							JSONObject ob = new JSONObject(result);
							String returnType = ob.getString("returnType");
							if ("SUCCESS".equals(returnType)) {
								callBack.result(null, Great_Moment_Success);
							} else {
								String returnCode = ob.getString("returnCode");
								if ("ALREADY_DELETED".equals(returnCode)) {
									callBack.result(null, Great_Moment_Delete);
								} else if ("ALREADY_RATE".equals(returnCode)) {
									callBack.result(null, Great_Moment_Already);
								} else {
									callBack.result(null, Great_Moment_Failed);
								}
							}
						} catch (Exception e) {
							callBack.result(null, Great_Moment_Failed);
						}
					}
				}
			}
		});
	}

	// 晒股
	private static String getAddMomentJson(String content, String symbol, String contentImgUrl) {
		// A JSON failure leaves the body as an empty object rather than null; the other builders
		// fall back the same way.
		String params = "{}";
		try {
			JSONObject ob = new JSONObject();
			ob.put("userDevice", "Android");
			ob.put("contentImgUrl", contentImgUrl);
			ob.put("content", content);
			ob.put("symbol", symbol);
			ob.put("momentType", "\u6652\u80a1\u573a");
			params = ob.toString();
		} catch (Exception e) {
		}
		return params;
	}

	// 刷新晒股列表
	private static String getRefreshMomentJson(boolean isUp, long momentId, int count) {
		String params = "{}";
		try {
			JSONObject ob = new JSONObject();
			if (isUp) {
				String modifiedTime = MomentManager.getMaxModifiedTime();
				ob.put("modifiedTime", modifiedTime);
				ob.put("isUpOrDown", "up");
				ob.put("count", count);
			} else {
				ob.put("isUpOrDown", "down");
				ob.put("count", count);
				ob.put("momentId", momentId);
			}
			params = ob.toString();

		} catch (Exception e) {
		}
		return params;
	}

	// 点赞
	private static String getAddGreatJson(boolean isGreatt, long momentId) {
		String params = "{}";
		try {
			JSONObject ob = new JSONObject();
			ob.put("momentId", momentId);
			ob.put("userDevice", "Android");
			if (isGreatt) {
				ob.put("rateType", "GOOD");
			} else {
				ob.put("rateType", "BAD");
			}
			params = ob.toString();
		} catch (Exception e) {
		}
		return params;
	}

	// 删除
	private static String getDeleteMoment(long momentId) {
		String params = "{}";
		try {
			JSONObject ob = new JSONObject();
			ob.put("momentId", momentId);
			params = ob.toString();
		} catch (Exception e) {
		}
		return params;
	}
}
