package com.obbero.messaging.android.settings.greeting.callprotection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt view model wiring: the key set and the map binding must use the same class-name string to
 * find each other.
 */
public final class CallProtectionLevelViewModel_HiltModules {
  private CallProtectionLevelViewModel_HiltModules() {
  }

  /**
   * Contributes the view model's class name to the set of Hilt view model keys.
   */
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey in BindsModule exactly; a rename of the view model class needs
      // both strings changed.
      return "com.obbero.messaging.android.settings.greeting.callprotection.CallProtectionLevelViewModel";
    }
  }

  /**
   * Binds the view model into the Hilt view model map under its class name.
   */
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.obbero.messaging.android.settings.greeting.callprotection.CallProtectionLevelViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(CallProtectionLevelViewModel vm);
  }
}
