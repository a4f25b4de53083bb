// Stand-in server: the Zaker news feed (iphone.myzaker.com) the news screens read, its items written from today's quotes in standin.CodeTable, loopback HTTP.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * Paths: "/zaker/apps_telecom.php" lists the channels ({"data":{"list":[{"pk","title","icon","api_url"}]}}),
 * "/zaker/news.php?app_id=N" lists a channel's items ({"data":{"list":[{"pk","title","date","category",
 * "author_name","thumbnail_pic","url"}]}}): channel 1 the Shanghai stocks, 2 the Shenzhen stocks, 3 the indexes,
 * one item per security with its close and change today; "/zaker/article.php?pk=N" is an item's page (HTML).
 */
public class ZakerServer implements HttpHandler {
	private static final String HOST = "http://iphone.myzaker.com";
	private static final String[] CHANNELS = { "沪市要闻", "深市要闻", "大盘指数" };
	private HttpServer server;

	/** starts on 127.0.0.1:port (0 = any free port) and returns the port */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mount(server);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	/** adds this server's paths to another loopback server */
	public void mount(HttpServer other) {
		other.createContext("/zaker/", this);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String body = null;
		boolean html = false;
		if (path.equals("/zaker/apps_telecom.php")) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < CHANNELS.length; i++) {
				sb.append(i == 0 ? "" : ",").append("{\"pk\":").append(i + 1).append(",\"title\":\"").append(CHANNELS[i])
						.append("\",\"icon\":\"\",\"api_url\":\"").append(HOST).append("/zaker/news.php?app_id=").append(i + 1).append("\"}");
			}
			body = "{\"data\":{\"list\":[" + sb + "]}}";
		} else if (path.equals("/zaker/news.php") && query != null && query.startsWith("app_id=")) {
			int app = Integer.parseInt(query.substring(7));
			if (app >= 1 && app <= CHANNELS.length) {
				body = "{\"data\":{\"list\":[" + items(app) + "]}}";
			}
		} else if (path.equals("/zaker/article.php") && query != null && query.startsWith("pk=")) {
			int pk = Integer.parseInt(query.substring(3));
			if (pk >= 1 && pk <= CodeTable.ALL.size()) {
				CodeTable.Sec s = CodeTable.ALL.get(pk - 1);
				// The article page is only the name and one sentence with today's close. Zaker
				// serves full news articles instead.
				body = "<html><body><h1>" + s.name + "</h1><p>" + s.name + "今日收于" + CodeTable.today(s).close + "</p></body></html>";
				html = true;
			}
		}
		byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=UTF-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String items(int app) {
		StringBuilder sb = new StringBuilder();
		String date = LocalDate.now(CodeTable.ZONE).toString();
		for (CodeTable.Sec s : CodeTable.ALL) {
			boolean in = app == 3 ? s.kind == CodeTable.INDEX
					: s.kind == CodeTable.STOCK && s.market == (app == 1 ? CodeTable.SH : CodeTable.SZ);
			if (!in) continue;
			CodeTable.Day d = CodeTable.today(s);
			double change = (d.close - d.prevClose) / d.prevClose * 100;
			String title = String.format("%s今日%s%.2f%%，收于%." + s.decimals() + "f", s.name, change >= 0 ? "上涨" : "下跌",
					Math.abs(change), d.close);
			int pk = CodeTable.ALL.indexOf(s) + 1;
			sb.append(sb.length() == 0 ? "" : ",").append("{\"pk\":").append(pk).append(",\"title\":\"").append(title)
					.append("\",\"date\":\"").append(date).append("\",\"category\":\"").append(CHANNELS[app - 1])
					.append("\",\"author_name\":\"行情快讯\",\"thumbnail_pic\":\"\",\"url\":\"").append(HOST)
					.append("/zaker/article.php?pk=").append(pk).append("\"}");
		}
		return sb.toString();
	}
}
