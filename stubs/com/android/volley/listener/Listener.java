// Stand-in for com.android.volley.listener.Listener, from a Volley fork that no registry serves (stock Volley
// has no com.android.volley.listener package).
package com.android.volley.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An error listener that hands a request's failure to {@link #onError(VolleyError)}.
 */
public abstract class Listener<T> implements Response.ErrorListener {

	public abstract void onSuccess(T response);

	public void onError(VolleyError error) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		onError(error);
	}
}
