/*
 * Dagger factory that builds a MessageListManager from three providers. The providers are stored
 * at construction and read only inside get, so each get asks every provider again and returns a
 * new manager, which creates its own thread pool.
 */
package com.obbero.messaging.android.messagelist.repository;

import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.preferences.MessageListPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListManager_Factory implements Factory<MessageListManager> {
  private final Provider<MessageListRepo> messageListRepoProvider;

  private final Provider<MessageListPreferences> messageListPreferencesProvider;

  private final Provider<MessageHelper> messageHelperProvider;

  public MessageListManager_Factory(Provider<MessageListRepo> messageListRepoProvider,
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageHelper> messageHelperProvider) {
    this.messageListRepoProvider = messageListRepoProvider;
    this.messageListPreferencesProvider = messageListPreferencesProvider;
    this.messageHelperProvider = messageHelperProvider;
  }

  @Override
  public MessageListManager get() {
    // Whether the dependencies are shared between managers depends only on what each provider
    // returns.
    return newInstance(messageListRepoProvider.get(), messageListPreferencesProvider.get(), messageHelperProvider.get());
  }

  /**
   * A new factory is made per call here, since each one carries its own providers.
   */
  public static MessageListManager_Factory create(
      Provider<MessageListRepo> messageListRepoProvider,
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageHelper> messageHelperProvider) {
    return new MessageListManager_Factory(messageListRepoProvider, messageListPreferencesProvider, messageHelperProvider);
  }

  /**
   * Builds a manager straight from already resolved dependencies, without going through any
   * provider.
   */
  public static MessageListManager newInstance(MessageListRepo messageListRepo,
      MessageListPreferences messageListPreferences, MessageHelper messageHelper) {
    return new MessageListManager(messageListRepo, messageListPreferences, messageHelper);
  }
}
