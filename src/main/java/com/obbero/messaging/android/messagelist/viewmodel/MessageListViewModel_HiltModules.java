/*
 * Registers MessageListViewModel with Hilt's view model lookup through two nested modules.
 * BindsModule, installed in ViewModelComponent, binds the class into a ViewModel map under its
 * fully qualified name. KeyModule, installed in ActivityRetainedComponent, adds the same name to a
 * key set. Both string literals must stay identical, or the key set and the map entry would no
 * longer correspond.
 */
package com.obbero.messaging.android.messagelist.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MessageListViewModel_HiltModules {
  private MessageListViewModel_HiltModules() {
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obbero.messaging.android.messagelist.viewmodel.MessageListViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MessageListViewModel vm);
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
      return "com.obbero.messaging.android.messagelist.viewmodel.MessageListViewModel";
    }
  }
}
