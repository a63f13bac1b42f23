package com.obbero.messaging.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obbero.messaging.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 152;
  public static final String VERSION_NAME = "5.3.6";
  public static final String SERVER_CONTEXT = "";
  public static final String SERVER_URL = System.getProperty("obbero.server.url", "https://api.service.example");
}
