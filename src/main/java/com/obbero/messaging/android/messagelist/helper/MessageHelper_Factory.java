/*
 * Dagger factory for MessageHelper: one shared factory instance created on first use through the
 * holder class, and a new helper, with its own empty contact cache, on every get.
 */
package com.obbero.messaging.android.messagelist.helper;

import dagger.internal.Factory;

public final class MessageHelper_Factory implements Factory<MessageHelper> {
  @Override
  public MessageHelper get() {
    return newInstance();
  }

  public static MessageHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageHelper newInstance() {
    return new MessageHelper();
  }

  private static final class InstanceHolder {
    private static final MessageHelper_Factory INSTANCE = new MessageHelper_Factory();
  }
}
