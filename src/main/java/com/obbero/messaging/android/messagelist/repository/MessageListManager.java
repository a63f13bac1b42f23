/*
 * Sits between the message list screens and MessageListRepo, forwarding most calls unchanged. The
 * two remote paging methods add a per-type filter to each emitted page, run on a private thread
 * pool. Push messages enter through insertNewMessageFromFcm, which parses with the injected
 * MessageHelper and stores the result through the repository. Read, delete and block operations
 * return the repository's Single or Observable for the caller to subscribe to.
 */
package com.obbero.messaging.android.messagelist.repository;

import android.content.res.Resources;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;

import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.messagelist.MessageListSearchFilter;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.messagelist.helper.MessageHelper;
import com.obbero.messaging.android.messagelist.viewmodel.MessageListViewModel;
import com.obbero.messaging.android.network.model.message.DeletedMessageResponse;
import com.obbero.messaging.android.preferences.MessageListPreferences;
import com.obbero.messaging.android.room.MessageDetailGreeting;
import com.obbero.messaging.android.utils.HmStringUtil;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.messagelist.ContactInfo;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class MessageListManager {

    private static final String TAG = "MessageListManager";
    private MessageListRepo messageListRepo;
    private MessageListPreferences messageListPreferences;
    /**
     * Runs the type-filter predicate for loaded pages; each manager creates its own five threads.
     */
    private Executor executor = Executors.newFixedThreadPool(5);
    /**
     * Kept for the manager's lifetime, so its contact cache carries over between all parsed push
     * messages.
     */
    private MessageHelper messageHelper;

    @Inject
    public MessageListManager(MessageListRepo messageListRepo, MessageListPreferences messageListPreferences,
                              MessageHelper messageHelper) {
        this.messageListRepo = messageListRepo;
        this.messageListPreferences = messageListPreferences;
        this.messageHelper = messageHelper;
    }

    /**
     * Takes the repository flow requested with false as the third argument and filters each page
     * to the list type; resources are fetched once here so the predicate does not fetch them per
     * message.
     */
    public Flowable<PagingData<HmXMLMessage>> getMessageListPagingData(MessageListViewModel messageListViewModel,
                                                                       MessageListType listType) {
        Resources resources = HmApplication.getContext().getResources();
        return messageListRepo.getMessageListFromRemote(messageListViewModel, listType, false)
                .map(pagingData -> PagingDataTransforms.filter(pagingData, executor, message -> filterMessageByType(message, listType, resources)));
    }

    /**
     * Identical to getMessageListPagingData except that the repository receives true as its third
     * argument.
     */
    public Flowable<PagingData<HmXMLMessage>> getMessageListPagingDataFromRemote(MessageListViewModel messageListViewModel,
                                                                                 MessageListType listType) {
        Resources resources = HmApplication.getContext().getResources();
        return messageListRepo.getMessageListFromRemote(messageListViewModel, listType, true)
                .map(pagingData -> PagingDataTransforms.filter(pagingData, executor, message -> filterMessageByType(message, listType, resources)));
    }

    /**
     * Returns the stored list as the repository gives it, without the type filter the two remote
     * methods apply.
     */
    public Flowable<PagingData<HmXMLMessage>> getMessageListPagingDataFromDb(MessageListViewModel messageListViewModel,
                                                                             MessageListType listType) {
        return messageListRepo.getMessageListFromDb(messageListViewModel, listType);
    }

    public Flowable<PagingData<HmXMLMessage>> getFilteredMessageListPagingData(MessageListViewModel messageListViewModel,
                                                                               MessageListSearchFilter filter) {
        return messageListRepo.getFilteredMessageList(messageListViewModel, filter);
    }

    public Observable<List<MessageDetailGreeting>> getFilteredMessageDetailList(MessageListSearchFilter filter) {
        return messageListRepo.getFilteredMessageDetailList(filter);
    }

    public Single<HmXMLMessage> getMessageById(String messageId) {
        return messageListRepo.getMessageById(messageId);
    }

    public Single<Object> markMessageAsRead(HmXMLMessage message) {
        return messageListRepo.markMessageAsRead(message);
    }

    public Single<Object> markMessageAsUnRead(HmXMLMessage message) {
        return messageListRepo.markMessageAsUnRead(message);
    }

    /**
     * Status 1 calls markMessageAsUnRead; any other value, including 0, calls markMessageAsRead.
     */
    public Single<Object> toggleMessageStatus(HmXMLMessage message) {
        // status 1 means the message has been read
        if (message.Status == 1) {
            return markMessageAsUnRead(message);
        } else {
            return markMessageAsRead(message);
        }
    }

    public Single<Object> markBatchMessagesStatus(List<HmXMLMessage> messages, boolean status) {
        return messageListRepo.markBatchMessagesStatus(messages, status);
    }

    public Single<Object> markAllMessagesAsRead(MessageListType messageListType) {
        return messageListRepo.markAllMessagesAsRead(messageListType);
    }

    public Single<DeletedMessageResponse> deleteMessage(HmXMLMessage message) {
        return messageListRepo.deleteMessage(message);
    }

    public Single<DeletedMessageResponse> deleteBatchMessages(List<HmXMLMessage> messages) {
        return messageListRepo.deleteBatchMessages(messages);
    }

    public Single<Object> deleteAllMessage(MessageListType messageListType) {
        return messageListRepo.deleteAllMessages(messageListType);
    }

    public Observable<List<MessageDetailGreeting>> getMessageDetailGreetingList(MessageListType messageListType) {
        return messageListRepo.getMessageDetailGreetingListByType(messageListType);
    }

    public Single<Hm2Settings> markMessageAsBlocked(HmXMLMessage message) {
        return messageListRepo.markMessageAsBlocked(message);
    }

    public Single<Hm2Settings> markMessageAsUnBlocked(HmXMLMessage message) {
        return messageListRepo.markMessageAsUnBlocked(message);
    }

    public Single<List<HmXMLMessage>> getMessageListGroupByContact() {
        return messageListRepo.getMessageListGroupByContact();
    }

    public int updateContactInfo(String cliPhoneNumber, ContactInfo contactInfo) {
        return messageListRepo.updateContactInfo(cliPhoneNumber, contactInfo);
    }

    public void insertNewMessageFromFcm(RemoteMessage remoteMessage) {
        // Single.just takes an already computed value, so parseMessageFromFcm runs at once on the
        // calling thread and subscribeOn moves only the insert onto the io scheduler. An exception
        // while parsing is thrown to the caller rather than reaching the logging callback.
        Single.just(messageHelper.parseMessageFromFcm(remoteMessage))
                .subscribeOn(Schedulers.io())
                .subscribe(hmXMLMessage -> messageListRepo.insertNewMessage(hmXMLMessage), throwable -> Log.e(TAG, throwable.getMessage(), throwable));
    }

    /**
     * SPAM keeps messages whose isSpam is true, MISSED_CALLS keeps those whose label equals the
     * ecc label, VOICEMAILS those whose label equals the voice label, and other list types keep
     * everything. Type 1, or any code other than 2, 3 or 4, gets the voice label and passes
     * VOICEMAILS; type 2 passes MISSED_CALLS; type 4 has an empty label and passes neither.
     */
    private boolean filterMessageByType(HmXMLMessage message, MessageListType messageListType, Resources resources) {
        boolean isFilterable = false;
        switch (messageListType) {
            case SPAM:
                isFilterable = message.isSpam();
                break;
            case MISSED_CALLS:
                isFilterable = HmStringUtil.isEqual(MessageHelper.getMessageTypeAsString(message.Type), resources.getString(R.string.message_type_ecc));
                break;
            case VOICEMAILS:
                isFilterable = HmStringUtil.isEqual(MessageHelper.getMessageTypeAsString(message.Type), resources.getString(R.string.message_type_voice));
                break;
            default:
                isFilterable = true;
                break;
        }
        return isFilterable;
    }

    public Single<Hm2Settings> markPhoneAsBlocked(String phoneNumber) {
        return messageListRepo.markPhoneAsBlocked(phoneNumber);
    }

    public Single<Hm2Settings> markPhoneAsUnblocked(String phoneNumber) {
        return messageListRepo.markPhoneAsUnblocked(phoneNumber);
    }

    public LiveData<Integer> getUnreadMessagesByType(MessageListType messageListType) {
        return messageListRepo.getUnreadMessagesByType(messageListType);
    }

    public Flowable<Integer> getAllUnreadMessage() {
        return messageListRepo.getAllUnreadMessage();
    }

}
