/*
 * Dagger factory for SpamReportingRepo: create returns one shared factory held lazily in
 * InstanceHolder, while get and newInstance build a fresh repo on every call.
 */
package com.obbero.messaging.android.spam;

import dagger.internal.Factory;

public final class SpamReportingRepo_Factory implements Factory<SpamReportingRepo> {
  @Override
  public SpamReportingRepo get() {
    return newInstance();
  }

  public static SpamReportingRepo_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpamReportingRepo newInstance() {
    return new SpamReportingRepo();
  }

  private static final class InstanceHolder {
    private static final SpamReportingRepo_Factory INSTANCE = new SpamReportingRepo_Factory();
  }
}
