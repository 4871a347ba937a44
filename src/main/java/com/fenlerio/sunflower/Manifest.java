/*
 * Declares the app's custom permission name as a compile-time string constant.
 */
package com.fenlerio.sunflower;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenlerio.sunflower.permission.JPUSH_MESSAGE";
  }
}
