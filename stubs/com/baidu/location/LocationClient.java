// Stand-in for the location SDK's com.baidu.location.LocationClient (the SDK is served by no registry).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers fixes to its registered listeners on the main looper: once soon after {@link #start()},
 * then again every scan span milliseconds until {@link #stop()}. The position comes from the system
 * properties "sunflower.lat" and "sunflower.lng" when they are set, else from a fixed point
 * (39.915, 116.404).
 */
public class LocationClient {

	private static final double DEFAULT_LAT = 39.915;
	private static final double DEFAULT_LNG = 116.404;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(
					coordinate("sunflower.lat", DEFAULT_LAT),
					coordinate("sunflower.lng", DEFAULT_LNG));
			// A copy, so a listener may unregister itself while being told.
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			int span = option.getScanSpan();
			if (started && span > 0) {
				handler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	private static double coordinate(String property, double fallback) {
		String value = System.getProperty(property);
		return value != null ? Double.parseDouble(value) : fallback;
	}
}
