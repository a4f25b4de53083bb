/*
 * Sends one request with HttpURLConnection and returns the whole reply body as an in-memory
 * stream. sendRequest chooses between a POST and a query appended to the URL, and it rewrites the
 * host when the xct.trade.http system property is set. It then percent-encodes the result and
 * keeps the opened connection in a field, so that close can disconnect it.
 */
package com.cyvodor.stock.trade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP exchange of an ExchCommand. The setting "xct.trade.http" (a system property, host:port) sends every
 * request to that address instead of the host the URL names, keeping path and query.
 */
public class HttpConnection {

	public static final String HOST_SETTING = "xct.trade.http";

	public String url;
	protected final int timeout;
	/**
	 * Replaced by every sendRequest, so close disconnects only the latest connection.
	 */
	private HttpURLConnection connection;

	public HttpConnection(int timeout) {
		this.timeout = timeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	protected HttpURLConnection openConnection2(String strURL) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
		// The same value, in milliseconds, limits both connecting and each read.
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	/** Sends data (as the POST body unless it is empty) and returns the reply, or null when there is none. */
	public DataInputStream sendRequest(byte[] data) throws IOException {
		// A non-empty body is appended to the URL instead of posted when the URL ends in "param="
		// or "?": url ".../q?param=" with data "a=1" requests ".../q?param=a=1".
		boolean post = data != null && data.length > 0 && !url.endsWith("param=") && !url.endsWith("?");
		String target = url;
		if (!post && data != null && data.length > 0)
			target = url + new String(data, "UTF-8");
		// Routing comes before escaping, so the host taken from the property goes through escaped
		// as well.
		connection = openConnection2(escaped(routed(target)));
		if (post) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
		}
		// Any status other than 200 ends in an IOException that names the code.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1)
			buffer.write(chunk, 0, n);
		in.close();
		return new DataInputStream(new ByteArrayInputStream(buffer.toByteArray()));
	}

	public void close() {
		if (connection != null)
			connection.disconnect();
	}

	/** A body appended to the URL may hold characters a URL cannot: they go percent-encoded as UTF-8. */
	static String escaped(String strURL) throws IOException {
		StringBuilder out = new StringBuilder();
		for (byte b : strURL.getBytes("UTF-8")) {
			int c = b & 0xff;
			// Bytes from '!' to '~' stay, except the listed characters; everything else becomes
			// %XX in upper-case hex, including every byte of a non-ASCII character. A space, for
			// example, gives "%20".
			if (c > 0x20 && c < 0x7f && "\"{}|\\^`<> ".indexOf(c) < 0)
				out.append((char) c);
			else
				out.append('%').append(String.format("%02X", c));
		}
		return out.toString();
	}

	static String routed(String strURL) {
		String target = System.getProperty(HOST_SETTING);
		if (target == null || target.length() == 0)
			return strURL;
		int start = strURL.indexOf("://") + 3;
		int end = strURL.indexOf('/', start);
		if (end < 0)
			end = strURL.length();
		return strURL.substring(0, start) + target + strURL.substring(end);
	}
}
