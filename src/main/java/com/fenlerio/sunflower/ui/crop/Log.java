/*
 * Sends error messages, with or without a Throwable, to YKLog under one fixed tag.
 */
package com.fenlerio.sunflower.ui.crop;

import com.fenlerio.sunflower.utils.YKLog;

class Log {
  private static final String TAG = "android-crop";

  public static void e(String msg) {

    YKLog.e(TAG, msg);
  }

  public static void e(String msg, Throwable e) {

    YKLog.e(TAG, msg,e);
  }
}
