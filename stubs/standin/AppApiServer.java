// Stand-in server: the app API (service.jsp?op=..., fields p1 JSON, p2 token, p3) answered from AppApiStore, on this machine's loopback only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;


import standin.ops.Op;
import standin.ops.Ops;
import standin.ops.Reply;
import standin.ops.Request;

/**
 * Listens on the loopback address that the hosts file (-Djdk.net.hosts.file, made by android-res.sh) gives the
 * app's host names, on port 80 (http) and 443 (https, key from -Dstandin.keystore), the ports of the app's URLs.
 * "/app/service.jsp" runs the op named in the query; each part's ops come from standin.ops.&lt;Part&gt;Ops.
 */
public class AppApiServer implements HttpHandler {

	/** The op groups; a part that has not landed yet is skipped. */
	static final String[] OPS = { "standin.ops.CoreOps", "standin.ops.SocialOps", "standin.ops.InvestOps",
			"standin.ops.PortfolioOps", "standin.ops.QuoteOps", "standin.ops.SdkOps" };
	private static final String STOPPER = "standin.AppApiServer.stop";
	private static AppApiServer running;

	private final AppApiStore store = new AppApiStore();
	private final Map<String, Op> table = new HashMap<String, Op>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** Every request the server answered: op and p1, oldest first. */
	private final List<String[]> log = new ArrayList<String[]>();
	private int httpPort = 80, httpsPort = 443;

	/** Starts the one server of this JVM (again after stop()); returns it. */
	public static synchronized AppApiServer start() {
		if (running == null) {
			Object other = System.getProperties().get(STOPPER);
			if (other instanceof Runnable) {
				((Runnable) other).run(); // a server made under another class loader (another test sandbox)
			}
			AppApiServer s = new AppApiServer();
			try {
				s.listen();
			} catch (Exception e) {
				throw new IllegalStateException("AppApiServer cannot listen: " + e, e);
			}
			running = s;
			System.getProperties().put(STOPPER, (Runnable) AppApiServer::stop);
		}
		return running;
	}

	public static synchronized AppApiServer get() {
		return start();
	}

	public static synchronized void stop() {
		if (running != null) {
			for (HttpServer s : running.servers) {
				s.stop(0);
			}
			running = null;
			System.getProperties().remove(STOPPER);
		}
	}

	public AppApiStore store() {
		return store;
	}

	/** The ops answered so far, as {op, p1}. */
	public synchronized List<String[]> log() {
		return new ArrayList<String[]>(log);
	}

	/** Adds a path to both ports (other stand-ins answering other hosts of the same address). */
	public void mount(String path, HttpHandler handler) {
		for (HttpServer s : servers) {
			s.createContext(path, handler);
		}
	}

	/** The address the hosts file gives the app's host names (its first line). */
	public static InetAddress address() throws IOException {
		String file = System.getProperty("jdk.net.hosts.file");
		if (file != null && new File(file).exists()) {
			for (String line : Files.readAllLines(new File(file).toPath())) {
				String[] f = line.trim().split("\\s+");
				if (f.length > 1 && !f[0].startsWith("#")) {
					return InetAddress.getByAddress(toBytes(f[0]));
				}
			}
		}
		return InetAddress.getLoopbackAddress();
	}

	private static byte[] toBytes(String ip) {
		String[] p = ip.split("\\.");
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) Integer.parseInt(p[i]);
		}
		return b;
	}

	private void listen() throws Exception {
		InetAddress addr = address();
		httpPort = Integer.getInteger("standin.http.port", 80);
		httpsPort = Integer.getInteger("standin.https.port", 443);
		HttpServer http = HttpServer.create(new InetSocketAddress(addr, httpPort), 0);
		servers.add(http);
		String ks = System.getProperty("standin.keystore");
		if (ks != null && new File(ks).exists()) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			char[] pw = System.getProperty("standin.keystore.password", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(ks)) {
				keys.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, httpsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			servers.add(https);
		}
		for (String name : OPS) {
			try {
				Object ops = Class.forName(name).getDeclaredConstructor().newInstance();
				if (ops instanceof Ops) {
					((Ops) ops).register(table);
					((Ops) ops).mount(this);
				}
			} catch (ClassNotFoundException e) {
				// that part's ops have not landed
			}
		}
		mount("/app/service.jsp", this);
		for (HttpServer s : servers) {
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			q.putAll(form(new String(body.toByteArray(), StandardCharsets.UTF_8)));
			String op = q.get("op");
			synchronized (this) {
				log.add(new String[] { op, q.get("p1") });
			}
			Op handler = table.get(op);
			String answer;
			if (handler == null) {
				answer = Reply.error("unknown op~未知的操作 " + op);
			} else {
				try {
					answer = handler.answer(new Request(op, q.get("p1"), q.get("p2"), q.get("p3"), store));
				} catch (Exception e) {
					answer = Reply.error("error~" + e.getMessage());
				}
			}
			send(ex, answer);
		} catch (RuntimeException e) {
			send(ex, Reply.error("error~" + e));
		}
	}

	private static void send(HttpExchange ex, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(z)) {
				g.write(out);
			}
			out = z.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Starts the server in a plain JVM (needs the same -D settings as the tests). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("AppApiServer on " + address().getHostAddress() + ":80/443");
	}
}
