/*
 * Dagger factory for MessageConverter: get() asks the held MessageHelper provider for a helper on
 * each call and passes it to the converter constructor through newInstance(), which callers can
 * also use directly with a helper they already have.
 */
package com.obbero.messaging.android.messagelist.repository.converter;

import com.obbero.messaging.android.messagelist.helper.MessageHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageConverter_Factory implements Factory<MessageConverter> {
  private final Provider<MessageHelper> messageHelperProvider;

  public MessageConverter_Factory(Provider<MessageHelper> messageHelperProvider) {
    this.messageHelperProvider = messageHelperProvider;
  }

  @Override
  public MessageConverter get() {
    return newInstance(messageHelperProvider.get());
  }

  public static MessageConverter_Factory create(Provider<MessageHelper> messageHelperProvider) {
    return new MessageConverter_Factory(messageHelperProvider);
  }

  public static MessageConverter newInstance(MessageHelper messageHelper) {
    return new MessageConverter(messageHelper);
  }
}
