package com.fenlerio.sunflower;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
