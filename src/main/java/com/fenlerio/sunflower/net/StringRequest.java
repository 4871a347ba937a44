/*
 * Wraps a Volley request whose result is the response body as a String. Unless the method code is
 * 1 (Volley's POST), the constructor adds the parameter map to the URL as a query string. It also
 * keeps the map so that getParams can supply it for the body. Headers come only from
 * setSendCookie, which must run before the request is queued; otherwise getHeaders returns an
 * empty map.
 */
package com.fenlerio.sunflower.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StringRequest extends Request<String> {
	private Map<String,String> sendHeader = new HashMap<String,String>(1);
	
	private static String  UserAgent="Mozilla/5.0 (Windows NT 6.1; WOW64; rv:39.0) Gecko/20100101 Firefox/39.0";
	private Map<String, String> mMap;
	private Response.Listener<String> mListener;
	private String mHeader;
	public String cookieFromResponse;

	public StringRequest(int method, String url, Map map,
			Response.Listener<String> listener, Listener<Response.ErrorListener> errorListener) {
		// The query string must exist before super runs, so dealWithParam is static.
		super(method, url + dealWithParam(method, map), errorListener);
		YKLog.e("StringRequest", url+dealWithParam(method, map));
		this.mListener = listener;
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() {
		YKLog.i("param",""+mMap.toString());
		return mMap;
	}
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> stringResponse = null;
		try {
			// Decodes using the charset named in the response headers; an unsupported name throws
			// and becomes a ParseError instead of a result.
			String str = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));

			stringResponse = Response.success(str,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			stringResponse = Response.error(new ParseError(e));
		}

		return stringResponse;

	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);

	}
	/**
	 * 返回通过setSendCookie设置的请求头
	 */
	@Override
	public Map<String, String> getHeaders() {
		return sendHeader;
	}
	
	/**
	 * The argument is stored as the Referer header, not as a cookie; the other two entries are the
	 * same on every call.
	 */
	public void setSendCookie(String cookie) {
		sendHeader .put("content", "text/html; charset=utf-8");
		sendHeader.put("Referer", cookie);
		sendHeader.put("User-Agent", UserAgent);
		
	}
	/**
	 * For method 0 and map {a=1, b=2}, the loop builds ?a=1&b=2& and the substring drops the
	 * trailing &, giving ?a=1&b=2; pairs follow the map's key order.
	 */
	private static String dealWithParam(int method, Map<String, String> map) {
		YKLog.i("enter","dealWithParam");
		// 方法1不拼接查询参数
		if (1 == method) {
			
			YKLog.i("mode",""+method);
			return "";
		}
		if (map == null||map.size()==0) {
			return "";
		}
		String url = "?";
		Set<String> keySet = map.keySet();
		for (String str : keySet) {
			String temp = map.get(str);
			url += str + "=" + temp + "&";
		}

		return url.substring(0, url.length() - 1);
	}
}
