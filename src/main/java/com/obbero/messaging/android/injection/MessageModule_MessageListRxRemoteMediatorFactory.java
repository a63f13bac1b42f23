/*
 * Adapts MessageModule.messageListRxRemoteMediator to Dagger's Factory interface. It stores
 * providers for the message list preferences and the message converter. Each get() resolves them
 * in that order and passes them to the static method, which calls the module and rejects a null
 * result. The repository factory consumes this factory's output through its own provider.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.messagelist.repository.MessageListRxRemoteMediator;
import com.obbero.messaging.android.messagelist.repository.converter.MessageConverter;
import com.obbero.messaging.android.preferences.MessageListPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageModule_MessageListRxRemoteMediatorFactory implements Factory<MessageListRxRemoteMediator> {
  private final Provider<MessageListPreferences> messageListPreferencesProvider;

  private final Provider<MessageConverter> messageConverterProvider;

  public MessageModule_MessageListRxRemoteMediatorFactory(
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageConverter> messageConverterProvider) {
    this.messageListPreferencesProvider = messageListPreferencesProvider;
    this.messageConverterProvider = messageConverterProvider;
  }

  @Override
  public MessageListRxRemoteMediator get() {
    // Preferences are resolved before the converter, matching the module method's parameter order.
    return messageListRxRemoteMediator(messageListPreferencesProvider.get(), messageConverterProvider.get());
  }

  public static MessageModule_MessageListRxRemoteMediatorFactory create(
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageConverter> messageConverterProvider) {
    return new MessageModule_MessageListRxRemoteMediatorFactory(
        messageListPreferencesProvider, messageConverterProvider);
  }

  public static MessageListRxRemoteMediator messageListRxRemoteMediator(
      MessageListPreferences messageListPreferences, MessageConverter messageConverter) {
    // The null check makes a null mediator fail immediately at construction time.
    return Preconditions.checkNotNullFromProvides(
        MessageModule.messageListRxRemoteMediator(messageListPreferences, messageConverter));
  }
}
