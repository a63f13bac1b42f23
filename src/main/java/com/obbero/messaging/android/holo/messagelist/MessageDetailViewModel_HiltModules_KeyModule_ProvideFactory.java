/*
 * Supplies the view model's key string as a Dagger Factory. provide delegates to KeyModule.provide
 * and rejects a null result. create returns one shared instance from the nested holder class; that
 * class is initialised only the first time create is called.
 */
package com.obbero.messaging.android.holo.messagelist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MessageDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MessageDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MessageDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MessageDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
