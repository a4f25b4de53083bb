/*
 * Opens HTTP connections for the routes chosen in HttpAsyncNetworkWaitTask. YD_LT and DX send the
 * request through a fixed gateway address with the real host in an X-Online-Host header. NET and
 * NEVER use the superclass's connection.
 */
package com.cyvodor.norvevia.async.task.net;

import com.cyvodor.stock.trade.HttpConnection;
import com.cyvodor.stock.trade.TradeLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionProxy extends HttpConnection {

	private NetConnectType netConnectType = NetConnectType.NET;

	public HttpConnectionProxy(NetConnectType netConnectType, int timeout) {
		super(timeout);
		this.netConnectType = netConnectType;
	}

	@Override
	protected HttpURLConnection openConnection2(String strURL)
			throws IOException {
		TradeLog.logWithTag("---cps", "connect type-=" + netConnectType);
		if (netConnectType == NetConnectType.YD_LT) {
			int s = strURL.indexOf('/', 7);
			URL url = new URL("http://10.0.0.172:80/" + strURL.substring(s + 1));
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			connection.setDoInput(true);
			// 打开输出流，以便向服务器提交数据
			connection.setDoOutput(true);
			// timeout, 30000 from HttpAsyncNetworkWaitTask, is used as both the connect and read
			// limit in milliseconds.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestProperty("X-Online-Host", strURL.substring(7,
					s));
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"application/octet-stream");
			connection.setRequestProperty("Accept",
					"application/octet-stream, */*");
			connection.setRequestProperty("User-Agent",
					"Nokia6610/1.0 (5.52) Profile/MIDP-1.0 Configuration/CLDC-1.0");
			return connection;
		} else if (netConnectType == NetConnectType.DX) {
			int s = strURL.indexOf('/', 7);
			URL url = new URL("http://10.0.0.200:80/" + strURL.substring(s + 1));
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			connection.setDoInput(true);
			// 打开输出流，以便向服务器提交数据
			connection.setDoOutput(true);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestProperty("X-Online-Host", strURL.substring(7,
					s));
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"application/octet-stream");
			connection.setRequestProperty("Accept",
					"application/octet-stream, */*");
			connection.setRequestProperty("User-Agent",
					"Nokia6610/1.0 (5.52) Profile/MIDP-1.0 Configuration/CLDC-1.0");
			return connection;
		}

		return super.openConnection2(strURL);
	}

	/** 联网方式枚举 */
	public static enum NetConnectType{

		NEVER, NET, YD_LT, DX;
	}
}
