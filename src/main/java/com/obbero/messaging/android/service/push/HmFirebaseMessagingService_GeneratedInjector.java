/*
 * Entry-point interface in the Hilt service component. Casting that component to it and calling
 * injectHmFirebaseMessagingService fills the service's @Inject fields, as
 * Hilt_HmFirebaseMessagingService.inject does once per instance.
 */
package com.obbero.messaging.android.service.push;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.ServiceComponent;

/**
 * Injection entry point for HmFirebaseMessagingService. The generated component implements it.
 */
@OriginatingElement(
    topLevelClass = HmFirebaseMessagingService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface HmFirebaseMessagingService_GeneratedInjector {
  void injectHmFirebaseMessagingService(HmFirebaseMessagingService hmFirebaseMessagingService);
}
