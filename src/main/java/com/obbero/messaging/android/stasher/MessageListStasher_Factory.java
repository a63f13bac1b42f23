/*
 * Dagger factory for MessageListStasher: create hands out one lazily held shared factory, and get
 * or newInstance return a new stasher on each call.
 */
package com.obbero.messaging.android.stasher;

import dagger.internal.Factory;

public final class MessageListStasher_Factory implements Factory<MessageListStasher> {
  @Override
  public MessageListStasher get() {
    return newInstance();
  }

  public static MessageListStasher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageListStasher newInstance() {
    return new MessageListStasher();
  }

  private static final class InstanceHolder {
    private static final MessageListStasher_Factory INSTANCE = new MessageListStasher_Factory();
  }
}
