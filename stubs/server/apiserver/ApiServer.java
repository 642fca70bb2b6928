// Stand-in for the app's API server: a loopback HTTP server (JDK com.sun.net.httpserver) for /api.php and the files it hands out.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {
	private static ApiServer shared;

	public final Api api;
	private final HttpServer server;

	private ApiServer(int port, Path data) throws IOException {
		System.setProperty("java.awt.headless", "true");
		api = new Api(data);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apiserver");
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts a server with fresh state on 127.0.0.1:port (0 = a free port), its data from -Dapiserver.data or the project's data.txt. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port, Paths.get(System.getProperty("apiserver.data", "stubs/server/apiserver/data.txt")));
	}

	/** One server kept for the life of this class loader, for tests that share the app's once-built HttpTools. */
	public static synchronized ApiServer shared() throws IOException {
		if (shared == null) shared = start(0);
		return shared;
	}

	public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

	public String apiUrl() { return baseUrl() + "/api.php"; }

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/files/")) {
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
				body = file(path);
				if (body == null) { status = 404; body = new byte[0]; }
			} else {
				Map<String, String> p = new HashMap<>();
				parse(exchange.getRequestURI().getRawQuery(), p);
				parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
				StringBuilder b = new StringBuilder();
				synchronized (api) {
					json(b, api.call(p.getOrDefault("method", ""), p));
				}
				body = b.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Placeholder files: a PNG of one colour per path, a small apk, a plain page. */
	byte[] file(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.endsWith(".png")) {
			boolean banner = path.contains("/banner/");
			BufferedImage img = new BufferedImage(banner ? 480 : 120, banner ? 200 : 120, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[img.getWidth() * img.getHeight()];
			Arrays.fill(px, 0x404040 | (path.hashCode() & 0xBFBFBF));
			img.setRGB(0, 0, img.getWidth(), img.getHeight(), px, 0, img.getWidth());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		if (path.endsWith(".apk")) return ("stand-in package " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
		if (path.endsWith(".html")) return ("<html><body><p>" + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		return null;
	}

	/** A tiny JSON writer: maps, collections, numbers, booleans, null and strings ("{base}" becomes this server's URL). */
	void json(StringBuilder b, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			String sep = "";
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			String sep = "";
			b.append('[');
			for (Object v : (Collection<?>) o) {
				b.append(sep);
				json(b, v);
				sep = ",";
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : String.valueOf(o).replace("{base}", baseUrl()).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	/** Runs the server alone: java -cp <classes> apiserver.ApiServer [port] (from the project root; default port 8090). */
	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("API server stand-in at " + s.apiUrl() + " (files under " + s.baseUrl() + "/files/)");
	}
}
