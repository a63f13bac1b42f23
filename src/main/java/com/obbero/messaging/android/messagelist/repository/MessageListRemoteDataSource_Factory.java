/*
 * Dagger factory for MessageListRemoteDataSource: create returns one shared factory from the
 * holder class, and each get makes a new data source that builds its own API services on first
 * use.
 */
package com.obbero.messaging.android.messagelist.repository;

import dagger.internal.Factory;

public final class MessageListRemoteDataSource_Factory implements Factory<MessageListRemoteDataSource> {
  @Override
  public MessageListRemoteDataSource get() {
    return newInstance();
  }

  public static MessageListRemoteDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageListRemoteDataSource newInstance() {
    return new MessageListRemoteDataSource();
  }

  private static final class InstanceHolder {
    private static final MessageListRemoteDataSource_Factory INSTANCE = new MessageListRemoteDataSource_Factory();
  }
}
