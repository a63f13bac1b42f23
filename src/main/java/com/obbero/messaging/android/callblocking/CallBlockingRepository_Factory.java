/*
 * Dagger factory for CallBlockingRepository. Because the repository needs no dependencies, one
 * shared factory instance serves all callers.
 */
package com.obbero.messaging.android.callblocking;

import dagger.internal.Factory;

public final class CallBlockingRepository_Factory implements Factory<CallBlockingRepository> {
  @Override
  public CallBlockingRepository get() {
    return newInstance();
  }

  public static CallBlockingRepository_Factory create() {
    // The holder class is loaded only on first use, which lazily and thread-safely creates the
    // single factory.
    return InstanceHolder.INSTANCE;
  }

  public static CallBlockingRepository newInstance() {
    return new CallBlockingRepository();
  }

  private static final class InstanceHolder {
    private static final CallBlockingRepository_Factory INSTANCE = new CallBlockingRepository_Factory();
  }
}
