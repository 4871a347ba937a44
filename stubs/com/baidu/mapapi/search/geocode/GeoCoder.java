// Stand-in for the map SDK's com.baidu.mapapi.search.geocode.GeoCoder (the SDK is served by no registry).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Answers reverse-geocode requests without a server. The reply comes later on the main looper, to
 * the listener set at that time, and carries an address made from the coordinates. The SDK's
 * addresses run province, city, district, and callers cut the city out at "市", so the text here
 * ends in "市": "纬度39.915000经度116.404000市".
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng location = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
				String.format(Locale.US, "纬度%.6f经度%.6f市", location.latitude, location.longitude),
				location);
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/**
	 * Drops the listener and any reply not yet delivered.
	 */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
