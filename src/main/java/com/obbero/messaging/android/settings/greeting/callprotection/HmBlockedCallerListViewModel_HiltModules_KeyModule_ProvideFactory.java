/*
 * Supplies the view model's key string by calling KeyModule.provide and passing the result through
 * Preconditions.checkNotNullFromProvides, which rejects null. The factory holds no state, so
 * create always returns the single instance held in the nested holder class.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HmBlockedCallerListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HmBlockedCallerListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(HmBlockedCallerListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final HmBlockedCallerListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HmBlockedCallerListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
