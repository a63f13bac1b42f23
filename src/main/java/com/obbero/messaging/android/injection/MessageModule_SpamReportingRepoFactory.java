/*
 * Exposes SpamReportingRepo through Dagger's Factory interface. create() returns one shared
 * factory from a holder class initialized on first access, while each get() builds a new
 * repository through the module and rejects null.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.spam.SpamReportingRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageModule_SpamReportingRepoFactory implements Factory<SpamReportingRepo> {
  @Override
  public SpamReportingRepo get() {
    return spamReportingRepo();
  }

  public static MessageModule_SpamReportingRepoFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpamReportingRepo spamReportingRepo() {
    return Preconditions.checkNotNullFromProvides(MessageModule.spamReportingRepo());
  }

  private static final class InstanceHolder {
    private static final MessageModule_SpamReportingRepoFactory INSTANCE =
        new MessageModule_SpamReportingRepoFactory();
  }
}
