/*
 * Registers HmBlockedCallerListViewModel for key-based view model lookup under its fully qualified
 * class name. KeyModule adds that name to the key set in the activity-retained component, and
 * BindsModule maps the same name to the view model in the view model component. The two string
 * literals must stay identical and match the class name so that the set entry and the map entry
 * refer to the same view model.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HmBlockedCallerListViewModel_HiltModules {
  private HmBlockedCallerListViewModel_HiltModules() {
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
      return "com.obbero.messaging.android.settings.greeting.callprotection.HmBlockedCallerListViewModel";
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obbero.messaging.android.settings.greeting.callprotection.HmBlockedCallerListViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(HmBlockedCallerListViewModel vm);
  }
}
