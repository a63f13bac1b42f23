package com.obbero.messaging.android.appwidget;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.components.SingletonComponent;

/**
 * Injection entry point for HmSmallAppWidgetProvider. The generated component implements it.
 */
@OriginatingElement(
    topLevelClass = HmSmallAppWidgetProvider.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface HmSmallAppWidgetProvider_GeneratedInjector {
  void injectHmSmallAppWidgetProvider(HmSmallAppWidgetProvider hmSmallAppWidgetProvider);
}
