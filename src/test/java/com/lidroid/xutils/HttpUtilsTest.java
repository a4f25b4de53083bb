/*
 * Runs a JDK HttpServer on a free loopback port that echoes method, query and body. HttpUtils
 * answers asynchronously through a callback that stores its result in answer. await polls answer
 * while idling the main looper. The tests cover a GET, a form POST, a 404 failure and a download
 * whose saved name comes from the response header.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;
	private Object[] answer;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The echo is "method query body". /missing answers 404, and /file adds a
		// Content-Disposition naming pic.png.
		server.createContext("/", ex -> {
			byte[] in = ex.getRequestBody().readAllBytes();
			String text = ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " " + new String(in, StandardCharsets.UTF_8);
			int code = ex.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			if (ex.getRequestURI().getPath().equals("/file")) ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"pic.png\"");
			byte[] out = text.getBytes(StandardCharsets.UTF_8);
			// The body is gzipped only when the first Accept-Encoding is exactly gzip, so a
			// readable answer shows the client decoded it.
			boolean zip = "gzip".equals(ex.getRequestHeaders().getFirst("Accept-Encoding"));
			if (zip) ex.getResponseHeaders().add("Content-Encoding", "gzip");
			// Length 0 sends the body chunked, ended when the stream closes.
			ex.sendResponseHeaders(code, 0);
			// Closing the stream finishes the gzip trailer and ends the exchange.
			try (OutputStream os = zip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Clears answer first so await waits for this request and not the previous one. Success stores
	 * result and status, failure stores message and exception code.
	 */
	private <T> RequestCallBack<T> callback() {
		answer = null;
		return new RequestCallBack<T>() {
			@Override
			public void onSuccess(ResponseInfo<T> info) {
				answer = new Object[] { info.result, info.statusCode };
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				answer = new Object[] { msg, error.getExceptionCode() };
			}
		};
	}

	/**
	 * Waits at most about 5 s (500 × 10 ms) and idles the looper, where the callbacks are
	 * delivered.
	 */
	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && answer == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(answer);
	}

	@Test
	public void sendsGetAndFormPostReadsGzipAndReportsErrorStatus() throws Exception {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, base + "/x?op=A", callback());
		await();
		// A GET has an empty body, hence the trailing space.
		assertEquals("GET op=A ", answer[0]);

		RequestParams p = new RequestParams();
		p.addQueryStringParameter("op", "B");
		p.addBodyParameter("p1", "{\"a\":\"中 文&\"}");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, base + "/service.jsp", p, callback());
		await();
		// The query parameter stays in the URL, while the body parameter arrives form-encoded in
		// UTF-8 with space as + and braces, quotes, colon and & percent-escaped.
		assertEquals("POST op=B p1=%7B%22a%22%3A%22%E4%B8%AD+%E6%96%87%26%22%7D", answer[0]);

		new HttpUtils().send(HttpRequest.HttpMethod.GET, base + "/missing", callback());
		await();
		// A 404 goes to onFailure, which stores the status as the exception code.
		assertEquals(404, answer[1]);
	}

	@Test
	public void downloadSavesBodyAndTakesServersFileName() throws Exception {
		// The sub folder does not exist yet, so the download has to create it.
		File target = new File(tmp.getRoot(), "sub/1.png");
		new HttpUtils().download(base + "/file", target.getPath(), true, true, this.<File>callback());
		await();
		File got = (File) answer[0];
		// The saved file takes the server's name in the target's folder instead of 1.png.
		assertEquals(new File(tmp.getRoot(), "sub/pic.png").getAbsolutePath(), got.getAbsolutePath());
		// The download URL has no query, so getQuery() returns null and the echo reads "GET null
		// ".
		assertEquals("GET null ", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
	}
}
