/*
 * Creates HmCliGreetingWithContactManager, which needs no dependencies. get() returns a new
 * manager on each call, while create always hands out the one factory instance kept in the nested
 * holder class.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import dagger.internal.Factory;

public final class HmCliGreetingWithContactManager_Factory implements Factory<HmCliGreetingWithContactManager> {
  @Override
  public HmCliGreetingWithContactManager get() {
    return newInstance();
  }

  public static HmCliGreetingWithContactManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HmCliGreetingWithContactManager newInstance() {
    return new HmCliGreetingWithContactManager();
  }

  private static final class InstanceHolder {
    private static final HmCliGreetingWithContactManager_Factory INSTANCE = new HmCliGreetingWithContactManager_Factory();
  }
}
