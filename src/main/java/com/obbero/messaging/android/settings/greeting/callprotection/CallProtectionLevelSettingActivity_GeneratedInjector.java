/*
 * Declares the single injection call that Hilt's activity component implements for
 * CallProtectionLevelSettingActivity; the generated base class casts its component to this
 * interface and calls it once, when the activity's context becomes available.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injection entry point for CallProtectionLevelSettingActivity. The generated component implements it.
 */
@OriginatingElement(
    topLevelClass = CallProtectionLevelSettingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CallProtectionLevelSettingActivity_GeneratedInjector {
  void injectCallProtectionLevelSettingActivity(CallProtectionLevelSettingActivity callProtectionLevelSettingActivity);
}
