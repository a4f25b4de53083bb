// Stand-in for xUtils 2 (not served by any registry): holds the HTTP method names HttpUtils sends with.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	private HttpRequest() {
	}

	public static enum HttpMethod {
		GET, POST, PUT, HEAD, DELETE
	}
}
