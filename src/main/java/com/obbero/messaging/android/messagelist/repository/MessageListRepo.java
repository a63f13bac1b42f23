/*
 * Serves message-list screens from the local Room tables, and sends each change to the server
 * before mirroring it locally. The three paged flows each wrap a DAO PagingSource in a Pager that
 * is cached in the view model's scope. Only getMessageListFromRemote attaches the injected
 * MessageListRxRemoteMediator, which fills the tables from the network. Every delete, mark-read
 * and block/unblock call sends the request through the remote data source first. The matching DAO
 * write sits inside map, so the local table changes only after the server Single succeeds. The
 * DAOs come lazily from the HmDatabase singleton and are cached in fields shared by all methods.
 */
package com.obbero.messaging.android.messagelist.repository;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;
import androidx.paging.rxjava2.PagingRx;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.messagelist.MessageListSearchFilter;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.messagelist.viewmodel.MessageListViewModel;
import com.obbero.messaging.android.network.model.message.DeletedMessageResponse;
import com.obbero.messaging.android.room.CLIGreetingDao;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.room.MessageDao;
import com.obbero.messaging.android.room.MessageDetailGreeting;
import com.obbero.messaging.android.room.MessageDetailGreetingDao;
import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.messagelist.ContactInfo;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.settings.greetings.HmCLIGreeting;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

public class MessageListRepo {
    /**
     * Null until first use; filled by getCliGreetingDao. The two DAO fields below are filled the
     * same way by their own getters.
     */
    private CLIGreetingDao cliGreetingDao;
    private MessageDao messageDao;
    private MessageDetailGreetingDao messageDetailGreetingDao;
    private final MessageListDataSource remoteMessageListDataSource;
    private final MessageListRxRemoteMediator messageListRxRemoteMediator;
    /**
     * Used only by the mediator-backed pager; the database-only and search pagers build their own
     * config with page size 20.
     */
    private final PagingConfig pagingConfig;

    @Inject
    public MessageListRepo(@NonNull MessageListRemoteDataSource remoteMessageListDataSource,
                           MessageListRxRemoteMediator messageListRxRemoteMediator) {
        this.remoteMessageListDataSource = remoteMessageListDataSource;
        this.messageListRxRemoteMediator = messageListRxRemoteMediator;
        // Page size 15 is the same value as the mediator's MAX_LOAD_SIZE.
        pagingConfig = new PagingConfig(15);
    }

    /**
     * Pages come from the local DAO source for the given type, while the mediator refreshes the
     * table behind it. Initial key is 1. cachedIn keeps the loaded pages alive in the view model
     * scope, so re-collecting the Flowable does not restart the Pager.
     */
    public Flowable<PagingData<HmXMLMessage>> getMessageListFromRemote(@NonNull MessageListViewModel messageListViewModel,
                                                                       @NonNull MessageListType messageListType,
                                                                       boolean forceRefresh) {
        // The mediator is a single instance held by this repo. Its initializeSingle reads the type
        // and force flag, so both must be set before the Pager is built and subscribed. A later
        // call with another type overwrites the state seen by any Pager built earlier.
        messageListRxRemoteMediator.setMessageListType(messageListType);
        messageListRxRemoteMediator.setForceToRefresh(forceRefresh);
        return PagingRx.cachedIn(PagingRx.getFlowable(
                new Pager<>(
                        pagingConfig,
                        Integer.valueOf(1),
                        messageListRxRemoteMediator,
                        () -> getPagingSourceBaseOnMessageType(messageListType))
        ), ViewModelKt.getViewModelScope(messageListViewModel));
    }

    /**
     * Reads only what is already stored. There is no mediator, so no network request is made and
     * an empty table yields an empty list.
     */
    public Flowable<PagingData<HmXMLMessage>> getMessageListFromDb(@NonNull MessageListViewModel messageListViewModel,
                                                                   @NonNull MessageListType messageListType) {
        return PagingRx.cachedIn(PagingRx.getFlowable(
                new Pager<>(
                        new PagingConfig(20)
                        , () -> getPagingSourceBaseOnMessageType(messageListType))
        ), ViewModelKt.getViewModelScope(messageListViewModel));
    }

    /**
     * The filter's type and query are read each time the factory creates a source, so changes made
     * to the same filter object apply after the next invalidation.
     */
    public Flowable<PagingData<HmXMLMessage>> getFilteredMessageList(@NonNull MessageListViewModel messageListViewModel,
                                                                     MessageListSearchFilter messageListSearchFilter) {
        return PagingRx.cachedIn(PagingRx.getFlowable(
                new Pager<>(
                        new PagingConfig(20),
                        () -> getPagingSourceByQuery(messageListSearchFilter))
        ), ViewModelKt.getViewModelScope(messageListViewModel));
    }

    /**
     * The local row is removed by the same Id only when the server call emits a result. A failed
     * request leaves the local copy untouched and passes the error to the subscriber.
     */
    public Single<DeletedMessageResponse> deleteMessage(@NonNull HmXMLMessage xmlMessage) {
        return remoteMessageListDataSource.deleteMessage(xmlMessage.Id)
                .map(result -> {
                    getMessageDao().deleteMessageById(xmlMessage.Id);
                    return result;
                });
    }

    public Single<DeletedMessageResponse> deleteBatchMessages(@NonNull final List<HmXMLMessage> messageList) {
        // The Ids are joined with a "," separator into the single string the batch endpoint takes.
        // The local delete then uses the original message objects.
        final String batchMessageIds = MessageHelper.getMessageIdsAsString(messageList, ",");
        return remoteMessageListDataSource.deleteBatchMessages(batchMessageIds)
                .map(result -> {
                    getMessageDao().deleteAll(messageList);
                    return result;
                });
    }

    /**
     * The server gets the type's filter tag. The local cleanup is then chosen per type: voicemails
     * and missed calls delete rows whose type equals the matching string resource, spam uses its
     * own DAO call, and ALL clears the table. A type not handled by the switch changes nothing
     * locally.
     */
    public Single<Object> deleteAllMessages(@NonNull final MessageListType messageListType) {
        // Resources are taken from the application context when the Single is built, before anyone
        // subscribes.
        final Resources resources = HmApplication.getContext().getResources();
        return remoteMessageListDataSource.deleteAllMessages(messageListType.getFilterTagByType())
                .map(result -> {
                    switch (messageListType) {
                        case VOICEMAILS:
                            getMessageDao().deleteMessagesByType(resources.getString(R.string.message_type_voice));
                            break;
                        case MISSED_CALLS:
                            getMessageDao().deleteMessagesByType(resources.getString(R.string.message_type_ecc));
                            break;
                        case SPAM:
                            getMessageDao().setDeleteAllSpamMessages();
                            break;
                        case ALL:
                            getMessageDao().deleteAllMessages();
                            break;
                    }
                    return result;
                });
    }

    public Single<Object> markMessageAsRead(@NonNull HmXMLMessage xmlMessage) {
        return remoteMessageListDataSource.markMessageAsRead(xmlMessage.Id)
                .map(result -> {
                    // Status 1 is written for read here, and markMessageAsUnRead writes 0.
                    getMessageDao().updateMessageStatus(xmlMessage.Id, 1);
                    return result;
                });
    }

    public Single<Object> markMessageAsUnRead(@NonNull HmXMLMessage xmlMessage) {
        return remoteMessageListDataSource.markMessageAsUnRead(xmlMessage.Id)
                .map(result -> {
                    getMessageDao().updateMessageStatus(xmlMessage.Id, 0);
                    return result;
                });
    }

    public Single<Object> markBatchMessagesStatus(@NonNull final List<HmXMLMessage> messageList, boolean seenStatus) {
        // The list is joined once for the request. The loop below then updates each message
        // locally by its own Id.
        final String batchMessageIds = MessageHelper.getMessageIdsAsString(messageList, ",");
        return remoteMessageListDataSource.markBatchMessagesStatus(batchMessageIds, seenStatus)
                .map(result -> {
                    for (HmXMLMessage xmlMessage : messageList) {
                        // Updated by id: the caller's objects are the list's own rows, which the
                        // list compares with the updated ones to redraw them.
                        getMessageDao().updateMessageStatus(xmlMessage.Id, seenStatus ? 1 : 0);
                    }
                    return result;
                });
    }

    /**
     * Follows the same per-type split as deleteAllMessages, but sets the read status instead of
     * deleting.
     */
    public Single<Object> markAllMessagesAsRead(@NonNull final MessageListType messageListType) {
        final Resources resources = HmApplication.getContext().getResources();
        return remoteMessageListDataSource.markAllMessagesAsRead(messageListType.getFilterTagByType())
                .map(result -> {
                    switch (messageListType) {
                        case VOICEMAILS:
                            getMessageDao().markAllMessagesAsReadByType(resources.getString(R.string.message_type_voice));
                            break;
                        case MISSED_CALLS:
                            getMessageDao().markAllMessagesAsReadByType(resources.getString(R.string.message_type_ecc));
                            break;
                        case SPAM:
                            getMessageDao().markAllSpamMessagesAsRead();
                            break;
                        case ALL:
                            getMessageDao().markAllMessagesAsRead();
                            break;
                    }
                    return result;
                });

    }


    /**
     * The phone number sent to the blocking API is converted with the flag set to true. Local
     * messages are matched on the raw ContactTel. The returned settings then rebuild the CLI
     * greeting table, so the new block entry appears locally.
     */
    public Single<Hm2Settings> markMessageAsBlocked(@NonNull HmXMLMessage xmlMessage) {
        final String blockedCallerPhone = HmPhoneNumberUtil.convertPhoneNumberForBlockedCallerApi(xmlMessage.ContactTel, true);
        return remoteMessageListDataSource.blockCaller(blockedCallerPhone,
                HmCLIGreeting.getBlockedCallerGreetingUid())
                .map(result -> {
                    getMessageDao().markMessagesAsBlocked(xmlMessage.ContactTel);
                    getCliGreetingDao()
                            .refreshGreetings(Hm2SettingsHandler.instance()
                                    .createCLIGreetingListFromSettings(result));
                    return result;
                });
    }

    /**
     * The phone number goes to the server as given, with no conversion. The same string is used to
     * match local messages before the greeting table is rebuilt from the returned settings.
     */
    public Single<Hm2Settings> markPhoneAsBlocked(@NonNull String phoneNumber) {
        return remoteMessageListDataSource.blockCaller(phoneNumber,
                HmCLIGreeting.getBlockedCallerGreetingUid())
                .map(result -> {
                    getMessageDao().markMessagesAsBlocked(phoneNumber);
                    getCliGreetingDao()
                            .refreshGreetings(Hm2SettingsHandler.instance()
                                    .createCLIGreetingListFromSettings(result));
                    return result;
                });
    }

    /**
     * The unblock request needs the greeting's UID, so the server is only called once the local
     * greeting lookup by raw phone number emits. If the lookup fails, the whole Single fails and
     * nothing is sent. The converted number is used only to choose how local messages are
     * unblocked.
     */
    public Single<Hm2Settings> markPhoneAsUnblocked(@NonNull String phoneNumber) {
        final String blockedCallerPhone = HmPhoneNumberUtil.convertPhoneNumberForBlockedCallerApi(phoneNumber, true);

        return getCliGreetingDao().getCliGreetingByPhoneNumber(phoneNumber)
                .flatMap(greeting -> remoteMessageListDataSource.unblockCaller(greeting.UID)
                        .map(result -> {
                            // A converted value of "withheld" or "unknown", compared ignoring
                            // case, means there is no real number to match. All withheld messages
                            // are unblocked instead of messages for one number.
                            if (!blockedCallerPhone.equalsIgnoreCase("withheld") &&
                                    !blockedCallerPhone.equalsIgnoreCase("unknown")) {
                                getMessageDao().markMessagesAsUnBlocked(phoneNumber);
                            } else {
                                getMessageDao().markWithheldMessagesAsUnBlocked();
                            }
                            getCliGreetingDao()
                                    .refreshGreetings(Hm2SettingsHandler.instance()
                                            .createCLIGreetingListFromSettings(result));
                            return result;
                        }));
    }

    public Single<Hm2Settings> markMessageAsUnBlocked(@NonNull HmXMLMessage xmlMessage) {
        // Unlike markPhoneAsUnblocked, the greeting is looked up by the number converted with the
        // flag false. The local messages are still unblocked by the raw ContactTel.
        final String blockedCallerPhone = HmPhoneNumberUtil.convertPhoneNumberForBlockedCallerApi(xmlMessage.ContactTel, false);

        return getCliGreetingDao().getCliGreetingByPhoneNumber(blockedCallerPhone)
                .flatMap(greeting -> remoteMessageListDataSource.unblockCaller(greeting.UID)
                        .map(result -> {
                            getMessageDao().markMessagesAsUnBlocked(xmlMessage.ContactTel);
                            getCliGreetingDao()
                                    .refreshGreetings(Hm2SettingsHandler.instance()
                                            .createCLIGreetingListFromSettings(result));
                            return result;
                        }));
    }

    /**
     * Picks the DAO query by type. Any type not listed falls through to the query for all
     * messages.
     */
    public Observable<List<MessageDetailGreeting>> getMessageDetailGreetingListByType(
            @NonNull final MessageListType messageListType) {
        final Resources resources = HmApplication.getContext().getResources();
        switch (messageListType) {
            case VOICEMAILS:
                return getMessageDetailGreetingDao()
                        .getAllMessageDetailGreetingByType(resources.getString(R.string.message_type_voice));
            case MISSED_CALLS:
                return getMessageDetailGreetingDao()
                        .getAllMessageDetailGreetingByType(resources.getString(R.string.message_type_ecc));
            case SPAM:
                return getMessageDetailGreetingDao()
                        .getSpamMessageList();

            case ALL:
            default:
                return getMessageDetailGreetingDao()
                        .getAllMessages();
        }
    }

    public Single<HmXMLMessage> getMessageById(String messageId) {
        // fromCallable defers the DAO read until subscription, so the caller's subscribeOn decides
        // which thread runs the query.
        return Single.fromCallable(() -> getMessageDao().getMessagesById(messageId));
    }

    /**
     * On first use the DAO is fetched from the HmDatabase singleton and stored. Every later call
     * returns the stored instance.
     */
    private MessageDao getMessageDao() {
        if (messageDao == null) {
            synchronized (MessageListRepo.class) {
                messageDao = HmDatabase.getInstance(HmApplication.getContext()).messageDao();
            }
        }
        return messageDao;
    }

    private MessageDetailGreetingDao getMessageDetailGreetingDao() {
        if (messageDetailGreetingDao == null) {
            synchronized (MessageListRepo.class) {
                messageDetailGreetingDao = HmDatabase.getInstance(HmApplication.getContext())
                        .getMessageDetailGreetingDao();
            }
        }
        return messageDetailGreetingDao;
    }

    private CLIGreetingDao getCliGreetingDao() {
        if (cliGreetingDao == null) {
            synchronized (CLIGreetingDao.class) {
                cliGreetingDao = HmDatabase.getInstance(HmApplication.getContext())
                        .cliGreetingDao();
            }
        }
        return cliGreetingDao;
    }

    /**
     * Voicemails and missed calls filter by their type string from resources, spam has its own
     * source, and any other type gets the source over all messages.
     */
    private PagingSource<Integer, HmXMLMessage> getPagingSourceBaseOnMessageType(@NonNull final MessageListType messageListType) {
        final Resources resources = HmApplication.getContext().getResources();
        switch (messageListType) {
            case VOICEMAILS:
                return getMessageDao().getMessagePageSourceByType(resources.getString(R.string.message_type_voice));
            case MISSED_CALLS:
                return getMessageDao().getMessagePageSourceByType(resources.getString(R.string.message_type_ecc));
            case SPAM:
                return getMessageDao().getSpamMessagePageSource();
            case ALL:
            default:
                return getMessageDao().getAllMessagesInPageSource();
        }
    }

    /**
     * Same type split as getPagingSourceBaseOnMessageType, with the filter's query passed to every
     * DAO call.
     */
    private PagingSource<Integer, HmXMLMessage> getPagingSourceByQuery(@NonNull MessageListSearchFilter searchFilter) {
        final Resources resources = HmApplication.getContext().getResources();
        switch (searchFilter.getMessageListType()) {
            case VOICEMAILS:
                return getMessageDao().getFilterMessagePageSourceByType(
                        searchFilter.getQuery(),
                        resources.getString(R.string.message_type_voice));
            case MISSED_CALLS:
                return getMessageDao().getFilterMessagePageSourceByType(
                        searchFilter.getQuery(),
                        resources.getString(R.string.message_type_ecc));
            case SPAM:
                return getMessageDao().getFilterSpamMessagePageSource(searchFilter.getQuery());
            case ALL:
            default:
                return getMessageDao().getFilterAllMessagePageSource(searchFilter.getQuery());
        }
    }


    /**
     * Unpaged counterpart of getPagingSourceByQuery: the same type and query choices, but it
     * returns greeting-detail rows as an Observable list.
     */
    public Observable<List<MessageDetailGreeting>> getFilteredMessageDetailList(
            MessageListSearchFilter searchFilter) {
        final Resources resources = HmApplication.getContext().getResources();
        switch (searchFilter.getMessageListType()) {
            case VOICEMAILS:
                return getMessageDetailGreetingDao().getFilterMessageDetailListByType(
                        searchFilter.getQuery(),
                        resources.getString(R.string.message_type_voice));
            case MISSED_CALLS:
                return getMessageDetailGreetingDao().getFilterMessageDetailListByType(
                        searchFilter.getQuery(),
                        resources.getString(R.string.message_type_ecc));
            case SPAM:
                return getMessageDetailGreetingDao().getFilterSpamMessageDetailList(searchFilter.getQuery());
            case ALL:
            default:
                return getMessageDetailGreetingDao().getFilterAllMessageDetailList(searchFilter.getQuery());
        }
    }

    public Single<List<HmXMLMessage>> getMessageListGroupByContact() {
        return getMessageDao().getListMessagesGroupBySender();
    }

    /**
     * Runs synchronously on the caller's thread. The contact fields are copied from ContactInfo
     * onto rows matching the phone number, and the DAO's int result is returned unchanged.
     */
    public int updateContactInfo(String messageContactTel, ContactInfo messageContactInfo) {
        return getMessageDao().updateContactInfo(messageContactTel,
                messageContactInfo.contactName,
                messageContactInfo.photoId,
                messageContactInfo.contactId,
                messageContactInfo.contactLookupId);
    }

    /**
     * Synchronous insert on the caller's thread, with no server call.
     */
    public void insertNewMessage(HmXMLMessage xmlMessage) {
        getMessageDao().add(xmlMessage);
    }

    /**
     * The unread count follows the same type split as the paging sources. Any type not listed
     * counts all unread messages.
     */
    public LiveData<Integer> getUnreadMessagesByType(MessageListType messageListType) {
        final Resources resources = HmApplication.getContext().getResources();
        switch (messageListType) {
            case VOICEMAILS:
                return getMessageDao().getUnreadMessagesByType(resources.getString(R.string.message_type_voice));
            case MISSED_CALLS:
                return getMessageDao().getUnreadMessagesByType(resources.getString(R.string.message_type_ecc));
            case SPAM:
                return getMessageDao().getUnreadSpams();
            case ALL:
            default:
                return getMessageDao().getAllUnreadMessages();
        }
    }

    public Flowable<Integer> getAllUnreadMessage() {
        return getMessageDao().getFlowableAllUnreadMessages();
    }
}
