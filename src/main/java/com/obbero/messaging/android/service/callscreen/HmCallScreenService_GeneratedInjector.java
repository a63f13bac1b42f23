package com.obbero.messaging.android.service.callscreen;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

// This file is used by Hilt to detect the injected Services in your application.
@OriginatingElement(
    topLevelClass = HmCallScreenService.class
)
@GeneratedEntryPoint
public interface HmCallScreenService_GeneratedInjector {
  void injectHmCallScreenService(HmCallScreenService hmCallScreenService);
}
