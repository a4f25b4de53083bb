/*
 * Builds one pooled Apache HTTP client, once. Its http scheme uses plain sockets on port 80, and
 * its https scheme uses the nested Tls factory on port 443. For https the client has Tls connect a
 * plain socket. Tls then wraps that socket in an SSL socket from the platform's default factory,
 * runs the handshake and checks the host name before handing the socket back.
 */
package com.fenlelin.android.util;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The one Apache HTTP client the app's direct requests share (pooled, usable from any thread). Its https sockets
 * come from the platform's TLS (javax.net.ssl) and are checked against the host name.
 */
public class HttpClientHelper {

	private static HttpClient client;

	/**
	 * Synchronized so that concurrent first calls build only one client; later calls return it
	 * unchanged.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			registry.register(new Scheme("https", 443, new Tls()));
			client = new DefaultHttpClient(new PoolingClientConnectionManager(registry));
		}
		return client;
	}

	private static class Tls implements SchemeLayeredSocketFactory {
		private final SSLSocketFactory ssl = (SSLSocketFactory) SSLSocketFactory.getDefault();
		private final DefaultHostnameVerifier verifier = new DefaultHostnameVerifier();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException {
			Socket s = sock != null ? sock : new Socket();
			if (local != null) {
				s.bind(local);
			}
			// Both timeouts come from the request parameters; 0 means waiting without limit for
			// the connect and for each read.
			s.connect(remote, params.getIntParameter("http.connection.timeout", 0));
			s.setSoTimeout(params.getIntParameter("http.socket.timeout", 0));
			// The name for TLS and for the name check comes from the HttpHost when the address
			// carries one, so it is the name the request gave.
			String host = remote instanceof org.apache.http.conn.HttpInetSocketAddress
					? ((org.apache.http.conn.HttpInetSocketAddress) remote).getHttpHost().getHostName()
					: remote.getHostName();
			return s instanceof SSLSocket ? s : createLayeredSocket(s, host, remote.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			// With autoClose true, closing the SSL socket also closes the wrapped plain socket.
			// The handshake is forced here so that the peer's certificate exists before the name
			// check; a mismatch closes the socket and fails the connection.
			SSLSocket s = (SSLSocket) ssl.createSocket(socket, target, port, true);
			s.startHandshake();
			if (!verifier.verify(target, s.getSession())) {
				s.close();
				throw new javax.net.ssl.SSLPeerUnverifiedException("host name " + target + " does not match");
			}
			return s;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return true;
		}
	}
}
