/*
 * Exposes the KeyModule's view model key string as a Dagger Factory. get() delegates to provide(),
 * which calls KeyModule.provide() and fails through checkNotNullFromProvides if the result is
 * null. create() always returns the one instance held by the nested holder class.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallProtectionLevelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CallProtectionLevelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CallProtectionLevelViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM builds INSTANCE the first time this holder class is touched, which happens on the
   * first create() call.
   */
  private static final class InstanceHolder {
    private static final CallProtectionLevelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallProtectionLevelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
