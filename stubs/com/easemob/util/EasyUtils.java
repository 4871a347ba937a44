// Stand-in for the IM SDK's com.easemob.util.EasyUtils (small Android helpers).
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class EasyUtils {

	/**
	 * True when this app's process is a foreground process (it shows an activity the user sees).
	 */
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		int pid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == pid || context.getPackageName().equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
