/*
 * Builds HmBlockedCallerListViewModel from four providers, one per constructor argument. get()
 * asks every provider for a value on each call, in constructor order (spam reporting, message
 * list, greeting manager, call blocking). It then passes them to newInstance, so each call creates
 * a new view model, and that view model's constructor starts its own loads. The constructor and
 * create only store the providers. newInstance lets a caller that already holds the four
 * dependencies build the view model without providers.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import com.obbero.messaging.android.callblocking.CallBlockingManager;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.spam.SpamReportingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HmBlockedCallerListViewModel_Factory implements Factory<HmBlockedCallerListViewModel> {
  private final Provider<SpamReportingManager> spamReportingManagerProvider;

  private final Provider<MessageListManager> messageListManagerProvider;

  private final Provider<HmCliGreetingWithContactManager> hmCliGreetingWithContactManagerProvider;

  private final Provider<CallBlockingManager> callBlockingManagerProvider;

  public HmBlockedCallerListViewModel_Factory(
      Provider<SpamReportingManager> spamReportingManagerProvider,
      Provider<MessageListManager> messageListManagerProvider,
      Provider<HmCliGreetingWithContactManager> hmCliGreetingWithContactManagerProvider,
      Provider<CallBlockingManager> callBlockingManagerProvider) {
    this.spamReportingManagerProvider = spamReportingManagerProvider;
    this.messageListManagerProvider = messageListManagerProvider;
    this.hmCliGreetingWithContactManagerProvider = hmCliGreetingWithContactManagerProvider;
    this.callBlockingManagerProvider = callBlockingManagerProvider;
  }

  @Override
  public HmBlockedCallerListViewModel get() {
    // Whether repeated calls share manager instances depends on how each provider is scoped, not
    // on this factory.
    return newInstance(spamReportingManagerProvider.get(), messageListManagerProvider.get(), hmCliGreetingWithContactManagerProvider.get(), callBlockingManagerProvider.get());
  }

  public static HmBlockedCallerListViewModel_Factory create(
      Provider<SpamReportingManager> spamReportingManagerProvider,
      Provider<MessageListManager> messageListManagerProvider,
      Provider<HmCliGreetingWithContactManager> hmCliGreetingWithContactManagerProvider,
      Provider<CallBlockingManager> callBlockingManagerProvider) {
    return new HmBlockedCallerListViewModel_Factory(spamReportingManagerProvider, messageListManagerProvider, hmCliGreetingWithContactManagerProvider, callBlockingManagerProvider);
  }

  public static HmBlockedCallerListViewModel newInstance(
      SpamReportingManager spamReportingManager, MessageListManager messageListManager,
      HmCliGreetingWithContactManager hmCliGreetingWithContactManager,
      CallBlockingManager callBlockingManager) {
    return new HmBlockedCallerListViewModel(spamReportingManager, messageListManager, hmCliGreetingWithContactManager, callBlockingManager);
  }
}
