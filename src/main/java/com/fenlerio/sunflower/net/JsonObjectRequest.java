/*
 * Builds a Volley request to the stored server ip and port plus a path, sending GET parameters in
 * the query string or POST parameters as the form body, and parses the reply into a JSONObject.
 * parseNetworkResponse passes the body through readResponseData to undo gzip and saves the first
 * Set-Cookie value to preferences before building the result. sendHeader stays empty until
 * setSendCookie runs, so that call must come before the request is queued.
 */
package com.fenlerio.sunflower.net;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;
	private String mHeader;
	public String cookieFromResponse;
	/**
	 * Read once at class initialization, so later changes to the stored ip or port do not reach
	 * new requests.
	 */
	private static SharePreferenceUtil spUtil = SharePreferenceUtil
			.getInstance();
	private static String ip = spUtil.getIp();
	private static String port = spUtil.getPort();
	private Map<String, String> sendHeader = new HashMap<String, String>(1);

	public JsonObjectRequest(int mode, String url, Map map,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The final URL is ip + ":" + port + path, plus a query string for non-POST modes.
		// A space in a path (the WOW lookup's "/game/chara/info/wow ") is sent escaped, as a URL needs.
		super(mode, (ip + ":" + port + url).replace(" ", "%20") + dealWithParam(mode, map),
				errorListener);
		YKLog.i("ip:port", ip + ":" + port + url + dealWithParam(mode, map));
		mListener = listener;
		mMap = map;
		// 10 second timeout and one retry with multiplier 1.0; JsonObjectRequestForResponse later
		// replaces this policy.
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
	}

	// POST携带的数据
	@Override
	protected Map<String, String> getParams() {
		if (mMap != null) {
			YKLog.i("param", "" + mMap.toString());
		} else {
			YKLog.i("param", "null param");
		}
		// For POST this map becomes the form body; for other modes dealWithParam already put it in
		// the URL.
		return mMap;
	}

	// 回调JSONObejct对象
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result = null;
		try {
			String jsonString = new String(readResponseData(response),
					HttpHeaderParser.parseCharset(response.headers));
			mHeader = response.headers.toString();
			YKLog.d("JsonObjectRequest", "get headers in parseNetworkResponse "
					+ mHeader);

			// 从响应头中取出cookie并保存
			Pattern pattern = Pattern.compile("Set-Cookie.*?;");
			// mHeader reads like {Set-Cookie=sid=42; Path=/, ...}: the lazy match ends at the
			// first semicolon, and substring(11, length-1) drops the eleven-character Set-Cookie=
			// prefix and that semicolon, leaving sid=42.
			Matcher m = pattern.matcher(mHeader);
			if (m.find()) {
				cookieFromResponse = m.group();
				cookieFromResponse = cookieFromResponse.substring(11,
						cookieFromResponse.length() - 1);
				spUtil.setRegisterCookie(cookieFromResponse);
			}

			// A body that is not a JSON object, or an unsupported charset, becomes a ParseError
			// instead of a success.
			result = Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	// 回调结果，解析后的JSONObject即response
	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() {
		return sendHeader;
	}

	/**
	 * Authorization carries the stored cookie, ClientCoords is longitude,latitude,0, and Mobiles
	 * is Android;MODEL;RELEASE;versionName from setUserAgent.
	 */
	public void setSendCookie() {
		sendHeader.put("Authorization", SharePreferenceUtil.getInstance()
				.getCookie());
		sendHeader.put("ClientCoords", SunflowerApp.getLng() + ","
				+ SunflowerApp.getLat() + "," + 0);
		sendHeader.put("Mobiles", setUserAgent());
		YKLog.e("Mobiles", setUserAgent());
	}

	private String setUserAgent() {
		String userAgent = "Android;" + android.os.Build.MODEL + ";"
				+ android.os.Build.VERSION.RELEASE + ";"
				+ SunflowerApp.getVersionName();
		return userAgent;
	}

	/**
	 * GET或 POST，拼出最终的url
	 * 
	 * @param mode：GET或者POST
	 * @param map：携带的内容
	 */
	private static String dealWithParam(int mode, Map<String, String> map) {
		// Example: GET with {a=1, b=x y} gives ?a=1&b=x+y&, trailing ampersand kept, pairs in key
		// iteration order; POST, a null map or an empty map give an empty string.
		String paramResult = "";
		if (Request.Method.POST == mode) {
			paramResult = "";
		} else {
			if (map == null || map.size() == 0) {
				paramResult = "";
			} else {
				paramResult += "?";
				Set<String> set = map.keySet();
				try {
					for (String key : set) {
						String value = map.get(key);
						paramResult += key + "=" + URLEncoder.encode(value, "utf-8")
								+ "&";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return paramResult;
	}

	private byte[] readResponseData(NetworkResponse response) {
		byte[] repData = response.data;
		// Only the exact lower-case value gzip is decompressed, in 4096-byte chunks; other
		// encodings pass through.
		String contentEncoding = response.headers.get("Content-Encoding");
		YKLog.e("TINFO", "contentEncoding:" + contentEncoding);
		if (contentEncoding != null && contentEncoding.equals("gzip")) {
			try {
				GZIPInputStream gzipIn = new GZIPInputStream(
						new ByteArrayInputStream(repData));
				try {
					ByteArrayBuffer baos = new ByteArrayBuffer(4096);
					byte[] buffer = new byte[4096];
					int len = 0;
					while ((len = gzipIn.read(buffer)) != -1) {
						baos.append(buffer, 0, len);
					}
					repData = baos.toByteArray();
				} finally {
					gzipIn.close();
				}
			} catch (IOException e) {
			}
		}
		// If decompression threw, repData was never reassigned, so the original compressed bytes
		// come back.
		return repData;
	}
}
