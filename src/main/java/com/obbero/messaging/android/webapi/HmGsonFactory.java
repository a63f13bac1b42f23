package com.obbero.messaging.android.webapi;

import com.google.gson.Gson;

/**
 * Provides singleton access to a GSON object
 */
public class HmGsonFactory {
  private HmGsonFactory() {
    //Not required
  }

  /**
   * Gson instances are thread-safe, so one shared instance serves all callers.
   */
  private static final Gson INSTANCE = new Gson();

  public static Gson instance() {
    return INSTANCE;
  }
}
