/*
 * Adapts MessageModule.messageListManager to Dagger's Factory interface so the graph can build a
 * MessageListManager on demand. The instance holds three providers. Each get() pulls one value
 * from each provider and passes them to the static messageListManager, which calls the module
 * method and rejects a null result. create() wires the providers, and the static method serves
 * callers that already hold the dependencies.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.messagelist.repository.MessageListRepo;
import com.obbero.messaging.android.preferences.MessageListPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageModule_MessageListManagerFactory implements Factory<MessageListManager> {
  private final Provider<MessageListRepo> messageListRepoProvider;

  private final Provider<MessageListPreferences> messageListPreferencesProvider;

  private final Provider<MessageHelper> messageHelperProvider;

  public MessageModule_MessageListManagerFactory(
      Provider<MessageListRepo> messageListRepoProvider,
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageHelper> messageHelperProvider) {
    this.messageListRepoProvider = messageListRepoProvider;
    this.messageListPreferencesProvider = messageListPreferencesProvider;
    this.messageHelperProvider = messageHelperProvider;
  }

  @Override
  public MessageListManager get() {
    // Providers are queried on every call, so with unscoped bindings each manager receives freshly
    // built dependencies.
    return messageListManager(
        messageListRepoProvider.get(), messageListPreferencesProvider.get(), messageHelperProvider.get());
  }

  public static MessageModule_MessageListManagerFactory create(
      Provider<MessageListRepo> messageListRepoProvider,
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageHelper> messageHelperProvider) {
    return new MessageModule_MessageListManagerFactory(
        messageListRepoProvider, messageListPreferencesProvider, messageHelperProvider);
  }

  public static MessageListManager messageListManager(
      MessageListRepo messageListRepo,
      MessageListPreferences messageListPreferences,
      MessageHelper messageHelper) {
    // checkNotNullFromProvides throws if the module method returns null, because the binding is
    // not declared nullable.
    return Preconditions.checkNotNullFromProvides(
        MessageModule.messageListManager(
            messageListRepo, messageListPreferences, messageHelper));
  }
}
