// Stand-in for xUtils 2 (not served by any registry): sends real HTTP requests on a worker thread, answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.zip.GZIPInputStream;
import java.util.regex.Pattern;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Fixed at 15 seconds in this stub, which has no way to change it; xUtils 2 lets configTimeout
	 * change the timeout.
	 */
	private static final int TIMEOUT = 15000;

	private interface Body {
		Object read(HttpURLConnection conn) throws IOException;
	}

	public HttpUtils() {
	}

	/**
	 * Returns nothing here, as download does. In xUtils 2, send and download return an HttpHandler
	 * through which a request can be cancelled, so in this stub onCancelled is never called.
	 */
	public void send(HttpMethod method, String url, RequestCallBack<?> callBack) {
		send(method, url, null, callBack);
	}

	/** Sends the request; the answer's body, read as UTF-8 text, goes to onSuccess. */
	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<?> callBack) {
		run(method, url, params, -1, callBack, new Body() {
			@Override
			public Object read(HttpURLConnection conn) throws IOException {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(body(conn), out);
				return new String(out.toByteArray(), "UTF-8");
			}
		});
	}

	/**
	 * Saves the answer's body to target; autoResume asks only for the bytes after what target already holds,
	 * autoRename renames the file to the name the server gives (Content-Disposition).
	 */
	public void download(String url, String target, final boolean autoResume, final boolean autoRename,
			RequestCallBack<File> callBack) {
		final File file = new File(target);
		final long have = autoResume && file.isFile() ? file.length() : 0;
		run(HttpMethod.GET, url, null, have, callBack, new Body() {
			@Override
			public Object read(HttpURLConnection conn) throws IOException {
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
				boolean append = have > 0 && conn.getResponseCode() == 206;
				OutputStream out = new FileOutputStream(file, append);
				try {
					copy(body(conn), out);
				} finally {
					out.close();
				}
				if (autoRename) {
					String name = fileName(conn.getHeaderField("Content-Disposition"));
					if (name != null) {
						File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
						if (file.renameTo(renamed)) return renamed;
					}
				}
				return file;
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void run(final HttpMethod method, final String url, final RequestParams params, final long rangeFrom,
			final RequestCallBack callBack, final Body body) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					final ResponseInfo info = request(method, url, params, rangeFrom, body);
					answer = new Runnable() {
						@Override
						public void run() {
							if (callBack == null) return;
							// onLoading comes only once, after the whole body has been read, with
							// current equal to total, which is -1 when the length is unknown.
							// xUtils 2 calls it repeatedly as the body is read.
							callBack.onLoading(info.contentLength, info.contentLength, false);
							callBack.onSuccess(info);
						}
					};
				} catch (final HttpException e) {
					answer = new Runnable() {
						@Override
						public void run() {
							if (callBack != null) callBack.onFailure(e, e.getMessage());
						}
					};
				}
				main.post(answer);
			}
		});
	}

	private static ResponseInfo<Object> request(HttpMethod method, String url, RequestParams params, long rangeFrom,
			Body body) throws HttpException {
		HttpURLConnection conn = null;
		try {
			String query = params == null ? "" : encode(params.getQueryStringParams());
			if (query.length() > 0) url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			conn.setRequestProperty("Accept-Encoding", "gzip");
			if (rangeFrom > 0) conn.setRequestProperty("RANGE", "bytes=" + rangeFrom + "-");
			if (params != null) {
				for (String[] h : params.getHeaders()) conn.addRequestProperty(h[0], h[1]);
				if (!params.getBodyParams().isEmpty()) {
					byte[] form = encode(params.getBodyParams()).getBytes("UTF-8");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(form.length);
					OutputStream out = conn.getOutputStream();
					out.write(form);
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) throw new HttpException(code, conn.getResponseMessage());
			long total = conn.getContentLengthLong();
			return new ResponseInfo<Object>(body.read(conn), code, conn.getResponseMessage(), total);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** The answer's body, unzipped when the server sent it gzip-encoded (xUtils asks for gzip). */
	private static InputStream body(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		return "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(in) : in;
	}

	private static String encode(List<String[]> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}

	private static String fileName(String disposition) {
		if (disposition == null) return null;
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		return m.find() ? new File(m.group(1).trim()).getName() : null;
	}
}
