package com.fenlelin.android.http;

import com.fenlelin.android.util.Logg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads a web page (quotes, search, news) as text. */
public class HttpManager {

	/**
	 * The body of the page in the given charset (null: UTF-8) with the given method (null: GET); null when the
	 * page cannot be had.
	 */
	public static String getContentFromUrl(String url, String charset, String method) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method == null ? "GET" : method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				int n;
				// Stops at end of stream; with a non-empty buffer, read returns 0 only at -1's
				// place, never mid-stream.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			// Decoded once from all the bytes, so a multi-byte character split across two reads
			// still comes out whole.
			return new String(out.toByteArray(), charset == null ? "UTF-8" : charset);
		} catch (Exception e) {
			Logg.e("HttpManager " + url, e);
			return null;
		} finally {
			// The connection is released on every path, including the early null return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
