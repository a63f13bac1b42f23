/*
 * Declares the method through which Dagger fills the @Inject fields of
 * HmBlockedCallerListActivity.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

public interface HmBlockedCallerListActivity_GeneratedInjector {
  void injectHmBlockedCallerListActivity(HmBlockedCallerListActivity hmBlockedCallerListActivity);
}
