/*
 * Adapts MessageModule.messageListRepo to Dagger's Factory interface. The factory keeps providers
 * for the remote data source and the Rx mediator. Each get() resolves both and hands them to the
 * static messageListRepo, which delegates to the module and rejects null. Callers use create() to
 * wire the providers.
 */
package com.obbero.messaging.android.injection;

import com.obbero.messaging.android.messagelist.repository.MessageListRemoteDataSource;
import com.obbero.messaging.android.messagelist.repository.MessageListRepo;
import com.obbero.messaging.android.messagelist.repository.MessageListRxRemoteMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageModule_MessageListRepoFactory implements Factory<MessageListRepo> {
  private final Provider<MessageListRemoteDataSource> messageListRemoteDataSourceProvider;

  private final Provider<MessageListRxRemoteMediator> messageListRxRemoteMediatorProvider;

  public MessageModule_MessageListRepoFactory(
      Provider<MessageListRemoteDataSource> messageListRemoteDataSourceProvider,
      Provider<MessageListRxRemoteMediator> messageListRxRemoteMediatorProvider) {
    this.messageListRemoteDataSourceProvider = messageListRemoteDataSourceProvider;
    this.messageListRxRemoteMediatorProvider = messageListRxRemoteMediatorProvider;
  }

  @Override
  public MessageListRepo get() {
    // Both providers are called on each get(), so the repository never shares a data source or
    // mediator with an earlier one unless those bindings are scoped.
    return messageListRepo(
        messageListRemoteDataSourceProvider.get(), messageListRxRemoteMediatorProvider.get());
  }

  public static MessageModule_MessageListRepoFactory create(
      Provider<MessageListRemoteDataSource> messageListRemoteDataSourceProvider,
      Provider<MessageListRxRemoteMediator> messageListRxRemoteMediatorProvider) {
    return new MessageModule_MessageListRepoFactory(
        messageListRemoteDataSourceProvider, messageListRxRemoteMediatorProvider);
  }

  public static MessageListRepo messageListRepo(
      MessageListRemoteDataSource remoteDataSource, MessageListRxRemoteMediator rxRemoteMediator) {
    // A null from the module method raises an exception here instead of reaching the injection
    // site.
    return Preconditions.checkNotNullFromProvides(
        MessageModule.messageListRepo(remoteDataSource, rxRemoteMediator));
  }
}
