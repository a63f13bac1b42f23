/*
 * Creates MessageListRepo from two injection providers. get() pulls a value from each provider on
 * every call and passes both to newInstance, which runs the repository constructor. create and
 * newInstance offer the same construction statically.
 */
package com.obbero.messaging.android.messagelist.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageListRepo_Factory implements Factory<MessageListRepo> {
  private final Provider<MessageListRemoteDataSource> remoteMessageListDataSourceProvider;

  private final Provider<MessageListRxRemoteMediator> messageListRxRemoteMediatorProvider;

  public MessageListRepo_Factory(
      Provider<MessageListRemoteDataSource> remoteMessageListDataSourceProvider,
      Provider<MessageListRxRemoteMediator> messageListRxRemoteMediatorProvider) {
    this.remoteMessageListDataSourceProvider = remoteMessageListDataSourceProvider;
    this.messageListRxRemoteMediatorProvider = messageListRxRemoteMediatorProvider;
  }

  /**
   * Each call builds a new repository. Whether it shares a data source or mediator with other
   * instances depends only on what the providers return.
   */
  @Override
  public MessageListRepo get() {
    return newInstance(
        remoteMessageListDataSourceProvider.get(), messageListRxRemoteMediatorProvider.get());
  }

  public static MessageListRepo_Factory create(
      Provider<MessageListRemoteDataSource> remoteMessageListDataSourceProvider,
      Provider<MessageListRxRemoteMediator> messageListRxRemoteMediatorProvider) {
    return new MessageListRepo_Factory(
        remoteMessageListDataSourceProvider, messageListRxRemoteMediatorProvider);
  }

  public static MessageListRepo newInstance(
      MessageListRemoteDataSource remoteMessageListDataSource,
      MessageListRxRemoteMediator messageListRxRemoteMediator) {
    return new MessageListRepo(remoteMessageListDataSource, messageListRxRemoteMediator);
  }
}
