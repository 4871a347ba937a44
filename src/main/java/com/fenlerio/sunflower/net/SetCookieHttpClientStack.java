package com.fenlerio.sunflower.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.toolbox.HttpClientStack;
import com.fenlerio.sunflower.application.SunflowerApp;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * The DefaultHttpClient is static. Its cookie store is shared by every instance of this stack.
 */
public class SetCookieHttpClientStack extends HttpClientStack {
	private static DefaultHttpClient mHttpClient;
	private Context ctx;

	static {

		// Volley runs several network threads on this one client: a pooling manager serves them at once.
		mHttpClient = new DefaultHttpClient(new org.apache.http.impl.conn.PoolingClientConnectionManager());
	}

	public SetCookieHttpClientStack() {
		super(mHttpClient);
		ctx = SunflowerApp.getInstance().getApplicationContext();
		setCookie();

	}

	/**
	 * Adds the stored session id as a JSESSIONID cookie of the server's host to the shared client.
	 */
	public void setCookie() {

		CookieStore cs = mHttpClient.getCookieStore();
		SharedPreferences share = ctx.getSharedPreferences("sunflower",
				Context.MODE_PRIVATE);

		BasicClientCookie2 cookie1 = new BasicClientCookie2("JSESSIONID",share.getString("cookie", ""));
		cookie1.setDomain(Uri.parse(share.getString("ip", "")).getHost());
		cookie1.setPath("/");
		cs.addCookie(cookie1);

	}
}
