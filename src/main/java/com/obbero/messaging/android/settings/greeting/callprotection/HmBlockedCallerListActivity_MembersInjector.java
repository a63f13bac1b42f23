/*
 * Sets the activity's callBlockingManager field from a provider. injectMembers asks the provider
 * for a CallBlockingManager on each call and passes it to the static injectCallBlockingManager,
 * which assigns the field directly, so that field must not be private. create only wraps the given
 * provider in a new injector.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import com.obbero.messaging.android.callblocking.CallBlockingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HmBlockedCallerListActivity_MembersInjector implements MembersInjector<HmBlockedCallerListActivity> {
  private final Provider<CallBlockingManager> callBlockingManagerProvider;

  public HmBlockedCallerListActivity_MembersInjector(
      Provider<CallBlockingManager> callBlockingManagerProvider) {
    this.callBlockingManagerProvider = callBlockingManagerProvider;
  }

  public static MembersInjector<HmBlockedCallerListActivity> create(
      Provider<CallBlockingManager> callBlockingManagerProvider) {
    return new HmBlockedCallerListActivity_MembersInjector(callBlockingManagerProvider);
  }

  @Override
  public void injectMembers(HmBlockedCallerListActivity instance) {
    injectCallBlockingManager(instance, callBlockingManagerProvider.get());
  }

  public static void injectCallBlockingManager(HmBlockedCallerListActivity instance,
      CallBlockingManager callBlockingManager) {
    instance.callBlockingManager = callBlockingManager;
  }
}
