/*
 * Sends named operations to one fixed server address as URL-encoded form posts, turns the replies
 * into JSON text and feeds some of them into local storage. sendDirectRemoteCommand does the
 * network work: it checks the application's connectivity flag, puts op in the query string and p1
 * to p3 in the form, detects gzip bodies by their first two bytes, reads the body as text and
 * trims any prefix before the JSON with removeInjection. sendRemoteCommand and sendRemoteCommand3
 * wrap it with one retry. updateDataFromServer and updateUserRateFromServer call it on the current
 * thread. The three getNetInfos methods instead go through S_HttpUtils and hand the parsing and
 * database writes to an S_FerrisTask.
 */
package com.fenlelin.android.util;

import android.app.Activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.CommonManager;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.sqlite.CashFlowManager;
import com.fenlelin.android.sqlite.PositionManager;
import com.fenlelin.android.sqlite.TranLogManager;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushServerUtil {

	/**
	 * Used both as the Accept-Encoding value sent with each request and as the substring looked
	 * for in the reply's Content-Encoding header.
	 */
	private static final String GZIP = "gzip";

	/**
	 * Brings the phone's watchlist table in step with the server (changes since the last local
	 * modification); runs on the calling thread and does nothing without a network.
	 */
	public static void updateDataFromServer() {
		updateDataFromServer(null);
	}

	/**
	 * Posts the local sync JSON, built with false as its first argument, together with the user's
	 * token, and passes the raw reply to CommonManager.saveDataFromSyncResult. Any exception from
	 * building, sending or saving is logged and swallowed, so the caller gets no sign of failure.
	 */
	public static void updateDataFromServer(final Activity mContext) {
		try {
			// isConnectNet is a flag held on the application object; when it is false no request
			// is made and nothing is saved.
			boolean isConnectNet = FenlelinApplication.getContext().isConnectNet;
			if (isConnectNet) {
				String token = Configuration.getInstance(
						FenlelinApplication.getContext()).getUserToken();
				// The reply can be null if the flag turns false between this check and the one
				// inside sendDirectRemoteCommand; it is passed on unchanged.
				String result = sendRemoteCommand("MobileSyncSelfStock",
						JsonString.getDataSyncJson(false, FenlelinApplication.getContext()), token, 20000);
				CommonManager.saveDataFromSyncResult(result);
			}
		} catch (Exception e) {
			Logg.e("同步 数据", e);
		}

	}
	
	/**
	 * Fetches the positions of the configured broker account and writes them through
	 * PositionManager. S_HttpUtils reports back asynchronously. The reply is handed to an
	 * S_FerrisTask only when mContext is still valid and the reply's returnType is SUCCESS. A null
	 * body shows a toast, while the failure callback and any exception while building the request
	 * do nothing.
	 */
	public static void getNetInfosPosition(final Activity mContext) {
		try {
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			JSONObject object = new JSONObject();

			// clientFromDate is fixed rather than taken from a stored sync time, so each call asks
			// for the same date range.
			object.put("clientFromDate", "1999-01-01 00:00:01");
			object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
			
			S_HttpUtils.httpGetInfo(
					"MobileSyncPosition", object.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
						}
						@Override
						public void httpOnSuccess(
								final ResponseInfo<String> responseInfo) {
							// Stops here when BaseActivity.isContextValid rejects mContext, so
							// nothing is parsed, stored or shown.
							if (!BaseActivity.isContextValid(mContext))
								return;

							if (responseInfo.result != null) {
								String returnType = JsonUtil
										.getReturnType(responseInfo.result);
								// Any other returnType ends the callback without a message.
								if (returnType.equals("SUCCESS")) {
									S_FerrisTask s_ferrisTask = new S_FerrisTask(
											new IConstantUtil.FerrisTaskListem() {
												@Override
												public void result(Object object) {
													
												}
												@Override
												public Object runing() {
													// getReturnCode pulls the payload out of the reply,
													// and that text is parsed again here. optJSONArray
													// gives null when there is no position key, and that
													// null goes on to JsonDataSynch as is.
													String result = JsonUtil
															.getReturnCode(responseInfo.result);
													try {
														JSONObject mObject = new JSONObject(
																result);
														JSONArray positionJson = mObject
																.optJSONArray("position");
														//更新账户持仓数据;
														ArrayList<PositionPojo> listPos = JsonDataSynch.getPositionList(positionJson);
														PositionManager.updatePositionList(listPos);
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
													return null;
												}
											});
									// The task's result callback is empty, so the caller is never
									// told when the write has finished.
									s_ferrisTask.Execute();
									
								}
							} else {
								S_ToastUtils.toast("服务器连接失败,请重试!!!",
										mContext);

							}
						}
						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}
						@Override
						public void httpOnFailure(
								HttpException error, String msg) {
						}
					});
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Same flow as getNetInfosPosition, but it uses the MobileSyncTransaction operation, reads the
	 * transaction array and writes it through TranLogManager.
	 */
	public static void getNetInfosTransaction(final Activity mContext) {
		try {
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			JSONObject object = new JSONObject();

			object.put("clientFromDate", "1999-01-01 00:00:01");
			object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
			
			S_HttpUtils.httpGetInfo(
					"MobileSyncTransaction", object.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
						}
						@Override
						public void httpOnSuccess(
								final ResponseInfo<String> responseInfo) {
							if (!BaseActivity.isContextValid(mContext))
								return;

							if (responseInfo.result != null) {
								String returnType = JsonUtil
										.getReturnType(responseInfo.result);
								if (returnType.equals("SUCCESS")) {
									S_FerrisTask s_ferrisTask = new S_FerrisTask(
											new IConstantUtil.FerrisTaskListem() {
												@Override
												public void result(Object object) {

												}

												@Override
												public Object runing() {
													String result = JsonUtil
															.getReturnCode(responseInfo.result);
													
													try {
														JSONObject mObject = new JSONObject(
																result);
														JSONArray tranLogJson = mObject
																.optJSONArray("transaction");
														//更新交易数据;
														ArrayList<TranLogPojo> listTran = JsonDataSynch.getTranList(tranLogJson);
														TranLogManager.updateTranLogList(listTran);
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
													return null;
												}
											});
									s_ferrisTask.Execute();
									
								}
							} else {
								S_ToastUtils.toast("服务器连接失败,请重试!!!",
										mContext);
							}
						}
						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}
						@Override
						public void httpOnFailure(
								HttpException error, String msg) {
						}
					});
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Same flow as getNetInfosPosition, but it uses the MobileSyncCashflow operation, reads the
	 * cashflow array and writes it through CashFlowManager.
	 */
	public static void getNetInfosCashflow(final Activity mContext) {
		try {
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			JSONObject object = new JSONObject();

			object.put("clientFromDate", "1999-01-01 00:00:01");
			object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
			
			S_HttpUtils.httpGetInfo(
					"MobileSyncCashflow", object.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnStart() {
						}
						@Override
						public void httpOnSuccess(
								final ResponseInfo<String> responseInfo) {
							if (!BaseActivity.isContextValid(mContext))
								return;

							if (responseInfo.result != null) {
								String returnType = JsonUtil
										.getReturnType(responseInfo.result);
								if (returnType.equals("SUCCESS")) {
									S_FerrisTask s_ferrisTask = new S_FerrisTask(
											new IConstantUtil.FerrisTaskListem() {
												@Override
												public void result(Object object) {

												}

												@Override
												public Object runing() {
													String result = JsonUtil
															.getReturnCode(responseInfo.result);
													try {
														JSONObject mObject = new JSONObject(
																result);
														JSONArray cashFlowJson = mObject
																.optJSONArray("cashflow");
														//更新现金流数据
														ArrayList<CashFlowPojo> listCash = JsonDataSynch.getCashFlowList(cashFlowJson);
														CashFlowManager.updateCashFlowList(listCash);
														
													} catch (JSONException e) {
														e.printStackTrace();
													}
													return null;
												}
											});
									s_ferrisTask.Execute();
									
								}
							} else {
								S_ToastUtils.toast("服务器连接失败,请重试!!!",
										mContext);

							}
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}
						@Override
						public void httpOnFailure(
								HttpException error, String msg) {
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新用户收益分析数据到数据库
	 */
	public static void updateUserRateFromServer() {
		try {
			String jsonString = JsonString.getRefreshUserRateJson();
			String result = PushServerUtil.sendRemoteCommand(
					"MobileRefreshUserRate", jsonString, Configuration
							.getInstance(FenlelinApplication.getContext())
							.getUserToken(), 10000);
			// new JSONObject throws when the reply is null or not JSON, and getString throws when
			// returnType is missing; both cases reach the log call.
			JSONObject object = new JSONObject(result);
			String returnType = object.getString("returnType");
			if ("SUCCESS".equals(returnType)) {

			}
		} catch (Exception e) {
			Logg.e("刷新收益分析的数据到数据库", e);
		}
	}

	/**
	 * When the connectivity flag is false it broadcasts get_data_no_net and returns null without
	 * sending anything. Otherwise it posts to addressUrl with ?op= appended. The connect timeout
	 * is timeOut and the read timeout twice that, so 10000 gives 20000 ms. Any status other than
	 * 200 throws IOException. The body is unzipped whenever its first two bytes equal GZIP_LABEL.
	 * A gzip Content-Encoding header whose body lacks those bytes is rejected.
	 */
	private static String sendDirectRemoteCommand(String addressUrl,
			String op, String p1, String p2, String p3, int timeOut)
			throws IOException {
		String urlSt = "";

		if (!FenlelinApplication.getContext().isConnectNet) {
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(),
					"get_data_no_net");// 网络断开广播
			return null;
		} else {
			urlSt = addressUrl + "?op=" + op;

			HttpPost request = new HttpPost(urlSt);
			request.addHeader("Accept-Encoding", GZIP);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("p1", p1));
			// p1 is added even when null, while p2 and p3 are left out of the form when null.
			if (p2 != null) {
				nvps.add(new BasicNameValuePair("p2", p2));
			}
			if (p3 != null) {
				nvps.add(new BasicNameValuePair("p3", p3));
			}

			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpClient client = HttpClientHelper.getHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					timeOut * 2);
			HttpResponse httpResponse = client.execute(request);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("statusCode:" + statusCode + "");
			} else {
				HttpEntity entity = httpResponse.getEntity();
				Header header = entity.getContentEncoding();
				if (header != null
						&& (getSafeString(header.getValue())).contains(GZIP)) {
					BufferedInputStream bis = null;
					bis = new BufferedInputStream(entity.getContent());
					final int GZIPLABEL_LENGTH = 2;
					byte[] GZIP_LABEL = { 31, -117 };
					// mark and reset let the two label bytes be peeked and then read again by
					// GZIPInputStream, which needs them to parse its header.
					bis.mark(GZIPLABEL_LENGTH);
					byte[] headBytes = new byte[GZIPLABEL_LENGTH];
					int bytesRead = bis.read(headBytes);
					bis.reset();

					// read may return fewer than two bytes. For a one-byte body bytesRead is 1 and
					// headBytes[1] stays 0, so the check fails and the call throws.
					if (bytesRead == -1
							|| headBytes[0] != GZIP_LABEL[0]
							|| headBytes[1] != GZIP_LABEL[1]) {
						throw new IOException("Wrong gzip format" + headBytes[0]
								+ " " + headBytes[1]);
					} else {
						GZIPInputStream gzipIs = new GZIPInputStream(bis);
						String ret = streamToString(gzipIs);
						return removeInjection(ret);
					}
				} else {
					// Without a gzip header the same peek still decides. A compressed body sent
					// with no Content-Encoding is unzipped. Anything else, including an empty body
					// where bytesRead is -1, is read as plain text, and an empty body comes back
					// as an empty string.
					BufferedInputStream bis = null;
					bis = new BufferedInputStream(entity.getContent());
					final int GZIPLABEL_LENGTH = 2;
					byte[] GZIP_LABEL = { 31, -117 };
					bis.mark(GZIPLABEL_LENGTH);
					byte[] headBytes = new byte[GZIPLABEL_LENGTH];
					int bytesRead = bis.read(headBytes);
					bis.reset();

					if (bytesRead != -1 && headBytes[0] == GZIP_LABEL[0]
							&& headBytes[1] == GZIP_LABEL[1]) {
						GZIPInputStream gzipIs = new GZIPInputStream(bis);
						String ret = streamToString(gzipIs);
						return removeInjection(ret);
					} else {
						String ret = streamToString(bis);
						return removeInjection(ret);
					}
				}
			}
		}
	}

	/**
	 * Posts op with p1 and p2 using a 10000 ms connect timeout. On any exception it tries once
	 * more with 3000 ms and lets a second failure propagate. Either attempt returns null when
	 * offline.
	 */
	public static String sendRemoteCommand(String op, String p1, String p2,
			int timeOut) throws IOException {

		try {
			return sendDirectRemoteCommand(
					"https://api.stockapp.example/app/service.jsp", op, p1, p2, null, 10000);
		} catch (Exception e) {

			return sendDirectRemoteCommand(
					"https://api.stockapp.example/app/service.jsp", op, p1, p2, null, 3000);
		}
	}

	/**
	 * Same as sendRemoteCommand but also sends p3, and both attempts use a 20000 ms connect
	 * timeout.
	 */
	public static String sendRemoteCommand3(String op, String p1, String p2,
			String p3, int timeOut) throws IOException {

		try {
			return sendDirectRemoteCommand(
					"https://api.stockapp.example/app/service.jsp", op, p1, p2, p3, 20000);
		} catch (Exception e) {

			return sendDirectRemoteCommand(
					"https://api.stockapp.example/app/service.jsp", op, p1, p2, p3, 20000);
		}
	}

	/**
	 * 判断该接口是否需要走https
	 */
	public static boolean isNeedsHttps(String op) {
		// True only for the seven op names listed; the match is exact and case-sensitive, and a
		// null op throws NullPointerException.
		return op.equals("MobileLogin") || op.equals("MobileRegister")
				|| op.equals("MobileForgetPassword")
				|| op.equals("MobileResetPassword") || op.equals("MobileIBA")
				|| op.equals("MobileQueryIR") || op.equals("MobileEasyRegister");
	}

	/**
	 * JSON的库无法索引开头非法字符后继续解析后面的字符串,这里需要把之后的JSON取出来
	 */
	private static String removeInjection(String jsonStr) {
		// Text that already starts with an object or an array of objects is returned as is.
		// Otherwise the last array-of-objects opening is used, or failing that the last object
		// opening. For example xx{"a":1} becomes {"a":1}. Text with neither pattern is returned
		// unchanged.
		if (jsonStr == null || jsonStr.startsWith("{\"")
				|| jsonStr.startsWith("[{\"")) {
			return jsonStr;
		}
		int idx = jsonStr.lastIndexOf("[{\"");
		if (idx == -1) {
			idx = jsonStr.lastIndexOf("{\"");
		}

		if (idx != -1) {
			String substr = jsonStr.substring(idx, jsonStr.length());
			return substr;
		}
		return jsonStr;

	}

	/**
	 * Lets the Content-Encoding check call contains on a header that has no value.
	 */
	private static String getSafeString(String str) {
		if (str == null)
			return "";
		return str;
	}

	/**
	 * Decodes with the platform default charset and drops line breaks while joining the lines, so
	 * a reply spread over several lines comes back as one. The finally block closes the source
	 * stream and both readers whether reading succeeds or throws.
	 */
	public static String streamToString(InputStream is) throws IOException {
		InputStreamReader reader = null;
		BufferedReader in = null;
		try {
			reader = new InputStreamReader(is);
			in = new BufferedReader(reader);
			StringBuilder sb = new StringBuilder();
			String aLine;
			while ((aLine = in.readLine()) != null) {
				sb.append(aLine);
			}
			return sb.toString();
		} finally {
			if (is != null)
				is.close();
			if (reader != null)
				reader.close();
			if (in != null)
				in.close();
		}
	}
}
