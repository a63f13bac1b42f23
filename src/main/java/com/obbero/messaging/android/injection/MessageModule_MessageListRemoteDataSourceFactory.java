/*
 * Exposes MessageListRemoteDataSource through Dagger's Factory interface. With no dependencies,
 * create() returns one shared factory kept in a holder class, which is initialized on first
 * access. Each get() still calls the module method, so each call yields a new data source, and a
 * null result is rejected.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.messagelist.repository.MessageListRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageModule_MessageListRemoteDataSourceFactory
    implements Factory<MessageListRemoteDataSource> {
  @Override
  public MessageListRemoteDataSource get() {
    return messageListRemoteDataSource();
  }

  public static MessageModule_MessageListRemoteDataSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageListRemoteDataSource messageListRemoteDataSource() {
    return Preconditions.checkNotNullFromProvides(MessageModule.messageListRemoteDataSource());
  }

  private static final class InstanceHolder {
    private static final MessageModule_MessageListRemoteDataSourceFactory INSTANCE =
        new MessageModule_MessageListRemoteDataSourceFactory();
  }
}
