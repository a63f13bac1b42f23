/*
 * Creates MessageDetailViewModel instances for Dagger from two providers. get asks each provider
 * for a value on every call and passes the results to newInstance, which calls the constructor
 * directly. create only wraps the given providers. The argument order, spam reporting manager
 * first and message list manager second, must match the view model's constructor.
 */
package com.obbero.messaging.android.holo.messagelist;

import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.spam.SpamReportingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageDetailViewModel_Factory implements Factory<MessageDetailViewModel> {
  private final Provider<SpamReportingManager> spamReportingManagerProvider;

  private final Provider<MessageListManager> messageListManagerProvider;

  public MessageDetailViewModel_Factory(Provider<SpamReportingManager> spamReportingManagerProvider,
      Provider<MessageListManager> messageListManagerProvider) {
    this.spamReportingManagerProvider = spamReportingManagerProvider;
    this.messageListManagerProvider = messageListManagerProvider;
  }

  @Override
  public MessageDetailViewModel get() {
    return newInstance(spamReportingManagerProvider.get(), messageListManagerProvider.get());
  }

  public static MessageDetailViewModel_Factory create(
      Provider<SpamReportingManager> spamReportingManagerProvider,
      Provider<MessageListManager> messageListManagerProvider) {
    return new MessageDetailViewModel_Factory(spamReportingManagerProvider, messageListManagerProvider);
  }

  public static MessageDetailViewModel newInstance(SpamReportingManager spamReportingManager,
      MessageListManager messageListManager) {
    return new MessageDetailViewModel(spamReportingManager, messageListManager);
  }
}
