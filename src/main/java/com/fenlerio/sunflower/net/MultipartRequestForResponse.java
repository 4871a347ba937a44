/*
 * Sends one multipart request per instance and reports the JSON reply to a Handler. The
 * constructor stores its arguments, shows a loading dialog on the UI thread when an Activity is
 * given, and then calls accessToServerForResult. That method builds a MultiPartStringRequest,
 * shortens its retry policy, copies in every file list and string field, and adds it to the
 * multipart queue. On success the dialog is dismissed, the api path is added to the reply under
 * "url", and the reply is posted as SUCCESS. On failure the dialog is dismissed and a timeout
 * toast is shown, but the handler receives no message.
 */
package com.fenlerio.sunflower.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.ui.LoadingDialog;
import com.fenlerio.sunflower.utils.YKLog;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传请求
 * 
 */
public class MultipartRequestForResponse {

	private static final String Tag = "MultipartRequestForResponse";
	/**
	 * msg.what for a successful reply, with the JSONObject carried in msg.obj.
	 */
	public static final int SUCCESS = 0;
	private String url;
	/**
	 * Passed to MultiPartStringRequest as its Volley HTTP method code.
	 */
	private int mode;
	private Handler handler;
	private Activity context;
	private Map<String, String> stringMap;
	private Map<String, List<File>> fileMap;
	private MultiPartStringRequest request;
	private LoadingDialog loadingDialog;
	
	public MultipartRequestForResponse(Activity context, int mode,
			String api, Map<String, List<File>> fileMap,
			Map<String, String> stringmap, Handler handler) {
		
		this.stringMap = stringmap;
		this.fileMap = fileMap;
		this.mode = mode;
		this.url = api;
		this.handler = handler;
        this.context = context;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadingDialog = new LoadingDialog(context);
					loadingDialog.show();
					// For these three api paths, the dialog shows the sending text instead of its
					// default.
					if("/community/user_news/add".equals(api) || "/users/fgroup/create".equals(api)|| "/users/me/basicinfo/edit".equals(api)){
						loadingDialog.setText("正在发送");
					}
					
				}
			});
		}
            	
		// The request is queued from within the constructor, so the maps must be complete before
		// construction.
		accessToServerForResult();
	}
	
	public void accessToServerForResult() {
		request = new MultiPartStringRequest(context, mode, url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							if (context != null) {
								context.runOnUiThread(new Runnable() {
		
									@Override
									public void run() {
										YKLog.i("onResponse", "run enter");
										if (loadingDialog != null) {
											YKLog.i("onResponse", "loadingDialog != null");
											loadingDialog.dismiss();
											loadingDialog = null;
										}
									}
								});
							}
							// Adding the api path to the reply lets one shared handler tell which
							// endpoint answered.
							jsonObject.put("url", url);
							YKLog.d("" + url, "" + jsonObject.toString());

							Message msg = handler.obtainMessage();
							msg.what = SUCCESS;
							msg.obj = jsonObject;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onSuccess(Response.ErrorListener p) {
					}

					@Override
					public void onError(VolleyError arg0) {
						super.onError(arg0);
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
								}
							});
						}
						YKLog.d("" + url, "网络超时！" + arg0.getMessage());
						if (context != null) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(context, "网络超时！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
		// This replaces the 10-second policy that the request constructor set with a 5-second
		// timeout and one retry.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		if (fileMap != null) {
			for (Map.Entry<String, List<File>> entry : fileMap.entrySet()) {
				// Each list goes through addFileUpload, so every file is compressed here, before
				// queuing; null maps are skipped.
				request.addFileUpload(entry.getKey(), entry.getValue());
			}
		}
		if (stringMap != null) {
			for (Map.Entry<String, String> entry : stringMap.entrySet()) {
				request.addStringUpload(entry.getKey(), entry.getValue());
			}
		}
		RequestManager.getMultiPartQueue().add(request);
	}
	
}
