/*
 * An activity that only inflates member_nearby_blacklist; its constants provide an intent key and
 * three purpose codes. getPicFromServer sends a GET to the given url with map as parameters, with
 * cookies enabled, through the shared RequestManager queue. Its response and success callbacks are
 * empty, and the error callback only calls the superclass, so a reply changes nothing in this
 * activity.
 */
package com.fenlerio.sunflower.personCenter.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.net.JsonObjectRequest;
import com.fenlerio.sunflower.net.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class NearbyOrblacklistItemActivity extends BaseActivity {
	// 跳转时所需的KEY
	public final static String GOFORINTENT = "nearby_blacklist_details";

	// ---------------
	// 调用用途
	// ---------------
	public final static int PERSON_INFORMATION = 1;
	public final static int PERSON_NEARBY = 2;
	public final static int PERSON_BLACKLIST = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_nearby_blacklist);
	}

	public void customLayout() {

	}

	/** 从服务器获取图片 */
	public void getPicFromServer(String url, Map map) {
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url, map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Listener<Response.ErrorListener>() {

					@Override
					public void onError(VolleyError e) {
						super.onError(e);
					}

					@Override
					public void onSuccess(Response.ErrorListener data) {

					}
				});
		// Turns on sending cookies for this request before it is queued.
		request.setSendCookie();
		RequestManager.getRequestQueue().add(request);
	}
}
