package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A reply of the stand-in server: status, content type, body and extra headers, plus the JSON
 * shapes the app reads. Every JSON reply carries "ret" as a string ("0" = success; the screens
 * compare it with "0".equals(json.get("ret"))) and "msg", the text the screens show on failure.
 */
public class Reply {

	/** Success. */
	public static final String RET_OK = "0";
	/** The request was refused (wrong password, used phone number, bad captcha ...); see msg. */
	public static final String RET_FAIL = "1";
	/** No session, or the session has ended: the user has to log in again. */
	public static final String RET_NO_SESSION = "-1";

	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	public final int status;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** What the request log prints for this reply (the JSON text, or a short note for files). */
	final String logText;

	public Reply(int status, String contentType, byte[] body, String logText) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
		this.logText = logText;
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public static Reply json(JsonObject json) {
		return json(200, json);
	}

	public static Reply json(int status, JsonObject json) {
		String text = GSON.toJson(json);
		return new Reply(status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), text);
	}

	public static Reply file(int status, String contentType, byte[] data) {
		return new Reply(status, contentType, data, contentType + ", " + data.length + " bytes");
	}

	/** {"ret":"0","msg":"OK"}, to add the path's own keys to. */
	public static JsonObject ok() {
		return ok("OK");
	}

	public static JsonObject ok(String msg) {
		return fail(RET_OK, msg);
	}

	/** {"ret":ret,"msg":msg} (any ret, also RET_OK). */
	public static JsonObject fail(String ret, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("ret", ret);
		json.addProperty("msg", msg);
		return json;
	}

	public static JsonObject fail(String msg) {
		return fail(RET_FAIL, msg);
	}

	/** The reply to a path that needs a session when the request has none (or an ended one). */
	public static JsonObject noSession() {
		return fail(RET_NO_SESSION, "登录已失效，请重新登录");
	}

	/** A 404 reply with the text. */
	public static Reply notFound(String msg) {
		return json(404, fail("404", msg));
	}

	/** ok() with the rows. */
	public static JsonObject okRows(JsonElement... rows) {
		return withRows(ok(), rows);
	}

	/** ok() with the rows of the list (or array). */
	public static JsonObject okRowList(Iterable<? extends JsonElement> rows) {
		return withRowList(ok(), rows);
	}

	/** Puts the rows of the list (or array) under "rows". */
	public static JsonObject withRowList(JsonObject json, Iterable<? extends JsonElement> rows) {
		JsonArray array = new JsonArray();
		for (JsonElement row : rows) {
			array.add(row);
		}
		json.add("rows", array);
		return json;
	}

	/** The texts as a JSON array. */
	public static JsonArray strings(Iterable<String> texts) {
		JsonArray array = new JsonArray();
		for (String text : texts) {
			array.add(text);
		}
		return array;
	}

	/** The time as the rows carry it, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	/** Puts the rows under "rows", the list key the app reads. */
	public static JsonObject withRows(JsonObject json, JsonElement... rows) {
		JsonArray array = new JsonArray();
		for (JsonElement row : rows) {
			array.add(row);
		}
		json.add("rows", array);
		return json;
	}
}
