/*
 * Feeds the message table from the server for a Pager built by MessageListRepo. Paging first asks
 * initializeSingle whether to refresh at start. The answer depends on two timestamps kept in
 * MessageListPreferences and on the type and force flag that the repo sets just before building
 * the Pager. loadSingle always takes the timestamp path: a REFRESH downloads the messages for the
 * stored window and adds them to the DAO. It then moves the stored limit to the oldest message
 * date and the since value to the current time. Every load type reports the end of pagination, so
 * no further pages are fetched from the network.
 */
package com.obbero.messaging.android.messagelist.repository;

import androidx.annotation.NonNull;
import androidx.paging.LoadType;
import androidx.paging.PagingState;
import androidx.paging.rxjava2.RxRemoteMediator;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.messagelist.repository.converter.MessageConverter;
import com.obbero.messaging.android.network.HmApiRestClientProvider;
import com.obbero.messaging.android.network.api.MessageApi;
import com.obbero.messaging.android.preferences.MessageListPreferences;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.room.MessageDao;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MessageListRxRemoteMediator extends RxRemoteMediator<Integer, HmXMLMessage> {
    private static final int MAX_LOAD_SIZE = 15;
    private static final int INVALID_PAGE_NUMBER = -1;
    private int offSet;

    private MessageDao messageDao;
    private final MessageListPreferences messageListPreferences;
    /**
     * Starts as ALL and is changed only through setMessageListType. initializeSingle reads it to
     * decide on a start-up refresh.
     */
    private MessageListType messageListType;
    private final MessageConverter messageConverter;
    /**
     * Lets a list type other than ALL still request the start-up refresh. initializeSingle reads
     * it together with the time window.
     */
    private boolean forceToRefresh;

    @Inject
    public MessageListRxRemoteMediator(MessageListPreferences messageListPreferences,
                                       MessageConverter messageConverter) {
        this.messageListPreferences = messageListPreferences;
        this.messageConverter = messageConverter;
        this.messageListType = MessageListType.ALL;
    }

    @NonNull
    @Override
    public Single<MediatorResult> loadSingle(@NonNull LoadType loadType,
                                             @NonNull PagingState<Integer, HmXMLMessage> pagingState) {
        return loadDataBasedOnTimeStamp(loadType);
    }

    @NonNull
    @Override
    public Single<InitializeAction> initializeSingle() {
        // A refresh starts only when the stored limit is not after the stored since value, and the
        // list is ALL or a refresh is forced. Example: limit 1000 and since 5000 on VOICEMAILS
        // without force skips, so the pages come only from the database.
        if (messageListPreferences.getLastUpdateLimit() <= messageListPreferences.getLastUpdateSince() &&
                (this.messageListType == MessageListType.ALL || this.forceToRefresh)) {
            return Single.just(InitializeAction.LAUNCH_INITIAL_REFRESH);
        } else {
            return Single.just(InitializeAction.SKIP_INITIAL_REFRESH);
        }
    }

    private Single<MediatorResult> loadPagination(@NonNull LoadType loadType) {
        return Single.just(loadType)
                .subscribeOn(Schedulers.io())
                .map(this::getOffSet)
                .flatMap(nextPageNumber -> {
                    if (nextPageNumber == INVALID_PAGE_NUMBER) {
                        return Single.just(new MediatorResult.Success(true));
                    }

                    return getMessageApi()
                            .getMessageList(getLoadSize(loadType),
                                    nextPageNumber * MAX_LOAD_SIZE,
                                    true)
                            .map(messageConverter::convertToLocal)
                            .map(xmlMessageWrapper -> {
                                if (loadType == LoadType.REFRESH) {
                                    getMessageDao().deleteAllMessagesPermanently();
                                }
                                insertAllMessageListIntoDb(xmlMessageWrapper);

                                return new MediatorResult.Success(
                                        getMessageDao().getCount() >= xmlMessageWrapper.AllCount);
                            });
                });
    }

    private Single<MediatorResult> loadDataBasedOnTimeStamp(@NonNull LoadType loadType) {
        return Single.just(loadType)
                .subscribeOn(Schedulers.io())
                .flatMap(loadType1 -> {
                    switch (loadType1) {
                        case REFRESH:
                            // The stored limit and since values are passed as the request window.
                            // insertOrUpdateMessageListIntoDb then stores the result and moves
                            // both values, so the next refresh asks for a new window.
                            return getMessageApi().getMessageList(
                                    messageListPreferences.getLastUpdateLimit(),
                                    messageListPreferences.getLastUpdateSince())
                                    .map(messageConverter::convertToLocal)
                                    .map(xmlMessageWrapper -> {
                                        insertOrUpdateMessageListIntoDb(xmlMessageWrapper);
                                        // Success with end of pagination true tells Paging there
                                        // is nothing more to load from the network after this
                                        // refresh.
                                        return new MediatorResult.Success(true);
                                    });

                        case PREPEND:
                            return Single.just(new MediatorResult.Success(true));

                        case APPEND:
                            return Single.just(new MediatorResult.Success(true));

                        default:
                            return Single.just(new MediatorResult.Success(true));
                    }
                });
    }

    /**
     * Read by initializeSingle, so it must be set before the Pager subscribes. MessageListRepo
     * calls it on each getMessageListFromRemote.
     */
    public void setMessageListType(MessageListType messageListType) {
        this.messageListType = messageListType;
    }

    public void setForceToRefresh(boolean forceToRefresh) {
        this.forceToRefresh = forceToRefresh;
    }

    private int getOffSet(LoadType loadType) {
        switch (loadType) {
            case REFRESH:
                offSet = 0;
                break;

            case PREPEND:
                return INVALID_PAGE_NUMBER;

            case APPEND:
                int newOffSet = getNextOffSet();
                if (offSet == newOffSet || this.messageListType != MessageListType.ALL) {
                    return INVALID_PAGE_NUMBER;
                }

                offSet = newOffSet;
                break;

        }
        return offSet;
    }

    private int getNextOffSet() {
        final int totalMessageInLocal = getMessageDao().getCount();
        return totalMessageInLocal / MAX_LOAD_SIZE + totalMessageInLocal % MAX_LOAD_SIZE;
    }

    private int getLoadSize(LoadType loadType) {
        int messageListSizeInDb = getMessageDao().getCount();
        switch (loadType) {
            case REFRESH:
                return messageListSizeInDb == 0 ? MAX_LOAD_SIZE : messageListSizeInDb;
            case PREPEND:
            case APPEND:
            default:
                return MAX_LOAD_SIZE;
        }
    }

    private HmXMLMessageList insertAllMessageListIntoDb(@NonNull HmXMLMessageList messageListWrapper) {
        List<HmXMLMessage> messageList = messageListWrapper.Messages;

        if (messageList != null && !messageList.isEmpty()) {
            getMessageDao().addAll(messageList);
        }

        return messageListWrapper;
    }

    /**
     * The new limit is the oldest message date seen, compared against the stored limit. Example:
     * stored limit 0 with dates 300, 200 and 500 gives 300, then 200, and 500 is skipped, so the
     * result is 200. A stored limit of 150 would stay 150, because every date is at or after it.
     */
    private HmXMLMessageList insertOrUpdateMessageListIntoDb(@NonNull HmXMLMessageList messageListWrapper) {
        List<HmXMLMessage> messageList = messageListWrapper.Messages;
        long lastUpdatedLimit = messageListPreferences.getLastUpdateLimit();

        // A null or empty list writes nothing and keeps the old limit. The since value below is
        // still moved to the current time.
        if (messageList != null && !messageList.isEmpty()) {

            // Keeps the oldest message date as the new limit
            for (HmXMLMessage xmlMessage : messageList) {
                if (lastUpdatedLimit != 0 && lastUpdatedLimit <= xmlMessage.DateMillis) {
                    continue;
                }

                lastUpdatedLimit = xmlMessage.DateMillis;
            }
            getMessageDao().addAll(messageList);
        }

        // The current time is taken after the insert and stored as the new since value.
        long totalMessageInDb = System.currentTimeMillis();
        messageListPreferences.setLastUpdateLimit(lastUpdatedLimit);
        messageListPreferences.setLastUpdateSince(totalMessageInDb);
        return messageListWrapper;
    }

    private MessageApi getMessageApi() {
        // A new service object is requested from the shared REST client on every call rather than
        // being kept.
        return HmApiRestClientProvider.getInstance().getApiRestClient().createService(MessageApi.class);
    }

    /**
     * On first use the DAO is fetched from the HmDatabase singleton and stored. Every later call
     * returns the stored instance.
     */
    private MessageDao getMessageDao() {
        if (this.messageDao == null) {
            synchronized (MessageListRxRemoteMediator.class) {
                messageDao = HmDatabase.getInstance(HmApplication.getContext()).messageDao();
            }
        }
        return messageDao;
    }
}
