/*
 * Declares the one method that injects dependencies into a SpamHistoryActivity instance.
 */
package com.obbero.messaging.android.spam;

public interface SpamHistoryActivity_GeneratedInjector {
  void injectSpamHistoryActivity(SpamHistoryActivity spamHistoryActivity);
}
