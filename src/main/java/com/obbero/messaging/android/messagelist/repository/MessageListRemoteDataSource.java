/*
 * Sends message-list operations to the server through two API service interfaces created from the
 * shared REST client. Each method forwards its arguments and returns the service's Single
 * unchanged. Each service is built on first use and then reused by later calls on this instance.
 */
package com.obbero.messaging.android.messagelist.repository;

import com.obbero.messaging.android.network.HmApiRestClientProvider;
import com.obbero.messaging.android.network.api.BlockCallerApi;
import com.obbero.messaging.android.network.api.MessageApi;
import com.obbero.messaging.android.network.model.message.DeletedMessageResponse;
import com.obbero.messaging.android.network.model.message.MessageListResponse;
import com.obbero.messaging.android.webapi.Hm2Settings;

import io.reactivex.Single;

import javax.inject.Inject;

public class MessageListRemoteDataSource implements MessageListDataSource {

    /**
     * Set by getMessageApi; null until the first call that needs it.
     */
    private MessageApi messageApi;
    private BlockCallerApi blockCallerApi;



    @Inject
    public MessageListRemoteDataSource() {
    }

    @Override
    public Single<MessageListResponse> getMessageListFromRemote(int maxResults, int skip, boolean isECC) {
        return getMessageApi().getMessageList(maxResults, skip, isECC);
    }

    @Override
    public Single<DeletedMessageResponse> deleteMessage(String eventId) {
        return getMessageApi().deleteMessage(eventId);
    }

    @Override
    public Single<DeletedMessageResponse> deleteBatchMessages(String eventId) {
        return getMessageApi().deleteBatchMessages(eventId);
    }

    @Override
    public Single<Object> deleteAllMessages(String filterTag) {
        return getMessageApi().deleteAllMessages(filterTag);
    }

    @Override
    public Single<Object> markMessageAsRead(String eventId) {
        // The read flag goes first: true here and false in markMessageAsUnRead, so both use one
        // service method.
        return getMessageApi().markMessageStatus(true, eventId);
    }

    @Override
    public Single<Object> markMessageAsUnRead(String eventId) {
        return getMessageApi().markMessageStatus(false, eventId);
    }

    @Override
    public Single<Object> markBatchMessagesStatus(String eventId, boolean status) {
        // The service takes the status before the id string, the reverse of this method's
        // parameter order.
        return getMessageApi().markBatchMessagesStatus(status, eventId);
    }

    @Override
    public Single<Object> markAllMessagesAsRead(String filterTag) {
        return getMessageApi().markAllMessagesAsRead(filterTag);
    }

    @Override
    public Single<Hm2Settings> blockCaller(String greetingUidToBlock, String cliGreetingId) {
        return getBlockCallerApi().blockCaller(greetingUidToBlock, cliGreetingId);
    }

    @Override
    public Single<Hm2Settings> unblockCaller(String cliGreetingId) {
        return getBlockCallerApi().unblockCaller(cliGreetingId);
    }

    /**
     * Builds the service from the current REST client only the first time; later calls reuse it
     * even if getApiRestClient would now return a different client.
     */
    private MessageApi getMessageApi() {
        if (messageApi == null) {
            messageApi = HmApiRestClientProvider.getInstance().getApiRestClient().createService(MessageApi.class);
        }
        return messageApi;
    }

    /**
     * Same build-once pattern as getMessageApi, for the block-caller service.
     */
    private BlockCallerApi getBlockCallerApi() {
        if (blockCallerApi == null) {
            blockCallerApi = HmApiRestClientProvider.getInstance().getApiRestClient().createService(BlockCallerApi.class);
        }
        return blockCallerApi;
    }
}
