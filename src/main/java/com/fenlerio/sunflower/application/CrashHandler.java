/*
 * Writes a report of each uncaught exception to a log file, then hands the exception to the
 * handler that was the default when this object was built. That way the usual crash handling still
 * runs once the report is on disk. The report holds the time, thread name, app version, device
 * model and Android release, followed by the stack trace.
 */
package com.fenlerio.sunflower.application;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃信息写入应用 files 目录下的 crash 文件夹，再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String Tag = "CrashHandler";
	private Context mContext;
	// The handler installed before this one (the system default), taken when this is built.
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before delegating because the previous handler may end the
		// process. Any failure inside saveCrashInfo is caught there, so the delegation is still
		// reached.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存崩溃日志，文件名为 crash-时间.log
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		FileOutputStream fos = null;
		try {
			// The same second-resolution timestamp goes into both the report and the file name, so
			// a second crash within the same second writes over that file.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			printWriter.println("time=" + time);
			printWriter.println("thread=" + thread.getName());
			printWriter.println("versionName=" + SunflowerApp.getVersionName());
			printWriter.println("model=" + Build.MODEL);
			printWriter.println("release=" + Build.VERSION.RELEASE);
			ex.printStackTrace(printWriter);
			printWriter.close();

			File dir = new File(mContext.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(writer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			// A failure while building or writing the report is only printed.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
