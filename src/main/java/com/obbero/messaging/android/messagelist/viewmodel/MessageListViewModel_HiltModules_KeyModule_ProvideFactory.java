/*
 * Supplies KeyModule's view model key as a Dagger Factory, returning the same string from get()
 * and from provide(). create() returns one shared instance that InstanceHolder creates on first
 * use. provide() rejects a null key through checkNotNullFromProvides.
 */
package com.obbero.messaging.android.messagelist.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MessageListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MessageListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MessageListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MessageListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
