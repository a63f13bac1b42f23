/*
 * Holds two Dagger modules that register MessageDetailViewModel with Hilt. BindsModule, installed
 * in the ViewModelComponent, puts the view model into a map keyed by its fully qualified class
 * name. KeyModule, installed in the ActivityRetainedComponent, adds that same name to the key set.
 * The two strings must stay identical, so moving or renaming the class means changing both.
 */
package com.obbero.messaging.android.holo.messagelist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MessageDetailViewModel_HiltModules {
  /**
   * The private constructors here and in both modules keep these holders from being instantiated;
   * Dagger uses their annotated members.
   */
  private MessageDetailViewModel_HiltModules() {
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obbero.messaging.android.holo.messagelist.MessageDetailViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MessageDetailViewModel vm);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.obbero.messaging.android.holo.messagelist.MessageDetailViewModel";
    }
  }
}
