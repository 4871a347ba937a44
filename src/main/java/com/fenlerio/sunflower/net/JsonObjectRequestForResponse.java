/*
 * Wraps one JsonObjectRequest so a screen gets its result as a Handler message: the constructor
 * optionally shows a loading dialog on the UI thread and then sends the request at once. On
 * success the dialog is dismissed, the request path is added to the reply under url, and a SUCCESS
 * message carrying the JSONObject is sent. On failure the dialog is dismissed, a timeout toast is
 * shown and a FAILED message carrying that text is sent. The handler must be non-null, since both
 * paths post to it.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequestForResponse {

    private Handler handler;
    private JsonObjectRequest request;
    private int mode;
    private String url;
    private Map map;
    /**
     * Values of Message.what; callers tell the two outcomes apart with these.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    private Activity context;
    private boolean isDialogNeeded;
    private LoadingDialog loadingDialog;

    public JsonObjectRequestForResponse(final Activity context, int mode, final String url, final Map map, Handler handler, boolean isDialogNeeded){
        this.map = map;
        this.mode = mode;
        this.url = url;
        this.handler = handler;
        this.context = context;
        this.isDialogNeeded = isDialogNeeded;
        // The dialog appears only with an Activity, isDialogNeeded true, and a non-null map
        // lacking the notLoadingDialog key; its creation is posted to the UI thread while the
        // request is sent right after, from the calling thread.
        if (context != null && isDialogNeeded){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (map != null && !map.containsKey("notLoadingDialog")){
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                        // Login shows a logging-in label and the listed posting or edit paths a
                        // sending label; other paths keep the dialog's default text.
                        if ("/users/login".equals(url)){
                            loadingDialog.setText("正在登录");
                        }else if ("/community/user_news/add".equals(url) || "/community/user_news/comment/write".equals(url)
                                || "/users/fgroup/create".equals(url) || "/users/me/basicinfo/edit".equals(url)
                                || "/users/account/pay_password/update".equals(url) || "/users/account/pay_password/update".equals(url) || "/users/updateLoginPwd".equals(url)){
                            loadingDialog.setText("正在发送");
                        }
                    }
                }
            });
        }
        accessToServerForResult();
    }


    /**
     * Calling this again resends with the same settings, but shows no new dialog, since only the
     * constructor creates one.
     */
    public void accessToServerForResult(){
        request = new JsonObjectRequest(mode, url, map, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                 try {
                    if (context != null && isDialogNeeded){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                YKLog.i("onResponse","run enter");
                                if (loadingDialog != null){
                                    YKLog.i("onResponse","loadingDialog != null");
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }

                            }
                        });
                    }
                    // Tagging the reply with its path lets one handler serving several requests
                    // tell replies apart; a JSONException here is only logged and the message is
                    // still sent.
                    response.put("url", url);
                     YKLog.d(url+"",response.toString() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = SUCCESS;
                msg.obj = response;
                handler.sendMessage(msg);
            }

        }, new Listener<Response.ErrorListener>() {
            @Override
            public void onSuccess(Response.ErrorListener errorListener) {
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                if (context != null && isDialogNeeded){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YKLog.i("onResponse","run enter");
                            if (loadingDialog != null){
                                YKLog.i("onResponse","loadingDialog != null");
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    });
                }
                // Every failure is reported as a network timeout, in the toast and in the FAILED
                // message, whatever the VolleyError says.
                YKLog.d(url + "", "网络超时！");
                if (context != null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "网络超时！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                String temp = "网络超时！";
                Message msg = handler.obtainMessage();
                msg.what = FAILED;
                msg.obj = temp;
                handler.sendMessage(msg);
            }
        });

        //添加cookie
        request.setSendCookie();
        // Headers are set before queueing because Volley reads them when the request runs; this
        // policy replaces the constructor's 10 seconds with 5 seconds and one retry.
        request.setRetryPolicy( new DefaultRetryPolicy( 5000, 1, 1.0F));
        RequestManager.getRequestQueue().add(request);
    }
}
