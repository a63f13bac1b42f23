/*
 * Declares one method through which implementers receive an HmApplication instance.
 */
package com.obbero.messaging.android;

public interface HmApplication_GeneratedInjector {
  void injectHmApplication(HmApplication hmApplication);
}
