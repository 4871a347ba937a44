/*
 * A Volley request that decodes its reply with the charset from the response headers and parses it
 * into a JSONObject for a listener. Its URL is built from an ip and a port read from preferences,
 * followed by the given path. Files given to addFileUpload first pass through
 * ImageCompress.saveFile, and the stored copy is used when it exists. The file and string maps
 * stay in this object until the code that writes the request body reads them through the
 * MultiPartRequest getters.
 */
package com.fenlerio.sunflower.net;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.ui.LoadingDialog;
import com.fenlerio.sunflower.utils.ImageCompress;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多参数Request实现类
 *
 */
public class MultiPartStringRequest extends Request<JSONObject> implements
		MultiPartRequest {

	private static final String Tag = "MultiPartStringRequest";
	private static SharePreferenceUtil spUtil = SharePreferenceUtil
			.getInstance();
	/**
	 * Read once when the class loads, so later changes to the stored ip or port are not seen by
	 * new requests.
	 */
	private static String ip = spUtil.getIp();
	private static String port = spUtil.getPort();
	private LoadingDialog loadingDialog;
	private final Response.Listener<JSONObject> mListener;
	private Map<String, List<File>> fileUploads = new HashMap<String, List<File>>();// 文件map
	private Map<String, String> stringUploads = new HashMap<String, String>();// 参数map
	private Activity activity;

	public MultiPartStringRequest(Activity act, int method, String url,
			Response.Listener<JSONObject> listener,
			Listener<Response.ErrorListener> errorListener) {
		super(method, ip + ":" + port + url, errorListener);
		YKLog.i(Tag, ip + ":" + port + url);

		mListener = listener;
		activity = act;
		// This sets a 10-second timeout and one retry, and the multiplier 1.0 keeps the retry at
		// 10 seconds as well.
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
	}

	@Override
	public void addFileUpload(String param, List<File> lFile) {

		// A null list stores nothing, so the parameter is left out entirely.
		if (lFile != null) {
			List<File> fList = new ArrayList<File>();
			for (File file : lFile) {
				String oldPath = ImageCompress.saveFile(activity, file);
				File newFile = new File(oldPath);
				// Falls back to the original file when no file exists at the returned path.
				if (newFile.exists()) {
					fList.add(newFile);
				} else {
					fList.add(file);
				}
			}
			// A second call with the same param replaces the earlier list rather than adding to
			// it.
			fileUploads.put(param, fList);
			YKLog.i(Tag, fList.toString());
		}

	}

	@Override
	public void addStringUpload(String param, String content) {
		// Again, a repeated param keeps only the last value.
		stringUploads.put(param, content);
	}

	@Override
	public Map<String, List<File>> getFileUploads() {
		YKLog.e(Tag, "106   -----   " + fileUploads.size());
		return fileUploads;
	}

	@Override
	public Map<String, String> getStringUploads() {
		return stringUploads;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> res;
		try {
			// A bad charset or a body that is not JSON turns into a ParseError, which Volley hands
			// to the error listener instead of this listener.
			String parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			res = Response.success(new JSONObject(parsed),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			res = Response.error(new ParseError(e));
		} catch (JSONException je) {
			res = Response.error(new ParseError(je));
		}
		return res;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// With a null listener the parsed reply is silently dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	/**
	 * @return null
	 */
	@Override
	public String getBodyContentType() {
		return null;
	}

}
