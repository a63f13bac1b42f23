/*
 * Declares the server operations behind the message list, each returned as an RxJava Single that
 * yields one result or an error. Event ids are passed as strings, and the batch methods take
 * several ids joined into one string.
 */
package com.obbero.messaging.android.messagelist.repository;

import com.obbero.messaging.android.network.model.message.DeletedMessageResponse;
import com.obbero.messaging.android.network.model.message.MessageListResponse;
import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Single;

interface MessageListDataSource {

    Single<MessageListResponse> getMessageListFromRemote(int max, int skip, boolean ecc);

    Single<DeletedMessageResponse> deleteMessage(String eventId);

    Single<DeletedMessageResponse> deleteBatchMessages(String eventIdList);

    Single<Object> deleteAllMessages(String filterTag);

    Single<Object> markMessageAsRead(String eventId);

    Single<Object> markMessageAsUnRead(String eventId);

    Single<Object> markBatchMessagesStatus(String eventIdList, boolean status);

    Single<Object> markAllMessagesAsRead(String filterTag);

    Single<Hm2Settings> blockCaller(String tel, String cliGreetingUid);

    Single<Hm2Settings> unblockCaller(String cliGreetingUid);

}
