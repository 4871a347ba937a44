package server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Pictures and other files:
 * <pre>
 * GET /upload/...            files the app uploaded (kept in memory by the Store)
 * GET /static/...            fixed files of the data folder, data/static/...
 * GET /resize/WxH/&lt;path&gt;     the picture at &lt;path&gt; (one of the above) scaled to fit in W x H
 *                            (FrescoUtils.setLimitedBitmapFromYoka); the original when it cannot be decoded
 * </pre>
 * The app shows a picture address as imageIp + address (or ip + ":" + port + address).
 */
public class FilesApi {

	private final Store store;

	public FilesApi(Store store) {
		this.store = store;
	}

	public void install(StubServer server) {
		server.routePrefix("/upload/", this::file);
		server.routePrefix("/static/", this::file);
		server.routePrefix("/resize/", this::resize);
	}

	private Reply file(Req req) throws IOException {
		Reply reply = lookUp(req.path);
		return reply != null ? reply : notFound(req);
	}

	private Reply resize(Req req) throws IOException {
		String rest = req.path.substring("/resize/".length());
		int slash = rest.indexOf('/');
		if (slash < 0) {
			return notFound(req);
		}
		Reply original = lookUp(rest.substring(slash));
		if (original == null) {
			return notFound(req);
		}
		String[] size = rest.substring(0, slash).toLowerCase(Locale.ROOT).split("x");
		int width;
		int height;
		try {
			width = Integer.parseInt(size[0]);
			height = Integer.parseInt(size[1]);
		} catch (RuntimeException e) {
			return original;
		}
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(original.body));
		if (image == null || width <= 0 || height <= 0
				|| (image.getWidth() <= width && image.getHeight() <= height)) {
			return original;
		}
		double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		boolean png = original.contentType.equals("image/png") || original.contentType.equals("image/gif");
		BufferedImage scaled = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, png ? "png" : "jpg", out);
		return Reply.file(200, png ? "image/png" : "image/jpeg", out.toByteArray());
	}

	/** The file at a server address, or null. */
	private Reply lookUp(String path) throws IOException {
		if (path.startsWith("/upload/")) {
			Store.StoredFile stored = store.file(path);
			return stored == null ? null : Reply.file(200, stored.contentType, stored.data);
		}
		if (path.startsWith("/static/")) {
			File file = StubServer.fileUnder(store.dataFile("static"), path.substring("/static/".length()));
			return file == null ? null : Reply.file(200, contentTypeOf(file.getName()), Files.readAllBytes(file.toPath()));
		}
		return null;
	}

	static Reply notFound(Req req) {
		return Reply.notFound("no such file: " + req.path);
	}

	public static String contentTypeOf(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (n.endsWith(".json")) {
			return "application/json; charset=UTF-8";
		} else if (n.endsWith(".html") || n.endsWith(".htm")) {
			return "text/html; charset=UTF-8";
		} else if (n.endsWith(".txt")) {
			return "text/plain; charset=UTF-8";
		}
		return "application/octet-stream";
	}
}
