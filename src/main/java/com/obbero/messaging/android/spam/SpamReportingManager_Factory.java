/*
 * Dagger factory that builds a SpamReportingManager, asking the repo provider for a
 * SpamReportingRepo on every get call, so whether repos are shared depends on that provider.
 */
package com.obbero.messaging.android.spam;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpamReportingManager_Factory implements Factory<SpamReportingManager> {
  private final Provider<SpamReportingRepo> spamReportingRepoProvider;

  public SpamReportingManager_Factory(Provider<SpamReportingRepo> spamReportingRepoProvider) {
    this.spamReportingRepoProvider = spamReportingRepoProvider;
  }

  @Override
  public SpamReportingManager get() {
    return newInstance(spamReportingRepoProvider.get());
  }

  public static SpamReportingManager_Factory create(
      Provider<SpamReportingRepo> spamReportingRepoProvider) {
    return new SpamReportingManager_Factory(spamReportingRepoProvider);
  }

  /**
   * Builds a manager directly from an already obtained repo, without a provider.
   */
  public static SpamReportingManager newInstance(SpamReportingRepo spamReportingRepo) {
    return new SpamReportingManager(spamReportingRepo);
  }
}
