/*
 * Stand-in for the app's backend, which can't be had here: the WelvoNixServer calls on 203.0.113.1 and
 * 203.0.113.10, the SMS gateway that login calls, and the files the app fetches (the update APK).
 * Other areas add the outside services the SDK code calls, each in its own *Routes class.
 * It is reached through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests
 * arrive with the absolute URL; they are routed by the last path segment, the Host header tells the host.
 * Data is held in memory (Store), seeded from stubs/stubserver/data.json in the working directory.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	public static final String DATA_FILE = "stubs/stubserver/data.json";
	public static final int DEFAULT_PORT = 8089;
	private static final String BACKEND_ROOT = "/WelvoNixServer/";

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public interface Handler {
		Response handle(Request req) throws Exception;
	}

	public final Store store;
	private final Map<String, Handler> mRoutes = new HashMap<String, Handler>();
	private HttpServer mServer;

	private StandInServer(Store store) {
		this.store = store;
	}

	public static StandInServer start(int port) throws IOException {
		JsonObject data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8), JsonObject.class);
		StandInServer server = new StandInServer(new Store(data));
		UserRoutes.register(server);
		EarnAdRoutes.register(server);
		AppRoutes.register(server);
		DmRoutes.register(server);
		YjfRoutes.register(server);
		AdServiceRoutes.register(server);
		ExchangeRoutes.register(server);
		SettingsRoutes.register(server);
		MineRoutes.register(server);
		HomeRoutes.register(server);
		AppTaskRoutes.register(server);
		server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.mServer.createContext("/", server::dispatch);
		server.mServer.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("[stand-in] listening on 127.0.0.1:" + server.getPort()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Adds a handler for requests whose last path segment is name (e.g. "getT.do"). */
	public void on(String name, Handler handler) {
		mRoutes.put(name, handler);
	}

	/** The code the SMS gateway last sent to phone, or null. */
	public String sentCode(String phone) {
		synchronized (store) {
			return store.sentCodes.get(phone);
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Response res;
		Request req = new Request(ex);
		synchronized (store) {
			Handler handler = mRoutes.get(req.seg.isEmpty() ? "" : req.seg.get(req.seg.size() - 1));
			try {
				res = handler == null ? Response.refuse(404, "no such call") : handler.handle(req);
			} catch (Exception e) {
				res = Response.refuse(500, e.toString());
			}
		}
		System.out.println("[stand-in] " + req.method + " " + req.host + ex.getRequestURI().getRawPath()
				+ " -> " + res.status + (req.changes.length() > 0 ? " |" + req.changes : ""));
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	/** An incoming call: seg are the path segments after /WelvoNixServer/ (or of the whole path on other hosts). */
	public static class Request {
		public final String method;
		public final String host;
		public final List<String> seg;
		public final String body;
		private final Map<String, String> mParams = new HashMap<String, String>();
		private final StringBuilder changes = new StringBuilder();

		Request(HttpExchange ex) throws IOException {
			URI uri = ex.getRequestURI();
			method = ex.getRequestMethod();
			String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h;
			String path = uri.getPath();
			path = path.startsWith(BACKEND_ROOT) ? path.substring(BACKEND_ROOT.length()) : path;
			seg = new ArrayList<String>();
			for (String s : path.split("/")) {
				if (s.length() > 0) {
					seg.add(s);
				}
			}
			try (InputStream in = ex.getRequestBody()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				in.transferTo(buf);
				body = buf.toString(StandardCharsets.UTF_8);
			}
			parse(uri.getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String encoded) {
			if (encoded == null) {
				return;
			}
			for (String pair : encoded.split("&")) {
				String[] kv = Arrays.copyOf(pair.split("=", 2), 2);
				mParams.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv[1] == null ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}

		/** Path segment i, or null past the end. */
		public String seg(int i) {
			return i < seg.size() ? seg.get(i) : null;
		}

		/** A query or form parameter, or null. */
		public String param(String name) {
			return mParams.get(name);
		}

		/** Notes what this call changed; printed on the request's log line. */
		public void log(String change) {
			changes.append(' ').append(change);
		}
	}

	public static class Response {
		final int status;
		final byte[] body;
		final String type;

		private Response(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}

		/** 200 with a JSON body: a String is sent as it is, anything else through Gson. */
		public static Response json(Object value) {
			String text = value instanceof String ? (String) value : GSON.toJson(value);
			return new Response(200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}

		public static Response bytes(byte[] body, String type) {
			return new Response(200, body, type);
		}

		/** A refusal: a non-2xx status with a short text. */
		public static Response refuse(int status, String why) {
			return new Response(status, why.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		}
	}
}
