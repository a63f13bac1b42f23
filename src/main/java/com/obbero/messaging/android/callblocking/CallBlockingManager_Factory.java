/*
 * Dagger factory that builds a CallBlockingManager from a provided CallBlockingRepository.
 */
package com.obbero.messaging.android.callblocking;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallBlockingManager_Factory implements Factory<CallBlockingManager> {
  private final Provider<CallBlockingRepository> callBlockingRepositoryProvider;

  public CallBlockingManager_Factory(Provider<CallBlockingRepository> callBlockingRepositoryProvider) {
    this.callBlockingRepositoryProvider = callBlockingRepositoryProvider;
  }

  @Override
  public CallBlockingManager get() {
    // The provider is resolved on every get, and each call returns a new manager.
    return newInstance(callBlockingRepositoryProvider.get());
  }

  public static CallBlockingManager_Factory create(
      Provider<CallBlockingRepository> callBlockingRepositoryProvider) {
    return new CallBlockingManager_Factory(callBlockingRepositoryProvider);
  }

  /**
   * Lets generated code construct the manager directly when it already holds a repository.
   */
  public static CallBlockingManager newInstance(CallBlockingRepository callBlockingRepository) {
    return new CallBlockingManager(callBlockingRepository);
  }
}
