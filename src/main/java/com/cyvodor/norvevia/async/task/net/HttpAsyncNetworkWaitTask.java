/*
 * Sends one trade command over HTTP on each poll of the base wait loop and turns the outcome into
 * a TaskState. checkState picks a route from the active network, packs and optionally encrypts the
 * command, and sends it. It then reads the whole reply, decrypts it if needed and unpacks it back
 * into the same command object. Failures other than ExchException get one retry through the
 * retried flag, which also switches the route on some networks.
 */
package com.cyvodor.norvevia.async.task.net;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.TaskState;
import com.cyvodor.norvevia.async.task.net.HttpConnectionProxy.NetConnectType;
import com.cyvodor.stock.trade.AbsAsyncNetworkWaitTask;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.BusinessException;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.ExchException;
import com.cyvodor.stock.trade.TradeLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import norvevia.exch.protocol.CmdFeedback;
import norvevia.exch.protocol.CmdXCTUserLogin;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.tradeProxy;

public class HttpAsyncNetworkWaitTask extends AbsAsyncNetworkWaitTask {
	private ExchCommand request;
	private ExchCallback callback;

	/**
	 * Set after a first failed attempt and cleared on success or on the second failure, so a run
	 * of failures gets at most one retry.
	 */
	private boolean retried = false;

	/**
	 * Static, so the route chosen by the last attempt of any instance seeds the next choice; NEVER
	 * means no attempt yet.
	 */
	protected static NetConnectType lastNetConnectType = NetConnectType.NEVER;

	public HttpAsyncNetworkWaitTask(Context context, ExchCommand request,
			ExchCallback callback, ShowProgressDialog dialogMode,PullDownView pd) {
		super(context, dialogMode,pd);
		this.request = request;
		this.callback = callback;
	}

	private void closeStreams(ByteArrayOutputStream baos, DataOutputStream dos) {
		if (dos != null)
			try {
				dos.close();
			} catch (IOException exce) {
			}
		if (baos != null)
			try {
				baos.close();
			} catch (IOException exce) {
			}
	}

	/**
	 * Replies are decrypted unless the command is a CmdFeedback or CmdXCTUserLogin. A null result
	 * is treated as a lost connection, and a nonzero resCode after unpacking becomes a
	 * BusinessException carrying m_strErrMsg.
	 */
	private void parseResponse(byte[] content) throws BusinessException,
			IOException, ParserConfigurationException, JSONException, SAXException, XmlPullParserException {

		if (request.isEncrypt()) {
			// 解密
			if (!(request instanceof CmdFeedback || request instanceof CmdXCTUserLogin)) {
				tradeProxy tp = new tradeProxy();
				content = tp.Deciphering(content, content.length);
			}
		}

		if (content == null) {
			throw new BusinessException("网络连接已断开，请重新登录。");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				content, 0, content.length));
		request.unpackBody(in);

		if (request.resCode != 0)
			throw new BusinessException(request.m_strErrMsg);

	}

	private byte[] encryptRequest(byte[] reqData) {
		tradeProxy tp = new tradeProxy();
		return tp.encodeData(reqData, reqData.length);
	}

	/**
	 * 这个方法内处理网络连错
	 */
	@Override
	protected TaskState checkState(Exception exception) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		// The route is recomputed before every attempt, after nextStateAfterFailure may have set
		// retried, so a retry can go out over a different route.
		lastNetConnectType = getNetConnectType();
		HttpConnectionProxy httpConn = new HttpConnectionProxy(
				lastNetConnectType, 30000);
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			ExchCommand cmd = request;
			cmd.packBody(dos);
			// 此方法是为了设置URL的末尾参数。
			cmd.setC_URL();
			// The packed bytes become a String in the platform default charset and are re-encoded
			// as UTF-8 before logging and optional encryption.
			byte[] reqData = baos.toString().getBytes("UTF-8");

			TradeLog.log("HttpAsync-----" + new String(reqData));
			if (cmd.isEncrypt()) {
				reqData = encryptRequest(reqData);
			}
			// When the command asks for it, the UTF-8 text of the possibly encrypted body is
			// appended to the URL; reqData is passed to sendRequest either way.
			if (cmd.isUrlAppendBody()) {
				httpConn
						.setUrl((cmd.getUrl() + new String(reqData, "UTF-8")));
			} else
				httpConn.setUrl(cmd.getUrl());
			Log.i("request", httpConn.url);
			DataInputStream dis = httpConn.sendRequest(reqData);

			if (dis == null) {
				return TaskState.UNEXPECTED_FAILUR;
			}

			byte[] cc = readResponse(dis);
			parseResponse(cc);
			// 如果成功，将重提标识去掉。
			retried = false;

		} catch (Exception e) {
			httpConn.close();
			this.exception = e;
			// ExchException ends the wait at once; any other exception, such as a timeout or parse
			// error, follows the single-retry rule.
			if (e instanceof ExchException) {
				return TaskState.UNEXPECTED_FAILUR;
			}
			return nextStateAfterFailure();
		} finally {
			httpConn.close();
			closeStreams(baos, dos);
		}
		return TaskState.SUCCESSFUL;
	}

	/**
	 * The first failure yields TRY_AGAIN and the next yields UNEXPECTED_FAILUR. The flag is then
	 * cleared, so a later run starts fresh.
	 */
	private TaskState nextStateAfterFailure() {
		TaskState state;

		if (!retried) {
			retried = true;
			state = TaskState.TRY_AGAIN;
		} else {
			retried = false;
			state = TaskState.UNEXPECTED_FAILUR;
		}
		return state;
	}

	/**
	 * Joins lines without their line breaks, so newlines in the body are dropped, then encodes the
	 * text with the platform default charset.
	 */
	protected byte[] readResponse(DataInputStream dis) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(dis,
				"utf-8"));
		while (true) {
			String s = br.readLine();
			if (s == null)
				break;
			sb.append(s);
		}
		String cc = sb.toString();
		byte[] content = cc.getBytes();
		return content;
	}

	/**
	 * This task builds and shows no progress dialog of its own.
	 */
	@Override
	protected void showDialog() {
	}

	@Override
	protected Dialog createDialog() {
		return null;
	}

	@Override
	protected void onUnexpectedFailure(Exception exception) {
		super.onUnexpectedFailure(exception);
		if (exception != null) {
			exception.printStackTrace();
			String on_exception_message;

			// ConnectException and NoRouteToHostException are subclasses of SocketException, so
			// they must be tested before it to get the server-busy text.
			if (exception instanceof ExchException) {
				on_exception_message = exception.getMessage();
			} else if (exception instanceof SocketTimeoutException) {
				if (request instanceof CmdXCTUserLogin) {
					on_exception_message = "网络不佳， 请重新尝试登录";
				} else {
					on_exception_message = "网络不佳，请重新尝试获取";
				}

			} else if (exception instanceof ConnectException) {
				on_exception_message = "服务器正忙，请稍后尝试。[400]";
			} else if (exception instanceof NoRouteToHostException) {
				on_exception_message = "服务器正忙，请稍后尝试。[400]";
			} else if (exception instanceof SocketException) {
				on_exception_message = "网络不佳，请重新尝试获取";
			} else if (exception instanceof UnknownHostException) {
				on_exception_message = "服务器正忙，请稍后尝试。[400]";
			} else {
				on_exception_message = "网络不佳，请重新尝试获取";
			}

			dismissDialog();
			// 回调
			if (callback != null && request != null
					&& !TextUtils.isEmpty(on_exception_message)) {
				callback.errorExchCallBack(on_exception_message, request);
			} else {
				if (!TextUtils.isEmpty(on_exception_message)) {
					showMessage(on_exception_message);
				}
			}
		}
	}

	@Override
	public void onCanceled() {
		showMessage("操作已撤销");
		super.onCanceled();
	}

	@Override
	protected void onSuccess() {
		// 取消dialog
		dismissDialog();
		// 成功之后的回调
		if (callback != null && request != null) {
			callback.responseExchCallBack(request);
		}
	}

	/**
	 * Wi-Fi, no active network and other types get a direct NET connection. On mobile, the
	 * lowercased APN name, also stored in AppConfig.netExtraInfo, picks the route. The cmwap,
	 * 3gwap and uniwap prefixes select YD_LT, and ctwap and #777 toggle between NET and DX.
	 */
	public NetConnectType getNetConnectType() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		NetConnectType cType;

		// getActiveNetworkInfo can return null when no network is active; fall back to a direct connection.
		if (activeNetInfo == null) {
			return NetConnectType.NET;
		}
		int type = activeNetInfo.getType();
		String extraInfo = activeNetInfo.getExtraInfo();
		switch (type) {
		case ConnectivityManager.TYPE_WIFI:
			AppConfig.netExtraInfo = "wifi";
			cType = NetConnectType.NET;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			if (extraInfo == null) {
				cType = NetConnectType.NET;
			} else {
				extraInfo = extraInfo.toLowerCase();
				AppConfig.netExtraInfo = extraInfo;
				if (extraInfo.startsWith("cmwap")
						|| extraInfo.startsWith("3gwap")
						|| extraInfo.startsWith("uniwap")) {
					cType = NetConnectType.YD_LT;
				} else if (extraInfo.startsWith("ctwap")
						|| extraInfo.startsWith("#777")) {
					// 重试时在直连和代理之间切换
					switch (lastNetConnectType) {
					// Example: a first attempt on ctwap uses NET. If it fails, retried is true, so
					// the retry uses DX; a retry after a DX attempt goes back to NET.
					case NET:
						cType = retried ? NetConnectType.DX : NetConnectType.NET;
						break;
					case DX:
						cType = retried ? NetConnectType.NET : NetConnectType.DX;
						break;

					default:
						cType = NetConnectType.NET;
						break;
					}
				} else {
					cType = NetConnectType.NET;
				}
			}

			break;
		default:
			cType = NetConnectType.NET;
			break;
		}
		return cType;
	}
	
}
