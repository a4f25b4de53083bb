package com.fenlelin.android.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/** The one Apache HTTP client the app's direct requests share (pooled, usable from any thread). */
public class HttpClientHelper {

	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return client;
	}
}
