package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A parsed request. params holds the query string, a form-encoded body (Volley's POST params)
 * and the text parts of a multipart body, all by name; files holds the file parts of a multipart
 * body. The session id comes from the Authorization header (JsonObjectRequest.setSendCookie) or,
 * for uploads, which carry no headers of their own, from the JSESSIONID cookie.
 */
public class Req {

	/** A file part of a multipart body. */
	public static class Upload {
		public final String name;
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Upload(String name, String filename, String contentType, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final String method;
	public final String path;
	/** Header values by lower-case name (first value only). */
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
	/** Client position from the ClientCoords header ("lng,lat,0"), or null. */
	public final Double lng;
	public final Double lat;
	/** Filled by Store.currentUser once the session is looked up. */
	User user;

	Req(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
		path = exchange.getRequestURI().getPath() == null ? "/" : exchange.getRequestURI().getPath();
		for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
			if (!entry.getValue().isEmpty()) {
				headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().get(0));
			}
		}
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = header("content-type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				parseMultipart(body, boundaryOf(type));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
		Double[] coords = parseCoords(header("clientcoords"));
		lng = coords[0];
		lat = coords[1];
	}

	public String header(String name) {
		return headers.get(name.toLowerCase(Locale.ROOT));
	}

	/** The param, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/**
	 * The param, or def when it is absent, blank or the text "null" (the upload stack writes a
	 * null value as "null").
	 */
	public String param(String name, String def) {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty() || "null".equals(value)) {
			return def;
		}
		return value;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Page p (the param, from 1) of size rows of the list. */
	public <T> List<T> page(List<T> all, int size) {
		int p = Math.max(1, intParam("p", 1));
		List<T> page = new ArrayList<T>();
		for (int i = (p - 1) * size; i < all.size() && i < p * size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** Page p of s rows (both params; s at least 1, defSize when absent). */
	public <T> List<T> paged(List<T> all, int defSize) {
		return page(all, Math.max(1, intParam("s", defSize)));
	}

	/** The first file of the named file part, or null. */
	public Upload file(String name) {
		List<Upload> list = files.get(name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The session id the client sent (the Authorization header, else the first JSESSIONID cookie), or null. */
	public String sessionId() {
		List<String> ids = sessionIds();
		return ids.isEmpty() ? null : ids.get(0);
	}

	/**
	 * Every session id the client sent: the Authorization header, then each JSESSIONID cookie
	 * (the app's cookie store may hold a stale one beside the one this server set).
	 */
	public List<String> sessionIds() {
		List<String> ids = new ArrayList<String>();
		String auth = header("authorization");
		if (auth != null && !auth.trim().isEmpty()) {
			ids.add(auth.trim());
		}
		String cookies = header("cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && "JSESSIONID".equals(pair[0]) && !pair[1].isEmpty()) {
					ids.add(pair[1]);
				}
			}
		}
		return ids;
	}

	/** "http://host:port" as the client addressed this server, for absolute addresses. */
	public String baseUrl(int port) {
		String host = header("host");
		return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
	}

	private void parseForm(String text) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(name, value);
		}
	}

	private static String boundaryOf(String contentType) {
		for (String part : contentType.split(";")) {
			String p = part.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	/**
	 * Splits a multipart/form-data body. The bytes are read as ISO-8859-1 text so that every byte
	 * maps to one char and file contents come back unchanged.
	 */
	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) {
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = all.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (all.startsWith("--", start)) {
				break;
			}
			if (all.startsWith("\r\n", start)) {
				start += 2;
			}
			int next = all.indexOf("\r\n" + delimiter, start);
			if (next < 0) {
				break;
			}
			String part = all.substring(start, next);
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd >= 0) {
				addPart(part.substring(0, headerEnd), part.substring(headerEnd + 4));
			}
			pos = next + 2;
		}
	}

	private void addPart(String partHeaders, String content) {
		String name = null;
		String filename = null;
		String type = null;
		for (String line : partHeaders.split("\r\n")) {
			String lower = line.toLowerCase(Locale.ROOT);
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring("content-type:".length()).trim();
			}
		}
		if (name == null) {
			return;
		}
		byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
		if (filename == null) {
			params.put(name, new String(data, StandardCharsets.UTF_8));
		} else {
			String fname = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			List<Upload> list = files.get(name);
			if (list == null) {
				list = new ArrayList<Upload>();
				files.put(name, list);
			}
			list.add(new Upload(name, fname, type, data));
		}
	}

	private static String attribute(String header, String attr) {
		for (String piece : header.split(";")) {
			String p = piece.trim();
			if (p.startsWith(attr + "=")) {
				String v = p.substring(attr.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static Double[] parseCoords(String value) {
		Double[] result = new Double[2];
		if (value != null) {
			String[] parts = value.split(",");
			if (parts.length >= 2) {
				try {
					result[0] = Double.valueOf(parts[0].trim());
					result[1] = Double.valueOf(parts[1].trim());
				} catch (NumberFormatException e) {
					result[0] = null;
					result[1] = null;
				}
			}
		}
		return result;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return method + " " + path;
	}
}
