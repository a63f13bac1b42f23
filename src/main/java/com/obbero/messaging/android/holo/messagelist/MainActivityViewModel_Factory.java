/*
 * Dagger factory for MainActivityViewModel. create wraps the manager provider, and newInstance is
 * the plain constructor call that get also uses.
 */
package com.obbero.messaging.android.holo.messagelist;

import com.obbero.messaging.android.messagelist.repository.MessageListManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory: each get() builds a new view model from the provider's current value.
 */
public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final Provider<MessageListManager> messageListManagerProvider;

  public MainActivityViewModel_Factory(Provider<MessageListManager> messageListManagerProvider) {
    this.messageListManagerProvider = messageListManagerProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // The provider is asked on every call, so each view model gets whatever instance the manager's
    // binding scope yields.
    return newInstance(messageListManagerProvider.get());
  }

  public static MainActivityViewModel_Factory create(
      Provider<MessageListManager> messageListManagerProvider) {
    // Only wraps the provider; nothing is built until get is called.
    return new MainActivityViewModel_Factory(messageListManagerProvider);
  }

  public static MainActivityViewModel newInstance(MessageListManager messageListManager) {
    return new MainActivityViewModel(messageListManager);
  }
}
