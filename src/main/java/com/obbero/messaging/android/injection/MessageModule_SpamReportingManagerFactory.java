/*
 * Adapts MessageModule.spamReportingManager to Dagger's Factory interface. It keeps one provider
 * for the spam reporting repository. Each get() resolves a repository and passes it to the static
 * method, which builds the manager through the module and rejects null.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.spam.SpamReportingManager;
import com.obbero.messaging.android.spam.SpamReportingRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageModule_SpamReportingManagerFactory implements Factory<SpamReportingManager> {
  private final Provider<SpamReportingRepo> spamReportingRepoProvider;

  public MessageModule_SpamReportingManagerFactory(
      Provider<SpamReportingRepo> spamReportingRepoProvider) {
    this.spamReportingRepoProvider = spamReportingRepoProvider;
  }

  @Override
  public SpamReportingManager get() {
    // The repository provider is queried on each call, so managers do not share a repository
    // through this factory.
    return spamReportingManager(spamReportingRepoProvider.get());
  }

  public static MessageModule_SpamReportingManagerFactory create(
      Provider<SpamReportingRepo> spamReportingRepoProvider) {
    return new MessageModule_SpamReportingManagerFactory(spamReportingRepoProvider);
  }

  public static SpamReportingManager spamReportingManager(SpamReportingRepo spamReportingRepo) {
    return Preconditions.checkNotNullFromProvides(MessageModule.spamReportingManager(spamReportingRepo));
  }
}
