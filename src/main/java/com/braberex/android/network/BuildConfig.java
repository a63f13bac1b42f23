package com.braberex.android.network;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.braberex.android.network";
  public static final String BUILD_TYPE = "debug";
}
