/*
 * Stand-in for the app's own server, which is not available: an HTTP server on 127.0.0.1 answering
 * the paths the app calls (ip + ":" + port + path, see net/JsonObjectRequest) with the JSON shapes
 * the screens and net/JsonUtil read. State (users, sessions, captchas, uploads) is kept in memory
 * by Store; fixed data (RSA private key of utils/RsaPWDUtils, app version, seeds) is in
 * stubs/server/data/. Each request and reply, and each SMS captcha, is printed to stdout.
 * Run (from /work/main): javac -d /tmp/stub-server -cp <gson.jar> stubs/server/server/*.java
 *   java -cp /tmp/stub-server:<gson.jar> server.StubServer [port]   (port default: "port" of
 *   src/main/assets/ip.properties; -Dstubserver.data=DIR for another data folder). Ctrl-C stops it.
 * Tests, in-process: StubServer s = StubServer.start(18080); ... s.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP server and its router: exact paths first, then the longest matching path prefix.
 * Each area of the app's server is one class that installs its paths (UsersApi, AppApi,
 * FilesApi ...) and shares the Store.
 */
public class StubServer {

	public static final int DEFAULT_PORT = 18080;

	private final Store store;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final List<Map.Entry<String, Route>> prefixRoutes = new CopyOnWriteArrayList<Map.Entry<String, Route>>();
	private HttpServer http;
	private ExecutorService pool;

	private StubServer(Store store) {
		this.store = store;
		new UsersApi(store).install(this);
		new AppApi(store).install(this);
		new FilesApi(store).install(this);
		new CommunityApi(store).install(this);
		new YokaApi(store).install(this);
		new PersonApi(store).install(this);
		new MatchApi(store).install(this);
		new GameStatsApi(store).install(this);
		new ImApi(store).install(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with the data folder found by findDataDir. */
	public static StubServer start(int port) throws IOException {
		return start(port, findDataDir());
	}

	public static StubServer start(int port, File dataDir) throws IOException {
		Store store;
		try {
			store = new Store(dataDir);
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot read the RSA private key in " + dataDir, e);
		}
		StubServer server = new StubServer(store);
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.http.setExecutor(server.pool);
		server.http.createContext("/", server::handle);
		server.http.start();
		System.out.println("[stub-server] listening on http://127.0.0.1:" + server.port() + ", data " + dataDir);
		return server;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		System.out.println("[stub-server] stopped");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	/** Answers the path exactly (any method). */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Answers every path that starts with the prefix. */
	public void routePrefix(String prefix, Route route) {
		prefixRoutes.add(new java.util.AbstractMap.SimpleEntry<String, Route>(prefix, route));
	}

	private Route find(String path) {
		Route route = routes.get(path);
		if (route != null) {
			return route;
		}
		String best = null;
		for (Map.Entry<String, Route> entry : prefixRoutes) {
			if (path.startsWith(entry.getKey()) && (best == null || entry.getKey().length() > best.length())) {
				best = entry.getKey();
				route = entry.getValue();
			}
		}
		return route;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		Req req = null;
		try {
			req = new Req(exchange);
			log("--> " + req.method + " " + req.path + describe(req));
			Route route = find(req.path);
			reply = route == null ? Reply.notFound("no such path: " + req.path) : route.handle(req);
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			log("!!! " + (req == null ? exchange.getRequestURI() : req.path) + "\n" + trace);
			reply = Reply.json(500, Reply.fail("500", "server error: " + e));
		}
		log("<-- " + reply.status + " " + reply.logText);
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.getResponseHeaders().set("Cache-Control", "no-cache");
			for (Map.Entry<String, String> header : reply.headers.entrySet()) {
				exchange.getResponseHeaders().set(header.getKey(), header.getValue());
			}
			boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
			exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
			if (!head && reply.body.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			exchange.close();
		}
	}

	private static String describe(Req req) {
		StringBuilder sb = new StringBuilder();
		String session = req.sessionId();
		if (session != null) {
			sb.append("  session=").append(session);
		}
		if (req.header("clientcoords") != null) {
			sb.append("  coords=").append(req.header("clientcoords"));
		}
		if (!req.params.isEmpty()) {
			sb.append("  params={");
			boolean first = true;
			for (Map.Entry<String, String> p : req.params.entrySet()) {
				String v = p.getValue();
				sb.append(first ? "" : ", ").append(p.getKey()).append('=')
						.append(v.length() > 40 ? v.substring(0, 16) + "...(" + v.length() + " chars)" : v);
				first = false;
			}
			sb.append('}');
		}
		for (Map.Entry<String, List<Req.Upload>> f : req.files.entrySet()) {
			for (Req.Upload u : f.getValue()) {
				sb.append("  file ").append(f.getKey()).append('=').append(u.filename)
						.append(" (").append(u.data.length).append(" bytes)");
			}
		}
		return sb.toString();
	}

	private static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	/** The file at a relative path inside dir, or null when absent or outside dir. */
	static File fileUnder(File dir, String relative) throws IOException {
		if (relative == null || relative.isEmpty()) {
			return null;
		}
		File file = new File(dir, relative).getCanonicalFile();
		if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !file.isFile()) {
			return null;
		}
		return file;
	}

	/**
	 * The data folder: the system property stubserver.data, else stubs/server/data found from the
	 * working folder or one of its parents, else the data folder beside this class's sources.
	 */
	public static File findDataDir() {
		String prop = System.getProperty("stubserver.data");
		if (prop != null && !prop.isEmpty()) {
			return new File(prop).getAbsoluteFile();
		}
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File data = new File(dir, "stubs/server/data");
			if (data.isDirectory()) {
				return data;
			}
		}
		return new File("stubs/server/data").getAbsoluteFile();
	}

	/** The port of src/main/assets/ip.properties (found from the working folder up), or DEFAULT_PORT. */
	static int portFromAppSettings() {
		List<File> candidates = new ArrayList<File>();
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			candidates.add(new File(dir, "src/main/assets/ip.properties"));
		}
		candidates.add(new File(findDataDir(), "../../../src/main/assets/ip.properties"));
		for (File file : candidates) {
			if (file.isFile()) {
				Properties props = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					props.load(in);
					return Integer.parseInt(props.getProperty("port", "").trim());
				} catch (IOException | NumberFormatException e) {
					log("cannot read the port from " + file + ": " + e);
				}
			}
		}
		return DEFAULT_PORT;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : portFromAppSettings();
		start(port);
	}
}
