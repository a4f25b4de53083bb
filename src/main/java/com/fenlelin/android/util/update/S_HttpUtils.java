package com.fenlelin.android.util.update;

import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends one op to the app server (service.jsp?op=..., form fields p1 and p2) without blocking; the
 * answer comes to the OnHttpResult on the main thread. Ops that carry passwords or accounts go over
 * https (PushServerUtil.isNeedsHttps).
 */
public class S_HttpUtils {

	public interface OnHttpResult {
		void httpOnStart();

		void httpOnLoading(long total, long current, boolean isUploading);

		void httpOnSuccess(ResponseInfo<String> responseInfo);

		void httpOnFailure(HttpException error, String msg);
	}

	/**
	 * One client is shared by every request.
	 */
	private static final HttpUtils http = new HttpUtils();

	public static void httpGetInfo(String op, String p1, String p2, final OnHttpResult result) {
		// Same rule as PushServerUtil: with no network the "no network" broadcast goes out and no
		// request is sent.
		if (!FenlelinApplication.getContext().isConnectNet) {
			ReceiverUtil.sendBroadcast(FenlelinApplication.getContext(), "get_data_no_net");
			// None of the OnHttpResult methods is called here, so no loading HUD appears.
			return;
		}
		// The op "MobileDelMoment" goes to Api_Host + "?op=MobileDelMoment"; ops that need https
		// use Api_Host_S instead.
		String url = (PushServerUtil.isNeedsHttps(op) ? WebUrls.Api_Host_S : WebUrls.Api_Host) + "?op=" + op;
		RequestParams params = new RequestParams();
		// Null fields are left out of the body. Callers send JSON as p1, and the user token or
		// null as p2.
		if (p1 != null) {
			params.addBodyParameter("p1", p1);
		}
		if (p2 != null) {
			params.addBodyParameter("p2", p2);
		}
		// Sent as a form POST; each callback only passes its step on to result.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				result.httpOnStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				result.httpOnLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				result.httpOnSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				result.httpOnFailure(error, msg);
			}
		});
	}
}
