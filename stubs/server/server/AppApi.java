package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * App updates:
 * <pre>
 * GET /app_version        rows[{latestVersion, dlUrl, des[], forceUpdate}] (personCenter/entity/UpdateInfo,
 *                         read by main/WelcomeActivity and personCenter/activity/UpdateVersion)
 * GET /download/&lt;file&gt;   a package of data/app/, with Range support (the downloader resumes with "bytes=N-")
 * </pre>
 * Settings: data/app_version.properties. With no package set (or its file missing) the reply names
 * the app's own version, so no update is offered. A test may offer a package instead with
 * {@code AppApi.of(store).offer(versionName, bytes)} (null bytes: back to the settings).
 */
public class AppApi {

	private static final String OFFERED = "offered.apk";

	private final Store store;
	private StubServer server;
	private volatile String offeredVersion;
	private volatile byte[] offeredPackage;
	private volatile boolean offeredForce;

	public AppApi(Store store) {
		this.store = store;
		store.addArea(this);
	}

	public static AppApi of(Store store) {
		return store.area(AppApi.class);
	}

	/** Offers the package as version versionName at /download/offered.apk; null data withdraws it. */
	public void offer(String versionName, byte[] data) {
		offer(versionName, data, false);
	}

	/** As offer(versionName, data), the reply marking the update forced when force is true. */
	public void offer(String versionName, byte[] data, boolean force) {
		offeredVersion = versionName;
		offeredPackage = data;
		offeredForce = force;
	}

	public void install(StubServer server) {
		this.server = server;
		server.route("/app_version", this::appVersion);
		server.routePrefix("/download/", this::download);
	}

	private Reply appVersion(Req req) throws IOException {
		Properties props = new Properties();
		File settings = store.dataFile("app_version.properties");
		if (settings.isFile()) {
			try (Reader reader = Files.newBufferedReader(settings.toPath(), StandardCharsets.UTF_8)) {
				props.load(reader);
			}
		}
		String apk = props.getProperty("apk.file", "").trim();
		boolean offered = !apk.isEmpty() && StubServer.fileUnder(store.dataFile("app"), apk) != null;
		if (!apk.isEmpty() && !offered) {
			System.out.println("[stub-server] app_version: data/app/" + apk + " is missing, no update offered");
		}
		JsonObject row = new JsonObject();
		JsonArray des = new JsonArray();
		if (offeredPackage != null) {
			row.addProperty("latestVersion", offeredVersion);
			row.addProperty("dlUrl", req.baseUrl(server.port()) + "/download/" + OFFERED);
			des.add("新版本");
			row.add("des", des);
			row.addProperty("forceUpdate", offeredForce ? "true" : "false");
		} else if (offered) {
			row.addProperty("latestVersion", props.getProperty("apk.versionName", "").trim());
			row.addProperty("dlUrl", req.baseUrl(server.port()) + "/download/" + apk);
			for (String line : props.getProperty("apk.des", "").split("\\|")) {
				des.add(line.trim());
			}
			row.add("des", des);
			row.addProperty("forceUpdate", "true".equals(props.getProperty("apk.forceUpdate", "false").trim()) ? "true" : "false");
		} else {
			row.addProperty("latestVersion", props.getProperty("versionName", "1.0").trim());
			row.addProperty("dlUrl", "");
			des.add(props.getProperty("des", "当前已是最新版本").trim());
			row.add("des", des);
			row.addProperty("forceUpdate", "false");
		}
		return Reply.json(Reply.withRows(Reply.ok(), row));
	}

	private Reply download(Req req) throws IOException {
		String name = req.path.substring("/download/".length());
		byte[] offered = offeredPackage;
		File file = offered != null && OFFERED.equals(name) ? new File(OFFERED) : StubServer.fileUnder(store.dataFile("app"), name);
		if (file == null) {
			return FilesApi.notFound(req);
		}
		byte[] data = offered != null && OFFERED.equals(name) ? offered : Files.readAllBytes(file.toPath());
		String type = FilesApi.contentTypeOf(file.getName());
		String range = req.header("range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			long from;
			try {
				from = Long.parseLong(range.substring("bytes=".length(), range.length() - 1).trim());
			} catch (NumberFormatException e) {
				from = 0;
			}
			if (from >= data.length) {
				return Reply.file(416, type, new byte[0]).header("Content-Range", "bytes */" + data.length);
			}
			byte[] part = new byte[data.length - (int) from];
			System.arraycopy(data, (int) from, part, 0, part.length);
			return Reply.file(206, type, part)
					.header("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		return Reply.file(200, type, data).header("Accept-Ranges", "bytes");
	}
}
