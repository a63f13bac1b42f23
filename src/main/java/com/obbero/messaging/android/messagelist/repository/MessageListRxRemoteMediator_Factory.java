/*
 * Builds MessageListRxRemoteMediator for Dagger by taking one MessageListPreferences and one
 * MessageConverter from the held providers and passing them to the mediator constructor. create()
 * only wraps a pair of providers in a factory. newInstance() builds the mediator directly from
 * dependencies the caller already holds.
 */
package com.obbero.messaging.android.messagelist.repository;

import com.obbero.messaging.android.messagelist.repository.converter.MessageConverter;
import com.obbero.messaging.android.preferences.MessageListPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListRxRemoteMediator_Factory implements Factory<MessageListRxRemoteMediator> {
  private final Provider<MessageListPreferences> messageListPreferencesProvider;

  private final Provider<MessageConverter> messageConverterProvider;

  public MessageListRxRemoteMediator_Factory(
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageConverter> messageConverterProvider) {
    this.messageListPreferencesProvider = messageListPreferencesProvider;
    this.messageConverterProvider = messageConverterProvider;
  }

  @Override
  public MessageListRxRemoteMediator get() {
    // The providers are asked on every get() call, not once in the constructor, so whether two
    // mediators share a converter or preferences object depends on how those providers are scoped.
    return newInstance(messageListPreferencesProvider.get(), messageConverterProvider.get());
  }

  public static MessageListRxRemoteMediator_Factory create(
      Provider<MessageListPreferences> messageListPreferencesProvider,
      Provider<MessageConverter> messageConverterProvider) {
    return new MessageListRxRemoteMediator_Factory(messageListPreferencesProvider, messageConverterProvider);
  }

  public static MessageListRxRemoteMediator newInstance(MessageListPreferences messageListPreferences,
      MessageConverter messageConverter) {
    return new MessageListRxRemoteMediator(messageListPreferences, messageConverter);
  }
}
