/*
 * Builds CallProtectionLevelViewModel instances for Dagger. get() takes a CallBlockingManager from
 * the stored provider and passes it to newInstance, which calls the constructor. create() wraps a
 * provider in a new factory.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import com.obbero.messaging.android.callblocking.CallBlockingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallProtectionLevelViewModel_Factory implements Factory<CallProtectionLevelViewModel> {
  private final Provider<CallBlockingManager> callBlockingManagerProvider;

  public CallProtectionLevelViewModel_Factory(
      Provider<CallBlockingManager> callBlockingManagerProvider) {
    this.callBlockingManagerProvider = callBlockingManagerProvider;
  }

  @Override
  public CallProtectionLevelViewModel get() {
    // The provider is asked again on every get(), so each view model gets whatever instance that
    // provider returns at that moment.
    return newInstance(callBlockingManagerProvider.get());
  }

  public static CallProtectionLevelViewModel_Factory create(
      Provider<CallBlockingManager> callBlockingManagerProvider) {
    return new CallProtectionLevelViewModel_Factory(callBlockingManagerProvider);
  }

  public static CallProtectionLevelViewModel newInstance(
      CallBlockingManager callBlockingManager) {
    return new CallProtectionLevelViewModel(callBlockingManager);
  }
}
