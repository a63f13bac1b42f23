/*
 * Exposes MessageListStasher through Dagger's Factory interface. create() returns a single shared
 * factory held in a lazily initialized holder class. Each get() calls the module and gets a new
 * stasher, rejecting null.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.stasher.MessageListStasher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageModule_MessageListStasherFactory implements Factory<MessageListStasher> {
  @Override
  public MessageListStasher get() {
    return messageListStasher();
  }

  public static MessageModule_MessageListStasherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageListStasher messageListStasher() {
    return Preconditions.checkNotNullFromProvides(MessageModule.messageListStasher());
  }

  private static final class InstanceHolder {
    private static final MessageModule_MessageListStasherFactory INSTANCE =
        new MessageModule_MessageListStasherFactory();
  }
}
