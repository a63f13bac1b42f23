/*
 * Dagger factory that builds MessageListViewModel from a MessageListManager provider and a
 * SpamReportingManager provider. get() asks both providers on every call and passes the results
 * through newInstance(), which callers can also use directly with dependencies they already have;
 * create() only wraps the providers. Each get() constructs a new view model, so any reuse of an
 * instance is up to the caller of get().
 */
package com.obbero.messaging.android.messagelist.viewmodel;

import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.spam.SpamReportingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListViewModel_Factory implements Factory<MessageListViewModel> {
  private final Provider<MessageListManager> messageListManagerProvider;

  private final Provider<SpamReportingManager> spamReportingManagerProvider;

  public MessageListViewModel_Factory(Provider<MessageListManager> messageListManagerProvider,
      Provider<SpamReportingManager> spamReportingManagerProvider) {
    this.messageListManagerProvider = messageListManagerProvider;
    this.spamReportingManagerProvider = spamReportingManagerProvider;
  }

  @Override
  public MessageListViewModel get() {
    return newInstance(messageListManagerProvider.get(), spamReportingManagerProvider.get());
  }

  public static MessageListViewModel_Factory create(
      Provider<MessageListManager> messageListManagerProvider,
      Provider<SpamReportingManager> spamReportingManagerProvider) {
    return new MessageListViewModel_Factory(messageListManagerProvider, spamReportingManagerProvider);
  }

  public static MessageListViewModel newInstance(MessageListManager messageListManager,
      SpamReportingManager spamReportingManager) {
    return new MessageListViewModel(messageListManager, spamReportingManager);
  }
}
