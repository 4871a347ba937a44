/*
 * Listens for connectivity broadcasts, logs the mobile and Wi-Fi states, and shows a toast when
 * the device is on mobile data without Wi-Fi while the app is in the foreground.
 */
package com.fenlerio.sunflower.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.easemob.util.EasyUtils;
import com.fenlerio.sunflower.utils.YKLog;

/**
 * 监听网络连接状况
 */
public class ConnnectChangeReceiver extends BroadcastReceiver {

	private static final String Tag = "ConnnectChangeReceiver";
	/**
	 * Starts true and is set true again whenever Wi-Fi is connected; it is cleared after the
	 * toast, so this receiver instance does not repeat the toast until Wi-Fi comes back.
	 */
	private boolean wifiIsConnected = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, such as a null NetworkInfo on a device without one of the two types, is
		// only printed.
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeInfo = manager.getActiveNetworkInfo();
			// With no active network nothing is shown or logged.
			if(activeInfo!=null){
				if (wifiInfo.isConnected()) {
					wifiIsConnected = true;
				}
				if (mobileInfo.isConnected() && !wifiInfo.isConnected() && wifiIsConnected && EasyUtils.isAppRunningForeground(context)) {
					wifiIsConnected = false;
					Toast.makeText(context, "当前已经切换为手机网络", Toast.LENGTH_SHORT).show();
				}
				YKLog.i(Tag, "mobileInfo.isConnected: " + mobileInfo.isConnected() 
						+ "\nmobileInfo.isAvailable: " + mobileInfo.isAvailable() + "" 
						+ wifiInfo.isConnected() + "\nwifiInfo.isAvailable: " 
						+ wifiInfo.isAvailable() + "\nactive: " + activeInfo.getTypeName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
